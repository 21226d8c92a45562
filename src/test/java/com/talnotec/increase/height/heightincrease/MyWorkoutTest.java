/*
 * Robolectric tests for user-made workouts stored in "my_workout.db". They cover creating and
 * deleting workouts in the list screen, editing their days in the custom editor, picking
 * exercises, and moving exercises by adapter calls, by a touch drag and by the data provider
 * directly. They also play a custom day through to a saved history row. The helpers drive the UI
 * the way a user would: addDialog fills in and confirms the new-workout dialog, tap and drag send
 * raw touch events to a RecyclerView, and findPicker locates the unnamed NumberPicker in the reps
 * dialog. Workouts are shown to keep their own progress separate from the built-in plans.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.CustomMyWorkoutActivity;
import com.talnotec.increase.height.heightincrease.activity.ExerciseDetailActivity;
import com.talnotec.increase.height.heightincrease.activity.HistoryActivity;
import com.talnotec.increase.height.heightincrease.activity.MyWorkoutActivity;
import com.talnotec.increase.height.heightincrease.activity.PreviewActivity;
import com.talnotec.increase.height.heightincrease.activity.RestTimeActivity;
import com.talnotec.increase.height.heightincrease.activity.SelectExerciseActivity;
import com.talnotec.increase.height.heightincrease.activity.WeekActivity;
import com.talnotec.increase.height.heightincrease.activity.WorkoutActivity;
import com.talnotec.increase.height.heightincrease.common.adapter.CustomWorkoutAdapter;
import com.talnotec.increase.height.heightincrease.common.data.CustomWorkoutDataProvider;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Custom workouts: create, edit, reorder, play and delete. */
public class MyWorkoutTest extends AppTestBase {

    /**
     * Every screen here is started with the main activity's KEY, as the main screen does.
     */
    private static Intent withKey(Class<?> screen) {
        return new Intent(app(), screen).putExtra("KEY", MainActivity.KEY);
    }

    /**
     * Opens the add dialog, enters the name and number of days, and confirms. Idling then runs the
     * work that follows, such as saving and opening the editor.
     */
    private static AlertDialog addDialog(MyWorkoutActivity activity, String name, int days) {
        activity.findViewById(R.id.img_add_new_workout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_my_workout_name)).setText(name);
        ((NumberPicker) dialog.findViewById(R.id.npk_reps_number)).setValue(days);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }


    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // `view` must be a direct child of a RecyclerView, because its left and top are used as
        // coordinates in the list's frame.
        RecyclerView list = (RecyclerView) view.getParent();
        float x = view.getLeft() + 5, y = view.getTop() + 5;
        // The touch goes through the list's dispatchTouchEvent, so listeners that watch the list's
        // touches see a real press and release 50 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void workoutsAreCreatedListedAndDeleted() {
        MyWorkoutActivity activity = Robolectric.buildActivity(MyWorkoutActivity.class, withKey(MyWorkoutActivity.class)).setup().get();
        DatabaseMW database = DatabaseMW.newInstance(app(), "my_workout.db");
        // An empty name shows a toast and stores nothing.
        addDialog(activity, "", 5);
        assertEquals("Please enter workout name!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(database.getMyWorkoutList().isEmpty());

        addDialog(activity, "早晨", 5);
        CategoryObject stored = database.getMyWorkoutList().get(0);
        assertEquals("早晨", stored.name);
        // Five days chosen in the dialog become five day entries in the stored plan JSON. The
        // editor is then opened for the new workout's id.
        assertEquals(5, new JsonHelper(app()).parsePlanObjects(stored.plan).size());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomMyWorkoutActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(stored.id, edit.getIntExtra("CUSTOM_ID", -1));

        addDialog(activity, "晚上", 3);
        RecyclerView list = activity.findViewById(R.id.rc_my_workout);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the first workout created, with five days and no progress.
        assertEquals("还剩 5 天", ((TextView) row(list, 0).findViewById(R.id.txt_plan_progress)).getText().toString());
        View delete = row(list, 0).findViewById(R.id.img_delete);
        // The second click on the same view must not delete another workout: only "早晨" is removed
        // and "晚上" remains.
        delete.performClick();
        delete.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, database.getMyWorkoutList().size());
        assertEquals("晚上", database.getMyWorkoutList().get(0).name);
    }

    @Test
    public void customWorkoutsKeepTheirProgressApartFromThePlans() {
        MyDB myDB = new MyDB(app());
        List<CategoryObject> plans = new JsonHelper(app()).getAllCategory();
        for (CategoryObject plan : plans) {
            // Every built-in plan is set to progress 2 first, so any write to the wrong store
            // would show up as a changed value.
            myDB.setPlanProgress(plan.id, 2);
        }
        MyWorkoutActivity activity = Robolectric.buildActivity(MyWorkoutActivity.class, withKey(MyWorkoutActivity.class)).setup().get();
        addDialog(activity, "一", 5);
        addDialog(activity, "二", 5);
        RecyclerView list = activity.findViewById(R.id.rc_my_workout);
        row(list, 0).findViewById(R.id.container).performClick();
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Day 1 of a new workout has no exercises, so it leads to the rest screen. Finishing there
        // counts as completing the day.
        week.gotoIndexDay(1);
        Robolectric.buildActivity(RestTimeActivity.class, shadowOf(week).getNextStartedActivity()).setup().get()
                .findViewById(R.id.btn_finish).performClick();

        for (CategoryObject plan : plans) {
            assertEquals(plan.name, 2, myDB.getPlanProgress(plan.id));
        }
        int played = ((CategoryObject) week.getIntent().getParcelableExtra("PLAN")).id;
        for (CategoryObject workout : DatabaseMW.newInstance(app(), "my_workout.db").getMyWorkoutList()) {
            // Only the workout that was played advances to 1; the other custom workout stays at 0.
            assertEquals(workout.id == played ? 1 : 0, myDB.getPlanProgress(workout.id));
        }
    }

    @Test
    public void exercisesAreAddedChangedMovedRemovedSavedAndPlayed() {
        // Every media source reports a 600000 ms duration, so the workout player can prepare its
        // sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        CustomWorkoutDataProvider provider = new CustomWorkoutDataProvider();
        // Two empty days: the editor list shows just the two day headers.
        provider.generateDefaultPlan(2);
        CategoryObject workout = new CategoryObject();
        workout.name = "我的计划";
        workout.plan = provider.convertPlanToJsonString();
        workout.total = 2;
        workout.image = "customize.jpg";
        workout.id = DatabaseMW.newInstance(app(), "my_workout.db").insertMyWorkout(workout);

        Intent open = withKey(CustomMyWorkoutActivity.class).putExtra("CUSTOM_ID", workout.id);
        CustomMyWorkoutActivity edit = Robolectric.buildActivity(CustomMyWorkoutActivity.class, open).setup().get();
        RecyclerView days = edit.findViewById(R.id.rc_custom_workout);
        assertEquals(2, days.getAdapter().getItemCount());
        row(days, 0).findViewById(R.id.img_add).performClick();
        Intent select = shadowOf(edit).getNextStartedActivity();
        assertEquals(SelectExerciseActivity.class.getName(), select.getComponent().getClassName());

        SelectExerciseActivity selectActivity = Robolectric.buildActivity(SelectExerciseActivity.class, select).setup().get();
        RecyclerView levels = selectActivity.findViewById(R.id.rc_select_exercise);
        assertEquals(3, levels.getAdapter().getItemCount());
        tap(row(levels, 0));
        // Tapping the first level expands it: three levels plus its three exercises make six rows.
        assertEquals("the beginner level opened", 6, levels.getAdapter().getItemCount());
        row(levels, 1).findViewById(R.id.container).performClick();
        row(levels, 2).findViewById(R.id.container).performClick();
        row(levels, 3).findViewById(R.id.container).performClick();
        // Row 2 is clicked twice, which unselects it, leaving rows 1 and 3 selected, as the
        // subtitle count confirms.
        row(levels, 2).findViewById(R.id.container).performClick();
        assertEquals("2 个动作", selectActivity.getSupportActionBar().getSubtitle().toString());
        row(levels, 1).findViewById(R.id.img_detail).performClick();
        assertEquals(ExerciseDetailActivity.class.getName(), shadowOf(selectActivity).getNextStartedActivity().getComponent().getClassName());
        selectActivity.onBackPressed();
        // Going back returns the picked action ids, in list order, as ADD_ACTIONS.
        ArrayList<Integer> added = shadowOf(selectActivity).getResultIntent().getIntegerArrayListExtra("ADD_ACTIONS");
        assertEquals(2, added.size());
        assertEquals(0, (int) added.get(0));
        assertEquals(3, (int) added.get(1));

        shadowOf(edit).receiveResult(select, Activity.RESULT_OK, shadowOf(selectActivity).getResultIntent());
        // Feeding the result back adds both exercises to day 0: two headers plus two exercises
        // make four rows. One is timed (30s) and one counted (10 reps).
        assertEquals(4, days.getAdapter().getItemCount());
        assertEquals("Reps: 30s", ((TextView) row(days, 1).findViewById(R.id.txt_exercise_time)).getText().toString());
        assertEquals("Reps: 10", ((TextView) row(days, 2).findViewById(R.id.txt_exercise_time)).getText().toString());

        row(days, 2).findViewById(R.id.container).performClick();
        AlertDialog reps = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reps dialog has no picker id to look up, so the first NumberPicker in its view tree
        // is used.
        findPicker(reps.getWindow().getDecorView()).setValue(15);
        reps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Reps: 15", ((TextView) row(days, 2).findViewById(R.id.txt_exercise_time)).getText().toString());

        // The list's adapter is wrapped by the drag and expand library, so the wrapped
        // CustomWorkoutAdapter is looked up by class.
        CustomWorkoutAdapter adapter = (CustomWorkoutAdapter) WrapperAdapterUtils.findWrappedAdapter(days.getAdapter(), CustomWorkoutAdapter.class);
        // Moves day 0's second exercise, the one now at 15 reps, to the top of day 1. The finish
        // call commits the move.
        adapter.onMoveChildItem(0, 1, 1, 0);
        adapter.onChildDragFinished(0, 1, 1, 0, true);
        // Row 1 is now day 0's remaining exercise. Deleting it leaves day 0 empty and three rows
        // in all.
        row(days, 1).findViewById(R.id.img_delete).performClick();
        assertEquals(3, days.getAdapter().getItemCount());
        edit.findViewById(R.id.btn_finish).performClick();
        assertTrue(edit.isFinishing());

        CategoryObject saved = DatabaseMW.newInstance(app(), "my_workout.db").getMyWorkoutObject(workout.id);
        List<PlanObject> plan = new JsonHelper(app()).parsePlanObjects(saved.plan);
        // The saved plan has day 0 empty and day 1 holding action 3 with its edited 15 reps. The
        // editor rebuilt from storage shows the same three rows.
        assertEquals(0, plan.get(0).mActionList.size());
        assertEquals(3, plan.get(1).mActionList.get(0).actionId);
        assertEquals(15, plan.get(1).mActionList.get(0).time);
        CustomMyWorkoutActivity reopened = Robolectric.buildActivity(CustomMyWorkoutActivity.class, open).setup().get();
        assertEquals(3, ((RecyclerView) reopened.findViewById(R.id.rc_custom_workout)).getAdapter().getItemCount());

        MyWorkoutActivity list = Robolectric.buildActivity(MyWorkoutActivity.class, withKey(MyWorkoutActivity.class)).setup().get();
        row(list.findViewById(R.id.rc_my_workout), 0).findViewById(R.id.container).performClick();
        Intent weekIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), weekIntent.getComponent().getClassName());
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, weekIntent).setup().get();
        assertEquals("我的计划", week.getTitle().toString());
        week.gotoIndexDay(1);
        ShadowLooper.idleMainLooper();
        Intent rest = shadowOf(week).getNextStartedActivity();
        // The first day was emptied, so opening it must not lead to the exercise preview.
        assertNotEquals("day 1 is now empty, a rest day", PreviewActivity.class.getName(), rest.getComponent().getClassName());
        week.gotoDay(2);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(week).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.btn_workout).performClick();
        WorkoutActivity player = Robolectric.buildActivity(WorkoutActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Skip is clicked first, then the exercise is marked done, which ends the one-exercise day
        // and writes the history row.
        player.getSupportFragmentManager().findFragmentById(R.id.content_workout).getView().findViewById(R.id.txt_skip).performClick();
        ShadowLooper.idleMainLooper();
        player.getSupportFragmentManager().findFragmentById(R.id.content_workout).getView().findViewById(R.id.img_done_exercise).performClick();
        HistoryWorkoutObject history = Database.newInstance(app(), "workout.db").getWorkoutHistory().get(0).getHistoryWorkoutObject();
        assertEquals("我的计划", history.namePlan);
        // The row keeps the workout's name, type 3 and day 2. The history list shows it as name
        // plus "- DAY 2".
        assertEquals(3, history.type);
        assertEquals(2, history.day);
        HistoryActivity historyScreen = Robolectric.buildActivity(HistoryActivity.class, withKey(HistoryActivity.class)).setup().get();
        assertEquals("我的计划 - DAY 2", text(row(historyScreen.findViewById(R.id.rc_history), 0), R.id.txt_plan_name));
    }

    /**
     * Depth-first search returning the first NumberPicker in child order, or null if the tree has
     * none.
     */
    private static NumberPicker findPicker(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = findPicker(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the middle of the grip and moves it by dy on the list in small steps, one frame each
     * (a dragging list asks for frames without end), then lets go.
     */
    private static void drag(RecyclerView list, View grip, int dy) {
        // Starts at the grip's centre and adds each ancestor's left and top up to the list. `grip`
        // must lie inside `list`, or the walk runs past the root.
        float x = grip.getWidth() / 2f, y = grip.getHeight() / 2f;
        for (View v = grip; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in steps of about 4 px: dy = -200 gives 50 moves. When |dy| < 4 there are no
        // moves, and the release lands at y + dy directly.
        int steps = Math.abs(dy) / 4;
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
            // Runs one queued task per move rather than idling the looper, which would not return
            // while the list keeps posting frames.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * steps, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The idle is bounded to one second so the settle animation after release can finish
        // without waiting forever.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aDragBegunOnTheHandleMovesTheExercise() {
        CustomWorkoutDataProvider provider = new CustomWorkoutDataProvider();
        provider.generateDefaultPlan(1);
        // One day with actions 0, 1 and 2. Row 0 is the day header, so rows 1 to 3 are the
        // exercises, with row 3 holding action 2.
        for (int actionId = 0; actionId < 3; actionId++) {
            provider.addChildItem(0, actionId, 10);
        }
        CategoryObject workout = new CategoryObject();
        workout.name = "拖动";
        workout.plan = provider.convertPlanToJsonString();
        workout.id = DatabaseMW.newInstance(app(), "my_workout.db").insertMyWorkout(workout);
        CustomMyWorkoutActivity edit = Robolectric.buildActivity(CustomMyWorkoutActivity.class,
                withKey(CustomMyWorkoutActivity.class).putExtra("CUSTOM_ID", workout.id)).setup().get();
        RecyclerView days = edit.findViewById(R.id.rc_custom_workout);
        View third = row(days, 3);
        // The first drag starts on the name text, and the test expects it to move nothing.
        drag(days, third.findViewById(R.id.txt_my_workout_name), -2 * third.getHeight());
        // The second drag, on row 3's handle, lifts action 2 by two row heights to the top. That
        // gives the saved order 2, 0, 1.
        drag(days, row(days, 3).findViewById(R.id.drag_handle), -2 * third.getHeight());
        edit.findViewById(R.id.btn_finish).performClick();

        List<PlanObject.ActionObject> saved = new JsonHelper(app()).parsePlanObjects(
                DatabaseMW.newInstance(app(), "my_workout.db").getMyWorkoutObject(workout.id).plan).get(0).mActionList;
        assertEquals(2, saved.get(0).actionId);
        assertEquals(0, saved.get(1).actionId);
        assertEquals(1, saved.get(2).actionId);
    }

    @Test
    public void providerRoundTripsMovesAndRemovesWithNewIds() {
        CustomWorkoutDataProvider provider = new CustomWorkoutDataProvider();
        provider.generateDefaultPlan(2);
        provider.addChildItem(0, 5, 30);
        provider.addChildItem(0, 6, 12);
        provider.addChildItem(1, 1, 10);
        // Ids are given per day from 0, so the second child of day 0 has id 1.
        assertEquals(1, provider.getChildItem(0, 1).mId);

        // Moving action 5 from day 0 to the front of day 1 must give it an id that differs from
        // the child already there.
        provider.moveChildItem(0, 0, 1, 0);
        assertEquals(5, provider.getChildItem(1, 0).actionId);
        assertNotEquals("a moved child takes an id new to its day", provider.getChildItem(1, 1).mId, provider.getChildItem(1, 0).mId);
        // Moving within day 1 puts action 1 back in front. Removing day 0's last child leaves that
        // day empty.
        provider.moveChildItem(1, 1, 1, 0);
        assertEquals(1, provider.getChildItem(1, 0).actionId);
        provider.removeChildItem(0, 0);
        assertEquals(0, provider.getChildCount(0));

        List<PlanObject> parsed = new JsonHelper(app()).parsePlanObjects(provider.convertPlanToJsonString());
        assertEquals(2, parsed.size());
        // Day names are generated per day, and day 1 still lists action 1 then action 5 with its
        // 30 s.
        assertEquals("第2天", parsed.get(1).name);
        assertEquals(1, parsed.get(1).mActionList.get(0).actionId);
        assertEquals(30, parsed.get(1).mActionList.get(1).time);
        CustomWorkoutDataProvider again = new CustomWorkoutDataProvider();
        again.setData(parsed);
        // Loading the parsed days into a new provider must yield identical JSON, so nothing is
        // lost or reordered in the round trip.
        assertEquals(provider.convertPlanToJsonString(), again.convertPlanToJsonString());
    }
}
