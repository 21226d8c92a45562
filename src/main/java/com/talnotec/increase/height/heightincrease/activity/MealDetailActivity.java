/*
 * Shows one diet day's meals, taken from a DietObject passed as the "MEAL" extra together with a
 * "DAY" number. Each row has a meal icon chosen by its position, a Chinese meal name matched from
 * the English name, and the recipe lines. The done button opens a confirmation dialog, and
 * confirming it stores that day as done through MyDB.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.DietObject;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.Locale;

public class MealDetailActivity extends AppCompatActivity {
  RecyclerView mMealsRc;
  ImageView mImgDone;
  boolean flagAds = false;
  int mDay;
  DietObject dietObject;

  MyDB myDB;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meal_detail);
    initView();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onResume() {
    super.onResume();
    // When flagAds is set, the next resume clears it and leaves the screen.
    if (flagAds) {
      flagAds = false;
      super.onBackPressed();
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
    // A stored value of two characters or more is used, cut to its first two letters.
    // Otherwise the device language applies.
    if (!lang.isEmpty() && lang.length() >= 2) {
      lang = lang.substring(0, 2);
    } else {
      lang = Locale.getDefault().getLanguage();
    }
    super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
  }

  private void initView() {
    Bundle bundle = getIntent().getExtras();
    // The extras must include the DietObject under "MEAL". getInt returns 0 when "DAY" is absent.
    dietObject = bundle.getParcelable("MEAL");
    mDay = bundle.getInt("DAY");
    // The day number is formatted into the txt_day_num string, and a Chinese day suffix is
    // appended.
    setTitle(String.format(getString(R.string.txt_day_num), mDay) + "天");

    mMealsRc = findViewById(R.id.rc_meals);
    mImgDone = findViewById(R.id.img_meal_done);
    MealDetailActivity.MealAdapter mealAdapter = new MealDetailActivity.MealAdapter();
    mMealsRc.setLayoutManager(new GridLayoutManager(this, 1));
    mMealsRc.setAdapter(mealAdapter);
    // MyDB is created before the click listener is attached, so showDialogDone always has it.
    myDB = new MyDB(this);

    mImgDone.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showDialogDone();
          }
        });
  }

  public class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {

    MealAdapter() {}

    @NonNull
    @Override
    public MealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new MealViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_item_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MealViewHolder holder, int position) {

      // Icons follow a fixed order: 0 breakfast, 1 snack, 2 lunch, 3 dinner. Other positions set
      // no icon here.
      switch (position) {
        case 0:
          holder.mIconMeal.setImageResource(R.drawable.img_breakfast);
          break;
        case 1:
          holder.mIconMeal.setImageResource(R.drawable.img_snack);
          break;
        case 2:
          holder.mIconMeal.setImageResource(R.drawable.img_lunch);
          break;
        case 3:
          holder.mIconMeal.setImageResource(R.drawable.img_dinner);
          break;
      }

      // The English names must match exactly, including case. An unmatched name leaves the text
      // view unchanged.
      if (dietObject.meals.get(position).name.equals("Breakfast")) {
        holder.mNameMeal.setText("早餐");
      } else if (dietObject.meals.get(position).name.equals("Snack")) {
        holder.mNameMeal.setText("点心");
      } else if (dietObject.meals.get(position).name.equals("Lunch")) {
        holder.mNameMeal.setText("午餐");

      } else if (dietObject.meals.get(position).name.equals("Dinner")) {
        holder.mNameMeal.setText("晚餐");
      }

      Log.e("=======", "name:" + dietObject.meals.get(position).name);

      String str = "";
      // Each recipe becomes a dash-led line: the recipes "Eggs" and "Toast" give
      // "-Eggs\n-Toast\n".
      for (int i = 0; i < dietObject.meals.get(position).recipes.size(); i++) {
        str = str + "-" + dietObject.meals.get(position).recipes.get(i) + "\n";
      }
      // This exact recipe text gets a translated replacement; any other text is shown as built.
      if (str.equals("-1 cup of tea or black coffee without sugar and milk (If desired, add a little nonfat milk or soymilk and splenda)\n"
      +"-Smoothie (blend 1 cup frozen berries, 1/2 banana, and 8 ounces fat-free milk) or 0% fat fruit yogurt\n"
      +"-Avocado and tomato salad\n"))
      holder.mRecipes.setText("-1 一杯不加糖和牛奶的茶或黑咖啡（如果需要，可以加一点脱脂牛奶或豆浆和香菜）\n"+"-2 一杯冰沙（混合1杯冷冻浆果、半根香蕉和100ml无脂肪牛奶）或0脂水果酸奶\n"+"-3 番茄沙拉");
      else holder.mRecipes.setText(str);
      Log.e("=======", "str:" + str);
    }

    @Override
    public int getItemCount() {
      // One row per meal in the passed DietObject.
      return dietObject.meals.size();
    }

    public class MealViewHolder extends RecyclerView.ViewHolder {
      ImageView mIconMeal;
      TextView mNameMeal;
      TextView mRecipes;

      public MealViewHolder(@NonNull View itemView) {
        super(itemView);
        mIconMeal = itemView.findViewById(R.id.img_icon_meal);
        mNameMeal = itemView.findViewById(R.id.txt_meal_name);
        mRecipes = itemView.findViewById(R.id.txt_recipes);
      }
    }
  }

  public void showDialogDone() {
    androidx.appcompat.app.AlertDialog.Builder builder =
        new androidx.appcompat.app.AlertDialog.Builder(this);
    builder.setTitle(String.format(getString(R.string.txt_done_diet_meal), mDay));

    builder.setPositiveButton(
        android.R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {

            // Confirming marks this day's diet as done in MyDB under the day number.
            myDB.setDietDone(mDay, true);
          }
        });
    // A null listener makes Cancel only close the dialog.
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.show();
  }
}
