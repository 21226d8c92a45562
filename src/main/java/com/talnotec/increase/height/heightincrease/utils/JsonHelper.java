/*
 * Reads JSON files from the app's assets and turns them into model objects: voice prompt
 * templates, workout day plans, plan definitions, categories, foods, exercises, diets and guides.
 * The food, exercise, diet, guide and exercise-map files are first passed through mDecode.decrypt,
 * while the plan, category and voice files are parsed as stored. The language comes from the first
 * two letters of a code stored in myDB, which picks a per-language file or JSON key, with English
 * used when the choice is absent. Plan entries name exercises by actionId, which getDayPlan,
 * getAllDayPlan and parseDayPlan use as a position in the list getAllExercise returns. Nothing is
 * cached: each call reads and parses its assets again, and on a JSONException most methods print
 * it and return what they had built so far.
 */
package com.talnotec.increase.height.heightincrease.utils;

import android.content.Context;
import android.util.Log;

import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.model.GuideObject;
import com.talnotec.increase.height.heightincrease.model.MealObject;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    Context mContext;
    /**
     * Set only by the two-argument constructor.
     */
    Decode mDecode;
    /**
     * The instance newInstance returns; nothing in this class clears it once built.
     */
    public static JsonHelper mHelper;

    MyDB myDB;
    /**
     * Unlike the one-argument constructor, this one creates mDecode. That object is needed by
     * getAllFoods, getAllExercise, getHashCode, getListDiet and getListGuide, and by every method
     * that calls getAllExercise.
     */
    public JsonHelper(Context context, String id) {
        mContext = context;
        myDB = new MyDB(context);
        mDecode = new Decode("DECODE_SECRET_1", "DECODE_SECRET_2");
    }
    public JsonHelper(Context context) {
        mContext = context;
        myDB = new MyDB(context);

    }

    /**
     * Returns the shared instance, built with the first context given; later arguments are
     * ignored.
     */
    public static JsonHelper newInstance(Context context, String id) {
        if (mHelper == null) {
            mHelper = new JsonHelper(context,id);
        }
        return mHelper;
    }

    /**
     * Reads the asset in one read into a buffer sized by available() and decodes it as UTF-8.
     * Returns null when the asset cannot be opened or read.
     */
    private String loadJSONFromAsset(String in) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(in);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Picks the prompt set from the text-to-speech code stored in myDB rather than from the app
     * language used by the other methods.
     */
    public List<String> getListVoice() {

        List<String> voiceList = new ArrayList<>();
        String st = myDB.getTTScode();
        String baseVoice = "en";
        try {

            // Only a code longer than two characters changes the key, to its first two letters;
            // for example, 'de_DE' gives 'de'. When v_en.json has no array under that key, the
            // 'en' array is used.
            if (st.length() > 2) {
                baseVoice = st.substring(0, 2);
            }
            JSONObject voiceObject = new JSONObject(loadJSONFromAsset("plan/v_en.json"));
            JSONArray jsonArray;
            if (voiceObject.has(baseVoice)) {
                jsonArray = voiceObject.getJSONArray(baseVoice);
            } else {
                jsonArray = voiceObject.getJSONArray("en");
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                voiceList.add(jsonArray.getString(j));
            }
        } catch (JSONException e) {
            // On any parse failure, five built-in English templates with %d and %s placeholders
            // replace whatever was read.
            e.printStackTrace();
            voiceList = new ArrayList<>();
            voiceList.add("Next exercise in %d seconds");
            voiceList.add("Exercise %s");
            voiceList.add("Workout in %d seconds");
            voiceList.add("Begin! %s %d times");
            voiceList.add("Begin! %s in %d seconds ");
        }
        return voiceList;
    }

    /**
     * Parses one day file from plan/, a JSON object with a name and an exercises array, and
     * resolves each action against the exercise list. dayFile must contain '_'. Without one,
     * indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which the
     * JSONException catch does not handle.
     */
    public DayPlanObject getDayPlan(String dayFile) {
        int index = dayFile.indexOf('_');
        String s = dayFile.substring(0, index);
        DayPlanObject dayPlanObject = new DayPlanObject();
        List<ExerciseObject> exerciseObjectList = getAllExercise();
        try {
            JSONObject planObject = new JSONObject(loadJSONFromAsset("plan/" + dayFile));
            dayPlanObject.nameDay = (planObject.getString("name"));
            JSONArray jsonArray = planObject.getJSONArray("exercises");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objectAction = jsonArray.getJSONObject(j);
                int actionId = objectAction.getInt("actionId");
                int time = objectAction.getInt("time");
                // actionId is a position in getAllExercise's list, not an id field. A value past
                // the list's end throws IndexOutOfBoundsException, which escapes this method.
                WorkoutObject workoutObject = new WorkoutObject(time, exerciseObjectList.get(actionId));
                dayPlanObject.workoutObjectList.add(workoutObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dayPlanObject;
    }

    /**
     * Works like getDayPlan, but the file is an array of days. On a parse error, the days
     * completed so far are returned and the day being read is dropped.
     */
    public List<DayPlanObject> getAllDayPlan(String fileName) {

        List<DayPlanObject> dayPlanObjectList = new ArrayList<>();
        List<ExerciseObject> exerciseObjectList = getAllExercise();
        try {
            JSONArray dayArray = new JSONArray(loadJSONFromAsset("plan/" + fileName));
            for (int i = 0; i < dayArray.length(); i++) {
                JSONObject dayObject = dayArray.getJSONObject(i);
                DayPlanObject dayPlanObject = new DayPlanObject();
                dayPlanObject.nameDay = (dayObject.getString("name"));
                JSONArray jsonArray = dayObject.getJSONArray("exercises");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject objectAction = jsonArray.getJSONObject(j);
                    int actionId = objectAction.getInt("actionId");
                    int time = objectAction.getInt("time");
                    WorkoutObject workoutObject = new WorkoutObject(time, exerciseObjectList.get(actionId));
                    dayPlanObject.workoutObjectList.add(workoutObject);
                }
                dayPlanObjectList.add(dayPlanObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dayPlanObjectList;
    }

    /**
     * Keeps each exercise as a raw actionId and time in a PlanObject instead of resolving it to an
     * ExerciseObject, so no exercise file is read or decrypted.
     */
    public List<PlanObject> getBodyPlan(String fileBody) {

        List<PlanObject> planObjectList = new ArrayList<>();

        try {
            JSONArray dayArray = new JSONArray(loadJSONFromAsset("plan/" + fileBody));
            for (int i = 0; i < dayArray.length(); i++) {
                JSONObject dayObject = dayArray.getJSONObject(i);
                PlanObject dayPlanObject = new PlanObject();
                dayPlanObject.name = dayObject.getString("name");
                JSONArray jsonArray = dayObject.getJSONArray("exercises");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject objectAction = jsonArray.getJSONObject(j);
                    PlanObject.ActionObject actionObject = new PlanObject.ActionObject(objectAction.getInt("actionId"), objectAction.getInt("time"));
                    dayPlanObject.addNewAction(actionObject);
                }
                planObjectList.add(dayPlanObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planObjectList;
    }

    /**
     * Single-day counterpart of getBodyPlan, for a file that holds one object rather than an
     * array. On error, the PlanObject holds the actions added before the failure.
     */
    public PlanObject getOneDayPlan(String fileBody) {
        PlanObject dayPlanObject = new PlanObject();
        try {
            JSONObject dayObject = new JSONObject(loadJSONFromAsset("plan/" + fileBody));
            dayPlanObject.name = (dayObject.getString("name"));
            JSONArray jsonArray = dayObject.getJSONArray("exercises");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objectAction = jsonArray.getJSONObject(j);
                PlanObject.ActionObject actionObject = new PlanObject.ActionObject(objectAction.getInt("actionId"), objectAction.getInt("time"));
                dayPlanObject.addNewAction(actionObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dayPlanObject;
    }

    /**
     * Only entries whose type is not 0 must carry id, level, plan, image, total and lock. A type-0
     * entry gets just type and name, with the rest left as CategoryObject sets them. A missing key
     * on any entry stops parsing and returns the entries before it.
     */
    public List<CategoryObject> getAllCategory() {
        List<CategoryObject> categoryObjectList = new ArrayList<>();

        try {
            JSONArray categoryArray = new JSONArray(loadJSONFromAsset("all_category.json"));
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryObject = categoryArray.getJSONObject(i);
                CategoryObject category = new CategoryObject();
                category.type = categoryObject.getInt("type");
                category.name = categoryObject.getString("name");
                if (category.type != 0) {
                    category.id = categoryObject.getInt("id");
                    category.level = categoryObject.getInt("level");
                    category.plan = categoryObject.getString("plan");
                    category.image = categoryObject.getString("image");
                    category.total = categoryObject.getInt("total");
                    category.lock = categoryObject.getInt("lock");
                }
                categoryObjectList.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryObjectList;
    }

    public List<NutritionObject> getAllFoods() {
        List<NutritionObject> nutritionObjectList = new ArrayList<>();
        try {
            String foodFile = "en";
            String st = myDB.getLanguage();

            // A stored code shorter than two characters falls back to the device locale's
            // language, not straight to English.
            if (st.length() >= 2) {
                // For example, a stored 'pt_BR' picks food/food_pt.json, and if that asset is
                // absent, food/food_en.json is read instead.
                foodFile = st.substring(0, 2);
                foodFile = "food/food_" + foodFile + ".json";
            } else {
                foodFile = "food/food_" + Locale.getDefault().getLanguage().toLowerCase()+".json";
            }
            String mFoodString ;
            if (isAssetExists(foodFile )) {
               mFoodString = loadJSONFromAsset(foodFile );
            } else {
                mFoodString = loadJSONFromAsset("food/food_en.json");
            }
            String decrypted_text = mDecode.decrypt(mFoodString);

            JSONArray foodArray = new JSONArray(decrypted_text);
            for (int i = 0; i < foodArray.length(); i++) {
                JSONObject foodObject = foodArray.getJSONObject(i);
                NutritionObject category = new NutritionObject();
                category.name = foodObject.getString("name");
                category.id = foodObject.getInt("id");
                category.type = foodObject.getInt("type");
                // Folds any type above 4 into 4, so a food of type 7 is kept as type 4. type_2 is
                // optional and is left as NutritionObject sets it when absent.
                if (category.type > 4) {
                    category.type = 4;
                }
                if(foodObject.has("type_2")) {
                    category.type2 = foodObject.getInt("type_2");
                }
                category.descriptions = foodObject.getString("description");
                nutritionObjectList.add(category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nutritionObjectList;
    }

    /**
     * The returned order matters, because plan entries refer to exercises by their position in
     * this list. Unlike getAllFoods, a stored code shorter than two characters goes straight to
     * the English file rather than to the device locale.
     */
    public List<ExerciseObject> getAllExercise() {
        List<ExerciseObject> exerciseObjectList = new ArrayList<>();
        String decrypted_text;
        try {
            String exerciseFile = "en";

            String st = myDB.getLanguage();
            if (st.length() >= 2) {
                exerciseFile = st.substring(0, 2);
                exerciseFile = "plan/all_exercise_m_" + exerciseFile + ".json";
            } else {
                exerciseFile = "plan/all_exercise_m_en.json";
            }


            String exerciseString ;
            if (isAssetExists(exerciseFile )) {
                exerciseString = loadJSONFromAsset(exerciseFile );
            } else {
                exerciseString = loadJSONFromAsset("plan/all_exercise_m_en.json");
            }
            Log.e("========", "loadJSONFromAsset:" + exerciseString);
            decrypted_text = mDecode.decrypt(exerciseString);

            JSONArray exercise_array = new JSONArray(decrypted_text);
            for (int i = 0; i < exercise_array.length(); i++) {
                JSONObject exercise_object = exercise_array.getJSONObject(i);
                ExerciseObject exerciseObject = new ExerciseObject();
                exerciseObject.name = exercise_object.getString("name");
                exerciseObject.video = exercise_object.getString("video");
                exerciseObject.unit = exercise_object.getString("unit");
                exerciseObject.time = exercise_object.getInt("time");
                exerciseObject.cal = exercise_object.getInt("cal");
                exerciseObject.push = exercise_object.getInt("push");
                JSONArray descriptionArray = exercise_object.getJSONArray("descriptions");
                for (int j = 0; j < descriptionArray.length(); j++) {
                    exerciseObject.descriptions.add(descriptionArray.getString(j));
                }
                exerciseObjectList.add(exerciseObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return exerciseObjectList;
    }

    /**
     * Reads the decrypted exercise map, an object of integer arrays, and returns the array stored
     * under key. A missing key or a non-integer element ends the result with the codes read so
     * far, possibly none.
     */
    private List<Integer> getHashCode(String key) {
        List<Integer> hashCode = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(mDecode.decrypt(loadJSONFromAsset("plan/map_exercise_m.json")));
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                int code = jsonArray.getInt(i);
                hashCode.add(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashCode;
    }




    /**
     * Works like getBodyPlan, but each action also gets an mId from generateNewActionId of the
     * PlanObject it belongs to, assigned in file order.
     */
    public List<PlanObject> getPlanObjectList(String fileName) {
        List<PlanObject> planObjectList = new ArrayList<>();
        try {
            JSONArray planArray = new JSONArray(loadJSONFromAsset("plan/" + fileName));
            for (int i = 0; i < planArray.length(); i++) {
                PlanObject planObject = new PlanObject();
                JSONObject planObj = planArray.getJSONObject(i);
                planObject.name = planObj.getString("name");
                JSONArray exerciseObjectList = planObj.getJSONArray("exercises");
                for (int e = 0; e < exerciseObjectList.length(); e++) {
                    JSONObject objectAction = exerciseObjectList.getJSONObject(e);
                    PlanObject.ActionObject actionObject = new PlanObject.ActionObject();
                    actionObject.actionId = objectAction.getInt("actionId");
                    actionObject.time = objectAction.getInt("time");
                    actionObject.mId = planObject.generateNewActionId();
                    planObject.mActionList.add(actionObject);
                }
                planObjectList.add(planObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planObjectList;
    }

    /**
     * Builds a DayPlanObject from a PlanObject by resolving each actionId as a position in
     * getAllExercise's list. nameDay is assigned inside the loop, so a plan with no actions comes
     * back without a name set here.
     */
    public DayPlanObject parseDayPlan(PlanObject planObject) {
        DayPlanObject dayPlanObject = new DayPlanObject();
        List<ExerciseObject> exerciseObjectList = getAllExercise();
        for (PlanObject.ActionObject actionObject : planObject.mActionList) {
            dayPlanObject.nameDay = planObject.name;
            WorkoutObject workoutObject = new WorkoutObject(actionObject.time, exerciseObjectList.get(actionObject.actionId));
            dayPlanObject.workoutObjectList.add(workoutObject);
        }
        return dayPlanObject;
    }


    /**
     * Uses the same parsing as getPlanObjectList, but on a JSON string the caller supplies rather
     * than an asset file. A malformed string yields the plans completed before the fault, possibly
     * none.
     */
    public List<PlanObject> parsePlanObjects(String dataSource) {
        List<PlanObject> planObjectList = new ArrayList<>();
        try {
            JSONArray planArray = new JSONArray(dataSource);
            for (int i = 0; i < planArray.length(); i++) {
                PlanObject planObject = new PlanObject();
                JSONObject planObj = planArray.getJSONObject(i);
                planObject.name = planObj.getString("name");
                JSONArray exerciseObjectList = planObj.getJSONArray("exercises");
                for (int e = 0; e < exerciseObjectList.length(); e++) {
                    JSONObject objectAction = exerciseObjectList.getJSONObject(e);
                    PlanObject.ActionObject actionObject = new PlanObject.ActionObject();
                    actionObject.actionId = objectAction.getInt("actionId");
                    actionObject.time = objectAction.getInt("time");
                    actionObject.mId = planObject.generateNewActionId();
                    planObject.mActionList.add(actionObject);
                }
                planObjectList.add(planObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planObjectList;
    }

    /**
     * Chooses the diet file the same way as the food file: the two-letter prefix of the stored
     * language, else the device locale, with diet/r_en.json as the fallback. Each day keeps its
     * meals in file order, and each meal keeps only the name of every recipe.
     */
    public List<DietObject> getListDiet() {
        String recipeFile;
        String mDietSource;
        List<DietObject> dietObjectList = new ArrayList<>();
        try {
            String st = myDB.getLanguage();
            String language = "en";
            if (st.length() >= 2) {
                language = st.substring(0, 2);
                recipeFile = "diet/r_" + language + ".json";
            } else {
                recipeFile = "diet/r_" + Locale.getDefault().getLanguage().toLowerCase() + ".json";
            }

            if (isAssetExists(recipeFile)) {
                mDietSource = loadJSONFromAsset(recipeFile);
            } else {
                mDietSource = loadJSONFromAsset("diet/r_en.json");
            }

            JSONArray dietArray = new JSONArray(mDecode.decrypt(mDietSource));

            for (int i = 0; i < dietArray.length(); i++) {
                JSONObject dietObject = dietArray.getJSONObject(i);
                DietObject dietObj = new DietObject();
                dietObj.day = dietObject.getString("day");
                JSONArray mealArray = dietObject.getJSONArray("meals");
                for (int j = 0; j < mealArray.length(); j++) {
                    JSONObject mealObject = mealArray.getJSONObject(j);
                    MealObject mealObj = new MealObject();
                    mealObj.name = mealObject.getString("name");
                    JSONArray recipesArray = mealObject.getJSONArray("recipes");
                    for (int k = 0; k < recipesArray.length(); k++) {
                        mealObj.recipes.add(recipesArray.getJSONObject(k).getString("name"));
                    }
                    dietObj.meals.add(mealObj);
                }
                dietObjectList.add(dietObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dietObjectList;
    }

    /**
     * Checks for an asset by opening and closing it. An absent file raises IOException, which is
     * printed and answered with false.
     */
    private boolean isAssetExists(String fileName) {

        InputStream stream;
        try {
            stream = mContext.getResources().getAssets().open(fileName);
            if (stream != null) {
                stream.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The guide is one decrypted file holding an array per language key. The key is the stored
     * code's first two letters, or the device locale's language for a shorter code, and 'en' is
     * used when the file lacks that key.
     */
    public List<GuideObject> getListGuide() {

        List<GuideObject> guideObjectList = new ArrayList<>();
        String st = myDB.getLanguage();
        String language = "en";
        try {
            if (st.length() >= 2) {
                language = st.substring(0, 2);

            } else {
                language = Locale.getDefault().getLanguage().toLowerCase();
            }
            JSONObject guideObject = new JSONObject(mDecode.decrypt(loadJSONFromAsset("plan/guide.json")));
            JSONArray guideArray;
            if (guideObject.has(language)) {
                guideArray = guideObject.getJSONArray(language);
            } else {
                guideArray = guideObject.getJSONArray("en");
            }
            for (int i = 0; i < guideArray.length(); i++) {
                JSONObject guideObj = guideArray.getJSONObject(i);
                GuideObject guide = new GuideObject();
                guide.title = guideObj.getString("title");
                guide.image = guideObj.getString("image");
                JSONArray descriptionArray = guideObj.getJSONArray("description");
                for (int s = 0; s < descriptionArray.length(); s++) {
                    guide.descriptions.add(descriptionArray.getString(s));
                }
                guideObjectList.add(guide);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guideObjectList;
    }

}
