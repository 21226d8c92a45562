/*
 * Describes one exercise: video, unit and name strings, a list of description lines, and three int
 * values. Its cal is multiplied by a workout's exerciseTime in DayPlanObject.toCalories, and it is
 * parcelable so it can be nested inside WorkoutObject.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExerciseObject implements Parcelable
{
    public String video;
    public String unit;
    public String name;
    public List<String> descriptions;
    public int time, cal, push;

    /**
     * Starts with an empty description list so lines can be appended without a null check.
     */
    public ExerciseObject()
    {
        descriptions = new ArrayList<>();
    }

    /**
     * The order is three strings, the string list, then time, cal and push, mirroring
     * writeToParcel.
     */
    protected ExerciseObject(Parcel in)
    {
        video = in.readString();
        unit = in.readString();
        name = in.readString();
        descriptions = in.createStringArrayList();
        time = in.readInt();
        cal = in.readInt();
        push = in.readInt();
    }

    public static final Creator<ExerciseObject> CREATOR = new Creator<ExerciseObject>() {
        @Override
        public ExerciseObject createFromParcel(Parcel in) {
            return new ExerciseObject(in);
        }

        @Override
        public ExerciseObject[] newArray(int size) {
            return new ExerciseObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(video);
        dest.writeString(unit);
        dest.writeString(name);
        dest.writeStringList(descriptions);
        dest.writeInt(time);
        dest.writeInt(cal);
        dest.writeInt(push);
    }
}
