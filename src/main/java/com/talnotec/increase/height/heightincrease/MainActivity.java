/*
 * Hosts the main screen: a fragment container switched by three bottom tabs, an options menu that
 * starts the other screens, and a dialog of diet days. onCreate builds one MyDB and one JsonHelper
 * keyed by KEY, and the tab, menu, diet and plan handlers all share them. The plan tab's fragment
 * gets its categories from JsonHelper, and onGotoPlan is this activity's side of the PlanFragment
 * listener. Every launch goes through open, which adds the "KEY" extra. Before onCreate, the base
 * context is wrapped with the stored language, and a pending floating splash ad window is animated
 * in once.
 */
package com.talnotec.increase.height.heightincrease;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroro.heightincrease.BuildConfig;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.GuideWorkout;
import com.talnotec.increase.height.heightincrease.activity.HistoryActivity;
import com.talnotec.increase.height.heightincrease.activity.MealDetailActivity;
import com.talnotec.increase.height.heightincrease.activity.MyWorkoutActivity;
import com.talnotec.increase.height.heightincrease.activity.NutritionActivity;
import com.talnotec.increase.height.heightincrease.activity.PreviewActivity;
import com.talnotec.increase.height.heightincrease.activity.ReportActivity;
import com.talnotec.increase.height.heightincrease.activity.WeekActivity;
import com.talnotec.increase.height.heightincrease.ad.SplashClickEyeManager;
import com.talnotec.increase.height.heightincrease.fragment.HistoryFragment;
import com.talnotec.increase.height.heightincrease.fragment.PlanFragment;
import com.talnotec.increase.height.heightincrease.fragment.ReminderFragment;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The hub: the plans, the history and the reminders, switched by the row at the bottom, and a menu
 * to the other screens. Every screen gets the extra "KEY", which it hands to JsonHelper.
 */
public class MainActivity extends AppCompatActivity implements PlanFragment.OnPlanFragmentInteractionListener, View.OnClickListener {
    /**
     * The application id from BuildConfig. It is passed to JsonHelper here and sent by open as the
     * "KEY" extra, so each screen builds its JsonHelper with the same value.
     */
    public static final String KEY = BuildConfig.APPLICATION_ID;
    /**
     * Local store shared by the handlers below for the open count, diet completion and the current
     * plan id.
     */
    MyDB myDB;
    JsonHelper mJsonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        myDB = new MyDB(this);
        mJsonHelper = JsonHelper.newInstance(this, KEY);
        findViewById(R.id.tab_plan).setOnClickListener(this);
        findViewById(R.id.tab_history).setOnClickListener(this);
        findViewById(R.id.tab_reminder).setOnClickListener(this);
        // This runs only on a fresh start. On recreation the fragment manager restores the shown
        // fragment, so it is not replaced again and the open count is not counted twice.
        if (savedInstanceState == null) {
            myDB.increaseOpenCount();
            // Calling the click handler directly shows the plan fragment and marks the plan tab
            // selected, the same path a tap takes.
            onClick(findViewById(R.id.tab_plan));
        }

        // The splash ad of CSJSplashActivity shrinks into a floating window over this screen.
        if (SplashClickEyeManager.getInstance().isSupportSplashClickEye()) {
            SplashClickEyeManager.getInstance().startSplashClickEyeAnimationInTwoActivity((ViewGroup) getWindow().getDecorView(),
                    new SplashClickEyeManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {
                        }

                        @Override
                        public void animationEnd() {
                            // Clearing the stored ad and the flag after the animation makes the
                            // check above fail on a later onCreate, so the window animation does
                            // not run again.
                            SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
                            SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
                        }
                    });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the wrapped context decides the language of every resource
        // this activity loads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = prefs.getString("ST_LANGUAGE", "");
        // Only the first two characters are kept, so "zh-CN" gives "zh". An empty or one-character
        // value falls back to the device language.
        if (!lang.isEmpty() && lang.length() >= 2) {
            lang = lang.substring(0, 2);
        } else {
            lang = Locale.getDefault().getLanguage();
        }
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // Any view other than the history and reminder tabs, including the plan tab, falls to the
        // plan branch.
        if (v.getId() == R.id.tab_history) {
            fragment = new HistoryFragment();
        } else if (v.getId() == R.id.tab_reminder) {
            fragment = new ReminderFragment();
        } else {
            // Each time the tab is shown, a new PlanFragment gets an ArrayList copy of
            // JsonHelper's categories.
            fragment = PlanFragment.newInstance(new ArrayList<>(mJsonHelper.getAllCategory()));
        }
        // replace drops whatever fragment the container held, so only one tab's fragment lives
        // there at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        // The clicked tab is marked selected and the other two are cleared.
        for (int tab : new int[]{R.id.tab_plan, R.id.tab_history, R.id.tab_reminder}) {
            findViewById(tab).setSelected(tab == v.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids go to the superclass.
        int id = item.getItemId();
        if (id == R.id.mn_my_workout) {
            open(new Intent(this, MyWorkoutActivity.class));
        } else if (id == R.id.mn_nutrition) {
            open(new Intent(this, NutritionActivity.class));
        } else if (id == R.id.mn_diet) {
            showDietDays();
        } else if (id == R.id.mn_guide) {
            open(new Intent(this, GuideWorkout.class));
        } else if (id == R.id.mn_report) {
            open(new Intent(this, ReportActivity.class));
        } else if (id == R.id.mn_history_all) {
            open(new Intent(this, HistoryActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Every screen this activity starts goes through here, so each one receives the "KEY" extra.
     */
    private void open(Intent intent) {
        intent.putExtra("KEY", KEY);
        startActivity(intent);
    }

    /**
     * The diet days, the finished ones marked; a day opens its meals. Days are 1-based.
     */
    private void showDietDays() {
        // days is final so the click listener can reuse it to hand over the picked DietObject.
        final List<DietObject> days = mJsonHelper.getListDiet();
        String[] names = new String[days.size()];
        for (int i = 0; i < days.size(); i++) {
            // Row i shows the completion of day i+1, so the first row asks isDietDone(1).
            names[i] = days.get(i).day + (myDB.isDietDone(i + 1) ? " ✓" : "");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_diet)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, MealDetailActivity.class);
                        intent.putExtra("MEAL", days.get(which));
                        // which is the 0-based row, so the third row sends "DAY" 3 along with its
                        // DietObject.
                        intent.putExtra("DAY", which + 1);
                        open(intent);
                    }
                })
                .show();
    }

    /**
     * Type 1 is a plan of several days, shown day by day; type 2 a single day, previewed at once.
     */
    @Override
    public void onGotoPlan(CategoryObject categoryObject) {
        // The current id is stored before the type check, so it is set for every type, including
        // one that matches neither branch and opens nothing.
        myDB.setCurrentId(categoryObject.id);
        Intent intent;
        if (categoryObject.type == 1) {
            intent = new Intent(this, WeekActivity.class);
        } else if (categoryObject.type == 2) {
            intent = new Intent(this, PreviewActivity.class);
            // The one-day plan travels as "DAY", and PreviewActivity reads it back as a
            // PlanObject.
            intent.putExtra("DAY", mJsonHelper.getOneDayPlan(categoryObject.plan));
        } else {
            return;
        }
        // Both branches send the category as "PLAN", and open adds "KEY".
        intent.putExtra("PLAN", categoryObject);
        open(intent);
    }
}
