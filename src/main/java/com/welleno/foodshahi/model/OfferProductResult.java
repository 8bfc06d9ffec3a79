/*
 * Gson fills one offered food item from the JSON keys named in its annotations. Its keys are a
 * subset of FoodData's, lacking discount_text, discount_value and is_available. Getters only read
 * the values, and a missing key leaves its field null.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * price and discountPrice are whole numbers as text (the popup calls toInt() on them).
 */
public class OfferProductResult {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * For example, a price of "250" with a discount price of "200" parse to 250 and 200.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("restaurants_name")
    @Expose
    private String restaurantsName;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * A yes/no flag kept as text, from "have_discount".
     */
    @SerializedName("have_discount")
    @Expose
    private String haveDiscount;
    @SerializedName("discount_price")
    @Expose
    private String discountPrice;
    /**
     * From "res_hidden"; a flag kept as text like the others.
     */
    @SerializedName("res_hidden")
    @Expose
    private String resHidden;
    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("restaurant_id")
    @Expose
    private String restaurantId;
    @SerializedName("offer")
    @Expose
    private String offer;
    /**
     * Keeps the snake_case key as its Java name, unlike its neighbours, so its getter is
     * getMin_order_qty.
     */
    @SerializedName("min_order_qty")
    @Expose
    private String min_order_qty;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPrice() {
        return price;
    }

    public String getRestaurantsName() {
        return restaurantsName;
    }

    public String getDescription() {
        return description;
    }

    public String getHaveDiscount() {
        return haveDiscount;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getResHidden() {
        return resHidden;
    }

    public String getItemId() {
        return itemId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getOffer() {
        return offer;
    }

    public String getMin_order_qty() {
        return min_order_qty;
    }
}
