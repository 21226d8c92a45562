/* Small replacement for the charting library (not served by any registry): see LineChart. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> mEntries;
    YAxis.AxisDependency mDependency = YAxis.AxisDependency.LEFT;
    int mColor = Color.BLUE;
    int mValueTextColor = Color.BLACK;
    int mFillColor = Color.BLUE;
    int mFillAlpha = 85;
    int mHighLightColor = Color.BLACK;
    float mLineWidth = 1f;
    boolean mDrawCircles = true;
    boolean mDrawCircleHole = true;
    boolean mDrawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<Entry>() : entries;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mDependency = dependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }
}
