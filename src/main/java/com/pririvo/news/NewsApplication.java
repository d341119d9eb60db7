/*
 * Process start-up runs in a fixed order: global state first, then statistics, then the API host
 * is chosen before any request is made, and finally the config and hot-word fetches are started
 * asynchronously.
 */
package com.pririvo.news;

import android.app.Application;
import android.text.TextUtils;

import com.bin.common.okhttp.OkHttpClientManager;
import com.bin.common.okhttp.ProtocolResponse;
import com.pririvo.news.image.AppProtocol;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.ConfigModel;
import com.talmetec.mta.report.StatReporter;

import roboguice.RoboGuice;

/**
 * 程序入口：初始化全局状态、统计、服务器地址，并加载配置和热词
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NewsAppState.init(this);
        // Set before any activity asks RoboGuice for an injector.
        RoboGuice.setUseAnnotationDatabases(false);
        StatReporter.init(this, AppConfig.channel);
        // 系统属性news.host（如 http://127.0.0.1:9000）指向本机的服务器
        String host = System.getProperty("news.host");
        if (!TextUtils.isEmpty(host)) {
            UrlConfig.primaryHost = host;
            UrlConfig.backupHost = host;
        }
        // The host override has to come before randomizeHost, which picks between the two hosts;
        // the HTTP client then resolves relative request paths against the chosen base URL.
        UrlConfig.randomizeHost();
        OkHttpClientManager.getInstance().setApiHost(UrlConfig.currentBaseUrl);
        new AppProtocol(this).getAppConfig(new ProtocolResponse<ConfigModel>() {
            @Override
            public void success(ConfigModel data, long time) {
                NewsAppState.config = data;
            }

            @Override
            public void fail(int errno, String msg) {
            }
        });
        NewsAppState.loadHotWords();
    }
}
