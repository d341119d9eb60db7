/*
 * Reads the app version and device identifiers from the package manager, telephony service and
 * secure settings. Every lookup except the display width catches exceptions, and nonNull turns a
 * null answer into "". Callers therefore see "" or 0 when the information is unavailable.
 */
package com.bin.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备与应用信息；设备拒绝提供时返回空串而不抛异常
 */
public class SystemUtils {

	public static int getVersionCode(Context context) {
		try {
			// Looks up the app's own package. Any failure, such as NameNotFoundException, returns
			// 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * IMEI（需要 READ_PHONE_STATE 权限，新系统上拿不到时返回 ""）
	 */
	public static String getDeviceId(Context context) {
		try {
			// A missing telephony service fails the cast-and-call with an exception, as does a
			// refused permission. Both end in "".
			return nonNull(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * IMSI（同上）
	 */
	public static String getDeviceIMSI(Context context) {
		try {
			return nonNull(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * ANDROID_ID
	 */
	public static String getDeviceUniqueId(Context context) {
		try {
			// ANDROID_ID needs no permission, but a null answer still becomes "".
			return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getDisplayWidth(Context context) {
		// The width follows the current orientation, so it changes when the device rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
