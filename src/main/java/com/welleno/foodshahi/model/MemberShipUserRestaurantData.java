/*
 * A restaurant as listed for a member user; only its name is read from the JSON.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberShipUserRestaurantData {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
