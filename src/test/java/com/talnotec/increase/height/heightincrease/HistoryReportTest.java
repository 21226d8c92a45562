/*
 * Robolectric tests that seed workout rows into "workout.db" and then check what the history
 * activity, the main screen's history tab, the report activity and the guide activity display.
 * Each call to the workout helper adds one row, so every test decides which months hold data. The
 * totals and list are then compared against that data. dayCell searches the calendar's view tree
 * for a day label, so the test can see from its background whether that day is marked. The history
 * tab fills in after background work, so tests on it poll with awaitMonth before asserting.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.obroro.heightincrease.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.talnotec.increase.height.heightincrease.activity.GuideWorkout;
import com.talnotec.increase.height.heightincrease.activity.HistoryActivity;
import com.talnotec.increase.height.heightincrease.activity.ReportActivity;
import com.talnotec.increase.height.heightincrease.customui.BMIView;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;

import java.util.Calendar;
import java.util.List;

/** The history with its calendar, the report with weights and BMI, and the guide. */
public class HistoryReportTest extends AppTestBase {

    /**
     * Adds one history row that starts at the given local time and lasts `seconds`. `calories` is
     * stored raw, and the screens below divide it by 1000, so 3000 shows as "3 kcal". `month` is
     * zero-based as in Calendar. Calendar is lenient, so a month of -1, which the first test
     * passes in January, rolls back to December of the previous year.
     */
    private static void workout(int year, int month, int day, int hour, int minute, int seconds, int calories) {
        Calendar start = Calendar.getInstance();
        // The seconds field is pinned to 30 and the milliseconds keep the current clock's value. A
        // start at 23:59 therefore still lies inside its day.
        start.set(year, month, day, hour, minute, 30);
        HistoryWorkoutObject history = new HistoryWorkoutObject();
        history.start = start.getTimeInMillis();
        // Multiplying by 1000L makes the product a long, so long durations cannot overflow int.
        history.end = history.start + seconds * 1000L;
        history.calories = calories;
        history.namePlan = "晨间拉伸 初级";
        history.type = 2;
        Database.newInstance(app(), "workout.db").addWorkoutHistory(new Workout(history));
    }

    /**
     * Depth-first search for a TextView whose text equals `day`, returning null when none matches.
     * Children are visited from last to first, so if the same label appears more than once, the
     * match latest in child order is returned.
     */
    private static View dayCell(View root, String day) {
        if (root instanceof TextView && day.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = dayCell(((ViewGroup) root).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void historyCoversTheShownMonthAndMarksWorkoutDays() {
        Calendar now = Calendar.getInstance();
        workout(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 9, 0, 125, 3000);
        workout(now.get(Calendar.YEAR), now.get(Calendar.MONTH) - 1, 2, 9, 0, 60, 1000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app(), HistoryActivity.class).putExtra("KEY", MainActivity.KEY)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_history);
        assertEquals(1, list.getAdapter().getItemCount());
        // 125 s is 2 min 5 s, shown as mm:ss.
        assertEquals("02:05", text(activity, R.id.txt_duration));
        assertEquals("3 kcal", text(activity, R.id.txt_calories));
        assertEquals("晨间拉伸 初级", text(row(list, 0), R.id.txt_plan_name));
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // Only days with a workout get a background; day 3 has none.
        assertNotNull(dayCell(calendar, "1").getBackground());
        assertNull(dayCell(calendar, "3").getBackground());

        // Paging the calendar back reloads the list and totals for that month only: the 60 s,
        // 1000-calorie row gives "01:00" and "1 kcal".
        calendar.goToPrevious();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("01:00", text(activity, R.id.txt_duration));
        assertEquals("1 kcal", text(activity, R.id.txt_calories));
        assertNotNull(dayCell(calendar, "2").getBackground());
    }

    @Test
    public void historyFragmentPagesFromDecemberIntoJanuary() {
        workout(2025, Calendar.DECEMBER, 31, 23, 59, 60, 2000);
        workout(2026, Calendar.JANUARY, 1, 0, 0, 30, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the tab switches fragments, and idling the looper lets that switch complete so
        // the calendar and list views exist.
        main.findViewById(R.id.tab_history).performClick();
        ShadowLooper.idleMainLooper();
        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        RecyclerView list = main.findViewById(R.id.rc_history);

        // Jumps straight to December 2025. The months are not the current one, so the list only
        // matches after awaitMonth sees the header change.
        calendar.setCurrentDate(LocalDate.of(2025, 12, 1));
        awaitMonth(main, "2025");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("01:00", text(main, R.id.txt_duration));
        assertEquals("2 kcal", text(main, R.id.txt_calories));
        assertTrue(text(main, R.id.txt_month).contains("2025"));

        calendar.goToNext();
        awaitMonth(main, "2026");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("00:30", text(main, R.id.txt_duration));
        assertTrue(text(main, R.id.txt_month).contains("2026"));
        assertEquals("晨间拉伸 初级", text(row(list, 0), R.id.txt_plan_name));
    }

    @Test
    public void monthTotalsGoPastTheHour() {
        Calendar now = Calendar.getInstance();
        workout(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 9, 0, 4530, 1000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app(), HistoryActivity.class).putExtra("KEY", MainActivity.KEY)).setup().get();
        assertEquals("75:30", text(activity, R.id.txt_duration));
        assertEquals("the row too", "75:30", text(row(activity.findViewById(R.id.rc_history), 0), R.id.txt_duration));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_history).performClick();
        ShadowLooper.idleMainLooper();
        awaitMonth(main, String.valueOf(now.get(Calendar.YEAR)));
        assertEquals("75:30", text(main, R.id.txt_duration));
        assertEquals("the row too", "75:30", text(row(main.findViewById(R.id.rc_history), 0), R.id.txt_duration));
    }

    /** The history loads in the background: waits until its month header names the year. */
    private static void awaitMonth(MainActivity main, String year) {
        // At most 500 rounds of 20 ms, about ten seconds, each running posted main-thread work
        // before checking the header again.
        for (int i = 0; i < 500 && !text(main, R.id.txt_month).contains(year); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The header text is the failure message, so a timeout shows which month was displayed
        // instead.
        assertTrue(text(main, R.id.txt_month), text(main, R.id.txt_month).contains(year));
    }

    private static ReportActivity report() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app(), ReportActivity.class).putExtra("KEY", MainActivity.KEY)).setup().get();
        // Runs work posted during setup, such as chart and text updates, before the caller reads
        // the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void reportShowsTotalsWeightsAndBmiAndTakesANewWeight() {
        Calendar now = Calendar.getInstance();
        // One row of 125 s and 3000 calories: the report shows it as minutes "2", seconds "5",
        // calories "3.0" and one workout.
        workout(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 9, 0, 125, 3000);
        chooseLanguage("de");
        ReportActivity activity = report();
        assertEquals("the chosen two-letter language", "de", language(activity));
        assertEquals("2", text(activity, R.id.txt_minute));
        assertEquals("5", text(activity, R.id.txt_seconds));
        assertEquals("3.0", text(activity, R.id.txt_calories));
        assertEquals("1", text(activity, R.id.txt_workout_n));
        LineChart chart = activity.findViewById(R.id.line_chart);
        List<Entry> entries = chart.getData().getDataSet().getEntries();
        assertEquals(1, entries.size());
        // The weight chart holds one entry, the stored 65 kg.
        assertEquals(65f, entries.get(0).getY(), 0.01f);
        assertEquals("Kg", text(activity, R.id.txt_chart_y));
        assertEquals("最近: 65.0 Kg", text(activity, R.id.txt_recent_weight));
        assertEquals("理想体重: 70.1 Kg", text(activity, R.id.txt_good_weight));
        assertEquals("65.0 Kg", text(activity, R.id.edt_weight));
        assertEquals("175.0 Cm", text(activity, R.id.edt_height));
        // 65 kg at 175 cm gives 65 / 1.75² = 65 / 3.0625 ≈ 21.22, shown to one decimal.
        assertEquals("BMI: 21.2 (千克/厘米)", text(activity, R.id.txt_bmi_cal));
        assertEquals("正常", text(activity, R.id.txt_status_bmi));

        // Switching to pounds and feet converts the displayed values: 65 kg × 2.2046 ≈ 143.3 lb,
        // and 175 cm / 30.48 ≈ 5.74 ft, shown as 5.7.
        activity.findViewById(R.id.txt_lbs).performClick();
        activity.findViewById(R.id.txt_ft).performClick();
        assertEquals("143.3 Lbs", text(activity, R.id.edt_weight));
        assertEquals("5.7 Ft", text(activity, R.id.edt_height));
        assertEquals("最高: 143.3 Lbs", text(activity, R.id.txt_highest_weight));
        assertEquals("理想体重: 154.6 Lbs", text(activity, R.id.txt_good_weight));
        // Units go back to kg and cm, so the values typed next are read as kilograms and
        // centimetres.
        activity.findViewById(R.id.txt_kg).performClick();
        activity.findViewById(R.id.txt_cm).performClick();

        // An empty height rejects the entry. The current weight stays at 65 kg and no user-data
        // row is written.
        enterWeight(activity, "80", "");
        assertEquals(65f, new MyDB(app()).getCurrentWeightKG(), 0.01f);
        assertTrue(Database.newInstance(app(), "workout.db").getAllUserData().isEmpty());
        // 80 kg at 160 cm is 80 / 2.56 = 31.25, which falls in the highest band.
        enterWeight(activity, "80", "160");
        assertEquals("80.0 Kg", text(activity, R.id.edt_weight));
        assertEquals("肥胖", text(activity, R.id.txt_status_bmi));
        assertEquals("最近: 80.0 Kg", text(activity, R.id.txt_recent_weight));
        assertEquals(80f, Database.newInstance(app(), "workout.db").getAllUserData().get(0).weight, 0.01f);
        assertEquals(160f, new MyDB(app()).getCurrentHeightCm(), 0.01f);
    }

    private static void enterWeight(ReportActivity activity, String weight, String height) {
        // The edit button shows a DialogFragment tagged "enter_weight". Idling lets it attach, so
        // getDialog returns the live dialog.
        activity.findViewById(R.id.txt_edit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("enter_weight")).getDialog();
        ((EditText) dialog.findViewById(R.id.edt_weight)).setText(weight);
        ((EditText) dialog.findViewById(R.id.edt_height)).setText(height);
        // Confirming with the positive button triggers the save. Idling then runs the resulting
        // screen refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unitsConvertAndBmiFallsInItsBand() {
        MyDB myDB = new MyDB(app());
        // With kg turned off, weights are set and read in pounds but also available in kg: 150 lb
        // × 0.4536 ≈ 68.04 kg.
        myDB.changeKgUnit(false);
        myDB.setCurrentWeight(150f);
        assertEquals(68.04f, myDB.getCurrentWeightKG(), 0.01f);
        assertEquals(150f, myDB.getCurrentWeight(), 0.01f);
        // Height unit 1 takes feet (6 ft × 30.48 = 182.88 cm). Unit 2 then reads the same height
        // back as 182.88 / 2.54 = 72 inches.
        myDB.changeHeightUnit(1);
        myDB.setCurrentHeight(6f);
        assertEquals(182.88f, myDB.getCurrentHeightCm(), 0.01f);
        myDB.changeHeightUnit(2);
        assertEquals(72f, myDB.getCurrentHeight(), 0.01f);

        myDB.setGender(0);
        assertEquals("the chosen gender", 0, myDB.getGender());
        myDB.setGender(1);
        assertEquals(1, myDB.getGender());

        BMIView bmi = new BMIView(app());
        // A height of 2 makes BMI weight / 4. The weights give 17.5, 18.5, 23, 24 and 25, which
        // probe the band edges: 18.5 already counts as the second band, 23 and 24 as the fourth,
        // and 25 as the last.
        bmi.setHeight(2f);
        float[] weights = {70f, 74f, 92f, 96f, 100f};
        String[] bands = {"偏瘦", "正常", "超重", "超重", "肥胖"};
        for (int i = 0; i < weights.length; i++) {
            bmi.setWeight(weights[i]);
            assertEquals(weights[i] / 4f, bmi.getBmiValue(), 0.001f);
            assertEquals(bands[i], bmi.getBodyDescription());
        }
    }

    @Test
    public void guideListsItsEntries() {
        GuideWorkout guide = Robolectric.buildActivity(GuideWorkout.class,
                new Intent(app(), GuideWorkout.class).putExtra("KEY", MainActivity.KEY)).setup().get();
        RecyclerView list = guide.findViewById(R.id.rc_guide);
        // Row 0 has a demo image and row 2 has none.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Warm up first", text(row(list, 0), R.id.txt_guide_title));
        assertEquals(" * Move the joints for five minutes.\n * Start with the easy exercises.\n", text(row(list, 0), R.id.txt_guide_description));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_guide_demo).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.img_guide_demo).getVisibility());
        // Rebinding row 2's holder with position 0 checks that binding sets the image's visibility
        // both ways. Without that, a holder reused from an imageless row would keep its image
        // hidden.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(2);
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("a recycled imageless row shows the next image", View.VISIBLE, recycled.itemView.findViewById(R.id.img_guide_demo).getVisibility());
    }
}
