/*
 * Reports the outcome of placing an order through two text fields, type and message, each left
 * null when the reply omits it.
 */
package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
