package com.welleno.foodshahi.fragments

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.R
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Builds two horizontal strips of food cards, free-delivery and discounted, each from its own
 * asynchronous API call.
 */
class Home : Fragment() {
    /**
     * Holds the response items in card order, so a card's click handler can fetch its item by
     * position.
     */
    var fsFreedeliveryArrayList: ArrayList<FoodData>? = null
    var fsDiscountedArrayList: ArrayList<FoodData>? = null

    private fun setFreeDeliveryFoods() {
        // A new list on each call. Click handlers read this field when tapped, so they see
        // whichever list is current then.
        fsFreedeliveryArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        apiService.freeDeliveyItems.enqueue(object : Callback<FoodResponse?> {
            override fun onResponse(call: Call<FoodResponse?>, response: Response<FoodResponse?>) {
                if (response.body() != null) {
                    // The response can arrive after the fragment is detached. requireActivity()
                    // below would throw then, so nothing is built.
                    if (activity != null) {
                        if (response.body()!!.data != null) {
                            Log.d(
                                ConstValues.in_app_logs,
                                "message " + response.body()!!.message
                            )
                            // The list starts empty here, so position index in it is the same item
                            // as data[index] used for the card.
                            fsFreedeliveryArrayList!!.addAll(response.body()!!.data!!)
                            // An empty data list builds no cards and leaves the section's
                            // visibility as the check after enqueue set it.
                            if (fsFreedeliveryArrayList!!.size > 0) {
                                var index = 0
                                // Builds one card per item in response order. The size check above
                                // means the loop runs at least once.
                                while (index <= response.body()!!.data!!.size - 1) {
                                    val cv = CardView(requireActivity())
                                    val rlp = RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    rlp.setMargins(8, 0, 8, 10)
                                    cv.layoutParams = rlp
                                    cv.radius = 9f
                                    cv.setContentPadding(15, 15, 15, 15)
                                    cv.setCardBackgroundColor(Color.parseColor("#ffffff"))
                                    cv.maxCardElevation = 15f
                                    cv.cardElevation = 9f
                                    val constainerl = LinearLayout(requireActivity())
                                    constainerl.orientation = LinearLayout.VERTICAL
                                    // Cards are a third of ConstValues.width wide. With a width of
                                    // 1080 the container is 360 and the image 340 by 310.
                                    constainerl.layoutParams =
                                        LinearLayout.LayoutParams(ConstValues.width / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    val iv = ImageView(requireActivity())
                                    iv.setPadding(10, 0, 10, 20)
                                    iv.layoutParams =
                                        LinearLayout.LayoutParams(ConstValues.width / 3 - 20, ConstValues.width / 3 - 50)
                                    iv.scaleType = ImageView.ScaleType.FIT_XY
                                    Picasso.get().load(response.body()!!.data!![index].image)
                                        .placeholder(R.mipmap.foodshahi_placeholder).into(iv)
                                    val tv = TextView(requireActivity())
                                    tv.text = response.body()!!.data!![index].title
                                    tv.setTextColor(Color.parseColor("#7F7E7F"))
                                    tv.gravity = Gravity.CENTER_HORIZONTAL
                                    tv.textSize = 12f
                                    // Exactly two lines tall whatever the title length, so cards
                                    // in the strip line up.
                                    tv.setLines(2)
                                    constainerl.addView(iv)
                                    constainerl.addView(tv)
                                    // Only the exact string "yes" counts. Any other value, null
                                    // included, shows the plain price.
                                    if (response.body()!!.data!![index].have_discount == "yes") {
                                        val text1 = TextView(requireActivity())
                                        text1.setTextColor(Color.parseColor("#3a3a3a"))
                                        // OR keeps the paint flags already set and adds only the
                                        // strike-through.
                                        text1.paintFlags = text1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                        text1.text = ((PersistData.getStringData(
                                            requireActivity(),
                                            ConstValues.currency_symbol
                                        )
                                                ) + response.body()!!.data!![index].price)
                                        text1.textSize = 15f
                                        val text = TextView(requireActivity())
                                        text.setPadding(15, 0, 0, 0)
                                        text.setTextColor(Color.parseColor("#29970b"))
                                        text.text = PersistData.getStringData(
                                            requireActivity(),
                                            ConstValues.currency_symbol
                                        ) + response.body()!!.data!![index].discount_price
                                        text.textSize = 15f
                                        val linearLayout = LinearLayout(requireActivity())
                                        linearLayout.layoutParams =
                                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                        linearLayout.gravity = Gravity.CENTER_HORIZONTAL
                                        linearLayout.orientation = LinearLayout.HORIZONTAL
                                        linearLayout.addView(text1)
                                        linearLayout.addView(text)
                                        constainerl.addView(linearLayout)
                                    } else {
                                        val text = TextView(requireActivity())
                                        // The plain price puts a space after the currency symbol.
                                        // The discounted prices do not.
                                        text.text = PersistData.getStringData(
                                            requireActivity(),
                                            ConstValues.currency_symbol
                                        ) + " " + response.body()!!.data!![index].price
                                        text.setTextColor(Color.parseColor("#242424"))
                                        text.gravity = Gravity.CENTER_HORIZONTAL
                                        text.textSize = 15f
                                        constainerl.addView(text)
                                    }
                                    // A Kotlin lambda captures the var itself, not its value.
                                    // Without this copy every card would open the item at the last
                                    // index.
                                    val finalIndex = index
                                    constainerl.setOnClickListener { showDetailOfItem(fsFreedeliveryArrayList!![finalIndex]) }
                                    cv.addView(constainerl)
                                    llFSFreeDelivery!!.addView(cv)
                                    // Same stop point as the loop condition, after the last item's
                                    // card.
                                    if (index == response.body()!!.data!!.size - 1) {
                                        break
                                    }
                                    index++
                                }
                                // Shown only once at least one card has been added.
                                llFSFreeDeliveryContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful responses, so the section is
                    // hidden.
                    llFSFreeDeliveryContainer.visibility = View.GONE
                }
            }

            // Failures change nothing. The section stays as the check after enqueue set it.
            override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {
            }
        })
        // The request is asynchronous, so this check runs before the response is handled
        if (fsFreedeliveryArrayList!!.size > 0) {
            // Clearing first keeps addView from getting a view that is already a child here, which
            // Android rejects with an exception.
            hsFSFreeDelivery.removeAllViews()
            hsFSFreeDelivery.addView(llFSFreeDelivery)
        } else {
            llFSFreeDeliveryContainer.visibility = View.GONE
        }
    }

    lateinit var params: LinearLayout.LayoutParams
    /**
     * Same flow as the free-delivery strip. Every card shows a struck-through price and a discount
     * price, whatever have_discount holds.
     */
    private fun setDiscountedFoods() {
        // Recreated per call. Click handlers read the current list by position when tapped.
        fsDiscountedArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        apiService.discountedItems.enqueue(object : Callback<FoodResponse?> {
            override fun onResponse(call: Call<FoodResponse?>, response: Response<FoodResponse?>) {
                if (response.body() != null) {
                    // Guards against building views after the fragment has lost its activity.
                    if (activity != null) {
                        if (response.body()!!.data != null) {
                            Log.d(
                                ConstValues.in_app_logs,
                                "discountedItems " + response.body()!!.message
                            )
                            // The list was empty, so its positions match data indexes for the
                            // click handlers.
                            fsDiscountedArrayList!!.addAll(response.body()!!.data!!)
                            if (fsDiscountedArrayList!!.size > 0) {
                                var index = 0
                                while (index <= response.body()!!.data!!.size - 1) {
                                    val cv = CardView(requireActivity())
                                    val rlp = RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    rlp.setMargins(10, 0, 10, 10)
                                    cv.layoutParams = rlp
                                    cv.radius = 9f
                                    cv.setContentPadding(15, 15, 15, 15)
                                    cv.setCardBackgroundColor(Color.parseColor("#faf3ed"))
                                    cv.maxCardElevation = 15f
                                    cv.cardElevation = 9f
                                    val constainerl = LinearLayout(requireActivity())
                                    constainerl.orientation = LinearLayout.VERTICAL
                                    // 20 narrower than the free-delivery cards. With a width of
                                    // 1080 the container is 340 and the image 340 by 320.
                                    constainerl.layoutParams =
                                        LinearLayout.LayoutParams(ConstValues.width / 3 - 20, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    val iv = ImageView(requireActivity())
                                    iv.setPadding(10, 0, 10, 20)
                                    iv.layoutParams =
                                        LinearLayout.LayoutParams(ConstValues.width / 3 - 20, ConstValues.width / 3 - 40)
                                    iv.scaleType = ImageView.ScaleType.FIT_XY
                                    Picasso.get().load(response.body()!!.data!![index].image)
                                        .placeholder(R.mipmap.foodshahi_placeholder).into(iv)
                                    val tv = TextView(requireActivity())
                                    tv.text = response.body()!!.data!![index].title
                                    tv.setTextColor(Color.parseColor("#3e3e3e"))
                                    tv.gravity = Gravity.CENTER_HORIZONTAL
                                    tv.setLines(2)
                                    // Two fixed lines with an end ellipsis. Longer titles are cut,
                                    // and card heights stay equal.
                                    tv.ellipsize = TextUtils.TruncateAt.END
                                    tv.setTypeface(null, Typeface.BOLD)
                                    val linearLayout = LinearLayout(requireActivity())
                                    linearLayout.orientation = LinearLayout.HORIZONTAL
                                    linearLayout.gravity = Gravity.CENTER_HORIZONTAL
                                    val oldprice = TextView(requireActivity())
                                    oldprice.setTextColor(Color.parseColor("#3a3a3a"))
                                    oldprice.paintFlags = oldprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    // No space between the currency symbol and the amount, unlike
                                    // the plain price in the free-delivery strip.
                                    oldprice.text =
                                        PersistData.getStringData(requireActivity(), ConstValues.currency_symbol) + response.body()!!.data!![index].price
                                    val newprice = TextView(requireActivity())
                                    newprice.setPadding(15, 0, 0, 0)
                                    newprice.setTextColor(Color.parseColor("#29970b"))
                                    newprice.text =
                                        PersistData.getStringData(requireActivity(), ConstValues.currency_symbol) + response.body()!!.data!![index].discount_price
                                    linearLayout.addView(oldprice)
                                    linearLayout.addView(newprice)
                                    constainerl.addView(iv)
                                    constainerl.addView(tv)
                                    constainerl.addView(linearLayout)
                                    // Copied so each click handler keeps its own position, not the
                                    // loop variable's final value.
                                    val finalIndex = index
                                    // Logs have_discount because every card here is shown as
                                    // discounted.
                                    constainerl.setOnClickListener {
                                        showDetailOfItem(fsDiscountedArrayList!![finalIndex])
                                        Log.d(
                                            ConstValues.in_app_logs,
                                            "discounted_food: " + fsDiscountedArrayList!![finalIndex].have_discount
                                        )
                                    }
                                    cv.addView(constainerl)
                                    llFSDiscounted!!.addView(cv)
                                    // Leaves the loop after the last card, the same point the
                                    // while condition would.
                                    if (index == response.body()!!.data!!.size - 1) {
                                        break
                                    }
                                    index++
                                }
                                llFSDiscountedContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // A null body hides the section. A body with null data leaves it as it was.
                    llFSDiscountedContainer.visibility = View.GONE
                }
            }

            // Errors are ignored. Visibility stays as the check after enqueue left it.
            override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {
            }
        })
        // The request is asynchronous, so this check runs before the response is handled
        if (fsDiscountedArrayList!!.size > 0) {
            // Clearing first stops addView from throwing when llFSDiscounted is already attached
            // here.
            hsFSDiscounted.removeAllViews()
            hsFSDiscounted.addView(llFSDiscounted)
        } else {
            llFSDiscountedContainer.visibility = View.GONE
        }
    }

}
