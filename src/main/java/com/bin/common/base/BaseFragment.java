/*
 * A fragment base that keeps a reference to its host when the host is a BaseRoboFragmentActivity,
 * and tracks whether its view exists and whether it is paused. Key handling works by registering
 * the fragment with that host. The host then offers each key to handleKeyEvent before its own
 * back-stack and key handling, and subclasses override handleKeyEvent to consume keys.
 * Registration, unregistration and handleMessage do nothing when the host is of another type.
 */
package com.bin.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import roboguice.fragment.RoboFragment;

/**
 * BaseFragment
 */
public class BaseFragment extends RoboFragment implements ActivityKeyListener {
    /**
     * Cancelled in onDestroy so a toast a subclass showed does not outlive the fragment.
     */
    protected Toast mToast;
    /**
     * True only between onViewCreated and onDestroyView, that is, while the fragment's view
     * exists.
     */
    protected boolean isAlive;
    /**
     * False after onResume, true from onPause on, and false before the first resume.
     */
    protected boolean isPause;
    /**
     * Set only in onAttach when the host is the base activity, so it stays null under any other
     * host; onDetach does not clear it.
     */
    protected BaseRoboFragmentActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseRoboFragmentActivity) {
            this.mActivity = (BaseRoboFragmentActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        if (this.isEnableAnalytics()) {
        }
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        if (this.isEnableAnalytics()) {
        }

        isPause = true;
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public BaseRoboFragmentActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * get the current fragment name
     *
     * @return
     */
    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    /**
     * the default value is true, if you want to close statics
     *
     * @return
     */
    public boolean isEnableAnalytics() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isAlive = true;
        view.setFocusable(true);
    }

    @Override
    public void onDestroyView() {
        isAlive = false;
        super.onDestroyView();
    }


    /**
     * The cast is unchecked, so the caller chooses T and a mismatched type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(View Fragmentview, int resId) {
        return (T) Fragmentview.findViewById(resId);
    }

    /**
     * resId must name a view inside Fragmentview, or setOnClickListener is called on null.
     */
    public <T extends View> T findViewAndClick(View Fragmentview, int resId, View.OnClickListener listener) {
        T t = findView(Fragmentview, resId);
        t.setOnClickListener(listener);
        return t;
    }

    /**
     * The default consumes nothing; once registered, returning true here stops the host from
     * popping its back stack or handling the key itself.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Call after onAttach so mActivity is set; the host puts the newest registration first, so the
     * fragment registered last is offered keys first.
     */
    public void registerActivityKeyListener() {
        if (mActivity != null) {
            mActivity.registerActivityKeyListener(this);
        }
    }

    public void unregisterActivityKeyListener() {
        if (mActivity != null) {
            mActivity.unregisterActivityKeyListener(this);
        }
    }

    /**
     * Activity处理消息
     *
     * @param message
     */
    public void handleMessage(Message message) {
        // Forwarded to the host, whose default handleMessage ignores the message and returns
        // false.
        if (mActivity != null) {
            mActivity.handleMessage(message);
        }
    }

    /**
     * 获取消息
     *
     * @param what
     * @return
     */
    public static Message obtainMessage(final int what) {
        // Message.obtain takes a message from the platform's shared pool rather than allocating a
        // new one each time.
        final Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    /**
     * 获取消息
     *
     * @param what
     * @param object
     * @return
     */
    public static Message obtainMessage(final int what, final Object object) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        return msg;
    }
}
