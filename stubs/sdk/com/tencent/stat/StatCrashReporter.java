// Stand-in for the Tencent MTA SDK's StatCrashReporter: keeps the switches and callbacks; installs no handler.
package com.tencent.stat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatCrashReporter {
    private static final StatCrashReporter instance = new StatCrashReporter();
    private final List<StatCrashCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean javaCrashHandlerStatus;
    private boolean jniNativeCrashStatus;

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean status) {
        javaCrashHandlerStatus = status;
    }

    public void setJniNativeCrashStatus(boolean status) {
        jniNativeCrashStatus = status;
    }

    public void addCrashCallback(StatCrashCallback callback) {
        callbacks.add(callback);
    }
}
