/*
 * Holds one notification read by Gson: title, description, restaurants and validity, each a string
 * bound to the JSON key of the same name.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSingleData {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Although named in the plural, "restaurants" is a single string here. A JSON array under this
     * key would make Gson's parse fail.
     */
    @SerializedName("restaurants")
    @Expose
    private String restaurants;
    @SerializedName("validity")
    @Expose
    private String validity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(String restaurants) {
        this.restaurants = restaurants;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
