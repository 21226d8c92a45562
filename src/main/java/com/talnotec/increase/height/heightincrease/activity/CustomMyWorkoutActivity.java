/*
 * Loads one saved workout by its id from the "my_workout.db" database and parses its plan JSON
 * into a CustomWorkoutDataProvider. It shows the plan as expandable day groups with draggable
 * exercise rows. The provider is the working copy shared by the adapter and the callbacks: editing
 * a time, adding picked exercises and the finish button all act on it. Exercise ids index
 * mAllExercise, which JsonHelper loads for the given key. Adding goes through
 * SelectExerciseActivity and comes back in onActivityResult, with mAddDay carrying the target day
 * across that round trip.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.common.adapter.CustomWorkoutAdapter;
import com.talnotec.increase.height.heightincrease.common.data.CustomWorkoutDataProvider;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Edits a custom workout (extras "KEY" and "CUSTOM_ID"): its days with their exercises, which can
 * be added, changed, dragged to another place or day, and removed. Save writes the plan back.
 */
public class CustomMyWorkoutActivity extends AppCompatActivity implements CustomWorkoutAdapter.EventListener {
    /**
     * Request code for SelectExerciseActivity, matched in onActivityResult.
     */
    static final int REQUEST_ADD_ACTIONS = 1002;
    DatabaseMW mDatabase;
    CategoryObject mWorkout;
    /**
     * Indexed by exercise id: action ids and ex values are used directly as list indexes.
     */
    List<ExerciseObject> mAllExercise;
    CustomWorkoutDataProvider mProvider;
    RecyclerViewExpandableItemManager mExpandableItemManager;
    RecyclerViewDragDropManager mDragDropManager;
    Bundle mBundle;
    /**
     * The day that asked for new exercises, kept here because the result intent carries only the
     * picked ids.
     */
    int mAddDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_my_workout);
        // getExtras is used without a check, so the intent must carry "KEY" and "CUSTOM_ID".
        mBundle = getIntent().getExtras();
        JsonHelper jsonHelper = JsonHelper.newInstance(this, mBundle.getString("KEY"));
        mAllExercise = jsonHelper.getAllExercise();
        mDatabase = DatabaseMW.newInstance(this, "my_workout.db");
        mWorkout = mDatabase.getMyWorkoutObject(mBundle.getInt("CUSTOM_ID"));
        setTitle(mWorkout.name);
        mProvider = new CustomWorkoutDataProvider();
        mProvider.setData(jsonHelper.parsePlanObjects(mWorkout.plan));

        RecyclerView recyclerView = findViewById(R.id.rc_custom_workout);
        // No saved state is passed, so groups start collapsed until expandAll below opens every
        // day.
        mExpandableItemManager = new RecyclerViewExpandableItemManager(null);
        mDragDropManager = new RecyclerViewDragDropManager();
        CustomWorkoutAdapter adapter = new CustomWorkoutAdapter(this, mProvider, mExpandableItemManager, mAllExercise, false);
        adapter.setEventListener(this);
        // The drag-drop wrapper is outermost, around the expandable wrapper, which wraps the
        // adapter; the RecyclerView gets that outer one.
        RecyclerView.Adapter wrapped = mDragDropManager.createWrappedAdapter(mExpandableItemManager.createWrappedAdapter(adapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapped);
        mDragDropManager.attachRecyclerView(recyclerView);
        mExpandableItemManager.attachRecyclerView(recyclerView);
        mExpandableItemManager.expandAll();

        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits exist only in the provider until this point, and backing out without this
                // button writes nothing. The plan is serialized to JSON, the save time is stored
                // as epoch milliseconds in a string, and then the row is updated.
                mWorkout.plan = mProvider.convertPlanToJsonString();
                mWorkout.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                mDatabase.updateMyWorkout(mWorkout);
                Toast.makeText(CustomMyWorkoutActivity.this, "Saved!!!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onUpdateChildItem(final int day, final int ex) {
        final PlanObject.ActionObject action = mProvider.getChildItem(day, ex);
        // The picker is limited to 1..120. A stored time outside that range is clamped for
        // display, so 0 shows 1 and 150 shows 120.
        final NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(1);
        picker.setMaxValue(120);
        picker.setValue(Math.max(1, Math.min(120, action.time)));
        new AlertDialog.Builder(this)
                .setTitle(mAllExercise.get(action.actionId).name)
                .setView(picker)
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK writes the value into the provider's action in place, and the
                        // change notice redraws that row. Cancel leaves the action untouched.
                        action.time = picker.getValue();
                        mExpandableItemManager.notifyChildItemChanged(day, ex);
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    @Override
    public void onAddExerciseInDay(int day) {
        mAddDay = day;
        Intent intent = new Intent(this, SelectExerciseActivity.class);
        intent.putExtra("KEY", mBundle.getString("KEY"));
        startActivityForResult(intent, REQUEST_ADD_ACTIONS);
    }

    /**
     * The picked exercises join the day at its end, timed ones for 30 seconds, the others for 10
     * repetitions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled result and a missing intent are all ignored.
        if (requestCode == REQUEST_ADD_ACTIONS && resultCode == RESULT_OK && data != null) {
            ArrayList<Integer> actions = data.getIntegerArrayListExtra("ADD_ACTIONS");
            if (actions == null || actions.isEmpty()) {
                return;
            }
            // New items go after the existing ones. A day with 4 exercises that gains 2 gets them
            // at child positions 4 and 5, and the range notice uses that start and count.
            int start = mProvider.getChildCount(mAddDay);
            for (int actionId : actions) {
                // An exercise counts as timed when its unit text contains "s".
                mProvider.addChildItem(mAddDay, actionId, mAllExercise.get(actionId).unit.contains("s") ? 30 : 10);
            }
            mExpandableItemManager.notifyChildItemRangeInserted(mAddDay, start, actions.size());
        }
    }

    @Override
    public void onExerciseDetail(int ex) {
        // ex is used as an index into mAllExercise, and the ExerciseObject itself is passed as the
        // extra.
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        intent.putExtra("ExerciseObject", mAllExercise.get(ex));
        startActivity(intent);
    }
}
