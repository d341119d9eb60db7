// Stand-in for the Umeng share SDK's WXCallbackActivity: the WeChat entry screen, which logs the
// intent it was opened with and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallbackActivity", "handled " + getIntent());
        finish();
    }
}
