/*
 * Reply that lists delivery charges per district, along with a type string. The list is null when
 * "data" is missing.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictWiseFeeResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private List<DistrictWiseFeeData> data;

    public String getType() {
        return type;
    }

    public List<DistrictWiseFeeData> getData() {
        return data;
    }
}
