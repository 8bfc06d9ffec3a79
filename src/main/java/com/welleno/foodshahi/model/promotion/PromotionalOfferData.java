/*
 * Describes one promotional offer: an id in type_id, an image and a description, all text.
 */
package com.welleno.foodshahi.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * typeId is the id of the restaurant the promotion opens.
 */
public class PromotionalOfferData {

    /**
     * Gson fills typeId from "type_id"; it is null if the key is missing, so a caller that uses it
     * must check first.
     */
    @SerializedName("type_id")
    @Expose
    private String typeId;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("description")
    @Expose
    private String description;

    public String getTypeId() {
        return typeId;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
