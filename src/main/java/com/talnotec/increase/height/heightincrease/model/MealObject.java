/*
 * Holds a meal's name and its list of recipe strings, and makes them parcelable so DietObject can
 * carry a day's meals as a typed list.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MealObject implements Parcelable
{
    public List<String> recipes;
    public String name;


    public MealObject()
    {
        recipes = new ArrayList<>();
        name = "";
    }

    /**
     * Reads name and then the recipe list, the order writeToParcel writes them. The default
     * constructor instead starts both empty.
     */
    protected MealObject(Parcel in)
    {
        name = in.readString();
        recipes = in.createStringArrayList();
    }

    public static final Creator<MealObject> CREATOR = new Creator<MealObject>()
    {
        @Override
        public MealObject createFromParcel(Parcel in)
        {
            return new MealObject(in);
        }

        @Override
        public MealObject[] newArray(int size)
        {
            return new MealObject[size];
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
        dest.writeString(name);
        dest.writeStringList(recipes);
    }
}
