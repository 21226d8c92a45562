/*
 * Runs one day's workout as a cycle of screens swapped into a single container: a rest countdown
 * before each exercise, then an exercise countdown, with a pause screen in between when needed.
 * Every screen calls back into this activity. The activity moves currentExerciseCount forward or
 * back, redraws the segmented progress bar from progressList, and plays countdown cues either from
 * raw audio clips or through TextToSpeech. The timestamps startExercise and startPause and the
 * running total pauseTime are shared by the rest, pause, quit-dialog and demo-dialog paths, so
 * each recorded exercise leaves out paused time. After the last exercise, or on quit, a history
 * record with scaled calories is saved before moving to the done screen or the main screen.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnotec.increase.height.heightincrease.MainActivity;
import com.talnotec.increase.height.heightincrease.customui.DialogDemoWorkout;
import com.talnotec.increase.height.heightincrease.customui.ProgressLineDrawable;
import com.talnotec.increase.height.heightincrease.fragment.PauseFragment;
import com.talnotec.increase.height.heightincrease.fragment.ReadyFragment;
import com.talnotec.increase.height.heightincrease.fragment.RestFragment;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.Exercise;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for the rest, ready, pause and demo screens, so every fragment created
 * below reports back to this one instance. The fragment tags "Rest", "Ready" and "Pause" are how
 * later code finds out which screen is showing.
 */
public class WorkoutActivity extends AppCompatActivity implements RestFragment.OnRestFragmentInteractionListener,
        ReadyFragment.OnReadyFragmentInteractionListener, PauseFragment.OnPauseFragmentInteractionListener, View.OnClickListener,
        DialogDemoWorkout.OnDemoDialogFragmentInteractionListener {


    View mWorkoutProgress;
    Bundle mBundle;
    DayPlanObject mDayPlanObject;
    CategoryObject mCategoryObject;
    /**
     * currentExerciseCount is the zero-based index into workoutObjectList of the exercise being
     * rested for or performed. currentTime keeps the last countdown value reported by either
     * countdown, so a screen rebuilt after a pause restarts from it.
     */
    int totalExercise, currentExerciseCount = 0, currentTime;
    Dialog mQuitDialog;
    /**
     * Millisecond timestamps taken from Calendar. pauseTime adds up the paused spans within the
     * current exercise and is set back to zero when a rest ends and after each exercise is
     * recorded.
     */
    long startExercise, endExercise, startPause, endPause, pauseTime;
    MediaPlayer musicPlayer, voicePlayer;
    /**
     * Holds one fraction per exercise, from 0.0 to 1.0, which ProgressLineDrawable reads to draw
     * each segment of the bar.
     */
    List<Float> progressList;
    HistoryWorkoutObject mHistoryWorkoutObject;
    /**
     * A deferred action checked once in onResume: 1 steps back one exercise, 2 finishes the
     * current one, 3 saves and goes to the main screen. Each is cleared to 0 before it runs.
     */
    int mFlagAds;

    Database mDatabase;
    MyDB myDB;
    String ttsCode;
    TextToSpeech tts;
    /**
     * mTtsReady becomes true only after the engine reports a successful init. mIsReady is true
     * while the exercise countdown is the active phase and false during rest. It decides whether
     * addExerciseToHistory records anything and which screen onResumeExercise rebuilds.
     */
    boolean mTtsReady = false, mIsReady = false;


    /**
     * Spoken-text templates from JsonHelper. Entry 0 is formatted with a rest-countdown number and
     * entry 1 with the next exercise's name.
     */
    List<String> listVoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);

        // Keeps the display awake for the whole workout so the countdowns stay visible without
        // touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the preference is read from the base context. The wrapped
        // context then makes every resource in this activity load in the chosen language.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = p.getString("ST_LANGUAGE", "");

        // Stored values of two characters or more are used, cut to their first two (for example
        // "en_US" gives "en"). An empty or shorter value falls back to the device language.
        if (lang.isEmpty() || lang.length() < 2) {
            lang = Locale.getDefault().getLanguage();
        } else {
            lang = lang.substring(0, 2);
        }
        super.attachBaseContext(LanguageHelper.setLanguage(base, lang));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }

    private void initView() {
        mDatabase = Database.newInstance(this, "workout.db");
        myDB = new MyDB(this);

        // The code below reads both objects without checking them, so the starting intent must
        // carry "DAY" and "PLAN" extras.
        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            mDayPlanObject = mBundle.getParcelable("DAY");
            mCategoryObject = mBundle.getParcelable("PLAN");
        }
        // For category id 11, each exercise whose push flag is 1 has its exerciseTime scaled by
        // the stored push-up level divided by ten, using integer arithmetic. A time of 20 at level
        // 15 becomes 20*15/10 = 30; at level 7 it becomes 140/10 = 14. The change is made in the
        // list itself, so the countdowns and the rep-based calories later use the scaled value.
        if (mCategoryObject.id == 11) {
            for (int i = 0; i < mDayPlanObject.workoutObjectList.size(); i++) {
                if (mDayPlanObject.workoutObjectList.get(i).exerciseObject.push == 1) {
                    mDayPlanObject.workoutObjectList.get(i).exerciseTime = mDayPlanObject.workoutObjectList.get(i).exerciseTime * myDB.getPushUpLevel() / 10;
                }
            }
        }
        totalExercise = mDayPlanObject.workoutObjectList.size();
        currentTime = 0;

        mWorkoutProgress = findViewById(R.id.workout_progress);

        findViewById(R.id.img_back_activity).setOnClickListener(this);

        // Needs at least one exercise: set(0, ...) below and the first RestFragment both read
        // element 0.
        progressList = new ArrayList<>();
        for (int i = 0; i < totalExercise; i++) {
            progressList.add(0.0f);
        }
        progressList.set(0, 0.0f);
        // The drawable is rebuilt with the whole list each time any value changes, rather than
        // updated in place; every progress update below follows the same pattern.
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));


        // The TTS language code. It is applied to the engine when not empty, and the countdown
        // methods check it for "en" to choose between clips and speech.
        ttsCode = myDB.getTTScode();

        try {
            // The engine starts up asynchronously. Until onInit reports success, mTtsReady stays
            // false, the countdown cues fall back to raw clips and the speech-only branches stay
            // silent.
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        if (!ttsCode.isEmpty()) {
                            tts.setLanguage(new Locale(ttsCode));
                        }
                        mTtsReady = true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        listVoice = new JsonHelper(this).getListVoice();


        // Opens with a rest countdown before exercise 0, using the rest time stored in MyDB. The
        // label shows a 1-based position, for example 1 and 5 for the first of five.
        // commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount), myDB.getRestTime(),
                String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Rest").commitAllowingStateLoss();

        onChangeMusicStatus();

        // The history start time is taken here, so the recorded workout span includes the first
        // rest.
        createHistory();

        // Must run during setup, because onBackPressed and the quit paths use mQuitDialog
        // directly.
        initDialog();
    }

    @Override
    public void onBackPressed() {
        try {
            // Freezes whichever countdown is showing before the quit dialog appears, so no time
            // runs while the user decides. Time at the dialog during an exercise counts as pause.
            RestFragment restFragment = (RestFragment) getSupportFragmentManager().findFragmentByTag("Rest");
            if (null != restFragment) {
                restFragment.onPauseRest();
            }

            ReadyFragment readyFragment = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (null != readyFragment) {
                // This timestamp is closed by the dismiss listener in initDialog, which adds the
                // elapsed span to pauseTime.
                startPause = Calendar.getInstance().getTimeInMillis();
                readyFragment.onPauseReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mQuitDialog.show();
    }

    private void initDialog() {
        mQuitDialog = new Dialog(this);
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_quit_workout, null);

        dialog.findViewById(R.id.btn_quit).setOnClickListener(this);
        dialog.findViewById(R.id.btn_no_quit).setOnClickListener(this);
        mQuitDialog.setContentView(dialog);

        // Runs on every dismissal, from either button or from cancelling, and restarts whichever
        // countdown onBackPressed froze. pauseTime grows only when the exercise screen is present,
        // matching the startPause set only in that case.
        mQuitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    RestFragment restFragment = (RestFragment) getSupportFragmentManager().findFragmentByTag("Rest");
                    if (null != restFragment) {
                        restFragment.onResumeRest();
                    }

                    ReadyFragment readyFragment = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
                    if (null != readyFragment) {
                        pauseTime += Calendar.getInstance().getTimeInMillis() - startPause;
                        readyFragment.onResumeReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mDialogDemoWorkout = new DialogDemoWorkout();
    }


    private void createHistory() {
        mHistoryWorkoutObject = new HistoryWorkoutObject();
        mHistoryWorkoutObject.day = myDB.getDay();
        mHistoryWorkoutObject.type = mCategoryObject.type;
        mHistoryWorkoutObject.start = Calendar.getInstance().getTimeInMillis();
        mHistoryWorkoutObject.plan = myDB.getCurrentId();
        // Only types 1 and 2 use resID, to look up a string resource named after the category.
        // Custom plans keep their stored name, and any other type or level leaves namePlan empty;
        // for example, type 2 at level 1 gives the resource text followed by the intermediate
        // label.
        int resID = getResources().getIdentifier(mCategoryObject.name, "string", getPackageName());
        String namePlan = "";
        // type 1: challenge, 2: body plan with level, 3: custom plan
        if (mCategoryObject.type == 1) {
            namePlan = getString(resID) + " " + getString(R.string.txt_challenge);
        } else if (mCategoryObject.type == 2) {
            if (mCategoryObject.level == 0) {
                namePlan = getString(resID) + " " + getString(R.string.txt_beginner);
            } else if (mCategoryObject.level == 1) {
                namePlan = getString(resID) + " " + getString(R.string.txt_intermediate);
            } else if (mCategoryObject.level == 2) {
                namePlan = getString(resID) + " " + getString(R.string.txt_advanced);
            }
        } else if (mCategoryObject.type == 3) {
            namePlan = mCategoryObject.name;
        }
        mHistoryWorkoutObject.namePlan = namePlan;
        // The last-workout stamp for this category is written as a decimal string of milliseconds
        // when the workout starts, not when it ends.
        myDB.setLastWorkout(mCategoryObject.id, "" + Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks where the pause began, unless the pause screen already shows a pause in progress.
        // onResumeExercise adds the elapsed time to pauseTime when the exercise countdown resumes.
        if (getSupportFragmentManager().findFragmentByTag("Pause") == null) {
            startPause = Calendar.getInstance().getTimeInMillis();
        }

        if (null != musicPlayer) {
            // The music is stopped whenever the activity leaves the foreground; onResume recreates
            // it through onChangeMusicStatus.
            musicPlayer.release();
        }

        // Swaps in the pause screen for the current exercise, so on returning the user carries on
        // through onResumeExercise, which restores the rest or exercise countdown from
        // currentTime.
        if (currentExerciseCount < totalExercise) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, PauseFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount),
                    String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Pause").commit();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        onChangeMusicStatus();

        // Each deferred action runs only after the activity is back in front, and the flag is
        // cleared first so the action runs once.
        if (mFlagAds == 1) {
            mFlagAds = 0;
            previousExercise();
        } else if (mFlagAds == 2) {
            mFlagAds = 0;
            onFinishReady();
        } else if (mFlagAds == 3) {
            mFlagAds = 0;
            mQuitDialog.dismiss();
            addExerciseToHistory();
            mHistoryWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
            // Calories collected so far are scaled by the current weight divided by 65 and
            // truncated. For example, 130 at 78 kg gives 130 * 1.2 = 156.
            mHistoryWorkoutObject.calories = (int) (mHistoryWorkoutObject.calories * (myDB.getCurrentWeightKG() / 65.0f));
            mDatabase.addWorkoutHistory(new Workout(mHistoryWorkoutObject));

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Back from the main screen
            // does not return to this workout.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onFinishRest() {
        // Moves into the exercise phase. pauseTime is cleared so that pauses taken during rest, or
        // while the demo was open during rest, are not charged to the exercise.
        mIsReady = true;
        pauseTime = 0;
        startExercise = Calendar.getInstance().getTimeInMillis();

        WorkoutObject workoutObject = mDayPlanObject.workoutObjectList.get(currentExerciseCount);

        // The exercise countdown starts from the full exerciseTime, which for category 11 was
        // already scaled in initView.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, ReadyFragment.newInstance(workoutObject, workoutObject.exerciseTime, currentExerciseCount, totalExercise), "Ready").commitAllowingStateLoss();

    }

    @Override
    public void updateRestTime(int time) {
        mIsReady = false;
        // Raw clips are used when the speaker is on and either the language code contains "en" or
        // TTS is not ready yet. Multiples of ten from 10 to 60 play "next_" plus the number, for
        // example next_30 at 30. The last three seconds play "n_" plus the number. Values of 70
        // and above stay silent.
        if (myDB.isSpeakerOn() && (ttsCode.contains("en") || !mTtsReady)) {
            if (time > 0 && time < 70) {
                if (time % 10 == 0) {
                    if (voicePlayer != null) {
                        voicePlayer.release();
                    }
                    voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("next_" + time, "raw", getPackageName()));
                    voicePlayer.setLooping(false);
                    voicePlayer.start();
                } else if (time == 3 || time == 2 || time == 1) {
                    if (voicePlayer != null) {
                        voicePlayer.release();
                    }
                    voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("n_" + time, "raw", getPackageName()));
                    voicePlayer.setLooping(false);
                    voicePlayer.start();
                }
            }
        } else {
            if (mTtsReady && myDB.isSpeakerOn()) {
                if (time > 0) {
                    if (time % 10 == 0) {
                        // QUEUE_ADD lets a ten-second announcement finish after speech already
                        // queued. The last-seconds numbers use QUEUE_FLUSH so they cut in and stay
                        // on time.
                        tts.speak(String.format(listVoice.get(0), time), TextToSpeech.QUEUE_ADD, null);
                    } else if (time <= 3) {
                        tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }

        }

        // At 15 seconds left, the next exercise's name is announced through TTS whenever it is
        // ready and the speaker is on, on the clip path as well as the speech path.
        if (null != tts && myDB.isSpeakerOn() && mTtsReady) {
            if (time == 15) {
                tts.speak(String.format(listVoice.get(1), mDayPlanObject.workoutObjectList.get(currentExerciseCount).exerciseObject.name), TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        // Saved so that onResumeExercise can rebuild the rest screen from this value after a
        // pause.
        currentTime = time;
    }

    @Override
    public void updateReady(int time) {
        mIsReady = true;
        // Uses the same choice between clips and speech as updateRestTime, but the exercise
        // countdown plays "n_" clips for every multiple of ten below 100 and for the last three
        // seconds, for example n_40 at 40. On the speech path only the number is spoken.
        if (myDB.isSpeakerOn() && (ttsCode.contains("en") || !mTtsReady)) {
            if (time < 100 && time > 0) {
                if (time == 3 || time == 2 || time == 1 || time % 10 == 0) {
                    if (voicePlayer != null) {
                        voicePlayer.release();
                    }
                    voicePlayer = MediaPlayer.create(this, getResources().getIdentifier("n_" + time, "raw", getPackageName()));
                    voicePlayer.setLooping(false);
                    voicePlayer.start();
                }

            }
        } else {
            if (myDB.isSpeakerOn() && mTtsReady) {
                if (time > 0) {
                    if (time % 10 == 0) {
                        tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (time <= 3) {
                        tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);

                    }
                }
            }
        }

        currentTime = time;
    }


    @Override
    public void updateProgressWorkout(float progress) {
        // Updates only the current exercise's segment; earlier segments keep the 1.0 that
        // onFinishReady set.
        progressList.set(currentExerciseCount, progress);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));
    }

    @Override
    public void onFinishReady() {
        // Stops any countdown clip still playing, so it does not carry into the next rest or the
        // done screen.
        if (voicePlayer != null) {
            voicePlayer.release();
        }

        progressList.set(currentExerciseCount, 1.0f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

        // Runs before mIsReady is cleared and before the index moves, because it records only
        // while mIsReady is set and it reads the exercise at currentExerciseCount.
        addExerciseToHistory();

        mIsReady = false;
        // With five exercises, indexes 0 to 3 move on to a rest before the next one, and index 4
        // ends the workout.
        if (currentExerciseCount < totalExercise - 1) {
            currentExerciseCount++;
            progressList.set(currentExerciseCount, 0.0f);
            mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout,
                    RestFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount), myDB.getRestTime(),
                            String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Rest").commitAllowingStateLoss();
        } else {
            mHistoryWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
            mHistoryWorkoutObject.calories = (int) (mHistoryWorkoutObject.calories * (myDB.getCurrentWeightKG() / 65.0f));
            mDatabase.addWorkoutHistory(new Workout(mHistoryWorkoutObject));
            // The saved plan progress is only ever raised to the current day, never lowered.
            if (myDB.getDay() > myDB.getPlanProgress(mCategoryObject.id)) {
                myDB.setPlanProgress(mCategoryObject.id, myDB.getDay());
            }

            Intent intent = new Intent(this, DoneActivity.class);
            // The history is added to the same bundle that carried "DAY" and "PLAN", so the done
            // screen receives all three.
            mBundle.putParcelable("HISTORY", mHistoryWorkoutObject);
            intent.putExtras(mBundle);
            startActivity(intent);
            finish();
        }
    }

    private void addExerciseToHistory() {
        if (mIsReady) {
            endExercise = Calendar.getInstance().getTimeInMillis();
            // A pause total above 10,000,000 ms is set to zero and a toast is shown, so the
            // duration below then ignores pauses.
            if (pauseTime > 10000000) {
                pauseTime = 0;
                Toast.makeText(this, "pause invalid", Toast.LENGTH_SHORT).show();
            }
            Exercise exercise = new Exercise(startExercise, endExercise, pauseTime);
            WorkoutObject workoutObject = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
            // Net active time. For example, start 0, end 45,000 and pause 5,000 give 40,000 ms.
            long duration = endExercise - startExercise - pauseTime;
            // Timed exercises, whose unit contains "s", earn whole seconds times cal;
            // duration/1000 is long division, so 40,999 ms counts as 40 s, and at cal 2 that is
            // 80. Rep-based exercises earn cal times exerciseTime, whatever time was spent.
            if (workoutObject.exerciseObject.unit.contains("s")) {
                mHistoryWorkoutObject.calories += (int) (((float) (duration / 1000)) * workoutObject.exerciseObject.cal);
            } else {
                mHistoryWorkoutObject.calories += (workoutObject.exerciseObject.cal * workoutObject.exerciseTime);
            }
            mHistoryWorkoutObject.exercises.add(exercise);
            // Clears the timing state so the next exercise starts with no carried-over pause.
            endPause = 0;
            startPause = 0;
            pauseTime = 0;
        }
    }

    @Override
    public void onNextExercise() {
        // Skipping is handled exactly like a finished countdown: the exercise is recorded when in
        // the exercise phase, and the index moves on or the workout ends.
        onFinishReady();
    }

    @Override
    public void onPreviousExercise() {
        previousExercise();
    }

    private void previousExercise() {
        // Requires currentExerciseCount of at least 1. Both the current and the previous segments
        // are reset to empty, the index steps back, and the rest screen counts down again before
        // the previous exercise.
        progressList.set(currentExerciseCount, 0.0f);
        progressList.set(--currentExerciseCount, 0.0f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount), myDB.getRestTime(),
                String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Rest").commitAllowingStateLoss();
    }


    @Override
    public void onTextToSpeech(String time) {
        // Builds a start announcement from a fixed literal chosen by exact match on the exercise's
        // name. A name with no match leaves speak empty, so the sentence still carries the time
        // value.
        WorkoutObject workoutObject = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
        if (null != tts) {

            if (myDB.isSpeakerOn() && mTtsReady) {
                String timedSpeech, repsSpeech;
                String speak = "";
                if (workoutObject.exerciseObject.name.equals("Hanging exercise")) {
                    speak = "\u7ed5\u80a9";
                } else if (workoutObject.exerciseObject.name.equals("Dry Land Swim")) {
                    speak = "\u65f1\u5730\u6e38\u6cf3";
                } else if (workoutObject.exerciseObject.name.equals("Pilates Roll Over")) {
                    speak = "\u666e\u62c9\u63d0\u7ffb\u6eda";
                } else if (workoutObject.exerciseObject.name.equals("Forward Spine Stretch")) {
                    speak = "\u6478\u811a\u5c16";
                } else if (workoutObject.exerciseObject.name.equals("Cat Stretch")) {
                    speak = "\u9e1f\u72d7\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Spot Jump")) {
                    speak = "\u5f00\u5408\u8df3";
                } else if (workoutObject.exerciseObject.name.equals("Hands on the head and bow down")) {
                    speak = "\u624b\u653e\u5728\u5934\u4e0a\uff0c\u97a0\u8eac";
                } else if (workoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Left)")) {
                    speak = "\u5de6\u5c0f\u817f\u62ac\u9ad8";
                } else if (workoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Right)")) {
                    speak = "\u53f3\u5c0f\u817f\u62ac\u9ad8";
                } else if (workoutObject.exerciseObject.name.equals("Two Straight Legs Up")) {
                    speak = "\u6ce2\u6bd4\u8df3";
                } else if (workoutObject.exerciseObject.name.equals("Plank")) {
                    speak = "\u5e73\u677f\u652f\u6491";
                } else if (workoutObject.exerciseObject.name.equals("Left Side Plank")) {
                    speak = "\u5de6\u4fa7\u5367\u817f\u62ac\u9ad8";
                } else if (workoutObject.exerciseObject.name.equals("Side Plank (Right)")) {
                    speak = "\u53f3\u4fa7\u5367\u817f\u62ac\u9ad8";
                } else if (workoutObject.exerciseObject.name.equals("V Sit-Ups")) {
                    speak = "\u4ea4\u53c9\u81c2\u4ef0\u5367\u8d77\u5750";
                } else if (workoutObject.exerciseObject.name.equals("Bridge Pose")) {
                    speak = "\u6865\u6881\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Cobra")) {
                    speak = "\u767b\u5c71\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Super Cobra Stretch")) {
                    speak = "\u9a91\u81ea\u884c\u8f66\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Right Straight-leg calf stretch")) {
                    speak = "\u9a74\u8e22\u53f3\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Left Straight-leg calf stretch")) {
                    speak = "\u9a74\u8e22\u5de6\u5f0f";
                } else if (workoutObject.exerciseObject.name.equals("Down dog pose")) {
                    speak = "\u4fc4\u5f0f\u4f38\u5c55";
                } else if (workoutObject.exerciseObject.name.equals("Standing bicycle crunches")) {
                    speak = "\u9ad8\u62ac\u817f";
                } else if (workoutObject.exerciseObject.name.equals("Reclined oblique twist") || workoutObject.exerciseObject.name.equals("Reclined oblique twist")) {
                    speak = "\u4ea4\u66ff\u62cd\u624b\u5377\u8179";
                } else if (workoutObject.exerciseObject.name.equals("Standing glute kickbacks left")) {
                    speak = "\u4e0b\u8e72";
                } else if (workoutObject.exerciseObject.name.equals("Standing glute kickbacks right")) {
                    speak = "\u819d\u76d6\u4fef\u5367\u6491";
                } else if (workoutObject.exerciseObject.name.equals("Heels to the heavens")) {
                    speak = "\u80cc\u9760\u5899\u76f4\u89d2\u5750";
                } else if (workoutObject.exerciseObject.name.equals("Kneeling lunge stretch left")) {
                    speak = "\u5f13\u7bad\u6b65";
                } else if (workoutObject.exerciseObject.name.equals("Kneeling lunge stretch right")) {
                    speak = "\u9760\u5899\u4fef\u5367\u6491";
                } else if (workoutObject.exerciseObject.name.equals("Knee to chest stretch left")) {
                    speak = "\u5de6\u817f\u4f38\u5c55";
                } else if (workoutObject.exerciseObject.name.equals("Knee to chest stretch right")) {
                    speak = "\u53f3\u817f\u4f38\u5c55";
                } else if (workoutObject.exerciseObject.name.equals("Frog press")) {
                    speak = "\u94b3\u5b50\u8e72";
                } else if (workoutObject.exerciseObject.name.equals("Lying butterfly stretch")) {
                    speak = "\u5411\u540e\u62c9\u4f38";
                }

                // A unit containing "s" picks one closing literal and any other unit picks the
                // other. Both put exerciseTime between them and the fixed opening literal, and
                // flush any queued speech.
                if (workoutObject.exerciseObject.unit.contains("s")) {
                    timedSpeech = "\u5f00\u59cb\uff01" + speak + ",\u953b\u70bc" + workoutObject.exerciseTime + "\u79d2";
                    Log.e("=======", "p1:" + timedSpeech);
                    tts.speak(timedSpeech, TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    repsSpeech = "\u5f00\u59cb\uff01" + speak + ",\u953b\u70bc" + workoutObject.exerciseTime + "\u7ec4";
                    Log.e("=======", "p2:" + repsSpeech);
                    tts.speak(repsSpeech, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }

    }

    @Override
    public void onPauseExercise() {

        // Starts a pause span. onResumeExercise charges it to pauseTime only if the exercise phase
        // was active.
        if (currentExerciseCount < totalExercise) {
            startPause = Calendar.getInstance().getTimeInMillis();

            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, PauseFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount),
                    String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Pause").commit();
        }

    }

    @Override
    public void onChangeMusicStatus() {
        // Each call builds a new looping player at 30% volume on both channels, releasing the old
        // one first so only one track plays.
        if (myDB.isMusicOn()) {
            if (null != musicPlayer) {
                musicPlayer.release();
            }

            musicPlayer = MediaPlayer.create(this, R.raw.l2);
            musicPlayer.setVolume(0.3f, 0.3f);
            musicPlayer.setLooping(true);
            musicPlayer.start();

        } else {
            if (null != musicPlayer) {
                musicPlayer.release();
            }
        }
    }

    @Override
    public void onChangeSpeakerStatus() {
        // Turning the speaker off cuts the current countdown clip. Speech already queued in TTS is
        // not stopped here.
        if (!myDB.isSpeakerOn()) {
            if (null != voicePlayer) {
                voicePlayer.release();
            }
        }
    }

    @Override
    public void onDetailDialog() {
        // Uses the same pause bookkeeping as the back button. If the demo is opened during rest,
        // the span added in onCloseDemo is cleared when onFinishRest sets pauseTime to zero.
        startPause = Calendar.getInstance().getTimeInMillis();

        try {
            ReadyFragment readyFragment = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (null != readyFragment) {
                readyFragment.onPauseReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogDemoWorkout.newInstance(mDayPlanObject, currentExerciseCount).show(getSupportFragmentManager(), "DEMO");
    }

    @Override
    public void onResumeExercise() {
        onChangeMusicStatus();

        WorkoutObject workoutObject = mDayPlanObject.workoutObjectList.get(currentExerciseCount);


        // In the exercise phase, the elapsed pause is added to pauseTime; for example, a pause
        // from 12:00:00.000 to 12:00:07.500 adds 7,500 ms. The countdown then restarts from
        // currentTime. A rest resumes from currentTime with no pause accounting.
        if (mIsReady) {
            endPause = Calendar.getInstance().getTimeInMillis();
            pauseTime += (endPause - startPause);
            endPause = 0;
            startPause = 0;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout,
                    ReadyFragment.newInstance(workoutObject, currentTime, currentExerciseCount, totalExercise), "Ready").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(workoutObject, currentTime,
                    String.format(getString(R.string.txt_next_of_exercise), currentExerciseCount + 1, totalExercise)), "Rest").commitAllowingStateLoss();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_quit:
                mQuitDialog.dismiss();
                break;
            // Quitting saves a partial workout: the current exercise is recorded only if its
            // countdown was the active phase, and the calories are scaled by weight as at the end
            // of a full workout.
            case R.id.btn_quit:
                mQuitDialog.dismiss();
                addExerciseToHistory();
                mHistoryWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
                mHistoryWorkoutObject.calories = (int) (mHistoryWorkoutObject.calories * (myDB.getCurrentWeightKG() / 65.0f));
                mDatabase.addWorkoutHistory(new Workout(mHistoryWorkoutObject));

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.img_back_activity:
                onBackPressed();
                break;
        }
    }

    DialogDemoWorkout mDialogDemoWorkout;

    /**
     * Rep and set changes reported by the demo dialog have no effect on this workout.
     */
    @Override
    public void onUpdateReps(int reps, int sets) {

    }

    @Override
    public void onCloseDemo() {
        try {
            // Closes the pause span opened in onDetailDialog before the exercise countdown is
            // resumed.
            endPause = Calendar.getInstance().getTimeInMillis();
            pauseTime += (endPause - startPause);

            ReadyFragment readyFragment = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (null != readyFragment) {
                readyFragment.onResumeReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
