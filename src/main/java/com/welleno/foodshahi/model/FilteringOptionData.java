/*
 * Groups the filter choices that Gson reads from one JSON object. It holds a list under "cuisines"
 * and nested objects under "opening_status", "pre_orders" and "specials", each turned into its own
 * model type. Any key missing from the JSON leaves the matching field null.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilteringOptionData {

    /**
     * The explicit null start means an absent "cuisines" key yields null, not an empty list, so
     * iterate only after a null check. The getter returns the list itself, so changes to it change
     * this object.
     */
    @SerializedName("cuisines")
    @Expose
    private List<CuisinesFilterData> cuisines = null;
    @SerializedName("opening_status")
    @Expose
    private OpeningStateFilterData openingStatus;
    @SerializedName("pre_orders")
    @Expose
    private PreOrderFilterData preOrders;
    @SerializedName("specials")
    @Expose
    private SpecialFilteringData specials;

    public List<CuisinesFilterData> getCuisines() {
        return cuisines;
    }

    public void setCuisines(List<CuisinesFilterData> cuisines) {
        this.cuisines = cuisines;
    }

    public OpeningStateFilterData getOpeningStatus() {
        return openingStatus;
    }

    public void setOpeningStatus(OpeningStateFilterData openingStatus) {
        this.openingStatus = openingStatus;
    }

    public PreOrderFilterData getPreOrders() {
        return preOrders;
    }

    public void setPreOrders(PreOrderFilterData preOrders) {
        this.preOrders = preOrders;
    }

    public SpecialFilteringData getSpecials() {
        return specials;
    }

    public void setSpecials(SpecialFilteringData specials) {
        this.specials = specials;
    }

}
