/*
 * Reports the result of an asynchronous token request: either the token, or an error code with a
 * message.
 */
package com.account.auth;

/**
 * How the sign-in SDK reports a token request made by AuthHelper.requestTokenAsync: exactly one
 * of the two methods is called.
 */
public interface TokenCallback {
    void onSuccess(String token);

    void onFailure(int code, String message);
}
