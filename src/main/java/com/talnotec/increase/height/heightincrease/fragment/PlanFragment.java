/*
 * Shows the workout plan screen: a summary of all recorded workouts, a calendar marking the days
 * they happened, and a list of plan categories passed in as arguments. The category list goes from
 * newInstance's arguments into onCreate, then into PlanAdapter in onViewCreated. The workout
 * totals and calendar days come from the workout history database. Tapping a week or day row
 * passes its CategoryObject through onButtonPressed to the host activity's listener. The adapter
 * reads per-plan progress and last-workout text from the MyDB instance created in onCreate, so it
 * relies on onCreate having run before binding.
 */
package com.talnotec.increase.height.heightincrease.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.Workout;
import com.talnotec.increase.height.heightincrease.utils.Database;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class PlanFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so clicks that arrive while the fragment is
     * detached are dropped.
     */
    private OnPlanFragmentInteractionListener mListener;

    TextView mMinutes, mWorkouts, mCalories, mSeconds;
    RecyclerView mPlanRc;
    PlanAdapter mPlanAdapter;
    /**
     * Filled from the "all_plan" argument in onCreate; stays null if the fragment was built
     * without arguments.
     */
    List<CategoryObject> mCategoryObjectList;
    MaterialCalendarView mPlanCalendarView;

    private SimpleDateFormat mFormatHHMMSS = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    /**
     * Shared with PlanAdapter, which queries plan progress and the last workout for each week row
     * while binding.
     */
    MyDB myDB;

    public PlanFragment() {
    }

    /**
     * Stores the categories under the "all_plan" key, which is the same key onCreate reads back.
     */
    public static PlanFragment newInstance(ArrayList<CategoryObject> categoryObjects) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("all_plan", categoryObjects);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryObjectList = getArguments().getParcelableArrayList("all_plan");
        }
        getActivity().setTitle(getString(com.umeng.umzid.R.string.app_name));
        // Created here rather than in the views, so it exists before the adapter first binds rows.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        initView(view);
        return view;
    }

    /**
     * Looks up the list, calendar and the four summary text views that onViewCreated fills in
     * later.
     */
    private void initView(View view) {
        mPlanRc = view.findViewById(R.id.rc_plan);
        // Leaves scrolling of this list to its parent instead of the list itself.
        mPlanRc.setNestedScrollingEnabled(false);
        mPlanAdapter = new PlanAdapter();
        mPlanRc.setAdapter(mPlanAdapter);
        // A one-column grid, so rows stack as a single vertical list.
        mPlanRc.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mPlanCalendarView = view.findViewById(R.id.plan_canlendar);
        mMinutes = view.findViewById(R.id.txt_minute);
        mWorkouts = view.findViewById(R.id.txt_workout_n);
        mCalories = view.findViewById(R.id.txt_calories);
        mSeconds = view.findViewById(R.id.txt_seconds);
    }

    public void onButtonPressed(CategoryObject categoryObject) {
        if (mListener != null) {
            mListener.onGotoPlan(categoryObject);
        }
    }

    /**
     * Requires the host to implement OnPlanFragmentInteractionListener and fails fast with a
     * RuntimeException otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlanFragmentInteractionListener) {
            mListener = (OnPlanFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPlanFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs after initView, so the adapter and text views already exist when data is pushed into
     * them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlanAdapter.setData(mCategoryObjectList);
        // Workout history is read from "workout.db", separate from the MyDB store used for plan
        // progress.
        Database db = Database.newInstance(getContext(), "workout.db");
        List<Workout> workouts = db.getWorkoutHistory();
        int totalTime = 0;
        float totalCalories = 0;
        // Sums duration and calories over every recorded workout; with no history all four fields
        // show zero.
        for (Workout workout : workouts) {
            totalTime += workout.duration;
            totalCalories += workout.calories;
        }
        // The summed duration is split by 60, e.g. a total of 125 shows 2 in minutes and 5 in
        // seconds.
        mMinutes.setText(String.format("%d", totalTime / 60));
        mSeconds.setText(String.format("%d", totalTime % 60));
        // The calorie sum is divided by 1000 and shown with one decimal, e.g. 2500 shows "2.5".
        mCalories.setText(String.format("%.1f", totalCalories / 1000));
        mWorkouts.setText(workouts.size() + "");


        // Collects one CalendarDay per workout; two workouts on the same day give duplicates,
        // which the decorator's set merges.
        ArrayList<CalendarDay> dates = new ArrayList<>();
        for (Workout workout : workouts) {
            // Each workout's date field is parsed as epoch milliseconds.
            Date date = new Date(Long.parseLong(workout.date));
            try {
                // Date reports years from 1900 and months from 0, so both are shifted to calendar
                // values before building a LocalDate.
                int y = date.getYear() + 1900;
                int m = date.getMonth() + 1;
                int d = date.getDate();
                // Out-of-range values skip the day and show a toast instead of marking the
                // calendar; any exception while building the day does the same.
                if (y < 3000 && m > 0 && m <= 12 && d > 0 && d < 32) {
                    CalendarDay day = CalendarDay.from(LocalDate.of(y, m, d));
                    dates.add(day);
                } else {
                    Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
            }
        }
        // Days collected above get the finished background; the calendar then opens on and selects
        // today.
        mPlanCalendarView.addDecorator(new EventDecorator(dates));
        mPlanCalendarView.setCurrentDate(LocalDate.now());
        mPlanCalendarView.setSelectedDate(LocalDate.now());
    }

    /**
     * Binds a flat list of CategoryObjects whose type field picks one of three row layouts.
     */
    public class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CategoryObject> mListCategoryObjects;

        PlanAdapter() {
            mListCategoryObjects = new ArrayList<>();
        }

        /**
         * Keeps its own copy of the list and drops the last two entries. The first remove deletes
         * index n-1, and the second deletes the new last item at n-2, e.g. five entries leave the
         * first three. The list needs at least two entries.
         */
        public void setData(List<CategoryObject> categoryObjectList) {
            mListCategoryObjects.clear();
            mListCategoryObjects.addAll(categoryObjectList);
            mListCategoryObjects.remove(categoryObjectList.size() - 1);
            mListCategoryObjects.remove(categoryObjectList.size() - 2);
            notifyDataSetChanged();
        }

        /**
         * The row type comes directly from each CategoryObject's type field, which
         * onCreateViewHolder maps to a layout.
         */
        @Override
        public int getItemViewType(int position) {
            return mListCategoryObjects.get(position).type;
        }


        /**
         * Type 0 is a title row and type 1 a week plan; every other value falls through to a day
         * plan row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new PlanTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_title_layout, null));
            } else if (viewType == 1) {
                return new WeekPlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_week_layout, null));
            } else {
                return new DayPlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_day_layout, null));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryObject categoryObject = mListCategoryObjects.get(position);
            RequestOptions requestOptions = new RequestOptions();
            // Both image rows share a center crop with corners rounded by 20 pixels.
            requestOptions.centerCrop().transform(new RoundedCorners(20));
            if (holder instanceof WeekPlanViewHolder) {
                // Progress is counted against categoryObject.total, and the label shows the
                // remainder, e.g. total 28 with progress 10 shows 18.
                int progress = myDB.getPlanProgress(categoryObject.id);
                ((WeekPlanViewHolder) holder).mProgress.setMax(categoryObject.total);
                ((WeekPlanViewHolder) holder).mProgress.setProgress(progress);
                ((WeekPlanViewHolder) holder).mProgressCount.setText(String.format(getString(R.string.txt_day_left), categoryObject.total - progress));
                // The category name is used as a string resource name, so the displayed title
                // comes from the app's localized strings.
                int id = getResources().getIdentifier(categoryObject.name, "string", getContext().getPackageName());
                ((WeekPlanViewHolder) holder).mTitle.setText(getString(id) + "\n" + "7x8");
                // Images are loaded from the app's assets under "demo/" using the category's image
                // file name.
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(((WeekPlanViewHolder) holder).mBackground);
                ((WeekPlanViewHolder) holder).mLastWorkout.setText(String.format(getString(R.string.txt_last_workout), myDB.getLastWorkout(categoryObject.id)));
                // When there is no last workout, the label is cleared so the template is not shown
                // with an empty value.
                if (myDB.getLastWorkout(categoryObject.id).isEmpty()) {
                    ((WeekPlanViewHolder) holder).mLastWorkout.setText("");
                }
                // Only a lock value of 2 shows the "new" badge; INVISIBLE keeps its space in the
                // layout.
                if (categoryObject.lock == 2) {
                    ((WeekPlanViewHolder) holder).mNew.setVisibility(View.VISIBLE);
                } else {
                    ((WeekPlanViewHolder) holder).mNew.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof DayPlanViewHolder) {
                ((DayPlanViewHolder) holder).mTitleCategory.setText(getString(getResources().getIdentifier(categoryObject.name, "string", getContext().getPackageName())));
                // Day rows show only a title and image; their level, badge and last-workout views
                // are looked up but not filled here.
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(((DayPlanViewHolder) holder).mBackground);
            } else if (holder instanceof PlanTitleViewHolder) {
                ((PlanTitleViewHolder) holder).mTitle.setText(getString(getResources().getIdentifier(categoryObject.name, "string", getContext().getPackageName())));
            }
        }

        @Override
        public int getItemCount() {
            return mListCategoryObjects.size();
        }

        /**
         * Holds the views of a week plan row and acts as its own click handler.
         */
        class WeekPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mBackground, mNew;
            TextView mTitle;
            ProgressBar mProgress;
            TextView mProgressCount, mLastWorkout;

            WeekPlanViewHolder(View itemView) {
                super(itemView);
                mBackground = itemView.findViewById(R.id.img_week_plan_bg);
                mTitle = itemView.findViewById(R.id.txt_plan_name);
                mProgress = itemView.findViewById(R.id.plan_progressBar);
                mProgressCount = itemView.findViewById(R.id.txt_plan_progress);
                mNew = itemView.findViewById(R.id.img_new);
                mLastWorkout = itemView.findViewById(R.id.txt_last);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                // A row without a position (during layout or removal) or past the end of the list
                // forwards nothing to the host.
                if (pos >= 0 && mListCategoryObjects.size() > pos) {
                    onButtonPressed(mListCategoryObjects.get(pos));
                }
            }

        }

        /**
         * Title rows only show text and have no click handler.
         */
        class PlanTitleViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            PlanTitleViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.txt_title_plan);
            }
        }

        /**
         * Same click handling as week rows: rows with no valid adapter position do nothing.
         */
        class DayPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mBackground;
            TextView mTitleCategory, mLastWorkout;
            ImageView mLevelImg;
            ImageView mNew;

            DayPlanViewHolder(View itemView) {
                super(itemView);
                mBackground = itemView.findViewById(R.id.img_plan_day_bg);
                mTitleCategory = itemView.findViewById(R.id.txt_plan_name);
                mLevelImg = itemView.findViewById(R.id.img_level);
                mNew = itemView.findViewById(R.id.img_new);
                mLastWorkout = itemView.findViewById(R.id.txt_last);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                if (pos >= 0 && mListCategoryObjects.size() > pos) {
                    onButtonPressed(mListCategoryObjects.get(pos));
                }
            }
        }
    }

    /**
     * Marks each calendar day that has at least one recorded workout.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;

        /**
         * Copied into a HashSet so each shouldDecorate call is a set lookup that relies on
         * CalendarDay equality.
         */
        EventDecorator(Collection<CalendarDay> dates) {
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Every matched day gets the same bg_finish background drawable.
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_finish));
        }
    }

    /**
     * Must be implemented by the activity hosting this fragment; it is
     * notified when a plan is chosen.
     */
    public interface OnPlanFragmentInteractionListener {
        /**
         * Receives the category of the week or day row that was tapped.
         */
        void onGotoPlan(CategoryObject categoryObject);
    }
}
