// Stand-in for the Tencent MTA SDK's StatServiceImpl: each report is kept in an in-memory list
// (read back with getReports) and logged; nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatServiceImpl {
    private static final String TAG = "StatServiceImpl";
    private static final List<Report> reports = new ArrayList<>();

    /** One report. kind is the name of the method that made it; eventId is the event id, the page
     *  name, the activity's class name (onResume/onPause) or the user id (reportQQ). */
    public static class Report {
        public final String kind;
        public final String eventId;
        public final Properties properties;
        public final String appKey;
        public final String channel;

        Report(String kind, String eventId, Properties properties, StatSpecifyReportedInfo info) {
            this.kind = kind;
            this.eventId = eventId;
            this.properties = properties;
            this.appKey = info != null ? info.getAppKey() : null;
            this.channel = info != null ? info.getInstallChannel() : null;
        }

        @Override
        public String toString() {
            return kind + " " + eventId + " " + properties + " appKey=" + appKey + " channel=" + channel;
        }
    }

    /** A copy of the reports kept so far, oldest first. */
    public static synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    public static synchronized void clearReports() {
        reports.clear();
    }

    private static synchronized void keep(String kind, String eventId, Properties properties, StatSpecifyReportedInfo info) {
        Properties copy = null;
        if (properties != null) {
            copy = new Properties();
            copy.putAll(properties);
        }
        Report report = new Report(kind, eventId, copy, info);
        reports.add(report);
        Log.i(TAG, report.toString());
    }

    public static void onResume(Context context, StatSpecifyReportedInfo info) {
        keep("onResume", context.getClass().getName(), null, info);
    }

    public static void onPause(Context context, StatSpecifyReportedInfo info) {
        keep("onPause", context.getClass().getName(), null, info);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties, StatSpecifyReportedInfo info) {
        keep("trackCustomKVEvent", eventId, properties, info);
    }

    public static void trackCustomEvent(Context context, String eventId, StatSpecifyReportedInfo info, String... args) {
        keep("trackCustomEvent", eventId, null, info);
    }

    public static void reportQQ(Context context, String qq, StatSpecifyReportedInfo info) {
        keep("reportQQ", qq, null, info);
    }

    public static void trackCustomKVTimeIntervalEvent(Context context, String eventId, Properties properties, int intervalSeconds, StatSpecifyReportedInfo info) {
        keep("trackCustomKVTimeIntervalEvent", eventId, properties, info);
    }

    public static void trackBeginPage(Context context, String pageName, StatSpecifyReportedInfo info) {
        keep("trackBeginPage", pageName, null, info);
    }

    public static void trackEndPage(Context context, String pageName, StatSpecifyReportedInfo info) {
        keep("trackEndPage", pageName, null, info);
    }
}
