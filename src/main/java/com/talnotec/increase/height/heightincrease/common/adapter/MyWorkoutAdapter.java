/*
 * Lists saved workout plans, each row showing the plan name, a progress bar and the number of days
 * left. Progress is read from the database for each row at bind time. Taps on a row, its edit icon
 * or its delete icon go to a listener; delete also takes the plan out of the list before telling
 * the listener.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.utils.MyDB;
import com.obroro.heightincrease.R;

import java.util.List;

public class MyWorkoutAdapter extends RecyclerView.Adapter<MyWorkoutAdapter.MyWorkoutViewHolder> {

    EventListener mEventListener;
    List<CategoryObject> mItems;
    MyDB myDB;
    Context mContext;

    public MyWorkoutAdapter(List<CategoryObject> itemList) {
        mItems = itemList;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public MyWorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and database helper are set here, before any bind uses them; each new holder
        // replaces them with a fresh helper.
        mContext = parent.getContext();
        myDB = new MyDB(mContext);
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_workout_item_layout, null);
        return new MyWorkoutViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MyWorkoutViewHolder holder, int position) {
        CategoryObject myWorkout = mItems.get(position);
        // Read on every bind, so a plan's shown progress is refreshed whenever its row rebinds.
        int progress = myDB.getPlanProgress(myWorkout.id);
        holder.mWorkoutName.setText(myWorkout.name);


        // Max is the plan's total, so a 30-day plan with 12 done fills 12/30 of the bar and
        // reports 18 days left.
        holder.mProgress.setMax(myWorkout.total);
        holder.mProgress.setProgress(progress);

        holder.mProgressCount.setText(String.format(mContext.getString(R.string.txt_day_left), myWorkout.total - progress));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Inner class, so clicks read the adapter's current list and listener.
     */
    public class MyWorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mContainer;
        TextView mWorkoutName;
        ProgressBar mProgress;
        TextView mProgressCount;

        public MyWorkoutViewHolder(View view) {
            super(view);
            mWorkoutName = view.findViewById(R.id.txt_my_workout_name);
            mProgress = view.findViewById(R.id.plan_progressBar);
            mProgressCount = view.findViewById(R.id.txt_plan_progress);

            // All three views share this holder as listener; onClick tells them apart by id.
            view.findViewById(R.id.img_edit).setOnClickListener(this);
            view.findViewById(R.id.img_delete).setOnClickListener(this);
            view.findViewById(com.qmuiteam.qmui.R.id.container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed has no position; a second tap on it does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Looked up before any removal, so the listener receives the plan that was tapped.
            CategoryObject workout = mItems.get(getAdapterPosition());

            int id = v.getId();

            if (id == com.qmuiteam.qmui.R.id.container) {
                if (mEventListener != null) {
                    mEventListener.onGotoWorkout(workout);
                }
            } else if (id == R.id.img_edit) {
                if (mEventListener != null) {
                    mEventListener.onEdit(workout);
                }
            } else if (id == R.id.img_delete) {
                // Without a listener, tapping delete does nothing and the row stays.
                if (mEventListener != null) {
                    mItems.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    mEventListener.onDeleteWorkout(workout);
                }
            }
        }
    }

    public interface EventListener {
        void onGotoWorkout(CategoryObject workout);

        void onEdit(CategoryObject workout);

        void onDeleteWorkout(CategoryObject workout);
    }
}
