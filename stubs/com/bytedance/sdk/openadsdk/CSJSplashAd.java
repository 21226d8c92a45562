/*
 * Stand-in for the ad SDK's splash ad (see TTAdSdk). Shown, the placeholder view closes itself
 * after three seconds, or at once when tapped, as a skipped splash ad does.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    public static final int CLOSE_TYPE_CLICK_SKIP = 1;
    public static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    private final View mView;
    private SplashAdListener mListener;
    private boolean mClosed;

    CSJSplashAd(Context context) {
        mView = TTAdSdk.placeholderView(context);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public View getSplashView() {
        return mView;
    }

    /** Null: the placeholder offers no click-eye window. */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(mView);
        if (mListener != null) {
            mListener.onSplashAdShow(this);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(CLOSE_TYPE_CLICK_SKIP);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                close(CLOSE_TYPE_COUNT_DOWN_OVER);
            }
        }, 3000);
    }

    private void close(int closeType) {
        if (!mClosed && mListener != null) {
            mClosed = true;
            mListener.onSplashAdClose(this, closeType);
        }
    }
}
