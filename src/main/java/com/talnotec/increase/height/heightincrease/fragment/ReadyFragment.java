/*
 * Shows one exercise of a workout: a looping demo video, a label with the count and unit, and
 * either a countdown or a Done button. The arguments from newInstance are read in onCreate, the
 * views are bound in onCreateView and filled in onViewCreated. A single CountDownTimer, kept in
 * countDownTimer and replaced through initTimer and releaseTimer, drives the countdown text, the
 * bottom progress bar and the calls to the host. The host activity must implement
 * OnReadyFragmentInteractionListener, and the music, speaker and auto-next settings are read from
 * and written to MyDB.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnotec.increase.height.heightincrease.customui.CustomVideoView;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

public class ReadyFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks the host activity must provide; onAttach rejects any context that does not
     * implement them, and every call site checks mListener for null because it is cleared in
     * onDetach.
     */
    public interface OnReadyFragmentInteractionListener {

        /**
         * Receives the seconds left, sent only once more than 4 seconds of the countdown have
         * passed.
         */
        void updateReady(int time);

        /**
         * Receives the elapsed fraction from 0 to 1, for example 0.25 after 15 of 60 seconds.
         */
        void updateProgressWorkout(float f);

        void onFinishReady();

        void onChangeMusicStatus();

        void onChangeSpeakerStatus();

        void onDetailDialog();

        void onPreviousExercise();

        void onNextExercise();

        void onPauseExercise();

        void onTextToSpeech(String text);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnReadyFragmentInteractionListener mListener;

    CustomVideoView mVideoView;
    ImageView mMusic, mSpeaker, mPause;
    View mDone;
    ProgressBar mBottomProgressBar;

    ImageView mPrevious, mNext;
    TextView mExerciseName;

    TextView mWorkoutCountDown;

    WorkoutObject mWorkoutObject;
    CountDownTimer countDownTimer;
    /**
     * mCurrentTime holds the seconds left, mTotalTime the full length the progress bar measures
     * against, and mWorkoutTime the length passed in or derived for auto-next; all three are in
     * seconds.
     */
    int mCurrentTime, mTotalTime, mWorkoutTime;
    MyDB myDB;

    // Auto Next
    View mReadyCountLayout;
    Switch mAutoNext;

    // Workout
    int progress, totalExercise;

    public ReadyFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here must match the ones read back in onCreate; the Bundle lets the values
     * survive the fragment being recreated by the system.
     */
    public static ReadyFragment newInstance(WorkoutObject workoutObject, int mWorkoutTime, int progress, int totalExercise) {
        ReadyFragment fragment = new ReadyFragment();
        Bundle args = new Bundle();
        args.putParcelable("workout", workoutObject);
        args.putInt("workout_time", mWorkoutTime);
        args.putInt("progress", progress);
        args.putInt("total", totalExercise);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkoutObject = getArguments().getParcelable("workout");
            mWorkoutTime = getArguments().getInt("workout_time");
            progress = getArguments().getInt("progress");
            totalExercise = getArguments().getInt("total");
        }

        // Created here because initView, run from onCreateView after onCreate, already reads the
        // auto-next setting from it.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ready, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks up a raw resource named "g" followed by the exercise's video value; if no such
        // resource exists, getIdentifier returns 0 and the URI points at no video.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" +
                getContext().getResources().getIdentifier("g" + mWorkoutObject.exerciseObject.video, "raw", getContext().getPackageName())));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set once the player is prepared, so the demo repeats for as long as
                // the screen is shown.
                mediaPlayer.setLooping(true);
            }
        });
        mVideoView.start();

        String exerciseName = "";
        // Maps each known English exercise name to a fixed display label; the name must match
        // exactly, including case and spacing.
        if(mWorkoutObject.exerciseObject.name.equals("Hanging exercise")) {
            exerciseName = "绕肩";
        } else if(mWorkoutObject.exerciseObject.name.equals("Dry Land Swim")) {
            exerciseName = "旱地游泳";
        } else if(mWorkoutObject.exerciseObject.name.equals("Pilates Roll Over")) {
            exerciseName = "普拉提翻滚";
        } else if(mWorkoutObject.exerciseObject.name.equals("Forward Spine Stretch")) {
            exerciseName = "摸脚尖";
        } else if(mWorkoutObject.exerciseObject.name.equals("Cat Stretch")) {
            exerciseName = "鸟狗式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Spot Jump")) {
            exerciseName = "开合跳";
        } else if(mWorkoutObject.exerciseObject.name.equals("Hands on the head and bow down")) {
            exerciseName = "手放在头上，鞠躬";
        } else if(mWorkoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Left)")) {
            exerciseName = "左小腿抬高";
        } else if(mWorkoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Right)")) {
            exerciseName = "右小腿抬高";
        } else if(mWorkoutObject.exerciseObject.name.equals("Two Straight Legs Up")) {
            exerciseName = "波比跳";
        } else if(mWorkoutObject.exerciseObject.name.equals("Plank")) {
            exerciseName = "平板支撑";
        } else if(mWorkoutObject.exerciseObject.name.equals("Left Side Plank")) {
            exerciseName = "左侧卧腿抬高";
        } else if(mWorkoutObject.exerciseObject.name.equals("Side Plank (Right)")) {
            exerciseName = "右侧卧腿抬高";
        } else if(mWorkoutObject.exerciseObject.name.equals("V Sit-Ups")) {
            exerciseName = "交叉臂仰卧起坐";
        } else if(mWorkoutObject.exerciseObject.name.equals("Bridge Pose")) {
            exerciseName = "桥梁式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Cobra")) {
            exerciseName = "登山式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Super Cobra Stretch")) {
            exerciseName = "骑自行车式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Right Straight-leg calf stretch")) {
            exerciseName = "驴踢右式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Left Straight-leg calf stretch")) {
            exerciseName = "驴踢左式";
        } else if(mWorkoutObject.exerciseObject.name.equals("Down dog pose")) {
            exerciseName = "俄式伸展";
        } else if(mWorkoutObject.exerciseObject.name.equals("Standing bicycle crunches")) {
            exerciseName = "高抬腿";
        } else if(mWorkoutObject.exerciseObject.name.equals("Reclined oblique twist")|| mWorkoutObject.exerciseObject.name.equals("Reclined oblique twist")) {
            exerciseName = "交替拍手卷腹";
        } else if(mWorkoutObject.exerciseObject.name.equals("Standing glute kickbacks left")) {
            exerciseName = "下蹲";
        } else if(mWorkoutObject.exerciseObject.name.equals("Standing glute kickbacks right")) {
            exerciseName = "膝盖俯卧撑";
        } else if(mWorkoutObject.exerciseObject.name.equals("Heels to the heavens")) {
            exerciseName = "背靠墙直角坐";
        } else if(mWorkoutObject.exerciseObject.name.equals("Kneeling lunge stretch left")) {
            exerciseName = "弓箭步";
        } else if(mWorkoutObject.exerciseObject.name.equals("Kneeling lunge stretch right")) {
            exerciseName = "靠墙俯卧撑";
        } else if(mWorkoutObject.exerciseObject.name.equals("Knee to chest stretch left")) {
            exerciseName = "左腿伸展";
        } else if(mWorkoutObject.exerciseObject.name.equals("Knee to chest stretch right")) {
            exerciseName = "右腿伸展";
        } else if(mWorkoutObject.exerciseObject.name.equals("Frog press")) {
            exerciseName = "钳子蹲";
        } else if(mWorkoutObject.exerciseObject.name.equals("Lying butterfly stretch")) {
            exerciseName = "向后拉伸";
        }

        // If the name matched none of the entries above, exerciseName stays empty and only the
        // count and unit are shown, for example "x12" plus the unit.
        mExerciseName.setText(Html.fromHtml(" <font color='black'>" + exerciseName + "</font> <font color='#ff4081'>x" + mWorkoutObject.exerciseTime + mWorkoutObject.exerciseObject.unit + "</font>"), TextView.BufferType.SPANNABLE);
        // The countdown starts full: with exerciseTime 30, both the seconds left and the total are
        // 30.
        mCurrentTime = mWorkoutObject.exerciseTime;
        mTotalTime = mWorkoutObject.exerciseTime;

        //mReadyCountLayout on
        if (mWorkoutObject.exerciseObject.unit.contains("s")) {
            mDone.setVisibility(View.INVISIBLE);
            mReadyCountLayout.setVisibility(View.VISIBLE);
            initTimer(mTotalTime);
        } else if (myDB.isAutoNext()) {
            mDone.setVisibility(View.INVISIBLE);
            mReadyCountLayout.setVisibility(View.VISIBLE);
            // Example with time 3000 and exerciseTime 12: coe is 3 and mTotalTime becomes 36; if
            // mWorkoutTime is also 12, 12 times 3 equals 36 and the else branch sets both to
            // max(36, 15) = 36, while if mWorkoutTime is 20, 60 differs from 36 and the timer runs
            // for 20 seconds.
            float coe = mWorkoutObject.exerciseObject.time / 1000;
            mTotalTime = (int) (mTotalTime * coe);
            if ((mWorkoutTime * coe) != mTotalTime){
                mTotalTime = mWorkoutTime;
                initTimer(mWorkoutTime);
            } else {
                mWorkoutTime = Math.max((int) (mWorkoutTime * coe), 15);
                mTotalTime = mWorkoutTime;
                initTimer(mWorkoutTime);
            }
            initTimer(mWorkoutTime);
        } else {
            mDone.setVisibility(View.VISIBLE);
            mReadyCountLayout.setVisibility(View.INVISIBLE);
        }

        if (mListener != null) {
            mListener.onTextToSpeech("Begin");
        }

        // Workout
        if (progress == 0) {
            mPrevious.setEnabled(false);
            mPrevious.setAlpha(0.2f);
        } else if (progress > 0 && progress < (totalExercise - 1)) {
            mPrevious.setEnabled(true);
            mPrevious.setAlpha(1.0f);
            mNext.setEnabled(true);
            mNext.setAlpha(1.0f);
        } else if (progress == totalExercise - 1) {
            mNext.setEnabled(false);
            mNext.setAlpha(0.2f);
        }

        // If reading the settings throws, the trace is printed and both icons keep whatever the
        // layout gave them.
        try {
            if (myDB.isSpeakerOn()) {
                mSpeaker.setImageResource(R.drawable.ic_speaker_on);
            } else {
                mSpeaker.setImageResource(R.drawable.ic_speaker_off);
            }

            if (myDB.isMusicOn()) {
                mMusic.setImageResource(R.drawable.ic_music_on);
            } else {
                mMusic.setImageResource(R.drawable.ic_music_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        mVideoView = view.findViewById(R.id.videoView);
        mExerciseName = view.findViewById(R.id.txt_exercise_name);

        mMusic = view.findViewById(R.id.img_music);
        mSpeaker = view.findViewById(R.id.img_speaker);
        mDone = view.findViewById(R.id.img_done_exercise);
        mPrevious = view.findViewById(R.id.img_previous);
        mNext = view.findViewById(R.id.img_next);
        mPause = view.findViewById(R.id.img_pause);
        mBottomProgressBar = view.findViewById(R.id.progress_ready_bottom);

        mReadyCountLayout = view.findViewById(R.id.ready_count_layout);
        mAutoNext = view.findViewById(R.id.auto_next);
        // The saved state is applied before the listener is attached, so restoring the switch does
        // not fire onCheckedChanged and restart the timer.
        mAutoNext.setChecked(myDB.isAutoNext());
        mAutoNext.setOnCheckedChangeListener(this);
        mWorkoutCountDown = view.findViewById(R.id.txt_time);

        mMusic.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mPause.setOnClickListener(this);
        view.findViewById(R.id.txt_add_time).setOnClickListener(this);
        view.findViewById(R.id.img_detail).setOnClickListener(this);
    }

    /**
     * Cancels without clearing the field; onResumeReady later builds a new timer from the seconds
     * still left in mCurrentTime.
     */
    public void onPauseReady() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Uses the same conditions as onViewCreated, so a count exercise without auto-next is not
     * given a countdown on resume.
     */
    public void onResumeReady() {
        if (mWorkoutObject.exerciseObject.unit.contains("s")) {
            initTimer(mCurrentTime);
        } else if (myDB.isAutoNext()) {
            initTimer(mCurrentTime);
        }
    }

    // Init timer
    public void initTimer(int time) {
        // Cancels any running countdown first so two timers never tick and both report a finish.
        releaseTimer();

        mBottomProgressBar.setMax(mTotalTime * 1000);
        mBottomProgressBar.setProgress((mTotalTime - mCurrentTime) * 1000);
        // The 10 ms interval keeps the bar moving smoothly, while the text and listener updates
        // below happen only when the whole second changes.
        countDownTimer = new CountDownTimer(time * 1000, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast comes before the division, so seconds are truncated: 19999 ms left
                // gives 19.
                int time = (int) millisUntilFinished / 1000;
                if (mCurrentTime != time) {
                    mCurrentTime = time;
                    mWorkoutCountDown.setText(mCurrentTime + "\"");
                    // Example: with 30 total and 19 left, f is 11 / 30, about 0.37.
                    float f = ((float) (mTotalTime - mCurrentTime)) / (float) mTotalTime;
                    if (mListener != null) {
                        mListener.updateProgressWorkout(f);

                        // Auto next
                        if ((mTotalTime - mCurrentTime) > 4) {
                            mListener.updateReady(mCurrentTime);
                        }
                    }
                }

                // Set on every tick; with 30 total and 12500 ms left the bar shows 17500 of 30000.
                mBottomProgressBar.setProgress((int) (mTotalTime * 1000 - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Resets the shown time and fills the bar, since the last tick can arrive before
                // the countdown fully reaches zero.
                mCurrentTime = 0;
                mWorkoutCountDown.setText(0 + "\"");
                mBottomProgressBar.setProgress(mTotalTime * 1000);
                if (mListener != null) {
                    mListener.onFinishReady();
                }
            }
        }.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the callbacks, rather than later
        // when one is needed.
        if (context instanceof OnReadyFragmentInteractionListener) {
            mListener = (OnReadyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with its views, so a screen that is gone reports no finish.
        releaseTimer();
    }

    /**
     * Nulling the field lets the null checks in onPauseReady and here tell that no timer is
     * running.
     */
    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Listener
            case R.id.img_done_exercise:
                // The countdown is stopped before the host is told, so it cannot also fire
                // onFinishReady for the same exercise.
                releaseTimer();
                if (mListener != null) {
                    mListener.onFinishReady();
                }
                break;
            case R.id.img_music:
                // Flips the stored setting and the icon together, then lets the host react to the
                // new value.
                if (myDB.isMusicOn()) {
                    mMusic.setImageResource(R.drawable.ic_music_off);
                    myDB.setMusic(false);
                } else {
                    mMusic.setImageResource(R.drawable.ic_music_on);
                    myDB.setMusic(true);
                }
                if (mListener != null) {
                    mListener.onChangeMusicStatus();
                }
                break;
            case R.id.img_speaker:
                if (myDB.isSpeakerOn()) {
                    mSpeaker.setImageResource(R.drawable.ic_speaker_off);
                    myDB.setSpeaker(false);
                } else {
                    mSpeaker.setImageResource(R.drawable.ic_speaker_on);
                    myDB.setSpeaker(true);
                }
                if (mListener != null) {
                    mListener.onChangeSpeakerStatus();
                }
                break;
            case R.id.img_previous:
                // Previous, next and pause all stop the countdown first, so the old timer cannot
                // finish after the host has moved on.
                releaseTimer();
                if (mListener != null) {
                    mListener.onPreviousExercise();
                }
                break;
            case R.id.img_next:
                releaseTimer();
                if (mListener != null) {
                    mListener.onNextExercise();
                }
                break;
            case R.id.img_pause:
                releaseTimer();
                if (mListener != null) {
                    mListener.onPauseExercise();
                }
                break;
            case R.id.img_detail:
                if (mListener != null) {
                    mListener.onDetailDialog();
                }
                break;
            case R.id.txt_add_time:
                releaseTimer();

                // Adds 15 seconds to every counter and restarts from what is left: with 7 of 30
                // left, the timer runs 22 seconds and the bar shows 23000 of 45000.
                mWorkoutTime += 15;
                mCurrentTime += 15;
                mTotalTime += 15;

                initTimer(mCurrentTime);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved even for timed exercises, so it applies to the next counted one.
        myDB.setAutoNext(isChecked);

        // Timed exercises count down regardless of auto-next, so switching it changes nothing on
        // this screen.
        if (mWorkoutObject.exerciseObject.unit.contains("s")) {
            return;
        }
        if (isChecked) {
            mDone.setVisibility(View.INVISIBLE);
            mReadyCountLayout.setVisibility(View.VISIBLE);
            // Example: exerciseTime 4 and time 2000 give 8 seconds, raised to the 15-second
            // minimum.
            mWorkoutTime = mWorkoutObject.exerciseTime * (mWorkoutObject.exerciseObject.time / 1000);
            mWorkoutTime = Math.max(mWorkoutTime, 15);
            mTotalTime = mWorkoutTime;
            initTimer(mWorkoutTime);
        } else {
            // Turning auto-next off stops the countdown, shows Done again and empties the bar.
            releaseTimer();
            mDone.setVisibility(View.VISIBLE);
            mReadyCountLayout.setVisibility(View.INVISIBLE);
            mBottomProgressBar.setProgress(0);
        }
    }
}
