/*
 * Shows one exercise of a day plan in a dialog. newInstance packs the day and the exercise's index
 * into the arguments, and onCreateView reads them back to fill in the name, a dashed list of steps
 * and a looping clip. Dismissing calls the host's onCloseDemo. The host is taken in onAttach only
 * when the context implements the listener, and it is dropped in onDetach.
 */
package com.talnotec.increase.height.heightincrease.customui;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;

/**
 * Shows one exercise of the day, its clip and its steps, over the workout. The host is told when
 * it closes.
 */
public class DialogDemoWorkout extends DialogFragment {
    private OnDemoDialogFragmentInteractionListener mListener;

    public interface OnDemoDialogFragmentInteractionListener {
        void onUpdateReps(int reps, int sets);

        void onCloseDemo();
    }

    /**
     * The position indexes the day's workoutObjectList. An index out of range makes onCreateView
     * throw.
     */
    public static DialogDemoWorkout newInstance(DayPlanObject dayPlanObject, int position) {
        DialogDemoWorkout dialog = new DialogDemoWorkout();
        Bundle args = new Bundle();
        args.putParcelable("day", dayPlanObject);
        args.putInt("position", position);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Otherwise mListener stays null and dismissal tells no one.
        if (context instanceof OnDemoDialogFragmentInteractionListener) {
            mListener = (OnDemoDialogFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exercise_detail, container, false);
        // Needs the arguments that newInstance sets. A dialog made any other way has none, and
        // this line throws.
        DayPlanObject day = getArguments().getParcelable("day");
        ExerciseObject exercise = day.workoutObjectList.get(getArguments().getInt("position")).exerciseObject;
        ((TextView) view.findViewById(R.id.txt_my_workout_name)).setText(exercise.name);
        StringBuilder steps = new StringBuilder();
        // Each step gets a leading dash and a newline, so ["Stand", "Stretch"] becomes
        // "-Stand\n-Stretch\n".
        for (String s : exercise.descriptions) {
            steps.append("-").append(s).append("\n");
        }
        ((TextView) view.findViewById(R.id.txt_exercise_description)).setText(steps.toString());
        CustomVideoView videoView = view.findViewById(R.id.videoView);
        // The clip is the raw resource named "g" plus the exercise's video value. If there is no
        // such resource, getIdentifier returns 0 and the URI ends in "/0".
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/"
                + getResources().getIdentifier("g" + exercise.video, "raw", getContext().getPackageName())));
        // Looping can only be set on the MediaPlayer, which exists once the clip is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.start();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onCloseDemo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
