/*
 * Describes one restaurant in a list: id, name, location, images, cuisine categories, availability
 * and opening status, favourite flag, discount and delivery texts, and a review summary. Gson
 * fills every field from its key. setIs_fav is the only setter, so the favourite flag is the one
 * value callers change after parsing.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welleno.foodshahi.model.CuisinesFilterData;

import java.util.List;

/**
 * category holds objects with category_id and category_name. review_info must be a JSON object
 * (the list reads getAvgRating() on it without a null check).
 */
public class RestaurantData {

    @SerializedName("restaurant_id")
    @Expose
    private String restaurantId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("cover_photo")
    @Expose
    private String coverPhoto;
    /**
     * Elements are parsed as CuisinesFilterData, so Gson keeps only the keys that type maps from
     * each category object.
     */
    @SerializedName("category")
    @Expose
    private List<CuisinesFilterData> category;
    @SerializedName("is_available")
    @Expose
    private String is_available;
    @SerializedName("opening_status")
    @Expose
    private String openingStatus;
    @SerializedName("is_fav")
    @Expose
    private String is_fav;
    @SerializedName("max_discount_text")
    @Expose
    private String max_discount_text;
    @SerializedName("delivery_text")
    @Expose
    private String delivery_text;
    @SerializedName("restaurant_free_delivery")
    @Expose
    private String restaurant_free_delivery;
    /**
     * A nested object; it is null when review_info is missing, and parsing fails if the reply
     * sends an array there.
     */
    @SerializedName("review_info")
    @Expose
    private ReviewInfo review_info;

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public List<CuisinesFilterData> getCategory() {
        return category;
    }

    public String getIs_available() {
        return is_available;
    }

    public String getOpeningStatus() {
        return openingStatus;
    }

    public String getIs_fav() {
        return is_fav;
    }

    /**
     * Replaces the flag in place, so every holder of this object sees the new value; the value is
     * text, not a boolean.
     */
    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getMax_discount_text() {
        return max_discount_text;
    }

    public String getDelivery_text() {
        return delivery_text;
    }

    public String getRestaurant_free_delivery() {
        return restaurant_free_delivery;
    }

    public ReviewInfo getReview_info() {
        return review_info;
    }
}
