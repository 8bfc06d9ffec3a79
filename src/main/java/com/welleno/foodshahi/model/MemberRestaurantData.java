/*
 * One restaurant in the member list: its id from "restaurant_id" and its display name from "name".
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberRestaurantData {

    @SerializedName("restaurant_id")
    @Expose
    private String restaurantId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getName() {
        return name;
    }
}
