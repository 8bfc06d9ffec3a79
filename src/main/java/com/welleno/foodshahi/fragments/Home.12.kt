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

    var newHomeMadeArrayList: ArrayList<RestaurantData>? = null

    lateinit var params: LinearLayout.LayoutParams


    // Loads the home-made restaurants and adds a card for each one (image, name and
    // discount or delivery label); tapping a card's image opens the restaurant details.
    private fun setHomeMades() {
        newHomeMadeArrayList = ArrayList()
        val call = RetrofitClient.getClient(activity).create(ApiService::class.java)
            .getHomeMadeRestaurants(ConstValues.basicParams(activity))
        call.enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(
                call: Call<RestaurantResponse?>,
                response: Response<RestaurantResponse?>
            ) {
                // The fragment may be detached by the time the callback runs. This check is what
                // makes activity!! below hold; a null body leaves the section unchanged.
                if (activity != null && response.body() != null) {
                    Log.d(
                        "getHomeMadeRestaurants",
                        "response>>>" + response.body()!!.message
                    )
                    if (response.body()!!.data != null) {
                        newHomeMadeArrayList!!.addAll(response.body()!!.data)
                        for (index in 0..newHomeMadeArrayList!!.size - 1) {
                            val cardview: CardView = CardView(activity!!)
                            val cardLayoutTemp: LinearLayout = LinearLayout(activity)
                            cardLayoutTemp.orientation = LinearLayout.VERTICAL
                            // This local hides the class property params, which is not used here.
                            var params: RelativeLayout.LayoutParams =
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                )
                            params.setMargins(10, 0, 10, 10)
                            cardview.layoutParams = params
                            cardview.radius = 20F
                            cardview.setContentPadding(15, 15, 15, 15)
                            cardview.setCardBackgroundColor(Color.parseColor("#ffffff"))
                            cardview.maxCardElevation = 15F
                            cardview.cardElevation = 9F


                            var relaLaymain: RelativeLayout = RelativeLayout(activity)
                            var paramslaymain: RelativeLayout.LayoutParams =
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                )
                            relaLaymain.setPadding(0, 0, 0, 10)
                            relaLaymain.layoutParams = paramslaymain
                            val img: ImageView = ImageView(activity)
                            // The ID is index + 1 so it is never 0, because a RelativeLayout rule
                            // whose anchor is 0 counts as no rule. ALIGN_BOTTOM further down uses
                            // this ID to pin the label to the image's bottom edge, so the two
                            // values must stay in step.
                            img.id = index + 1

                            // The size comes from the screen width. For width 1080, 1080 / 3.45 =
                            // 313.04, which truncates to 313, so the image is 373 wide and 288
                            // high.
                            var layParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                ((ConstValues.width / 3.45)).toInt() + 60,
                                ((ConstValues.width / 3.45)).toInt() - 25
                            )
                            // tvName and tvTime share this one LayoutParams instance, so a change
                            // to it affects both.
                            var layoutParams: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            img.setPadding(10, 10, 10, 10)
                            img.layoutParams = layParam
                            img.scaleType = ImageView.ScaleType.FIT_XY


                            val tvName: TextView = TextView(activity)
                            tvName.setText(newHomeMadeArrayList!![index].name)
                            tvName.setTextColor(Color.parseColor("#a13e0b"))
                            tvName.gravity = Gravity.CENTER_HORIZONTAL
                            tvName.setLines(2)
                            tvName.ellipsize = TextUtils.TruncateAt.END
                            tvName.setTypeface(null, Typeface.BOLD)
                            // setTextAlignment only exists from API 17, so older devices rely on
                            // gravity alone.
                            if (Build.VERSION.SDK_INT >= 17) {
                                tvName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            tvName.layoutParams = layoutParams
                            tvName.textSize = 15F


                            val tvTime: TextView = TextView(activity)
                            tvTime.text = "View menu"
                            tvTime.setTextColor(Color.parseColor("#aeaeae"))
                            tvTime.gravity = Gravity.CENTER_HORIZONTAL
                            tvTime.ellipsize = TextUtils.TruncateAt.END
                            tvTime.setTypeface(null, Typeface.ITALIC)
                            if (Build.VERSION.SDK_INT >= 17) {
                                tvTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            tvTime.layoutParams = layoutParams
                            tvTime.textSize = 12F


                            val resturentImg: ImageView = img
                            Picasso.get()
                                .load(newHomeMadeArrayList!![index].logo)
                                .placeholder(R.mipmap.foodshahi_placeholder)
                                .resize(
                                    (((ConstValues.width / 3.45)).toInt() - 20),
                                    ((ConstValues.width / 3.45)).toInt() - 20
                                )
                                .into(resturentImg)

                            // The listener captures index and reads the list when tapped, not when
                            // the card is built.
                            resturentImg.setOnClickListener(View.OnClickListener {
                                Log.d(
                                    ConstValues.in_app_logs,
                                    "click " + newHomeMadeArrayList!![index].name
                                )
                                var cuisines: String = ""
                                for (iCuisines in 0..newHomeMadeArrayList!![index].category.size - 2) {
                                    // The separator goes in only after the first name, so the
                                    // string never starts with a comma.
                                    if (cuisines.length > 0)
                                        cuisines += ","
                                    cuisines += newHomeMadeArrayList!![index].category[iCuisines].category_name
                                }

                                val intent =
                                    Intent(activity, RestaurantDetails::class.java)
                                val bundle = Bundle()
                                bundle.putString("res_id", newHomeMadeArrayList!![index].restaurantId)
                                bundle.putString(
                                    "available",
                                    newHomeMadeArrayList!![index].is_available
                                )
                                bundle.putString("cuisines", cuisines)
                                intent.putExtras(bundle)

                                startActivity(intent)
                            })

                            val delivery_text: TextView = TextView(activity)
                            // A non-empty discount text takes priority. Otherwise a delivery_text
                            // of exactly "none" hides the label, and any other value is shown as
                            // is.
                            if (newHomeMadeArrayList!![index].max_discount_text != null && newHomeMadeArrayList!![index].max_discount_text != "") {
                                delivery_text.visibility = View.VISIBLE
                                delivery_text.setText(newHomeMadeArrayList!![index].max_discount_text)
                            } else if (newHomeMadeArrayList!![index].delivery_text == "none") {
                                delivery_text.visibility = View.GONE
                            } else {
                                delivery_text.visibility = View.VISIBLE
                                delivery_text.setText(newHomeMadeArrayList!![index].delivery_text)
                            }

                            delivery_text.setTextColor(Color.parseColor("#ffffff"))
                            delivery_text.setBackgroundColor(Color.parseColor("#a13e0b"))
                            delivery_text.setPadding(15, 5, 15, 5)
                            delivery_text.textSize = 10F
                            delivery_text.typeface = Typeface.DEFAULT_BOLD
                            if (Build.VERSION.SDK_INT >= 17) {
                                delivery_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            val layoutParamsDis = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                            // -1 is RelativeLayout.TRUE, which turns this rule on.
                            layoutParamsDis.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                            // This anchors to the img ID set above (index + 1), which places the
                            // label over the lower edge of the logo.
                            layoutParamsDis.addRule(RelativeLayout.ALIGN_BOTTOM, index + 1)
                            delivery_text.layoutParams = layoutParamsDis


                            relaLaymain.addView(img, layParam)
                            relaLaymain.addView(delivery_text, layoutParamsDis)

                            cardLayoutTemp.addView(relaLaymain)
                            cardLayoutTemp.addView(tvName)
                            cardLayoutTemp.addView(tvTime)

                            cardview.addView(cardLayoutTemp)


                            llHomeMadeLay.addView(cardview)
                        }
                        // llHomeMadeLay may already be a child of hsHomeMade from an earlier load.
                        // Re-adding a view that still has a parent throws, so the old children are
                        // detached first.
                        hsHomeMade.removeAllViews()
                        hsHomeMade.addView(llHomeMadeLay)
                    } else {
                        // Only a null data list hides the whole section. An empty list still
                        // reaches the loop, which adds no cards.
                        llHomeMadeContainer.visibility = View.GONE
                    }
                }
            }

            // Failures are ignored, so the section keeps whatever it showed before.
            override fun onFailure(call: Call<RestaurantResponse?>, t: Throwable) {
            }
        })
    }

}
