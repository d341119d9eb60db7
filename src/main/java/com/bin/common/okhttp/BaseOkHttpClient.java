/*
 * Builds and sends API requests for subclasses. requestGet and requestPost first check that the
 * manager has an API host, then hand the work to the manager's cache executor. There the internal
 * methods check connectivity, put relative paths after the API host, add a fixed set of app and
 * device fields to the caller's JSON, and enqueue the call on the shared OkHttp client, as a query
 * string for GET or a form body for POST. Results return through an HttpResponseHandler bound to
 * the final URL and the caller's ProtocolCallback. Host, executor, handler and client all come
 * from the OkHttpClientManager singleton.
 */
package com.bin.common.okhttp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bin.common.utils.LogUtils;
import com.bin.common.utils.NetworkUtil;
import com.bin.common.utils.SystemUtils;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class BaseOkHttpClient {

    /**
     * Taken from the runtime class, so log lines name the subclass rather than this base class.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Codes passed to ProtocolCallback.onFail; the same int argument also carries server codes and
     * HTTP status codes from HttpResponseHandler.
     */
    public static final int ERROR_IGNORE = 0;
    public static final int ERROR_JSON_ERROR = 1;
    public static final int ERROR_NO_APIHOST = 2;
    public static final int ERROR_NO_NETWORK = 3;
    public static final int ERROR_404 = 404;
    private Context context;
    /**
     * Stays empty with the one-argument constructor, and is then sent as an empty appid.
     */
    private String applicationId = "";

    public BaseOkHttpClient(Context context) {
        this.context = context;
    }

    public BaseOkHttpClient(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
    }

    /**
     * 数据请求的类别
     */
    public enum Method {
        GET, POST, DELETE, PUT
    }

    /**
     * 判断网路连接情况
     *
     * @return
     */
    private boolean checkNetwork(final ProtocolCallback callback) {
        boolean state = true;
        // Returns false when there is no connection, which stops the internal request methods
        // before any request is built.
        if (!NetworkUtil.isNetworkConected(context)) {
            state = false;
            if (callback != null) {
                // Runs on the worker thread, so the error goes to the main thread like the other results.
                OkHttpClientManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkError();
                    }
                });
            }
        }
        return state;
    }

    /**
     * 检查API Host地址是否设置
     *
     * @param callback
     * @return
     */
    private boolean checkApiHost(ProtocolCallback callback) {
        boolean state = true;
        // Unlike checkNetwork, this calls onFail directly on whatever thread is running the check.
        if (TextUtils.isEmpty(OkHttpClientManager.getInstance().getApiHost())) {
            state = false;
            if (callback != null) {
                callback.onFail(ERROR_NO_APIHOST, "未设置API主机地址");
            }
        }
        return state;
    }

    /**
     * Returns null instead of throwing when the client was built with a null context; that null is
     * what SystemUtils then receives.
     */
    private Context getApplicationContext() {
        if (context != null)
            return context.getApplicationContext();
        else
            return null;
    }

    /**
     * 构建POST提交的数据
     *
     * @param requestBody
     * @return
     */
    private FormBody.Builder buildPostEntity(JSONObject requestBody) {
        // A null body becomes an empty object. A non-null body is changed in place, so the
        // caller's object keeps the added keys, and any caller keys with the same names are
        // overwritten.
        if (requestBody == null) requestBody = new JSONObject();
        try {
            // putOpt leaves out entries whose value is null.
            requestBody.putOpt("appid", applicationId);
            requestBody.putOpt("version", SystemUtils.getVersionCode(getApplicationContext()));
            requestBody.putOpt("versionName", SystemUtils.getVersionName(getApplicationContext()));
            requestBody.putOpt("device", SystemUtils.getDeviceId(getApplicationContext()));
            requestBody.putOpt("imei", SystemUtils.getDeviceIMSI(getApplicationContext()));
            requestBody.putOpt("deviceUniqueId", SystemUtils.getDeviceUniqueId(getApplicationContext()));
            requestBody.putOpt("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
            requestBody.putOpt("os", "android");
            // The value has the form time<current millis>version<version code> before it is
            // Base64-encoded, so it changes on every request.
            String ssid = "time" + System.currentTimeMillis() + "version" + SystemUtils.getVersionCode(context);
            ssid = Base64.encodeToString(ssid.getBytes(), Base64.DEFAULT);
            requestBody.putOpt("ssid", ssid);
        } catch (Exception e) {
            // If any call above throws, the fields after it are missing but those already added
            // stay, and the request is still sent.
            e.printStackTrace();
        }

        FormBody.Builder params = new FormBody.Builder();
        // Caller keys and the added keys both become form fields, in the JSONObject's iteration
        // order.
        Iterator<String> it = requestBody.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = requestBody.optString(key);
            // FormBody encodes each value itself, so the value goes in as it is.
            params.add(key, value);
        }
        return params;
    }

    /**
     * Adds the same app and device fields as buildPostEntity, with the same in-place change to the
     * caller's object, but returns them as a query string.
     */
    private String buildGetParams(JSONObject requestBody) {
        if (requestBody == null) requestBody = new JSONObject();
        try {
            requestBody.putOpt("appid", applicationId);
            requestBody.putOpt("version", SystemUtils.getVersionCode(getApplicationContext()));
            requestBody.putOpt("versionName", SystemUtils.getVersionName(getApplicationContext()));
            requestBody.putOpt("device", SystemUtils.getDeviceId(getApplicationContext()));
            requestBody.putOpt("imei", SystemUtils.getDeviceIMSI(getApplicationContext()));
            requestBody.putOpt("deviceUniqueId", SystemUtils.getDeviceUniqueId(getApplicationContext()));
            requestBody.putOpt("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
            requestBody.putOpt("os", "android");
            String ssid = "time" + System.currentTimeMillis() + "version" + SystemUtils.getVersionCode(context);
            ssid = Base64.encodeToString(ssid.getBytes(), Base64.DEFAULT);
            requestBody.putOpt("ssid", ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        Iterator<String> it = requestBody.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = requestBody.optString(key);
            // Each value is URL-encoded with URLEncoder before it goes into RequestParams.
            params.put(key, URLEncoder.encode(value));
        }
        return params.toString();
    }

    /**
     * API请求
     *
     * @param requestUrl  请求URL
     * @param requestBody 提交的数据
     * @param callback    回调
     */
    protected void requestGet(final String requestUrl, final JSONObject requestBody, final ProtocolCallback callback) {
        // Checking here, on the calling thread, makes a missing host fail before any task reaches
        // the executor. The worker checks again later.
        if (checkApiHost(callback)) {
            OkHttpClientManager.getInstance().getCacheExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    requestGetInternal(requestUrl, requestBody, callback);
                }
            });
        }
    }

    protected void requestPost(final String requestUrl, final JSONObject requestBody, final ProtocolCallback callback) {
        if (checkApiHost(callback)) {
            OkHttpClientManager.getInstance().getCacheExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    requestPostInternal(requestUrl, requestBody, callback);
                }
            });
        }
    }

    /**
     * Runs on the executor thread. It builds the full URL and enqueues the call, and the response
     * arrives asynchronously through the handler.
     */
    private void requestGetInternal(final String requestUrl, JSONObject requestBody, ProtocolCallback callback) {
        if (checkNetwork(callback) && checkApiHost(callback)) {
            String httpUrl = requestUrl;
            // Any URL starting with http (which includes https) is used as given; anything else is
            // treated as a path under the API host.
            if (!httpUrl.startsWith("http"))
                httpUrl = OkHttpClientManager.getInstance().getApiHost() + httpUrl;

            String params = buildGetParams(requestBody);
            // A path like list?page=2 gets the added fields after an ampersand; a path like
            // user/info gets them after a question mark.
            if (httpUrl.contains("?")) {
                httpUrl = httpUrl + "&" + params;
            } else {
                httpUrl = httpUrl + "?" + params;
            }
            LogUtils.i(TAG, "httpUrl=" + httpUrl);
            Request request = new Request.Builder().url(httpUrl).build();
            // The handler keeps the full URL, query included, for its timing log.
            HttpResponseHandler responseHandler = new HttpResponseHandler(httpUrl, callback);
            OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(responseHandler);
        }
    }

    private void requestPostInternal(final String requestUrl, JSONObject requestBody, ProtocolCallback callback) {
        if (checkNetwork(callback) && checkApiHost(callback)) {
            String httpUrl = requestUrl;
            if (!httpUrl.startsWith("http"))
                httpUrl = OkHttpClientManager.getInstance().getApiHost() + httpUrl;
            LogUtils.i(TAG, "httpUrl=" + httpUrl);
            // Unlike GET, the URL stays as resolved and all fields go in the form body.
            RequestBody postBody = buildPostEntity(requestBody).build();
            Request request = new Request.Builder().url(httpUrl).post(postBody).build();
            HttpResponseHandler responseHandler = new HttpResponseHandler(httpUrl, callback);
            OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(responseHandler);
        }
    }
}
