/*
 * Describes one item in an order's detail: product identity, image, two price fields, quantity,
 * restaurant, minimum quantity and availability flags. All values are text as Gson read them.
 */
package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * price and quantity are whole numbers as text (they are multiplied after Integer.parseInt).
 */
public class OrderDetailSingleItem {

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("product_title")
    @Expose
    private String productTitle;
    @SerializedName("product_image")
    @Expose
    private String productImage;
    /**
     * Two prices are kept: product_price and price come from separate keys, and this class never
     * relates them. A line total such as price 120 times quantity 2, giving 240, needs both
     * strings parsed as whole numbers.
     */
    @SerializedName("product_price")
    @Expose
    private String productPrice;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("restaurant_id")
    @Expose
    private String restaurantId;
    @SerializedName("restaurant_name")
    @Expose
    private String restaurantName;
    /**
     * min_order_qty, is_available and product_status stay as text flags or counts; compare or
     * parse them where they are used.
     */
    @SerializedName("min_order_qty")
    @Expose
    private String min_order_qty;
    @SerializedName("is_available")
    @Expose
    private String is_available;
    @SerializedName("product_status")
    @Expose
    private String product_status;

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getMin_order_qty() {
        return min_order_qty;
    }

    public String getIs_available() {
        return is_available;
    }

    public String getProduct_status() {
        return product_status;
    }
}
