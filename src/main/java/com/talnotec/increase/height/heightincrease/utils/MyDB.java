/*
 * Stores and reads every user setting and progress value of the app in the default
 * SharedPreferences, one key per value, with each setter writing through a shared Editor and
 * committing at once. Weight is always stored in kilograms and height in centimetres. The getters
 * and setters convert between those and the display unit chosen by the IS_KG and HEIGHT_UNIT
 * settings, so the unit should be set before values are entered in it. Per-item data such as plan
 * progress, diet days, last workouts and ad status use keys built from a fixed prefix plus an id.
 */
package com.talnotec.increase.height.heightincrease.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDB {
    /**
     * Cached instance filled lazily by newInstance; the constructor is public, so other instances
     * can exist, and all of them read the same default preferences file.
     */
    public static MyDB myDB;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused for every write. Each setter puts a single value and then commits
     * synchronously, ignoring the boolean result.
     */
    private SharedPreferences.Editor mEditor;
    private SimpleDateFormat mFormatLastWorkout = new SimpleDateFormat("dd/MMMM/yyyy", Locale.getDefault());

    public MyDB(Context context) {
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mEditor = this.mSharedPreferences.edit();
    }

    /**
     * Builds the instance only on the first call; later calls return it and ignore their context
     * argument.
     */
    public static MyDB newInstance(Context context) {
        if (myDB == null) {
            myDB = new MyDB(context);
        }
        return myDB;
    }

    /**
     * Progress for a plan id, 0 when nothing has been saved for that id.
     */
    public int getPlanProgress(int id) {
        return mSharedPreferences.getInt("PLAN_PROGRESS_" + id, 0);
    }

    public void setPlanProgress(int id, int pos) {
        mEditor.putInt("PLAN_PROGRESS_" + id, pos);
        mEditor.commit();
    }

    /**
     * Day counter starts at 1, not 0, when unset.
     */
    public int getDay() {
        return this.mSharedPreferences.getInt("CURRENT_DAY_WORKOUT", 1);
    }

    public void setDay(int day) {
        this.mEditor.putInt("CURRENT_DAY_WORKOUT", day);
        this.mEditor.commit();
    }

    public int getCurrentId() {
        return this.mSharedPreferences.getInt("CURRENT_ID", 0);
    }

    public void setCurrentId(int id) {
        this.mEditor.putInt("CURRENT_ID", id);
        this.mEditor.commit();
    }

    public boolean isAutoNext() {
        return this.mSharedPreferences.getBoolean("IS_AUTO_NEXT", false);
    }

    public void setAutoNext(boolean next) {
        this.mEditor.putBoolean("IS_AUTO_NEXT", next);
        this.mEditor.commit();
    }

    public boolean isMusicOn() {
        return this.mSharedPreferences.getBoolean("ST_MUSIC", true);
    }

    public void setMusic(boolean sound_status) {
        this.mEditor.putBoolean("ST_MUSIC", sound_status);
        this.mEditor.commit();
    }

    public boolean isSpeakerOn() {
        return this.mSharedPreferences.getBoolean("ST_SPEAKER", true);
    }

    public void setSpeaker(boolean speaker_status) {
        this.mEditor.putBoolean("ST_SPEAKER", speaker_status);
        this.mEditor.commit();
    }

    public boolean isKg() {
        return this.mSharedPreferences.getBoolean("IS_KG", true);
    }

    public void changeKgUnit(boolean is_kg) {
        this.mEditor.putBoolean("IS_KG", is_kg);
        this.mEditor.commit();
    }

    /**
     * Height unit code: 0 is centimetres, 1 is feet, 2 is inches; unset reads as 0.
     */
    public int uHeight() {
        return this.mSharedPreferences.getInt("HEIGHT_UNIT", 0);
    }

    public void changeHeightUnit(int unit) {
        this.mEditor.putInt("HEIGHT_UNIT", unit);
        this.mEditor.commit();
    }

    public float getCurrentWeightKG() {
        return this.mSharedPreferences.getFloat("CURRENT_WEIGHT", 65.0f);
    }

    public float getCurrentHeightCm() {
        return this.mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f);
    }
    public float getCurrentHeightM() {
        // Same stored centimetre value divided by 100, so the default 175 gives 1.75 metres.
        return this.mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f)/100;
    }

    /**
     * Converts the stored kilograms when the unit is pounds, for example the default 65 kg reads
     * as about 143.3 lbs.
     */
    public float getCurrentWeight() {
        float current_weight = this.mSharedPreferences.getFloat("CURRENT_WEIGHT", 65.0f);
        if (!isKg()) {
            return 2.20462f * current_weight;
        }
        return current_weight;
    }

    /**
     * Input is in the current display unit and is turned into kilograms before storing, so 150 lbs
     * is saved as about 68.04 kg.
     */
    public void setCurrentWeight(float weight) {
        if (!isKg()) {
            weight = 0.45359236f * weight;
        }
        this.mEditor.putFloat("CURRENT_WEIGHT", weight);
        this.mEditor.commit();
    }


    /**
     * The stored value is centimetres; unit 1 divides by 30.48 (175 cm is about 5.74 ft) and any
     * other nonzero unit divides by 2.54 (about 68.9 in).
     */
    public float getCurrentHeight() {
        float current_height = this.mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f);
        if (uHeight()!=0) {
            if (uHeight()==1) {
                return current_height / 30.48f; //feet
            } else {
                return current_height / 2.54f;  //inch
            }
        }
        return current_height; //cm
    }

    /**
     * Turns feet or inches back into centimetres; a unit other than 1 or 2 stores the value
     * unchanged.
     */
    public void setCurrentHeight(float height) {
        if (uHeight()==1) {
            height = 30.48f * height;    //feet
        } else if (uHeight()==2) {
            height = 2.54f * height;     //inch
        }
        this.mEditor.putFloat("CURRENT_HEIGHT", height);
        this.mEditor.commit();
    }

    public String getWeightUnit() {
        return isKg() ? "Kg" : "Lbs";
    }
    /**
     * Labels follow the same unit codes as the conversions above, with any unknown code falling
     * back to "Cm".
     */
    public String getHeightUnit() {
        switch (uHeight()){
            case 2:
                return "In";
            case 1:
                return "Ft";
        }
        return "Cm";
    }

    /**
     * Returns the stored speech language tag, "en_US" when unset, and logs it at error level on
     * every call.
     */
    public String getTTScode() {
        Log.e("===============", "TTS_LANGUAGE:" + this.mSharedPreferences.getString("TTS_LANGUAGE", "en_US"));
        return this.mSharedPreferences.getString("TTS_LANGUAGE", "en_US");
    }

    /**
     * Reads the current count and writes it plus one in a single commit.
     */
    public void increaseOpenCount() {
        this.mEditor.putInt("OPEN_COUNT", openCount() + 1);
        this.mEditor.commit();
    }

    public int openCount() {
        return this.mSharedPreferences.getInt("OPEN_COUNT", 0);
    }

    public boolean isRated() {
        return this.mSharedPreferences.getBoolean("IS_RATED", false);
    }

    public void setRated() {
        this.mEditor.putBoolean("IS_RATED", true);
        this.mEditor.commit();
    }

    /**
     * The setting is saved as a string, so it is parsed and then one is added: the default "20"
     * yields 21. A non-numeric value makes parseInt throw NumberFormatException.
     */
    public int getRestTime() {
        return Integer.parseInt(this.mSharedPreferences.getString("REST_TIME", "20")) + 1;
    }

    public boolean isShowAds() {
        return this.mSharedPreferences.getBoolean("IS_SHOW_ADS", true);
    }

    public void setShowAds(boolean show) {
        this.mEditor.putBoolean("IS_SHOW_ADS", show);
        this.mEditor.commit();
    }

    /**
     * Resets progress for plan ids 0 through 9 only, one commit per id.
     */
    public void restartProgress() {
        for (int i = 0; i < 10; i++) {
            setPlanProgress(i, 0);
        }
    }

    public boolean getOK() {
        return this.mSharedPreferences.getBoolean("OK_SPLASH", true);
    }

    public void setOK(boolean ok) {
        this.mEditor.putBoolean("OK_SPLASH", ok);
        this.mEditor.commit();
    }

    public String getLanguage() {
        return this.mSharedPreferences.getString("ST_LANGUAGE", "");
    }

    public boolean getShowRate() {
        return this.mSharedPreferences.getBoolean("IS_SHOW_RATE", false);
    }

    public void setShowRate(boolean show) {
        this.mEditor.putBoolean("IS_SHOW_RATE", show);
        this.mEditor.commit();
    }

    /**
     * Counts done flags for days 0 through 30 inclusive, so the result ranges from 0 to 31.
     */
    public int getProgressDiet() {
        int count = 0;
        for (int i = 0; i <= 30; i++) {
            if (isDietDone(i)) {
                count++;
            }
        }
        return count;
    }

    public void resetDietProgress() {
        for (int i = 0; i <= 30; i++) {
            setDietDone(i, false);
        }
    }

    /**
     * Key is the prefix with the day appended directly, for example "IS_DONE_DIET5".
     */
    public boolean isDietDone(int day) {
        return this.mSharedPreferences.getBoolean("IS_DONE_DIET" + day, false);
    }

    public void setDietDone(int day, boolean done) {
        this.mEditor.putBoolean("IS_DONE_DIET" + day, done);
        this.mEditor.commit();
    }

    /**
     * The stored string is expected to be epoch milliseconds; an empty value means no workout and
     * returns "". Any other non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public String getLastWorkout(int id) {
        String status = this.mSharedPreferences.getString("LAST_WORKOUT_" + id, "");
        if (!status.isEmpty()) {
            return this.mFormatLastWorkout.format(new Date(Long.parseLong(status)));
        }
        return "";
    }

    public void setLastWorkout(int id, String time) {
        this.mEditor.putString("LAST_WORKOUT_" + id, time);
        this.mEditor.commit();
    }

    public int getPushUpLevel() {
        return this.mSharedPreferences.getInt("PUSH_UP_LEVEL", 10);
    }

    public void setPushUpLevel(int level) {
        this.mEditor.putInt("PUSH_UP_LEVEL", level);
        this.mEditor.commit();
    }

    public boolean isSetReminder() {
        return this.mSharedPreferences.getBoolean("IS_SET_REMINDER", false);
    }

    public void setReminder(boolean set) {
        this.mEditor.putBoolean("IS_SET_REMINDER", set);
        this.mEditor.commit();
    }

    /**
     * Ad status defaults to true for any id that was never set.
     */
    public boolean getStatusAdsId(int id) {
        return this.mSharedPreferences.getBoolean("STATUS_ADS_" + id, true);
    }

    public void setStatusAdsId(int id, boolean status) {
        this.mEditor.putBoolean("STATUS_ADS_" + id, status);
        this.mEditor.commit();
    }
    /**
     * Gender is kept as a string, and any stored value other than "0" maps to 1.
     */
    public int getGender(){
        if(mSharedPreferences.getString("USER_GENDER", "0").equals("0"))
            return 0;
        else
            return 1;
    }
    public void setGender(int g){
        mEditor.putString("USER_GENDER", String.valueOf(g));
        mEditor.commit();
    }
    /**
     * Age is kept as a string and parsed, 0 when unset. A non-numeric value throws
     * NumberFormatException.
     */
    public int getAge(){
        return Integer.parseInt(mSharedPreferences.getString("USER_AGE", "0"));
    }
    public void setAge(int a){
        mEditor.putString("USER_AGE", String.valueOf(a));
        mEditor.commit();
    }
}
