/*
 * Adds a timer to ProgressDialog. show(Handler) queues MSG_DISMISS on the caller's handler, and
 * the caller's handleMessage must dismiss the dialog when it arrives. Any other use of what -1 on
 * that handler would be taken as the dismiss message and be dropped by the next show.
 */
package com.bin.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * A progress dialog that is dismissed after a time: {@link #show(Handler)} has the handler
 * receive the message what = {@link #MSG_DISMISS} once the time set by {@link #setDismissTime(int)}
 * is up, and the owner dismisses the dialog on that message.
 */
public class WeihooProgressDialog extends ProgressDialog {

    /** The message the handler receives when the time is up. */
    public static final int MSG_DISMISS = -1;

    /**
     * 0 until set, so show(Handler) starts no timer by default.
     */
    private int dismissTime;

    public WeihooProgressDialog(Context context) {
        super(context);
    }

    /**
     * @param time milliseconds from show(Handler) until the dismiss message; 0 or less: never
     */
    public void setDismissTime(int time) {
        dismissTime = time;
    }

    /**
     * Shows the dialog and (re)starts its timer: a dismiss message still pending from an earlier
     * show is dropped, so that it cannot close this showing early.
     */
    public void show(Handler handler) {
        // The dialog shows even when the handler is null or the time is not positive; it then
        // simply has no timer.
        show();
        if (handler != null && dismissTime > 0) {
            // Removes every pending MSG_DISMISS on that handler, including one queued by another
            // dialog that shares it.
            handler.removeMessages(MSG_DISMISS);
            handler.sendEmptyMessageDelayed(MSG_DISMISS, dismissTime);
        }
    }
}
