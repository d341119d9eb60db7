// Stand-in for the sign-in SDK's AuthClient: no sign-in service is behind it, so it grants no token.
// requestToken returns null and requestTokenAsync reports the refusal to the callback.
package com.sdk.base.auth;

import android.content.Context;
import android.util.Log;

import com.account.auth.TokenCallback;

public class AuthClient {
    public static final int CODE_REFUSED = -1;
    public static final String MESSAGE_REFUSED = "no sign-in service: token refused";
    private static final AuthClient instance = new AuthClient();

    public static AuthClient getInstance(Context context) {
        return instance;
    }

    public String requestToken(String appName, String token, String deviceId) {
        Log.i("AuthClient", "token refused for " + appName + " on device " + deviceId);
        return null;
    }

    public void requestTokenAsync(String appName, String token, String deviceId, TokenCallback callback) {
        requestToken(appName, token, deviceId);
        if (callback != null) {
            callback.onFailure(CODE_REFUSED, MESSAGE_REFUSED);
        }
    }
}
