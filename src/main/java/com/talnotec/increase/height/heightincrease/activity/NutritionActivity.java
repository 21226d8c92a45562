/*
 * Shows the stored nutrition history as a vertical list under a banner image, and opens
 * NutritionFoodActivity for the tapped entry. The list is read from the "my_workout.db" database
 * in onCreate. It is read again in onResume only after an entry was opened, so changes made on the
 * detail screen appear on return. The extras this activity was started with are reused as the
 * detail screen's extras, with the tapped entry added under "NUTRITION".
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnotec.increase.height.heightincrease.common.adapter.NutritionHistoryAdapter;
import com.talnotec.increase.height.heightincrease.model.NutritionHistoryObject;
import com.talnotec.increase.height.heightincrease.utils.DatabaseMW;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.List;
import java.util.Locale;

public class NutritionActivity extends AppCompatActivity implements NutritionHistoryAdapter.EventListener {

    ImageView mBanner;
    RecyclerView mNutritionHistoryRc;
    RecyclerView.LayoutManager mLayoutManager;
    NutritionHistoryAdapter mAdapter;
    List<NutritionHistoryObject> nutritionHistoryObjects;
    MyDB myDB;
    DatabaseMW mDatabase;
    Bundle mBundle;
    /**
     * Set when an entry is opened and cleared by onResume as it reloads, so the first onResume
     * after onCreate does not load the list a second time.
     */
    boolean flagRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
        initData();
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = shared.getString("ST_LANGUAGE","");
        // An empty stored language, or one shorter than two characters, falls back to the device
        // language. Others keep only their first two characters, so "en_US" becomes "en".
        if(lang.isEmpty() || lang.length() < 2){
            lang = Locale.getDefault().getLanguage();
        }else {
            lang = lang.substring(0,2);
        }
        // The base context is wrapped with the chosen language before the base class receives it,
        // so this activity's resources resolve in that language.
        super.attachBaseContext(LanguageHelper.setLanguage(base,lang));
    }
    private void initView() {
        myDB = new MyDB(this);
        mDatabase = DatabaseMW.newInstance(this,"my_workout.db");
        // Kept and reused in onItemViewClicked, so every extra this activity received, such as the
        // "KEY" value NutritionFoodActivity reads, is passed on to the detail screen.
        mBundle = getIntent().getExtras();
        setTitle(getString(R.string.txt_nutrition).toUpperCase());
        mBanner = findViewById(R.id.img_banner);
        Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/demo/nutrition_2.jpg")).into(mBanner);

        mNutritionHistoryRc = findViewById(R.id.rc_nutrition_history);
        mNutritionHistoryRc.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new NutritionHistoryAdapter(this);
        mNutritionHistoryRc.setAdapter(mAdapter);
        mNutritionHistoryRc.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flagRefresh) {
            flagRefresh = false;
            initData();
        }

    }

    private void initData() {
        // The same list is kept in the field and given to the adapter, so adapter positions index
        // it directly in onItemViewClicked.
        nutritionHistoryObjects = mDatabase.getListNutritionHistory();
        mAdapter.setData(nutritionHistoryObjects);

    }

    @Override
    public void onItemViewClicked(int position) {
        flagRefresh = true;
        Intent intent = new Intent(NutritionActivity.this,NutritionFoodActivity.class);
        // The bundle is shared across clicks, and each click overwrites the "NUTRITION" entry with
        // the tapped item.
        mBundle.putParcelable("NUTRITION",nutritionHistoryObjects.get(position));
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onItemRemoved(int position) {

    }
}
