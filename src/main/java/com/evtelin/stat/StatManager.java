/*
 * Sets up the statistics SDK once for the whole app, then exposes tracking methods that send
 * through StatServiceImpl with this manager's reportInfo. The constructor runs only through the
 * static init. It initializes StatHelper first, then the SDK context and hybrid handler, then
 * crash reporting via configure and the activity lifecycle callbacks, and finally SdkBootstrap.
 * Because StatConfig is static, later writes win: configure turns automatic exception catching
 * back on after StatHelper.init turned it off, and each tracking call re-applies a 5-minute
 * periodic strategy.
 */
package com.evtelin.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.talmetec.mta.report.SdkBootstrap;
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

public class StatManager {
	private Context appContext;
	private String channel;
	private String appId = "YOUR_MTA_APP_ID";
	private String appKey = "YOUR_MTA_APP_KEY";
	private static StatManager instance;
	private StatSpecifyReportedInfo reportInfo = new StatSpecifyReportedInfo();

	private StatManager(Application application, String channel) {
		appContext = application.getApplicationContext();
		this.channel = channel;
		// Runs before this class's own StatConfig writes, so the settings below override those
		// made by StatHelper.init.
		StatHelper.getInstance(appContext).init(channel, appKey);
		reportInfo = new StatSpecifyReportedInfo();
		reportInfo.setAppKey(appKey);
		reportInfo.setInstallChannel(channel);
		StatConfig.setEnableConcurrentProcess(true);
		StatisticsDataAPI.instance(application);
		StatService.setContext(application);
		StatConfig.setTLinkStatus(true);
		StatHybridHandler.init(application);
		configure(false);
		StatService.registerActivityLifecycleCallbacks(application);
		SdkBootstrap.init(application);
	}

	public static void init(Application application, String channel) {
		if (instance == null) {
			synchronized (StatManager.class) {
				if (instance == null) {
					instance = new StatManager(application, channel);
				}
			}
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static StatManager getInstance() {
		return instance;
	}

	/**
	 * The only call in this class passes false. In the debug branch the send strategy is written
	 * twice and the last write wins, leaving periodic sending every minute with smart reporting
	 * off.
	 */
	private void configure(boolean debugMode) {
		if (debugMode) {
			StatConfig.setDebugEnable(true);
			StatConfig.setEnableSmartReporting(false);
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
				}
			});
			StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
			StatConfig.setReportEventsByOrder(false);
			StatConfig.setNumEventsCachedInMemory(30);
			StatConfig.setFlushDBSpaceMS(10 * 1000);
			StatService.flushDataToDB(appContext);
			StatConfig.setEnableSmartReporting(false);
			StatConfig.setSendPeriodMinutes(1);
			StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		} else {
			StatConfig.setDebugEnable(false);
			StatConfig.setAutoExceptionCaught(true);
			StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
			StatConfig.setMaxBatchReportCount(10);
		}
		// Both branches end here: the channel is set globally, and Java and native crash reporting
		// are enabled with a callback that only logs each crash under the tag "Test".
		StatConfig.setInstallChannel(channel);
		StatCrashReporter.getStatCrashReporter(appContext)
				.setJavaCrashHandlerStatus(true);
		StatCrashReporter.getStatCrashReporter(appContext)
				.setJniNativeCrashStatus(true);
		StatCrashReporter.getStatCrashReporter(appContext).addCrashCallback(
				new StatCrashCallback() {
					@Override
					public void onJniNativeCrash(String tombstoneMsg) {
						Log.d("Test", "Native crash happened, tombstone message:"
								+ tombstoneMsg);
					}

					@Override
					public void onJavaCrash(Thread t, Throwable throwable) {
						Log.d("Test",
								"Java crash happened, thread: " + t
										+ ",Throwable:" + throwable.toString());
					}
				});
	}

	public void trackResume(Activity page) {
		applyStatConfig();
		StatServiceImpl.onResume(page, reportInfo);
	}

	public void trackPause(Activity page) {
		applyStatConfig();
		StatServiceImpl.onPause(page, reportInfo);
	}

	/**
	 * Unlike StatHelper.trackEvent, the id is sent as given, with no EVENT_PREFIX added.
	 */
	public void trackEvent(String eventId, Properties kv) {
		applyStatConfig();
		StatServiceImpl.trackCustomKVEvent(appContext, eventId, kv, reportInfo);
	}

	public void setDebugEnable(boolean is) {
		StatConfig.setDebugEnable(is);
	}

	private void applyStatConfig() {
		// Overrides the batch strategy from configure on the first tracking call, and also
		// StatHelper's batch settings whenever this manager tracks after it.
		StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		StatConfig.setSendPeriodMinutes(5);
		StatConfig.setEnableSmartReporting(true);
	}

	public void setUserId(String uid) {
		applyStatConfig();
		StatConfig.setCustomUserId(appContext, uid);
		StatServiceImpl.reportQQ(appContext, uid, reportInfo);
	}

	public void trackTimedEvent(String eventId, Properties kv, int intervalSeconds) {
		applyStatConfig();
		StatServiceImpl.trackCustomKVTimeIntervalEvent(appContext, eventId, kv,
				intervalSeconds, reportInfo);
	}

	public void beginPage(String pageName) {
		applyStatConfig();
		StatServiceImpl.trackBeginPage(appContext, pageName, reportInfo);
	}

	public void endPage(String pageName) {
		applyStatConfig();
		StatServiceImpl.trackEndPage(appContext, pageName, reportInfo);
	}
}
