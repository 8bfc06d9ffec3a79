/*
 * Wraps the detail of one order; data holds the OrderDetailData object, or null when absent.
 */
package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse {

    @SerializedName("data")
    @Expose
    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }
}
