/*
 * Carries the three outcomes of one request. The code in onFail is a boxed Integer, so check it
 * for null before unboxing.
 */
package com.bin.common.okhttp;

/**
 * Result of one request made by {@link BaseOkHttpClient}. Exactly one method is called per request.
 */
public interface ProtocolCallback {

    /** The response body. */
    void onSuccess(String data);

    /** No network was available, so the request was not sent. */
    void onNetworkError();

    void onFail(Integer code, String message);
}
