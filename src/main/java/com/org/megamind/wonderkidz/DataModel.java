/*
 * Carries a single string with a getter and setter and no checks, so a null or empty string is
 * stored and returned unchanged.
 */
package com.org.megamind.wonderkidz;

import java.io.Serializable;

/**
 * One string of a list row, or one image URL of the gallery; Serializable because the gallery
 * hands its list to the slide show in a Bundle.
 */
public class DataModel implements Serializable {

    private String mData;

    public String getmData() {
        return mData;
    }

    public void setmData(String mData) {
        this.mData = mData;
    }
}
