/*
 * Gson fills each private field from the JSON key named in its @SerializedName, and @Expose keeps
 * the field when Gson is set to skip fields without it. Only getters are offered, so a parsed item
 * is read-only, and any key missing from the reply leaves its field null.
 */
package com.welleno.foodshahi.fooditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A food item. price and discount_price are whole numbers as text; discount_value is a decimal as
 * text; the yes/no flags are text.
 */
public class FoodData {

    @SerializedName("item_id")
    @Expose
    private String item_id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The Java name is camelCase while the key is "category_name"; the getter follows the Java
     * name.
     */
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * A flag sent as text, to be compared as a string rather than as a boolean.
     */
    @SerializedName("have_discount")
    @Expose
    private String have_discount;
    /**
     * Read together with price; for example, a price of "300" with a discount price of "250" both
     * parse to whole numbers.
     */
    @SerializedName("discount_price")
    @Expose
    private String discount_price;
    @SerializedName("discount_text")
    @Expose
    private String discount_text;
    @SerializedName("discount_value")
    @Expose
    private String discount_value;
    @SerializedName("offer")
    @Expose
    private String offer;
    @SerializedName("min_order_qty")
    @Expose
    private String min_order_qty;
    /**
     * Read from "is_available" but named isAvailable, so its getter is getIsAvailable.
     */
    @SerializedName("is_available")
    @Expose
    private String isAvailable;
    @SerializedName("restaurant_id")
    @Expose
    private String restaurant_id;
    @SerializedName("restaurants_name")
    @Expose
    private String restaurants_name;
    /**
     * Read as text like the other flags.
     */
    @SerializedName("res_hidden")
    @Expose
    private String res_hidden;

    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getHave_discount() {
        return have_discount;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount_text() {
        return discount_text;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public String getOffer() {
        return offer;
    }

    public String getMin_order_qty() {
        return min_order_qty;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public String getRestaurants_name() {
        return restaurants_name;
    }

    public String getRes_hidden() {
        return res_hidden;
    }
}
