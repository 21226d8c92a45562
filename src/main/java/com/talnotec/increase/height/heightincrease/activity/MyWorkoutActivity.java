/*
 * Lists the user's own workouts, stored in a separate "my_workout.db" database, and lets the user
 * create, edit, open and delete them. The add dialog takes a name and a day count from 1 to 56,
 * builds a default plan of that length, stores the new workout with zero progress, and opens the
 * editor on it. Edit, open and delete come back from MyWorkoutAdapter through the EventListener
 * methods. flagRefresh makes onResume reload the list once after returning from the editor.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.common.adapter.MyWorkoutAdapter;
import com.talnotec.increase.height.heightincrease.common.data.CustomWorkoutDataProvider;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyWorkoutActivity extends AppCompatActivity implements MyWorkoutAdapter.EventListener {
  RecyclerView mRcWorkout;
  MyWorkoutAdapter mAdapter;
  List<CategoryObject> myWorkoutObjectList;
  DatabaseMW mDatabase;
  ImageView mAddWorkout;
  CustomWorkoutDataProvider mCustomWorkoutDataProvider;
  boolean flagAds = false;
  /**
   * Set before the editor is opened, so the list is rebuilt from the database when this screen
   * resumes.
   */
  boolean flagRefresh = false;
  /**
   * The launching intent's extras are reused as the base of every outgoing intent, so keys added
   * later (CUSTOM_ID, PLAN) stay in it for later launches.
   */
  Bundle mBundle;
  MyDB myDB;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_workout);
    initView();
    // initView must run first, because initData needs mDatabase and mRcWorkout.
    initData();
  }

  public void initData() {
    // Each call reads a fresh list from the database and builds a new adapter, so a reload shows
    // the latest stored rows.
    myWorkoutObjectList = mDatabase.getMyWorkoutList();
    mAdapter = new MyWorkoutAdapter(myWorkoutObjectList);
    mAdapter.setEventListener(this);

    mRcWorkout.setLayoutManager(new GridLayoutManager(this, 1));
    mRcWorkout.setAdapter(mAdapter);
    DividerItemDecoration itemDecorator =
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    itemDecorator.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
    // One divider is enough; later reloads keep the one already there.
    if (mRcWorkout.getItemDecorationCount() == 0) mRcWorkout.addItemDecoration(itemDecorator);
  }

  private void initView() {
    myDB = new MyDB(this);
    mCustomWorkoutDataProvider = new CustomWorkoutDataProvider();
    mBundle = getIntent().getExtras();
    mRcWorkout = findViewById(R.id.rc_my_workout);
    mAddWorkout = findViewById(R.id.img_add_new_workout);
    mAddWorkout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showAlertAdd();
          }
        });

    mDatabase = DatabaseMW.newInstance(this, "my_workout.db");
  }

  public void showAlertAdd() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    final View viewDialog =
        LayoutInflater.from(MyWorkoutActivity.this)
            .inflate(R.layout.dialog_create_my_workout, null);

    final NumberPicker numberPicker = viewDialog.findViewById(R.id.npk_reps_number);
    // Turning off saving from the parent stops the activity's state restore from pushing a saved
    // value into this picker.
    numberPicker.setSaveFromParentEnabled(false);
    numberPicker.setSaveEnabled(true);
    numberPicker.setMinValue(1);
    // Day count range is 1 to 56, starting at 28. Wrapping lets scrolling past 56 return to 1.
    numberPicker.setMaxValue(56);
    numberPicker.setValue(28);
    numberPicker.setWrapSelectorWheel(true);

    final EditText editText = viewDialog.findViewById(R.id.edt_my_workout_name);

    builder.setView(viewDialog);
    builder.setPositiveButton(
        getString(R.string.txt_ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // The plan is generated before the name check, so an empty name still builds it, then
            // shows a toast and stores nothing.
            mCustomWorkoutDataProvider.generateDefaultPlan(numberPicker.getValue());
            if (editText.getText().toString().isEmpty()) {
              Toast.makeText(MyWorkoutActivity.this, "Please enter workout name!!!", Toast.LENGTH_SHORT).show();
            } else {
              CategoryObject mCategoryObject = new CategoryObject();

              mCategoryObject.name = editText.getText().toString();
              // The creation time is stored as epoch milliseconds in a string.
              mCategoryObject.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
              mCategoryObject.plan = mCustomWorkoutDataProvider.convertPlanToJsonString();
              mCategoryObject.level = 0;
              mCategoryObject.total = numberPicker.getValue();
              mCategoryObject.image = "customize.jpg";

              // The value returned by the insert serves as the workout's id. It keys the progress
              // entry and goes out as CUSTOM_ID, the same extra onEdit fills from
              // categoryObject.id.
              int positionItem = mDatabase.insertMyWorkout(mCategoryObject);
              flagRefresh = true;
              Intent intent =
                  new Intent(MyWorkoutActivity.this, CustomMyWorkoutActivity.class);
              myDB.setPlanProgress(positionItem, 0);
              mBundle.putInt("CUSTOM_ID", positionItem);
              intent.putExtras(mBundle);
              startActivity(intent);
              // The list is rebuilt at once to include the new workout, and flagRefresh rebuilds
              // it again on return from the editor.
              initData();
            }
          }
        });
    builder.setNegativeButton(getString(R.string.txt_cancel), null);

    builder.show();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (flagAds) {
      flagAds = false;
      super.onBackPressed();
    }
    // The reload runs once per trip to the editor, because the flag is cleared before initData.
    if (flagRefresh) {
      flagRefresh = false;
      initData();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
    String lang = prefs.getString("ST_LANGUAGE", "");
    // Only the first two letters of a stored ST_LANGUAGE value are used. A shorter value falls
    // back to the device language.
    if (!lang.isEmpty() && lang.length() >= 2) {
      lang = lang.substring(0, 2);
    } else {
      lang = Locale.getDefault().getLanguage();
    }
    super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
  }

  @Override
  public void onEdit(CategoryObject categoryObject) {
    flagRefresh = true;
    Intent intent =
        new Intent(MyWorkoutActivity.this, CustomMyWorkoutActivity.class);
    // The editor finds the workout by this id.
    mBundle.putInt("CUSTOM_ID",categoryObject.id);
    intent.putExtras(mBundle);
    startActivity(intent);
  }

  @Override
  public void onGotoWorkout(CategoryObject categoryObject) {
    // The whole workout object is passed as a Parcelable under "PLAN" for WeekActivity to read.
    mBundle.putParcelable("PLAN", categoryObject);
    Intent intent = new Intent(this, WeekActivity.class);
    intent.putExtras(mBundle);
    startActivity(intent);

  }

  @Override
  public void onDeleteWorkout(CategoryObject categoryObject) {
    // Removes the workout's row from the my-workout database, then confirms with a toast.
    mDatabase.deleteMyWorkout(categoryObject);
    Toast.makeText(MyWorkoutActivity.this, "Deleted this workout!", Toast.LENGTH_SHORT).show();
  }
}
