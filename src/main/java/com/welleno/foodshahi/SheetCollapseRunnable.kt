/*
 * Collapses the RestaurantDetails bottom sheet when run; sheetBehavior must already be set, or !!
 * throws.
 */
package com.welleno.foodshahi

import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetCollapseRunnable(private val restaurantDetails: RestaurantDetails) : Runnable {

    override fun run() {
        restaurantDetails.sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
