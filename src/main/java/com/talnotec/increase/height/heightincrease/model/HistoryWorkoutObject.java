/*
 * Records one finished workout: plan and day numbers, start and end times, calories, plan name and
 * per-exercise timings. It is parcelable, can be stored as JSON by Workout, and derives two
 * durations. getWorkoutTime sums each exercise's span less its pause, and getTotalTime divides end
 * minus start by 1000.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryWorkoutObject implements Parcelable
{
    public int type;
    public int plan;
    public long start;
    public long end;

    public int calories;
    public int day;
    public String namePlan;
    public List<Exercise> exercises;


    /**
     * Defaults type to 1 and every number to 0, with an empty exercise list. namePlan stays null.
     */
    public HistoryWorkoutObject()
    {
        type = 1;
        plan = 0;
        start = 0;
        end = 0;
        calories = 0;
        exercises = new ArrayList<>();
        day = 0;
    }

    protected HistoryWorkoutObject(Parcel in)
    {
        type = in.readInt();
        plan = in.readInt();
        start = in.readLong();
        end = in.readLong();
        calories = in.readInt();
        day = in.readInt();
        namePlan = in.readString();
        exercises = in.createTypedArrayList(Exercise.CREATOR);
    }

    public static final Creator<HistoryWorkoutObject> CREATOR = new Creator<HistoryWorkoutObject>()
    {
        @Override
        public HistoryWorkoutObject createFromParcel(Parcel in) {
            return new HistoryWorkoutObject(in);
        }

        @Override
        public HistoryWorkoutObject[] newArray(int size) {
            return new HistoryWorkoutObject[size];
        }
    };

    /**
     * Subtracts a pause only when it is shorter than the exercise's span. For example, start 1000,
     * end 61000 and pause 10000 add 50000, while a pause of 70000 leaves the full 60000. An empty
     * list gives 0.
     */
    public long getWorkoutTime()
    {
        long time = 0;
        for (int i=0;i<exercises.size();i++)
        {
            Exercise exercise = exercises.get(i);
            if (exercise.pause < exercise.end - exercise.start)
            {
                time += exercise.end - exercise.start - exercise.pause;
            }
            else
            {
                time += exercise.end  - exercise.start;
            }
        }
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type);
        dest.writeInt(plan);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(calories);
        dest.writeInt(day);
        dest.writeString(namePlan);
        dest.writeTypedList(exercises);
    }

    /**
     * Integer division truncates, so start 0 and end 90500 give 90.
     */
    public int getTotalTime()
    {
        return (int) ((end - start)/1000);
    }
}
