/*
 * Pairs an exercise with how long it is done, for a day plan's workout list and its calorie
 * estimate. It is parcelable, with the exercise nested inside.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutObject implements Parcelable
{
    public int exerciseTime;
    public ExerciseObject exerciseObject;

    public WorkoutObject()
    {

    }

    public WorkoutObject(int exerciseTime, ExerciseObject exerciseObject)
    {
        this.exerciseTime = exerciseTime;
        this.exerciseObject = exerciseObject;
    }

    /**
     * Reads exerciseTime and then the nested ExerciseObject, using that class's loader so the
     * class name stored in the parcel can be resolved.
     */
    private WorkoutObject(Parcel in)
    {

        exerciseTime = in.readInt();
        exerciseObject = in.readParcelable(ExerciseObject.class.getClassLoader());
    }

    public static final Creator<WorkoutObject> CREATOR = new Creator<WorkoutObject>()
    {
        @Override
        public WorkoutObject createFromParcel(Parcel in) {
            return new WorkoutObject(in);
        }

        @Override
        public WorkoutObject[] newArray(int size) {
            return new WorkoutObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(exerciseTime);
        // writeParcelable also writes the class name, which readParcelable uses to pick the
        // creator.
        dest.writeParcelable(exerciseObject, flags);
    }
}
