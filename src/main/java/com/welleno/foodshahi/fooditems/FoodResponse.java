/*
 * Top-level food item reply: a message and the items under "data", each left null when the key is
 * missing.
 */
package com.welleno.foodshahi.fooditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<FoodData> data;

    public String getMessage() {
        return message;
    }

    public List<FoodData> getData() {
        return data;
    }
}
