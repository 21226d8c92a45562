/*
 * Stand-in for the analytics SDK's set-up (an analytics service, not served by any registry). It
 * records that analytics started and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private static boolean sInitialized;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInitialized = true;
    }

    public static boolean isInit() {
        return sInitialized;
    }
}
