/*
 * Small replacement for the circle-progress library's ArcProgress (not served by any registry):
 * only the members the app calls. It draws an open arc filled by progress/max, with the progress
 * number and its suffix in the middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Reads none of the XML attributes the library's view styles itself with. The colours are fixed,
 * the stroke width is a twelfth of the smaller side, and the text size is a quarter of the height.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 288f;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private String mSuffixText = "%";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = Math.min(progress, mMax);
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        mSuffixText = suffixText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mArcPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float start = 270 - ARC_ANGLE / 2;
        mArcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, start, ARC_ANGLE, false, mArcPaint);
        mArcPaint.setColor(Color.rgb(255, 64, 129));
        canvas.drawArc(mRect, start, ARC_ANGLE * mProgress / mMax, false, mArcPaint);
        mTextPaint.setTextSize(getHeight() / 4f);
        canvas.drawText(mProgress + mSuffixText, getWidth() / 2f,
                (getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2f, mTextPaint);
    }
}
