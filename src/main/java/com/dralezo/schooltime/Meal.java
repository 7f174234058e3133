/*
 * Gson model for a meal-settings payload. The JSON keys "meal_notif" and "meals" map onto a boxed
 * Boolean and a MealObject, so a key missing from the JSON leaves its field null.
 */
package com.dralezo.schooltime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meal {
    @SerializedName("meal_notif")
    @Expose
    private Boolean mealNotif;
    @SerializedName("meals")
    @Expose
    private MealObject meals;

    public Boolean getMealNotif() {
        return mealNotif;
    }

    public void setMealNotif(Boolean mealNotif) {
        this.mealNotif = mealNotif;
    }

    public MealObject getMeals() {
        return meals;
    }

    public void setMeals(MealObject meals) {
        this.meals = meals;
    }

}
