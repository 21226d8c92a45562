/*
 * Lets the user pick exercises from a list grouped into beginner, intermediate and advanced
 * sections, and returns the picked ids to the caller. initData builds the three section objects
 * from resource id arrays. initView then loads the exercises named by the KEY extra and hands both
 * to an expandable adapter. The adapter reports user actions through onAdd, onRemove and onDetail.
 * Picked ids collect in mActionList, which onBackPressed returns as ADD_ACTIONS with RESULT_OK.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.talnotec.increase.height.heightincrease.common.adapter.SelectExerciseAdapter;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectExerciseActivity extends AppCompatActivity implements SelectExerciseAdapter.EventSelectExercise {
    MyDB myDB;
    ActionBar mActionBar;
    ArrayList<Integer> mActionList;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    JsonHelper mJsonHelper;
    List<ExerciseObject> mAllExercise;
    Bundle mBundle;
    List<ExerciseTypeObject> mExTypeList;
    boolean flagAds = false;
    Menu menu;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_select_exercise);
        // initData must run first because initView passes mExTypeList to the adapter.
        initData();
        initView();
    }

    private void initData() {

        mExTypeList = new ArrayList<>();
        mExTypeList.add(new ExerciseTypeObject(getString(R.string.txt_beginner),getResources().getIntArray(R.array.beginner_filter), true));
        mExTypeList.add(new ExerciseTypeObject(getString(R.string.txt_intermediate),getResources().getIntArray(R.array.intermediate_filter), true));
        mExTypeList.add(new ExerciseTypeObject(getString(R.string.txt_advanced),getResources().getIntArray(R.array.advanced_filter), true));
    }

    /**
     * One section of the list: its name, the exercise ids from a resource array, and one status
     * flag per id, all false at start. status has the same length as actions, so status[i] belongs
     * to actions[i].
     */
    public class ExerciseTypeObject {
        public int[] actions;
        public boolean isFilter;
        public String nameType;
        public boolean[] status;

        public ExerciseTypeObject(String nameType, int[] actions, boolean isFilter) {
            this.actions = actions;
            this.status = new boolean[actions.length];
            for(int i =0; i<actions.length; i++)
                status[i] = false;
            this.nameType = nameType;
            this.isFilter = isFilter;
        }
    }
    private void initView() {
        myDB = new MyDB(this);
        mActionBar = getSupportActionBar();
        mActionList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rc_select_exercise);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mBundle = getIntent().getExtras();
        // Without extras no exercises are loaded and no adapter is set, so the list stays empty.
        if(mBundle !=null) {
            mJsonHelper = JsonHelper.newInstance(this, mBundle.getString("KEY"));
            mAllExercise = mJsonHelper.getAllExercise();
            // The adapter is wrapped by the expandable item manager, and the wrapper rather than
            // the raw adapter is given to the RecyclerView before the manager is attached to it.
            RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);
            mAdapter = new SelectExerciseAdapter(SelectExerciseActivity.this, mExTypeList, mAllExercise, mRecyclerViewExpandableItemManager, this);
            mAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("ADD_ACTIONS", mActionList);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same path as back, so the picks are returned either way.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = sharedPreferences.getString("ST_LANGUAGE", "");

        if (language.isEmpty() || language.length() < 2)
            language = Locale.getDefault().getLanguage();
        else
            language = language.substring(0, 2);
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, language));
    }

    @Override
    public void onAdd(int exerciseID) {
        mActionList.add(exerciseID);
        if (mActionBar != null)
            mActionBar.setSubtitle(mActionList.size()+" "+getString(R.string.txt_exercise));
    }

    @Override
    public void onRemove(int exerciseID) {
        // indexOf looks the id up as a value and remove then takes the index, so only the first
        // occurrence is dropped. An id that is not in the list changes nothing except the subtitle
        // refresh.
        int actionIndex = mActionList.indexOf(exerciseID);
        if (actionIndex >= 0)
            mActionList.remove(actionIndex);
        if (mActionBar != null)
            mActionBar.setSubtitle(mActionList.size()+" "+getString(R.string.txt_exercise));
    }

    @Override
    public void onDetail(int position) {
        Intent intent = new Intent(SelectExerciseActivity.this, ExerciseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ExerciseObject", mAllExercise.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
