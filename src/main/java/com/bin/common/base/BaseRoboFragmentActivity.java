/*
 * An activity base that tracks created and paused state and offers typed view and fragment
 * lookups. It routes each key-down through a fixed chain: registered listeners first, then a
 * back-stack pop for BACK, then handleKeyEvent, then the platform default. Listeners are held as
 * weak references, newest first, and cleared references are pruned during dispatch and
 * unregistration. onKeyDown is final, so subclasses customise key handling only through
 * handleKeyEvent.
 */
package com.bin.common.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import roboguice.activity.RoboFragmentActivity;

/**
 * BaseRoboFragmentActivity
 */
public class BaseRoboFragmentActivity extends RoboFragmentActivity {
    protected boolean isAlive = false;
    protected boolean isPause = false;
    /**
     * Index 0 is the most recent registration, and registration removes an earlier entry first, so
     * a listener is held at most once.
     */
    private ArrayList<WeakReference<ActivityKeyListener>> keyListenerList = new ArrayList<WeakReference<ActivityKeyListener>>();
    protected Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }

    @Override
    public void onBackPressed() {
        // If the default back handling throws, the activity is finished instead of the exception
        // propagating.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
        }
        // Cancels any showing toast and drops the reference before finishing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
        super.finish();
    }

    public BaseRoboFragmentActivity getActivity() {
        return this;
    }

    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    public <T extends View> T findViewAndClick(int resId, View.OnClickListener listener) {
        T t = findView(resId);
        t.setOnClickListener(listener);
        return t;
    }

    public <T extends View> T findView(View Fragmentview, int resId) {
        return (T) Fragmentview.findViewById(resId);
    }

    public <T extends View> T findViewAndClick(View Fragmentview, int resId, View.OnClickListener listener) {
        T t = findView(Fragmentview, resId);
        t.setOnClickListener(listener);
        return t;
    }
    /**
     * The cast is unchecked: null when nothing matches, and a ClassCastException at assignment if
     * the match is not a BaseFragment.
     */
    public <T extends BaseFragment> T findFragmentById(int id) {
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    public <T extends BaseFragment> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Example: for BACK with two fragments on the back stack and no listener consuming it,
     * popBackStackImmediate returns true and the key is consumed. With an empty back stack,
     * handleKeyEvent is asked next, then super.onKeyDown.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleFragmentKeyEvent(keyCode, event)) {
            return true;
        }
        boolean ret = false;
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Only back pops a fragment; any other key goes on to handleKeyEvent.
            ret = keyCode == KeyEvent.KEYCODE_BACK && fm.popBackStackImmediate();
        } catch (Exception e) {
            // A failed pop is counted as not consumed, so dispatch continues to handleKeyEvent.
            e.printStackTrace();
            ret = false;
        }
        if (ret) {
            return true;
        }
        return handleKeyEvent(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Subclass hook, reached only after the listeners and the back stack have declined the key.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Walks newest to oldest and stops at the first listener returning true. For example, with [A,
     * B] where A returns false and B returns true, B consumes the key. If every listener declines,
     * the result is false.
     */
    private boolean handleFragmentKeyEvent(int keyCode, KeyEvent event) {
        if (!keyListenerList.isEmpty()) {
            boolean result = false;
            Iterator<WeakReference<ActivityKeyListener>> it = keyListenerList.iterator();
            while (it.hasNext()) {
                ActivityKeyListener dataKeyListener = it.next().get();
                if (dataKeyListener == null) {
                    it.remove();
                } else {
                    result = dataKeyListener.handleKeyEvent(keyCode, event);
                    if (result) {
                        break;
                    }
                }
            }
            return result;
        } else {
            return false;
        }
    }

    public void registerActivityKeyListener(ActivityKeyListener dataKeyListener) {
        if (null != dataKeyListener) {
            // Removing first means re-registering moves the listener to the front instead of
            // adding a duplicate.
            unregisterActivityKeyListener(dataKeyListener);
            keyListenerList.add(0, new WeakReference<ActivityKeyListener>(
                    dataKeyListener));
        }
    }

    public void unregisterActivityKeyListener(ActivityKeyListener dataKeyListener) {
        Iterator<WeakReference<ActivityKeyListener>> it = keyListenerList.iterator();
        while (it.hasNext()) {
            ActivityKeyListener keyListener = it.next().get();
            // Compares by identity, and also drops any cleared references found on the way.
            if (keyListener == null || keyListener == dataKeyListener) {
                it.remove();
            }
        }
    }

    /**
     * Activity处理消息
     *
     * @param message
     * @return
     */
    public boolean handleMessage(Message message) {
        // Default ignores the message; BaseFragment.handleMessage forwards here and discards the
        // result.
        return false;
    }

    /**
     * True from onCreate until onDestroy.
     */
    public boolean isAlive() {
        return isAlive;
    }

    public boolean isPause() {
        return isPause;
    }
}
