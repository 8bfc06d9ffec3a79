/*
 * Holds a restaurant's basic details: name, location, description, order limits, discount values
 * and texts, and a free-delivery flag. Every field is text, so the caller must parse the limits
 * and the discount.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The basic_info object of ResDetailsData. discount_value is a decimal as text (toDouble(); 1.0
 * means no discount).
 */
public class BasicInfo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * min_order and max_order arrive as text, so a JSON number such as 100 becomes "100". Compare
     * them only after parsing, since "90" sorts after "100" as text.
     */
    @SerializedName("min_order")
    @Expose
    private String minOrder;
    @SerializedName("max_order")
    @Expose
    private String maxOrder;
    /**
     * discount_value, discount_text and max_discount_text come from three separate keys, and none
     * is derived from another here.
     */
    @SerializedName("discount_value")
    @Expose
    private String discount_value;
    @SerializedName("discount_text")
    @Expose
    private String discount_text;
    @SerializedName("max_discount_text")
    @Expose
    private String max_discount_text;
    @SerializedName("restaurant_free_delivery")
    @Expose
    private String restaurant_free_delivery;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public String getMaxOrder() {
        return maxOrder;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public String getDiscount_text() {
        return discount_text;
    }

    public String getMax_discount_text() {
        return max_discount_text;
    }

    public String getRestaurant_free_delivery() {
        return restaurant_free_delivery;
    }
}
