/*
 * Connects StatTracker to the activity lifecycle through one Application-wide callback object, so
 * individual activities need no reporting code of their own.
 */
package com.talmetec.mta.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports every activity's resume and pause through StatTracker. Call once per application:
 * each call registers another set of callbacks.
 */
public class SdkBootstrap {
    public static void init(Application application) {
        // Because the callbacks are registered on the Application, they fire for lifecycle events
        // that come after this call; activities resumed before it are not reported.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The tracker is fetched on every event, with the activity as its context; only
                // resume and pause are forwarded, and the other callbacks do nothing.
                StatTracker.getInstance(activity).onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                StatTracker.getInstance(activity).onActivityPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
