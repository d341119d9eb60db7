/*
 * Singleton wrapper over the statistics library that tags each report with an app key and channel
 * and keeps a 10-minute batch send strategy. StatReporter's constructor calls start once. start
 * fills reportInfo and sets the library context, and the report methods rely on that having
 * happened. Custom event ids get an event_ prefix before sending. Before each report,
 * applyReportStrategy re-sets the batch settings, because StatReporter switches the same static
 * StatConfig to periodic sending.
 */
package com.talmetec.mta.report;

import android.app.Activity;
import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class StatTracker {
	private Context context = null;
	private StatSpecifyReportedInfo reportInfo = new StatSpecifyReportedInfo();
	
	/**
	 * Keeps only the application context, so an Activity passed to getInstance is not held.
	 */
	private StatTracker(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Must run before the report methods so reportInfo carries the app key and channel. It turns
	 * automatic exception capture off, and StatReporter's constructor turns it back on afterward.
	 */
	public void start(String channel, String appKey) {
		this.reportInfo.setAppKey(appKey);
		this.reportInfo.setInstallChannel(channel);
		StatConfig.setEnableConcurrentProcess(true);
        StatConfig.setAutoExceptionCaught(false);
        StatService.setContext(this.context);
        this.applyReportStrategy();
	}
	
	private static volatile StatTracker instance = null;
	/**
	 * Double-checked creation on the volatile field; only the first caller's context is used, and
	 * later contexts are ignored.
	 */
	public static StatTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (StatTracker.class) {
				if (instance == null) {
					instance = new StatTracker(context);
				}
			}
		}
		
		return instance;
	}
	
	public void onActivityResume(Activity activity) {
		this.applyReportStrategy();
		StatServiceImpl.onResume(activity, this.reportInfo);
	}
	
	public void onActivityPause(Activity activity) {
		this.applyReportStrategy();
		StatServiceImpl.onPause(activity, this.reportInfo);
	}
	
	public void trackEvent(String eventId, Properties keyvalues) {
		// Adds the prefix only when it is missing: signup becomes event_signup, while event_signup
		// stays as it is; a null eventId throws NullPointerException here.
		eventId = eventId.startsWith(EVENT_PREFIX) ? eventId : EVENT_PREFIX + eventId;
		this.applyReportStrategy();
		StatServiceImpl.trackCustomKVEvent(this.context, eventId, keyvalues, this.reportInfo);
	}
	
	/**
	 * Identical to trackEvent, including the prefix rule.
	 */
	public void trackCustomEvent(String eventId, Properties keyvalues) {
		eventId = eventId.startsWith(EVENT_PREFIX) ? eventId : EVENT_PREFIX + eventId;
		this.applyReportStrategy();
		StatServiceImpl.trackCustomKVEvent(this.context, eventId, keyvalues, this.reportInfo);
	}
	
	/**
	 * Only the debug flag changes; the send strategy stays as last applied.
	 */
	public void setDebugMode(boolean enableDebug) {
		// 上报时是否开启debug模式
		StatConfig.setDebugEnable(enableDebug);
	}
	
	/**
	 * Batch sending, at most 10 records per send, a period of 600 / 60 = 10 minutes, smart
	 * reporting on. Re-applied before each report because StatReporter sets a 5-minute periodic
	 * strategy through the same static StatConfig.
	 */
	private void applyReportStrategy() {
		StatConfig.setStatSendStrategy(StatReportStrategy.BATCH); 
		int intervalSecs = 600; // 有满足条件时间段（秒）
		int maxReportCount = 10;  //每次发送的最大消息条数
		StatConfig.setMaxBatchReportCount(maxReportCount);
		StatConfig.setSendPeriodMinutes(intervalSecs / 60); 
		StatConfig.setEnableSmartReporting(true); 
	}
	
	/**
	 * Same user-id reporting as StatReporter.reportUserId, tagged with this class's reportInfo.
	 */
	public void reportUserId(String userId) {
		this.applyReportStrategy();
		StatConfig.setCustomUserId(this.context, userId);
        StatServiceImpl.reportQQ(this.context, userId, this.reportInfo);
	}
	
	public void trackTimedEvent(String eventId, Properties keyvalues, int timeSecs) {
		// Same prefix rule as trackEvent; timeSecs is passed on unchanged.
		eventId = eventId.startsWith(EVENT_PREFIX) ? eventId : EVENT_PREFIX + eventId;
		this.applyReportStrategy();
		StatServiceImpl.trackCustomKVTimeIntervalEvent(this.context, eventId, keyvalues, timeSecs, this.reportInfo);
	}
	
	/**
	 * Page names are sent without the event_ prefix.
	 */
	public void beginPage(String pageName) {
		this.applyReportStrategy();
		StatServiceImpl.trackBeginPage(this.context, pageName, this.reportInfo);
	}
	
	public void endPage(String pageName) {
		this.applyReportStrategy();
		StatServiceImpl.trackEndPage(this.context, pageName, this.reportInfo);
	}
	
	
	/**
	 * Prefix that trackEvent, trackCustomEvent and trackTimedEvent add to event ids lacking it.
	 */
	public static final String EVENT_PREFIX = "event_";
	
	public static final int SEND_TYPE_0    = 0;
	public static final int SEND_TYPE_500  = 500;
	public static final int SEND_TYPE_1000 = 1000;
	/**
	 * SEND_TYPE_1000 and SEND_TYPE_1000_ALT share the value 1000, so an int comparison cannot tell
	 * them apart, and both cannot be case labels in one switch.
	 */
	public static final int SEND_TYPE_1000_ALT = 1000;
	public static final int SEND_TYPE_1001 = 1001;
	
	/**
	 * STAT_CODE_500 equals SEND_TYPE_500, so the two groups overlap at 500.
	 */
	public static final int STAT_CODE_500 = 500;
	public static final int STAT_CODE_501 = 501;
	public static final int STAT_CODE_502 = 502;
	public static final int STAT_CODE_503 = 503;
	public static final int STAT_CODE_504 = 504;
	public static final int STAT_CODE_507 = 507;
	public static final int STAT_CODE_508 = 508;
	
	public static final int STAT_CODE_20 = 20;
	public static final int STAT_CODE_21 = 21;
	public static final int STAT_CODE_22 = 22;
	public static final int STAT_CODE_23 = 23;
	public static final int STAT_CODE_24 = 24;
	public static final int STAT_CODE_25 = 25;
	public static final int STAT_CODE_26 = 26;
	public static final int STAT_CODE_27 = 27;
	public static final int STAT_CODE_28 = 28;
	public static final int STAT_CODE_29 = 29;
	public static final int STAT_CODE_30 = 30;
	public static final int STAT_CODE_31 = 31;
	public static final int STAT_CODE_32 = 32;
	public static final int STAT_CODE_33 = 33;
		
	public static final int STAT_CODE_0 = 0;
	public static final int STAT_CODE_1 = 1;
	public static final int STAT_CODE_2 = 2;
	public static final int STAT_CODE_3 = 3;
	public static final int STAT_CODE_4 = 4;
	public static final int STAT_CODE_5 = 5;
	public static final int STAT_CODE_6 = 6;
	public static final int STAT_CODE_7 = 7;
	public static final int STAT_CODE_8 = 8;
	public static final int STAT_CODE_9 = 9;
	public static final int STAT_CODE_10 = 10;
	public static final int STAT_CODE_11 = 11;
	public static final int STAT_CODE_12 = 12;
	public static final int STAT_CODE_13 = 13;
	public static final int STAT_CODE_14 = 14;
	public static final int STAT_CODE_15 = 15;
	public static final int STAT_CODE_16 = 16;
	public static final int STAT_CODE_17 = 17;
	public static final int STAT_CODE_18 = 18;
	public static final int STAT_CODE_19 = 19;
}
