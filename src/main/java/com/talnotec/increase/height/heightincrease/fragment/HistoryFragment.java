/*
 * Shows workout history: a calendar marking each day that has a recorded workout, plus a list and
 * totals for one month. onViewCreated loads the full history once from the "workout.db" Database
 * and reverses it. It then decorates the calendar and starts a LoadHistory task for the current
 * month. Each month change in the calendar cancels a running task and starts a new one for that
 * month. LoadHistory filters the shared mListWorkout down to the month. It accumulates totals in
 * the fragment's time and calorie fields, which onPostExecute reads to fill the adapter and the
 * summary texts.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.HistoryWorkoutObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class HistoryFragment extends Fragment {

    /**
     * Day, abbreviated month name and 24-hour time in the default locale, used for each list row's
     * start time.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault());
    /**
     * Full month name and year, used for the month header.
     */
    private SimpleDateFormat mFormatMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    //DB
    Database mDatabase;

    //VIEW
    MaterialCalendarView calendarView;
    /**
     * Single-column list of the selected month's workouts; nested scrolling is turned off here and
     * again in initHistoryList.
     */
    RecyclerView mHistoryRc;
    HistoryAdapter mHistoryAdapter;
    TextView mMonth, mDuration, mCalories;
    ProgressBar mLoadingPrg;

    /**
     * The full history in reverse of the order getWorkoutHistory returns. Both filter and
     * initCalendarView iterate it; HistoryAdapter keeps its own list with the same name.
     */
    List<Workout> mListWorkout;
    MyDB myDB;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.mn_history);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_history, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded before initCalendarView and initHistoryList, since both read mListWorkout.
        mDatabase = Database.newInstance(getContext(), "workout.db");
        mListWorkout = mDatabase.getWorkoutHistory();
        Collections.reverse(mListWorkout);
        initCalendarView();
        initHistoryList();
    }

    private void initView(View v){
        calendarView = v.findViewById(R.id.calendarView);

        mHistoryRc = v.findViewById(R.id.rc_history);
        mHistoryRc.setNestedScrollingEnabled(false);
        mMonth =  v.findViewById(R.id.txt_month);
        mDuration =  v.findViewById(R.id.txt_duration);
        mCalories =  v.findViewById(R.id.txt_calories);
        mLoadingPrg = v.findViewById(R.id.prg_loading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running task is cancelled with interruption; AsyncTask does not call onPostExecute for
        // a cancelled task, so no views are updated after destruction.
        if(loadHistory != null && loadHistory.getStatus() == AsyncTask.Status.RUNNING){
            loadHistory.cancel(true);
            loadHistory  = null;
        }
    }

    private void initHistoryList() {
        mHistoryAdapter = new HistoryAdapter();
        mHistoryRc.setAdapter(mHistoryAdapter);
        // A GridLayoutManager with a span count of 1 lays rows out as a single column.
        mHistoryRc.setLayoutManager(new GridLayoutManager(getContext(), 1));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        mHistoryRc.addItemDecoration(itemDecoration);
        mHistoryRc.setNestedScrollingEnabled(false);
        Calendar calendar = Calendar.getInstance();
        // Only one task is tracked: a running one is cancelled before the field is replaced.
        if(loadHistory != null && loadHistory.getStatus() == AsyncTask.Status.RUNNING){
            loadHistory.cancel(true);
            loadHistory  = null;
        }
        loadHistory = new LoadHistory();
        // Calendar.MONTH is zero-based, which is the form filter expects, so it is passed
        // unchanged.
        loadHistory.execute(calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR));

    }

    /**
     * Month totals written by filter and read in onPostExecute: time sums workout.duration in
     * seconds, calorie sums workout.calories, which is divided by 1000 for display.
     */
    int time, calorie;

    /**
     * Selects workouts in the half-open range from the 1st of the month at 00:00 up to, but not
     * including, the 1st of the next month. For month 11, month+1 is 12, and the lenient Calendar
     * rolls this into January of the next year. workout.date is parsed as epoch milliseconds, and
     * Calendar.compareTo compares the instants.
     */
    List<Workout> filter(int month, int year){
        List<Workout> mList = new ArrayList<>();
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(Calendar.YEAR, year);
        calendarFrom.set(Calendar.MONTH, month);
        calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.YEAR, year);
        calendarTo.set(Calendar.MONTH, month+1);
        calendarTo.set(Calendar.DAY_OF_MONTH, 1);
        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        calendarTo.set(Calendar.MILLISECOND, 0);

        // Reset so the totals cover only this call's month.
        time = 0 ; calorie = 0;
        for (Workout workout : mListWorkout){
            Calendar workoutDate = Calendar.getInstance();
            workoutDate.setTimeInMillis(Long.parseLong(workout.date));
            if(workoutDate.compareTo(calendarFrom) >=0 && workoutDate.compareTo(calendarTo) < 0){
                time += workout.duration;
                calorie += workout.calories;
                mList.add(workout);
            }
        }
        return mList;
    }

    LoadHistory loadHistory;
    /**
     * Parameters are (zero-based month, year). onPreExecute and onPostExecute run on the main
     * thread and doInBackground on a worker thread; filter therefore writes time and calorie from
     * the worker.
     */
    public class LoadHistory extends AsyncTask<Integer, Void, Void>{
        List<Workout> workouts = new ArrayList<>();
        /**
         * Starts at the current moment; only its day, year and month are changed before the header
         * is formatted.
         */
        Calendar calendar = Calendar.getInstance();

        LoadHistory() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHistoryRc.setVisibility(View.GONE);
            mLoadingPrg.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Integer... integers) {
            // This calendar only drives the month/year header in onPostExecute. It starts on the
            // 1st, so a shorter month does not roll over into the next one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, integers[1]);
            calendar.set(Calendar.MONTH, integers[0]);
            // filter also updates the fragment's time and calorie fields, which onPostExecute
            // reads next.
            workouts = filter(integers[0], integers[1]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mHistoryAdapter.setListWorkout(workouts);
            // Seconds shown as minutes and seconds: 125 s gives "02:05".
            mDuration.setText(String.format("%02d:%02d", time / 60, time % 60));
            // Calories are divided by 1000 and rounded to a whole number: 45500 gives "46 kcal".
            mCalories.setText(String.format("%.0f kcal",calorie/1000f));
            // The header comes from this task's calendar, which was set to the requested month and
            // year.
            mMonth.setText(mFormatMonth.format(new Date(calendar.getTimeInMillis())));
            mHistoryRc.setVisibility(View.VISIBLE);
            mLoadingPrg.setVisibility(View.GONE);
        }
    }

    /**
     * Converts each workout's epoch milliseconds to a day in the default time zone. getYear()+1900
     * and getMonth()+1 turn java.util.Date's years-since-1900 and zero-based months into the
     * values LocalDate.of takes.
     */
    private void initCalendarView() {
        ArrayList<CalendarDay> dates = new ArrayList<>();
        for (Workout workout : mListWorkout) {
            Date date = new Date(Long.parseLong(workout.date));
            try {
                int year = date.getYear()+1900;
                int month = date.getMonth()+1;
                int day = date.getDate();
                // Entries that fail this check, or that make LocalDate.of throw, are skipped with
                // an "Invalid date" toast rather than being marked.
                if (year < 3000 && month>0 && month <=12 && day >0 && day < 32)
                    dates.add(CalendarDay.from(LocalDate.of(year, month, day)));
                else {
                    Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
            }
        }

        EventDecorator decorator = new EventDecorator(dates);
        // Opens on today's month, the same month initHistoryList loads.
        calendarView.setCurrentDate(LocalDate.now());
        calendarView.setSelectedDate(LocalDate.now());
        calendarView.addDecorator(decorator);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Cancels any running load so only the latest month's result is applied.
                if(loadHistory != null && loadHistory.getStatus() == AsyncTask.Status.RUNNING){
                    loadHistory.cancel(true);
                    loadHistory  = null;
                }
                loadHistory = new LoadHistory();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // CalendarDay months are 1-based while filter expects Calendar's zero-based
                    // months: March arrives as 3 and is passed as 2.
                    loadHistory.execute(date.getMonth() - 1,date.getYear());
                } else {
                    loadHistory.execute(date.getMonth() - 1,date.getYear());
                }
            }
        });
    }

    /**
     * Marks each day found in the set with the bg_finish background.
     */
    public class EventDecorator implements DayViewDecorator {
        private final HashSet<CalendarDay> dates;

        EventDecorator(List<CalendarDay> dates) {
            // The HashSet copy collapses duplicate days and gives constant-time lookups in
            // shouldDecorate, which depends on CalendarDay equality.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_finish));
        }
    }


    // HISTORY ADAPTER

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        List<Workout> mListWorkout = new ArrayList<>();

        HistoryAdapter() {}

        /**
         * Copies the entries into the adapter's own list, so the caller's list is not kept, and
         * then redraws every row.
         */
        void setListWorkout(List<Workout> list){
            mListWorkout.clear();
            mListWorkout.addAll(list);
            notifyDataSetChanged();
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder{
            TextView mTimes, mDurations,mPlanName, mCalories;
            HistoryViewHolder(final View itemView) {
                super(itemView);
                mTimes = itemView.findViewById(R.id.txt_time);
                mDurations = itemView.findViewById(R.id.txt_duration);
                mPlanName = itemView.findViewById(R.id.txt_plan_name);
                mCalories = itemView.findViewById(R.id.txt_calories);
            }
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            Workout workout = mListWorkout.get(position);
            HistoryWorkoutObject historyWorkoutObject = workout.getHistoryWorkoutObject();
            // start holds epoch milliseconds and is formatted with the fragment's day-and-time
            // pattern.
            holder.mTimes.setText(mFormat.format(new Date(historyWorkoutObject.start)));
            // Durations are in seconds, shown as minutes and seconds: 4530 s reads "75:30".
            holder.mDurations.setText(String.format("%02d:%02d", workout.duration / 60, workout.duration % 60));
            // Calories are divided by 1000 and padded to at least three characters.
            holder.mCalories.setText(String.format("%3.0f kcal",workout.calories/1000f));

            // Types 1 and 3 show the plan name with " - DAY " and the day number, type 2 shows the
            // name only, and any other type sets no text.
            if (historyWorkoutObject.type == 1){
                holder.mPlanName.setText(historyWorkoutObject.namePlan+ " - DAY "+ historyWorkoutObject.day) ;
            }
            else if (historyWorkoutObject.type == 2){
                holder.mPlanName.setText(historyWorkoutObject.namePlan) ;
            }
            else if (historyWorkoutObject.type == 3){
                holder.mPlanName.setText(historyWorkoutObject.namePlan+ " - DAY "+ historyWorkoutObject.day);
            }
        }

        @Override
        public int getItemCount() {
            return mListWorkout.size();
        }
    }
}
