/*
 * Reports whether the connectivity service has an active, connected network.
 */
package com.bin.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 是否有已连接的网络（需要 ACCESS_NETWORK_STATE 权限）
	 */
	public static boolean isNetworkConected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service and no active network both count as offline.
		return info != null && info.isConnected();
	}
}
