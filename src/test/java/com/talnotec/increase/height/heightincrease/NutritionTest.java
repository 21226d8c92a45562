/*
 * Drives the nutrition screens in Robolectric against the app's own stores and food data. Stored
 * NutritionHistoryObject rows feed the day list, and a day's plan of comma-separated food ids
 * feeds NutritionFoodActivity. SelectFoodActivity returns a tick array that replaces that plan,
 * and MealDetailActivity shows a diet day and marks it done in MyDB. Tests seed rows through day
 * or build objects in memory, start the activity, idle the main looper and read RecyclerView rows
 * through row and text from AppTestBase. NutritionHistoryObject's own counting and id parsing are
 * checked separately.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.FoodDetailActivity;
import com.talnotec.increase.height.heightincrease.activity.MealDetailActivity;
import com.talnotec.increase.height.heightincrease.activity.NutritionActivity;
import com.talnotec.increase.height.heightincrease.activity.NutritionFoodActivity;
import com.talnotec.increase.height.heightincrease.activity.SelectFoodActivity;
import com.talnotec.increase.height.heightincrease.common.adapter.NutritionFoodAdapter;
import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.model.MealObject;
import com.talnotec.increase.height.heightincrease.model.NutritionHistoryObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Nutrition days, their food plans and the diet days. */
public class NutritionTest extends AppTestBase {
    /**
     * Today as whole days since the Unix epoch, taken from UTC milliseconds, so the default time
     * zone does not move it; every date field in these tests uses this day count.
     */
    private static final int TODAY = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());

    /**
     * Saves a history row through DatabaseMW into my_workout.db and returns it, so a test can both
     * pass the object to an activity and find it in the list. Saving again for the same date
     * leaves one row holding the newer plan, as the saving test shows.
     */
    private static NutritionHistoryObject day(int date, String plan, int status) {
        NutritionHistoryObject object = new NutritionHistoryObject(date);
        object.plan = plan;
        object.status = status;
        DatabaseMW.newInstance(app(), "my_workout.db").addNutritionHistory(object);
        return object;
    }


    /**
     * Opens the food list for one day with the object as the NUTRITION parcelable, then idles the
     * main looper so posted work has run before views are read.
     */
    private static NutritionFoodActivity foods(NutritionHistoryObject day) {
        Intent intent = new Intent(app(), NutritionFoodActivity.class).putExtra("KEY", MainActivity.KEY).putExtra("NUTRITION", day);
        NutritionFoodActivity activity = Robolectric.buildActivity(NutritionFoodActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void daysAreListedNewestFirstWithTodayAhead() {
        // A day three days back with no plan and status 0, and yesterday with three ids and status
        // 1; today has no stored row.
        day(TODAY - 3, "", 0);
        day(TODAY - 1, "2,15,30", 1);
        chooseLanguage("de");
        // The activity is built under a zone west of UTC, and finally restores the old default so
        // later tests keep it even if setup throws.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        NutritionActivity activity;
        try {
            activity = Robolectric.buildActivity(NutritionActivity.class,
                    new Intent(app(), NutritionActivity.class).putExtra("KEY", MainActivity.KEY)).setup().get();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("the chosen two-letter language", "de", language(activity));
        RecyclerView list = activity.findViewById(R.id.rc_nutrition_history);
        // The expected text formats the epoch day directly; turning that day's UTC midnight into
        // Los Angeles time would land on the evening before.
        assertEquals("the day's own date west of UTC", LocalDate.ofEpochDay(TODAY - 3).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.getDefault())),
                text(row(list, 2), R.id.txt_nutrition_day));
        // Three rows, newest first: today added ahead without a stored row, then yesterday, then
        // the older day.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("今天", text(row(list, 0), R.id.txt_nutrition_day));
        // Today has no plan, so its count shows dashes in place of a number.
        assertEquals("-- 种食物", text(row(list, 0), R.id.txt_nutrition_food_number));
        assertEquals("昨天", text(row(list, 1), R.id.txt_nutrition_day));
        // Plan 2,15,30 gives three foods.
        assertEquals("3 种食物", text(row(list, 1), R.id.txt_nutrition_food_number));
        // Status 1 shows the done image and status 0 the processing icon.
        assertEquals(R.drawable.img_done, shadowOf(((ImageView) row(list, 1).findViewById(R.id.img_nutrition_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_nutrition_processing, shadowOf(((ImageView) row(list, 2).findViewById(R.id.img_nutrition_status)).getDrawable()).getCreatedFromResId());

        // Tapping today's row opens its food list with a NUTRITION extra dated today, although no
        // row was stored for it.
        row(list, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NutritionFoodActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TODAY, ((NutritionHistoryObject) open.getParcelableExtra("NUTRITION")).date);
    }

    @Test
    public void aNewDayUsesTheRecommendedMenuAndFinishes() {
        chooseLanguage("de");
        // A day with no stored plan starts with the use-menu choice shown and the finish button
        // hidden.
        NutritionFoodActivity activity = foods(new NutritionHistoryObject(TODAY));
        assertEquals("the chosen two-letter language", "de", language(activity));
        assertTrue(activity.findViewById(R.id.txt_use_menu).isShown());
        assertFalse(activity.findViewById(R.id.btn_finish).isShown());
        RecyclerView list = activity.findViewById(R.id.rc_nutrition_food);
        // Five recommended foods are listed before anything is saved.
        assertEquals(5, list.getAdapter().getItemCount());
        String first = text(row(list, 0), R.id.txt_food_name);

        // Accepting the menu saves the five foods as the day's plan; get(0) is the only row, since
        // nothing else was stored.
        activity.findViewById(R.id.txt_use_menu).performClick();
        NutritionHistoryObject stored = DatabaseMW.newInstance(app(), "my_workout.db").getListNutritionHistory().get(0);
        assertEquals(5, stored.getNumberFoods());
        // getAllFoods is indexed by food id here, so the first stored id must name the first
        // listed food.
        assertEquals(first, new JsonHelper(app(), MainActivity.KEY).getAllFoods().get(stored.toListIds().get(0)).name);
        // Finish appears once a plan exists.
        assertTrue(activity.findViewById(R.id.btn_finish).isShown());

        // Row 0's detail icon opens FoodDetailActivity, which is then built from that same intent
        // to check that both its name and the start of its description match the listed food.
        row(list, 0).findViewById(R.id.img_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        FoodDetailActivity food = Robolectric.buildActivity(FoodDetailActivity.class, detail).setup().get();
        assertEquals(first, ((TextView) food.findViewById(R.id.txt_food_name)).getText().toString());
        assertTrue(((TextView) food.findViewById(R.id.txt_food_description)).getText().toString().startsWith(first));

        // Finish stores status 1, the value the day list shows as done, and closes the screen.
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals(1, DatabaseMW.newInstance(app(), "my_workout.db").getListNutritionHistory().get(0).status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customFoodsComeFromTheFilteredSelection() {
        // Today with no stored plan, so the selection starts from the recommended menu.
        NutritionFoodActivity activity = foods(new NutritionHistoryObject(TODAY));
        activity.findViewById(R.id.txt_custom_menu).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectFoodActivity.class.getName(), select.getComponent().getClassName());
        // Cloned before the select screen is built, so the comparison at the end uses the ticks as
        // they were sent.
        boolean[] recommended = select.getBooleanArrayExtra("SELECTED").clone();
        SelectFoodActivity selectActivity = Robolectric.buildActivity(SelectFoodActivity.class, select).setup().get();
        RecyclerView all = selectActivity.findViewById(R.id.rc_select_food);
        assertEquals("42 foods and 4 type headers", 46, all.getAdapter().getItemCount());
        NutritionFoodAdapter adapter = (NutritionFoodAdapter) all.getAdapter();
        // A header holder of view type 0 is bound at position 0 once per edit mode; mode 1 must
        // show the add icon, and mode 2 is set before the filter and taps that follow.
        RecyclerView.ViewHolder header = adapter.createViewHolder(all, 0);
        adapter.bindViewHolder(header, 0);
        adapter.setEdit(1);
        adapter.bindViewHolder(header, 0);
        assertEquals("edit mode offers the add button", View.VISIBLE, header.itemView.findViewById(R.id.img_add).getVisibility());
        adapter.setEdit(2);

        // A MenuBuilder supplies the options menu items to pass to onOptionsItemSelected without
        // an action bar.
        Menu menu = new MenuBuilder(selectActivity);
        selectActivity.onCreateOptionsMenu(menu);
        // Choosing the calcium item hides 15 rows, 46 down to 31, leaving the protein header
        // first; choosing it a second time brings back the full list used by the later taps.
        selectActivity.onOptionsItemSelected(menu.findItem(R.id.mn_calcium));
        assertEquals(46 - 15, all.getAdapter().getItemCount());
        assertEquals("蛋白质", text(row(all, 0), R.id.txt_nutri_category));
        // Each container tap toggles one food. The assertion below expects foods 14, 0 and 28 to
        // flip: row 1 of the filtered list, then rows 1 and 31 of the full list once header rows
        // are counted.
        row(all, 1).findViewById(R.id.container).performClick();
        selectActivity.onOptionsItemSelected(menu.findItem(R.id.mn_calcium));
        row(all, 1).findViewById(R.id.container).performClick();
        row(all, 31).findViewById(R.id.container).performClick();
        // Leaving by back sets the result intent, whose CUSTOM_SELECTS array holds one tick per
        // food.
        selectActivity.onBackPressed();
        boolean[] ticks = shadowOf(selectActivity).getResultIntent().getBooleanArrayExtra("CUSTOM_SELECTS");

        // The ticks reach the food screen as an OK result for the select request.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, shadowOf(selectActivity).getResultIntent());
        int count = 0;
        for (int i = 0; i < 42; i++) {
            // Only the three tapped foods differ from the recommended ticks; every other index is
            // unchanged.
            assertEquals(i == 0 || i == 14 || i == 28 ? !recommended[i] : recommended[i], ticks[i]);
            count += ticks[i] ? 1 : 0;
        }
        // The food screen then lists one row per ticked food.
        assertEquals(count, ((RecyclerView) activity.findViewById(R.id.rc_nutrition_food)).getAdapter().getItemCount());
    }

    @Test
    public void savingNeedsCalciumProteinAndVitaminAndKeepsOneRowPerDate() {
        // Ids stored out of order as 30,2,15.
        NutritionHistoryObject day = day(TODAY, "30,2,15", 0);
        NutritionFoodActivity activity = foods(day);
        RecyclerView list = activity.findViewById(R.id.rc_nutrition_food);
        // The list shows them in ascending id order, whatever their order in the plan.
        List<String> names = Arrays.asList(text(row(list, 0), R.id.txt_food_name), text(row(list, 1), R.id.txt_food_name), text(row(list, 2), R.id.txt_food_name));
        assertEquals("sorted by id", Arrays.asList("Cheese", "Chicken breast", "Strawberries"), names);

        // A save, two presses on row 0's delete icon and a second save; the dialog that follows
        // names calcium as missing.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_save));
        View delete = row(list, 0).findViewById(R.id.img_delete);
        delete.performClick();
        delete.performClick();
        activity.onOptionsItemSelected(menu.findItem(R.id.action_save));
        ShadowLooper.idleMainLooper();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请至少选择一种: 钙", ((TextView) missing.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The refused save leaves the stored plan exactly as it was.
        assertEquals("30,2,15", DatabaseMW.newInstance(app(), "my_workout.db").getListNutritionHistory().get(0).plan);

        // Saving the same date again replaces the row instead of adding one, so one row with the
        // four new ids remains.
        day(TODAY, "2,15,30,40", 0);
        List<NutritionHistoryObject> rows = DatabaseMW.newInstance(app(), "my_workout.db").getListNutritionHistory();
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getNumberFoods());
        assertEquals(Arrays.asList(2, 15, 30, 40), rows.get(0).toListIds());
    }

    @Test
    public void foodCountsAndIdsOfAPlan() {
        // A new object has no plan: zero foods and an empty id list.
        NutritionHistoryObject object = new NutritionHistoryObject(1);
        assertEquals(0, object.getNumberFoods());
        assertTrue(object.toListIds().isEmpty());
        // The count 3 matches comma pieces with only the trailing empty one dropped, as
        // String.split does; the ids stop at the first empty piece and keep only 3.
        object.plan = "3,,9,";
        assertEquals(3, object.getNumberFoods());
        assertEquals(Arrays.asList(3), object.toListIds());
        // A space before 2 also ends the id list, so only 1 is kept.
        object.plan = "1, 2";
        assertEquals(Arrays.asList(1), object.toListIds());
    }

    @Test
    public void aDietDayShowsItsMealsAndIsMarkedDone() {
        // Entry 2 of the diet list is passed with DAY 3, and the title reads day 3.
        Intent intent = new Intent(app(), MealDetailActivity.class).putExtra("MEAL", new JsonHelper(app(), MainActivity.KEY).getListDiet().get(2)).putExtra("DAY", 3);
        MealDetailActivity meal = Robolectric.buildActivity(MealDetailActivity.class, intent).setup().get();
        assertEquals("第3天", meal.getTitle().toString());
        RecyclerView meals = meal.findViewById(R.id.rc_meals);
        // Four meals, breakfast first and dinner last; the first recipe starts with a dash and is
        // followed by a newline.
        assertEquals(4, meals.getAdapter().getItemCount());
        assertEquals("早餐", text(row(meals, 0), R.id.txt_meal_name));
        assertEquals("晚餐", text(row(meals, 3), R.id.txt_meal_name));
        assertTrue(text(row(meals, 0), R.id.txt_recipes).startsWith("-Oatmeal with milk\n"));

        // Marking done asks for confirmation; the positive button stores day 3 as done in MyDB
        // once the looper runs.
        meal.findViewById(R.id.img_meal_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new MyDB(app()).isDietDone(3));

        // A hand-built day with one breakfast of three English recipes, passed with DAY 8.
        MealObject breakfast = new MealObject();
        breakfast.name = "Breakfast";
        breakfast.recipes.addAll(Arrays.asList("1 cup of tea or black coffee without sugar and milk (If desired, add a little nonfat milk or soymilk and splenda)",
                "Smoothie (blend 1 cup frozen berries, 1/2 banana, and 8 ounces fat-free milk) or 0% fat fruit yogurt", "Avocado and tomato salad"));
        DietObject translated = new DietObject();
        translated.day = "第8天";
        translated.meals.add(breakfast);
        // The screen is expected to show the first recipe in its Chinese form, still led by a
        // dash, although the object carries English text.
        meal = Robolectric.buildActivity(MealDetailActivity.class, new Intent(app(), MealDetailActivity.class).putExtra("MEAL", translated).putExtra("DAY", 8)).setup().get();
        assertTrue("the translated recipes", text(row(meal.findViewById(R.id.rc_meals), 0), R.id.txt_recipes).startsWith("-1 一杯不加糖和牛奶的茶或黑咖啡"));
    }
}
