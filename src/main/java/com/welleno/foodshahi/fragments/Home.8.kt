package com.welleno.foodshahi.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.CartActivity
import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.model.CartProductData
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Locale

class Home : Fragment() {

    /**
     * Shows a full-screen popup for one food item with its price, discount and quantity, and lets
     * the user place an order directly or add the item to the shared cart.
     */
    fun showDetailOfItem(foodData: FoodData) {
        val inflater = LayoutInflater.from(activity)
        val popupView = inflater.inflate(R.layout.popup_food_get_order, null)
        // The last argument makes the popup focusable, so it takes back presses and key input
        // while open.
        popupWindow = PopupWindow(
            popupView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            true)
        popupWindow.animationStyle = R.style.popup_window_animation

        val tvTitle = popupView.findViewById<View>(R.id.tvTitle) as TextView
        val tvCategory = popupView.findViewById<View>(R.id.tvCategory) as TextView
        val tvMinOrder = popupView.findViewById<View>(R.id.tvMinOrder) as TextView
        val llMinOrder = popupView.findViewById<View>(R.id.llMinOrder) as LinearLayout
        val tvPricePre = popupView.findViewById<View>(R.id.tvPricePre) as TextView
        val tvPrice = popupView.findViewById<View>(R.id.tvPrice) as TextView
        val tvSave = popupView.findViewById<View>(R.id.tvSave) as TextView
        val tvResName = popupView.findViewById<View>(R.id.tvResName) as TextView
        val tvDesc = popupView.findViewById<View>(R.id.tvDesc) as TextView
        val ivFoodImage = popupView.findViewById<View>(R.id.ivFoodImage) as ImageView
        val tvPlaceOrder = popupView.findViewById<View>(R.id.tvPlaceOrder) as TextView
        val tvAddToCart= popupView.findViewById<View>(R.id.tvAddToCart) as TextView
        val ivAddIntoCart = popupView.findViewById<View>(R.id.ivAddIntoCart) as ImageView
        val ivRemoveFromCart = popupView.findViewById<View>(R.id.ivRemoveFromCart) as ImageView
        val tvQuantity = popupView.findViewById<View>(R.id.tvQuantity) as TextView
        val ivCloseDialog = popupView.findViewById<View>(R.id.ivCloseDialog) as ImageView

        // The placeholder also serves as the error image, so a failed load never leaves the image
        // empty.
        Picasso.get()
            .load(foodData.image)
            .placeholder(R.mipmap.foodshahi_placeholder)
            .error(R.mipmap.foodshahi_placeholder)
            .into(ivFoodImage)

        tvTitle.text = foodData.title
        tvCategory.text = foodData.getCategoryName()
        tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        tvResName.text = foodData.restaurants_name
        tvDesc.text = foodData.description
        // The quantity always starts at 1, which is also the floor kept by the minus button.
        tvQuantity.text = "1"

        // The minimum-order row is hidden only for the exact string "1". Any other value,
        // including "01" or empty, shows it.
        if(foodData.min_order_qty.equals("1")){
            llMinOrder.visibility = View.GONE
        }else{
            llMinOrder.visibility = View.VISIBLE
            tvMinOrder.text = foodData.getMin_order_qty()
        }
        if(foodData.description.equals("")){
            tvDesc.text= "n/a"
        }

        if(foodData.have_discount.equals("yes")) {
            // Both prices must be whole-number strings, or parseInt throws. For example, price
            // "250" and discount_price "200" show Save 50.
            val save : Int = Integer.parseInt(foodData.price!!) - Integer.parseInt(foodData.getDiscount_price()!!)

            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.price
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + save
            tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.getDiscount_price()
        }

        // When have_discount is "yes", the block above has already filled the labels, so the inner
        // branch runs only for value-based discounts.
        if ((foodData.getDiscount_text() != "none" && foodData.getDiscount_text() != "Free Delivery") || foodData.have_discount.equals("yes")) {
            if(!foodData.have_discount.equals("yes")) {
                // For example, price 150 with value 0.15 gives 150 - 22.5 = 127.5, which truncates
                // to 127, so the saving shown is 23.
                val discountedPrice: Int = (Integer.parseInt(foodData.getPrice()).toDouble() - Integer.parseInt(foodData.getPrice()).toDouble() * foodData.getDiscount_value()!!
                    .toDouble()).toInt()
                val save = Integer.parseInt(foodData.getPrice()) - discountedPrice
                tvSave.setVisibility(View.VISIBLE)
                tvPricePre.setVisibility(View.VISIBLE)
                tvPricePre.setText("Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.getPrice())
                tvPricePre.setPaintFlags(tvPricePre.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                tvSave.setText("***Save: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + save)
                tvPrice.setText("Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + discountedPrice)
            }
        } else {
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.price
        }


        //restaurant
        val s = foodData.res_hidden!!.lowercase(Locale.getDefault())
        // The value is lowercased first, so "YES" or "Yes" also hide the name. A null res_hidden
        // throws at the !! above.
        if(s.equals("yes")){
            tvResName.visibility = View.GONE
        }else{
            tvResName.visibility = View.VISIBLE
        }
        ivCloseDialog.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }

        })

        tvPlaceOrder.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                ConstValues.adding_res_id = foodData.getRestaurant_id()

                // Place Order starts a fresh single-item list and resets adding_res_id to this
                // restaurant alone. cartRestaurantItems is left as it is.
                ConstValues.cartProductDataArrayList = java.util.ArrayList<CartProductData>()

                val cartProductData = CartProductData()
                cartProductData.item_id = foodData.getItem_id()
                cartProductData.title = foodData.getTitle()
                cartProductData.category_name = foodData.getCategoryName()
                cartProductData.restaurant_id = foodData.getRestaurant_id()
                cartProductData.restaurant = foodData.getRestaurants_name()
                cartProductData.category_name = foodData.getCategoryName()
                cartProductData.offer = foodData.getOffer()
                cartProductData.product_image = foodData.getImage()
                // This uses the same rule as the display: a fractional discount_value applies
                // unless discount_text is "none" or "Free Delivery". For example, price "200" with
                // value "0.1" gives 200 - 20 = 180, and toInt() drops any fraction.
                if ((foodData.getDiscount_text() != "none" && foodData.getDiscount_text() != "Free Delivery")) {
                    val discountedPrice: Int = (Integer.parseInt(foodData.getPrice()).toDouble() - Integer.parseInt(foodData.getPrice()).toDouble() * foodData.getDiscount_value()!!
                        .toDouble()).toInt()
                    cartProductData.product_price = (discountedPrice).toString()
                } else {
                    cartProductData.product_price = foodData.getPrice() // not added discounted price
                }

                cartProductData.have_discount = foodData.have_discount
                cartProductData.min_order_quantity = foodData.min_order_qty
                cartProductData.product_discounted_price = foodData.discount_price
                // The quantity is read from the label, so it reflects any plus/minus taps made
                // before pressing the button.
                cartProductData.quantity = tvQuantity.text.toString()
                ConstValues.cartProductDataArrayList.add(cartProductData)
                popupWindow.dismiss()
                val cartPage = Intent(activity, CartActivity::class.java)
                val b = Bundle()
                b.putString("res_id", foodData.getRestaurant_id())
                cartPage.putExtras(b)
                requireActivity().startActivity(cartPage)
            }
        })
        tvAddToCart.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                //restaurant maximum 2 add to cart
                Log.d("preventing_add", "calling method>>>"+ConstValues.adding_res_id+">> size>>>"+ConstValues.adding_res_id.split(",").size)
                Log.d("preventing_add", "calling method contains>>>"+mutableListOf(ConstValues.adding_res_id).contains(foodData.getRestaurant_id()))
                // Restaurant id "1" may join as a third restaurant, while any other restaurant may
                // join only as the first or second. An empty adding_res_id still splits into one
                // element, so size < 3 admits ids like "" or "a,b", and size < 2 admits only "" or
                // a single id.
                if(foodData.getRestaurant_id().equals("1") && ConstValues.adding_res_id.split(",").size < 3 && !ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id()) && !mutableListOf(ConstValues.adding_res_id).contains(foodData.getRestaurant_id())) {
                    // The comma goes in only when the list already holds an id, so the string
                    // stays as "a,b" with no leading separator.
                    if(ConstValues.adding_res_id.length > 0){ConstValues.adding_res_id = ConstValues.adding_res_id+","}
                    ConstValues.adding_res_id = ConstValues.adding_res_id+foodData.getRestaurant_id()
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    // The cart is saved before the badge refresh so the badge counts the item just
                    // added. The !! throws if no LandingActivity instance is set.
                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else if(ConstValues.adding_res_id.split(",").size < 2 && !ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id())) {
                    if(ConstValues.adding_res_id.length > 0){ConstValues.adding_res_id = ConstValues.adding_res_id+","}
                    ConstValues.adding_res_id = ConstValues.adding_res_id+foodData.getRestaurant_id()
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else if(ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id())) {
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else {
                    Log.d("preventing_add", "can't add more than two restaurants")
                    popupWindow.dismiss()
                    showErrorDialog()
                }
            }
        })


        ivAddIntoCart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var qty = (tvQuantity.text.toString())
                tvQuantity.text = ((qty.toInt() + 1).toString())
            }

        })

        ivRemoveFromCart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var qty = (tvQuantity.text.toString())
                var temp: Int = qty.toInt() - 1
                // Quantity never drops below 1. Pressing minus at 1 only shows a toast.
                if (temp > 0) {
                    tvQuantity.text = (temp.toString())
                } else {
                    ConstValues.showToast(activity, "Minimum order amount is 1")
                }
            }

        })
        // This is shown centred over the fragment's own view, which needs that view to exist when
        // the method is called.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }
}
