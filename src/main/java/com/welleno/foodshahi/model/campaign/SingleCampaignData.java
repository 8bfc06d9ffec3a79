package com.welleno.foodshahi.model.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.welleno.foodshahi.fooditems.FoodData;
import com.welleno.foodshahi.model.restaurant.RestaurantData;

import java.util.List;

/**
 * The data object of SingleCampaignResponse. Both lists must be present: the screen adds them
 * without a null check.
 */
public class SingleCampaignData {

    @SerializedName("restaurant_list")
    @Expose
    private List<RestaurantData> restaurantList;
    @SerializedName("food_list")
    @Expose
    private List<FoodData> foodList;

    public List<RestaurantData> getRestaurantList() {
        return restaurantList;
    }

    public List<FoodData> getFoodList() {
        return foodList;
    }
}
