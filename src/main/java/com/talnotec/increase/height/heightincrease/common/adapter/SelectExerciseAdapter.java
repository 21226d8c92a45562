/*
 * Feeds an expandable RecyclerView from a list of ExerciseTypeObject, where each group is one type
 * and each child is an exercise id from that type's actions array. Checked state lives in the
 * type's status array, which runs parallel to actions. Rows only read and flip that array, so the
 * state survives view recycling and is shared with whoever owns the list. Exercise data is looked
 * up by id in the full exercise list, and taps are passed to an EventSelectExercise listener.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.obroro.heightincrease.R;
import com.talnotec.increase.height.heightincrease.activity.SelectExerciseActivity.ExerciseTypeObject;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;

import java.util.List;

/**
 * Exercises by level: the groups are the levels, their children the exercise indexes of each. A
 * tap on a child ticks or unticks it and reports it as added or removed; its detail control asks
 * for the exercise's detail.
 */
public class SelectExerciseAdapter extends AbstractExpandableItemAdapter<SelectExerciseAdapter.GroupViewHolder, SelectExerciseAdapter.ChildViewHolder> {
    private final Context mContext;
    /**
     * Each entry's actions and status arrays are parallel: status[i] is the ticked flag of
     * exercise id actions[i].
     */
    private final List<ExerciseTypeObject> mTypes;
    /**
     * Indexed by exercise id.
     */
    private final List<ExerciseObject> mAllExercise;
    private final EventSelectExercise mListener;

    public interface EventSelectExercise {
        void onAdd(int exerciseID);

        void onRemove(int exerciseID);

        void onDetail(int position);
    }

    public SelectExerciseAdapter(Context context, List<ExerciseTypeObject> types, List<ExerciseObject> allExercise,
                                 RecyclerViewExpandableItemManager expandableItemManager, EventSelectExercise listener) {
        // Ids are plain positions: group ids come from group positions and child ids from child
        // positions. The lists are never reordered here.
        setHasStableIds(true);
        mContext = context;
        mTypes = types;
        mAllExercise = allExercise;
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mTypes.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mTypes.get(groupPosition).actions.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_title_layout, parent, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_food_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        holder.mName.setText(mTypes.get(groupPosition).nameType);
    }

    @Override
    public void onBindChildViewHolder(final ChildViewHolder holder, int groupPosition, final int childPosition, int viewType) {
        final ExerciseTypeObject type = mTypes.get(groupPosition);
        final int exerciseId = type.actions[childPosition];
        ExerciseObject exercise = mAllExercise.get(exerciseId);
        holder.mName.setText(exercise.name);
        // The label is one of two fixed strings, chosen only by whether the unit contains "s".
        holder.mUnit.setText(exercise.unit.contains("s") ? "计时" : "次数");
        // The checked state is reapplied on every bind, so a recycled row shows this exercise's
        // flag and not the previous one's.
        holder.mCheck.setChecked(type.status[childPosition]);
        // The demo image is a raw resource named "g" plus the exercise's video value, looked up by
        // name at bind time.
        Glide.with(holder.itemView)
                .load(mContext.getResources().getIdentifier("g" + exercise.video, "raw", mContext.getPackageName()))
                .into(holder.mDemo);
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared status array is flipped first, so the next bind of this row shows the
                // new state. The listener then gets onAdd when the row is now ticked and onRemove
                // when it is now cleared.
                type.status[childPosition] = !type.status[childPosition];
                holder.mCheck.setChecked(type.status[childPosition]);
                if (type.status[childPosition]) {
                    mListener.onAdd(exerciseId);
                } else {
                    mListener.onRemove(exerciseId);
                }
            }
        });
        holder.mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail tap passes the exercise id, not the row position, despite the
                // interface's parameter name.
                mListener.onDetail(exerciseId);
            }
        });
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // A tap on any group header may expand or collapse it.
        return true;
    }

    public static class GroupViewHolder extends AbstractExpandableItemViewHolder {
        TextView mName;

        GroupViewHolder(View v) {
            super(v);
            mName = v.findViewById(R.id.txt_title_plan);
        }
    }

    public static class ChildViewHolder extends AbstractExpandableItemViewHolder {
        View mContainer;
        TextView mName, mUnit;
        CheckBox mCheck;
        ImageView mDemo, mDetail;

        ChildViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mName = v.findViewById(R.id.txt_food_name);
            mUnit = v.findViewById(R.id.txt_food_type);
            mCheck = v.findViewById(R.id.cb_food);
            mDemo = v.findViewById(R.id.img_food);
            mDetail = v.findViewById(R.id.img_detail);
            // The reused food-item layout has a delete icon, which is hidden because this list
            // offers no delete.
            v.findViewById(R.id.img_delete).setVisibility(View.GONE);
        }
    }
}
