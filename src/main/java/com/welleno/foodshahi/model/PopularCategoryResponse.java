/*
 * Holds the reply that lists popular categories; Gson fills data from the "data" key, and getData
 * hands back that same list.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopularCategoryResponse {

    @SerializedName("data")
    @Expose
    private List<PopularCategoryData> data;

    public List<PopularCategoryData> getData() {
        return data;
    }
}
