/*
 * Finds the launcher activity through the package manager and drives it with Robolectric's main
 * looper clock. Each rendered decor view goes to draw and then save, which turn it into a bitmap
 * and a file.
 */
package com.talnotec.increase.height.heightincrease;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric as a launcher would: the LAUNCHER activity of the manifest, its
 * 2-second splash, then the consent dialog over it. Saves what the screen shows as PNG files under
 * target/: start-splash.png, start-consent.png, and after "agree", start-main.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Restricting the intent to this package keeps other packages out of the query; the first
        // match is taken as the entry activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException at once if the resolved class is not an Activity.
        Class<? extends Activity> splashClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        save(draw(splash.getWindow().getDecorView(), null), "start-splash.png");

        // Advancing the looper clock 2000 ms runs the splash's delayed work, after which the
        // latest dialog is the consent dialog.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Dialog consent = ShadowDialog.getLatestDialog();
        save(draw(splash.getWindow().getDecorView(), consent.getWindow().getDecorView()), "start-consent.png");

        // Agreeing starts the next activity; its class is read from the started intent and built
        // with that intent, so it gets the same extras.
        consent.findViewById(com.obroro.heightincrease.R.id.btn_agree).performClick();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Idling lets posted work finish before the capture.
        ShadowLooper.idleMainLooper();
        save(draw(main.getWindow().getDecorView(), null), "start-main.png");
    }

    /** The screen, with the dialog's window centred over it when there is one. */
    private static Bitmap draw(View screen, View dialog) {
        // The bitmap takes the screen view's laid-out size; NATIVE graphics mode makes the draw
        // calls render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // Black at alpha 120 of 255 dims the screen behind the dialog.
            canvas.drawARGB(120, 0, 0, 0);
            // Centring: a 1080 × 1920 screen with a 900 × 600 dialog shifts the canvas by 90 and
            // 660.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // A path relative to the working directory; the target folder must already exist, or the
        // stream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 does not change the output; try-with-resources
            // closes the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
