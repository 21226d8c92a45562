/*
 * Stand-in for the ad SDK's splash ad (see TTAdSdk). Shown, the placeholder view closes itself
 * after three seconds, or at once when tapped, as a skipped splash ad does. It offers a 9:16
 * click-eye window; once closed, a tap on the view (then that window) removes it.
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

    /** The click-eye window's width and height in dp. */
    public int[] getSplashClickEyeSizeToDp() {
        return new int[]{63, 112};
    }

    public void showSplashView(ViewGroup container) {
        container.addView(mView);
        if (mListener != null) {
            mListener.onSplashAdShow(this);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClosed && v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                } else {
                    close(CLOSE_TYPE_CLICK_SKIP);
                }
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
