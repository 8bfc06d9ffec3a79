/*
 * Offer item reply; the item sits two levels down, at data.result, reached through
 * OfferProductData.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferProductResponse {

    @SerializedName("data")
    @Expose
    private OfferProductData data;

    public OfferProductData getData() {
        return data;
    }
}
