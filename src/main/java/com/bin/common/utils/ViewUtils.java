/*
 * Guards against repeated taps by disabling a view and re-enabling it from the view's own message
 * queue after CLICK_INTERVAL.
 */
package com.bin.common.utils;

import android.view.View;

public class ViewUtils {

	/** 两次点击的最短间隔（毫秒） */
	private static final long CLICK_INTERVAL = 500;

	/**
	 * 防止重复点击：view 在一小段时间内不接受点击，之后恢复
	 */
	public static void postClickInterval(final View view) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, CLICK_INTERVAL);
	}
}
