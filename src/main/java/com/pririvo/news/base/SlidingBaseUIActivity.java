/*
 * Base activity that closes when the user swipes the screen aside. onCreate sets a window
 * background drawable, attaches a SlidingMenu whose menu is an empty transparent view, and plays a
 * slide transition. When a swipe starts, the background's alpha drops to 0 so whatever lies
 * beneath shows through; closing the menu restores alpha 255, and fully opening it finishes the
 * activity without animation. It also keeps the menu's bottom edge clear of the navigation bar
 * across orientation changes. Other helpers cover the title and top-bar views, the keyboard, and a
 * progress dialog driven through messageHandler, whose messages also reach subclasses through
 * onMessageReceived.
 */
package com.pririvo.news.base;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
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

import com.bin.common.slidingmenu.CustomViewAbove;
import com.bin.common.slidingmenu.SlidingMenu;
import com.bin.common.utils.ApiUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.WeihooProgressDialog;
import com.pririvo.news.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * @title SlidingBaseUIActivity
 */
public abstract class SlidingBaseUIActivity extends RoboActivity{
	
    public static final int MODE_DEFAULT = 0;
    
    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;
	
	private String tag = "SlidingBaseUIActivity";
	
	public int navigationMode=MODE_DEFAULT;
	
	public int navigationModeDefault=-1;
	
	public int menuMode=MODE_DEFAULT;
	
	public int menuModeDefault=-1;
	
	/** action bar title*/
	private TextView titleView;
	
	/** 滑动菜单 会捕获事件*/
	private SlidingMenu slidingMenu;
	
	/** top right 容器*/
	private LinearLayout topRightContainer;
	
	/** 中间的容器*/
	private LinearLayout topCenterContainer;
	
	/** 等待dialog*/
	protected WeihooProgressDialog progressDialog;
	
	/**
	 * Window background whose alpha setBackgroundTransparent switches between 0 and 255.
	 */
	private Drawable backgroundDrawable = null;
	
	/** 消息*/
	protected static final int MSG_DISMISS_PROGRESS = -1;
	protected static final int MSG_TOAST = -2;
	
	/**
	 * Tracks whether the alpha is currently 0, so the scroll listener switches it only once per
	 * swipe.
	 */
	private boolean transparent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be loaded before initSlidingMenu, because the menu's listeners call
		// setBackgroundTransparent on this drawable.
		backgroundDrawable = getResources().getDrawable(R.drawable.background);
		getWindow().setBackgroundDrawable(backgroundDrawable);
		
		if(isSlidingMenuEnabled()){
			initSlidingMenu();
		}
		if(isSlideAnimationEnabled()){
			applySlideAnimation();
		}
		
		setBackgroundTransparent(false);
    	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A swipe that was dropped while transparent would otherwise leave the screen see-through
		// on return.
		setBackgroundTransparent(false);
	}
	
	/** 是否开启activity切换动画 */
	protected boolean isSlideAnimationEnabled(){
		return true;
	}
	protected void applySlideAnimation(){
		// Applied both on entry and from finish.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/** 设置透明背景，一般在滑动 slidingMenu的时候使用 */
	protected void setBackgroundTransparent(boolean transparent){
		if(transparent){
			backgroundDrawable.setAlpha(0);
		}else{
			backgroundDrawable.setAlpha(255);
		}
		this.transparent = transparent;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this transition replaces the default exit animation.
		if(isSlideAnimationEnabled()){
			applySlideAnimation();
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException where the result is used.
        return (T) findViewById(id);
    }
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Also updates the custom title view when one is set; otherwise only the activity title
		// changes.
		if(titleView != null){
			titleView.setText(title);
		}
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if(titleView != null){
			titleView.setText(titleId);
		}
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void hideActionBar(){
		// Null when the activity has no support action bar, and then nothing happens.
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.hide();
		}
	}
	/**
	 * 显示标题栏
	 */
	public void showActionBar(){
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// There is no menu to adjust when the subclass turned it off.
		if(slidingMenu != null){
			// Recomputes the bottom margin for the new orientation.
			adjustNavigationBarMargin(newConfig);
		}
	}

	/**
	 * 标题栏右面自定义view
	 * @param trView
	 */
	public void setTopRightView(View trView){
		setTopRightView(trView, null);
	}
	/**
	 * 把自定义view放到标题栏右边去啦
	 * 
	 * @param trView
	 *            自定义View
	 * @param lp
	 *            LinearLayout.LayoutParams 布局参数
	 */
	public void setTopRightView(View trView, ViewGroup.LayoutParams lp){
		// Does nothing when the view is null or no container is set.
		if(trView != null && topRightContainer != null){
			if(lp == null){
				// With no params given, the view wraps its content and is centered both ways.
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				((LinearLayout.LayoutParams)lp).gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			}
			// Replaces whatever view was there before.
			topRightContainer.removeAllViews();
			topRightContainer.addView(trView, lp);
		}
	}
	
	public void setTopCenterView(View view){
		setTopCenterView(view, null);
	}
	/**
	 * 把自定义view放到中间
	 * 
	 * @param view
	 *            自定义View
	 * @param lp
	 *            LayoutParams 布局参数
	 */
	public void setTopCenterView(View view, ViewGroup.LayoutParams lp){
		if(view != null && topCenterContainer != null){
			if(lp == null){
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			topCenterContainer.removeAllViews();
			topCenterContainer.addView(view, lp);
		}
	}
	
	protected void initSlidingMenu(){
		if(slidingMenu == null){
			// The menu is an empty transparent view, so opening it reveals what lies behind the
			// window rather than a real menu.
			View menu = new View(this);
			menu.setBackgroundColor(Color.TRANSPARENT);
			
			slidingMenu = new SlidingMenu(this);
			//设置SlidingMenu主要的一些属性
			slidingMenu.setMenu(menu);
			// 设置菜单的显示模式
			slidingMenu.setMode(0);

			// 设置触摸模式
			slidingMenu.setTouchModeAbove(1);
			//打开了slidingmenu就关闭Activity
			slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener(){
				@Override
				public void onOpened() {
					LogUtils.d("***********SlidingMenu.OnOpened->finish activity!!!***************");
					// Fully opening the menu closes the activity.
					finishFromSlidingMenu();
				}
				
			});
			//slide menu关闭的时候,恢复不透明背景
			slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					// Back to opaque once the swipe is dropped and the menu closes.
					setBackgroundTransparent(false);
				}
				
			});
			//监听SlidingMenu
			slidingMenu.setOnPageChangeListener(new CustomViewAbove.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				    //一旦从原状态开始滑动,背景就透明,直到关闭slide后背景才恢复不透明
					if (position!=-1) {
					    // Position -1 is skipped; the first nonzero pixel offset turns the
					    // background transparent, and the flag prevents repeated calls.
					    if(positionOffsetPixels!=0 && !transparent){
					        setBackgroundTransparent(true);
					    }
					}
			    	// Forwarded on every scroll callback, including position -1.
			    	onSlidingPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			});
			// Fills the content background only when it has none, so an existing background stays.
			View content = getWindow().findViewById(android.R.id.content);
			if(content != null && content.getBackground() == null){
				content.setBackgroundColor(getResources().getColor(R.color.background_color));
			}
			slidingMenu.attachToActivity(this, 0, true);
			// Applies the margin for the current orientation right away; later changes come
			// through onConfigurationChanged.
			adjustNavigationBarMargin(getResources().getConfiguration());
			WindowManager.LayoutParams lp = getWindow().getAttributes(); 
            // A transparent window format lets the screen underneath show through once the
            // background alpha is 0.
            lp.format = PixelFormat.TRANSPARENT;  
            getWindow().setAttributes(lp);  
		}
	}
	
	
	/**
	 * 根据不同的屏幕方向来调整slidingMenu的marginBottom，不能覆盖掉底部导航栏
	 * @param configuration
	 */
	private void adjustNavigationBarMargin(Configuration configuration){
		// Runs only when ApiUtils.hasLollipop() is true; otherwise the margin is left alone.
		if(ApiUtils.hasLollipop()){
			if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
				int realHeight = getRealScreenSize()[1];
				DisplayMetrics dm = getResources().getDisplayMetrics();
				if(realHeight > dm.heightPixels){
					// E.g. real height 1920 and usable height 1794 give a 126 px bottom margin;
					// equal heights leave the margin unchanged.
					int navigation_bar_height = realHeight - dm.heightPixels;
					if(navigation_bar_height > 0){
						// Assumes the menu's layout params are MarginLayoutParams.
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)slidingMenu.getLayoutParams();
						lp.bottomMargin = navigation_bar_height;
						slidingMenu.setLayoutParams(lp);
					}
				}
			}else{
				// Outside portrait the margin is reset to 0.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)slidingMenu.getLayoutParams();
				lp.bottomMargin = 0;
				slidingMenu.setLayoutParams(lp);
			}
		}
	}
    
	/**
     * 获取实际屏幕宽高，包括导航栏
     * @return
     * int[0]:宽   int [1]：高
     */
    public int[] getRealScreenSize(){
        // Both stay 0 if the lookup below fails.
        int screenWidth = 0, screenHeight = 0;  
        DisplayMetrics metrics = new DisplayMetrics();  
        WindowManager w = getWindowManager();  
        Display d = w.getDefaultDisplay();  
        try {
            // API 17 and up report the real size directly; older devices use reflection on
            // Display.getRawHeight and getRawWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){  
                d.getRealMetrics(metrics);  
                screenWidth = metrics.widthPixels;  
                screenHeight = metrics.heightPixels;  
            }else{  
                Method mGetRawH = Display.class.getMethod("getRawHeight");  
                Method mGetRawW = Display.class.getMethod("getRawWidth");  
                try {  
                    screenWidth = (Integer) mGetRawW.invoke(d);  
                    screenHeight = (Integer) mGetRawH.invoke(d);  
                }catch (IllegalArgumentException e) {  
                    e.printStackTrace();  
                } catch (IllegalAccessException e) {  
                    e.printStackTrace();  
                } catch (InvocationTargetException e) {  
                    e.printStackTrace();  
                }  
            }  
        } catch (NoSuchMethodException ex) {  
              
            // A missing method leaves the result as {0, 0}.
            ex.printStackTrace();  
        }  
        return new int[]{screenWidth,screenHeight};  
    }
	
	/**
	 * 获取底部导航栏的高度
	 * @return
	 */
	private int getNavigationBarHeight(){
		Resources resources = getResources();
		// Looks up the system navigation_bar_height dimension; returns 0 when the resource id is
		// not found.
		int resourceId=resources.getIdentifier("navigation_bar_height","dimen", "android");  
		//获取NavigationBar的高度  
		if(resourceId > 0){
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
	
	
	/**
	 * SlidingMenu 滑动监听
	 * 
	 * @param position
	 * @param positionOffset
	 * @param positionOffsetPixels
	 */
    protected void onSlidingPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    /**
     * 默认启动sliding
     * @return
     */
    protected boolean isSlidingMenuEnabled(){
    	return true;
    }
    
    
    /**
     * 设置slidingmenu的触摸模式
     * 
     * @param mode
     */
    public void setSlidingTouchMode(int mode){
    	// No-op when isSlidingMenuEnabled() returned false and no menu was created.
    	if(slidingMenu != null){
    		slidingMenu.setTouchModeAbove(mode);
    	}
    }
	/**
     * 是否允许滑动
     */
	public void setSlidingEnabled(boolean enabled){
    	if(slidingMenu != null){
    		slidingMenu.setSlidingEnabled(enabled);
    	}
    }
    /** 从slidingmenu销毁activity */
    protected void finishFromSlidingMenu(){
    	// finish() sets the slide transition, and the overridePendingTransition(0, 0) that follows
    	// replaces it, so a swipe close has no animation.
    	finish();
		//不使用过渡动画
		overridePendingTransition(0, 0);
    }
    
    /**
     * 把一个view添加到slidingmenu忽视列表中去啦，也就是触摸这个view不会有滑动啦
     * 
     * @param view 
     *          可以是activity里面任意一个view
     */
    public void addSlidingIgnoredView(View view){
    	if(slidingMenu != null && view != null){
    		slidingMenu.addIgnoredView(view);
    	}
    }
    public void removeIgnoredView(View view){
    	if(slidingMenu != null && view != null){
    		slidingMenu.removeIgnoredView(view);
    	}
    }
	
    public void setActionBarEnabled(boolean enabled) {
    	ActionBar actionBar = getSupportActionBar();
    	if(actionBar != null){
    		actionBar.setDisplayHomeAsUpEnabled(enabled);
    	}
    }
    
	@Override
    public boolean onSupportNavigateUp() {
        if (!super.onSupportNavigateUp()) {
            onBackPressed();
        }
        // Always reports the event as handled, and falls back to onBackPressed when super.onSupportNavigateUp()
        // returns false.
        return true;
    }
	
	/**展示键盘**/
	public void showKeyboard(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	/**隐藏键盘**/
	public void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);  
		// Hides only when the input method manager reports itself active.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	
	protected void showProgress(String mssage) {
        // Default timeout is 30 * 1000 = 30000 ms.
        showProgress(mssage, 30 * 1000);
    }
	protected void showProgress(String mssage,int timeOut) {
        // The dialog is built once, so message and timeout take effect only on creation; later
        // calls reuse the old message until dismissProgress clears the dialog.
        if (progressDialog == null) {
            progressDialog = new WeihooProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mssage);
            progressDialog.setDismissTime(timeOut);
        }
        // The dialog is given messageHandler when shown.
        progressDialog.show(messageHandler);
    }
	
	protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so the next showProgress builds a new dialog with its own message and
            // timeout.
            progressDialog = null;
        }
    }
	
	/**
	 * Runs on the main looper, so Toast and dialog calls here happen on the UI thread.
	 */
	protected Handler messageHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TOAST:
					// msg.obj must be a String or the cast throws.
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case MSG_DISMISS_PROGRESS:
					dismissProgress();
					break;
				}
				// Called for every message, including the toast and dismiss messages handled
				// above.
				onMessageReceived(msg);
			}
		};
		
		/** 子类重写这个方法 来处理消息*/
		protected abstract void onMessageReceived(Message msg);
    
}
