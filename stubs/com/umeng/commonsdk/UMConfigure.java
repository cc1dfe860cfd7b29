// Stand-in for the Umeng analytics SDK's configuration (com.umeng.commonsdk.UMConfigure): an
// analytics service is not rebuilt. It keeps only whether it was started, and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {}

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {}

    public static boolean isInit() { return initialized; }
}
