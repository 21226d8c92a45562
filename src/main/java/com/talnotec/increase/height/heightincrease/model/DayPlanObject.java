/*
 * Describes one day of a plan as a name plus a list of workouts, and estimates the day's calories
 * from those workouts. It is parcelable so it can travel between screens.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DayPlanObject implements Parcelable
{
    public List<WorkoutObject> workoutObjectList;
    public String nameDay;

    public DayPlanObject()
    {
        workoutObjectList = new ArrayList<>();
        nameDay = "";
    }

    /**
     * Reads nameDay first and then the typed list, matching the order writeToParcel uses.
     */
    private DayPlanObject(Parcel in)
    {
        nameDay = in.readString();
        workoutObjectList = in.createTypedArrayList(WorkoutObject.CREATOR);
    }

    public static final Creator<DayPlanObject> CREATOR = new Creator<DayPlanObject>()
    {
        @Override
        public DayPlanObject createFromParcel(Parcel in) {
            return new DayPlanObject(in);
        }

        @Override
        public DayPlanObject[] newArray(int size) {
            return new DayPlanObject[size];
        }
    };

    /**
     * Multiplies cal by exerciseTime for each workout in int arithmetic, sums the results, then
     * divides by 1000. For example, 50×30 plus 20×60 gives 2700, returned as 2.7. An empty list
     * gives 0.
     */
    public float toCalories()
    {
        float calories = 0;
        for (WorkoutObject object:workoutObjectList)
        {
            calories += object.exerciseObject.cal * object.exerciseTime;
        }

        return calories/1000;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(nameDay);
        dest.writeTypedList(workoutObjectList);
    }
}
