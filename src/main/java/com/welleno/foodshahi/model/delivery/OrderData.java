/*
 * Describes one order as the delivery side receives it: order identity and status, customer
 * contact, shipping address, amount due and the list of products. Every scalar value stays as
 * text, so amounts must be parsed by the caller.
 */
package com.welleno.foodshahi.model.delivery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order assigned to the delivery man. note may be null.
 */
public class OrderData {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("order_created_date_time")
    @Expose
    private String orderCreatedDateTime;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("customer_mobile_number")
    @Expose
    private String customerMobileNumber;
    @SerializedName("shipping_address")
    @Expose
    private String shippingAddress;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * Text, not a number: a JSON number such as 250 is read as "250", and a decimal keeps its
     * fraction, so parsing is up to the caller.
     */
    @SerializedName("total_receivable_amount")
    @Expose
    private String totalReceivableAmount;
    /**
     * Each element is a ProductInfo; the list is null when product_info is missing.
     */
    @SerializedName("product_info")
    @Expose
    private List<ProductInfo> productInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderCreatedDateTime() {
        return orderCreatedDateTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getNote() {
        return note;
    }

    public String getTotalReceivableAmount() {
        return totalReceivableAmount;
    }

    public List<ProductInfo> getProductInfo() {
        return productInfo;
    }
}
