package com.welleno.foodshahi.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.model.PopularCategoryData
import com.welleno.foodshahi.model.PopularCategoryResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen that builds three strips in code from API responses: popular categories, offer foods
 * and free foods.
 */
class Home : Fragment(){


    /**
     * Each list is replaced by a new empty list at the start of its load. Click listeners index
     * into it by card position.
     */
    var popularArrayList: ArrayList<PopularCategoryData>? = null
    var getFreeFoodArrayList: ArrayList<FoodData>? = null
    var offerFoodArrayList: ArrayList<FoodData>? = null
    lateinit var params: LinearLayout.LayoutParams

    /**
     * Builds one clickable tag per popular category. A click opens "restaurants" with the category
     * id under "cat_id".
     */
    private fun popularCategories() {
        popularArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getPopularFoodCategory().enqueue(object : Callback<PopularCategoryResponse> {
            override fun onFailure(call: Call<PopularCategoryResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<PopularCategoryResponse>, response: Response<PopularCategoryResponse>) {
                // Retrofit runs this callback on the main thread, possibly after the fragment has
                // left its activity. With no activity no views can be built, so the response is
                // dropped.
                if(activity!=null){
                    // With a null body or null data the list stays empty. The loop below then runs
                    // zero times and the spinner is still hidden.
                    if(response.body()!=null){
                        if (response.body()!!.data!=null) {
                            popularArrayList!!.addAll(response.body()!!.data!!)
                        }else{
                            Log.d("popular_tags","data null")
                        }
                    }else{
                        Log.d("popular_tags","body null")
                    }

                    // For an empty list the range is 0..-1, which has no elements.
                    for(i in 0..popularArrayList!!.size -1){
                        val tv = TextView(activity)
                        // This local params shadows the field. It is shared by the text view and
                        // feedlayout, so both get the same 15/5 margins.
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(15, 5 , 15, 5)
                        tv.layoutParams = params
                        tv.setPadding(35, 0, 35, 7)
                        tv.setShadowLayer(1.5f, -1f, 1f, Color.BLACK)
                        tv.text = popularArrayList!![i].categoryName
                        tv.setTextColor(Color.parseColor("#ff0021"))
                        tv.textSize = 15f

                        val imageView = ImageView(activity)
                        // Square icon sized from the screen width; at width 1080 it is 90 by 90.
                        val imgParams = LinearLayout.LayoutParams(ConstValues.width / 12, ConstValues.width / 12)
                        imgParams.setMargins(0, 15, 0, 0)
                        imgParams.gravity = Gravity.CENTER_HORIZONTAL
                        imageView.layoutParams = imgParams
                        Picasso.get().load(popularArrayList!![i].image).into(imageView)

                        val feedlayout = LinearLayout(activity)
                        feedlayout.layoutParams = params
                        feedlayout.orientation = LinearLayout.VERTICAL
                        feedlayout.setBackgroundResource(R.drawable.round_textview)
                        feedlayout.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("cat_id", popularArrayList!![i].categoryId)
                            Log.d("category_id","id " +popularArrayList!![i].categoryId)
                            val instance = LandingActivity.instance
                            instance!!.ChangeFragment("restaurants", bundle)
                        }

                        feedlayout.addView(imageView)
                        feedlayout.addView(tv)

                        llTags!!.addView(feedlayout)
                    }
                    // Unlike the offer strips, attaching happens inside the callback after every
                    // tag is built. removeAllViews first detaches an llTags added by an earlier
                    // call, since addView throws if the child already has a parent.
                    hsTags!!.removeAllViews()
                    hsTags!!.addView(llTags)
                    spinKitView!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Loads offer foods into cards with image, title, restaurant name and price. A click shows
     * that item's detail.
     */
    private fun setOfferFoods() {
        offerFoodArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getOfferFood().enqueue(object : Callback<FoodResponse> {
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if(activity!=null){
                    // Unlike the popular tags, a missing body or missing data hides the whole
                    // offers section and builds nothing.
                    if(response.body()!=null){
                        if (response.body()!!.data!=null) {
                            offerFoodArrayList!!.addAll(response.body()!!.data!!)
                        }else{
                            llOffersContainer.visibility = View.GONE
                            return
                        }
                    }else{
                        llOffersContainer.visibility = View.GONE
                        return
                    }

                    for(i in 0..response.body()!!.data!!.size -1){
                        val cardView = CardView(activity!!)
                        val cardParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        cardParams!!.setMargins(10, 0, 10, 10)
                        cardView.layoutParams = cardParams
                        cardView.setRadius(9f)
                        cardView.setContentPadding(15, 15, 15, 15)
                        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        cardView.maxCardElevation = 15F
                        cardView.setCardElevation(9F);


                        val feedlayout = LinearLayout(activity)
                        // Each card is a third of ConstValues.width minus 20. At 1080 that is 340
                        // wide, with the image 310 tall from its own params.
                        val fLayoutP = LinearLayout.LayoutParams(ConstValues.width / 3 - 20, LinearLayout.LayoutParams.WRAP_CONTENT)
                        feedlayout.orientation = LinearLayout.VERTICAL
                        feedlayout.layoutParams = fLayoutP


                        val imageview = ImageView(activity)
                        val ivp = LinearLayout.LayoutParams(ConstValues.width / 3 - 20, ConstValues.width / 3 - 50)
                        imageview.setPadding(20,0,20,20)
                        imageview.layoutParams = ivp
                        // FIT_XY stretches the picture to fill the box exactly, ignoring its
                        // aspect ratio.
                        imageview.scaleType = ImageView.ScaleType.FIT_XY

                        Picasso.get().load(response.body()!!.data!![i].image).placeholder(R.mipmap.foodshahi_placeholder).into(imageview)

                        val title = TextView(activity)
                        title.setText(response.body()!!.data!![i].title)
                        title.setTextColor(Color.parseColor("#000000"))
                        title.setTypeface(null, Typeface.BOLD)
                        title.gravity = Gravity.CENTER_HORIZONTAL
                        // A fixed two-line title keeps cards the same height whatever the title
                        // length.
                        title.setLines(2)
                        title.setPadding(20,0,20,20)
                        title.textSize = 12F

                        val tvName = TextView(activity)
                        tvName.setText(response.body()!!.data!![i].restaurants_name)
                        tvName.setTextColor(Color.parseColor("#a13e0b"))
                        tvName.gravity = Gravity.CENTER_HORIZONTAL
                        tvName.setLines(1)
                        tvName.setPadding(20,0,20,0)
                        // Long restaurant names stay on one line and end in an ellipsis.
                        tvName.ellipsize = TextUtils.TruncateAt.END
                        tvName.textSize = 12F


                        val price = TextView(activity)
                        val symbol = PersistData.getStringData(activity, ConstValues.currency_symbol)
                        // The stored currency symbol is prefixed with no space; "$" and "5" give
                        // "$5".
                        price.setText(symbol + response.body()!!.data!![i].price)
                        price.setTextColor(Color.parseColor("#7e7f7e"))
                        price.gravity = Gravity.CENTER_HORIZONTAL
                        price.maxLines = 2
                        price.textSize = 15F
                        price.setTypeface(null, Typeface.BOLD)

                        feedlayout.addView(imageview)
                        feedlayout.addView(title)
                        feedlayout.addView(tvName)
                        feedlayout.addView(price)


                        // i indexes offerFoodArrayList, which this call created empty and filled
                        // from the same data list in the same order, so entry i matches card i.
                        // The list is read when the click happens, not when the card is built.
                        feedlayout.setOnClickListener {
                            showDetailOfItem(offerFoodArrayList!![i])
                        }


                        cardView.addView(feedlayout)
                        llOffers!!.addView(cardView)
                    }
                }
            }
        })

        // This runs right after enqueue and before any response, so llOffers is attached while
        // still empty and the cards appear in it later from onResponse. Clearing hsOffers first
        // keeps llOffers its only child and detaches an llOffers left there by an earlier call,
        // since addView throws if the child already has a parent.
        hsOffers!!.removeAllViews()
        hsOffers!!.addView(llOffers)
    }


    /**
     * Same card layout as setOfferFoods, fed by getFreeFoods into the free-food section.
     */
    private fun getFreeOffers() {
        getFreeFoodArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getFreeFoods().enqueue(object : Callback<FoodResponse> {
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if(activity!=null){
                    // A missing body or missing data hides the free-food section and builds
                    // nothing.
                    if(response.body()!=null){
                        if (response.body()!!.data!=null) {
                            getFreeFoodArrayList!!.addAll(response.body()!!.data!!)
                        }else{
                            llGetFreeContainer.visibility = View.GONE
                            return
                        }
                    }else{
                        llGetFreeContainer.visibility = View.GONE
                        return
                    }


                    for(i in 0..response.body()!!.data!!.size -1){
                        val cardView = CardView(activity!!)
                        val cardParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        cardParams!!.setMargins(10, 0, 10, 10)
                        cardView.layoutParams = cardParams
                        cardView.setRadius(9f)
                        cardView.setContentPadding(15, 15, 15, 15)
                        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        cardView.maxCardElevation = 15F
                        cardView.setCardElevation(9F);


                        val feedlayout = LinearLayout(activity)
                        val fLayoutP = LinearLayout.LayoutParams(ConstValues.width / 3 - 20, LinearLayout.LayoutParams.WRAP_CONTENT)
                        feedlayout.orientation = LinearLayout.VERTICAL
                        feedlayout.layoutParams = fLayoutP


                        val imageview = ImageView(activity)
                        val ivp = LinearLayout.LayoutParams(ConstValues.width / 3 - 20, ConstValues.width / 3 - 50)
                        imageview.setPadding(20,0,20,20)
                        imageview.layoutParams = ivp
                        imageview.scaleType = ImageView.ScaleType.FIT_XY

                        Picasso.get().load(response.body()!!.data!![i].image).placeholder(R.mipmap.foodshahi_placeholder).into(imageview)

                        val title = TextView(activity)
                        title.setText(response.body()!!.data!![i].title)
                        title.setTextColor(Color.parseColor("#000000"))
                        title.setTypeface(null, Typeface.BOLD)
                        title.gravity = Gravity.CENTER_HORIZONTAL
                        title.setLines(2)
                        title.setPadding(20,0,20,20)
                        title.textSize = 12F

                        val tvName = TextView(activity)
                        tvName.setText(response.body()!!.data!![i].restaurants_name)
                        tvName.setTextColor(Color.parseColor("#a13e0b"))
                        tvName.gravity = Gravity.CENTER_HORIZONTAL
                        tvName.setLines(1)
                        tvName.setPadding(20,0,20,20)
                        tvName.ellipsize = TextUtils.TruncateAt.END
                        tvName.textSize = 12F


                        val price = TextView(activity)
                        val symbol = PersistData.getStringData(activity, ConstValues.currency_symbol)
                        price.setText(symbol + response.body()!!.data!![i].price)
                        price.setTextColor(Color.parseColor("#7e7f7e"))
                        price.gravity = Gravity.CENTER_HORIZONTAL
                        price.maxLines = 2
                        price.textSize = 15F
                        price.setTypeface(null, Typeface.BOLD)

                        feedlayout.addView(imageview)
                        feedlayout.addView(title)
                        feedlayout.addView(tvName)
                        feedlayout.addView(price)


                        feedlayout.setOnClickListener {
                            // Same index match as in setOfferFoods, against getFreeFoodArrayList.
                            showDetailOfItem(getFreeFoodArrayList!![i])
                        }


                        cardView.addView(feedlayout)
                        llGetFree!!.addView(cardView)
                    }
                }
            }
        })


        // As in setOfferFoods, llGetFree is attached here at once and filled later by the
        // callback.
        hsGetFree!!.removeAllViews()
        hsGetFree!!.addView(llGetFree)
    }
}
