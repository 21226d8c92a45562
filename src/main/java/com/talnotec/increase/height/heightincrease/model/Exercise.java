/*
 * Records one exercise session as start, end and pause long values, and is parcelable so it can be
 * carried inside a workout history list.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable
{
    public long start;
    public long end;
    public long pause;

    public Exercise()
    {
    }

    public Exercise(long start, long end, long pause)
    {
        this.pause = pause;
        this.start = start;
        this.end = end;
    }

    /**
     * Fields go through the parcel as pause, start, end, which differs from the constructor's
     * start, end, pause argument order. Reads and writes must keep that same sequence.
     */
    protected Exercise(Parcel in)
    {
        pause = in.readLong();
        start = in.readLong();
        end = in.readLong();
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(pause);
        parcel.writeLong(start);
        parcel.writeLong(end);
    }
}
