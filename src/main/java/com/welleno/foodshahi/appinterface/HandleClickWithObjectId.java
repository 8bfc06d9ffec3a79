package com.welleno.foodshahi.appinterface;

/**
 * Click callback from a list row: the id of the row's object and the row position.
 */
public interface HandleClickWithObjectId {

    void handleClick(String id, int position);
}
