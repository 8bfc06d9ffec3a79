package com.welleno.foodshahi.appinterface;

/**
 * Callback from the delivery-man order list: the chosen value and the id of the order it applies to.
 */
public interface UpdateData {

    void handleClick(String id, String main_id);
}
