/*
 * Static wrappers that look up the device id and pass it, with the caller's app name and token, to
 * the AuthClient singleton for a token request, either returning a String or answering through a
 * TokenCallback.
 */
package com.account.auth;

import android.content.Context;

import com.sdk.base.auth.AuthClient;
import com.sdk.base.device.DeviceIdProvider;

public class AuthHelper {
    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }
    
    public static String requestToken(String appName, String token, Context context) {
        return AuthClient.getInstance(context).requestToken(appName, token, getDeviceId(context));
    }
    
    public static void requestTokenAsync(String appName, String token, Context context, TokenCallback callback) {
        AuthClient.getInstance(context).requestTokenAsync(appName, token, getDeviceId(context), callback);
    }
}
