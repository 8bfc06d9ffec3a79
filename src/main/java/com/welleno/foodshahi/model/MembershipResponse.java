/*
 * Membership reply: a type, a message and one MemberShipData object under "data". Gson leaves any
 * of them null when the key is absent.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private MemberShipData data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public MemberShipData getData() {
        return data;
    }
}
