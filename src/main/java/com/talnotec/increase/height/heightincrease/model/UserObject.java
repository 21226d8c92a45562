/*
 * Holds a dated height and weight, and converts the weight by 2.20462, so 70 gives about 154.3.
 */
package com.talnotec.increase.height.heightincrease.model;

public class UserObject
{
    public int date;
    public float height;
    public float weight;

    public float getLbs()
    {
        return weight*2.20462f;
    }

}
