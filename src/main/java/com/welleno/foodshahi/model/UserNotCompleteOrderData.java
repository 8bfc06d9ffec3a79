/*
 * Describes one order as Gson reads it from JSON: id, receivable total, order and payment status,
 * custom flag and type, all kept as strings.
 */
package com.welleno.foodshahi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserNotCompleteOrderData {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    /**
     * The total is text, so a caller must parse it before any arithmetic, and a missing key leaves
     * it null.
     */
    @SerializedName("total_receivable_amount")
    @Expose
    private String totalReceivableAmount;
    /**
     * Order status and payment status are separate fields, so one can change without the other.
     * Code that checks them compares strings against the values the server sends.
     */
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("payment_status")
    @Expose
    private String paymentStatus;
    /**
     * A string rather than a boolean, so a JSON true arrives as "true" and a number arrives as its
     * text.
     */
    @SerializedName("custom_order")
    @Expose
    private String customOrder;
    @SerializedName("order_type")
    @Expose
    private String orderType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotalReceivableAmount() {
        return totalReceivableAmount;
    }

    public void setTotalReceivableAmount(String totalReceivableAmount) {
        this.totalReceivableAmount = totalReceivableAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCustomOrder() {
        return customOrder;
    }

    public void setCustomOrder(String customOrder) {
        this.customOrder = customOrder;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
