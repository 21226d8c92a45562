/* Small replacement for the charting library (not served by any registry): see LineChart. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setYOffset(float offset) {
    }
}
