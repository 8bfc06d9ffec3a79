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
import android.widget.ImageView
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Home : Fragment() {

    /**
     * This list is replaced on each setNewRes call, and the click listeners index into it.
     */
    var newRestaurantArrayList: ArrayList<RestaurantData>? = null
    lateinit var params: LinearLayout.LayoutParams

    // Builds the new-restaurants strip from the server response: one card per restaurant, with its
    // logo, name, and discount or delivery label, and opens the details screen when a logo is tapped.
    private fun setNewRes() {
        newRestaurantArrayList = ArrayList()
        RetrofitClient.getClient(activity).create(ApiService::class.java)
            .getNewRestaurants(ConstValues.basicParams(activity))
            .enqueue(object : Callback<RestaurantResponse> {
                override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {
                    // The callback does nothing if the fragment is no longer attached, because
                    // every view below is built from the activity. This also makes the activity!!
                    // calls further down non-null.
                    activity?.let {
                        response.body()?.let {
                            // A response with null data leaves the strip exactly as it was.
                            if (response.body()!!.data != null) {
                                newRestaurantArrayList!!.addAll(response.body()!!.data)
                                // An empty list gives the range 0..-1, so no cards are built,
                                // although the strip is still reattached below.
                                for (i in 0..newRestaurantArrayList!!.size - 1) {

                                    var mCardView: CardView = CardView(activity!!)
                                    var mLinearLayout: LinearLayout = LinearLayout(activity)
                                    mLinearLayout.orientation = LinearLayout.VERTICAL
                                    var mLayoutParams: RelativeLayout.LayoutParams =
                                        RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    mLayoutParams.setMargins(10, 0, 10, 10)
                                    mCardView.layoutParams = mLayoutParams
                                    mCardView.radius = 20F

                                    mCardView.setContentPadding(15, 15, 15, 15)
                                    mCardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
                                    mCardView.maxCardElevation = 15F
                                    mCardView.cardElevation = 9F

                                    var mTopRelativeLayout: RelativeLayout = RelativeLayout(activity)
                                    var mRelativeParams: RelativeLayout.LayoutParams =
                                        RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                        )
                                    mTopRelativeLayout.setPadding(0, 0, 0, 10)
                                    mTopRelativeLayout.layoutParams = mRelativeParams


                                    var mTopImageView: ImageView = ImageView(activity)
                                    // The label below is aligned to the logo's bottom through this id
                                    mTopImageView.id = i + 1
                                    // With ConstValues.width at 1080, 1080 / 3.45 gives 313, so
                                    // the logo view is 373 wide and 288 high. Picasso below
                                    // decodes the image at 293 x 293, and FIT_XY stretches it to
                                    // fill the view.
                                    var mTopImageViewParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams((ConstValues.width / 3.45).toInt() + 60, (ConstValues.width / 3.45).toInt() - 25)
                                    val mTextViewParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    mTopImageView.setPadding(10, 10, 10, 10)
                                    mTopImageView.layoutParams = mTopImageViewParam
                                    mTopImageView.scaleType = ImageView.ScaleType.FIT_XY

                                    var newResTitle: TextView = TextView(activity)
                                    newResTitle.text = newRestaurantArrayList!![i].name
                                    newResTitle.setTextColor(Color.parseColor("#a13e0b"))
                                    newResTitle.gravity = Gravity.CENTER_HORIZONTAL
                                    // Every title takes exactly two lines so the cards stay the
                                    // same height, and longer names are cut off with an ellipsis.
                                    newResTitle.setLines(2)
                                    newResTitle.ellipsize = TextUtils.TruncateAt.END
                                    newResTitle.setTypeface(null, Typeface.BOLD);
                                    // textAlignment only exists from API 17. On older devices the
                                    // CENTER_HORIZONTAL gravity set above does the centering.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        newResTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    }

                                    newResTitle.layoutParams = mTextViewParam
                                    newResTitle.textSize = 15F

                                    var viewMenu: TextView = TextView(activity)
                                    viewMenu.text = "View menu"

                                    viewMenu.setTextColor(Color.parseColor("#aeaeae"))
                                    viewMenu.gravity = Gravity.CENTER_HORIZONTAL
                                    viewMenu.ellipsize = TextUtils.TruncateAt.END
                                    viewMenu.setTypeface(null, Typeface.ITALIC);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        viewMenu.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    }

                                    viewMenu.layoutParams = mTextViewParam
                                    viewMenu.textSize = 12F

                                    Picasso.get().load(newRestaurantArrayList!![i].logo).placeholder(R.mipmap.foodshahi_placeholder).resize((ConstValues.width / 3.45).toInt() - 20, (ConstValues.width / 3.45).toInt() - 20).into(mTopImageView)
                                    // The listener reads newRestaurantArrayList when the logo is
                                    // tapped, not when it is built. Row j therefore refers to
                                    // whatever list the property holds at tap time.
                                    val j = i
                                    mTopImageView.setOnClickListener {
                                        Log.d(ConstValues.in_app_logs, "click " + newRestaurantArrayList!![j].name)
                                        var cuisinesList: String = ""
                                        // Commas go only between names, never before the first
                                        // one. An empty category list gives an empty cuisines
                                        // string.
                                        for (k in 0 until newRestaurantArrayList!![j].category.size - 1) {
                                            if (cuisinesList.length > 0)
                                                cuisinesList = cuisinesList + ","
                                            cuisinesList = cuisinesList + newRestaurantArrayList!![j].category[k].category_name
                                        }
                                        val intent = Intent(activity, RestaurantDetails::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("res_id", newRestaurantArrayList!![j].restaurantId)
                                        bundle.putString("available", newRestaurantArrayList!![j].is_available)
                                        bundle.putString("cuisines", cuisinesList)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    }

                                    var discountTV: TextView = TextView(activity)
                                    // A discount text takes priority. When it is null or empty,
                                    // the delivery text is shown instead, and the label is hidden
                                    // only when the delivery text is "none".
                                    if (newRestaurantArrayList!![i].max_discount_text == null || newRestaurantArrayList!![i].max_discount_text.equals("")) {
                                        if (newRestaurantArrayList!![i].delivery_text.equals("none"))
                                            discountTV.visibility = View.GONE
                                        else {
                                            discountTV.visibility = View.VISIBLE
                                            discountTV.text = newRestaurantArrayList!![i].delivery_text
                                        }
                                    } else {
                                        discountTV.visibility = View.VISIBLE
                                        discountTV.text = newRestaurantArrayList!![i].max_discount_text
                                    }
                                    discountTV.setTextColor(Color.parseColor("#ffffff"))
                                    discountTV.setBackgroundColor(Color.parseColor("#a13e0b"))
                                    discountTV.setPadding(15, 5, 15, 5)
                                    discountTV.textSize = 10f
                                    discountTV.typeface = Typeface.DEFAULT_BOLD
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        discountTV.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                    }
                                    var discountRP: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    discountRP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                    // ALIGN_BOTTOM resolves through the id given to the logo, so
                                    // this rule only works because that id is set first.
                                    discountRP.addRule(RelativeLayout.ALIGN_BOTTOM, mTopImageView.id)
                                    discountTV.layoutParams = discountRP

                                    // The logo is added before the label so the label is drawn on
                                    // top of it. Later children of a RelativeLayout draw over
                                    // earlier ones.
                                    mTopRelativeLayout.addView(mTopImageView, mTopImageViewParam)
                                    mTopRelativeLayout.addView(discountTV, discountRP)
                                    mLinearLayout.addView(mTopRelativeLayout)
                                    mLinearLayout.addView(newResTitle)
                                    mLinearLayout.addView(viewMenu)
                                    mCardView.addView(mLinearLayout)
                                    llNewRes.addView(mCardView)
                                }
                                // Clearing hsNewRes first leaves llNewRes as its only child.
                                hsNewRes.removeAllViews()
                                hsNewRes.addView(llNewRes)
                            }
                        }
                    }
                }

                // A failed request leaves the strip unchanged.
                override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {

                }
            })
    }
}
