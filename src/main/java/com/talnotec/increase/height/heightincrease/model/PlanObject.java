/*
 * Holds a named plan as an ordered list of actions, each with an action id and a time, and hands
 * out per-plan ids from a counter. addNewAction stamps the next counter value into the action's
 * mId before appending it. The counter is parceled with the list, so numbering continues after the
 * plan is passed between components.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlanObject implements Parcelable
{
    public List<ActionObject> mActionList;

    public String name;
    /**
     * Next value for ActionObject.mId. It starts at 0 and grows only through generateNewActionId.
     */
    private int mNextActionId;

    public PlanObject()
    {
        mActionList = new ArrayList<>();
        name = "";
        mNextActionId = 0;
    }

    /**
     * Reads the action list, the name and the counter in writeToParcel's order.
     */
    protected PlanObject(Parcel in) {
        mActionList = in.createTypedArrayList(ActionObject.CREATOR);
        name = in.readString();
        mNextActionId = in.readInt();
    }

    public static final Creator<PlanObject> CREATOR = new Creator<PlanObject>()
    {
        @Override
        public PlanObject createFromParcel(Parcel in)
        {
            return new PlanObject(in);
        }

        @Override
        public PlanObject[] newArray(int size)
        {
            return new PlanObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mActionList);
        dest.writeString(name);
        dest.writeInt(mNextActionId);
    }

    /**
     * One entry in a plan. actionId and time come from the constructor, mId is assigned by the
     * owning plan, and the isSelected flag is parceled along with them as a byte.
     */
    public static class ActionObject implements Parcelable
    {
        public int actionId;
        public int time;
        public boolean isSelected = false;
        public int mId;

        public ActionObject()
        {

        }

        public ActionObject(int actionId, int time)
        {
            this.actionId = actionId;
            this.time = time;
        }

        protected ActionObject(Parcel in) {
            actionId = in.readInt();
            time = in.readInt();
            mId = in.readInt();
            isSelected = in.readByte() != 0;
        }

        public static final Creator<ActionObject> CREATOR = new Creator<ActionObject>() {
            @Override
            public ActionObject createFromParcel(Parcel in) {
                return new ActionObject(in);
            }

            @Override
            public ActionObject[] newArray(int size) {
                return new ActionObject[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(actionId);
            dest.writeInt(time);
            dest.writeInt(mId);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }
    }

    /**
     * Returns the current counter and then increments it, so successive calls give 0, 1, 2 and so
     * on.
     */
    public int generateNewActionId()
    {
        return mNextActionId++;
    }

    public void addNewAction(ActionObject actionObject)
    {
        actionObject.mId = generateNewActionId();
        mActionList.add(actionObject);
    }

    public List<ActionObject> getActionList() {
        return mActionList;
    }

    /**
     * Replaces the list wholesale without renumbering its entries or changing the counter.
     */
    public void setActionList(List<ActionObject> mActionList) {
        this.mActionList = mActionList;
    }

}
