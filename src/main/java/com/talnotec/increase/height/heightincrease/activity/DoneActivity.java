/*
 * Shows the summary after a finished workout and offers two ways to leave. On creation it reads
 * the day, plan and history objects from the intent extras and fills the count views from the
 * history. It then plays a one-time cheer sound and may open a rating dialog and a daily-reminder
 * dialog. The home button restarts the app at the main screen with a cleared task, and the
 * workout-again button only closes this screen; onResume runs one of these when flagAds is 1 or 2.
 * The sound player is kept in a field so onDestroy can release it.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.customui.DialogPreRating;
import com.talnotec.increase.height.heightincrease.customui.SelectReminderEveryDayDialog;
import com.talnotec.increase.height.heightincrease.fragment.BMIFragment;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.Locale;

public class DoneActivity extends AppCompatActivity implements BMIFragment.OnBMIFragmentInteractionListener, View.OnClickListener {
    /**
     * Pending action for onResume: 1 goes home, 2 closes this screen, and any other value does
     * nothing.
     */
    int flagAds;
    CategoryObject mCategoryObject;
    MediaPlayer mCongratulationPlayer;
    DayPlanObject mDayPlanObject;
    HistoryWorkoutObject mHistoryWorkoutObject;
    MyDB myDB;
    TextView txtCalCount;
    TextView txtCompleted;
    TextView txtExerciseCount;
    TextView txtTimeCount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_done);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Shows the up arrow on the toolbar, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    private void initView() {
        myDB = new MyDB(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_workout_again).setOnClickListener(this);
        this.txtExerciseCount = findViewById(R.id.txt_exercise_count);
        this.txtCalCount = findViewById(R.id.txt_kcal_count);
        this.txtTimeCount = findViewById(R.id.txt_time_count);
        this.txtCompleted = findViewById(R.id.txt_completed);
        Bundle paraBundle = getIntent().getExtras();
        // Without extras the three model fields stay null and the counters keep their layout text.
        if (paraBundle != null) {
            this.mDayPlanObject = paraBundle.getParcelable("DAY");
            this.mCategoryObject = paraBundle.getParcelable("PLAN");
            this.mHistoryWorkoutObject = paraBundle.getParcelable("HISTORY");
            // Calories are divided by 1000 and shown with one decimal, so 12345 displays as 12.3,
            // using the default locale's decimal mark.
            this.txtCalCount.setText(String.format("%.1f", this.mHistoryWorkoutObject.calories / 1000.0f));
            this.txtCompleted.setText(this.mDayPlanObject.nameDay + " 锻炼完成！");
            this.txtExerciseCount.setText("" + this.mHistoryWorkoutObject.exercises.size());
            this.txtTimeCount.setText("" + this.mHistoryWorkoutObject.getTotalTime());
        }
        // Any earlier player is released before the field is replaced, so its native resources are
        // not left held.
        if (this.mCongratulationPlayer != null) {
            this.mCongratulationPlayer.release();
        }
        this.mCongratulationPlayer = MediaPlayer.create(this, R.raw.cheer);
        this.mCongratulationPlayer.setLooping(false);
        this.mCongratulationPlayer.start();
        // The rating prompt needs three things: not yet rated, rating still allowed, and an open
        // count leaving remainder 1 when divided by 3, which is true for 1, 4 and 7.
        if (!myDB.isRated() && myDB.getShowRate() && myDB.openCount() % 3 == 1) {
            new DialogPreRating().show(getSupportFragmentManager(), "rate");
        }
        // Once a reminder is set the method stops here, so the reminder dialog appears only while
        // none is set.
        if (myDB.isSetReminder()) {
            return;
        }
        new SelectReminderEveryDayDialog().show(getSupportFragmentManager(), "SelectReminder");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String stLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("ST_LANGUAGE", "");
        // A stored value of two characters or more is used, cut to its first two letters ("zh_CN"
        // gives "zh"). Any shorter value, including empty, falls back to the device language.
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, !stLanguage.isEmpty() && stLanguage.length() >= 2 ? stLanguage.substring(0, 2) : Locale.getDefault().getLanguage()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mCongratulationPlayer != null) {
            this.mCongratulationPlayer.release();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public void onResume() {
        super.onResume();
        // The flag is read once, and the matching branch resets it to 0 before navigating, so a
        // later resume does not repeat the action.
        int flag = this.flagAds;
        if (flag == 1) {
            this.flagAds = 0;
            goHome();
        }
        if (flag == 2) {
            this.flagAds = 0;
            goAgain();
        }
    }

    /**
     * Required by the BMI fragment listener; this screen takes no action on a weight change.
     */
    public void onWeightChange() {
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_home) {
            goHome();
        } else if (id == R.id.btn_workout_again) {
            goAgain();
        }
    }

    private void goAgain() {
        // Only finishes this screen, so the screen below it in the back stack comes back into
        // view.
        finish();
    }

    private void goHome() {
        Intent launchNextActivity = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so back from the main screen cannot return here.
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchNextActivity);
    }
}
