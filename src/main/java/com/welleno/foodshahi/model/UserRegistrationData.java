/*
 * Holds the user record sent back after registration: tokens, identity and contact fields as text,
 * plus two invitation counters as boxed numbers. Gson fills each private field by reflection from
 * its snake_case key, and the getters only read, so the object does not change once parsed.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * totalInvite and earnedCoin are numbers; the app stores them with String.valueOf, so null becomes
 * "null".
 */
public class UserRegistrationData {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("authorization_token")
    @Expose
    private String authorization_token;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("invitation_code")
    @Expose
    private String invitationCode;
    /**
     * Integer, not int, so a missing or null key stays null instead of 0, and unboxing it into an
     * int throws NullPointerException. A fractional JSON number such as 2.5 makes Gson fail on the
     * whole reply.
     */
    @SerializedName("total_invite")
    @Expose
    private Integer totalInvite;
    @SerializedName("earned_coin")
    @Expose
    private Integer earnedCoin;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorization_token() {
        return authorization_token;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getImage() {
        return image;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public Integer getTotalInvite() {
        return totalInvite;
    }

    public Integer getEarnedCoin() {
        return earnedCoin;
    }
}
