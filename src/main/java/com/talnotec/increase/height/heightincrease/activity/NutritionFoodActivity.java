/*
 * Shows the foods of one day's nutrition plan and lets the user accept a random suggestion, choose
 * foods on SelectFoodActivity, edit and save the plan, or mark the day finished. A plan is a
 * comma-separated string of indices into the full food list from JsonHelper. parseFoodData turns
 * it into a sorted list and fills mSelects, the 42-entry selection array that savePlan,
 * onActivityResult and the selection screen read or replace. initView must run before loadData,
 * because loadData uses the parsed list and the views it sets up. Saving writes the history entry
 * back through DatabaseMW.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.common.adapter.NutritionFoodAdapter;
import com.talnotec.increase.height.heightincrease.model.NutritionHistoryObject;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class NutritionFoodActivity extends AppCompatActivity implements NutritionFoodAdapter.EventListener, View.OnClickListener {

    RecyclerView mFoodRc;

    Button mFinishBtn;
    TextView mRecommendTxt, mUseTxt, mCustomTxt;

    NutritionHistoryObject historyObject;
    MyDB myDB;
    DatabaseMW mDatabaseMW;
    List<NutritionObject> mNutritionObjects;
    List<NutritionObject> mAllFoods;
    NutritionFoodAdapter mAdapter;
    Bundle mBundle;
    /**
     * One flag per food index from 0 to 41, and every loop here walks exactly 42 entries.
     */
    boolean[] mSelects;
    /**
     * True while the screen is in edit mode, and toggled by the save/edit menu item.
     */
    boolean flagEdit = false;
    boolean flagAds = false;
    /**
     * Holds the random suggestion from loadData until savePlan overwrites it while building the
     * string to save.
     */
    String tempPlan;
    private Menu menu;
    private SimpleDateFormat mFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_food);

        initView();
        loadData();
    }

    /**
     * An empty plan shows the three prompts and fills the list with a fresh random suggestion,
     * whose indices parseFoodData also marks in mSelects so the use-menu text can save them. A
     * plan that already has foods hides the prompts and shows the finish button.
     */
    private void loadData() {
        tempPlan = randomPlan();
        if (mNutritionObjects.size() == 0) {
            mRecommendTxt.setVisibility(View.VISIBLE);
            mUseTxt.setVisibility(View.VISIBLE);
            mCustomTxt.setVisibility(View.VISIBLE);
            mFinishBtn.setVisibility(View.GONE);
            mNutritionObjects = parseFoodData(tempPlan);
        } else {
            mRecommendTxt.setVisibility(View.GONE);
            mUseTxt.setVisibility(View.GONE);
            mCustomTxt.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.VISIBLE);
        }
        mAdapter.setData(mNutritionObjects);
    }

    private void initView() {
        myDB = new MyDB(this);
        mDatabaseMW = DatabaseMW.newInstance(this,"my_workout.db");
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // mAllFoods must be loaded before parseFoodData runs, because parseFoodData indexes
            // into it.
            mAllFoods = JsonHelper.newInstance(this, mBundle.getString("KEY")).getAllFoods();
            historyObject = mBundle.getParcelable("NUTRITION");
            mNutritionObjects = parseFoodData(historyObject.plan);
            // Whole UTC days since the epoch, the same unit as historyObject.date; a date one less
            // than today shows the yesterday label.
            int today = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
            ActionBar actionBar = getSupportActionBar();
            if(historyObject.date == today){
                actionBar.setSubtitle(getString(R.string.txt_today));
            }else if(today - historyObject.date == 1){
                actionBar.setSubtitle(getString(R.string.txt_yesterday));
            }else {
                // The day number counts UTC days, so it is formatted as a UTC date.
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                actionBar.setSubtitle(mFormat.format(new Date(TimeUnit.DAYS.toMillis(historyObject.date))));
            }
        }

        mFinishBtn = findViewById(R.id.btn_finish);
        mRecommendTxt = findViewById(R.id.txt_recommend_today);
        mUseTxt = findViewById(R.id.txt_use_menu);
        mCustomTxt = findViewById(R.id.txt_custom_menu);
        mFinishBtn.setOnClickListener(this);
        mUseTxt.setOnClickListener(this);
        mCustomTxt.setOnClickListener(this);
        mFoodRc = findViewById(R.id.rc_nutrition_food);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mAdapter = new NutritionFoodAdapter(this, 0);

        mFoodRc.setLayoutManager(layoutManager);
        mFoodRc.setAdapter(mAdapter);
    }

    /**
     * Picks one index in 0–13, one in 14–26 and one in 28–38, then appends the fixed indices 40
     * and 41. If Math.random() returns 0.5 each time, this gives floor(7)=7, floor(6.5+14)=20 and
     * floor(5.5+28)=33, so the plan is "7,20,33,40,41".
     */
    String randomPlan() {
        int protein = (int) Math.floor((Math.random() * 14));
        int vitamin = (int) Math.floor((Math.random() * 13) + 14);
        int calcium = (int) Math.floor((Math.random() * 11) + 28);
        return protein + "," + vitamin + "," + calcium + ",40,41";
    }

    List<NutritionObject> parseFoodData(String plan) {
        List<NutritionObject> mList = new ArrayList<NutritionObject>();
        // mSelects is replaced on every call, so it holds only the marks of the last parsed plan.
        mSelects = new boolean[42];
        for(int i = 0; i < 42; i++){
            mSelects[i] = false;
        }
        // A blank plan gives an empty list and an all-false mSelects.
        if (plan.trim().isEmpty()) return mList;
        // Parsing stops at the first code that is not a number or that fails to index, and the
        // codes handled before it keep their effect.
        try {
            String[] codePlan = plan.split(",");
            for (String code : codePlan) {
                int i = Integer.parseInt(code);
                mList.add(mAllFoods.get(i));
                mSelects[i] = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts by id, and by kind where ids are equal; ids 5 and 3 sort 3 first, and two foods
        // with id 3 are ordered by kind.
        Collections.sort(mList, new Comparator<NutritionObject>() {
            @Override
            public int compare(NutritionObject o1, NutritionObject o2) {
                int id1,id2;
                if(o2.id != o1.id){
                    id1 = o1.id;
                    id2 = o2.id;
                }else {
                    id1 = o1.kind;
                    id2 = o2.kind;
                }
               return id1 - id2;
            }
        });
        return mList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = shared.getString("ST_LANGUAGE","");
        if(lang.isEmpty() || lang.length() < 2){
            lang = Locale.getDefault().getLanguage();
        }else {
            lang = lang.substring(0,2);
        }
        super.attachBaseContext(LanguageHelper.setLanguage(base,lang));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 comes from both the add menu item and the custom-menu text. The
        // returned array replaces mSelects, and the list is rebuilt in ascending index order,
        // without the sort that parseFoodData applies.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            Bundle bundle = data.getExtras();
            mSelects = bundle.getBooleanArray("CUSTOM_SELECTS");
            mNutritionObjects = new ArrayList<>();
            for (int i = 0; i < 42; i++){
                if(mSelects[i]) mNutritionObjects.add(mAllFoods.get(i));
            }
            mAdapter.setData(mNutritionObjects);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // If flagAds is set when the screen returns to the foreground, the screen closes.
        if (flagAds) {
            flagAds = false;
            finish();
        }

    }

    @Override
    public void onFoodSelectChange(int position, boolean isAdd) {}

    @Override
    public void onFoodDelete(int position) {
        // The adapter passes the food's id, which is its index into mSelects.
        mSelects[position] = false;
    }

    @Override
    public void onAddFoodType(int type) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nutrition_food, menu);
        this.menu = menu;
        // Save is hidden while the stored plan is empty, and savePlan shows it again after a
        // successful save.
        if(historyObject != null && historyObject.plan.isEmpty()){
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_add) {
            Intent intent = new Intent(NutritionFoodActivity.this, SelectFoodActivity.class);
            // The current selection goes to SelectFoodActivity under "SELECTED" in the reused
            // extras bundle, and the answer arrives in onActivityResult.
            mBundle.putBooleanArray("SELECTED",mSelects);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 1001);
            return true;
        }else if(id == R.id.action_save){
            // The first press enters edit mode. The next press tries to save and leaves edit mode
            // only if savePlan succeeds.
            flagEdit = !flagEdit;
            if(flagEdit){
                mFinishBtn.setVisibility(View.GONE);
                menu.findItem(R.id.action_add).setVisible(true);
                item.setTitle(R.string.txt_save);
                mAdapter.setEdit(1);
            }else {
                if(savePlan()){
                    mFinishBtn.setVisibility(View.VISIBLE);
                    menu.findItem(R.id.action_add).setVisible(false);
                    mAdapter.setEdit(0);
                    item.setTitle(R.string.txt_edit);
                }else {
                    mFinishBtn.setVisibility(View.GONE);
                    menu.findItem(R.id.action_add).setVisible(true);
                    // Sets the flag back to true, so the next press tries to save again.
                    flagEdit = !flagEdit;
                    mAdapter.setEdit(1);
                    item.setTitle(R.string.txt_save);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Collects the selected indices into a plan and requires at least one selected food of each
     * type 1, 2 and 3, while types 4 and above are ignored. On success it stores the entry and
     * returns true. Otherwise a dialog names the missing types and it returns false.
     */
    private boolean savePlan(){
        //Save plan
        tempPlan = "";
        boolean[] check = {false,false,false};
        // a selected food with a type below 1 keeps the plan from being saved
        boolean otherType = false;
            for (int i = 0; i < 42; i++) {
                if (mSelects[i]) {
                    // Builds a string with a leading comma: selections 3, 15 and 30 give
                    // ",3,15,30", which the substring below trims to "3,15,30".
                    tempPlan = tempPlan + "," + i;
                    int type = mAllFoods.get(i).type;
                    if(type < 4){
                        if (type >= 1) {
                            check[type - 1] = true;
                        } else {
                            otherType = true;
                        }
                    }

                }
            }
        // With nothing selected every check is false, so the substring is reached only on a
        // non-empty string.
        boolean complete = !otherType && check[0] && check[1] && check[2];
        if (complete) {
            historyObject.plan = tempPlan.substring(1,tempPlan.length());
            mDatabaseMW.addNutritionHistory(historyObject);
            menu.findItem(R.id.action_save).setVisible(true);
            Toast.makeText(NutritionFoodActivity.this,"Saved!!!",Toast.LENGTH_SHORT).show();
        }else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String title = getString(R.string.txt_choose_least_one_item)+ " ";
            // In the dialog, check[0], check[1] and check[2] map to the calcium, protein and
            // vitamin labels.
            if(!check[0]) title+= getString(R.string.txt_calcium);
            if(!check[1]) title+= (check[0] ?"":", ") + getString(R.string.txt_protein);
            if(!check[2]) title+= (check[0] && check[1] ?"":", ") + getString(R.string.txt_vitamin);
            alertDialog.setTitle(title);
            alertDialog.setPositiveButton(getString(R.string.txt_ok), null);
            alertDialog.show();
        }

        return complete;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // Marks the entry's day with status 1 before closing.
                mDatabaseMW.updateNutritionStatus(historyObject.date,1);
                finish();
                break;
            case R.id.txt_use_menu:
                // Saves the random suggestion from loadData, then reloads. Because the list
                // already holds the suggested foods, loadData hides the prompts and shows the
                // finish button.
                savePlan();
                loadData();
                break;
            case R.id.txt_custom_menu:
                Intent intent = new Intent(this, SelectFoodActivity.class);
                mBundle.putBooleanArray("SELECTED",mSelects);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1001);
                break;

        }
    }
}
