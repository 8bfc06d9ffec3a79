/*
 * Holds the full detail of one order: status, creation time, money fields, review and rider
 * details, a cancel reason and the ordered items. Every scalar stays as text, so the caller must
 * parse shipping cost, discount and total; a JSON number such as 60 arrives as "60".
 */
package com.welleno.foodshahi.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data object of OrderDetailResponse. shippingCost and totalReceivableAmount must be whole
 * numbers as text (Integer.parseInt without fallback); discount falls back to 0 when it does not
 * parse.
 */
public class OrderDetailData {

    @SerializedName("order_status")
    @Expose
    private String orderStatus;
    @SerializedName("order_created_date_time")
    @Expose
    private String orderCreatedDateTime;
    @SerializedName("shipping_cost")
    @Expose
    private String shippingCost;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("total_receivable_amount")
    @Expose
    private String totalReceivableAmount;
    /**
     * can_review, rider_id, rider_name and order_cancel_reason keep the JSON spelling in both
     * field and getter, and each is null when its key is absent from the reply.
     */
    @SerializedName("can_review")
    @Expose
    private String can_review;
    @SerializedName("rider_id")
    @Expose
    private String rider_id;
    @SerializedName("rider_name")
    @Expose
    private String rider_name;
    @SerializedName("order_cancel_reason")
    @Expose
    private String order_cancel_reason;
    /**
     * Items are OrderDetailSingleItem, not the ProductInfo type used by the delivery order.
     */
    @SerializedName("product_info")
    @Expose
    private List<OrderDetailSingleItem> productInfo;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderCreatedDateTime() {
        return orderCreatedDateTime;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotalReceivableAmount() {
        return totalReceivableAmount;
    }

    public String getCan_review() {
        return can_review;
    }

    public String getRider_id() {
        return rider_id;
    }

    public String getRider_name() {
        return rider_name;
    }

    public String getOrder_cancel_reason() {
        return order_cancel_reason;
    }

    public List<OrderDetailSingleItem> getProductInfo() {
        return productInfo;
    }
}
