// Stand-in for the Tencent MTA SDK's StatConfig: the static settings the app sets, kept in memory; nothing is sent.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    private static boolean enableConcurrentProcess;
    private static boolean tLinkStatus;
    private static boolean debugEnable;
    private static boolean enableSmartReporting;
    private static boolean reportEventsByOrder;
    private static boolean autoExceptionCaught;
    private static StatReportStrategy statSendStrategy;
    private static int numEventsCachedInMemory;
    private static long flushDBSpaceMS;
    private static int sendPeriodMinutes;
    private static int maxBatchReportCount;
    private static String installChannel;
    private static String customUserId;

    public static void setEnableConcurrentProcess(boolean enable) { enableConcurrentProcess = enable; }
    public static void setTLinkStatus(boolean status) { tLinkStatus = status; }
    public static void setDebugEnable(boolean enable) { debugEnable = enable; }
    public static void setEnableSmartReporting(boolean enable) { enableSmartReporting = enable; }
    public static void setReportEventsByOrder(boolean byOrder) { reportEventsByOrder = byOrder; }
    public static void setAutoExceptionCaught(boolean caught) { autoExceptionCaught = caught; }
    public static void setStatSendStrategy(StatReportStrategy strategy) { statSendStrategy = strategy; }
    public static void setNumEventsCachedInMemory(int count) { numEventsCachedInMemory = count; }
    public static void setFlushDBSpaceMS(long ms) { flushDBSpaceMS = ms; }
    public static void setSendPeriodMinutes(int minutes) { sendPeriodMinutes = minutes; }
    public static void setMaxBatchReportCount(int count) { maxBatchReportCount = count; }
    public static void setInstallChannel(String channel) { installChannel = channel; }
    public static void setCustomUserId(Context context, String userId) { customUserId = userId; }

    public static StatReportStrategy getStatSendStrategy() { return statSendStrategy; }
    public static int getSendPeriodMinutes() { return sendPeriodMinutes; }
    public static String getInstallChannel() { return installChannel; }
    public static String getCustomUserId() { return customUserId; }
}
