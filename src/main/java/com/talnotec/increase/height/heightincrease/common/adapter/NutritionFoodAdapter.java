/*
 * Shows a mixed list of food rows and nutrition category header rows in a RecyclerView. Each
 * item's kind picks the row layout, and its type (1 to 4) picks one of four category labels. One
 * integer mode, shared by all rows, sets which controls appear: 0 hides them all, 1 shows delete
 * on foods and add plus choose on headers, and 2 shows checkboxes on foods and choose on headers.
 * Row clicks report through EventListener: toggling a food's selection, deleting a food (which
 * also drops it from the list), or asking to add foods of a header's type. The detail icon opens
 * FoodDetailActivity with that food.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talnotec.increase.height.heightincrease.activity.FoodDetailActivity;
import com.talnotec.increase.height.heightincrease.model.NutritionObject;
import com.obroro.heightincrease.R;

import java.util.ArrayList;
import java.util.List;

public class NutritionFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private EventListener mEventListener;
    /**
     * Backing list owned by the adapter; setData copies the given items into it, so later changes
     * to the caller's list do not reach it, while click handlers change selection and remove
     * entries here in place.
     */
    private List<NutritionObject> mData = new ArrayList<>();
    /**
     * Edit mode read on every bind: 0, 1 or 2 as handled in the switches; any other value leaves
     * each view's visibility as it was from its previous bind.
     */
    private int flagEdit;
    /**
     * Context taken from the RecyclerView's parent when holders are created; binding and clicks
     * use it for strings, image loading and starting the detail activity, so it is null until the
     * first holder exists.
     */
    private Context mContext;
    /**
     * Category labels indexed by type minus one, so type 1 maps to calcium and type 4 to
     * additional; a type outside 1..4 throws ArrayIndexOutOfBoundsException when its row binds.
     */
    private int[] types = {R.string.txt_calcium,R.string.txt_protein,R.string.txt_vitamin,R.string.txt_additional};

    public NutritionFoodAdapter(EventListener mListener, int flagEdit) {
        mEventListener = mListener;
        this.flagEdit = flagEdit;
    }

    /**
     * Replaces the whole list and redraws every row; objects must be non-null since addAll is
     * called on it.
     */
    public void setData(List<NutritionObject> objects) {
        mData.clear();
        mData.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Food and header rows pick up the new mode when they are rebound.
     */
    public void setEdit(int mode) {
        flagEdit = mode;
        notifyDataSetChanged();
    }

    /**
     * Removes the item and animates only that row away; later rows shift up by one position, and a
     * pos outside the list throws.
     */
    public void removeItem(int pos) {
        mData.remove(pos);
        notifyItemRemoved(pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // View type 1 builds a food row; every other kind value builds a header row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_food_item, parent, false);
            return new NutritionFoodViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_category_item, parent, false);
            return new NutritionTypeViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's kind field serves as the view type, so it decides which holder
        // onCreateViewHolder builds for this position.
        return mData.get(position).kind;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NutritionObject object = mData.get(position);
        if (holder instanceof NutritionFoodViewHolder) {

            ((NutritionFoodViewHolder) holder).mFoodName.setText(object.name);
            ((NutritionFoodViewHolder) holder).mFoodType.setText(mContext.getString(types[object.type-1]));

            // Each image is center-cropped first, then given rounded corners of radius 20 pixels.
            RequestOptions options = new RequestOptions();
            options.transform(new CenterCrop(), new RoundedCorners(20));

            // The picture is read from the app's assets by food id, for example id 12 loads
            // food_img/12.webp.
            Glide.with(mContext).load(Uri.parse("file:///android_asset/food_img/" + object.id + ".webp"))
                    .apply(options)
                    .into(((NutritionFoodViewHolder) holder).mFoodDemo);

            // The checkbox is set from the stored selection on every bind, so a recycled row never
            // keeps the previous item's check state.
            if (object.isSelected())
                ((NutritionFoodViewHolder) holder).mCbFood.setChecked(true);
            else ((NutritionFoodViewHolder) holder).mCbFood.setChecked(false);

            switch (flagEdit) {
                case 0:
                    ((NutritionFoodViewHolder) holder).mCbFood.setVisibility(View.GONE);
                    ((NutritionFoodViewHolder) holder).mDelete.setVisibility(View.GONE);
                    break;
                case 1:
                    ((NutritionFoodViewHolder) holder).mCbFood.setVisibility(View.GONE);
                    ((NutritionFoodViewHolder) holder).mDelete.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((NutritionFoodViewHolder) holder).mCbFood.setVisibility(View.VISIBLE);
                    ((NutritionFoodViewHolder) holder).mDelete.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof NutritionTypeViewHolder) {
            // The mode is applied on every bind, so a recycled header shows the current one. Type 4
            // then hides the choose label.
            switch (flagEdit) {
                case 0:
                    ((NutritionTypeViewHolder) holder).mChoose.setVisibility(View.GONE);
                    ((NutritionTypeViewHolder) holder).mAdd.setVisibility(View.GONE);
                    break;
                case 1:
                    ((NutritionTypeViewHolder) holder).mChoose.setVisibility(View.VISIBLE);
                    ((NutritionTypeViewHolder) holder).mAdd.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((NutritionTypeViewHolder) holder).mAdd.setVisibility(View.GONE);
                    ((NutritionTypeViewHolder) holder).mChoose.setVisibility(View.VISIBLE);
                    break;
            }
            if(object.type==4){
                ((NutritionTypeViewHolder) holder).mChoose.setVisibility(View.GONE);
            }
            ((NutritionTypeViewHolder) holder).mType.setText(mContext.getString(types[object.type-1]));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface EventListener {
        void onFoodSelectChange(int id, boolean isSelected);

        void onFoodDelete(int id);

        void onAddFoodType(int type);
    }

    /**
     * Holder for food rows; taps on the whole row container, the detail icon and the delete icon
     * all go to onClick.
     */
    class NutritionFoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mFoodName;
        TextView mFoodType;
        CheckBox mCbFood;
        ImageView mDelete, mDetail;
        ImageView mFoodDemo;

        NutritionFoodViewHolder(@NonNull View itemView) {
            super(itemView);
            mFoodName = itemView.findViewById(R.id.txt_food_name);
            mFoodType=itemView.findViewById(R.id.txt_food_type);
            mCbFood = itemView.findViewById(R.id.cb_food);
            mDelete = itemView.findViewById(R.id.img_delete);
            mDetail = itemView.findViewById(R.id.img_detail);
            mFoodDemo = itemView.findViewById(R.id.img_food);

            itemView.findViewById(R.id.container).setOnClickListener(this);
            mDetail.setOnClickListener(this);
            mDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Skips clicks without a position in the list, such as on a row being removed.
            if (getAdapterPosition() >= 0 && getAdapterPosition() < mData.size()) {
                NutritionObject object = mData.get(getAdapterPosition());
                switch (view.getId()) {
                    case R.id.container:
                        // Tapping the row flips the checkbox, then the new state is reported with
                        // the food id and written back to the item so a later rebind shows it.
                        mCbFood.setChecked(!mCbFood.isChecked());
                        if (mEventListener != null) {
                            mEventListener.onFoodSelectChange(object.id, mCbFood.isChecked());
                            mData.get(getAdapterPosition()).setSelected(mCbFood.isChecked());
                        }
                        break;
                    case R.id.img_delete:
                        if (mEventListener != null) {
                            // The listener hears of the deletion first, then the row is removed at
                            // its current position and the rows after it move up.
                            mEventListener.onFoodDelete(object.id);
                            removeItem(getAdapterPosition());
                        }
                        break;

                    case R.id.img_detail:
                        // Opens the detail screen with the food passed as a Parcelable under the
                        // key FOOD.
                        Intent intent = new Intent(mContext, FoodDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("FOOD", object);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Holder for category headers; only the add icon is wired for clicks.
     */
    class NutritionTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mType;
        TextView mChoose;
        ImageView mAdd;

        NutritionTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            mType = itemView.findViewById(R.id.txt_nutri_category);
            mChoose = itemView.findViewById(R.id.txt_nutrition_choose);
            mAdd = itemView.findViewById(R.id.img_add);

            mAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.img_add:
                    if (mEventListener != null)
                        mEventListener.onAddFoodType(mData.get(getAdapterPosition()).type);
                    break;
            }
        }
    }

}
