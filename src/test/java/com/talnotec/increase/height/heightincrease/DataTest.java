/*
 * Checks that the app's bundled data and its two databases load and agree with the resources. It
 * walks every category, exercise, voice clip, food, diet day and guide read through JsonHelper,
 * and checks that the string, raw and asset files each one names exist. It then opens fresh copies
 * of both databases, checks what they hold at the start and stores one reminder. It depends on
 * AppTestBase closing the singletons after each test, so the databases start empty.
 */
package com.talnotec.increase.height.heightincrease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.model.GuideObject;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;

import org.junit.Test;

import java.util.List;

public class DataTest extends AppTestBase {

    private void assertAsset(String path) throws Exception {
        // Opening the asset throws if it is missing, which fails the test.
        app().getAssets().open(path).close();
    }

    @Test
    public void everyDataFileAndDatabaseLoads() throws Exception {
        // JsonHelper is read with the same key the main activity uses.
        JsonHelper json = JsonHelper.newInstance(app(), MainActivity.KEY);
        String pkg = app().getPackageName();

        boolean restDay = false;
        for (CategoryObject category : json.getAllCategory()) {
            // A category name must be a string resource name. getIdentifier returns 0 when there
            // is none.
            assertNotEquals(category.name, 0, app().getResources().getIdentifier(category.name, "string", pkg));
            if (category.type == 1) {
                List<PlanObject> days = json.getBodyPlan(category.plan);
                // A type 1 category is a multi-day plan: its day count must equal its total, and
                // parsing each day must give one workout per action.
                assertEquals(category.total, days.size());
                for (PlanObject day : days) {
                    // True if any day has no actions, which is checked as a rest day after the
                    // loop.
                    restDay |= day.mActionList.isEmpty();
                    assertEquals(day.mActionList.size(), json.parseDayPlan(day).workoutObjectList.size());
                }
            } else if (category.type == 2) {
                // A type 2 category is one day, which must have actions.
                assertFalse(json.getOneDayPlan(category.plan).mActionList.isEmpty());
            }
            // Only type 0 categories are not checked for an image.
            if (category.type != 0) {
                assertAsset("demo/" + category.image);
            }
        }
        assertTrue("a week plan has a rest day", restDay);

        for (ExerciseObject exercise : json.getAllExercise()) {
            // The same "g" plus video raw name that the demo dialog plays.
            assertNotEquals(exercise.name, 0, app().getResources().getIdentifier("g" + exercise.video, "raw", pkg));
            assertFalse(exercise.descriptions.isEmpty());
        }
        assertEquals(5, json.getListVoice().size());
        for (String clip : new String[]{"cheer", "l2", "n_1", "n_2", "n_3", "n_10", "n_20", "n_30", "n_40", "n_50", "n_60", "n_70", "n_80", "n_90",
                "next_10", "next_20", "next_30", "next_40", "next_50", "next_60"}) {
            assertNotEquals(clip, 0, app().getResources().getIdentifier(clip, "raw", pkg));
        }

        List<NutritionObject> foods = json.getAllFoods();
        assertEquals(42, foods.size());
        for (int i = 0; i < 42; i++) {
            assertEquals(i, foods.get(i).id);
            // The food types come in id bands: ids 0 to 13 are type 1, 14 to 27 type 2, 28 to 39
            // type 3, and 40 to 41 type 4. For example, id 27 is type 2 and id 40 is type 4.
            assertEquals(i < 14 ? 1 : i < 28 ? 2 : i < 40 ? 3 : 4, foods.get(i).type);
            assertAsset("food_img/" + i + ".webp");
        }
        for (DietObject day : json.getListDiet()) {
            assertEquals(4, day.meals.size());
        }
        for (GuideObject guide : json.getListGuide()) {
            // A guide with an empty image string has no picture to check.
            if (!guide.image.isEmpty()) {
                assertAsset("demo/" + guide.image);
            }
        }
        assertAsset("demo/nutrition_2.jpg");
        assertAsset("demo/customize.jpg");
        assertAsset("private_policy.html");

        Database database = Database.newInstance(app(), "workout.db");
        // Empty only because the previous test's database handle was closed and the database
        // started fresh.
        assertTrue(database.getWorkoutHistory().isEmpty());
        assertTrue(database.getAllUserData().isEmpty());
        ReminderItem reminder = new ReminderItem();
        reminder.time = "07:30";
        reminder.repeat = 127;
        reminder.active = 1;
        assertTrue(database.insertReminder(reminder) > 0);
        // Exactly one reminder after one insert, so a fresh database holds none.
        assertEquals(1, database.getReminder().size());

        DatabaseMW databaseMW = DatabaseMW.newInstance(app(), "my_workout.db");
        assertTrue(databaseMW.getMyWorkoutList().isEmpty());
        // A fresh "my_workout.db" starts with one row of nutrition history.
        assertEquals(1, databaseMW.getListNutritionHistory().size());
    }
}
