// Stand-in for the Tencent MTA SDK's StatSpecifyReportedInfo: the app key and channel a report goes under.
package com.tencent.stat;

public class StatSpecifyReportedInfo {
    private String appKey;
    private String installChannel;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public String getInstallChannel() {
        return installChannel;
    }
}
