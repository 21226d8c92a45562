package com.talnotec.increase.height.heightincrease.common.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * Resets the drawable's state, so a pressed or focused look does not stay on a row that has
     * started to be dragged.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
