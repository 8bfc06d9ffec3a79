/*
 * Carries the list of the user's not-completed orders, read by Gson from the reply's "data" array
 * into UserNotCompleteOrderData items.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserNotCompleteOrderResponse {

    @SerializedName("data")
    @Expose
    private List<UserNotCompleteOrderData> data;

    public List<UserNotCompleteOrderData> getData() {
        return data;
    }
}
