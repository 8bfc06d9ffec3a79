/*
 * Describes one product line inside a delivery order: its title, quantity, price and the
 * restaurant it comes from.
 */
package com.welleno.foodshahi.model.delivery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductInfo {

    @SerializedName("product_title")
    @Expose
    private String productTitle;
    /**
     * Quantity and price are text; a caller that multiplies them must parse both first.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("restaurant_name")
    @Expose
    private String restaurantName;

    public String getProductTitle() {
        return productTitle;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getRestaurantName() {
        return restaurantName;
    }
}
