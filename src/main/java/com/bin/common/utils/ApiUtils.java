/*
 * Compares the running platform's API level with Honeycomb and Lollipop, so callers can guard
 * newer framework calls.
 */
package com.bin.common.utils;

import android.os.Build;

public class ApiUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
