/* Small replacement for the charting library (not served by any registry): see LineChart. */
package com.github.mikephil.charting.data;

/**
 * Holds a single data set, and the value text colour and size are ignored.
 */
public class LineData {
    private final LineDataSet mDataSet;

    public LineData(LineDataSet dataSet) {
        mDataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mDataSet.getEntries()) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mDataSet.getEntries()) {
            max = Math.max(max, e.getY());
        }
        return max;
    }
}
