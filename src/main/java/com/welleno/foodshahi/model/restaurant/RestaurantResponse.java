/*
 * Wraps a restaurant list together with the reply's message; getData returns the list Gson built,
 * or null when the data key is missing.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RestaurantResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<RestaurantData> data;

    public String getMessage() {
        return message;
    }

    public List<RestaurantData> getData() {
        return data;
    }
}
