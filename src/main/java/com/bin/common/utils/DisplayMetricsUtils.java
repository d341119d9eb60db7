/*
 * Reads screen density and size from a WindowManager's default display, converts between dip and
 * pixels, and checks whether external storage is mounted. Each display getter refills one static
 * DisplayMetrics object, reads one field from it and logs the value.
 */
package com.bin.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayMetricsUtils {
	/**
	 * Shared by every getter; each call overwrites it, so a value read from it later reflects the
	 * most recent call.
	 */
	static DisplayMetrics metric = new DisplayMetrics();

	private static String TAG = "DisplayMetricsUtils";

	public static int getIntDensityDpi(WindowManager windowManager) {
		windowManager.getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		LogUtils.i(TAG, "DisplayMetricsUtils.getIntDensityDpi densityDpi=" + densityDpi);
		return densityDpi;
	}

	public static float getFloatDensityDpi(WindowManager windowManager) {
		windowManager.getDefaultDisplay().getMetrics(metric);
		float densityDpi = metric.density;
		LogUtils.i(TAG, "DisplayMetricsUtils.getFloatDensityDpi densityDpi=" + densityDpi);
		return densityDpi;
	}

	public static int getScreenWidthPx(WindowManager windowManager) {
		windowManager.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		LogUtils.i(TAG, "DisplayMetricsUtils.getScreenWidthPx densityDpi=" + width);
		return width;
	}

	public static int getScreenHeightPx(WindowManager windowManager) {
		windowManager.getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		LogUtils.i(TAG, "DisplayMetricsUtils.getScreenHeightPx height=" + height);
		return height;
	}

	/**
	 * dip转px
	 * 
	 * @param context
	 *            Context对象，全局对象
	 * @param dipValue
	 *            要转换的dip单位的值
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dip at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px转dip
	 * 
	 * @param context
	 *            Context对象，全局对象
	 * @param pxValue
	 *            要转换的px单位的值
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 28 px at density 2.75 gives about 10.18 + 0.5, which
		// truncates to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only mounts and every other state give false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
