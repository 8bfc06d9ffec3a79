/*
 * Delivery fee reply: a type, a message and one DeliveryFeeData object under "data". Gson leaves
 * each of them null when its key is absent from the JSON.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryFeeResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private DeliveryFeeData data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public DeliveryFeeData getData() {
        return data;
    }
}
