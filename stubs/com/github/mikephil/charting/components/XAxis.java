/* Small replacement for the charting library (not served by any registry): see LineChart. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTTOM_INSIDE }


    public void setPosition(XAxisPosition position) {
    }

    public void setCenterAxisLabels(boolean enabled) {
    }
}
