/*
 * Robolectric tests for the workout flow: the week plan screen, a day's preview, the workout
 * player and the done screen with its rating and reminder dialogs. The player switches between
 * rest, ready and pause fragments. MyDB holds plan progress, the current day, weight, sound
 * settings and push-up level; the tests set these before a screen is built and read them after it
 * acts. Plans and exercises come from JsonHelper. The player is driven by clicking views of
 * whichever fragment fills content_workout and idling the main looper after each click. Where a
 * recorded duration must reach a floor, the tests also sleep in real time. Results are checked in
 * workout.db and in the HISTORY extra handed to DoneActivity.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.DoneActivity;
import com.talnotec.increase.height.heightincrease.activity.PreviewActivity;
import com.talnotec.increase.height.heightincrease.activity.RestTimeActivity;
import com.talnotec.increase.height.heightincrease.activity.WeekActivity;
import com.talnotec.increase.height.heightincrease.activity.WorkoutActivity;
import com.talnotec.increase.height.heightincrease.fragment.PauseFragment;
import com.talnotec.increase.height.heightincrease.fragment.ReadyFragment;
import com.talnotec.increase.height.heightincrease.fragment.RestFragment;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.Exercise;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Week plans, day previews, the workout player and the done screen. */
public class WorkoutTest extends AppTestBase {
    /**
     * Both are created anew before each test.
     */
    private MyDB myDB;
    private JsonHelper json;

    @Before
    public void mediaAndData() {
        // Every media source reports a length of 600000 ms and no prepare delay, so the players
        // the workout screens open can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        myDB = new MyDB(app());
        json = new JsonHelper(app(), MainActivity.KEY);
    }

    private CategoryObject category(int id) {
        for (CategoryObject category : json.getAllCategory()) {
            // Entries of type 0 never match. When nothing matches, an AssertionError carrying the
            // id ends the test.
            if (category.type != 0 && category.id == id) {
                return category;
            }
        }
        throw new AssertionError(id);
    }

    private WeekActivity week(int progress) {
        // Progress is stored before the screen is built, because the week screen shows whatever
        // was stored when it was created.
        myDB.setPlanProgress(1, progress);
        Intent intent = new Intent(app(), WeekActivity.class).putExtra("PLAN", category(1)).putExtra("KEY", MainActivity.KEY);
        return Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
    }

    private static void tapDay(WeekActivity week, int day) {
        RecyclerView days = week.findViewById(R.id.rc_week);
        // Adapter positions start at 0, so day 3 is position 2. The holder must already be laid
        // out, or the lookup gives null. The idle lets the dialog or intent that the tap posts
        // appear.
        days.findViewHolderForAdapterPosition(day - 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void weekOpensDaysUpToTheNextOneRestDaysAndOffersTheReset() {
        WeekActivity week = week(0);
        assertEquals(7, ((RecyclerView) week.findViewById(R.id.rc_week)).getAdapter().getItemCount());
        assertEquals(7, ((ProgressBar) week.findViewById(R.id.plan_progressBar)).getMax());
        // With progress 0, all 7 days remain.
        assertEquals("还剩 7 天", ((TextView) week.findViewById(R.id.txt_plan_progress)).getText().toString());

        // Tapping day 3 before day 1 is done shows a dialog whose button names the first
        // unfinished day. Pressing it previews that day and sets MyDB's day to 1, not 3.
        tapDay(week, 3);
        Button first = ShadowDialog.getLatestDialog().findViewById(R.id.btn_workout);
        assertEquals("请先完成第1天", first.getText().toString());
        first.performClick();
        Intent preview = shadowOf(week).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, myDB.getDay());

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertEquals(3, ((ListView) previewActivity.findViewById(R.id.list_exercise)).getAdapter().getCount());
        previewActivity.findViewById(R.id.btn_workout).performClick();
        Intent workout = shadowOf(previewActivity).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
        DayPlanObject day = workout.getParcelableExtra("DAY");
        // The day plan handed on for day 1 starts with "Hanging exercise" and carries plan id 1.
        assertEquals("Hanging exercise", day.workoutObjectList.get(0).exerciseObject.name);
        assertEquals(1, ((CategoryObject) workout.getParcelableExtra("PLAN")).id);

        // With progress 3, day 4 is a rest day that opens RestTimeActivity at once. Finishing it
        // raises progress by one, to 4, and closes the screen.
        week = week(3);
        assertEquals(3, ((ProgressBar) week.findViewById(R.id.plan_progressBar)).getProgress());
        tapDay(week, 4);
        Intent rest = shadowOf(week).getNextStartedActivity();
        assertEquals(RestTimeActivity.class.getName(), rest.getComponent().getClassName());
        RestTimeActivity restDay = Robolectric.buildActivity(RestTimeActivity.class, rest).setup().get();
        restDay.findViewById(R.id.btn_finish).performClick();
        assertEquals(4, myDB.getPlanProgress(1));
        assertTrue(restDay.isFinishing());

        // Progress 7 means every day is done, so the week screen offers a restart dialog as soon
        // as it is created. Accepting it sets progress to 0 and the label back to 7 days.
        week = week(7);
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals("重新开始 长高拉伸", ((TextView) reset.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, myDB.getPlanProgress(1));
        assertEquals("还剩 7 天", ((TextView) week.findViewById(R.id.txt_plan_progress)).getText().toString());
    }

    private ActivityController<WorkoutActivity> workout(int categoryId, int dayIndex) {
        CategoryObject category = category(categoryId);
        // Type 1 categories hold one plan per day, picked by the 0-based dayIndex. Other
        // categories use one single-day plan whatever the index.
        PlanObject plan = category.type == 1 ? json.getBodyPlan(category.plan).get(dayIndex) : json.getOneDayPlan(category.plan);
        Bundle extras = new Bundle();
        extras.putParcelable("PLAN", category);
        extras.putString("KEY", MainActivity.KEY);
        extras.putParcelable("DAY", json.parseDayPlan(plan));
        // MyDB's day counts from 1, so dayIndex 0 is stored as day 1.
        myDB.setDay(dayIndex + 1);
        return Robolectric.buildActivity(WorkoutActivity.class, new Intent(app(), WorkoutActivity.class).putExtras(extras)).setup();
    }

    private static Fragment shown(WorkoutActivity activity) {
        // Idling first commits any pending fragment switch, so the fragment returned is the one on
        // screen.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_workout);
    }

    private static void click(WorkoutActivity activity, int id) {
        shown(activity).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDayPlaysThroughRestAndExercisesToTheDoneScreen() throws Exception {
        // A weight of 78 later scales calories by 78 / 65 = 1.2.
        myDB.setCurrentWeight(78f);
        ActivityController<WorkoutActivity> controller = workout(1, 0);
        WorkoutActivity activity = controller.get();
        RestFragment rest = (RestFragment) shown(activity);
        ArcProgress arc = rest.getView().findViewById(R.id.rest_progress);
        // The first rest runs 21 s; add-time lengthens it by 15 s to 36. Idling 36 s lets it run
        // out into the first exercise's ready screen.
        assertEquals(21, arc.getMax());
        click(activity, R.id.txt_add_time);
        assertEquals(36, arc.getMax());
        assertEquals("下一个: 1/3", ((TextView) rest.getView().findViewById(R.id.txt_workout_count)).getText().toString());
        ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);

        assertTrue(shown(activity) instanceof ReadyFragment);
        // Music is turned off and on again and the speaker off; each tap is stored at once in
        // MyDB.
        click(activity, R.id.img_music);
        assertFalse(myDB.isMusicOn());
        click(activity, R.id.img_music);
        assertTrue(myDB.isMusicOn());
        click(activity, R.id.img_speaker);
        assertFalse(myDB.isSpeakerOn());
        click(activity, R.id.img_pause);
        assertTrue(shown(activity) instanceof PauseFragment);
        // A real 300 ms sleep makes the recorded pause reach 300 ms. The controller then leaves
        // the app and returns while the player is paused.
        Thread.sleep(300);
        controller.pause().resume();
        click(activity, R.id.img_resume);
        assertTrue(shown(activity) instanceof ReadyFragment);
        click(activity, R.id.img_detail);
        // The detail button opens a dialog fragment tagged "DEMO" that shows the current
        // exercise's name.
        DialogFragment demo = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DEMO");
        assertEquals("Hanging exercise", ((TextView) demo.getDialog().findViewById(R.id.txt_my_workout_name)).getText().toString());
        demo.dismiss();
        // A real 1100 ms sleep lets the first exercise's span pass 1000 ms. The 21 s idle then
        // runs its timer out, which brings the next rest.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);

        assertTrue("the timed exercise ended by itself", shown(activity) instanceof RestFragment);
        // Skip the rest, go to the next exercise and skip the next rest. This reaches the third
        // exercise, which counts reps and so shows a done button.
        click(activity, R.id.txt_skip);
        click(activity, R.id.img_next);
        click(activity, R.id.txt_skip);
        ReadyFragment reps = (ReadyFragment) shown(activity);
        assertTrue(reps.getView().findViewById(R.id.img_done_exercise).isShown());
        // Previous goes back to the rest before exercise 2, shown as 2/3.
        click(activity, R.id.img_previous);
        assertEquals("下一个: 2/3", ((TextView) shown(activity).getView().findViewById(R.id.txt_workout_count)).getText().toString());
        click(activity, R.id.txt_skip);
        click(activity, R.id.img_next);
        click(activity, R.id.txt_skip);
        // Done on the reps exercise ends the day and opens DoneActivity.
        click(activity, R.id.img_done_exercise);

        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        HistoryWorkoutObject history = done.getParcelableExtra("HISTORY");
        assertEquals(4, history.exercises.size());
        int timed = 0;
        for (int i = 0; i < 3; i++) {
            Exercise e = history.exercises.get(i);
            // Seconds are truncated per entry: 100 per second for entry 0, 80 for entries 1 and 2.
            // For example, 1400 ms with 300 ms paused gives 1 s, which is 100. Adding the fixed
            // 150 × 10 for reps gives (100 + 1500) × 1.2 = 1920.
            timed += (int) ((e.end - e.start - e.pause) / 1000) * (i == 0 ? 100 : 80);
        }
        assertTrue(history.exercises.get(0).end - history.exercises.get(0).start >= 1000);
        assertTrue("paused in the app, then left it", history.exercises.get(0).pause >= 300);
        assertEquals("calories by time, by reps, scaled by weight", (int) ((timed + 150 * 10) * (78f / 65f)), history.calories);
        // One history row is saved, and finishing day 1 moves plan progress to 1.
        assertEquals(1, Database.newInstance(app(), "workout.db").getWorkoutHistory().size());
        assertEquals(1, myDB.getPlanProgress(1));
        assertEquals("长高拉伸 挑战", history.namePlan);
    }

    @Test
    public void progressOnlyMovesForwardAndQuittingSavesWhatWasDone() {
        // Day 2 is played while progress is already 3.
        myDB.setPlanProgress(1, 3);
        WorkoutActivity activity = workout(1, 1).get();
        // Skipping the first rest means the quit happens during the first exercise.
        click(activity, R.id.txt_skip);
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The second Back press is answered on the same dialog object, so the activity shows that
        // one dialog again rather than a new one.
        quit.findViewById(R.id.btn_no_quit).performClick();
        assertFalse(quit.isShowing());
        activity.onBackPressed();
        quit.findViewById(R.id.btn_quit).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        List<com.talnotec.increase.height.heightincrease.model.Workout> saved = Database.newInstance(app(), "workout.db").getWorkoutHistory();
        // Quitting saves only the one exercise reached and leaves progress at 3.
        assertEquals(1, saved.get(0).getHistoryWorkoutObject().exercises.size());
        assertEquals(3, myDB.getPlanProgress(1));

        myDB.setPlanProgress(1, 3);
        activity = workout(1, 1).get();
        // Three rounds of skip and next finish day 2. Since 2 is below the stored 3, progress
        // stays unchanged.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.txt_skip);
            click(activity, R.id.img_next);
        }
        assertEquals(DoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("day 2 does not lower progress 3", 3, myDB.getPlanProgress(1));
    }

    @Test
    public void pushUpsOfCategory11FollowThePushUpLevel() {
        // Push-up level 7 shows x8 on the first exercise of category 11. The next exercise is not
        // a push exercise and keeps its 30 s count.
        myDB.setPushUpLevel(7);
        WorkoutActivity activity = workout(11, 0).get();
        assertEquals("x8", ((TextView) shown(activity).getView().findViewById(R.id.txt_exercise_count)).getText().toString());
        click(activity, R.id.txt_skip);
        click(activity, R.id.img_next);
        assertEquals("not a push exercise", "x30s", ((TextView) shown(activity).getView().findViewById(R.id.txt_exercise_count)).getText().toString());
    }

    @Test
    public void pausedTimeIsNotWorkoutTime() {
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        // The first exercise counts 60000 − 10000 = 50000 ms. The second has a 70000 ms pause
        // longer than its 60000 ms span, so it counts the full 60000, making 110000 in all.
        history.exercises.add(new Exercise(0, 60000, 10000));
        history.exercises.add(new Exercise(0, 60000, 70000));
        assertEquals(50000 + 60000, history.getWorkoutTime());
    }

    @Test
    public void doneShowsTotalsAndOffersRatingAndTheDailyReminder() {
        // An open count above zero together with the show-rate flag makes the done screen offer
        // the rating dialog.
        myDB.increaseOpenCount();
        myDB.setShowRate(true);
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.start = 0;
        history.end = 95000;
        history.calories = 4500;
        history.exercises.add(new Exercise(0, 90000, 0));
        DayPlanObject day = new DayPlanObject();
        day.nameDay = "第1天";
        day.workoutObjectList.add(new WorkoutObject(10, json.getAllExercise().get(1)));
        Intent intent = new Intent(app(), DoneActivity.class).putExtra("HISTORY", history).putExtra("DAY", day).putExtra("PLAN", category(1));
        DoneActivity done = Robolectric.buildActivity(DoneActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // 4500 calories show as "4.5". The time is the history's 95000 ms from start to end, shown
        // as 95, not the exercise's 90000. The count of 1 is the day's one workout.
        assertEquals("4.5", ((TextView) done.findViewById(R.id.txt_kcal_count)).getText().toString());
        assertEquals("1", ((TextView) done.findViewById(R.id.txt_exercise_count)).getText().toString());
        assertEquals("95", ((TextView) done.findViewById(R.id.txt_time_count)).getText().toString());
        assertEquals("第1天 锻炼完成！", ((TextView) done.findViewById(R.id.txt_completed)).getText().toString());
        assertNotNull(done.getSupportFragmentManager().findFragmentById(R.id.bmi_fragment));

        DialogFragment rate = (DialogFragment) done.getSupportFragmentManager().findFragmentByTag("rate");
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(myDB.isRated());
        // Rating sets the rated flag and starts a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(done).getNextStartedActivity().getAction());

        DialogFragment reminder = (DialogFragment) done.getSupportFragmentManager().findFragmentByTag("SelectReminder");
        ((TimePickerDialog) reminder.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(myDB.isSetReminder());
        // A repeat of 127 is 0b1111111, seven set bits for seven days. Accepting the default time
        // therefore schedules 7 alarms, one per day.
        assertEquals(127, Database.newInstance(app(), "workout.db").getReminder().get(0).repeat);
        assertEquals(7, shadowOf(done.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // Home starts MainActivity; workout again only finishes the done screen and starts
        // nothing.
        done.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        done.findViewById(R.id.btn_workout_again).performClick();
        assertTrue(done.isFinishing());
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
