/*
 * Keeps the root view and lifecycle flags that presenters share, driven by the host forwarding its
 * lifecycle calls: resumed follows onResume and onPause, alive holds from construction until
 * onDestroy, and rootView is non-null only between attachView and detachView.
 */
package com.pririvo.news.base;

import android.app.Activity;
import android.view.View;

import com.bin.common.imageloader.IImageLoader;
import com.pririvo.news.NewsAppState;

public class BasePresenter {

    /**
     * Null before attachView and after detachView, so subclasses must check it before use.
     */
    protected View rootView;

    protected boolean alive = false;
    protected boolean resumed = false;
    protected final Activity activity;

    public BasePresenter(Activity activity) {
        this.activity = activity;
        // Only onDestroy clears alive. Nothing here sets it back to true.
        alive = true;
    }

    public void attachView(View view) {
        this.rootView = view;
    }

    public void detachView() {
        this.rootView = null;
    }

    public void onResume() {
        this.resumed = true;
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onStart() {
    }


    public void onStop() {
    }


    public void onDestroy() {
        this.alive = false;
    }

    public IImageLoader getImageLoader() {
        return NewsAppState.getImageLoader();
    }

    public Activity getActivity() {
        return activity;
    }
}
