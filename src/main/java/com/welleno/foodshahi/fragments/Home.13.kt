package com.welleno.foodshahi.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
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

/**
 * Home screen fragment that builds the street-food row in code, one card per restaurant returned
 * by the API.
 */
class Home : Fragment() {

    private var newStreetFoodArrayList : ArrayList<RestaurantData>? = null
    lateinit var params : LinearLayout.LayoutParams

    // Loads the street-food restaurants and adds one card per restaurant to the horizontal list.
    private fun setStreetFood() {
        // The list is replaced on every call, so addAll below starts from the current response
        // only.
        newStreetFoodArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val service = retrofit.create(ApiService::class.java)

        val call = service.getStreetFoodRestaurants(ConstValues.basicParams(activity))

        call.enqueue(object : Callback<RestaurantResponse?> {
            override fun onResponse(call: Call<RestaurantResponse?>, response: Response<RestaurantResponse?>) {
                // The reply can arrive after the fragment has left its activity. This check is
                // what keeps the later activity!! calls from failing.
                if (activity != null) {
                    if (response.body() != null) {
                        Log.d("getHomeMadeRestaurants", "response>>>" + response.body()!!.message)

                        if (response.body()!!.data != null) {
                            newStreetFoodArrayList!!.addAll(response.body()!!.data)

                            for (i in newStreetFoodArrayList!!.indices) {
                                val cardView = CardView(
                                    activity!!
                                )

                                val linLayout = LinearLayout(
                                    activity
                                )
                                linLayout.orientation=LinearLayout.VERTICAL
                                val relativeParams =  RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                                relativeParams.setMargins(10,0,10,10)
                                cardView.layoutParams = relativeParams
                                cardView.radius = 20f;
                                cardView.setContentPadding(15, 15, 15, 15);
                                cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                                cardView.maxCardElevation = 15f;
                                cardView.cardElevation = 9f;

                                val relLayout = RelativeLayout(
                                    activity
                                )
                                val relParams=RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                                relLayout.setPadding(0,0,0,10)
                                relLayout.layoutParams=relParams

                                val imageview = ImageView(activity)
                                // The image box is derived from the screen width. For example, a
                                // width of 1080 gives 1080 / 3.45 = 313, so the box is 373 by 288.
                                val subLayoutParams =
                                    LinearLayout.LayoutParams(
                                        (ConstValues.width / 3.45).toInt() + 60,
                                        (ConstValues.width / 3.45).toInt() - 25
                                    )
                                val subimageParams =
                                    LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                // Ids start at 1, not 0, because the badge's ALIGN_BOTTOM rule
                                // below points at this id, and a RelativeLayout anchor of 0 means
                                // no rule. Ids only need to be unique inside this card's own
                                // RelativeLayout.
                                imageview.id=i+1
                                imageview.setPadding(10, 10, 10, 10)
                                imageview.layoutParams = subLayoutParams
                                imageview.scaleType=ImageView.ScaleType.FIT_XY

                                val tvPathDesc = TextView(activity)
                                tvPathDesc.text = newStreetFoodArrayList!![i].name
                                tvPathDesc.setTextColor(Color.parseColor("#a13e0b"))
                                tvPathDesc.gravity = Gravity.CENTER_HORIZONTAL
                                tvPathDesc.setLines(2)
                                tvPathDesc.ellipsize = TextUtils.TruncateAt.END
                                tvPathDesc.setTypeface(null, Typeface.BOLD);
                                // textAlignment exists only from API 17. On older versions, the
                                // horizontal gravity set above centres the text instead.
                                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tvPathDesc.textAlignment= View.TEXT_ALIGNMENT_CENTER
                                }
                                tvPathDesc.layoutParams = subimageParams
                                tvPathDesc.setTextSize(15f)

                                val tvMenuView = TextView(activity)
                                tvMenuView.text = "View menu"
                                tvMenuView.setTextColor(Color.parseColor("#aeaeae"))
                                tvMenuView.gravity = Gravity.CENTER_HORIZONTAL
                                tvMenuView.ellipsize = TextUtils.TruncateAt.END
                                tvMenuView.setTypeface(null, Typeface.ITALIC);
                                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tvMenuView.textAlignment= View.TEXT_ALIGNMENT_CENTER
                                }
                                tvMenuView.layoutParams = subimageParams
                                tvMenuView.setTextSize(12f)

                                // Picasso decodes at (width / 3.45) - 20 square, which is 293 by
                                // 293 for a width of 1080. FIT_XY then stretches the result to the
                                // non-square box.
                                Picasso.get().load(newStreetFoodArrayList!![i].logo).placeholder(R.mipmap.foodshahi_placeholder).resize(((ConstValues.width / 3.45).toInt()-20),
                                    ((ConstValues.width / 3.45).toInt()-20)).into(imageview)
                                // The listener captures i and reads the list when clicked, so the
                                // list must still hold that index at click time.
                                imageview.setOnClickListener { view ->
                                    Log.d(
                                        ConstValues.in_app_logs,
                                        "click ${newStreetFoodArrayList!![i].name}"
                                    )
                                    // Category names are joined with a comma and no space, for
                                    // example "Chaat,Rolls". A restaurant with no categories
                                    // passes an empty string.
                                    val cuisines =  StringBuilder()

                                    for (j in 0 until newStreetFoodArrayList!![i].category.size) {

                                        if (cuisines.isNotEmpty()) {
                                            cuisines.append(",")
                                        }
                                        cuisines.append(newStreetFoodArrayList!![i].category[j].category_name)
                                    }

                                    val intent =
                                        Intent(activity, RestaurantDetails::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("res_id", newStreetFoodArrayList!![i].restaurantId)
                                    bundle.putString("available", newStreetFoodArrayList!![i].is_available)
                                    bundle.putString("cuisines", cuisines.toString())
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }

                                val tvPathDiscount = TextView(activity)
                                // A non-empty max_discount_text takes priority. Otherwise
                                // delivery_text is shown unless it is exactly "none". A null
                                // delivery_text does not equal "none", so the badge stays visible
                                // in that case.
                                if (newStreetFoodArrayList!![i].max_discount_text != null && !(newStreetFoodArrayList!![i].max_discount_text == "")) {
                                    tvPathDiscount.visibility = View.VISIBLE
                                    tvPathDiscount.text = newStreetFoodArrayList!![i].max_discount_text
                                }else {
                                    if (newStreetFoodArrayList!![i].delivery_text.equals("none")) {
                                        tvPathDiscount.visibility = View.GONE

                                    } else {
                                        tvPathDiscount.visibility = View.VISIBLE
                                        tvPathDiscount.text = newStreetFoodArrayList!![i].delivery_text
                                    }
                                }
                                tvPathDiscount.setTextColor( Color.WHITE )
                                tvPathDiscount.setBackgroundColor( Color.parseColor("#a13e0b") )
                                tvPathDiscount.setPadding(15, 5, 15, 5)
                                tvPathDiscount.setTextSize( 10f )
                                tvPathDiscount.setTypeface(Typeface.DEFAULT_BOLD)
                                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tvPathDiscount.textAlignment= View.TEXT_ALIGNMENT_CENTER
                                }
                                val paramss = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT )
                                paramss.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                // Pins the badge to the bottom edge of the image in the same card,
                                // using the id given to the image above. CENTER_IN_PARENT centres
                                // it across the image.
                                paramss.addRule(RelativeLayout.ALIGN_BOTTOM, i+1)
                                tvPathDiscount.layoutParams = paramss

                                relLayout.addView(imageview,subLayoutParams)
                                relLayout.addView(tvPathDiscount,paramss)
                                linLayout.addView(relLayout)
                                linLayout.addView(tvPathDesc)
                                linLayout.addView(tvMenuView)
                                cardView.addView(linLayout)
                                llStreetFoodLay.addView(cardView)
                            }
                            // The scroll container is emptied first so that llStreetFoodLay ends
                            // up as its only child.
                            hsStreetFood.removeAllViews()
                            hsStreetFood.addView(llStreetFoodLay)
                        }else {
                            // Only a null data list hides the section. An empty list leaves it
                            // visible with no cards.
                            llStreetFoodContainer.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse?>, t: Throwable) {
            }
        })
    }


}
