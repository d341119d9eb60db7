/*
 * Provides one lazily created, process-wide holder for an OkHttpClient with fixed timeouts, a
 * cached thread pool for background work and a Handler bound to the main looper, so callers can
 * run requests off the UI thread and post results back to it. getInstance creates the holder on
 * first use and later calls return the same object, whose client, pool and handler stay fixed,
 * while the API host can be replaced at any time through setApiHost.
 */
package com.bin.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds one shared OkHttpClient, a cached thread pool, a Handler on the main looper and an API
 * host string.
 */
public class OkHttpClientManager {

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile OkHttpClientManager mOkHttpClientManager;

    private Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;
    private ExecutorService cacheExecutor = Executors.newCachedThreadPool();
    private String apiHost = "";

    /**
     * Public, so code that calls new instead of getInstance gets its own client, pool and handler;
     * reads may take up to 300 seconds, while connecting gives up after 5.
     */
    public OkHttpClientManager() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        cacheExecutor = Executors.newCachedThreadPool();
        handler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClientManager getInstance() {
        if (mOkHttpClientManager == null) {
            synchronized (OkHttpClientManager.class) {
                if (mOkHttpClientManager == null) {
                    mOkHttpClientManager = new OkHttpClientManager();
                }
            }
        }
        return mOkHttpClientManager;
    }

    /**
     * Stores the value as given, null included; getApiHost returns whatever was set last.
     */
    public void setApiHost(String apiHost){
        this.apiHost = apiHost;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ExecutorService getCacheExecutor() {
        return cacheExecutor;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getApiHost() {
        return apiHost;
    }

    public static final class Builder {
        private String address;
        private int port;
        private int scenes;
        private long uid;
        private String token;

        public Builder address(String val) {
            this.address = val;
            return this;
        }

        public Builder port(int val) {
            this.port = val;
            return this;
        }

        public Builder scenes(int val) {
            this.scenes = val;
            return this;
        }

        public Builder uid(long val) {
            this.uid = val;
            return this;
        }

        public Builder token(String val) {
            this.token = val;
            return this;
        }

    }
}
