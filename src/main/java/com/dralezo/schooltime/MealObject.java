package com.dralezo.schooltime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the four meal ranges, each "start to end" or "" when that meal is off.
 */
public class MealObject {
    @SerializedName("breakfast")
    @Expose
    private String breakfast;
    @SerializedName("lunch")
    @Expose
    private String lunch;
    @SerializedName("snacks")
    @Expose
    private String snacks;
    @SerializedName("dinner")
    @Expose
    private String dinner;

    public String getBreakfast() {
        return breakfast;
    }

    public String getLunch() {
        return lunch;
    }

    public String getSnacks() {
        return snacks;
    }

    public String getDinner() {
        return dinner;
    }

}
