/*
 * Shows the food list named by the KEY extra, marks the foods the caller already chose, and lets
 * the user toggle choices and filter by nutrient group. initView loads the foods and the SELECTED
 * flags. loadData applies those flags, inserts four label rows and sorts the list.
 * onOptionsItemSelected narrows the list through a four-bit mask in filterValue. Toggles flow back
 * through onFoodSelectChange into mSelects, which onBackPressed returns as CUSTOM_SELECTS.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.common.adapter.NutritionFoodAdapter;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectFoodActivity extends AppCompatActivity implements NutritionFoodAdapter.EventListener {
    RecyclerView mSelectFoodRc;
    NutritionFoodAdapter mAdapter;
    boolean[] mSelects;
    List<NutritionObject> mAllFoods;
    Bundle mBundle;
    MyDB myDB;
    DatabaseMW mDatabaseMW;
    private Menu menu;
    /**
     * Bit n set means foods of type n + 1 are shown. The initial value 15 sets all four bits,
     * matching the four menu items that start checked.
     */
    int  filterValue = 15;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_select_food);
        initView();
        // loadData must follow initView, which fills mAllFoods and mSelects.
        loadData();
    }

    private void initView() {
        mSelectFoodRc = findViewById(R.id.rc_select_food);
        myDB = new MyDB(this);
        mDatabaseMW = DatabaseMW.newInstance(this, "my_workout.db");
        mBundle = getIntent().getExtras();
        if(mBundle !=null) {
            JsonHelper mJsonHelper = JsonHelper.newInstance(this, mBundle.getString("KEY"));
            mAllFoods = mJsonHelper.getAllFoods();
            mSelects = mBundle.getBooleanArray("SELECTED");
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new NutritionFoodAdapter(this, 2);
        mSelectFoodRc.setLayoutManager(mLinearLayoutManager);
        mSelectFoodRc.setAdapter(mAdapter);
    }

    private void loadData() {
        // Needs at least 42 foods and 42 flags. Flag i marks the food at list position i, so this
        // runs before the label rows are added and the list is sorted.
        for(int i =0; i< 42;i++) {
            if(mSelects[i])
                mAllFoods.get(i).setSelected(true);
        }
        //Add label;
        mAllFoods.add(new NutritionObject(0, 1));
        mAllFoods.add(new NutritionObject(14, 2));
        mAllFoods.add(new NutritionObject(28, 3));
        mAllFoods.add(new NutritionObject(40, 4));
        // Orders rows by id and breaks ties by kind, both ascending. The four rows added above are
        // placed by the same rule.
        Collections.sort(mAllFoods, new Comparator<NutritionObject>(){
            @Override
            public int compare(NutritionObject o1, NutritionObject o2) {
                int type1;
                int type2;
                if(o2.id != o1.id) {
                    type1 = o1.id;
                    type2 = o2.id;
                } else {
                    type1 = o1.kind;
                    type2 = o2.kind;
                }
                return type1 - type2;
            }
        });
        mAdapter.setData(mAllFoods);
    }

    @Override
    public void onBackPressed() {
        // Returns mSelects, including every toggle made on this screen, on the launching intent.
        // setResult precedes finish so the result is delivered.
        Intent returnIntent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBooleanArray("CUSTOM_SELECTS", mSelects);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_food, menu);
        this.menu = menu;
        // All four groups start checked, in step with the initial filterValue of 15.
        menu.findItem(R.id.mn_calcium).setChecked(true);
        menu.findItem(R.id.mn_protein).setChecked(true);
        menu.findItem(R.id.mn_vitamin).setChecked(true);
        menu.findItem(R.id.mn_additional).setChecked(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.mn_calcium) {
            if (!item.isChecked())
                filterValue |= 1 << 0;
            else
                filterValue &= ~(1 << 0);
        } else if (id == R.id.mn_protein) {
            if (!item.isChecked())
                filterValue |= 1 << 1;
            else
                filterValue &= ~(1 << 1);
        } else if (id == R.id.mn_vitamin) {
            if (!item.isChecked())
                filterValue |= 1 << 2;
            else
                filterValue &= ~(1 << 2);
        } else if (id == R.id.mn_additional) {
            if (!item.isChecked())
                filterValue |= 1 << 3;
            else
                filterValue &= ~(1 << 3);
        } else
            return super.onOptionsItemSelected(item);

        // The list is filtered with the new mask, then the check mark is flipped to match it.
        filterType(filterValue);
        item.setChecked(!item.isChecked());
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
    public void onFoodSelectChange(int selectedID, boolean state) {
        mSelects[selectedID] = state;
    }

    @Override
    public void onFoodDelete(int pos) {

    }

    @Override
    public void onAddFoodType(int type) {

    }

    /**
     * Nutrition need filter.
     *
     */

    void filterType(int filterFlag) {
        // Keeps rows whose type bit is set, where type t tests bit t - 1. With mask 13, types 1, 3
        // and 4 stay and type 2 is dropped. Filtering always starts from the full mAllFoods, so
        // turning a group back on restores its rows.
        List<NutritionObject> listFilter = new ArrayList<>();
        for (NutritionObject food:mAllFoods) {
            if(((filterFlag >> (food.type - 1)) & 1) == 1)
                listFilter.add(food);
        }
        mAdapter.setData(listFilter);
    }
}
