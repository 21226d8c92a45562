package com.talnotec.increase.height.heightincrease.ad;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for code that has no other context at hand,
 * such as SplashClickEyeManager.
 */
public class DemoApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sContext;
    }
}
