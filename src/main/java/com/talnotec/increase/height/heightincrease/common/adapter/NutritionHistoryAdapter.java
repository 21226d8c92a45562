/*
 * Lists daily nutrition records, each labelled Today, Yesterday or a full date, with a status icon
 * and a food count. Each record's date is a day count since the Unix epoch, compared against the
 * current day count taken from the system clock when the row binds. Tapping a row passes its
 * position to EventListener.onItemViewClicked.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnotec.increase.height.heightincrease.model.NutritionHistoryObject;
import com.obroro.heightincrease.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class NutritionHistoryAdapter extends RecyclerView.Adapter<NutritionHistoryAdapter.NHViewHolder> {
    private EventListener mEventListener;
    /**
     * Full month name, two-digit day and four-digit year in the device locale; one formatter is
     * reused by every bind, with its time zone set to UTC before each use.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
    List<NutritionHistoryObject> mData = new ArrayList<>();
    Context mContext;

    public NutritionHistoryAdapter(EventListener mEventListener){
        this.mEventListener = mEventListener;
    }

    public void setData(List<NutritionHistoryObject> objects) {
        mData.clear();
        mData.addAll(objects);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NHViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_history_item, parent, false);
        // Context kept from the parent for the string lookups in onBindViewHolder.
        mContext = parent.getContext();
        return new NHViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NHViewHolder holder, int position) {
        NutritionHistoryObject object = mData.get(position);
        // Whole days since the epoch, truncated, so 90,000,000 ms gives day 1 since a day is
        // 86,400,000 ms.
        int today = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());

        // Reset to the normal background first, because a recycled view may still carry the today
        // background.
        holder.mContainer.setBackgroundResource(R.drawable.background_nutrition);

        if (object.date == today) {
            holder.mNutritionDay.setText(mContext.getString(R.string.txt_today));
            holder.mContainer.setBackgroundResource(R.drawable.background_nutrition_today);
        } else if (today - object.date == 1) {
            holder.mNutritionDay.setText(mContext.getString(R.string.txt_yesterday));
        } else {
            // The day number is turned back into UTC midnight and formatted as a UTC date.
            mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            holder.mNutritionDay.setText(mFormat.format(new Date(TimeUnit.DAYS.toMillis(object.date))));
        }

        // Status 1 shows the done icon; any other value shows the in-progress icon.
        if (object.status==1)
            holder.mStatus.setImageResource(R.drawable.img_done);
        else holder.mStatus.setImageResource(R.drawable.ic_nutrition_processing);

        // A count of zero shows dashes in place of a number.
        if(object.getNumberFoods()==0)
            holder.mFoodsNumber.setText("-- "+mContext.getString(R.string.txt_food));
        else {
            holder.mFoodsNumber.setText(object.getNumberFoods() + " " + mContext.getString(R.string.txt_food));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holder whose container view is its only click target.
     */
    public class NHViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mNutritionDay, mFoodsNumber;
        ImageView mStatus;
        View mContainer;

        NHViewHolder(@NonNull View itemView) {
            super(itemView);
            mNutritionDay = itemView.findViewById(R.id.txt_nutrition_day);
            mFoodsNumber = itemView.findViewById(R.id.txt_nutrition_food_number);
            mStatus = itemView.findViewById(R.id.img_nutrition_status);
            mContainer=itemView.findViewById(R.id.container);
            mContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           switch (view.getId()){
               case R.id.container:
                   if(mEventListener!=null)
                       mEventListener.onItemViewClicked(getAdapterPosition());
                   break;
           }
        }
    }
    /**
     * Callbacks for row actions; within this adapter only onItemViewClicked is called.
     */
    public interface EventListener {
        void onItemViewClicked(int pos);
        void onItemRemoved(int pos);
    }
}
