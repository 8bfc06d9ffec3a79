/*
 * One district's name and delivery charge, filled from JSON by Gson and read only through its
 * getters.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * deliveryCharge is text; the cart parses it with Integer.parseInt.
 */
public class DistrictWiseFeeData {

    @SerializedName("district_name")
    @Expose
    private String districtName;
    /**
     * Must be a plain whole number such as "60"; a value like "60.5" makes Integer.parseInt throw.
     */
    @SerializedName("delivery_charge")
    @Expose
    private String deliveryCharge;

    public String getDistrictName() {
        return districtName;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }
}
