/*
 * Wraps the service-area reply: a message text and a list of ServiceAreaData entries, each filled
 * by Gson from its own object in the "data" array.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceAreaResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<ServiceAreaData> data;

    public String getMessage() {
        return message;
    }

    public List<ServiceAreaData> getData() {
        return data;
    }
}
