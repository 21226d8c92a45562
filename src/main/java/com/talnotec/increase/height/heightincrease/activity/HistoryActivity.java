/*
 * Shows the user's past workouts month by month, as a calendar that marks workout days and a list
 * of the chosen month's sessions with their total duration and calories. onCreate loads the whole
 * history once from the workout database and reverses its order. The calendar and the list both
 * read that list. filter() picks out one month's workouts, writes the month title and refills the
 * shared time and calorie totals, which the caller shows straight after. A month change on the
 * calendar runs the same filter and display steps for the new month.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.JsonHelper;
import com.talnotec.increase.height.heightincrease.utils.LanguageHelper;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class HistoryActivity extends AppCompatActivity {
  Database mDatabase;
  /**
   * mFormat formats each row's start time, and mFormatMonth formats the month heading that
   * filter() writes.
   */
  private SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault());
  private SimpleDateFormat mFormatMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
  List<Workout> mListWorkout;
  List<CategoryObject> categoryObjectList;
  HistoryAdapter mHistoryAdapter;
  MaterialCalendarView calendarView;
  RecyclerView mHistoryRc;
  TextView mMonth;
  TextView mDuration;
  TextView mCalories;
  /**
   * Running totals for the month last passed to filter(): duration in seconds and calories in
   * thousandths of a kcal. filter() resets them, and they are only valid right after it returns.
   */
  int time;
  int calorie;
  MyDB myDB;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    calendarView = findViewById(R.id.calendarView);

    mHistoryRc = findViewById(R.id.rc_history);
    mHistoryRc.setNestedScrollingEnabled(false);

    mMonth = findViewById(R.id.txt_month);
    mDuration = findViewById(R.id.txt_duration);
    mCalories = findViewById(R.id.txt_calories);

    mDatabase = Database.newInstance(this, "workout.db");
    mListWorkout = mDatabase.getWorkoutHistory();
    // The stored order is reversed once, and filter() keeps this reversed order within each month.
    Collections.reverse(mListWorkout);

    // The calendar is set up before the list, and both need mListWorkout to be loaded already.
    initCalendarView();
    initHistoryList();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
    String lang = prefs.getString("ST_LANGUAGE", "");
    // A stored value of two characters or more is used, cut to its first two letters ("en_US"
    // becomes "en"); an empty or one-letter value falls back to the device language.
    if (!lang.isEmpty() && lang.length() >= 2) {
      lang = lang.substring(0, 2);
    } else {
      lang = Locale.getDefault().getLanguage();
    }
    // The wrapped context becomes the base context, so this screen's resources resolve in the
    // chosen language.
    super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
  }

  private void initHistoryList() {
    categoryObjectList = new JsonHelper(this).getAllCategory();
    mHistoryAdapter = new HistoryAdapter();

    mHistoryRc.setAdapter(mHistoryAdapter);
    // A one-column grid lays the rows out as a plain vertical list.
    mHistoryRc.setLayoutManager(new GridLayoutManager(this, 1));
    DividerItemDecoration itemDecorator =
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    itemDecorator.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
    mHistoryRc.addItemDecoration(itemDecorator);
    mHistoryRc.setNestedScrollingEnabled(false);
    Calendar current = Calendar.getInstance();
    // The list opens on the current month. filter() also sets the month heading and the totals
    // shown below.
    mHistoryAdapter.setListWorkout(filter(current.get(Calendar.MONTH), current.get(Calendar.YEAR)));

    // The time total is in seconds, shown as minutes and seconds: 125 s reads "02:05", 4530 s
    // "75:30".
    mDuration.setText(String.format("%02d:%02d", time / 60, time % 60));
    // Calories are divided by 1000 and rounded to whole kcal: a total of 45600 gives 45.6, shown
    // as "46 kcal".
    mCalories.setText(String.format("%.0f kcal", ((float) calorie / 1000)));
  }

  // Collects the workouts of the given month (0-based) and sums their duration and calories.
  List<Workout> filter(int month, int year) {
    List<Workout> list = new ArrayList<>();
    // start is the first millisecond of the requested month in local time.
    Calendar start = Calendar.getInstance();
    start.set(Calendar.YEAR, year);
    start.set(Calendar.MONTH, month);
    start.set(Calendar.DAY_OF_MONTH, 1);
    start.set(Calendar.HOUR_OF_DAY, 0);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    start.set(Calendar.MILLISECOND, 0);

    // Setting the heading here keeps it in step with whichever month was filtered last.
    mMonth.setText(mFormatMonth.format(new Date(start.getTimeInMillis())));

    Calendar end = Calendar.getInstance();
    end.set(Calendar.YEAR, year);
    // end is the first instant of the next month. For month 11 the value 12 rolls over into
    // January of the next year, because Calendar is lenient by default, so December still gets a
    // correct bound.
    end.set(Calendar.MONTH, (month + 1));
    end.set(Calendar.DAY_OF_MONTH, 1);
    end.set(Calendar.HOUR_OF_DAY, 0);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    end.set(Calendar.MILLISECOND, 0);
    // Totals restart at zero so that they only cover this month.
    time = 0;
    calorie = 0;
    for (Workout key : mListWorkout) {
      Calendar mDate = Calendar.getInstance();
      // Each workout's date is stored as epoch milliseconds in a decimal string. A non-numeric
      // value makes parseLong throw NumberFormatException.
      mDate.setTimeInMillis(Long.parseLong(key.date));
      // The range is half-open: a workout at exactly midnight on the first of the next month is
      // counted in that next month.
      if (mDate.compareTo(start) >= 0 && mDate.compareTo(end) < 0) {
        time += key.duration;
        calorie += key.calories;
        list.add(key);
      }
    }
    return list;
  }

  private void initCalendarView() {
    ArrayList<CalendarDay> mDaysFinish = new ArrayList<>();
    for (Workout key : mListWorkout) {
      // Date's old getters count years from 1900 and months from 0, so they are shifted to build
      // the LocalDate: a getMonth() of 0 becomes month 1.
      Date d = new Date(Long.parseLong(key.date));
      mDaysFinish.add(
          CalendarDay.from(LocalDate.of(d.getYear() + 1900, d.getMonth() + 1, d.getDate())));
    }

    // A single decorator covers every workout day, and several workouts on one day mark it only
    // once.
    calendarView.addDecorator(new EventDecorator(mDaysFinish));
    calendarView.setOnMonthChangedListener(
        new OnMonthChangedListener() {
          @Override
          public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

            // CalendarDay months are 1-based, filter expects Calendar's 0-based months
            List<Workout> mListWorkout = filter(date.getMonth() - 1, date.getYear());
            // The guard skips the list update if the month changes before initHistoryList has
            // created the adapter.
            if (mHistoryAdapter != null) mHistoryAdapter.setListWorkout(mListWorkout);

            mDuration.setText(String.format("%02d:%02d", time / 60, time % 60));
            mCalories.setText(String.format("%.0f kcal", ((float) calorie / 1000)));
          }
        });
  }

  /**
   * Marks calendar days that contain at least one workout.
   */
  public class EventDecorator implements DayViewDecorator {
    private final HashSet<CalendarDay> dates;

    EventDecorator(Collection<CalendarDay> dates) {
      // The days are copied into a HashSet so shouldDecorate can look each day up quickly, and
      // repeated days collapse into one.
      this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
      return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
      // Every matched day gets the same finished-day background.
      view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_finish));
    }
  }

  /**
   * Shows one row per workout of the filtered month: start time, duration, calories and plan name.
   */
  public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    List<Workout> mListWorkout = new ArrayList<>();

    HistoryAdapter() {}

    void setListWorkout(List<Workout> listWorkout) {
      // The rows are copied into the adapter's own list, so later changes to the caller's list do
      // not reach the shown rows.
      mListWorkout.clear();
      mListWorkout.addAll(listWorkout);
      // A full refresh, because the whole month's rows are replaced at once.
      notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new HistoryViewHolder(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.history_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
      Workout workout = mListWorkout.get(position);
      HistoryWorkoutObject mHistoryWorkoutObject = workout.getHistoryWorkoutObject();

      // The row's time comes from the history object's start, in epoch milliseconds, not from the
      // workout's date field used for filtering.
      holder.mTimes.setText(mFormat.format(new Date(mHistoryWorkoutObject.start)));
      // Duration in seconds, shown as minutes and seconds: 95 reads "01:35".
      holder.mDurations.setText(String.format("%02d:%02d", workout.duration / 60, workout.duration % 60));
      holder.mCalories.setText(String.format("%.0f kcal", ((float) workout.calories / 1000)));

      // Types 1 and 3 show the plan name with its day, and type 2 shows the name alone.
      if (mHistoryWorkoutObject.type == 1 || mHistoryWorkoutObject.type == 3) {
        holder.mPlanName.setText(
            mHistoryWorkoutObject.namePlan + " - DAY " + mHistoryWorkoutObject.day);
      } else if (mHistoryWorkoutObject.type == 2) {
        holder.mPlanName.setText(mHistoryWorkoutObject.namePlan);
      }
    }

    @Override
    public int getItemCount() {
      return mListWorkout.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
      TextView mTimes, mDurations, mCalories, mPlanName;

      HistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        mTimes = itemView.findViewById(R.id.txt_time);
        mDurations = itemView.findViewById(R.id.txt_duration);
        mPlanName = itemView.findViewById(R.id.txt_plan_name);
        mCalories = itemView.findViewById(R.id.txt_calories);
      }
    }
  }
}
