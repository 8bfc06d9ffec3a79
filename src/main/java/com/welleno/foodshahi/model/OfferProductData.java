package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data object of OfferProductResponse; it only wraps the item under "result".
 */
public class OfferProductData {

    @SerializedName("result")
    @Expose
    private OfferProductResult result;

    public OfferProductResult getResult() {
        return result;
    }
}
