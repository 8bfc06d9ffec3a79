/*
 * Category list reply; "data" holds CuisinesFilterData entries, and the list is null if the key is
 * missing.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CuisineFilterResponse {

    @SerializedName("data")
    @Expose
    private List<CuisinesFilterData> data;

    public List<CuisinesFilterData> getData() {
        return data;
    }
}
