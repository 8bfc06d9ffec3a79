/*
 * Holds the two "specials" filter values, which Gson reads from the JSON keys "Deals" and "Free
 * Delivery". The annotations are what map these capitalised, spaced keys onto the fields.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialFilteringData {

    @SerializedName("Deals")
    @Expose
    private String deals;
    @SerializedName("Free Delivery")
    @Expose
    private String freeDelivery;

    public String getDeals() {
        return deals;
    }

    public void setDeals(String deals) {
        this.deals = deals;
    }

    public String getFreeDelivery() {
        return freeDelivery;
    }

    public void setFreeDelivery(String freeDelivery) {
        this.freeDelivery = freeDelivery;
    }

}
