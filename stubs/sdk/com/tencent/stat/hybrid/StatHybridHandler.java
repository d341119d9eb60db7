// Stand-in for the Tencent MTA SDK's StatHybridHandler: the web view hook, which does nothing here.
package com.tencent.stat.hybrid;

import android.content.Context;

public class StatHybridHandler {
    public static void init(Context context) {
    }
}
