package com.bin.common.base;

import android.view.KeyEvent;

/**
 * Receives the key events of a {@link BaseRoboFragmentActivity} before the activity handles them.
 */
public interface ActivityKeyListener {

    /**
     * @return true when the event was handled and the activity should not handle it any further
     */
    boolean handleKeyEvent(int keyCode, KeyEvent event);
}
