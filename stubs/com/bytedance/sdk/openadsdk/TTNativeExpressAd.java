/*
 * Stand-in for the ad SDK's banner ad (see TTAdSdk): render() hands back the placeholder view. A
 * long press on it opens a plain list of the dislike reasons for the dislike callback.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/**
 * Renders at once: render() builds the placeholder view and, if a listener is set, immediately
 * reports render success at the slot's express size and then a show, whereas the real SDK renders
 * and reports later. The interaction type is always browser, whatever the ad.
 */
public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private View mView;
    private Activity mDislikeActivity;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * The carousel interval is ignored here.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void render() {
        mView = TTAdSdk.placeholderView(mContext);
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDislikeCallback == null) {
                    return false;
                }
                showDislike();
                return true;
            }
        });
        if (mListener != null) {
            mListener.onRenderSuccess(mView, mSlot.expressWidth, mSlot.expressHeight);
            mListener.onAdShow(mView, getInteractionType());
        }
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Download progress is never reported in this stub.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    /**
     * A custom dislike dialog is ignored; a long press shows the plain list of reasons instead.
     */
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
    }

    private void showDislike() {
        final List<FilterWord> words = getDislikeInfo().getFilterWords();
        final String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(mDislikeActivity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDislikeCallback.onSelected(which, names[which], false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mDislikeCallback.onCancel();
                    }
                })
                .show();
        mDislikeCallback.onShow();
    }

    public void destroy() {
        mView = null;
    }
}
