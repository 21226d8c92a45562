/*
 * Loads one splash ad for the slot named in the launching intent, shows it in a container and
 * leaves for MainActivity on every outcome: load failure, render failure or close. Only a
 * successful render reaches showSplash, which attaches the close listener. When the ad offers a
 * click-eye size, showSplash also hands the ad and the views to SplashClickEyeManager for
 * MainActivity to pick up. goToMainActivity is the single exit, and it starts MainActivity at most
 * once per instance.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.ad.SplashClickEyeManager;
import com.talnotec.increase.height.heightincrease.ad.TTAdManagerHolder;
import com.talnotec.increase.height.heightincrease.ad.UIUtils;

/**
 * The splash ad (extras "splash_rit", the ad slot, and "is_half_size"). MainActivity
 * opens when the ad closes or fails. An ad with a click-eye window is handed to
 * SplashClickEyeManager, which floats it over MainActivity.
 */
public class CSJSplashActivity extends AppCompatActivity {
    /**
     * Timeout given to loadSplashAd together with the slot.
     */
    private static final int AD_TIME_OUT = 3500;
    FrameLayout mSplashContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csj_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        Intent intent = getIntent();
        int height = UIUtils.getScreenHeightInPx(this);
        if (intent.getBooleanExtra("is_half_size", false)) {
            // Half size halves only the height, so a 2400 px tall screen asks for 1200 px. The
            // width stays the full screen width.
            height = height / 2;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(intent.getStringExtra("splash_rit"))
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthInPx(this), height)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(this);
        // Both failure callbacks log the SDK's code and message and move on, so a missing ad does
        // not hold the user on this screen.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                Log.e("CSJSplash", "load fail: " + error.getCode() + ", " + error.getMsg());
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                showSplash(ad);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Log.e("CSJSplash", "render fail: " + error.getCode() + ", " + error.getMsg());
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    private void showSplash(CSJSplashAd ad) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                goToMainActivity();
            }
        });
        // The listener is set before the view is shown, so the close callback is in place when the
        // ad appears.
        ad.showSplashView(mSplashContainer);
        // A non-null click-eye size means the ad can shrink into a floating window. The flag, the
        // ad's view and this window's decor view are kept in the manager for MainActivity's
        // onCreate.
        if (ad.getSplashClickEyeSizeToDp() != null) {
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            SplashClickEyeManager.getInstance().setCSJSplashInfo(ad, ad.getSplashView(), getWindow().getDecorView());
        }
    }

    private void goToMainActivity() {
        // Guards against a second call, such as a close arriving after a failure. After finish()
        // isFinishing is true, so MainActivity starts only once.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
