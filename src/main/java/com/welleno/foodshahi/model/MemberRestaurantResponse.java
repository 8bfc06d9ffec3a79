/*
 * Member restaurant list reply: a type string plus MemberRestaurantData entries under "data", each
 * null when absent.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberRestaurantResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private List<MemberRestaurantData> data;

    public String getType() {
        return type;
    }

    public List<MemberRestaurantData> getData() {
        return data;
    }
}
