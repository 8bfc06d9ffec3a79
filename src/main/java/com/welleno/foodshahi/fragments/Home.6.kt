package com.welleno.foodshahi.fragments

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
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
import java.util.Locale

// Fills the special and current food rows from the server and builds their item views.
class Home: Fragment() {
    var fsSpecialArrayList: ArrayList<FoodData>? = null
    var fsCurrentArrayList: ArrayList<FoodData>? = null
    var fsFreedeliveryArrayList: ArrayList<FoodData>? = null
    lateinit var params: LinearLayout.LayoutParams

    /**
     * Requests the special items and adds one card per item to llFSSpecial. Each call starts a
     * fresh list, and cards are appended to whatever llFSSpecial already holds.
     */
    private fun setFoodShahiSpecial() {
        fsSpecialArrayList = ArrayList<FoodData>()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        val call = apiService.specialFood
        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: Response<FoodResponse>
            ) {
                // The response can arrive after the fragment is detached. The activity!! calls
                // below depend on this check having passed.
                if (activity != null && response.body() != null) {
                    if (response.body()!!.getData() != null) {
                        Log.d(ConstValues.in_app_logs, "message " + response.body()!!
                                .getMessage())
                        fsSpecialArrayList!!.addAll(response.body()!!.getData())
                        if (fsSpecialArrayList!!.size > 0) {
                            // An empty data list makes this range empty, so no cards are added.
                            for (i in 0..response.body()!!.getData().size - 1) {
                                val linearLayout = CardView(activity!!)
                                val layoutParams: RelativeLayout.LayoutParams =
                                    RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                // Margins and padding here are pixels, not dp, so spacing changes
                                // with screen density.
                                layoutParams.setMargins(10, 0, 10, 10)
                                linearLayout.setLayoutParams(layoutParams)
                                linearLayout.setRadius(9f)
                                linearLayout.setContentPadding(15, 15, 15, 15)
                                linearLayout.setCardBackgroundColor(Color.parseColor("#faf3ed"))
                                linearLayout.setMaxCardElevation(15F)
                                linearLayout.setCardElevation(9F)
                                val linearLayoutChild = LinearLayout(activity)
                                // Sizes are in raw pixels and fit three cards across
                                // ConstValues.width. For example, a width of 1080 gives a 340 px
                                // column and a 340 x 300 image.
                                val params: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(
                                    (ConstValues.width / 3) - 20,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                linearLayoutChild.orientation = LinearLayout.VERTICAL
                                linearLayoutChild.layoutParams = params

                                // add image of the food item
                                val imageView: ImageView = ImageView(activity)
                                val params2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                    (ConstValues.width / 3) - 20,
                                    (ConstValues.width / 3) - 60
                                )
                                imageView.setPadding(20, 0, 20, 20)
                                imageView.setLayoutParams(params2)
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY)
                                Picasso.get().load(response.body()!!.getData().get(i).getImage())
                                    .placeholder(R.mipmap.foodshahi_placeholder)
                                    .into(imageView)

                                //for text view
                                val textView1: TextView = TextView(activity)
                                textView1.setText(response.body()!!.getData().get(i).getTitle())
                                textView1.setTextColor(Color.parseColor("#000000"))
                                textView1.setTypeface(
                                    null,
                                    Typeface.BOLD
                                )
                                // Gravity value 1 is CENTER_HORIZONTAL.
                                textView1.setGravity(1)
                                // Two fixed lines keep card heights equal whether a title is short
                                // or long.
                                textView1.setLines(2)
                                textView1.textSize = 12f
                                val textView: TextView = TextView(activity)

                                // The currency symbol comes from stored preferences and is placed
                                // directly before the price with no space.
                                textView.setText(
                                    PersistData.getStringData(
                                        activity,
                                        ConstValues.currency_symbol
                                    ) + response.body()!!
                                        .getData().get(i).getPrice()
                                )
                                textView.setTextColor(Color.parseColor("#7e7f7e"))
                                textView.setGravity(1)
                                textView.setMaxLines(2)
                                textView.textSize = 15f
                                textView.setTypeface(null, Typeface.BOLD)
                                linearLayoutChild.addView(imageView)
                                linearLayoutChild.addView(textView1)
                                linearLayoutChild.addView(textView)
                                linearLayoutChild.setOnClickListener { v ->
                                    val foodData = fsSpecialArrayList!![i]
                                    showDetailOfItem(foodData)
                                }
                                linearLayout.addView(linearLayoutChild)
                                llFSSpecial!!.addView(linearLayout)
                            }
                            // The container is shown only after at least one card was added.
                            llFSSpecialContainer!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // A failed request leaves the container as the check after enqueue set it, which is
            // normally hidden.
            override fun onFailure(
                call: Call<FoodResponse>,
                t: Throwable
            ) {
            }
        })
        // The list was just replaced with an empty one at the top of this method, and the callback
        // only runs after this method returns. So this check normally sees size 0 and hides the
        // container. onResponse makes the container visible again once items arrive.
        if (fsSpecialArrayList!!.size > 0) {
            hsFSSpecial!!.removeAllViews()
            hsFSSpecial!!.addView(llFSSpecial)
        } else {
            llFSSpecialContainer!!.visibility = View.GONE
        }
    }

    /**
     * Shows the current-trending row unless the stored label is "nothing". Otherwise it loads
     * items from the server and adds one tile per item.
     */
    private fun setCurrentItems() {
        val value: String = PersistData.getStringData(
            activity,
            ConstValues.current_trending_text
        ).lowercase(Locale.getDefault())
        // The stored text is compared after lowercasing with the default locale, so "Nothing" in
        // any case hides the row.
        if (value.equals("nothing")) {
            llFSCurrentContainer!!.visibility = View.GONE
        } else {
            // The label shows the stored text with its original case, not the lowercased copy.
            tvCurrentTrending!!.setText(
                PersistData.getStringData(
                    activity,
                    ConstValues.current_trending_text
                )
            )

            fsCurrentArrayList= ArrayList<FoodData>();
            val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
            val call = apiService.dynamicTrendingItem
            call.enqueue(object : Callback<FoodResponse?> {
                override fun onResponse(
                    call: Call<FoodResponse?>,
                    response: Response<FoodResponse?>
                ) {
                    if (response.body() != null) {
                        // If the activity is gone, nothing is built and the container's visibility
                        // is left as it was.
                        if (activity != null) {
                            if (response.body()!!.getData() != null) {
                                Log.d(ConstValues.in_app_logs, "message " + response.body()!!
                                        .getMessage())
                                fsCurrentArrayList!!.addAll(response.body()!!.getData())

                                if (fsCurrentArrayList!!.size > 0) {
                                    for (i in 0..response.body()!!.getData().size - 1) {
                                        val linearLayout = LinearLayout(activity)
                                        val layoutParams = LinearLayout.LayoutParams(
                                            ConstValues.width / 3 - 25,
                                            -2
                                        )
                                        layoutParams.setMargins(8, 0, 8, 0)
                                        linearLayout.orientation = LinearLayout.VERTICAL
                                        linearLayout.background =
                                            resources.getDrawable(R.drawable.rounded_white)
                                        linearLayout.layoutParams = layoutParams
                                        linearLayout.setPadding(0, 0, 0, 10)
                                        val imageView = ImageView(activity)
                                        val layoutParams2 = LinearLayout.LayoutParams(
                                            ConstValues.width / 3 - 60,
                                            ConstValues.width / 3 - 60
                                        )
                                        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL
                                        imageView.setPadding(8, 15, 8, 20)
                                        imageView.layoutParams = layoutParams2
                                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                                        Picasso.get().load(response.body()!!.getData().get(i).getImage())
                                            .placeholder(R.mipmap.foodshahi_placeholder).into(imageView)
                                        val textView = TextView(activity)
                                        textView.text = response.body()!!.getData().get(i).getTitle()
                                        textView.setLines(2)
                                        textView.textSize = 12f
                                        textView.setTextColor(Color.parseColor("#7F7E7F"))
                                        textView.gravity = Gravity.CENTER_HORIZONTAL
                                        textView.setPadding(0, 0, 0, 10)
                                        linearLayout.addView(imageView)
                                        linearLayout.addView(textView)
                                        // The comparison with "yes" is case-sensitive. Any other
                                        // value, such as "Yes", shows the plain price.
                                        if (response.body()!!.getData().get(i).getHave_discount()
                                                .equals("yes")
                                        ) {
                                            val textView2 = TextView(activity)
                                            textView2.setTextColor(Color.parseColor("#3a3a3a"))
                                            // OR-ing keeps the existing paint flags and adds the
                                            // strike-through that marks the old price.
                                            textView2.paintFlags =
                                                textView2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                            textView2.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + response.body()!!.getData().get(i)
                                                    .getPrice())
                                            textView2.textSize = 12f
                                            val textView3 = TextView(activity)
                                            textView3.setPadding(15, 0, 0, 0)
                                            textView3.setTextColor(Color.parseColor("#29970b"))
                                            textView3.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + response.body()!!.getData().get(i)
                                                    .getDiscount_price())
                                            textView3.textSize = 15f
                                            val linearLayout2 = LinearLayout(activity)
                                            linearLayout2.layoutParams =
                                                LinearLayout.LayoutParams(
                                                    -1,
                                                    -2
                                                )
                                            linearLayout2.gravity = Gravity.CENTER_HORIZONTAL
                                            linearLayout2.orientation = LinearLayout.HORIZONTAL
                                            linearLayout2.addView(textView2)
                                            linearLayout2.addView(textView3)
                                            linearLayout.addView(linearLayout2)
                                        } else {
                                            val textView4 = TextView(activity)
                                            textView4.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + " " + response.body()!!.getData().get(i).getPrice())
                                            textView4.setTextColor(Color.parseColor("#242424"))
                                            textView4.gravity = Gravity.CENTER_HORIZONTAL
                                            textView4.textSize = 15f
                                            linearLayout.addView(textView4)
                                        }
                                        linearLayout.setOnClickListener {
                                            val foodData: FoodData = fsFreedeliveryArrayList!![i]
                                            showDetailOfItem(foodData)
                                        }
                                        // A view keeps only its last click listener, so this one
                                        // replaces the one set just above and reads from
                                        // fsCurrentArrayList.
                                        linearLayout.setOnClickListener { view ->
                                            val foodData = fsCurrentArrayList!![i]
                                            showDetailOfItem(foodData)
                                        }
                                        llFSCurrent!!.addView(linearLayout)
                                    }
                                    llFSCurrentContainer!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else {
                        // Only a null body hides the container here. Null data or an empty list
                        // leaves it as set earlier.
                        llFSCurrentContainer!!.visibility = View.GONE
                    }
                }

                // A failed request leaves the container as the check after enqueue set it, which
                // is normally hidden.
                override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {}
            })
            // The list was recreated empty just above, and the callback runs later. So this
            // usually hides the container until onResponse shows it again with the loaded items.
            if (fsCurrentArrayList!!.size > 0) {
                hsFSCurrent!!.removeAllViews()
                hsFSCurrent!!.addView(llFSCurrent)
            } else {
                llFSCurrentContainer!!.visibility = View.GONE
            }
        }
    }
}
