/*
 * Records a dated nutrition entry whose plan field is a comma-separated list of food ids, and is
 * parcelable for passing between components. getNumberFoods counts the entries, and toListIds
 * parses them into integers.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NutritionHistoryObject implements Parcelable
{
    public int id;
    public int date;
    public int status;
    public String plan;
    public NutritionHistoryObject()
    {

    }

    /**
     * Starts an entry for the given date with status 0 and an empty plan, so getNumberFoods
     * returns 0 and toListIds returns an empty list.
     */
    public NutritionHistoryObject(int date) {
        this.date = date;
        status = 0;
        plan = "";
    }

    protected NutritionHistoryObject(Parcel in) {
        id = in.readInt();
        date = in.readInt();
        status = in.readInt();
        plan = in.readString();
    }

    public static final Creator<NutritionHistoryObject> CREATOR = new Creator<NutritionHistoryObject>() {
        @Override
        public NutritionHistoryObject createFromParcel(Parcel in) {
            return new NutritionHistoryObject(in);
        }

        @Override
        public NutritionHistoryObject[] newArray(int size) {
            return new NutritionHistoryObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(date);
        parcel.writeInt(status);
        parcel.writeString(plan);
    }

    /**
     * Counts the comma-separated pieces after ruling out a blank plan. For example, "3,7,12" gives
     * 3. split drops trailing empty pieces, so "3,7," gives 2.
     */
    public int getNumberFoods()
    {
        if (plan.trim().isEmpty())
        {
            return 0;
        }
        else
        {
            try
            {
                return plan.split(",").length;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return 0;
            }

        }
    }

    /**
     * Parses each piece with Integer.parseInt. At the first piece that is not an integer,
     * including the empty plan, it stops and returns the ids gathered so far. For example, "3,x,5"
     * gives [3].
     */
    public List<Integer> toListIds()
    {
        List<Integer> ids = new ArrayList<>();

        try
        {
            String []splits = plan.split(",");
            for (String str: splits)
            {
                ids.add(Integer.parseInt(str));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

       return ids;
    }
}
