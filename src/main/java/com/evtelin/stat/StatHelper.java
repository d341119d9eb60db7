/*
 * Wraps the static statistics SDK in a lazily created singleton that holds the application context
 * and a StatSpecifyReportedInfo carrying the app key and install channel. Callers get the instance
 * with getInstance, call init, then use the tracking methods. Each tracking method first rewrites
 * the global StatConfig reporting settings through applyStatConfig, then hands the event, page or
 * user id to StatServiceImpl together with reportInfo. Event ids are made to start with
 * EVENT_PREFIX before they are reported.
 */
package com.evtelin.stat;

import android.app.Activity;
import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class StatHelper {

	// Named event prefix
	public static final String EVENT_PREFIX = "event_";

	// Events definition
	public static final int BASE_0 = 0;
	public static final int BASE_500 = 500;
	public static final int BASE_1000 = 1000;
	public static final int CODE_1000 = 1000;
	public static final int CODE_1001 = 1001;
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int CODE_17 = 17;
	public static final int CODE_18 = 18;
	public static final int CODE_19 = 19;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int CODE_23 = 23;
	public static final int CODE_24 = 24;
	public static final int CODE_25 = 25;
	public static final int CODE_26 = 26;
	public static final int CODE_27 = 27;
	public static final int CODE_28 = 28;
	public static final int CODE_29 = 29;
	public static final int CODE_30 = 30;
	public static final int CODE_31 = 31;
	public static final int CODE_32 = 32;
	public static final int CODE_33 = 33;
	public static final int CODE_500 = 500;
	public static final int CODE_501 = 501;
	public static final int CODE_502 = 502;
	public static final int CODE_503 = 503;
	public static final int CODE_504 = 504;
	public static final int CODE_507 = 507;
	public static final int CODE_508 = 508;

	/**
	 * Volatile, so the double-checked locking in getInstance never shows another thread a partly
	 * constructed helper.
	 */
	private static volatile StatHelper instance = null;
	private Context appContext = null;

	/**
	 * Passed to every StatServiceImpl call; it has no app key or channel until init sets them.
	 */
	private StatSpecifyReportedInfo reportInfo = new StatSpecifyReportedInfo();

	private StatHelper(Context ctx) {
		// Keeps only the application context, so passing an Activity does not leave that Activity
		// referenced by the singleton.
		appContext = ctx.getApplicationContext();
	}

	/**
	 * Calling init again overwrites the key and channel on the same reportInfo.
	 */
	public void init(String channel, String appKey) {
		reportInfo.setAppKey(appKey);
		reportInfo.setInstallChannel(channel);
		StatConfig.setEnableConcurrentProcess(true);
		StatConfig.setAutoExceptionCaught(false);
		StatService.setContext(appContext);
		applyStatConfig();
	}

	/**
	 * Only the first call's context is used; later calls return the same helper whatever context
	 * they pass. The second null check inside the lock stops two racing threads from each
	 * constructing one.
	 */
	public static StatHelper getInstance(Context ctx) {
		if (instance == null) {
			synchronized (StatHelper.class) {
				if (instance == null) {
					instance = new StatHelper(ctx);
				}
			}
		}

		return instance;
	}

	/*
	 * Page resume statistics
	 */
	public void trackResume(Activity page) {
		// StatConfig is global, and StatManager.applyStatConfig writes a different strategy into
		// it, so every tracking method here re-applies this helper's settings right before
		// reporting.
		applyStatConfig();
		StatServiceImpl.onResume(page, reportInfo);
	}

	/*
	 * Page pause statistics
	 */
	public void trackPause(Activity page) {
		applyStatConfig();
		StatServiceImpl.onPause(page, reportInfo);
	}

	/*
	 * Event track method
	 */
	public void trackEvent(String id /* Registered online event id */,
			Properties kv /* Information definition */) {
		String eventId = id;

		// Example: "login" becomes "event_login", while "event_login" is sent unchanged; a null id
		// throws NullPointerException here.
		if (!id.startsWith(EVENT_PREFIX)) {
			eventId = EVENT_PREFIX + id;
		}

		applyStatConfig();
		StatServiceImpl.trackCustomKVEvent(appContext, eventId, kv, reportInfo);
	}

	/*
	 * Simple event track method
	 */
	public void trackSimpleEvent(String id /* Registered online event id */,
			Properties kv /* Information definition */) {
		// Uses the same prefix rule and the same trackCustomKVEvent call as trackEvent.
		String eventId = id;

		if (!id.startsWith(EVENT_PREFIX)) {
			eventId = EVENT_PREFIX + id;
		}

		applyStatConfig();
		StatServiceImpl.trackCustomKVEvent(appContext, eventId, kv, reportInfo);
	}

	public void setDebugEnable(boolean is) {
		StatConfig.setDebugEnable(is);
	}

	private void applyStatConfig() {
		// Batch reporting with up to 10 events per batch and a 10-minute send period; these values
		// hold only until another class writes StatConfig again.
		StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
		StatConfig.setMaxBatchReportCount(10);
		StatConfig.setSendPeriodMinutes(10);
		StatConfig.setEnableSmartReporting(true);
	}

	/*
	 * Set login info
	 */
	public void setUserId(String uid) {
		applyStatConfig();
		// Stores the id in StatConfig and also reports it at once through reportQQ with this
		// helper's reportInfo.
		StatConfig.setCustomUserId(appContext, uid);
		StatServiceImpl.reportQQ(appContext, uid, reportInfo);
	}

	/*
	 * Duration event
	 */
	public void trackTimedEvent(String id /* Registered online event id */,
			Properties kv /* Information definition */,
			int intervalSeconds /* Duration of the event */) {
		String eventId = id;

		if (!id.startsWith(EVENT_PREFIX)) {
			eventId = EVENT_PREFIX + id;
		}

		applyStatConfig();
		// intervalSeconds goes to the SDK unchanged; the id follows the same prefix rule as
		// trackEvent.
		StatServiceImpl.trackCustomKVTimeIntervalEvent(appContext, eventId, kv,
				intervalSeconds, reportInfo);
	}

	/*
	 * Page begin statistics
	 */
	public void beginPage(String pageName) {
		applyStatConfig();
		StatServiceImpl.trackBeginPage(appContext, pageName, reportInfo);
	}

	/*
	 * Page end statistics
	 */
	public void endPage(String pageName) {
		applyStatConfig();
		StatServiceImpl.trackEndPage(appContext, pageName, reportInfo);
	}
}
