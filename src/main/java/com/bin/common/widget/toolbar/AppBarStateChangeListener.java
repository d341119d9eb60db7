/*
 * Sorts each vertical offset of an AppBarLayout into one of three states and calls onStateChanged
 * only when the state differs from the last one reported. Scrolling that stays within one state
 * therefore triggers no calls.
 */
package com.bin.common.widget.toolbar;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the offsets of an AppBarLayout into three states, and reports each change of state once.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        /** offset 0: fully shown */
        EXPANDED,
        /** scrolled by the whole scroll range */
        COLLAPSED,
        /** in between */
        IDLE
    }

    /** IDLE at first, so that the first offset of 0 reports EXPANDED. */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // onOffsetChanged is final, so a subclass cannot bypass this check.
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
