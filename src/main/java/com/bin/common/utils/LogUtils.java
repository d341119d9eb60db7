/*
 * Forwards messages to android.util.Log at info, debug and verbose level. The one-argument debug
 * call uses the fixed tag LogUtils.
 */
package com.bin.common.utils;

import android.util.Log;

/**
 * 日志工具类，转交 android.util.Log
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
