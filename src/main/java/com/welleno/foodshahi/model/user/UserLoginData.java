/*
 * Gson fills this object from the "data" object of a log-in reply. Each @SerializedName ties a
 * snake_case JSON key to a field. With no setters, the values stay as parsed. A key that is
 * missing from the JSON leaves its field null, the two Integer fields included.
 */
package com.welleno.foodshahi.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data object of UserLoginResponse. totalInvite and earnedCoin are numbers (the landing screen
 * compares earnedCoin.toInt() with 100); the "is_deliveryman" and "fs_member" flags are text.
 */
public class UserLoginData {

    /**
     * Kept as text, so the id is never parsed as a number here and no numeric range applies to it.
     */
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
    @SerializedName("foodshahi_id")
    @Expose
    private String foodshahiId;
    @SerializedName("member_cat_id")
    @Expose
    private String memberCatId;
    @SerializedName("fs_member")
    @Expose
    private String fsMember;
    @SerializedName("invitation_code")
    @Expose
    private String invitationCode;
    /**
     * Gson does not turn this into a boolean, so a reader decides its truth by comparing the text
     * it holds.
     */
    @SerializedName("is_deliveryman")
    @Expose
    private String isDeliveryman;
    @SerializedName("user_type")
    @Expose
    private String userType;
    /**
     * Integer rather than int, so a missing or JSON-null total_invite stays null instead of
     * becoming 0.
     */
    @SerializedName("total_invite")
    @Expose
    private Integer totalInvite;
    @SerializedName("earned_coin")
    @Expose
    private Integer earnedCoin;
    @SerializedName("home_address")
    @Expose
    private String homeAddress;
    @SerializedName("home_city")
    @Expose
    private String homeCity;
    @SerializedName("home_country")
    @Expose
    private String homeCountry;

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

    public String getFoodshahiId() {
        return foodshahiId;
    }

    public String getMemberCatId() {
        return memberCatId;
    }

    public String getFsMember() {
        return fsMember;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getIsDeliveryman() {
        return isDeliveryman;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Returns null when the reply lacks total_invite; unboxing it straight to int would then throw
     * NullPointerException.
     */
    public Integer getTotalInvite() {
        return totalInvite;
    }

    /**
     * Returns null when the reply lacks earned_coin, so a caller that turns it into an int must
     * check for null first.
     */
    public Integer getEarnedCoin() {
        return earnedCoin;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public String getHomeCountry() {
        return homeCountry;
    }
}
