// Stand-in for the Tencent MTA SDK's StatReportStrategy: the send strategies the app chooses.
package com.tencent.stat;

public enum StatReportStrategy {
    BATCH, PERIOD
}
