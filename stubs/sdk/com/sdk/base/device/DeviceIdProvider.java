// Stand-in for the sign-in SDK's DeviceIdProvider: the device id is Settings.Secure.ANDROID_ID.
package com.sdk.base.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
