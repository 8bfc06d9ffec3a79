/*
 * Wraps the registration reply: type and message describe the outcome, and data holds the
 * UserRegistrationData, or null when the key is missing.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private UserRegistrationData data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public UserRegistrationData getData() {
        return data;
    }
}
