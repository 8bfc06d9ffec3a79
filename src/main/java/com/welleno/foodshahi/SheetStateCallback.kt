/*
 * A bottom sheet callback whose state and slide hooks do nothing, so attaching it changes no
 * behaviour.
 */
package com.welleno.foodshahi

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {

    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }
}
