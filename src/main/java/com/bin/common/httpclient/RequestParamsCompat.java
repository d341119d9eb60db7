/*
 * Subclass of loopj RequestParams whose constructors and getParamString pass straight to the
 * superclass, so it builds the same key/value parameters, including alternating keys and values.
 */
package com.bin.common.httpclient;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class RequestParamsCompat extends RequestParams {

    public RequestParamsCompat() {
        super();
    }

    public RequestParamsCompat(Map<String, String> source) {
        super(source);
    }

    public RequestParamsCompat(String key, String value) {
        super(key, value);
    }

    public RequestParamsCompat(Object... keysAndValues) {
        super(keysAndValues);
    }

    @Override
    public String getParamString() {
        return super.getParamString();
    }

}
