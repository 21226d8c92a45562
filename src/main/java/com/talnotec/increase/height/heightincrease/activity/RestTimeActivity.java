package com.talnotec.increase.height.heightincrease.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.utils.MyDB;

/**
 * A rest day of a plan (extras "PLAN" and "KEY"). Its button counts the day as done, moving the
 * plan's progress on as a finished workout does, and closes.
 */
public class RestTimeActivity extends AppCompatActivity {
    MyDB myDB;
    CategoryObject mCategoryObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_time);
        myDB = new MyDB(this);
        mCategoryObject = getIntent().getExtras().getParcelable("PLAN");
        ((TextView) findViewById(R.id.txt_day)).setText(String.format(getString(R.string.txt_day_num), myDB.getDay()) + "天");
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress only moves forward, as in WorkoutActivity.
                if (myDB.getDay() > myDB.getPlanProgress(mCategoryObject.id)) {
                    myDB.setPlanProgress(mCategoryObject.id, myDB.getDay());
                }
                finish();
            }
        });
    }
}
