/*
 * Holds a category's numeric settings and its name, image and plan strings, and lets Android pass
 * it between components as a Parcelable. writeToParcel writes five ints and then three strings,
 * and the Parcel constructor reads them back in that same order.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryObject implements Parcelable
{
    public String time;

    public int type;
    public int id;
    public int level;
    public int total;
    public int lock;
    public String name;
    public String image;
    public String plan;


    public CategoryObject()
    {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping any two reads
     * would shift every later value.
     */
    protected CategoryObject(Parcel in) {

        type = in.readInt();
        id = in.readInt();
        level = in.readInt();
        total = in.readInt();
        lock = in.readInt();
        name = in.readString();
        image = in.readString();
        plan = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<CategoryObject> CREATOR = new Creator<CategoryObject>() {
        @Override
        public CategoryObject createFromParcel(Parcel in) {
            return new CategoryObject(in);
        }

        @Override
        public CategoryObject[] newArray(int size) {
            return new CategoryObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(total);
        dest.writeInt(lock);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(plan);
    }
}
