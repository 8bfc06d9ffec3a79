package com.welleno.foodshahi.fragments

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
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
 * Fragment that fills two horizontal rows, popular items and snacks, with cards built in code from
 * two API calls.
 */
class Home : Fragment() {

    /**
     * Filled in the same order as the response data, so a card's loop index is also its position
     * in these lists.
     */
    var topPopularArrayList: ArrayList<FoodData>? = null
    var topSnacksArrayList: ArrayList<FoodData>? = null

    lateinit var params: LinearLayout.LayoutParams
    private fun getPopularFoods() {
        // A new list on every call, so the indices used by the click handlers start from zero.
        topPopularArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getTopTenPopularItems()

        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                // The response can arrive after the fragment is detached. Without this check,
                // CardView(activity!!) would throw.
                if (activity != null)
                    // A missing body or data list hides the whole popular section instead of
                    // leaving an empty row.
                    if (response.body() != null && response.body()!!.data != null) {
                        Log.d(ConstValues.in_app_logs, "message " + response.body()!!.message)
                        topPopularArrayList!!.addAll(response.body()!!.data)

                        // Inclusive upper bound: an empty data list gives 0..-1, which runs no
                        // iterations and adds no cards.
                        val size = response.body()!!.data.size - 1
                        for (i in 0..size) {
                            val cardView = CardView(activity!!)
                            val lparams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                            lparams.setMargins(10, 0, 10, 10)
                            cardView.layoutParams = lparams
                            cardView.radius = 9f
                            cardView.setContentPadding(15, 15, 15, 15)
                            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
                            cardView.maxCardElevation = 15f
                            cardView.cardElevation = 9f

                            val innerLL = LinearLayout(activity)
                            // Card width is a third of ConstValues.width. For example, 1080 gives
                            // 360 wide and a 310 high image.
                            val pp = LinearLayout.LayoutParams(
                                ConstValues.width / 3, LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            innerLL.orientation = LinearLayout.VERTICAL
                            innerLL.layoutParams = pp

                            val productImg = ImageView(activity)
                            val parameter = LinearLayout.LayoutParams(
                                ConstValues.width / 3, ConstValues.width / 3 - 50
                            )
                            productImg.setPadding(20, 0, 20, 20)
                            productImg.layoutParams = parameter
                            // FIT_XY stretches the image to the fixed box and ignores its aspect
                            // ratio.
                            productImg.scaleType = ImageView.ScaleType.FIT_XY
                            // Picasso loads asynchronously and shows the placeholder until the
                            // image arrives or if it fails.
                            Picasso.get().load(response.body()!!.data[i].image)
                                .placeholder(R.mipmap.foodshahi_placeholder)
                                .into(productImg)

                            val title = TextView(activity)
                            title.text = response.body()!!.data[i].title
                            title.setTextColor(Color.parseColor("#000000"))
                            title.setTypeface(null, Typeface.BOLD)
                            title.gravity = Gravity.CENTER_HORIZONTAL
                            // A fixed two-line height keeps cards the same height whatever the
                            // title length.
                            title.lines = 2
                            title.textSize = 12f

                            val desc = TextView(activity)
                            desc.text = response.body()!!.data[i].restaurants_name
                            desc.setTextColor(Color.parseColor("#a13e0b"))
                            desc.gravity = Gravity.CENTER_HORIZONTAL
                            // One line with an end ellipsis, so long restaurant names cannot grow
                            // the card.
                            desc.lines = 1
                            desc.ellipsize = TextUtils.TruncateAt.END
                            desc.textSize = 12f

                            innerLL.addView(productImg)
                            innerLL.addView(title)

                            // Exact, case-sensitive match. Any other value takes the single-price
                            // branch.
                            if (response.body()!!.data[i].have_discount.equals("yes")) {
                                val price = TextView(activity)
                                price.setTextColor(Color.parseColor("#7e7f7e"))

                                // The original price is struck through, and the discounted price
                                // follows it in green.
                                price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                price.text = PersistData.getStringData(
                                    activity,
                                    ConstValues.currency_symbol
                                ) + response.body()!!.data[i].price
                                price.textSize = 15f

                                val price1 = TextView(activity)
                                price1.setPadding(15, 0, 0, 0)
                                price1.setTextColor(Color.parseColor("#29970b"))
                                price1.text = PersistData.getStringData(
                                    activity,
                                    ConstValues.currency_symbol
                                ) + response.body()!!.data[i].discount_price
                                price1.textSize = 15f

                                val priceLayout = LinearLayout(activity)
                                val pricePar = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                priceLayout.layoutParams = pricePar
                                priceLayout.gravity = Gravity.CENTER_HORIZONTAL
                                priceLayout.orientation = LinearLayout.HORIZONTAL

                                priceLayout.addView(price)
                                priceLayout.addView(price1)

                                innerLL.addView(priceLayout)

                            } else {
                                val price = TextView(activity)
                                // Unlike the discounted branch, this one puts a space between the
                                // currency symbol and the price.
                                price.text = PersistData.getStringData(
                                    activity, ConstValues.currency_symbol
                                ) + " " + response.body()!!.data[i].price
                                price.setTextColor(Color.parseColor("#7e7f7e"))
                                price.gravity = Gravity.CENTER_HORIZONTAL
                                price.textSize = 15f
                                innerLL.addView(price)
                            }

                            innerLL.addView(desc)
                            // The click handler captures i and reads it when tapped. It relies on
                            // the addAll above putting data[i] at index i of this list.
                            innerLL.setOnClickListener { showDetailOfItem(topPopularArrayList!![i]) }
                            cardView.addView(innerLL)
                            llTopPopular.addView(cardView)
                        }
                    } else
                        llTopPopularContainer.visibility = View.GONE
            }

            // A failed request leaves the row unchanged. The container is neither filled nor
            // hidden.
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })
        // enqueue() returns at once, so this runs before onResponse. llTopPopular is already
        // attached when the cards are added to it later.
        hsTopPopular.removeAllViews()
        hsTopPopular.addView(llTopPopular)
    }

    private fun setTopSnacks() {
        // Replaced on every call, like topPopularArrayList, so click indices start from zero.
        topSnacksArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getTopSnacksFood()

        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if (activity != null)
                    if (response.body() != null && response.body()!!.data != null) {
                        Log.d(ConstValues.in_app_logs, "message " + response.body()!!.message)
                        topSnacksArrayList!!.addAll(response.body()!!.data)

                        val size = response.body()!!.data.size - 1
                        for (i in 0..size) {
                            val cardView = CardView(activity!!)
                            val lparams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                            lparams.setMargins(10, 0, 10, 10)
                            cardView.layoutParams = lparams
                            cardView.radius = 9f
                            cardView.setContentPadding(15, 15, 15, 15)
                            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
                            cardView.maxCardElevation = 15f
                            cardView.cardElevation = 9f

                            val innerLL = LinearLayout(activity)
                            // Snack cards are 20 narrower. With ConstValues.width 1080, that gives
                            // 340 wide and a 300 high image.
                            val pp = LinearLayout.LayoutParams(
                                ConstValues.width / 3 - 20, LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            innerLL.orientation = LinearLayout.VERTICAL
                            innerLL.layoutParams = pp

                            val productImg = ImageView(activity)
                            val parameter = LinearLayout.LayoutParams(
                                ConstValues.width / 3 - 20, ConstValues.width / 3 - 60
                            )
                            productImg.setPadding(20, 0, 20, 20)
                            productImg.layoutParams = parameter
                            productImg.scaleType = ImageView.ScaleType.FIT_XY
                            Picasso.get().load(response.body()!!.data[i].image)
                                .placeholder(R.mipmap.foodshahi_placeholder)
                                .into(productImg)

                            val title = TextView(activity)
                            title.text = response.body()!!.data[i].title
                            title.setTextColor(Color.parseColor("#000000"))
                            title.setTypeface(null, Typeface.BOLD)
                            title.gravity = Gravity.CENTER_HORIZONTAL
                            title.textSize = 12f
                            title.lines = 2

                            val price = TextView(activity)

                            // For snacks, a "yes" discount shows only discount_price, with no
                            // struck-through original.
                            if (response.body()!!.data[i].have_discount.equals("yes")) {
                                price.text = PersistData.getStringData(
                                    activity,
                                    ConstValues.currency_symbol
                                ) + response.body()!!.data[i].discount_price
                            } else {
                                // The discount is computed locally when discount_text is anything
                                // other than "none" or "Free Delivery". With those two values the
                                // plain price is shown.
                                if ((response.body()!!.data[i].discount_text != "none" && response.body()!!.data[i].discount_text != "Free Delivery") || response.body()!!.data[i].have_discount.equals("yes")) {
                                    val dValue = response.body()!!.data[i].price.toInt()
                                    val dDiscountValue =
                                        response.body()!!.data[i].price.toInt().toDouble()
                                    val discountValue =
                                        response.body()!!.data[i].discount_value.toDouble()
                                    // discount_value acts as a fraction of the price. For example,
                                    // price "199" with discount_value "0.15" gives 29.85, and the
                                    // toInt() truncates 169.15 to 169.
                                    val totalDiscount = dDiscountValue * discountValue
                                    val discountedPrice =
                                        (dValue - totalDiscount).toInt()
                                    price.text = PersistData.getStringData(
                                        activity,
                                        ConstValues.currency_symbol
                                    ) + discountedPrice
                                } else {

                                    price.text = PersistData.getStringData(
                                        activity,
                                        ConstValues.currency_symbol
                                    ) + response.body()!!.data[i].price
                                }
                            }

                            price.setTextColor(Color.parseColor("#7e7f7e"))
                            price.gravity = Gravity.CENTER_HORIZONTAL
                            price.setTypeface(null, Typeface.BOLD)
                            price.textSize = 15f

                            val desc = TextView(activity)
                            desc.text = response.body()!!.data[i].restaurants_name
                            desc.setTextColor(Color.parseColor("#a13e0b"))
                            desc.gravity = Gravity.CENTER_HORIZONTAL
                            desc.lines = 1
                            desc.ellipsize = TextUtils.TruncateAt.END
                            desc.textSize = 13f

                            innerLL.addView(productImg)
                            innerLL.addView(title)
                            innerLL.addView(desc)
                            innerLL.addView(price)
                            // Index i lines up with data[i] only because the addAll above copies
                            // the response in order into a freshly created list.
                            innerLL.setOnClickListener { showDetailOfItem(topSnacksArrayList!![i]) }
                            cardView.addView(innerLL)
                            llTopSnacks.addView(cardView)
                        }
                    }
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })

        // Like the popular row, this runs before the response arrives. Cards are added later to
        // the already attached llTopSnacks.
        hsTopSnacks.removeAllViews()
        hsTopSnacks.addView(llTopSnacks)
    }

}
