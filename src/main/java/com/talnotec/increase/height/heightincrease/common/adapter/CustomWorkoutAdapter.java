/*
 * Binds a two-level list of days and their exercises to an expandable, draggable RecyclerView.
 * Counts, items, moves and removals go through the data provider, while the exercise list supplies
 * each row's name, unit and animation. Children can be dragged only by their handle and dropped in
 * any group; groups neither move nor toggle on touch. flagEdit set to true hides the add, drag and
 * delete controls and ignores row taps. Clicks from every button land in one onClick, which maps
 * the tapped view back to a group and child position before acting.
 */
package com.talnotec.increase.height.heightincrease.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.talnotec.increase.height.heightincrease.common.data.CustomWorkoutDataProvider;
import com.talnotec.increase.height.heightincrease.common.utils.DrawableUtils;
import com.talnotec.increase.height.heightincrease.common.utils.ViewUtils;
import com.talnotec.increase.height.heightincrease.model.ExerciseObject;
import com.talnotec.increase.height.heightincrease.model.PlanObject;
import com.obroro.heightincrease.R;

import java.util.List;

public class CustomWorkoutAdapter
        extends AbstractExpandableItemAdapter<CustomWorkoutAdapter.MyGroupViewHolder, CustomWorkoutAdapter.MyChildViewHolder>
        implements ExpandableDraggableItemAdapter<CustomWorkoutAdapter.MyGroupViewHolder, CustomWorkoutAdapter.MyChildViewHolder>, View.OnClickListener {

    private CustomWorkoutDataProvider mProvider;
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    private EventListener mEventListener;
    private Context mContext;
    private List<ExerciseObject> mAllExercise;
    private boolean flagEdit;

    public CustomWorkoutAdapter(Context context, CustomWorkoutDataProvider provider, RecyclerViewExpandableItemManager expMgr, List<ExerciseObject> exerciseList, boolean isEdit) {
        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        setHasStableIds(true);

        mProvider = provider;
        mExpandableItemManager = expMgr;
        mContext = context;
        mAllExercise = exerciseList;
        flagEdit = isEdit;

    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Rebinds every row because the flag controls visibility in both bind methods.
     */
    public void setFlagEdit(boolean flagEdit) {
        this.flagEdit = flagEdit;
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Touches never expand or collapse a group.
        return false;
    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return a stable value.
        return groupPosition + 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's own id rather than its position, so a row keeps its id when dragged
        // elsewhere.
        return mProvider.getChildItem(groupPosition, childPosition).mId;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_workout_day_item, parent, false);
        MyGroupViewHolder vh = new MyGroupViewHolder(v);
        // One adapter-wide listener serves all buttons; onClick tells them apart by view id.
        vh.mAdd.setOnClickListener(this);
        return vh;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_workout_item_layout, parent, false);
        MyChildViewHolder vh = new MyChildViewHolder(v);
        vh.mDetail.setOnClickListener(this);
        vh.mDelete.setOnClickListener(this);
        vh.containerView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // Days are shown one-based: group 0 reads as day 1.
        holder.mDayName.setText(String.format(mContext.getString(R.string.txt_day_num), groupPosition + 1) + "天");

        if (!flagEdit) {
            holder.mAdd.setVisibility(View.VISIBLE);
        } else {
            holder.mAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final PlanObject.ActionObject child = mProvider.getChildItem(groupPosition, childPosition);

        // actionId is used as an index into the exercise list, so that list's order must match the
        // ids.
        ExerciseObject action = mAllExercise.get(child.actionId);
        holder.mExerciseName.setText(action.name);
        // Time and unit run together: time 20 with unit "s" shows "Reps: 20s".
        holder.mReps.setText("Reps: " + child.time + action.unit);
        Resources resources = mContext.getResources();
        // The animation is a raw resource named g followed by the exercise's video value, looked
        // up by name at bind time.
        Glide.with(holder.itemView)
                .load(resources.getIdentifier("g" + action.video, "raw", mContext.getPackageName()))
                .into(holder.mDemoExercise);

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // The background changes only when the library marks the drag state updated; otherwise the
        // current one is kept.
        if ((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;

            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.containerView.getBackground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0 && (dragState & Draggable.STATE_FLAG_IS_IN_RANGE) != 0) {
                // A row dragged while in range gets the dragging background; every other row gets
                // the normal list one.
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_list;
            }

            holder.containerView.setBackgroundResource(bgResId);
        }

        if (!flagEdit) {
            holder.mDragHandle.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDragHandle.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCheckGroupCanStartDrag(MyGroupViewHolder holder, int groupPosition, int x, int y) {
        // Day rows can never be dragged.
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(MyChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // x, y --- relative from the itemView's top-left
        final View containerView = holder.containerView;
        final View dragHandleView = holder.mDragHandle;

        // x and y are relative to the item view, so the container's left and top plus its rounded
        // translation are subtracted to get container coordinates: a translation of 2.6 gives
        // (int) 3.1 = 3.
        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetY = containerView.getTop() + (int) (containerView.getTranslationY() + 0.5f);

        // A drag starts only when the touch falls on the drag handle.
        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(MyGroupViewHolder holder, int groupPosition) {
        return null;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(MyChildViewHolder holder, int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {

    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // Called by the library as a dragged child moves; the provider reorders its data to match.
        mProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    @Override
    public void onGroupDragStarted(int position) {

    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
        // Rebinds all rows so the drag-state backgrounds chosen in onBindChildViewHolder are
        // recalculated.
        notifyDataSetChanged();
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {

    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
        // Rebinds all rows again so they are redrawn with the finished drag state.
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // Group drops are refused, while any child may drop at any position in any group.
        return false;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {

        // Resolves the tapped view to its row, since every row shares this one listener.
        RecyclerView rv = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        RecyclerView.ViewHolder vh = rv.findContainingViewHolder(v);
        int position = vh.getAdapterPosition();
        // A row being removed or relaid has no position, and the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The adapter position is unwrapped through any wrapping adapters to this adapter's flat
        // position, which the manager turns into a packed group and child pair.
        long expandablePosition = mExpandableItemManager.getExpandablePosition(WrapperAdapterUtils.unwrapPosition(rv.getAdapter(), CustomWorkoutAdapter.this, position));
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        int id = v.getId();
        if (id == com.qmuiteam.qmui.R.id.container) {
            // Row taps are passed on only when flagEdit is false.
            if (!flagEdit) {
                if (mEventListener != null) {
                    mEventListener.onUpdateChildItem(groupPosition, childPosition);
                }
            }
        } else if (id == R.id.img_add) {
            // The add button sits on day rows, so only the group position is used.
            if (mEventListener != null) {
                mEventListener.onAddExerciseInDay(groupPosition);
            }

        } else if (id == R.id.img_detail) {
            if (mEventListener != null) {
                // Passes the exercise id, not the row position.
                PlanObject.ActionObject child = mProvider.getChildItem(groupPosition, childPosition);
                mEventListener.onExerciseDetail(child.actionId);
            }
        } else if (id == R.id.img_delete) {
            // Delete item
            mProvider.removeChildItem(groupPosition, childPosition);
            // Data is removed first so the manager's removal notice matches the provider's new
            // contents.
            mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
        }
    }

    /**
     * day and ex are zero-based group and child positions; onExerciseDetail's ex is an exercise id
     * instead.
     */
    public interface EventListener {
        void onUpdateChildItem(int day, int ex);

        void onAddExerciseInDay(int day);

        void onExerciseDetail(int ex);
    }

    /**
     * Holds the expand state flags the expandable library sets on each holder, and finds the
     * container view both row types share.
     */
    public abstract static class MyBaseViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
        View containerView;
        private int mExpandStateFlags;

        MyBaseViewHolder(View v) {
            super(v);
            containerView = v.findViewById(com.qmuiteam.qmui.R.id.container);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }

    }

    public static class MyChildViewHolder extends MyBaseViewHolder {
        ImageView mDemoExercise;
        TextView mExerciseName;
        TextView mReps;
        ImageView mDelete;
        ImageView mDetail;
        View mDragHandle;

        public MyChildViewHolder(View v) {
            super(v);
            mExerciseName = v.findViewById(R.id.txt_my_workout_name);
            mReps = v.findViewById(R.id.txt_exercise_time);
            mDemoExercise = v.findViewById(R.id.img_exercise);
            mDelete = v.findViewById(R.id.img_delete);
            mDetail = v.findViewById(R.id.img_detail);
            mDragHandle = v.findViewById(R.id.drag_handle);
        }

        @Override
        public ExpandableItemState getExpandState() {
            return null;
        }
    }

    public static class MyGroupViewHolder extends MyBaseViewHolder {
        TextView mDayName;
        ImageView mAdd;

        public MyGroupViewHolder(View v) {
            super(v);
            mDayName = v.findViewById(R.id.txt_day);
            mAdd = v.findViewById(R.id.img_add);
        }

        @Override
        public ExpandableItemState getExpandState() {
            return null;
        }
    }

    /**
     * Gives the library's drag state constants a short name for the flag checks in
     * onBindChildViewHolder.
     */
    private interface Draggable extends DraggableItemConstants {
    }
}
