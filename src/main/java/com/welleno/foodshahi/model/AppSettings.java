/*
 * Top-level settings reply: a message plus one AppSettingsData object under "data", each null when
 * the key is absent.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettings {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private AppSettingsData data;

    public String getMessage() {
        return message;
    }

    public AppSettingsData getData() {
        return data;
    }
}
