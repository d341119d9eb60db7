/*
 * Compile-time constants describing this build; protocol clients pass packageName to
 * BaseOkHttpClient, and callers compile these values in.
 */
package com.pririvo.news;

public final class AppConfig {

    public static final boolean isDebug = false;

    public static final String packageName = "com.pririvo.news";

    public static final String buildType = "release";

    public static final String channel = "yingyongbao";

    public static final int versionCode = 1;



    public static final String versionName = "1.0.0";


}
