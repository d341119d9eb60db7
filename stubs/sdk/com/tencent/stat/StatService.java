// Stand-in for the Tencent MTA SDK's StatService: set-up calls that only log. Page reports come
// through StatServiceImpl (the app's SdkBootstrap feeds them), so no lifecycle callbacks are registered here.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setContext(Context context) {
        Log.d(TAG, "setContext " + context);
    }

    public static void flushDataToDB(Context context) {
        Log.d(TAG, "flushDataToDB: reports are kept in memory only");
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.d(TAG, "registerActivityLifecycleCallbacks: not registered by the stand-in");
    }
}
