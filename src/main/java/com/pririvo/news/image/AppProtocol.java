/*
 * Fetches the server status configuration and hands it to the caller as a ConfigModel.
 * getAppConfig issues a GET on UrlConfig.serverStatusPath with no parameters through
 * BaseOkHttpClient and maps the three transport outcomes onto the ProtocolResponse: a parsed
 * model, a network error, or the server's own code and message.
 */
package com.pririvo.news.image;

import android.content.Context;

import com.bin.common.okhttp.BaseOkHttpClient;
import com.bin.common.okhttp.ProtocolCallback;
import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.JsonUtils;
import com.bin.common.utils.LogUtils;
import com.pririvo.news.AppConfig;
import com.pririvo.news.model.ConfigModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AppProtocol extends BaseOkHttpClient {
    public AppProtocol(Context mContext) {
        super(mContext, AppConfig.packageName);
    }

    public void getAppConfig(final ProtocolResponse<ConfigModel> callback) {
        requestGet(UrlConfig.serverStatusPath, null, new ProtocolCallback() {
            @Override
            public void onSuccess(String responseString) {
                LogUtils.i("AppProtocol", "onSuccess ->" + responseString+";callback="+callback);
                // With a null callback the request still runs and its outcome is only logged.
                if (callback != null) {
                    ConfigModel model = null;
                    try {
                        // Parsing into JSONObject first rejects a body that is not a JSON object,
                        // such as an array or plain text, before JsonUtils maps it.
                        JSONObject root = new JSONObject(responseString);
                        model = JsonUtils.parse(root.toString(),ConfigModel.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.fail(ERROR_JSON_ERROR, "JSON 解析出错！");
                        // The return keeps success from also being called after fail.
                        return;
                    }
                    // The cache time passed on is always 0 here.
                    callback.success(model, 0L);
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils.i("AppProtocol", "onNetworkError");
                if (callback != null) {
                    callback.fail(ERROR_NO_NETWORK, "onNetworkError");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtils.i("AppProtocol", "onFail errorCode:" + errorCode + "; errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.fail(errorCode, errorMessage);
                }
            }
        });
    }

}
