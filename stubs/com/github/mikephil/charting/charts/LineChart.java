/*
 * Small replacement for the charting library's LineChart (not served by any registry): only the
 * members the app calls. It draws the data set's line through its entries, their values, and the
 * axis labels through the axes' formatters, over a window of at most the visible x range that ends
 * at the x the view was moved to.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * A plain view with no gestures or animation. The touch, drag, scale, grid-background and
 * highlight setters are ignored, and the description and the right axis are never drawn. A chart
 * with no entries draws nothing, where the library shows its no-data text.
 */
public class LineChart extends View {
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private float mVisibleXRange = Float.MAX_VALUE;
    private Float mViewX;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void clearValues() {
        mData = null;
        mViewX = null;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRange = range;
        invalidate();
    }

    public void moveViewToX(float x) {
        mViewX = x;
        invalidate();
    }

    /** The lowest x shown: the window ends at the x moved to and spans at most the visible range. */
    public float getLowestVisibleX() {
        float[] range = dataXRange();
        float end = mViewX != null ? Math.min(Math.max(mViewX, range[0]), range[1]) : range[1];
        return Math.max(range[0], end - mVisibleXRange);
    }

    public float getHighestVisibleX() {
        float[] range = dataXRange();
        return Math.min(range[1], getLowestVisibleX() + mVisibleXRange);
    }

    private float[] dataXRange() {
        float min = 0, max = 0;
        if (mData != null && !mData.getDataSet().getEntries().isEmpty()) {
            List<Entry> entries = mData.getDataSet().getEntries();
            min = max = entries.get(0).getX();
            for (Entry e : entries) {
                min = Math.min(min, e.getX());
                max = Math.max(max, e.getX());
            }
        }
        return new float[]{min, max};
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        float left = mOffsetLeft, top = mOffsetTop + mXAxis.getTextSize() * 2;
        float width = getWidth() - mOffsetLeft - mOffsetRight;
        float height = getHeight() - top - mOffsetBottom - mXAxis.getTextSize() * 3;
        float xMin = getLowestVisibleX(), xMax = getHighestVisibleX();
        float yMin = mData.getYMin() - 1, yMax = mData.getYMax() + 1;
        float xSpan = Math.max(xMax - xMin, 1), ySpan = yMax - yMin;
        float density = getResources().getDisplayMetrics().scaledDensity;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mXAxis.getTextSize() * density);
        mPaint.setColor(mXAxis.getTextColor());
        // Labels every whole x in the window and ignores the position, granularity and
        // label-centring settings.
        for (float x = (float) Math.ceil(xMin); x <= xMax; x++) {
            float px = left + (x - xMin) / xSpan * width;
            canvas.drawText(mXAxis.getFormattedLabel(x), px, getHeight() - mOffsetBottom, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            canvas.drawText(mAxisLeft.getFormattedLabel(yMax), left, top, mPaint);
            canvas.drawText(mAxisLeft.getFormattedLabel(yMin), left, top + height, mPaint);
        }

        Path path = new Path();
        boolean first = true;
        mPaint.setColor(mData.getDataSet().getColor());
        for (Entry e : mData.getDataSet().getEntries()) {
            if (e.getX() < xMin || e.getX() > xMax) {
                continue;
            }
            float px = left + (e.getX() - xMin) / xSpan * width;
            float py = top + (yMax - e.getY()) / ySpan * height;
            if (first) {
                path.moveTo(px, py);
                first = false;
            } else {
                path.lineTo(px, py);
            }
            if (mData.getDataSet().isDrawCirclesEnabled()) {
                canvas.drawCircle(px, py, 4 * density, mPaint);
            }
            if (mData.getDataSet().isDrawValuesEnabled()) {
                canvas.drawText(String.format("%.1f", e.getY()), px, py - 6 * density, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mData.getDataSet().getLineWidth() * density);
        canvas.drawPath(path, mPaint);
    }
}
