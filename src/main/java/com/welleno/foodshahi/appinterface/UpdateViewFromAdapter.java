package com.welleno.foodshahi.appinterface;

/**
 * Lets an adapter ask its screen to refresh after the adapter changed shared data.
 */
public interface UpdateViewFromAdapter {

    void updateView();
}
