/*
 * Shows short messages through one reused Toast kept behind a soft reference. A non-null context
 * builds a fresh Toast from its application context each call; a null context reuses the last one
 * if still reachable, else nothing is shown. reset drops it.
 */
package com.talnotec.increase.height.heightincrease.ad;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class TToast {
    private static SoftReference<Toast> sToast = null;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(msg);
            toast.show();
        }
    }

    private static Toast getToast(Context c) {
        if (null == c) {
            return (null == sToast) ? null : sToast.get();
        }

        sToast = new SoftReference<>(Toast.makeText(c.getApplicationContext(), "", Toast.LENGTH_SHORT));
        return sToast.get();
    }

    public static void reset() {
        sToast = null;
    }

}
