/*
 * Plain data holder for a reminder's id, time string and two int settings.
 */
package com.talnotec.increase.height.heightincrease.model;

public class ReminderItem {
    public int id;
    public String time;
    public int repeat;
    public int active;
}
