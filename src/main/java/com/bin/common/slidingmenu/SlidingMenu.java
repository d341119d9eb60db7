/*
 * Puts a menu view behind a CustomViewAbove and forwards every setting to that view's
 * package-private fields. The touch mode, enabled flag and ignored views apply from the next touch
 * down; the listeners apply from the next scroll or slide. attachToActivity moves whatever is the
 * decor view's first child at the moment it is called. The menu is supplied separately through
 * setMenu.
 */
package com.bin.common.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back container: a menu view lies behind, and the activity's whole window content lies
 * above it in a {@link CustomViewAbove}, which the user drags to the right to uncover the menu.
 * Dragged past half the width and let go, the content slides off and the opened listener fires;
 * short of it, the content slides back and the closed listener fires.
 */
public class SlidingMenu extends FrameLayout {

    public interface OnOpenedListener {
        /** The content has slid off completely. */
        void onOpened();
    }

    public interface OnClosedListener {
        /** The content has slid back to its place. */
        void onClosed();
    }

    /**
     * Created in the constructor and added as the first child. The menu is later inserted beneath
     * it.
     */
    private final CustomViewAbove viewAbove;

    /**
     * The current menu, replaced and removed by setMenu. A null menu leaves the space behind the
     * content empty.
     */
    private View menu;

    public SlidingMenu(Context context) {
        super(context);
        viewAbove = new CustomViewAbove(context);
        addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view uncovered behind the content. */
    public void setMenu(View view) {
        if (menu != null) {
            // Removes the previous menu, so there is never more than one menu child.
            removeView(menu);
        }
        menu = view;
        if (view != null) {
            // Index 0 draws the menu under viewAbove, so it shows only where the content has moved
            // away.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * @param mode 0: the menu lies to the left, the content is dragged to the right. It is the only
     *             mode there is.
     */
    public void setMode(int mode) {
    }

    /**
     * @param mode 0: a drag must start within the left tenth of the width, 1: anywhere, 2: never
     */
    public void setTouchModeAbove(int mode) {
        // Read on the next ACTION_DOWN, not in the middle of a gesture.
        viewAbove.touchMode = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        viewAbove.slidingEnabled = enabled;
    }

    /** A drag that starts on this view (or inside it) never slides. */
    public void addIgnoredView(View view) {
        // The duplicate check means one removeIgnoredView call is always enough to remove a view.
        if (!viewAbove.ignoredViews.contains(view)) {
            viewAbove.ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        viewAbove.ignoredViews.remove(view);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        viewAbove.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        viewAbove.closedListener = listener;
    }

    public void setOnPageChangeListener(CustomViewAbove.OnPageChangeListener listener) {
        viewAbove.pageChangeListener = listener;
    }

    /**
     * Moves the activity's window content (the decor view's first child, title bar included) into
     * the sliding view, and puts this menu in its place in the decor view, with FrameLayout (and so
     * margin) layout params.
     *
     * @param slideStyle       0: the whole window content slides; the only style there is
     * @param actionbarOverlay without effect, since the action bar slides with the window content
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the window content, including any title or action bar,
        // which is why the action bar slides too.
        View content = decor.getChildAt(0);
        // The view must leave the decor first, because a view can have only one parent; addView
        // would throw IllegalStateException otherwise.
        decor.removeViewAt(0);
        viewAbove.addView(content);
        // Takes index 0, the place the content left, with margin-capable FrameLayout params.
        decor.addView(this, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
