package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getOrderHistory. No screen in the tree reads it yet; data is the list
 * RVOrderListAdapter shows.
 */
public class OrderListResponse {

    @SerializedName("data")
    @Expose
    private List<OrderListData> data;

    public List<OrderListData> getData() {
        return data;
    }
}
