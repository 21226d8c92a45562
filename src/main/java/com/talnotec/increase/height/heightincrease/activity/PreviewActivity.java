/*
 * Turns the PlanObject under "DAY" into a DayPlanObject through JsonHelper, lists its exercises as
 * plain text rows, and starts WorkoutActivity with the parsed day.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.model.DayPlanObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.model.WorkoutObject;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises of one day before it starts. Needs the extras "PLAN", "KEY" and "DAY" (a
 * PlanObject); the start button hands WorkoutActivity the same extras with "DAY" as the day's
 * DayPlanObject.
 */
public class PreviewActivity extends AppCompatActivity {
    Bundle mBundle;
    DayPlanObject mDayPlanObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mBundle = getIntent().getExtras();
        // The incoming "DAY" holds a PlanObject. The parsed DayPlanObject is kept in a field for
        // the start button.
        PlanObject planObject = mBundle.getParcelable("DAY");
        mDayPlanObject = JsonHelper.newInstance(this, mBundle.getString("KEY")).parseDayPlan(planObject);
        setTitle(planObject.name);

        List<String> rows = new ArrayList<>();
        for (WorkoutObject workoutObject : mDayPlanObject.workoutObjectList) {
            // Each row joins the name, two spaces, "x", the time and the unit, so a time of 30
            // with unit "s" ends in "x30s".
            rows.add(workoutObject.exerciseObject.name + "  x" + workoutObject.exerciseTime + workoutObject.exerciseObject.unit);
        }
        ((ListView) findViewById(R.id.list_exercise)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.btn_workout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy leaves mBundle untouched, so its "DAY" stays the PlanObject and every
                // tap builds the extras the same way.
                Bundle bundle = new Bundle(mBundle);
                bundle.putParcelable("DAY", mDayPlanObject);
                startActivity(new Intent(PreviewActivity.this, WorkoutActivity.class).putExtras(bundle));
            }
        });
    }
}
