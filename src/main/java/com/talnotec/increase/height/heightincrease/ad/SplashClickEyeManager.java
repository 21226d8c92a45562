/*
 * Shrinks a splash ad view into a small floating window docked near a bottom corner of a
 * container, and keeps the data that move needs. setCSJSplashInfo stores the ad softly and the
 * splash view strongly, snapshots the view's screen position and the decor size, and computes the
 * window size, which is set nowhere else, so it runs before an animation.
 * startSplashClickEyeAnimation, or its two-activity wrapper using the stored view, moves the view
 * into the container and animates its scale and position. On animation end it rehosts the view
 * unscaled inside a new FrameLayout of the window size. clearCSJSplashStaticData drops both
 * references.
 */
package com.talnotec.increase.height.heightincrease.ad;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.SoftReference;

/**
 *
 * 开屏点睛悬浮窗口管理器
 *
 */
public class SplashClickEyeManager {

    private static final String TAG = "SplashClickEyeManager";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static SplashClickEyeManager mInstance;

    /**
     * Defaults dock the window on the right, 16dp from the side and 100dp from the bottom, with a
     * 300 ms animation; the margins are turned into pixels here for the current density.
     */
    private SplashClickEyeManager() {
        Context appContext = DemoApplication.getAppContext();
        mClickEyeViewMargin = UIUtils.dp2px(appContext, 16);
        mClickEyeViewMarginBottom = UIUtils.dp2px(appContext, 100);
        mClickEyeViewPos = RIGHT;
        mClickEyeViewAnimationTime = 300;
    }

    public static SplashClickEyeManager getInstance() {
        if (mInstance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashClickEyeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 当前是否支持SplashClickEye功能
     */
    private boolean mIsSupportSplashClickEye = false;

    /**
     * 原始splash页面显示的位置
     */
    private int[] mOriginSplashPos = new int[2];

    /**
     * 悬浮窗口的targetView的宽
     */
    private int mClickEyeViewWidth;

    /**
     * 悬浮窗口的targetView的高
     */
    private int mClickEyeViewHeight;

    /**
     * 悬浮窗的Margin值
     */
    private int mClickEyeViewMargin;

    /**
     * 悬浮窗的Margin值 Bottom
     */
    private int mClickEyeViewMarginBottom;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * 悬浮窗口的位置
     */
    private int mClickEyeViewPos;

    /**
     * 悬浮窗口的动画时间
     */
    private int mClickEyeViewAnimationTime;


    /**
     * Decor size captured in setCSJSplashInfo; it stands in for a container that reports zero
     * width or height, as one not yet laid out does.
     */
    private int mDecorViewWidth;

    private int mDecorViewHeight;

    /**
     * animationStart receives the duration in milliseconds; animationEnd runs after the view has
     * been rehosted in its floating layout.
     */
    public interface AnimationCallBack {
        void animationStart(int animationTime);
        void animationEnd();
    }


    /**
     * Without an ad or an ad-supplied size, width is 30% of the shorter screen side and height
     * keeps a 16:9 portrait ratio: a 1080x2340 screen gives round(324) = 324 by round(576) = 576
     * px. Otherwise the ad's [width, height] in dp is converted to pixels.
     */
    private void initCSJSplashClickEyeViewData(Context context) {
        int min = Math.min(UIUtils.getScreenHeightInPx(context), UIUtils.getScreenWidthInPx(context));
        if (mCSJSplashAdRef == null || mCSJSplashAdRef.get() == null || mCSJSplashAdRef.get().getSplashClickEyeSizeToDp() == null) {
            mClickEyeViewWidth = Math.round(min * 0.30f);
            //按照16:9的比例，不留黑边
            mClickEyeViewHeight = Math.round((float) mClickEyeViewWidth * 16 / 9);
        } else {
            mClickEyeViewWidth = UIUtils.dp2px(context, mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[0]);
            mClickEyeViewHeight = UIUtils.dp2px(context, mCSJSplashAdRef.get().getSplashClickEyeSizeToDp()[1]);
        }
    }

    /**
     * Soft, so the ad object can be reclaimed under memory pressure, after which getCSJSplashAd
     * returns null.
     */
    private SoftReference<CSJSplashAd> mCSJSplashAdRef;
    private View mSplashShowView;

    /**
     * 设置CSJSplashAd的相关参数
     *
     * @param splashAd CSJSplashAd
     */
    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashShowView, View decorView) {
        mCSJSplashAdRef = new SoftReference<>(splashAd);
        mSplashShowView = splashShowView;
        // Screen position taken now, while the view is still in its original window; the animation
        // later reuses it when animating this same view.
        splashShowView.getLocationOnScreen(mOriginSplashPos);
        mDecorViewWidth = decorView.getWidth();
        mDecorViewHeight = decorView.getHeight();
        initCSJSplashClickEyeViewData(DemoApplication.getAppContext());
    }

    /**
     * 清除CSJSplashAd
     */
    public void clearCSJSplashStaticData() {
        mCSJSplashAdRef = null;
        mSplashShowView = null;
    }

    /**
     * Null before setCSJSplashInfo, after clearCSJSplashStaticData, or once the soft reference has
     * been cleared.
     */
    public CSJSplashAd getCSJSplashAd() {
        return mCSJSplashAdRef != null ? mCSJSplashAdRef.get() : null;
    }

    /**
     * 两个不同的Activity之间切换时，对保存的splashView执行悬浮窗动画。
     */
    public ViewGroup startSplashClickEyeAnimationInTwoActivity(final ViewGroup targetContainerView, AnimationCallBack animationCallBack) {
        // Returns null without animating when the container or the stored view is absent, e.g.
        // after clearCSJSplashStaticData.
        if (targetContainerView == null) {
            return null;
        }
        if (mSplashShowView == null) {
            return null;
        }
        return startSplashClickEyeAnimation(mSplashShowView, targetContainerView, animationCallBack);
    }

    /**
     * 悬浮窗的动画
     *
     * @param splashView 穿山甲SDK的splashView,这里直接提供原生view
     * @param splashViewContainer 穿山甲SDK的splashView的上层的ViewGroup
     * @return 放置穿山甲SDK开屏的最新的ViewGroup
     */
    public ViewGroup startSplashClickEyeAnimation(final View splashView, final ViewGroup splashViewContainer, final AnimationCallBack callBack) {
        if (splashView == null || splashViewContainer == null) {
            return null;

        }
        //1. 获取当前splashView的状态位置
        // The view saved for two activities may have left its window, so its saved position is used.
        int[] originSplashViewPos = splashView == mSplashShowView ? mOriginSplashPos : new int[2];
        if (splashView != mSplashShowView) splashView.getLocationOnScreen(originSplashViewPos);
        Context appContext = splashViewContainer.getContext();

        final int splashViewWidth = splashView.getWidth();
        final int splashViewHeight = splashView.getHeight();
        int containerWidth =splashViewContainer.getWidth();
        int containerHeight = splashViewContainer.getHeight();
        // Zero means the container has no measured size yet, so the decor size from
        // setCSJSplashInfo is used instead.
        if(containerWidth == 0){
            containerWidth = mDecorViewWidth;
        }
        if (containerHeight == 0){
            containerHeight = mDecorViewHeight;
        }

        //2. 获取目标位置的坐标和大小
        float scaleTargetX = (float) (mClickEyeViewWidth) / splashViewWidth;
        // Scale factors that shrink the full view to the window size: a 1080x2340 view aimed at
        // 324x576 gets 0.3 and about 0.246.
        float scaleTargetY = (float) (mClickEyeViewHeight) / splashViewHeight;

        final float targetX;
        final float targetY;

        if(mClickEyeViewPos == LEFT){
            targetX = mClickEyeViewMargin;
        } else {
            // Right side: left edge at container width minus margin minus window width, e.g. 1080
            // - 48 - 324 = 708 at 3x density.
            targetX = containerWidth - mClickEyeViewMargin - mClickEyeViewWidth;
        }
        // Top edge sits the bottom margin plus the window height above the container bottom: 2340
        // - 300 - 576 = 1464 at 3x density.
        targetY = containerHeight - mClickEyeViewMarginBottom - mClickEyeViewHeight;


        // step1.1 将splashView从原始的视图结构中分离出来,准备执行动画.
        UIUtils.removeFromParent(splashView);

        // step1.2 将splashView加入到容器中
        splashViewContainer.addView(splashView, new FrameLayout.LayoutParams(splashViewWidth, splashViewHeight));

        // step1.3 新建的FrameLayout方便以后的检索
        final FrameLayout splashViewLayout = new FrameLayout(appContext);

        // step1.4 从原始视图的大小开始执行缩放和移动到停靠位置的动画
        splashView.setPivotX(0);
        // Pivot at the top-left corner so the scaled view's corner lands exactly on targetX,
        // targetY.
        splashView.setPivotY(0);
        // Zero tension makes the overshoot interpolator ease out without passing the target.
        splashView.animate().scaleX(scaleTargetX).scaleY(scaleTargetY).x(targetX).y(targetY).
                setInterpolator(new OvershootInterpolator(0)).setDuration(mClickEyeViewAnimationTime).
                setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (callBack != null) {
                            callBack.animationStart(mClickEyeViewAnimationTime);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //2. step2 动画完成后，改变布局，变成停靠的悬浮窗效果
                        //step2.1 还原splashView的缩放和位置，再将其加入到悬浮窗口中
                        UIUtils.removeFromParent(splashView);
                        // Scale and position are reset because the view is rehosted filling
                        // splashViewLayout, which itself is sized to the window.
                        splashView.setScaleX(1);
                        splashView.setScaleY(1);
                        splashView.setX(0);
                        splashView.setY(0);

                        int[] containerPos = new int[2];
                        splashViewContainer.getLocationOnScreen(containerPos);

                        // Offsets the target by the original splash screen position minus the
                        // container's screen position; with both at the origin the layout is
                        // translated to (708, 1464).
                        float containerDistX = targetX - containerPos[0] + originSplashViewPos[0];
                        float containerDistY = targetY - containerPos[1] + originSplashViewPos[1];

                        splashViewLayout.addView(splashView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(mClickEyeViewWidth, mClickEyeViewHeight);
                        splashViewContainer.addView(splashViewLayout, params);
                        splashViewLayout.setTranslationX(containerDistX);
                        splashViewLayout.setTranslationY(containerDistY);

                        //step2.3 通知外部动画结束
                        if (callBack != null) {
                            callBack.animationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
        // Returned before the animation runs, so the layout is still empty and not yet in the
        // container; it is filled and attached in onAnimationEnd.
        return splashViewLayout;
    }

    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {
        mIsSupportSplashClickEye = isSupportSplashClickEye;
    }

}
