/*
 * Gson fills a grocery product from the JSON keys named in each @SerializedName, mapping
 * snake_case keys onto camelCase fields. Getters only read the fields, and a missing key leaves
 * its field null.
 */
package com.welleno.foodshahi.globalFrag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A grocery product. price and discountPrice are whole numbers as text.
 */
public class ProductData {

    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("title")
    @Expose
    private String title;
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
     * A yes/no flag as text, from "have_discount".
     */
    @SerializedName("have_discount")
    @Expose
    private String haveDiscount;
    /**
     * Read with price; for example, "120" and "100" parse to whole numbers.
     */
    @SerializedName("discount_price")
    @Expose
    private String discountPrice;
    /**
     * Text, not a number; read it together with unit, for example "500" and "gm".
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("unit")
    @Expose
    private String unit;
    /**
     * From "product_brand_name"; null when the reply has no brand.
     */
    @SerializedName("product_brand_name")
    @Expose
    private String productBrandName;

    public String getItemId() {
        return itemId;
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

    public String getHaveDiscount() {
        return haveDiscount;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getProductBrandName() {
        return productBrandName;
    }
}
