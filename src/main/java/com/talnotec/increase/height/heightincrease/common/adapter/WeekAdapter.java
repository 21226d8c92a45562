/*
 * Holds only two numbers, set together by setData, which rebinds every row. Rows carry no per-day
 * data beyond their position.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroro.heightincrease.R;

/**
 * The days of a plan, one row per day (1-based), the finished ones marked done. A tap reports the
 * day to the listener.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {
    private int mSize, mProgress;
    private EventWeekPlanListener mListener;

    public interface EventWeekPlanListener {
        void gotoIndexDay(int day);
    }

    public void setEventWeekPlanListener(EventWeekPlanListener listener) {
        mListener = listener;
    }

    public void setData(int size, int progress) {
        mSize = size;
        // progress is the count of finished days. With 3, days 1 to 3 show the mark and day 4 does
        // not.
        mProgress = progress;
        notifyDataSetChanged();
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.week_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        int day = position + 1;
        holder.mDay.setText(String.format(holder.itemView.getContext().getString(R.string.txt_day_num), day) + "天");
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout stays the same
        // whether or not the mark shows.
        holder.mDone.setVisibility(day <= mProgress ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mSize;
    }

    class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mDay;
        ImageView mDone;

        WeekViewHolder(View itemView) {
            super(itemView);
            mDay = itemView.findViewById(R.id.txt_day);
            mDone = itemView.findViewById(R.id.img_done);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is being removed or before layout settles,
            // and such taps are dropped.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.gotoIndexDay(getAdapterPosition() + 1);
            }
        }
    }
}
