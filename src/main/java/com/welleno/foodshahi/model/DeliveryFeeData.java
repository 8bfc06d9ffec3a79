/*
 * Wraps the single "delivery_fee" value that Gson reads from a JSON object. As a boxed Integer it
 * is null when the key is absent, so unbox it only after a null check.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryFeeData {

    @SerializedName("delivery_fee")
    @Expose
    private Integer deliveryFee;

    public Integer getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(Integer deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

}
