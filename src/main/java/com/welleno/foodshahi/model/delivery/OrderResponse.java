/*
 * Wraps a list of delivery orders together with the reply's message; data is null if the key is
 * missing and empty for an empty array.
 */
package com.welleno.foodshahi.model.delivery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<OrderData> data;

    public String getMessage() {
        return message;
    }

    public List<OrderData> getData() {
        return data;
    }
}
