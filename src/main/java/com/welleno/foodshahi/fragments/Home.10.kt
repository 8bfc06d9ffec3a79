package com.welleno.foodshahi.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.R
import com.welleno.foodshahi.RestaurantDetails
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.model.restaurant.RestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Builds the featured and free-delivery rows in code from two API calls. Each row's cards open
 * RestaurantDetails when tapped.
 */
class Home : Fragment() {
    lateinit var params: LinearLayout.LayoutParams
    /**
     * Stays null until setFeaturedRes runs, and click handlers read it with !!.
     */
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    var freeRestaurantArrayList: ArrayList<RestaurantData>? = null



    // region featured restaurants

    private fun setFeaturedRes() {

        // A fresh list on each call, so a repeated call does not append a second copy of the same
        // restaurants.
        restaurantArrayList = ArrayList<RestaurantData>()

        // featured restaurants list api call.
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)

        apiService.getFeaturedRestaurant(ConstValues.basicParams(activity)).enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {

                // The reply can arrive after the fragment has left its activity. This check is
                // what makes the later activity!! calls hold.
                if (response.body() != null && activity != null) {
                    if (response.body()!!.data != null) {
                        restaurantArrayList!!.addAll(response.body()!!.data)

                        // Featured Restaurant Card View

                        var max = (restaurantArrayList!!.size - 1)
                        // With an empty data list, max is -1 and the range is empty. No cards are
                        // built, but the container below is still cleared and re-added.
                        for (k in 0..max){

                            var card1 = CardView(activity!!)

                            var l1 = LinearLayout(activity)
                            l1.orientation = LinearLayout.VERTICAL

                            // Roughly three cards per screen width. For example, width 1080 gives
                            // 1080 / 3 - 70 = 290 px per card.
                            val params = RelativeLayout.LayoutParams((ConstValues.width / 3) - 70, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            params.setMargins(10, 0, 10, 10)
                            card1.layoutParams = params
                            card1.radius = 110F
                            card1.setContentPadding(15, 15, 15, 15)
                            card1.setCardBackgroundColor(Color.parseColor("#ffffff"))
                            card1.maxCardElevation = 15F
                            card1.cardElevation = 9F

                            var rl1 = RelativeLayout(activity)
                            val rlParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            rl1.setPadding(0,0,0,10)
                            rl1.layoutParams = rlParams1

                            var iv1 = CircleImageView(activity)
                            // RelativeLayout treats an anchor id of 0 as "no anchor", so ids start
                            // at 1. The badge's ALIGN_BOTTOM rule below depends on this id. Ids
                            // repeat across cards, but each RelativeLayout holds only one image,
                            // so the lookup stays local.
                            iv1.id = k + 1

                            var ivParams1 : RelativeLayout.LayoutParams? = null
                            // Wider screens take a larger inset. Width 1080 gives a 240 px image;
                            // width 720 gives 720 / 3 - 80 = 160 px.
                            if (ConstValues.width > 900) {
                                ivParams1 = RelativeLayout.LayoutParams((ConstValues.width / 3) - 120, (ConstValues.width / 3) - 120)
                            } else {
                                ivParams1 = RelativeLayout.LayoutParams((ConstValues.width / 3) - 80, (ConstValues.width / 3) - 80)
                            }
                            ivParams1.addRule(RelativeLayout.CENTER_HORIZONTAL)
                            iv1.setPadding(10,10,10,10)
                            iv1.layoutParams = ivParams1
                            iv1.borderColor = Color.parseColor("#eb6825")
                            iv1.borderWidth = 5

                            var tv1 = TextView(activity)

                            tv1.text = restaurantArrayList!![k].name
                            tv1.setTextColor(Color.parseColor("#a13e0b"))
                            tv1.gravity = Gravity.CENTER_HORIZONTAL
                            tv1.setLines(2)
                            tv1.ellipsize = TextUtils.TruncateAt.END
                            // textAlignment exists only from API 17, so older devices fall back to
                            // gravity alone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tv1.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            }
                            tv1.textSize = 11F

                            // The logo is decoded at a fixed 270x270 whatever the view size, and
                            // the placeholder shows until it loads.
                            Picasso.get().load(restaurantArrayList!![k].logo).placeholder(R.mipmap.foodshahi_placeholder).resize(270,270).into(iv1)

                            // k is captured per card, so each click reads the entry at that index
                            // when the click happens.
                            iv1.setOnClickListener {
                                Log.d(ConstValues.in_app_logs, "click " + restaurantArrayList!![k].name)

                                var cuisines = ""

                                // Joins category names with bare commas, e.g. "Indian,Chinese".
                                // With no categories the range 0..-1 is empty and an empty string
                                // is sent.
                                var cuiMax = (restaurantArrayList!![k].category.size - 1)

                                for (j in 0..cuiMax) {

                                    if (cuisines.length > 0) {
                                        cuisines += ","
                                    }
                                    cuisines += restaurantArrayList!![k].category[j].category_name
                                }

                                // RestaurantDetails reads these extras by the keys "res_id",
                                // "available" and "cuisines", so the names must match on both
                                // sides.
                                val intent = Intent(activity, RestaurantDetails::class.java)
                                val bundle = Bundle()
                                bundle.putString("res_id", restaurantArrayList!![k].restaurantId)
                                bundle.putString("available", restaurantArrayList!![k].is_available)
                                bundle.putString("cuisines", cuisines)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }

                            var offTv1 = TextView(activity)
                            // A discount label takes priority over free delivery. The badge is
                            // hidden only when neither applies.
                            if (restaurantArrayList!![k].max_discount_text != null && !restaurantArrayList!![k].max_discount_text.equals("")) {
                                offTv1.visibility = View.VISIBLE
                                offTv1.text = restaurantArrayList!![k].max_discount_text
                            } else if (restaurantArrayList!![k].restaurant_free_delivery.equals("yes")) {
                                offTv1.visibility = View.VISIBLE
                                offTv1.text = "Free Delivery"
                            } else {
                                offTv1.visibility = View.GONE
                            }
                            offTv1.setTextColor(Color.parseColor("#ffffff"))
                            offTv1.setBackgroundColor(Color.parseColor("#a13e0b"))
                            offTv1.setPadding(15,5,15,5)
                            offTv1.textSize = 10F
                            offTv1.setTypeface(Typeface.DEFAULT_BOLD)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                offTv1.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            }
                            var offTvParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                            RelativeLayout.LayoutParams.WRAP_CONTENT)
                            offTvParams1.addRule(RelativeLayout.CENTER_IN_PARENT,  RelativeLayout.TRUE)
                            // Centred in the parent and bottom-aligned to this card's image (id k
                            // + 1), so the badge sits over the lower edge of the logo.
                            offTvParams1.addRule(RelativeLayout.ALIGN_BOTTOM, k + 1)
                            offTv1.layoutParams = offTvParams1

                            rl1.addView(iv1, ivParams1)
                            rl1.addView(offTv1, offTvParams1)

                            // Here the name sits below the card, outside it. The free-delivery row
                            // puts the name inside the card instead.
                            card1.addView(rl1)

                            l1.addView(card1)

                            l1.addView(tv1)
                            llRes?.addView(l1)
                        }

                        // llRes must have no parent before addView, or Android throws
                        // IllegalStateException. Clearing hsRes detaches it from an earlier call.
                        hsRes?.removeAllViews()
                        hsRes?.addView(llRes)
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
            }
        })
    }

    //region FreeDeliveryRestaurants


    private fun getFreeDeliveryRestaurants() {

        var itemWidth = 0
        // A single image size shared by every card in this row. Width 1080 gives 1080 / 3 - 100 =
        // 260 px; width 720 gives 720 / 3 - 80 = 160 px.
        if (ConstValues.width > 800) {
            itemWidth = ((ConstValues.width / 3) - 100)
        } else {
            itemWidth = ((ConstValues.width / 3) - 80)
        }

        // Reset on each call so results from earlier calls are not kept.
        freeRestaurantArrayList = ArrayList<RestaurantData>()
        // restaurants list api call.
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)

        apiService.getFreeDeliveryRestaurants(ConstValues.basicParams(activity)).enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {

                if (response.body() != null) {
                    Log.d("getFreeDelRestaurants", "response>>>" + response)
                    // When there is no activity or no data, the whole free-delivery section is
                    // hidden. A null body leaves it as it was.
                    if (activity != null && response.body()!!.data != null) {
                        freeRestaurantArrayList!!.addAll(response.body()!!.data)

                        // Free delivery restaurant card views

                        var max = (freeRestaurantArrayList!!.size - 1)
                        for (k in 0..max){

                            var card1 = CardView(activity!!)

                            var l1 = LinearLayout(activity)
                            l1.orientation = LinearLayout.VERTICAL

                            // About two cards per screen width, e.g. 1080 / 2 - 100 = 440 px.
                            val params = RelativeLayout.LayoutParams((ConstValues.width / 2) - 100, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            params.setMargins(10, 0, 10, 10)
                            card1.layoutParams = params
                            card1.radius = 30F
                            card1.setContentPadding(15, 15, 15, 15)
                            card1.setCardBackgroundColor(Color.parseColor("#ffffff"))
                            card1.maxCardElevation = 15F
                            card1.cardElevation = 9F

                            var rl1 = RelativeLayout(activity)
                            val rlParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            rl1.setPadding(15,0,15,0)
                            rl1.layoutParams = rlParams1

                            var iv1 = CircleImageView(activity)
                            iv1.id = k + 1

                            var ivParams1 = RelativeLayout.LayoutParams(itemWidth, itemWidth)
                            ivParams1.addRule(RelativeLayout.CENTER_HORIZONTAL)
                            iv1.setPadding(10,10,10,10)
                            iv1.layoutParams = ivParams1
                            iv1.borderColor = Color.parseColor("#eb6825")
                            iv1.borderWidth = 5

                            var tvParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            tvParams1.setMargins(0,5,0,0)
                            var tv1 = TextView(activity)

                            tv1.text = freeRestaurantArrayList!![k].name
                            tv1.setTextColor(Color.parseColor("#a13e0b"))
                            tv1.setLines(2)
                            tv1.ellipsize = TextUtils.TruncateAt.END
                            tv1.layoutParams = tvParams1
                            tv1.gravity = Gravity.CENTER_HORIZONTAL
                            tv1.textSize = 12F

                            // The logo is decoded at the same itemWidth as the view, so no rescale
                            // happens at draw time.
                            Picasso.get().load(freeRestaurantArrayList!![k].logo).placeholder(R.mipmap.foodshahi_placeholder).resize(itemWidth,itemWidth).into(iv1)

                            iv1.setOnClickListener {

                                var cuisines = ""

                                var cuiMax = freeRestaurantArrayList!![k].category.size - 1

                                for (j in 0..cuiMax) {

                                    if (cuisines.length > 0) {
                                        cuisines += ","
                                    }
                                    cuisines += freeRestaurantArrayList!![k].category[j].category_name
                                }

                                val intent = Intent(activity, RestaurantDetails::class.java)
                                val bundle = Bundle()
                                bundle.putString("res_id", freeRestaurantArrayList!![k].restaurantId)
                                bundle.putString("available", freeRestaurantArrayList!![k].is_available)
                                bundle.putString("cuisines", cuisines)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }

                            var offTv1 = TextView(activity)
                            if (freeRestaurantArrayList!![k].max_discount_text != null && !freeRestaurantArrayList!![k].max_discount_text.equals("")) {
                                offTv1.visibility = View.VISIBLE
                                offTv1.text = freeRestaurantArrayList!![k].max_discount_text
                            } else if (freeRestaurantArrayList!![k].delivery_text.equals("none")) {
                                offTv1.visibility = View.GONE
                            } else {
                                offTv1.visibility = View.VISIBLE
                                offTv1.text = freeRestaurantArrayList!![k].delivery_text
                            }
                            offTv1.setTextColor(Color.parseColor("#ffffff"))
                            offTv1.setBackgroundColor(Color.parseColor("#a13e0b"))
                            offTv1.setPadding(12,5,12,5)
                            offTv1.textSize = 11F
                            offTv1.setTypeface(Typeface.DEFAULT_BOLD)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                offTv1.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            }
                            var offTvParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT)
                            offTvParams1.addRule(RelativeLayout.CENTER_IN_PARENT)
                            // Anchors the badge to this card's image id, k + 1, which must be
                            // non-zero for the rule to apply.
                            offTvParams1.addRule(RelativeLayout.ALIGN_BOTTOM, k + 1)
                            offTv1.layoutParams = offTvParams1

                            rl1.addView(iv1, ivParams1)
                            rl1.addView(offTv1, offTvParams1)

                            l1.addView(rl1)
                            l1.addView(tv1)

                            // The name goes inside the card, unlike the featured row.
                            card1.addView(l1)

                            llFreeRes?.addView(card1)
                        }

                        // Detaches llFreeRes from an earlier call before re-adding, since a view
                        // with a parent cannot be added again.
                        hsFreeRes?.removeAllViews()
                        hsFreeRes?.addView(llFreeRes)
                    } else {
                        llGetFreeResContainer?.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
            }
        })
    }


}
