/*
 * Stand-in for the ad SDK (an ad service, not served by any registry). It keeps the members the
 * app calls and serves a placeholder ad view, a plain shape with the word AD, so the banner and
 * splash code runs. It talks to no server.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTAdSdk {
    private static TTAdManager sManager;

    private TTAdSdk() {
    }

    public static void init(Context context) {
        sManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    /** The placeholder ad: a solid block with the word AD. */
    static View placeholderView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
