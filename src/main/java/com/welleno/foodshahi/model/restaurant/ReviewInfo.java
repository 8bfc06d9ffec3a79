package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The review_info object of RestaurantData. avgRating is null when the restaurant has no reviews.
 */
public class ReviewInfo {

    @SerializedName("avg_rating")
    @Expose
    private String avgRating;
    @SerializedName("total_review")
    @Expose
    private String totalReview;

    public String getAvgRating() {
        return avgRating;
    }

    public String getTotalReview() {
        return totalReview;
    }
}
