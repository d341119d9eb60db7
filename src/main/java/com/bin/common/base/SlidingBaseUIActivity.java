/*
 * An abstract activity base that lets the user swipe the screen away to close it. It also keeps a
 * title bar, a main-thread message handler and a progress dialog. onCreate sets a white window
 * background and, unless a subclass opts out, attaches a SlidingMenu whose menu is an empty
 * transparent view. The first scroll that moves the page fades the window background to
 * transparent so whatever lies behind shows through. A fully opened slide finishes the activity,
 * and closing it back restores the opaque background. Subclasses must implement handlerMessage,
 * which receives every message after the base handling of toast and dismiss codes.
 */
package com.bin.common.base;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.common.R;
import com.bin.common.slidingmenu.CustomViewAbove;
import com.bin.common.slidingmenu.SlidingMenu;
import com.bin.common.utils.ApiUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.WeihooProgressDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import roboguice.activity.RoboActivity;

/**
 * <p>
 * <strong>带有滑动功能的UI基础类 </strong>
 * </p>
 */
public abstract class SlidingBaseUIActivity extends RoboActivity {

    private String TAG = SlidingBaseUIActivity.class.getSimpleName();

    /**
     * Handled by baseHandler before the message is forwarded to handlerMessage, so subclass
     * message codes should avoid -1 and -2.
     */
    protected static final int MES_WHAT_DISMISS_PROGRESSDIALOG = -1;

    protected static final int MES_WHAT_SHOW_TOAST = -2;

    private SlidingMenu slidingMenu;
    private TextView titleTextView;
    private LinearLayout topCenterLayout, topRightLayout;
    public int RES_SUCCESS = 0;
    public int RES_FAIL = -1;
    public int RES_CODE = 0;
    public int RES_CODE_NEED_LOGIN = -1;// 未登录特定返回码

    /**
     * Passed straight to SlidingMenu.setTouchModeAbove through setSlidingTouchMode.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;


    /**
     * Installed as the window background in onCreate, so changing its alpha in
     * setWindowTransparent changes the live window background without replacing the drawable.
     */
    final ColorDrawable defaultWindowDrawable = new ColorDrawable(Color.WHITE);
    /**
     * Lets onPageScrolled switch transparency only once per slide instead of on every scroll
     * event.
     */
    private boolean isWindowTransparent = false;

    protected WeihooProgressDialog mProgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: setWindowTransparent only works by changing the alpha of this same
        // drawable.
        getWindow().setBackgroundDrawable(defaultWindowDrawable);
        if (isEnableAutoAttachSlidingView()) {
            attachSlidingView();
        }
        if (isEnableActivityAnimal()) {
            onSetActivityAnimal();
        }
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing goes with the window.
        destoryProgDialog();
        super.onDestroy();
    }

    /**
     * Subclasses return false to skip the slide transition on both open and finish.
     */
    protected boolean isEnableActivityAnimal() {
        return true;
    }

    protected void onSetActivityAnimal() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setWindowTransparent(boolean transparent) {
        if (transparent) {
            defaultWindowDrawable.setAlpha(0);
        } else {
            defaultWindowDrawable.setAlpha(255);
        }
        isWindowTransparent = transparent;
    }

    /**
     * Plays the same slide transition on exit as on entry; onSlidingFinished overrides it
     * afterwards.
     */
    public void finish() {
        super.finish();
        if (isEnableActivityAnimal()) {
            onSetActivityAnimal();
        }
    }

    protected abstract void handlerMessage(Message msg);

    /**
     * Bound to the main looper, so messages sent from any thread, such as a toast request, run on
     * the UI thread.
     */
    protected Handler baseHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MES_WHAT_SHOW_TOAST:
                    // msg.obj must hold the toast text as a String.
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MES_WHAT_DISMISS_PROGRESSDIALOG:
                    destoryProgDialog();
                    break;
            }
            // Runs for every message, including the two base codes, so subclasses see them too.
            handlerMessage(msg);
        }
    };

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title views are only updated when present; otherwise only the activity title
        // changes.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (titleTextView != null) {
            titleTextView.setText(titleId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fixLollipopUi(newConfig);
    }

    /**
     * 设置右上角的显示View
     */
    public void setTopRightView(View trView) {
        setTopRightView(trView, null);
    }

    public void setTopRightView(View trView, ViewGroup.LayoutParams lp) {
        if (trView != null && topRightLayout != null) {
            // With no params given, the view wraps its content and is centred in the right slot.
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            }
            // Clears the slot first, so each call replaces the previous view rather than adding
            // beside it.
            topRightLayout.removeAllViews();
            topRightLayout.addView(trView, lp);
        }
    }

    /**
     * 设置顶部中间的显示View
     */
    public void setTopCenterView(View view) {
        setTopCenterView(view, null);
    }

    public void setTopCenterView(View view, ViewGroup.LayoutParams lp) {
        if (view != null && topCenterLayout != null) {
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            topCenterLayout.removeAllViews();
            topCenterLayout.addView(view, lp);
        }
    }

    protected void attachSlidingView() {
        // Guarded so a second call, for example by a subclass after onCreate, does not attach
        // another layer.
        if (slidingMenu == null) {
            // An empty transparent menu means sliding open reveals what lies behind the
            // now-transparent window, not a real menu.
            View menu = new View(this);
            menu.setBackgroundColor(Color.TRANSPARENT);
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMenu(menu);
            slidingMenu.setMode(0);
            slidingMenu.setTouchModeAbove(TOUCHMODE_FULLSCREEN);
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    LogUtils.d("***********SlidingMenu.OnOpened->finish activity!!!***************");
                    onSlidingFinished();
                }
            });
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    setWindowTransparent(false);
                }
            });

            slidingMenu
                    .setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset, int positionOffsetPixels) {
                            // Switches to transparent on the first scroll that actually moves the
                            // page, then the flag suppresses repeats until onClosed resets it.
                            if (position != -1 && positionOffsetPixels != 0
                                    && !isWindowTransparent) {
                                setWindowTransparent(true);
                            }
                            // Subclass hook runs after the transparency switch, on every scroll
                            // event.
                            onSlidingPageScrolled(position, positionOffset,
                                    positionOffsetPixels);
                        }
                    });

            // 在这里增加背景，避免黑色的效果
            View content = getWindow().findViewById(android.R.id.content);
            // Only fills in a background when the content has none, so a subclass's own background
            // is kept.
            if (content != null && content.getBackground() == null) {
                content.setBackgroundColor(getResources().getColor(
                        R.color.background_color));
            }

            // attach to activity
            slidingMenu.attachToActivity(this, 0,
                    true);

            // Applies the navigation-bar margin for the current orientation now, since
            // onConfigurationChanged only covers later rotations.
            fixLollipopUi(getResources().getConfiguration());

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A transparent pixel format is needed for the transparent window background to show
            // what is behind.
            lp.format = PixelFormat.TRANSPARENT;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * On Lollipop and later, the height the display metrics omit is taken as the navigation bar.
     * In portrait the sliding layer gets that as a bottom margin; in landscape the margin is reset
     * to 0. For example, a real height of 1920 and a metrics height of 1794 give a bottom margin
     * of 126. When the real height is not larger, such as 0 from a failed lookup, the margin is
     * left unchanged.
     */
    private void fixLollipopUi(Configuration configuration) {
        if (ApiUtils.hasLollipop() && slidingMenu != null) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int[] realSize = getRealScreenSize();
                int realHeight = realSize[1];
                DisplayMetrics dm = getResources().getDisplayMetrics();
                if (realHeight > dm.heightPixels) {
                    final int navigation_bar_height = realHeight
                            - dm.heightPixels;
                    if (navigation_bar_height > 0) {
                        // Assumes the layout params the sliding layer has after attachToActivity
                        // are margin params.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) slidingMenu
                                .getLayoutParams();
                        lp.bottomMargin = navigation_bar_height;
                        slidingMenu.setLayoutParams(lp);
                    }
                }
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) slidingMenu
                        .getLayoutParams();
                lp.bottomMargin = 0;
                slidingMenu.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns {width, height} of the whole display, including system bars. Newer APIs use
     * getRealMetrics; older ones call getRawWidth and getRawHeight by reflection. Any reflection
     * failure is only printed, leaving the affected values at 0.
     */
    public int[] getRealScreenSize() {
        int width = 0, height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try {
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                } catch (InvocationTargetException e) {

                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        }
        return new int[]{width, height};
    }

    protected void onSlidingPageScrolled(int position, float positionOffset,
                                         int positionOffsetPixels) {

    }

    /**
     * 是否允许自动绑定滑动界面
     */
    protected boolean isEnableAutoAttachSlidingView() {
        return true;
    }

    /**
     * 设置滑动组件的触摸模式，可以是{@link #TOUCHMODE_MARGIN},{@link #TOUCHMODE_FULLSCREEN}<br>
     * ,{@link #TOUCHMODE_NONE}
     */
    public void setSlidingTouchMode(int mode) {
        // Like the other sliding setters, does nothing when no sliding layer was attached, such as
        // when isEnableAutoAttachSlidingView returns false.
        if (slidingMenu != null) {
            slidingMenu.setTouchModeAbove(mode);
        }
    }

    /**
     * 设置是否允许滑动
     */
    public void setSlidingEnabled(boolean enabled) {
        if (slidingMenu != null) {
            slidingMenu.setSlidingEnabled(enabled);
        }
    }

    /**
     * Called after finish() so it replaces the slide transition finish() requested, because the
     * page has already slid off screen.
     */
    protected void onSlidingFinished() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 添加进行屏蔽滑动的组件
     */
    public void addSlidingIgnoredView(View view) {
        // Ignored views receive their own touches instead of starting a slide.
        if (slidingMenu != null && view != null) {
            slidingMenu.addIgnoredView(view);
        }
    }

    public void removeIgnoredView(View view) {
        if (slidingMenu != null && view != null) {
            slidingMenu.removeIgnoredView(view);
        }
    }

    // 控制键盘的显示
    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED shows the keyboard even when the system would not on its own.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // Skips hiding when the input method is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * 创建对话框显示
     */
    protected void createProgDialog(String mssage) {
        // Uses 30000 as the dismiss time.
        createProgDialog(mssage, 30000);
    }

    protected void createProgDialog(String mssage, int TimeOut) {
        // Only a missing dialog is built. An existing one is shown again with its first message
        // and timeout, and the new message is ignored.
        if (mProgDialog == null) {
            mProgDialog = new WeihooProgressDialog(this);
            mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgDialog.setIndeterminate(false);
            mProgDialog.setCancelable(false);
            mProgDialog.setMessage(mssage);
            mProgDialog.setDismissTime(TimeOut);
        }

        // Hands the dialog baseHandler so it can post back to this activity's main-thread handler.
        mProgDialog.show(baseHandler);
    }

    /**
     * 移除进度对话框
     */
    protected void destoryProgDialog() {
        if (mProgDialog != null) {
            mProgDialog.dismiss();
            // Cleared so the next createProgDialog builds a fresh dialog with its new message and
            // timeout.
            mProgDialog = null;
        }
    }
}
