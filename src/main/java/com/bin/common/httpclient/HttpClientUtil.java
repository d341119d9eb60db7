/*
 * Static wrappers that send POST and GET requests through two shared loopj clients. Requests on
 * the async client return at once and report to the callback later. Requests on the SyncHttpClient
 * block the calling thread until the callback has run. Both clients are static, so their settings
 * are shared by all callers. String parameters such as "a=1&b=2" are split on both & and = into
 * the list a, 1, b, 2, which is read as alternating keys and values.
 */
package com.bin.common.httpclient;

import android.content.Context;

import com.bin.common.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * <p>
 * <strong> http功能封装类</strong>
 * </p>
 * <p/>
 * <p>
 * (对网络请求封装功能封装)
 * </p>
 */
public class HttpClientUtil {
    static final String TAG = "HttpClientUtil";

    /**
     * Requests made here return at once and report to the callback later.
     */
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Requests made here run on the calling thread, so they should not be made from the main
     * thread.
     */
    private static AsyncHttpClient syncHttpClient = new SyncHttpClient();


    public static void post(String url, String params, AsyncHttpResponseHandler callback) {
        LogUtils.d(TAG, "[POST]->url:" + url + " params:" + params);
        // The split limit of -1 keeps trailing empty strings, so "a=1&b=" yields a, 1, b and an
        // empty value. A key or value that itself holds & or = shifts the key/value pairing.
        RequestParams para = new RequestParams((Object[]) params.split("[&=]", -1));
        post(url, para, callback);
    }

    public static void post(String url, Map<String, String> params,
                            AsyncHttpResponseHandler callback) {
        RequestParams para = new RequestParams(params);
        post(url, para, callback);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler callback) {
        LogUtils.d(TAG, "[POST]->url:" + url + " params:" + params);
        asyncHttpClient.post(url, params, callback);
    }

    public static void post(Context context, String url, HttpEntity entity,
                            String contentType, AsyncHttpResponseHandler callback) {
        asyncHttpClient.post(context, url, entity, contentType, callback);
    }

    /**
     * Unlike the post methods, nothing is logged.
     */
    public static void get(String url, AsyncHttpResponseHandler callback) {
        asyncHttpClient.get(url, callback);
    }

    /**
     * Synchronous post.
     */
    public static void syncPost(String url, String params, AsyncHttpResponseHandler callback) {
        // Splits the string into alternating keys and values in the same way as post.
        RequestParams para = new RequestParams((Object[]) params.split("[&=]", -1));
        syncPost(url, para, callback);
    }

    /**
     * Synchronous post.
     */
    public static void syncPost(String url, Map<String, String> params, AsyncHttpResponseHandler callback) {
        RequestParams para = new RequestParams(params);
        syncPost(url, para, callback);
    }

    /**
     * Synchronous post.
     */
    public static void syncPost(String url, RequestParams params, AsyncHttpResponseHandler callback) {
        syncHttpClient.post(url, params, callback);
    }

    /**
     * Synchronous post.
     */
    public static void syncPost(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler callback) {
        syncHttpClient.post(context, url, entity, contentType, callback);
    }

    /**
     * Synchronous post. The given headers are sent with this request only.
     */
    public static void syncPost(Context context, String url, HttpEntity entity, Header[] headers, String contentType, AsyncHttpResponseHandler callback) {
        // Passed with the request, not stored on the shared sync client, so later sync requests
        // of other callers do not carry them.
        syncHttpClient.post(context, url, headers, entity, contentType, callback);
    }

    /**
     * Synchronous get.
     */
    public static void syncGet(String url, AsyncHttpResponseHandler callback) {
        syncHttpClient.get(url, callback);
    }

    public static void asyncGet(String url, RequestParams params, AsyncHttpResponseHandler callback){
        // The params are sent as the query of the GET request.
        asyncHttpClient.get(url, params, callback);
    }
}
