/*
 * Shows one exercise: its looping demo video, its name and its description lines, all taken from
 * an ExerciseObject passed in the intent extras. initView does the lookup and filling once, from
 * onCreate. Any exception thrown there is printed and leaves the screen partly filled. The stored
 * language is applied before creation, and a back press, the toolbar home item or a set flagAds
 * all close the screen.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnotec.increase.height.heightincrease.customui.CustomVideoView;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.Locale;

public class ExerciseDetailActivity extends AppCompatActivity {
    boolean flagAds = false;
    TextView mExerciseDescription;
    TextView mExerciseName;
    ExerciseObject mExerciseObject;
    CustomVideoView mVideoView;
    MyDB myDB;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exercise_detail);
        initView();
    }

    private void initView() {
        myDB = new MyDB(this);
        Bundle paraBundle = getIntent().getExtras();
        this.mVideoView = findViewById(R.id.videoView);
        this.mExerciseName = findViewById(R.id.txt_my_workout_name);
        this.mExerciseDescription = findViewById(R.id.txt_exercise_description);
        if (paraBundle != null) {
            try {
                this.mExerciseObject = paraBundle.getParcelable("ExerciseObject");
                // The video number picks a raw resource by name: video 12 looks up g12, and that
                // resource's integer id becomes the path of the android.resource URI for this
                // package. getIdentifier returns 0 when no such resource exists.
                int result = getResources().getIdentifier("g" + this.mExerciseObject.video, "raw", getPackageName());
                this.mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + result));
                // Looping is set in the prepared callback, because the MediaPlayer is only handed
                // over at that point.
                this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
                this.mVideoView.start();
                this.mExerciseName.setText(this.mExerciseObject.name);
                StringBuilder descriptionText = new StringBuilder();
                // Each line gets a leading dash and a trailing newline, so ["Lie down", "Lift
                // legs"] becomes "-Lie down\n-Lift legs\n".
                for (String s : this.mExerciseObject.descriptions) {
                    descriptionText.append("-").append(s).append("\n");
                }
                this.mExerciseDescription.setText(descriptionText.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        // When the flag is set, it is cleared first and then the screen closes.
        if (this.flagAds) {
            this.flagAds = false;
            super.onBackPressed();
        }
    }

    /**
     * The toolbar home item acts like back; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the context with the chosen language is in place before the
        // layout and its strings load.
        String stLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("ST_LANGUAGE", "");
        // A stored value of two characters or more supplies the language, as its first two
        // letters. Otherwise the device language is used.
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, !stLanguage.isEmpty() && stLanguage.length() >= 2 ? stLanguage.substring(0, 2) : Locale.getDefault().getLanguage()));
    }
}
