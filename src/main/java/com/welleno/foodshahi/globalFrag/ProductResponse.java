/*
 * Top-level grocery reply; the "data" array becomes this list, which is null when the key is
 * missing.
 */
package com.welleno.foodshahi.globalFrag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResponse {

    @SerializedName("data")
    @Expose
    private List<ProductData> data;

    public List<ProductData> getData() {
        return data;
    }
}
