package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of sendCodeToEmail (the name is the app's; it is the whole reply, not its data part).
 */
public class SendCodeToEmailData {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private VerificationCodeData data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public VerificationCodeData getData() {
        return data;
    }
}
