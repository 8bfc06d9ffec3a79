/*
 * Holds one category name from a restaurant's category_list; it maps only that single key.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResDetailsCatList {

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }
}
