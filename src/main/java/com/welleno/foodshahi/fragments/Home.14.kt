package com.welleno.foodshahi.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.R
import com.welleno.foodshahi.RestaurantDetails
import com.welleno.foodshahi.adapter.ImagePagerAdapter
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.model.restaurant.RestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback

/**
 * Fragment that shows a row of discounted-restaurant cards built in code and an auto-advancing
 * slider of trending foods.
 */
class Home : Fragment() {
    var disRestaurantArrayList: ArrayList<RestaurantData>? = null
    var trendingFoodArrayList: ArrayList<FoodData>? = null
    private val handler = Handler()
    private var runnable: Runnable? = null
    var params: LinearLayout.LayoutParams? = null

    private fun setDiscountedRestaurants(){
        val radius: Float = 30.0f

        // Thumbnail side length in px from screen width, e.g. 1080 gives 1080/3-100 = 260, and 720
        // gives 720/3-80 = 160.
        val size : Int = if (ConstValues.width > 800) {
            (ConstValues.width/3-100)
        } else {
            (ConstValues.width/3-80)
        }
        // A fresh list on each call, so cards never mix with entries from an earlier response.
        disRestaurantArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java!!)
        val call = apiService.getRestaurantListHaveDiscounts(ConstValues.basicParams(activity))
        call.enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(
                call: Call<RestaurantResponse>,
                response: retrofit2.Response<RestaurantResponse>
            ) {
                // The response can arrive after the fragment is detached; with no activity there
                // is no context to build views from, so the response is dropped.
                if (activity != null) {
                    if (response.body() != null) {
                        if (response.body()!!.data != null) {
                            llDisRestaurants.visibility= View.VISIBLE
                            disRestaurantArrayList!!.addAll(response.body()!!.data)
                            var i = 0
                            // Skips card building for an empty list, since the loop always reads
                            // index 0 on its first pass.
                            if(disRestaurantArrayList!!.size-1 >= 0) {
                                while (i >= 0) {
                                    var cardView: CardView = CardView(activity!!)
                                    var customRelativeLayout: LinearLayout =
                                        LinearLayout(activity)
                                    customRelativeLayout.orientation = LinearLayout.VERTICAL
                                    // Each card is half the screen width less 50 px, e.g. 1080
                                    // gives 490.
                                    var card_width: Int = (ConstValues.width / 2) - 50
                                    var params: RelativeLayout.LayoutParams =
                                        RelativeLayout.LayoutParams(card_width, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    params.setMargins(10, 0, 10, 10)

                                    cardView.layoutParams = params
                                    cardView.radius = radius
                                    cardView.setContentPadding(15, 15, 15, 15)
                                    cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
                                    cardView.maxCardElevation = radius / 2
                                    cardView.cardElevation = 9f
                                    var rl: RelativeLayout = RelativeLayout(activity)
                                    var relativeParams1: RelativeLayout.LayoutParams =
                                        RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    rl.setPadding(15, 0, 15, 0)
                                    rl.layoutParams = relativeParams1

                                    val imgThumbnail = CircleImageView(activity)
                                    val imgThumbnailLP =
                                        RelativeLayout.LayoutParams(size, size)
                                    imgThumbnailLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    // The badge's ALIGN_BOTTOM rule refers to this id, so both
                                    // must use the same i+1 value.
                                    imgThumbnail.setId(i+1);
                                    imgThumbnail.setPadding(10, 10, 10, 10);
                                    imgThumbnail.setLayoutParams(imgThumbnailLP);

                                    imgThumbnail.borderColor = Color.parseColor("#eb6825")
                                    imgThumbnail.borderWidth = 5;

                                    val txtCatNameLP =
                                        RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    txtCatNameLP.setMargins(0, 5, 0, 0)

                                    val txtCatName = TextView(activity)
                                    txtCatName.setText(disRestaurantArrayList!!.get(i).name);
                                    txtCatName.setTextColor(Color.parseColor("#a13e0b"))
                                    txtCatName.setLines(2)
                                    txtCatName.setEllipsize(TextUtils.TruncateAt.END);
                                    txtCatName.setLayoutParams(txtCatNameLP)
                                    txtCatName.gravity = Gravity.CENTER_HORIZONTAL
                                    txtCatName.setTextSize(12.0f);

                                    Picasso.get().load(disRestaurantArrayList!!.get(i).logo)
                                        .placeholder(R.mipmap.foodshahi_placeholder)
                                        .resize(size, size)
                                        .into(imgThumbnail)

                                    // keep this card's index, the loop variable changes afterwards
                                    val position = i
                                    // The list is read by position when the click happens, not
                                    // when the card is built.
                                    imgThumbnail.setOnClickListener {
                                        Log.d(
                                            ConstValues.in_app_logs,
                                            "click " + disRestaurantArrayList!!.get(position).name
                                        )
                                        // Category names are joined with a bare comma, e.g. "A,B";
                                        // no categories gives "".
                                        var cusines = ""
                                        for (j in 0 until disRestaurantArrayList!!.get(position).category.size) {
                                            if (cusines.length>0) {
                                                cusines = cusines+","
                                            }
                                            cusines = cusines+disRestaurantArrayList!!.get(position).category.get(j).category_name
                                        }
                                        val intent1 = Intent(activity, RestaurantDetails::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("res_id", disRestaurantArrayList!!.get(position).restaurantId)
                                        bundle.putString("available", disRestaurantArrayList!!.get(position).is_available)
                                        bundle.putString("cuisines", cusines)
                                        intent1.putExtras(bundle)
                                        startActivity(intent1)
                                    }

                                    val disSpan = TextView(activity)
                                    // The discount text wins. Otherwise the delivery text is
                                    // shown, and the badge is hidden only when that text is
                                    // "none".
                                    if (disRestaurantArrayList!!.get(i).max_discount_text != null && !disRestaurantArrayList!!.get(i).max_discount_text.equals("")) {
                                        disSpan.visibility= View.VISIBLE
                                        disSpan.text = disRestaurantArrayList!!.get(i).max_discount_text
                                    } else {
                                        if (disRestaurantArrayList!!.get(i).delivery_text.equals("none")) {
                                            disSpan.visibility= View.GONE
                                        } else {
                                            disSpan.visibility= View.VISIBLE
                                            disSpan.text = disRestaurantArrayList!!.get(i).delivery_text
                                        }
                                    }
                                    disSpan.setTextColor(Color.parseColor("#ffffff"))
                                    disSpan.setBackgroundColor(Color.parseColor("#a13e0b"))
                                    disSpan.setPadding(12, 5,12, 5)
                                    disSpan.textSize = 11f
                                    disSpan.setTypeface(Typeface.DEFAULT_BOLD)
                                    // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1),
                                    // so older devices keep the default alignment.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) disSpan.setTextAlignment(
                                        View.TEXT_ALIGNMENT_CENTER)
                                    var param: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    // Places the badge over the bottom edge of this card's
                                    // thumbnail through the id set on it.
                                    param.addRule(RelativeLayout.ALIGN_BOTTOM,i+1)
                                    disSpan.setLayoutParams(param)

                                    rl.addView(imgThumbnail,imgThumbnailLP);
                                    rl.addView(disSpan, param)
                                    customRelativeLayout.addView(rl)
                                    customRelativeLayout.addView(txtCatName)
                                    cardView.addView(customRelativeLayout)
                                    llDisRes.addView(cardView)
                                    // a negative index ends the loop after the last restaurant
                                    if (i==disRestaurantArrayList!!.size-1) {
                                        // -20 becomes -19 after the increment below, which fails
                                        // the i >= 0 test.
                                        i = -20
                                    }
                                    i++
                                }
                            }
                            // Clears hsDisRes first, so a second response does not try to add
                            // llDisRes while it is still attached here.
                            hsDisRes.removeAllViews()
                            hsDisRes.addView(llDisRes)

                        }else{
                            // Hides the section only when the body has no data; a null body leaves
                            // it unchanged.
                            llDisRestaurants.visibility= View.GONE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
            }
        })
    }

    private fun setTrendingFoods(){

        trendingFoodArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        val call = apiService.trendingFood
        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: retrofit2.Response<FoodResponse>
            ) {

                if (activity != null) {
                    if (response.body() != null) {
                        Log.d(ConstValues.in_app_logs, "tending_message "+ response.body()!!.message)
                        // Slider card height from screen height, e.g. 1920 gives 1920/3-200 = 440,
                        // and 1280 gives 1280/3-120 = 306.
                        if (ConstValues.height < 1800) {
                            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstValues.height/3-120)
                        } else {
                            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstValues.height/3-200)
                        }
                        card_view.layoutParams = params
                        if (response.body()!!.data != null) {
                            trendingFoodArrayList!!.addAll(response.body()!!.data)
                            pagerAdapter = ImagePagerAdapter(
                                context,
                                trendingFoodArrayList, this@Home
                            )
                            sliderLayout.adapter = pagerAdapter
                            // The slider starts only after the adapter holds data, because the
                            // wrap-around uses this count.
                            startAutoSlider(trendingFoodArrayList!!.size)
                        }
                    }
                }
            }
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Advances the slider one page every 3000 ms and wraps to 0 at count, e.g. for 3 items: 0, 1,
     * 2, 0. The runnable posts itself again each time, so it keeps running until it is removed.
     */
    private fun startAutoSlider(count: Int) {
        runnable = Runnable {
            var position = sliderLayout.currentItem + 1
            if (position >= count) {
                position = 0
            }
            sliderLayout.setCurrentItem(position)
            handler.postDelayed(runnable!!, 3000)
        }
        handler.postDelayed(runnable!!, 3000)
    }

    /**
     * Removes the pending slide step so the runnable no longer touches the slider after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        super.onDestroy()
    }

}
