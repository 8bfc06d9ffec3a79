/*
 * Holds the application-wide settings that Gson fills from one JSON object. Each field is bound to
 * its JSON key by @SerializedName, so the Java names can change without touching the wire format.
 * Only deliveryFee is typed as a number. Every other value, including fees, percentages, times and
 * coordinates, is kept as the raw string the server sent, so a caller doing arithmetic or
 * comparisons must parse it and handle null. A key missing from the JSON leaves its field null,
 * and the accessors only read and write the fields.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettingsData {

    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("company_address")
    @Expose
    private String companyAddress;
    @SerializedName("company_phone")
    @Expose
    private String companyPhone;
    @SerializedName("company_email")
    @Expose
    private String companyEmail;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Boxed Integer, so an absent or null "delivery_fee" stays null instead of 0, and unboxing it
     * into an int without a null check throws NullPointerException. A JSON value with a fraction,
     * such as 50.5, makes Gson's parse fail rather than round.
     */
    @SerializedName("delivery_fee")
    @Expose
    private Integer deliveryFee;
    @SerializedName("order_receive")
    @Expose
    private String orderReceive;
    @SerializedName("order_message")
    @Expose
    private String orderMessage;
    /**
     * Start and end times arrive as text with no format check here, so the getter returns exactly
     * the string the server sent.
     */
    @SerializedName("ifter_start_time")
    @Expose
    private String ifterStartTime;
    @SerializedName("ifter_end_time")
    @Expose
    private String ifterEndTime;
    @SerializedName("current_trending_text")
    @Expose
    private String currentTrendingText;
    @SerializedName("trending_category_id")
    @Expose
    private String trendingCategoryId;
    @SerializedName("unregistered_msg")
    @Expose
    private String unregisteredMsg;
    @SerializedName("unregistered_user_date")
    @Expose
    private String unregisteredUserDate;
    /**
     * Unlike deliveryFee, these fee fields are strings. A JSON number such as 30 is read as "30",
     * and a caller must parse it before adding it to a total. Parsing null or an empty string
     * throws.
     */
    @SerializedName("student_delivery_fee")
    @Expose
    private String studentDeliveryFee;
    @SerializedName("special_delivery_fee")
    @Expose
    private String specialDeliveryFee;
    /**
     * Despite the is- prefix, these two values are strings, not booleans. A JSON true or false
     * arrives as "true" or "false", so a check has to compare text.
     */
    @SerializedName("is_long_distance_delivery_fee")
    @Expose
    private String isLongDistanceDeliveryFee;
    @SerializedName("is_medium_distance_delivery_fee")
    @Expose
    private String isMediumDistanceDeliveryFee;
    @SerializedName("free_delivery_restaurant")
    @Expose
    private String freeDeliveryRestaurant;

    @SerializedName("user_percentage_from_referral")
    @Expose
    private String userPercentageFromReferral;

    @SerializedName("order_special_type")
    @Expose
    private String orderSpecialType;

    /**
     * Here the field names match their JSON keys, but the annotation still fixes the key. Renaming
     * the field or its accessors therefore leaves the wire format unchanged.
     */
    @SerializedName("receiving_global_order")
    @Expose
    private String receiving_global_order;

    @SerializedName("global_banner_url")
    @Expose
    private String global_banner_url;

    /**
     * Coordinates are kept as text. A caller needing a number must parse them and handle null when
     * the key is absent.
     */
    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("lon")
    @Expose
    private String lon;


    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the boxed value unchanged, null included.
     */
    public Integer getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(Integer deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getOrderReceive() {
        return orderReceive;
    }

    public void setOrderReceive(String orderReceive) {
        this.orderReceive = orderReceive;
    }

    public String getOrderMessage() {
        return orderMessage;
    }

    public void setOrderMessage(String orderMessage) {
        this.orderMessage = orderMessage;
    }

    public String getIfterStartTime() {
        return ifterStartTime;
    }

    public void setIfterStartTime(String ifterStartTime) {
        this.ifterStartTime = ifterStartTime;
    }

    public String getIfterEndTime() {
        return ifterEndTime;
    }

    public void setIfterEndTime(String ifterEndTime) {
        this.ifterEndTime = ifterEndTime;
    }

    public String getCurrentTrendingText() {
        return currentTrendingText;
    }

    public void setCurrentTrendingText(String currentTrendingText) {
        this.currentTrendingText = currentTrendingText;
    }

    public String getTrendingCategoryId() {
        return trendingCategoryId;
    }

    public void setTrendingCategoryId(String trendingCategoryId) {
        this.trendingCategoryId = trendingCategoryId;
    }

    public String getUnregisteredMsg() {
        return unregisteredMsg;
    }

    public void setUnregisteredMsg(String unregisteredMsg) {
        this.unregisteredMsg = unregisteredMsg;
    }

    public String getUnregisteredUserDate() {
        return unregisteredUserDate;
    }

    public void setUnregisteredUserDate(String unregisteredUserDate) {
        this.unregisteredUserDate = unregisteredUserDate;
    }


    public String getStudentDeliveryFee() {
        return studentDeliveryFee;
    }

    public void setStudentDeliveryFee(String studentDeliveryFee) {
        this.studentDeliveryFee = studentDeliveryFee;
    }

    public String getSpecialDeliveryFee() {
        return specialDeliveryFee;
    }

    public void setSpecialDeliveryFee(String specialDeliveryFee) {
        this.specialDeliveryFee = specialDeliveryFee;
    }

    public String getIsLongDistanceDeliveryFee() {
        return isLongDistanceDeliveryFee;
    }

    public void setIsLongDistanceDeliveryFee(String isLongDistanceDeliveryFee) {
        this.isLongDistanceDeliveryFee = isLongDistanceDeliveryFee;
    }

    public String getIsMediumDistanceDeliveryFee() {
        return isMediumDistanceDeliveryFee;
    }

    public void setIsMediumDistanceDeliveryFee(String isMediumDistanceDeliveryFee) {
        this.isMediumDistanceDeliveryFee = isMediumDistanceDeliveryFee;
    }

    public String getFreeDeliveryRestaurant() {
        return freeDeliveryRestaurant;
    }

    public void setFreeDeliveryRestaurant(String freeDeliveryRestaurant) {
        this.freeDeliveryRestaurant = freeDeliveryRestaurant;
    }

    public String getUserPercentageFromReferral() {
        return userPercentageFromReferral;
    }

    public void setUserPercentageFromReferral(String userPercentageFromReferral) {
        this.userPercentageFromReferral = userPercentageFromReferral;
    }

    public String getOrderSpecialType() {
        return orderSpecialType;
    }

    public void setOrderSpecialType(String orderSpecialType) {
        this.orderSpecialType = orderSpecialType;
    }

    /**
     * The accessor names keep the underscores of their fields, so callers must use
     * getReceiving_global_order and getGlobal_banner_url as written.
     */
    public String getReceiving_global_order() {
        return receiving_global_order;
    }

    public void setReceiving_global_order(String receiving_global_order) {
        this.receiving_global_order = receiving_global_order;
    }

    public String getGlobal_banner_url() {
        return global_banner_url;
    }

    public void setGlobal_banner_url(String global_banner_url) {
        this.global_banner_url = global_banner_url;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
