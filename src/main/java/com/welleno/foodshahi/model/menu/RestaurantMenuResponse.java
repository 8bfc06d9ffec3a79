/*
 * Returns a restaurant's menu as a list of ResDetailsMenuList items, the same type ResDetailsData
 * uses for its menu_list key.
 */
package com.welleno.foodshahi.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welleno.foodshahi.model.restaurant.ResDetailsMenuList;

import java.util.List;

public class RestaurantMenuResponse {

    @SerializedName("data")
    @Expose
    private List<ResDetailsMenuList> data;

    public List<ResDetailsMenuList> getData() {
        return data;
    }
}
