package com.talnotec.increase.height.heightincrease;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.ad.SplashClickEyeManager;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: the app's singletons outlive a Robolectric test, so each test closes
 * them and the next one starts on fresh databases.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The row at the position, the list laid out tall enough to hold every row. */
    protected static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Stores the language that the screens read, as a chosen language would be stored. */
    protected static void chooseLanguage(String language) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("ST_LANGUAGE", language).commit();
    }

    protected static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @After
    public void closeSingletons() {
        Database.newInstance(app(), "workout.db").close();
        DatabaseMW.newInstance(app(), "my_workout.db").close();
        JsonHelper.mHelper = null;
        MyDB.myDB = null;
        SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
    }
}
