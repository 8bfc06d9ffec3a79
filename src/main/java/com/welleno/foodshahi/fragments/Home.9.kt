package com.welleno.foodshahi.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.CartActivity
import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.model.CartProductData
import com.welleno.foodshahi.model.OfferProductResult
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso

class Home : Fragment() {

    lateinit var popupWindow: PopupWindow

    /**
     * Builds a fresh full-screen popup for one item on each call and stores it in the field, so
     * the close, order and add handlers below dismiss this popup.
     */
    private fun showDetailOfItem(foodData: OfferProductResult) {
        val inflater = LayoutInflater.from(activity)
        val popupView: View = inflater.inflate(R.layout.popup_food_get_order, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.animationStyle = R.style.popup_window_animation

        val tvTitle : TextView = popupView.findViewById(R.id.tvTitle) as TextView
        val tvCategory : TextView = popupView.findViewById(R.id.tvCategory) as TextView
        val tvPricePre : TextView = popupView.findViewById(R.id.tvPricePre) as TextView
        val tvPrice : TextView = popupView.findViewById(R.id.tvPrice) as TextView
        val tvSave : TextView = popupView.findViewById(R.id.tvSave) as TextView
        val tvResName : TextView = popupView.findViewById(R.id.tvResName) as TextView

        val tvDesc : TextView = popupView.findViewById(R.id.tvDesc) as TextView

        val imageView = popupView.findViewById(R.id.ivFoodImage) as ImageView

        val tvPlaceOrder : TextView = popupView.findViewById(R.id.tvPlaceOrder) as TextView

        val tvAddToCart : TextView = popupView.findViewById(R.id.tvAddToCart) as TextView
        val ivAddIntoCart : ImageView = popupView.findViewById(R.id.ivAddIntoCart) as ImageView
        val ivRemoveFromCart : ImageView = popupView.findViewById(R.id.ivRemoveFromCart) as ImageView

        val tvQuantity : TextView = popupView.findViewById(R.id.tvQuantity) as TextView

        val ivCloseDialog : ImageView = popupView.findViewById(R.id.ivCloseDialog) as ImageView

        Picasso.get().load(foodData.image)
            .placeholder(R.mipmap.foodshahi_placeholder)
            .error(R.mipmap.foodshahi_placeholder)
            .into(imageView)

        tvTitle.text = foodData.title
        tvCategory.text = foodData.categoryName
        tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        tvResName.text = foodData.restaurantsName
        tvDesc.text = foodData.description
        // Every popup starts at quantity 1, and the order and add-to-cart handlers read the
        // quantity back from this view.
        tvQuantity.text = "1"

        // An empty description is replaced with "n/a" after the raw text was set above.
        if (foodData.description == ""){
            tvDesc.text = "n/a"
        }
        if (foodData.haveDiscount == "yes"){
            // Both prices are parsed as whole numbers. For example, price "250" and discount price
            // "200" show a saving of 50. A decimal or empty string throws NumberFormatException
            // here.
            val save = foodData.price.toInt() - foodData.discountPrice.toInt()
            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
            // The strike-through flag is ORed in so that the view's other paint flags stay set.
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+save
            tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.discountPrice
        }else{
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        }

        // The match ignores case, so "Yes" and "YES" also hide the restaurant name.
        if (foodData.resHidden.toLowerCase() == "yes"){
            tvResName.visibility = View.GONE
        }else{
            tvResName.visibility = View.VISIBLE
        }

        ivCloseDialog.setOnClickListener { popupWindow.dismiss() }

        tvPlaceOrder.setOnClickListener {

                // Placing a direct order replaces the order list with a new one that holds only
                // this item. The restaurant cart in cartRestaurantItems is left untouched.
                ConstValues.cartProductDataArrayList = arrayListOf()
                val modelCartData = CartProductData()
                modelCartData.item_id = foodData.itemId
                modelCartData.title = foodData.title
                modelCartData.category_name = foodData.categoryName
                modelCartData.restaurant_id = foodData.restaurantId
                modelCartData.restaurant = foodData.restaurantsName
                modelCartData.offer = foodData.offer
                modelCartData.product_image = foodData.image
                modelCartData.product_price = foodData.price
                modelCartData.have_discount = foodData.haveDiscount
                modelCartData.min_order_quantity = foodData.min_order_qty
                modelCartData.product_discounted_price = foodData.discountPrice
                modelCartData.quantity = tvQuantity.text.toString()
                ConstValues.cartProductDataArrayList.add(modelCartData)
                // The popup is dismissed before CartActivity starts, so it does not stay over the
                // fragment when the user comes back.
                popupWindow.dismiss()

                val intent = Intent(activity, CartActivity::class.java)
                val bundle = Bundle()
                // CartActivity receives the item's restaurant id under the "res_id" key.
                bundle.putString("res_id", foodData.restaurantId)
                intent.putExtras(bundle)
                requireActivity().startActivity(intent)

        }

        tvAddToCart.setOnClickListener {
            Log.d("preventing_add", "calling method>>>" + ConstValues.adding_res_id)
            val res_ids = listOf(ConstValues.adding_res_id)
            if (res_ids.contains("1") && res_ids.size<3) {

                if (!res_ids.contains(foodData.restaurantId)) {
                    // A comma is added only when an id is already stored, so the ids stay
                    // comma-joined with no leading comma. For example, "" becomes "5", and then
                    // "5,7".
                    if (ConstValues.adding_res_id.isNotEmpty()) {
                        ConstValues.adding_res_id = ConstValues.adding_res_id + ","
                    }
                    ConstValues.adding_res_id = ConstValues.adding_res_id + foodData.restaurantId
                }

                // The cart list is created on the first add so that the add below has a list to
                // work on.
                if (ConstValues.cartRestaurantItems==null){
                    ConstValues.cartRestaurantItems = arrayListOf()
                }
                val cartProductDataClass = CartProductData()
                cartProductDataClass.item_id = foodData.itemId
                cartProductDataClass.restaurant_id = foodData.restaurantId
                cartProductDataClass.restaurant = foodData.restaurantsName
                cartProductDataClass.title = foodData.title
                cartProductDataClass.offer = foodData.offer
                cartProductDataClass.product_image = foodData.image
                cartProductDataClass.product_price = foodData.price
                cartProductDataClass.have_discount = foodData.haveDiscount
                cartProductDataClass.min_order_quantity = foodData.min_order_qty
                cartProductDataClass.product_discounted_price = foodData.discountPrice
                cartProductDataClass.quantity = tvQuantity.text.toString()
                ConstValues.cartRestaurantItems.add(cartProductDataClass)

                // The cart is saved after the item is added, and the landing badge is refreshed
                // after that. getInstance() must not be null here, or the !! throws.
                PersistData.saveCartData(activity)
                Log.d(ConstValues.in_app_logs, "item_count: should call")
                LandingActivity.getInstance()!!.setupBadge()
                popupWindow.dismiss()
            } else if (res_ids.size<2) {
                if (ConstValues.adding_res_id.isNotEmpty()) {
                    ConstValues.adding_res_id = ConstValues.adding_res_id + ","
                }
                ConstValues.adding_res_id = ConstValues.adding_res_id + foodData.restaurantId

                if (ConstValues.cartRestaurantItems==null){
                    ConstValues.cartRestaurantItems = arrayListOf()
                }
                val cartProductDataClass = CartProductData()
                cartProductDataClass.item_id = foodData.itemId
                cartProductDataClass.restaurant_id = foodData.restaurantId
                cartProductDataClass.restaurant = foodData.restaurantsName
                cartProductDataClass.title = foodData.title
                cartProductDataClass.offer = foodData.offer
                cartProductDataClass.product_image = foodData.image
                cartProductDataClass.product_price = foodData.price
                cartProductDataClass.have_discount = foodData.haveDiscount
                cartProductDataClass.min_order_quantity = foodData.min_order_qty
                cartProductDataClass.product_discounted_price = foodData.discountPrice
                cartProductDataClass.quantity = tvQuantity.text.toString()
                ConstValues.cartRestaurantItems.add(cartProductDataClass)

                PersistData.saveCartData(activity)
                Log.d(ConstValues.in_app_logs, "item_count: should call")
                LandingActivity.getInstance()!!.setupBadge()
                popupWindow.dismiss()
            } else {
                Log.d("preventing_add", "can't add more than two restaurants")
            }

        }

        ivAddIntoCart.setOnClickListener {

            // The quantity has no upper limit in this popup.
            tvQuantity.text = (tvQuantity.text.toString().toInt()+1).toString()


        }

        ivRemoveFromCart.setOnClickListener {

            // The quantity never drops below 1. At 1, the result 1 - 1 = 0 fails the check and
            // shows a toast instead.
            if (tvQuantity.text.toString().toInt()-1>0){
                tvQuantity.text = (tvQuantity.text.toString().toInt()-1).toString()
            }else{
                ConstValues.showToast(activity,"Minimum order amount is 1")
            }

        }

        // The popup is centred on the fragment's own view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    /**
     * This dialog offers either going to the cart or cancelling to stay on the current page.
     */
    private fun showErrorDialog(){

        //continue to menu page or go to cart page
        val inflater = LayoutInflater.from(context)
        val popupView: View = inflater.inflate(R.layout.unable_to_add_more, null)
        // This local popup shadows the field, so its buttons dismiss only this dialog and not the
        // item popup.
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        val llTotalView = popupView.findViewById(R.id.llTotalView) as LinearLayout
        val tvGoToCart = popupView.findViewById(R.id.tvGoToCart) as TextView
        val tvCancel = popupView.findViewById(R.id.tvCancel) as TextView

        tvCancel.setOnClickListener {
            popupWindow.dismiss()
        }
        tvGoToCart.setOnClickListener {
            // The dialog is dismissed first, then CartActivity starts with no extras, unlike the
            // direct-order path.
            popupWindow.dismiss()
            val intent = Intent(context, CartActivity::class.java)
            requireContext().startActivity(intent)
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
    }

}
