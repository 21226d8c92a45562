/*
 * Shows a progress report: totals over all logged workouts, and a line chart of recorded body
 * weight over time with lowest, highest, recent and target weight figures. onCreate runs initView
 * first, which binds the views, opens both stores, sums the workout history and configures the
 * chart. It then runs initData, which reads the weight records and fills the chart; in the reverse
 * order mChart and the stores would still be null. Dates are whole days since the epoch, used as
 * chart x values and turned back into day/month labels by the axis formatter. onWeightChange
 * reruns initData, so a weight changed through the BMI fragment redraws the chart and the figures.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.talnotec.increase.height.heightincrease.fragment.BMIFragment;
import com.talnotec.increase.height.heightincrease.model.UserObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ReportActivity extends AppCompatActivity implements BMIFragment.OnBMIFragmentInteractionListener {
    private LineChart mChart;
    MyDB myDB;
    private TextView mChartYUnit;
    private TextView mLowestWeight, mHighestWeight, mGoodWeight, mRecentWeight;
    Database mDatabase;
    List<UserObject> userObjectList;
    List<Workout> mListWorkout;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_report);
        initView();
        initData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = sharedPreferences.getString("ST_LANGUAGE", "");

        // Values of two characters or more are used, cut to their first two, so "en_US" becomes
        // "en". Empty or shorter values fall back to the device language.
        if (language.isEmpty() || language.length() < 2)
            language = Locale.getDefault().getLanguage();
        else
            language = language.substring(0, 2);
        super.attachBaseContext(LanguageHelper.setLanguage(newBase, language));
    }

    /**
     * Rebuilds the chart data and the four weight figures from the stored user records. It can be
     * called repeatedly because existing chart values are cleared first.
     */
    private void initData() {
        ArrayList<Entry> lineChartValue;
        // max starts at 0 and min at 1000 so that the first converted weight replaces both.
        float max = 0;
        float min = 1000;

        if(mChart.getData() != null)
            mChart.clearValues();

        mChartYUnit.setText(myDB.getWeightUnit());

        userObjectList = mDatabase.getAllUserData();

        // With no records, a single default entry for today (weight 65, height 175) is added to
        // the list. This gives the chart one point and keeps the last-entry lookups below from
        // indexing an empty list.
        if(userObjectList.size() == 0) {
            UserObject userObject = new UserObject();
            // Milliseconds are truncated to whole days since the epoch, the same unit the x axis
            // formatter converts back into a date.
            userObject.date = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
            userObject.weight = 65;
            userObject.height = 175;
            userObjectList.add(userObject);
        }

        lineChartValue = new ArrayList<>();
        for(int i =0; i < userObjectList.size(); i++) {
            float weight;

            weight = userObjectList.get(i).weight;
            // Stored weights are kilograms. In pound mode they are multiplied by 2.20462 before
            // plotting and before min/max tracking, so 70 kg becomes about 154.3 lbs.
            if (!myDB.isKg())
                weight = userObjectList.get(i).weight*2.20462f;
            if(weight > max) max = weight;
            if(weight < min) min = weight;

            lineChartValue.add(new Entry(userObjectList.get(i).date, weight));
        }

        LineDataSet set;
        set = new LineDataSet(lineChartValue, "");
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setColor(getResources().getColor(R.color.colorWorkout));
        set.setValueTextColor(getResources().getColor(R.color.Red));
        set.setLineWidth(2f);
        set.setDrawCircles(true);
        set.setDrawValues(true);
        set.setFillAlpha(100);
        set.setFillColor(getResources().getColor(R.color.Red));
        set.setHighLightColor(getResources().getColor(R.color.DarkGreen));
        set.setDrawCircleHole(true);
        LineData data = new LineData(set);
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(9f);
        mChart.setData(data);
        // At most 20 days are visible at once, and the view scrolls to the date of the last record
        // so the newest points show first. Both calls follow setData because they act on the range
        // of the loaded data.
        mChart.setVisibleXRangeMaximum(20);
        mChart.moveViewToX(userObjectList.get(userObjectList.size() - 1).date);

        float heightM = myDB.getCurrentHeightM();

        // Target weight is the weight that gives a BMI of 22.9 at the current height: 22.9 × h².
        // For 1.75 m that is 22.9 × 3.0625 ≈ 70.1 kg, or about 154.6 lbs in pound mode.
        float goodBmi = 22.9f;
        float goodWeight = goodBmi*heightM*heightM;
        // Recent weight is the last record in list order. In pound mode it comes from getLbs()
        // rather than from the 2.20462 factor used above.
        float recent = userObjectList.get(userObjectList.size() - 1).weight;
        if (!myDB.isKg()) {
            goodWeight = goodWeight*2.20462f;
            recent = userObjectList.get(userObjectList.size() - 1).getLbs();
        }
        mGoodWeight.setText(String.format(getString(R.string.txt_good_weight), goodWeight, myDB.getWeightUnit()));
        mRecentWeight.setText(String.format(getString(R.string.txt_recent_weight), recent, myDB.getWeightUnit()));
        mLowestWeight.setText(String.format(getString(R.string.txt_lowest_weight), min, myDB.getWeightUnit()));
        mHighestWeight.setText(String.format(getString(R.string.txt_highest_weight), max, myDB.getWeightUnit()));
    }

    /**
     * Binds the summary text views and sums duration and calories over the whole workout history,
     * then sets up the chart. mChart is only assigned inside chartInit, so this must finish before
     * initData.
     */
    private void initView() {
        myDB = new MyDB(ReportActivity.this);
        mDatabase = Database.newInstance(this, "workout.db");

        //Init Text
        mChartYUnit = findViewById(R.id.txt_chart_y);
        mHighestWeight = findViewById(R.id.txt_highest_weight);
        mLowestWeight = findViewById(R.id.txt_lowest_weight);
        mGoodWeight = findViewById(R.id.txt_good_weight);
        mRecentWeight = findViewById(R.id.txt_recent_weight);

        int seconds = 0;
        float kcal = 0;
        TextView txtMinute = findViewById(R.id.txt_minute);
        TextView txtWorkoutN = findViewById(R.id.txt_workout_n);
        TextView txtCalories = findViewById(R.id.txt_calories);
        TextView txtSeconds = findViewById(R.id.txt_seconds);

        mListWorkout = mDatabase.getWorkoutHistory();

        for (Workout w:mListWorkout) {
            // Durations are summed in seconds; a total of 125 shows as 2 minutes and 5 seconds.
            seconds = seconds + w.duration;
            kcal = kcal + w.calories;
        }

        txtMinute.setText(String.format("%d", seconds/60));
        txtSeconds.setText(String.format("%d",seconds%60));
        // The calorie total is divided by 1000 and shown with one decimal, so a sum of 2500
        // displays as 2.5.
        txtCalories.setText(String.format("%.1f",kcal/1000));
        txtWorkoutN.setText(""+ mListWorkout.size());

        chartInit();
    }

    /**
     * Configures look and interaction only; data arrives later in initData. Dragging is allowed
     * but scaling is not, so the 20-day window set in initData keeps its width.
     */
    private void chartInit() {
        // Init Chart
        mChart = findViewById(R.id.line_chart);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        // set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setViewPortOffsets(10f, 10f, 10f, 10f);

        mChart.invalidate();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.RED);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.Black));
        xAxis.setCenterAxisLabels(true);
        // A granularity of 1 keeps labels at whole-day steps, matching the day-count x values.
        xAxis.setGranularity(1f);

        final SimpleDateFormat mFormat = new SimpleDateFormat("dd/M", Locale.getDefault());
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is a day count since the epoch. It is cast to long, which drops
                // any fraction, then converted to milliseconds and formatted as day/month.
                return mFormat.format(new Date(TimeUnit.DAYS.toMillis((long)value)));
            }

        };
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(getResources().getColor(R.color.Black));

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis shows labels.
        rightAxis.setEnabled(false);
    }

    @Override
    public void onWeightChange() {
        initData();
    }
}
