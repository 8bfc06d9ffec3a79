/*
 * Maps a restaurant-details reply for Gson, keeping only its "data" object as ResDetailsData.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResDetailsResponse {

    @SerializedName("data")
    @Expose
    private ResDetailsData data;

    /**
     * Null when the reply has no "data" key, since Gson then leaves the field unset.
     */
    public ResDetailsData getData() {
        return data;
    }
}
