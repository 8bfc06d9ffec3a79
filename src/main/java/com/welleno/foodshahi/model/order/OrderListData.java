/*
 * Summarises one order in a history list: id, status, creation time and total amount, each held as
 * the text Gson read.
 */
package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderListData {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("order_created_date_time")
    @Expose
    private String orderCreatedDateTime;
    /**
     * Kept as text even when the reply sends a number, so 350 arrives as "350".
     */
    @SerializedName("total_receivable_amount")
    @Expose
    private String totalReceivableAmount;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderCreatedDateTime() {
        return orderCreatedDateTime;
    }

    public String getTotalReceivableAmount() {
        return totalReceivableAmount;
    }
}
