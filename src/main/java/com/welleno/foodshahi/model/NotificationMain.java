/*
 * Notification list reply: a message plus NotificationSingleData entries under "data", each null
 * when the key is missing.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationMain {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<NotificationSingleData> data;

    public String getMessage() {
        return message;
    }

    public List<NotificationSingleData> getData() {
        return data;
    }
}
