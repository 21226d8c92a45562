/*
 * Draws a row of equal segments separated by fixed gaps, one per exercise. Each segment has a grey
 * track and a coloured fill sized by its entry in the progress list; the current segment gets its
 * own colour.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The workout's progress line: one segment per exercise, each filled by its fraction (0 to 1) of
 * the list, the current one in a stronger colour.
 */
public class ProgressLineDrawable extends Drawable {
    private static final int GAP = 4;
    private final int mTotal, mCurrent;
    private final List<Float> mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressLineDrawable(int total, int current, List<Float> progress) {
        mTotal = total;
        mCurrent = current;
        mProgress = progress;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no segments there is nothing to draw, and the width division below would divide by
        // zero.
        if (mTotal <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // Width left after the gaps, split evenly. With a width of 100 and 4 segments, (100 - 12)
        // / 4 = 22, so segments start at 0, 26, 52 and 78.
        float segment = (bounds.width() - GAP * (mTotal - 1)) / (float) mTotal;
        for (int i = 0; i < mTotal; i++) {
            float left = bounds.left + i * (segment + GAP);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawRect(left, bounds.top, left + segment, bounds.bottom, mPaint);
            mPaint.setColor(i == mCurrent ? Color.rgb(255, 64, 129) : Color.rgb(76, 175, 80));
            // The progress list needs at least mTotal entries. A value of 0.5 fills half the
            // segment.
            canvas.drawRect(left, bounds.top, left + segment * mProgress.get(i), bounds.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Gaps and unfilled areas are left unpainted, so the drawable is not opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
