/*
 * Shows a rest break within a workout: a looping demo video and the amount and display name of the
 * workout item passed in, plus an arc that counts down the rest seconds. The host activity must
 * implement OnRestFragmentInteractionListener. It gets each whole-second change through
 * updateRestTime, and the end of the rest through onFinishRest, either when the countdown runs out
 * or when skip is tapped. The workout item, rest length and progress label arrive as newInstance
 * arguments. mRestTime is the arc's maximum and mCurrentTime the seconds left. Adding time raises
 * both by 15, and pause and resume restart the countdown from mCurrentTime.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.talnotec.increase.height.heightincrease.customui.CustomVideoView;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RestFragment extends Fragment implements View.OnClickListener {

    /**
     * mRestTime is the full rest length in seconds and sets the arc's maximum. mCurrentTime is the
     * seconds left as last shown, and it is 0 until the first tick.
     */
    int mRestTime, mCurrentTime;
    /**
     * Only one countdown runs at a time, because initTimer cancels the previous one before
     * starting another.
     */
    CountDownTimer countDownTimer;
    CustomVideoView mVideoView;
    ArcProgress mRestTimeProgress;
    TextView mExerciseName, mExerciseCount, mProgressCount;
    WorkoutObject mWorkoutObject;
    MyDB myDB;
    /**
     * Progress label from the caller; each "NEXT" in it is replaced before display.
     */
    String exerciseProgressCount;

    private OnRestFragmentInteractionListener mListener;

    public RestFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the arguments into the fragment's Bundle under "workout", "rest" and "count", so they
     * come back with the fragment. restTime is in seconds.
     */
    public static RestFragment newInstance(WorkoutObject workoutObject, int restTime, String exerciseProgressCount) {
        RestFragment fragment = new RestFragment();
        Bundle args = new Bundle();
        args.putParcelable("workout", workoutObject);
        args.putInt("rest", restTime);
        args.putString("count", exerciseProgressCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated reads the workout item and the label, so the fragment needs the arguments
        // that newInstance sets.
        if (getArguments() != null) {
            mWorkoutObject = getArguments().getParcelable("workout");
            mRestTime = getArguments().getInt("rest");
            exerciseProgressCount = getArguments().getString("count");
        }
        myDB=new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rest, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The demo clip is a raw resource named "g" followed by the exercise's video value.
        // getIdentifier looks it up by name in this package, and the android.resource URI points
        // the video view at it.
        int videoId = getContext().getResources().getIdentifier("g" + mWorkoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + videoId));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set once the player is prepared, so the clip repeats for the whole
                // rest.
                mediaPlayer.setLooping(true);
            }
        });
        mVideoView.start();

        // Shows "x", then exerciseTime, then the unit, with no spaces between them.
        mExerciseCount.setText("x" + mWorkoutObject.exerciseTime + mWorkoutObject.exerciseObject.unit);
        String reExerciseCount = exerciseProgressCount.replace("NEXT", "下一个:");
        mProgressCount.setText(reExerciseCount);

        // Maps the stored English exercise name to a fixed display name by exact, case-sensitive
        // match. A name with no branch leaves whatever text the layout gave the view.
        if (mWorkoutObject.exerciseObject.name.equals("Hanging exercise")) {
            mExerciseName.setText("绕肩");
        } else if (mWorkoutObject.exerciseObject.name.equals("Dry Land Swim")) {
            mExerciseName.setText("旱地游泳");
        } else if (mWorkoutObject.exerciseObject.name.equals("Pilates Roll Over")) {
            mExerciseName.setText("普拉提翻滚");
        } else if (mWorkoutObject.exerciseObject.name.equals("Forward Spine Stretch")) {
            mExerciseName.setText("摸脚尖");
        } else if (mWorkoutObject.exerciseObject.name.equals("Cat Stretch")) {
            mExerciseName.setText("鸟狗式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Spot Jump")) {
            mExerciseName.setText("开合跳");
        } else if (mWorkoutObject.exerciseObject.name.equals("Hands on the head and bow down")) {
            mExerciseName.setText("手放在头上，鞠躬");
        } else if (mWorkoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Left)")) {
            mExerciseName.setText("左小腿抬高");
        } else if (mWorkoutObject.exerciseObject.name.equals("Standing Vertical Stretch (Right)")) {
            mExerciseName.setText("右小腿抬高");
        } else if (mWorkoutObject.exerciseObject.name.equals("Two Straight Legs Up")) {
            mExerciseName.setText("波比跳");
        } else if (mWorkoutObject.exerciseObject.name.equals("Plank")) {
            mExerciseName.setText("平板支撑");
        } else if (mWorkoutObject.exerciseObject.name.equals("Left Side Plank")) {
            mExerciseName.setText("左侧卧腿抬高");
        } else if (mWorkoutObject.exerciseObject.name.equals("Side Plank (Right)")) {
            mExerciseName.setText("右侧卧腿抬高");
        } else if (mWorkoutObject.exerciseObject.name.equals("V Sit-Ups")) {
            mExerciseName.setText("交叉臂仰卧起坐");
        } else if (mWorkoutObject.exerciseObject.name.equals("Bridge Pose")) {
            mExerciseName.setText("桥梁式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Cobra")) {
            mExerciseName.setText("登山式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Super Cobra Stretch")) {
            mExerciseName.setText("骑自行车式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Right Straight-leg calf stretch")) {
            mExerciseName.setText("驴踢右式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Left Straight-leg calf stretch")) {
            mExerciseName.setText("驴踢左式");
        } else if (mWorkoutObject.exerciseObject.name.equals("Down dog pose")) {
            mExerciseName.setText("俄式伸展");
        } else if (mWorkoutObject.exerciseObject.name.equals("Standing bicycle crunches")) {
            mExerciseName.setText("高抬腿");
        } else if (mWorkoutObject.exerciseObject.name.equals("Reclined oblique twist")) {
            mExerciseName.setText("交替拍手卷腹");
        } else if (mWorkoutObject.exerciseObject.name.equals("Reclined oblique twist")) {
            mExerciseName.setText("交替拍手卷腹");
        } else if (mWorkoutObject.exerciseObject.name.equals("Standing glute kickbacks left")) {
            mExerciseName.setText("下蹲");
        } else if (mWorkoutObject.exerciseObject.name.equals("Standing glute kickbacks right")) {
            mExerciseName.setText("膝盖俯卧撑");
        } else if (mWorkoutObject.exerciseObject.name.equals("Heels to the heavens")) {
            mExerciseName.setText("背靠墙直角坐");
        } else if (mWorkoutObject.exerciseObject.name.equals("Kneeling lunge stretch left")) {
            mExerciseName.setText("弓箭步");
        } else if (mWorkoutObject.exerciseObject.name.equals("Kneeling lunge stretch right")) {
            mExerciseName.setText("靠墙俯卧撑");
        } else if (mWorkoutObject.exerciseObject.name.equals("Knee to chest stretch left")) {
            mExerciseName.setText("左腿伸展");
        } else if (mWorkoutObject.exerciseObject.name.equals("Knee to chest stretch right")) {
            mExerciseName.setText("右腿伸展");
        } else if (mWorkoutObject.exerciseObject.name.equals("Frog press")) {
            mExerciseName.setText("钳子蹲");
        } else if (mWorkoutObject.exerciseObject.name.equals("Lying butterfly stretch")) {
            mExerciseName.setText("向后拉伸");
        }
        // The countdown starts with the full rest length.
        initTimer(mRestTime);
    }

    /**
     * Starts a countdown of time seconds with one-second ticks, while the arc's maximum stays
     * mRestTime. The arc first shows mCurrentTime, so a resumed or extended rest shows its
     * remaining time at once.
     */
    void initTimer(int time) {
        mRestTimeProgress.setMax(mRestTime);
        mRestTimeProgress.setProgress(mCurrentTime);
        mRestTimeProgress.setSuffixText("\"");

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The length is time * 1000 milliseconds, computed in int, with one tick per second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                // Integer division truncates, so 29,400 ms left counts as 29. The arc and the
                // listener are updated only when that whole-second value changes, not on every
                // tick.
                int time = (int) (millis / 1000);
                if (mCurrentTime != time) {
                    mCurrentTime = time;
                    mRestTimeProgress.setProgress(mCurrentTime);
                    if (mListener != null) {
                        mListener.updateRestTime(mCurrentTime);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The arc ends at 0 even when the last tick showed 1.
                mRestTimeProgress.setProgress(0);
                if (mListener != null) {
                    mListener.onFinishRest();
                }
            }
        }.start();
    }

    /**
     * Stops the countdown but keeps mCurrentTime, so onResumeRest can continue from it. The timer
     * object stays set, and the next initTimer cancels it again without effect.
     */
    public void onPauseRest() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onResumeRest() {
        // Restarts from the last whole-second value shown, so any fraction of that second that had
        // already passed is counted again.
        initTimer(mCurrentTime);
    }

    private void initView(View view) {
        mVideoView = view.findViewById(R.id.videoView);
        mProgressCount = view.findViewById(R.id.txt_workout_count);
        mExerciseName = view.findViewById(R.id.txt_exercise_name);
        mExerciseCount = view.findViewById(R.id.txt_exercise_count);
        mRestTimeProgress = view.findViewById(R.id.rest_progress);
        // Both buttons go to onClick below, which tells them apart by view id.
        view.findViewById(R.id.txt_skip).setOnClickListener(this);
        view.findViewById(R.id.txt_add_time).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host stops at attach with a
        // RuntimeException.
        if (context instanceof OnRestFragmentInteractionListener) {
            mListener = (OnRestFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The timer has stopped with the view by now, so no callback reaches a detached fragment.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with its views.
        releaseTimer();
    }

    /**
     * Cancels and drops the timer; calling it again when no timer is set does nothing.
     */
    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Callbacks to the host: onFinishRest when the rest ends or is skipped, and updateRestTime
     * with the seconds left after each whole-second change.
     */
    public interface OnRestFragmentInteractionListener {
        void onFinishRest();

        void updateRestTime(int time);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_add_time) {
            // Adding 15 seconds raises both the maximum and the time left. With 10 of 30 seconds
            // left, the arc becomes 25 of 45 and the countdown restarts from 25.
            mRestTime += 15;
            mCurrentTime += 15;
            initTimer(mCurrentTime);
        } else if (id == R.id.txt_skip) {
            // Skip stops the countdown first, so its onFinish cannot call onFinishRest a second
            // time.
            releaseTimer();
            if (mListener != null) {
                mListener.onFinishRest();
            }
        }
    }
}
