/*
 * Holds the category list read from the reply's "data" array, with each element a CategoryData.
 */
package com.welleno.foodshahi.model.global;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    @SerializedName("data")
    @Expose
    private List<CategoryData> data;

    public List<CategoryData> getData() {
        return data;
    }
}
