/* Small replacement for the material calendar view library: what a decorator sets on a day. */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {
    Drawable mBackground;

    public void setBackgroundDrawable(Drawable drawable) {
        mBackground = drawable;
    }
}
