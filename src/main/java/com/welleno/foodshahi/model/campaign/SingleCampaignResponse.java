/*
 * Wraps the reply for a single campaign; data is one SingleCampaignData object, or null when the
 * key is absent.
 */
package com.welleno.foodshahi.model.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleCampaignResponse {

    @SerializedName("data")
    @Expose
    private SingleCampaignData data;

    public SingleCampaignData getData() {
        return data;
    }
}
