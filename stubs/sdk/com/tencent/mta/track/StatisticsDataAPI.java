// Stand-in for the Tencent MTA SDK's StatisticsDataAPI: one instance, which tracks nothing itself.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI instance = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return instance;
    }
}
