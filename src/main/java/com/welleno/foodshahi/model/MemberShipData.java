/*
 * Holds one member's profile and membership terms as Gson reads them from JSON. These cover
 * contact details, a category name and id, a validity date, bill limits, percentages and a list of
 * restaurant entries. Every scalar is kept as the string the server sent, so bill limits and
 * percentages need parsing before any arithmetic. A missing key leaves its field null.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberShipData {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Starts null, so a response without "restaurants" gives a null list rather than an empty one.
     * getRestaurants returns this list itself, not a copy, and setRestaurants stores the caller's
     * list as given.
     */
    @SerializedName("restaurants")
    @Expose
    private List<MemberShipUserRestaurantData> restaurants = null;
    @SerializedName("res_percentage")
    @Expose
    private String resPercentage;
    /**
     * The JSON key is spelled "online_parcentage", and the annotation must keep that exact
     * spelling for Gson to fill this field. The Java name can change freely.
     */
    @SerializedName("online_parcentage")
    @Expose
    private String onlineParcentage;
    /**
     * minimumBill and maximumBill are separate strings, and nothing here checks that the minimum
     * is below the maximum.
     */
    @SerializedName("minimum_bill")
    @Expose
    private String minimumBill;
    @SerializedName("maximum_bill")
    @Expose
    private String maximumBill;
    @SerializedName("home_address")
    @Expose
    private String homeAddress;
    @SerializedName("home_city")
    @Expose
    private String homeCity;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("member_category_name")
    @Expose
    private String memberCategoryName;
    @SerializedName("member_category_id")
    @Expose
    private String memberCategoryId;
    /**
     * The validity date is text in whatever format the server sends, so compare it as a date only
     * after parsing.
     */
    @SerializedName("validity_date")
    @Expose
    private String validityDate;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MemberShipUserRestaurantData> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(List<MemberShipUserRestaurantData> restaurants) {
        this.restaurants = restaurants;
    }

    public String getResPercentage() {
        return resPercentage;
    }

    public void setResPercentage(String resPercentage) {
        this.resPercentage = resPercentage;
    }

    public String getOnlineParcentage() {
        return onlineParcentage;
    }

    public void setOnlineParcentage(String onlineParcentage) {
        this.onlineParcentage = onlineParcentage;
    }

    public String getMinimumBill() {
        return minimumBill;
    }

    public void setMinimumBill(String minimumBill) {
        this.minimumBill = minimumBill;
    }

    public String getMaximumBill() {
        return maximumBill;
    }

    public void setMaximumBill(String maximumBill) {
        this.maximumBill = maximumBill;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getMemberCategoryName() {
        return memberCategoryName;
    }

    public void setMemberCategoryName(String memberCategoryName) {
        this.memberCategoryName = memberCategoryName;
    }

    public String getMemberCategoryId() {
        return memberCategoryId;
    }

    public void setMemberCategoryId(String memberCategoryId) {
        this.memberCategoryId = memberCategoryId;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }
}
