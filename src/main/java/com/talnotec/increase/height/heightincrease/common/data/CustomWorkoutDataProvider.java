package com.talnotec.increase.height.heightincrease.common.data;

import com.talnotec.increase.height.heightincrease.model.PlanObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of a custom workout, each a PlanObject whose actions are the day's exercises. Groups are
 * days and children their actions, as CustomWorkoutAdapter shows them.
 */
public class CustomWorkoutDataProvider {
    private List<PlanObject> mData = new ArrayList<>();

    /**
     * Replaces the days with the given number of empty ones.
     */
    public void generateDefaultPlan(int days) {
        mData = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            PlanObject day = new PlanObject();
            day.name = "第" + (i + 1) + "天";
            mData.add(day);
        }
    }

    public void setData(List<PlanObject> days) {
        mData = days;
    }

    /**
     * The days in the form that JsonHelper.parsePlanObjects reads:
     * [{name, exercises: [{actionId, time}]}].
     */
    public String convertPlanToJsonString() {
        JSONArray days = new JSONArray();
        try {
            for (PlanObject day : mData) {
                JSONArray exercises = new JSONArray();
                for (PlanObject.ActionObject action : day.mActionList) {
                    exercises.put(new JSONObject().put("actionId", action.actionId).put("time", action.time));
                }
                days.put(new JSONObject().put("name", day.name).put("exercises", exercises));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return days.toString();
    }

    public int getGroupCount() {
        return mData.size();
    }

    public int getChildCount(int groupPosition) {
        return mData.get(groupPosition).mActionList.size();
    }

    public PlanObject.ActionObject getChildItem(int groupPosition, int childPosition) {
        return mData.get(groupPosition).mActionList.get(childPosition);
    }

    /**
     * Adds an exercise at the end of a day, with an id new to that day.
     */
    public void addChildItem(int groupPosition, int actionId, int time) {
        mData.get(groupPosition).addNewAction(new PlanObject.ActionObject(actionId, time));
    }

    /**
     * Moves an exercise within a day or to another one. One that changes day takes an id new to
     * its new day, so ids stay unique within each day.
     */
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        PlanObject from = mData.get(fromGroupPosition);
        PlanObject to = mData.get(toGroupPosition);
        PlanObject.ActionObject item = from.mActionList.remove(fromChildPosition);
        if (from != to) {
            item.mId = to.generateNewActionId();
        }
        to.mActionList.add(toChildPosition, item);
    }

    public void removeChildItem(int groupPosition, int childPosition) {
        mData.get(groupPosition).mActionList.remove(childPosition);
    }
}
