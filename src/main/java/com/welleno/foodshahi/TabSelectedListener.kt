/*
 * Moves RestaurantDetails' view pager to the page of each selected tab and logs the tab text;
 * reselecting and unselecting do nothing.
 */
package com.welleno.foodshahi

import android.util.Log
import com.google.android.material.tabs.TabLayout

class TabSelectedListener internal constructor(private val restaurantDetails: RestaurantDetails) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab position is used as the page index, so tabs and pages must be in the same order.
        restaurantDetails.viewPager!!.setCurrentItem(tab.position)
        Log.d("printing_size_before: ", tab.text.toString())
    }
}
