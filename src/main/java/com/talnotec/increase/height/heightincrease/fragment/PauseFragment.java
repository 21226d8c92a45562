/*
 * Pause screen for an exercise: loops the exercise's video, shows its name and a progress string,
 * and offers a resume button. newInstance packs the WorkoutObject and progress into the arguments,
 * and onCreate unpacks them. onViewCreated builds a raw-resource video URI and wires the resume
 * tap to the host's onResumeExercise. onAttach requires the host to implement
 * OnPauseFragmentInteractionListener.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnotec.increase.height.heightincrease.customui.CustomVideoView;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PauseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PauseFragment extends Fragment {


    WorkoutObject mWorkoutObject;
    String mProgressWorkoutString;
    TextView mExerciseName, mExerciseCount;
    CustomVideoView mVideoView;
    ImageView mResume;
    MyDB myDB;


    private OnPauseFragmentInteractionListener mListener;

    public interface OnPauseFragmentInteractionListener {
        void onResumeExercise();
    }

    public PauseFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments survive fragment recreation, unlike constructor parameters. The keys "workout" and
     * "progress" must match the ones onCreate reads.
     */
    public static PauseFragment newInstance(WorkoutObject workObject, String progress) {
        PauseFragment fragment = new PauseFragment();
        Bundle args = new Bundle();
        args.putParcelable("workout", workObject);
        args.putString("progress",progress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance made with the empty constructor has no arguments and leaves mWorkoutObject
        // null. onViewCreated dereferences it, so the fragment has to be created through
        // newInstance.
        if (getArguments() != null) {
            mWorkoutObject = getArguments().getParcelable("workout");
            mProgressWorkoutString = getArguments().getString("progress");
        }
        // Created here, so it exists before the view is built.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_pause, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The raw resource name is "g" followed by the exercise's video field, so a video value of
        // 12 looks up "g12". getIdentifier returns 0 when no resource has that name.
        final String resource_id = "g"+mWorkoutObject.exerciseObject.video;
        int rawId = getContext().getResources().getIdentifier(resource_id,
                "raw", getContext().getPackageName());
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is enabled once the player is prepared, so the clip repeats for as long
                // as the pause screen is shown.
                mp.setLooping(true);
            }
        });
        mVideoView.start();
        mExerciseName.setText(mWorkoutObject.exerciseObject.name);
        mExerciseCount.setText(mProgressWorkoutString);

        mResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null after onDetach, so a tap that arrives then is ignored.
                if(mListener != null) mListener.onResumeExercise();
            }
        });

        requestNewAdBanner();
    }

    private void initView(View v){
        mExerciseName = v.findViewById(R.id.txt_exercise_name);
        mExerciseCount = v.findViewById(R.id.txt_exercise_count);
        mVideoView = v.findViewById(R.id.videoView);
        mResume = v.findViewById(R.id.img_resume);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw a RuntimeException.
        if (context instanceof OnPauseFragmentInteractionListener) {
            mListener = (OnPauseFragmentInteractionListener) context;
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

    void requestNewAdBanner(){

    }
}
