/*
 * Shares state with SlidingMenu through package-private fields: SlidingMenu writes the touch mode,
 * enabled flag, ignored views and listeners, and canStartDrag reads them on each ACTION_DOWN, so a
 * change applies from the next gesture on. The offset field is the single record of how far the
 * content has moved; both the drag and the slide animation write it through setOffset. While a
 * slide runs, or once the content has slid off, no new drag can start. Listeners are called only
 * from setOffset and from the end of a slide.
 */
package com.bin.common.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding view of a {@link SlidingMenu}: holds the content and moves it to the right with a
 * horizontal drag (its children are scrolled, so the view itself and its touch coordinates stay in
 * place).
 * <p>
 * The drag is watched in {@link #dispatchTouchEvent}, before any child sees the events, so a child
 * that takes the touch (a list, a web view) or forbids intercepting cannot keep it: the down goes
 * to the children as usual; the first move more than the touch slop to the right (and more right
 * than up or down) starts the drag, the children get ACTION_CANCEL, and the following moves shift
 * the content by the distance from the down. A move beyond the slop up, down or to the left first
 * leaves the gesture to the children.
 */
public class CustomViewAbove extends FrameLayout {

    public interface OnPageChangeListener {
        /**
         * While the content moves: position is always 0 (the menu, the page left of the content),
         * positionOffset the moved fraction of the width, positionOffsetPixels the pixels moved
         * (0 when back in place).
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** Once the content rests: 0 when it slid off (menu open), 1 when it came back. */
        void onPageSelected(int position);
    }

    /** Full slide time; a partial slide takes its share of it. */
    private static final int SLIDE_DURATION = 250;

    /**
     * Filled by SlidingMenu.addIgnoredView without duplicates. It is only hit-tested on a down, so
     * adding a view mid-gesture takes effect from the next gesture.
     */
    final List<View> ignoredViews = new ArrayList<>();
    /**
     * Read only when a gesture goes down. The values are those documented on
     * SlidingMenu.setTouchModeAbove.
     */
    int touchMode = 0;
    boolean slidingEnabled = true;
    OnPageChangeListener pageChangeListener;
    SlidingMenu.OnOpenedListener openedListener;
    SlidingMenu.OnClosedListener closedListener;

    /**
     * Density-scaled distance a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * Reused for every ignored-view hit test, so a down allocates nothing.
     */
    private final Rect rect = new Rect();
    private float downX, downY;
    /**
     * mayDrag lasts from a qualifying down until the gesture is given up or a drag ends. dragging
     * lasts from crossing the slop until up or cancel. opened is set only when a slide finishes.
     */
    private boolean mayDrag, dragging, opened;
    /**
     * Current rightward shift in pixels, never negative. slideTo animates from it.
     */
    private int offset;
    /**
     * Non-null while a slide animates. canStartDrag refuses downs during that time.
     */
    private ValueAnimator slide;

    public CustomViewAbove(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Resets the drag state for the new gesture, whatever the previous one left behind.
            dragging = false;
            downX = ev.getX();
            downY = ev.getY();
            mayDrag = canStartDrag(downX, downY);
        } else if (action == MotionEvent.ACTION_MOVE && mayDrag && !dragging) {
            // dx keeps its sign, so leftward moves are negative; dy is a distance. With a slop of
            // 16: dx 20, dy 5 starts a drag; dx 10, dy 18 gives the gesture up; dx 10, dy 5 waits
            // for further moves.
            float dx = ev.getX() - downX;
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                // Sends the children a copy of this move marked as a cancel, so they drop pressed
                // states and their own gestures. The copy comes from the event pool and goes back
                // to it after use.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps ancestors such as a pager from intercepting the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            } else if (dy > touchSlop || dx < -touchSlop) {
                mayDrag = false;
            }
        }
        // The move that started the drag also reaches this point and is applied at once.
        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Clamped at 0, so dragging back past the down point leaves the content in place
                // rather than shifting it left. Example: down at x 100, move to x 340 gives an
                // offset of 240.
                setOffset((int) Math.max(0, ev.getX() - downX));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                mayDrag = false;
                // Only an up past half the width opens the menu; a cancel always slides back. With
                // a width of 1080, half is 540: an offset of 541 opens and 540 closes.
                slideTo(action == MotionEvent.ACTION_UP && offset > getWidth() / 2);
            }
            // Every event of a drag is consumed here, so the children see nothing after the
            // cancel.
            return true;
        }
        // While a drag may still start, ask for the rest of the gesture even if no child wants it.
        return super.dispatchTouchEvent(ev) || mayDrag;
    }

    private boolean canStartDrag(float x, float y) {
        // In mode 0 with a width of 1080, a down must land at x ≤ 108 to start a drag.
        if (!slidingEnabled || opened || slide != null || touchMode == 2
                || (touchMode == 0 && x > getWidth() / 10f)) {
            return false;
        }
        for (View view : ignoredViews) {
            // Hidden views, and views not under this one, are skipped.
            // offsetDescendantRectToMyCoords throws for a view that is not a descendant.
            if (view.isShown() && isDescendant(view)) {
                // The drawing rect is in the ignored view's own coordinates. Offsetting maps it
                // into this view's coordinates, which are those of the touch.
                view.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(view, rect);
                if (rect.contains((int) x, (int) y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isDescendant(View view) {
        ViewParent parent = view.getParent();
        // Stops at the top of the hierarchy, where the parent is no longer a View.
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /** Moves the content {@code px} pixels to the right and reports it. */
    private void setOffset(int px) {
        offset = px;
        // A negative scroll draws the children shifted right, because the scroll moves the content
        // opposite to the value.
        scrollTo(-px, 0);
        if (pageChangeListener != null) {
            int width = getWidth();
            // The width check avoids dividing by zero before layout. Example: 270 px of a
            // 1080-wide view gives 0.25.
            pageChangeListener.onPageScrolled(0, width > 0 ? (float) px / width : 0f, px);
        }
    }

    /** Slides the content off to the right (open) or back in place, then tells the listeners. */
    private void slideTo(final boolean open) {
        final int target = open ? getWidth() : 0;
        // At least 1, so the duration division below cannot divide by zero.
        int width = Math.max(1, getWidth());
        slide = ValueAnimator.ofInt(offset, target);
        // The duration is proportional to the distance left. Example: closing from 540 of 1080
        // takes 250*540/1080 = 125 ms. The duration is never below 1 ms.
        slide.setDuration(Math.max(1, SLIDE_DURATION * Math.abs(target - offset) / width));
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so a down during the listeners can start a drag again.
                slide = null;
                if (offset != target) {
                    // Snaps to the target if the last update did not land on it, for example when
                    // the animation was ended early.
                    setOffset(target);
                }
                opened = open;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(open ? 0 : 1);
                }
                if (open && openedListener != null) {
                    openedListener.onOpened();
                } else if (!open && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        slide.start();
    }
}
