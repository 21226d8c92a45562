/*
 * Wraps a workout history entry as flat fields plus a JSON copy in info, using Gson to encode and
 * decode it.
 */
package com.talnotec.increase.height.heightincrease.model;

import com.google.gson.Gson;

public class Workout {

    public int calories;

    public String date;

    public String info;

    public int duration;

    HistoryWorkoutObject historyWorkoutObject;

    public Workout()
    {

    }

    /**
     * Duration is end minus start divided by 1000 and truncated. date is start written as a
     * decimal string.
     */
    public Workout(HistoryWorkoutObject historyWorkoutObject)
    {
        this.historyWorkoutObject = historyWorkoutObject;
        this.calories = historyWorkoutObject.calories;
        info = new Gson().toJson(historyWorkoutObject);
        this.duration = (int)((historyWorkoutObject.end - historyWorkoutObject.start)/1000);
        this.date = String.valueOf(historyWorkoutObject.start);
    }

    /**
     * Decodes info afresh on every call, so it returns a new object rather than the one passed in.
     */
    public HistoryWorkoutObject getHistoryWorkoutObject()
    {
        return new Gson().fromJson(info, HistoryWorkoutObject.class);
    }

}
