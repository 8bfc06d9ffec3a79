/*
 * Describes one campaign in a list: id, title, image file name and policy terms, all kept as text
 * exactly as Gson read them.
 */
package com.welleno.foodshahi.model.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CampaignListData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_name")
    @Expose
    private String imageName;
    /**
     * The field and its getter keep the JSON's snake_case spelling, unlike the camelCase fields
     * above.
     */
    @SerializedName("policy_term")
    @Expose
    private String policy_term;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPolicy_term() {
        return policy_term;
    }
}
