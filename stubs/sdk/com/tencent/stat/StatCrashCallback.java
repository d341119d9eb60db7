// Stand-in for the Tencent MTA SDK's StatCrashCallback: the crash listener the app registers.
package com.tencent.stat;

public interface StatCrashCallback {
    void onJniNativeCrash(String tombstoneMsg);

    void onJavaCrash(Thread thread, Throwable throwable);
}
