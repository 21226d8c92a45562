/*
 * Groups the meals for one named day and makes the group parcelable. The no-arg constructor starts
 * with an empty list and an empty day, so callers can add meals at once.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DietObject implements Parcelable
{
    public List<MealObject> meals;
    public String day;

    public DietObject()
    {
        meals = new ArrayList<>();
        day = "";
    }

    /**
     * Reads day before the meal list, the same order writeToParcel uses, and rebuilds each meal
     * through MealObject.CREATOR.
     */
    protected DietObject(Parcel in)
    {
        day = in.readString();
        meals = in.createTypedArrayList(MealObject.CREATOR);
    }

    public static final Creator<DietObject> CREATOR = new Creator<DietObject>()
    {
        @Override
        public DietObject createFromParcel(Parcel in)
        {
            return new DietObject(in);
        }

        @Override
        public DietObject[] newArray(int size)
        {
            return new DietObject[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(day);
        dest.writeTypedList(meals);
    }
}
