/*
 * Holds the promotional offers from the reply's "data" array as PromotionalOfferData items, or
 * null when the key is absent.
 */
package com.welleno.foodshahi.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromotionalOfferResponse {

    @SerializedName("data")
    @Expose
    private List<PromotionalOfferData> data;

    public List<PromotionalOfferData> getData() {
        return data;
    }
}
