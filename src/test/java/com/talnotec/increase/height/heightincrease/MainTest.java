/*
 * Robolectric test of the main activity: its plan list, workout totals, marked calendar, tab row,
 * menu and diet-day dialog. addWorkout stores one history row starting now, and its start time is
 * also saved as the last workout of plan 1. The test then walks through every entry point, reading
 * each launched intent in turn with shadowOf(...).getNextStartedActivity. The `started` helper
 * pairs that call with a class check and returns the KEY extra every screen is expected to carry.
 * find locates a label in a view tree so the calendar's day cell can be checked for a background.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obroro.heightincrease.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.talnotec.increase.height.heightincrease.activity.GuideWorkout;
import com.talnotec.increase.height.heightincrease.activity.HistoryActivity;
import com.talnotec.increase.height.heightincrease.activity.MealDetailActivity;
import com.talnotec.increase.height.heightincrease.activity.MyWorkoutActivity;
import com.talnotec.increase.height.heightincrease.activity.NutritionActivity;
import com.talnotec.increase.height.heightincrease.activity.PreviewActivity;
import com.talnotec.increase.height.heightincrease.activity.ReportActivity;
import com.talnotec.increase.height.heightincrease.activity.WeekActivity;
import com.talnotec.increase.height.heightincrease.fragment.HistoryFragment;
import com.talnotec.increase.height.heightincrease.fragment.ReminderFragment;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The main screen: plans, totals, calendar, the tab row and the menu. */
public class MainTest extends AppTestBase {

    /** Stores one workout of 125 s and 2500 calories (scaled by 1000) started now. */
    static long addWorkout() {
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.start = Calendar.getInstance().getTimeInMillis();
        history.end = history.start + 125000;
        history.calories = 2500;
        history.namePlan = "长高拉伸 挑战";
        // Day 1 of the plan. The returned start time lets the caller record this run as a plan's
        // last workout.
        history.day = 1;
        Database.newInstance(app(), "workout.db").addWorkoutHistory(new Workout(history));
        return history.start;
    }

    private static String started(MainActivity main, Class<?> screen) {
        // Each call consumes the next queued start, so calls must follow the order in which the
        // screens were opened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("KEY");
    }

    /**
     * Depth-first search for a TextView whose text equals `text`, visiting children first to last.
     * Returns the first match, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mainShowsPlansTotalsAndCalendarAndOpensEveryScreen() {
        long start = addWorkout();
        // Records the seeded workout as plan 1's last run. That gives only that plan's row a "last
        // workout" line; row 2 stays empty.
        new MyDB(app()).setLastWorkout(1, String.valueOf(start));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // One launch of the main activity counts as one open.
        assertEquals(1, new MyDB(app()).openCount());

        RecyclerView plans = main.findViewById(R.id.rc_plan);
        // Six adapter items, with position 0 being the section title rather than a plan.
        assertEquals(6, plans.getAdapter().getItemCount());
        View title = plans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周计划", ((TextView) title.findViewById(R.id.txt_title_plan)).getText().toString());
        View week = plans.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("长高拉伸\n7x8", ((TextView) week.findViewById(R.id.txt_plan_name)).getText().toString());
        assertEquals("还剩 7 天", ((TextView) week.findViewById(R.id.txt_plan_progress)).getText().toString());
        assertTrue(((TextView) week.findViewById(R.id.txt_last)).getText().toString().startsWith("上次锻炼: "));
        assertEquals("", ((TextView) plans.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_last)).getText().toString());
        assertEquals("晨间拉伸", ((TextView) plans.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.txt_plan_name)).getText().toString());

        assertEquals("2", ((TextView) main.findViewById(R.id.txt_minute)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.txt_seconds)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.txt_workout_n)).getText().toString());
        // 125 s shows as "2" minutes and "5" seconds, and 2500 calories divided by 1000 shows as
        // "2.5".
        assertEquals("2.5", ((TextView) main.findViewById(R.id.txt_calories)).getText().toString());
        MaterialCalendarView calendar = main.findViewById(R.id.plan_canlendar);
        // The workout started now, so today's day label must carry the marking background.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertNotNull("workout day marked", find(calendar, today).getBackground());

        // After notifyDataSetChanged the held row has no adapter position until the next layout.
        // The click on the stale view is expected to start nothing, and row() fetches a fresh one.
        plans.getAdapter().notifyDataSetChanged();
        week.performClick();
        assertNull("a row without a position opens nothing", shadowOf(main).getNextStartedActivity());
        week = row(plans, 1);
        week.performClick();
        Intent weekIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), weekIntent.getComponent().getClassName());
        // The week screen gets the clicked plan as a parcelable with id 1, plus the same KEY.
        assertEquals(1, ((CategoryObject) weekIntent.getParcelableExtra("PLAN")).id);
        assertEquals(MainActivity.KEY, weekIntent.getStringExtra("KEY"));
        plans.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Clicking this row goes straight to the preview with a day of three actions and sets the
        // current id to 10.
        assertEquals(3, ((PlanObject) preview.getParcelableExtra("DAY")).mActionList.size());
        assertEquals(10, new MyDB(app()).getCurrentId());

        assertTrue(main.findViewById(R.id.tab_plan).isSelected());
        // Each tab click replaces the fragment in main_container. Idling lets the transaction
        // commit before the fragment and selection state are checked.
        main.findViewById(R.id.tab_history).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HistoryFragment);
        assertTrue(main.findViewById(R.id.tab_history).isSelected());
        assertFalse(main.findViewById(R.id.tab_plan).isSelected());
        main.findViewById(R.id.tab_reminder).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ReminderFragment);

        // The two arrays are parallel: each menu item must open the screen at the same index and
        // pass KEY along.
        int[] items = {R.id.mn_my_workout, R.id.mn_nutrition, R.id.mn_guide, R.id.mn_report, R.id.mn_history_all};
        Class<?>[] screens = {MyWorkoutActivity.class, NutritionActivity.class, GuideWorkout.class, ReportActivity.class, HistoryActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(MainActivity.KEY, started(main, screens[i]));
        }

        // Marking day 2 done makes its dialog label carry a check mark; the other days stay plain.
        new MyDB(app()).setDietDone(2, true);
        shadowOf(main).clickMenuItem(R.id.mn_diet);
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("第1天", days.getAdapter().getItem(0));
        assertEquals("第2天 ✓", days.getAdapter().getItem(1));
        // The list is zero-based while the extra is one-based: clicking index 1 opens day 2, whose
        // meal holds four entries.
        shadowOf(days).performItemClick(1);
        Intent meal = shadowOf(main).getNextStartedActivity();
        assertEquals(MealDetailActivity.class.getName(), meal.getComponent().getClassName());
        assertEquals(2, meal.getIntExtra("DAY", 0));
        assertEquals(4, ((DietObject) meal.getParcelableExtra("MEAL")).meals.size());
    }
}
