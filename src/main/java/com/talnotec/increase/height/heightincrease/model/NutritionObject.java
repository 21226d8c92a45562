/*
 * Describes a food item with an id, meal type, nutrient category, healthy-or-warning kind, name
 * and description, plus a selection flag. All of these are parcelable so lists can be passed
 * between screens.
 */
package com.talnotec.increase.height.heightincrease.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NutritionObject implements Parcelable
{
    public int id;
    // 0: breakfast, 1: snack, 2: lunch, 3: dinner
    public int type;

    // 1: sodium, 2: calories, 3: Saturated fat, 4: Carbohydrates

    public int type2;

    // 0: healthy, 1: warning
    public int kind;


    public String name;
    public String descriptions;

    private boolean isSelected;



    /**
     * The no-arg form marks the item as a warning (kind 1) with id 0, while the (id, type) form
     * marks it healthy (kind 0). Both leave type2 at 0.
     */
    public NutritionObject()
    {
        this.id = 0;
        this.name = "";
        this.descriptions = "";
        kind = 1;

    }

    public NutritionObject(int id, int type)
    {
        this.name = "";
        this.descriptions = "";
        this.id = id;
        this.type = type;
        this.kind = 0;
    }

    /**
     * Reads four ints, two strings, then one byte that is turned back into isSelected, the same
     * order writeToParcel uses.
     */
    protected NutritionObject(Parcel in)
    {
        id = in.readInt();
        type = in.readInt();
        type2 = in.readInt();
        kind = in.readInt();
        name = in.readString();
        descriptions = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<NutritionObject> CREATOR = new Creator<NutritionObject>()
    {
        @Override
        public NutritionObject createFromParcel(Parcel in)
        {
            return new NutritionObject(in);
        }

        @Override
        public NutritionObject[] newArray(int size)
        {
            return new NutritionObject[size];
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
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(type2);
        dest.writeInt(kind);
        dest.writeString(name);
        dest.writeString(descriptions);
        // isSelected travels as a single byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
