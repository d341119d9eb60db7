/*
 * Receives OkHttp call results and turns each into a ProtocolCallback result, posted through the
 * manager's handler. A success needs a 2xx status other than 204, a JSON body and a code of 0; the
 * data field is then passed on as a string. Every other outcome goes to onFail with a code and a
 * message. Each handler records its creation time and logs the elapsed time with the URL.
 */
package com.bin.common.okhttp;

import com.bin.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler implements Callback {

    private ProtocolCallback callback;
    private String requestUrl;
    /**
     * Set in the constructor, which BaseOkHttpClient calls just before enqueueing, so the logged
     * times cover the whole call.
     */
    private long startTime = 0;

    public HttpResponseHandler(String requestUrl, ProtocolCallback callback) {
        this.callback = callback;
        this.requestUrl = requestUrl;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The callback and the timing log both run in the posted task. A null callback gets only the
     * log line.
     */
    public void postFailure(final Integer errorCode, final String errorMessage, final Throwable throwable) {
        OkHttpClientManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(errorCode,errorMessage);
                }
                LogUtils.i("HttpResponseHandler","onFailure api time:"+ (System.currentTimeMillis()-startTime )+" || "+ requestUrl);
            }
        });

    }

    /**
     * 处理返回操作
     *
     * @param data 返回数据
     */
    public void postSuccess(final String data) {
        OkHttpClientManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(data);
                LogUtils.i("HttpResponseHandler","onSuccess api time:"+ (System.currentTimeMillis()-startTime )+" || "+ requestUrl);
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport errors are all reported as ERROR_NO_NETWORK, whatever the cause; a null
        // exception gets a fixed message.
        if (e != null) {
            postFailure(BaseOkHttpClient.ERROR_NO_NETWORK, "" + e.getMessage(), e);
        } else {
            postFailure(BaseOkHttpClient.ERROR_NO_NETWORK, "unknow error", e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The whole body is read into memory as one string before it is parsed.
            final String resultStr = response.body().string();
            try {
                if (response.code() != 204) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultStr);
                    } catch (JSONException ex) {
                        postFailure(BaseOkHttpClient.ERROR_JSON_ERROR, "JSON ERROR", ex);
                        return;
                    }
                    // optInt returns 0 when code is missing, so {"data":{...}} succeeds, while
                    // {"code":1001,"msg":"x"} calls onFail(1001, "x").
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");
                    if (code == 0) {
                        // optString gives an object or array as JSON text, and an empty string
                        // when data is absent.
                        String data = jsonObject.optString("data");
                        postSuccess(data);
                    } else {
                        postFailure(code, message, null);
                    }
                } else {
                    // A 204 still reaches onFail, with 204 as its code.
                    postFailure(response.code(), "response code is no 200", null);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                // Covers running out of memory while parsing. The failure is reported with the
                // HTTP status, and a garbage collection is then requested.
                postFailure(response.code(), "OutOfMemoryError", outOfMemoryError);
                System.gc();
            }
        } else {
            // Non-2xx responses pass the HTTP status and reason phrase to onFail.
            postFailure(response.code(), response.message(), null);
            response.close();
        }
    }


}
