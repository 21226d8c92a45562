/*
 * Shows one food item: its name, its description text and a rounded, center-cropped picture loaded
 * from the app assets. The item comes from the FOOD intent extra and is read once in initView,
 * which onCreate calls. The stored language setting is applied to the base context before
 * creation. A back press, the toolbar home item or a set flagAds all close the screen.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.Locale;

public class FoodDetailActivity extends AppCompatActivity {
    boolean flagAds = false;
    ImageView mFoodDemo;
    TextView mFoodDescription;
    TextView mFoodName;
    NutritionObject mFoods;
    MyDB myDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        initView();
    }

    private void initView() {
        myDB = new MyDB(this);
        this.mFoodDemo = findViewById(R.id.img_food);
        this.mFoodName = findViewById(R.id.txt_food_name);
        this.mFoodDescription = findViewById(R.id.txt_food_description);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.mFoods = data.getParcelable("FOOD");
        }
        // Nothing is filled when there are no extras or the FOOD extra is absent, so the layout's
        // own text and image stay.
        if (this.mFoods != null) {
            this.mFoodName.setText(this.mFoods.name);
            this.mFoodDescription.setText(this.mFoods.descriptions);
            RequestOptions options = new RequestOptions();
            // The picture is cropped to the view first and then given a 20-pixel corner radius, so
            // the rounding is applied to the cropped picture.
            options.centerCrop().transform(new RoundedCorners(20));
            Glide.with(this).load(Uri.parse("file:///android_asset/food_img/" + this.mFoods.id + ".webp")).apply(options).into(this.mFoodDemo);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        // A set flag is cleared first, and then the screen closes as if back were pressed.
        if (this.flagAds) {
            this.flagAds = false;
            super.onBackPressed();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home item acts like back; any other item goes to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String stLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("ST_LANGUAGE", "");
        // A stored value of two characters or more supplies the language, as its first two
        // letters. Otherwise the device language is used.
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, !stLanguage.isEmpty() && stLanguage.length() >= 2 ? stLanguage.substring(0, 2) : Locale.getDefault().getLanguage()));
    }
}
