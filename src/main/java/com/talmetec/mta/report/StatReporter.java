/*
 * Sets up the statistics library once per process, then reports page views, custom events, timed
 * events and user ids through it. init builds the singleton. Its constructor first starts
 * StatTracker with the same app key and channel, then fills reportInfo, enables hybrid WebView
 * tracking, applies the non-debug settings and registers activity lifecycle callbacks. Every
 * report method first re-applies a 5-minute periodic send strategy, then passes reportInfo so each
 * record carries the app key and channel.
 */
package com.talmetec.mta.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.util.Properties;

public class StatReporter {
    private static StatReporter instance;
    
    // 上报的标识：请从MTA 系统上获取，需要上报到自己的账号下
    private String appId = "YOUR_MTA_APP_ID";
    // 上报的账户:   请从MTA 系统上创建
    private String appKey = "YOUR_MTA_APP_KEY";
    
    private Context appContext;
    private StatSpecifyReportedInfo reportInfo = new StatSpecifyReportedInfo();
    private String channel;
    
    /**
     * Order matters here: channel is assigned before configureDebugMode reads it, and
     * StatTracker.start runs before configureDebugMode, so the automatic exception capture
     * switched on there replaces the off setting that start applies.
     */
    private StatReporter(Application application, String channel) {
        appContext = application.getApplicationContext();
        this.channel = channel;
        
        // Passes the application context, so StatTracker keeps no Activity; if StatTracker was
        // already created, the context it was first built with stays.
        StatTracker.getInstance(appContext).start(channel, this.appKey);
        
        // MTA
        reportInfo = new StatSpecifyReportedInfo();
        // reportInfo goes into every report call below, so these two values tag every record sent
        // through this class.
        reportInfo.setAppKey(this.appKey);
        reportInfo.setInstallChannel(channel);
        StatConfig.setEnableConcurrentProcess(true);
        StatisticsDataAPI.instance(application);
        StatService.setContext(application);
        
        //init mta webview=====
        StatConfig.setTLinkStatus(true);
        StatHybridHandler.init(application);
        //init mta webview=====
      
        this.configureDebugMode(false);
        StatService.registerActivityLifecycleCallbacks(application);
        SdkBootstrap.init(application);
    }
    
    /**
     * Only the first call builds the instance; later calls, even with another channel or
     * application, are ignored.
     */
    public static void init(Application application, String channel) {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter(application, channel);
                }
            }
        }
    }

    /**
     * Returns null until init has run, so init must come before any report method is reached
     * through this getter.
     */
    public static StatReporter getInstance() {
        return instance;
    }
    
    /**
     * The constructor calls this with false, so the else branch is the one applied there: no debug
     * output, automatic exception capture, and batch sending of at most 10 records per send.
     */
    private void configureDebugMode(boolean isDebugMode) {
        if (isDebugMode) {
            // 上报时是否开启debug模式
            StatConfig.setDebugEnable(isDebugMode); 
            // 关闭智能上报
            StatConfig.setEnableSmartReporting(false);
            // 调试模式下忽略未捕获的异常
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                } 
            }); 
            StatConfig.setStatSendStrategy(StatReportStrategy.BATCH); 
            // 是否按顺序上报
            StatConfig.setReportEventsByOrder(false); 
            // 缓存在内存中的事件个数
            StatConfig.setNumEventsCachedInMemory(30);
            StatConfig.setFlushDBSpaceMS(10000L);
            StatService.flushDataToDB(appContext);
            StatConfig.setEnableSmartReporting(false); 
            StatConfig.setSendPeriodMinutes(1); 
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD); 
        } else {
            StatConfig.setDebugEnable(false); 
            StatConfig.setAutoExceptionCaught(true); 
            StatConfig.setStatSendStrategy(StatReportStrategy.BATCH); 
            
            int maxReportCount = 10;  //设置每次发送的最大消息条数
            StatConfig.setMaxBatchReportCount(maxReportCount); 
        }
        
       
        // Reads the channel field, which the constructor sets before calling this method.
        StatConfig.setInstallChannel(channel);
        // 开启Java Crash和Native Crash监控
        StatCrashReporter.getStatCrashReporter(appContext).setJavaCrashHandlerStatus(true);
        StatCrashReporter.getStatCrashReporter(appContext).setJniNativeCrashStatus(true);
        // The callback only writes crash details to the debug log under the tag Test.
        StatCrashReporter.getStatCrashReporter(appContext).addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String tombstoneMsg) {
                Log.d("Test", "Native crash happened, tombstone message:" + tombstoneMsg);
            } 

            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                Log.d("Test", "Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
            } 
        }); 
    }
    
    /**
     * Like every report method here, first re-applies this class's send strategy, since
     * StatTracker sets a different one through the same static StatConfig calls.
     */
    public void onActivityResume(Activity activity) {
        this.applyReportStrategy();
        StatServiceImpl.onResume(activity, this.reportInfo);
    }
    
    public void onActivityPause(Activity activity) {
        this.applyReportStrategy();
        StatServiceImpl.onPause(activity, this.reportInfo);
    }
    
    /**
     * Unlike StatTracker.trackEvent, eventId is sent as given, with no event_ prefix added.
     */
    public void trackEvent(String eventId, Properties keyvalues) {
        this.applyReportStrategy();
        StatServiceImpl.trackCustomKVEvent(appContext, eventId, keyvalues, this.reportInfo);
    }
    
    /**
     * Changes only the debug flag; the send strategy stays as last applied.
     */
    public void setDebugMode(boolean enableDebug) {
        // 上报时是否开启debug模式
        StatConfig.setDebugEnable(enableDebug);
    }
    
    /**
     * Periodic sending every 5 minutes with smart reporting on; this replaces the batch strategy
     * configureDebugMode set in the constructor and the 10-minute batch strategy StatTracker
     * applies.
     */
    private void applyReportStrategy() {
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD); 
        StatConfig.setSendPeriodMinutes(5); 
        StatConfig.setEnableSmartReporting(true); 

    }
    
    /**
     * Stores the id as the custom user id and also reports it through reportQQ, both against the
     * application context.
     */
    public void reportUserId(String userId) {
        this.applyReportStrategy();
        StatConfig.setCustomUserId(this.appContext, userId);
        StatServiceImpl.reportQQ(this.appContext, userId, this.reportInfo);
    }
    
    /**
     * timeSecs is passed through unchanged, and the event id gets no prefix.
     */
    public void trackTimedEvent(String eventId, Properties keyvalues, int timeSecs) {
        this.applyReportStrategy();
        StatServiceImpl.trackCustomKVTimeIntervalEvent(this.appContext, eventId, keyvalues, timeSecs, this.reportInfo);
    }
    
    public void beginPage(String pageName) {
        this.applyReportStrategy();
        StatServiceImpl.trackBeginPage(this.appContext, pageName, this.reportInfo);
    }
    
    public void endPage(String pageName) {
        this.applyReportStrategy();
        StatServiceImpl.trackEndPage(this.appContext, pageName, this.reportInfo);
    }
}
