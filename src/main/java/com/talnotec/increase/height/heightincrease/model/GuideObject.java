/*
 * Plain holder for a guide entry's image, title and description strings, with the list starting
 * empty.
 */
package com.talnotec.increase.height.heightincrease.model;

import java.util.ArrayList;
import java.util.List;

public class GuideObject
{
    public String image;
    public String title;
    public List<String> descriptions;

    public GuideObject()
    {
        descriptions = new ArrayList<>();
    }
}
