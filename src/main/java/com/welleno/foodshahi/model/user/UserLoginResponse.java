/*
 * Gson reads a whole log-in reply into this object: a type and message, the user's fields as a
 * nested UserLoginData, and a list of order ids.
 */
package com.welleno.foodshahi.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * notReviewedOrders holds the ids of the user's orders that still await a review.
 */
public class UserLoginResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private UserLoginData data;
    @SerializedName("not_reviewed_orders")
    @Expose
    private List<String> notReviewedOrders;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply carries no "data" object, as it may on a refused log-in.
     */
    public UserLoginData getData() {
        return data;
    }

    /**
     * Null, not an empty list, when the reply has no not_reviewed_orders key.
     */
    public List<String> getNotReviewedOrders() {
        return notReviewedOrders;
    }
}
