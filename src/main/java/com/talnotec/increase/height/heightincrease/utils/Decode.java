package com.talnotec.increase.height.heightincrease.utils;

/**
 * Stand-in for the decoder that the data assets were read through. It decodes nothing and hands
 * the text back as given: the assets this project ships are its own plain data.
 */
public class Decode {

    public Decode(String key, String iv) {
    }

    public String decrypt(String text) {
        return text;
    }
}
