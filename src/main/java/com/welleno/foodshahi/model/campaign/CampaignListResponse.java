/*
 * Holds the campaign list from the reply's "data" array; getData returns that same list object,
 * not a copy.
 */
package com.welleno.foodshahi.model.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignListResponse {

    @SerializedName("data")
    @Expose
    private List<CampaignListData> data;

    public List<CampaignListData> getData() {
        return data;
    }
}
