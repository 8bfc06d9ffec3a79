/*
 * Holds one cart line as public string fields that callers set directly. The class is Serializable
 * without a serialVersionUID, so any field change alters the computed ID and breaks reading older
 * serialized copies.
 */
package com.welleno.foodshahi.model;

import java.io.Serializable;

public class CartProductData implements Serializable {
    public String item_id;
    public String title;
    public String offer;
    public String product_price;
    public String product_discounted_price;
    public String quantity;
    public String category_name;
    public String restaurant;
    public String product_image;
    public String restaurant_id;
    /**
     * Unlike the rest, these two start as empty strings rather than null when built with new.
     */
    public String have_discount="";
    public String min_order_quantity="";


}
