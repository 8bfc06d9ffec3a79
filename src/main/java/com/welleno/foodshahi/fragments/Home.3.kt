package com.welleno.foodshahi.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.welleno.foodshahi.CampaignDetails
import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.RestaurantDetails
import com.welleno.foodshahi.adapter.ImagePagerAdapter
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.model.OfferProductResponse
import com.welleno.foodshahi.model.campaign.CampaignListData
import com.welleno.foodshahi.model.campaign.CampaignListResponse
import com.welleno.foodshahi.model.promotion.PromotionalOfferData
import com.welleno.foodshahi.model.promotion.PromotionalOfferResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Home : Fragment() {

    private var v: View? = null
    lateinit var pagerAdapter: ImagePagerAdapter

    internal var spinKitView: ProgressBar? = null
    lateinit var params: LinearLayout.LayoutParams

    var trendingFoodArrayList: ArrayList<FoodData>? = ArrayList()
    var fsFreedeliveryArrayList: ArrayList<FoodData>? = ArrayList()
    var fsDiscountedArrayList: ArrayList<FoodData>? = ArrayList()

    var promotionArrayList: ArrayList<PromotionalOfferData>? = null
    var campaignArrayList: ArrayList<CampaignListData>? = null

    lateinit var tvCampaign: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_home, container, false)

        initUIElements()

        spinKitView!!.visibility = View.VISIBLE

        setTrendingFoods()
        setFreeDeliveryFoods()
        setDiscountedFoods()
        setFeaturedRes()
        getFreeDeliveryRestaurants()
        setNewRes()
        setHomeMades()

        setStreetFood()
        setDiscountedRestaurants()

        setFoodShahiSpecial()
        setCurrentItems()
        setOfferFoods()
        getFreeOffers()
        getPopularFoods()
        popularCategories()
        setTopSnacks()
        getPromotionalOffer()
        getCampaigns()

        // The special item is fetched only until one has been shown. The flag is set only after a
        // successful response with a result, so a failed or empty call tries again on the next
        // view creation.
        if (!PersistData.getBooleanData(activity as Context?, ConstValues.showed_special)) {
            getSpecialItem()
        }

        // The gif covers the home layout for a fixed 2200 ms, whether or not the requests above
        // have returned.
        LandingActivity.gifImageView.visibility = View.VISIBLE
        LandingActivity.rlMainHome.visibility = View.GONE
        Handler().postDelayed({
            LandingActivity.gifImageView.visibility = View.GONE
            LandingActivity.rlMainHome.visibility = View.VISIBLE
        }, 2200)

        return v
    }

    /**
     * Asks for the special item of type "product" and shows its details once.
     */
    private fun getSpecialItem() {
        val retrofit = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getSpecialItemService = retrofit.getSpecialItem("product")
        getSpecialItemService.enqueue(object : Callback<OfferProductResponse?> {
            override fun onResponse(call: Call<OfferProductResponse?>, response: Response<OfferProductResponse?>) {
                // Callbacks can arrive after the fragment has detached, so `activity` is checked
                // before it is used as a Context.
                if (response.body() != null && response.body()!!.data != null && response.body()!!.data.result != null && activity != null) {
                    showDetailOfItem(response.body()!!.data.result)
                    // The flag is written after the dialog call, so it records an item actually
                    // passed to showDetailOfItem.
                    PersistData.setBooleanData(activity as Context?, ConstValues.showed_special, true)
                }
            }

            override fun onFailure(call: Call<OfferProductResponse?>, t: Throwable) {
            }
        })
    }

    /**
     * Builds one clickable card per promotional offer, and each card opens the restaurant
     * identified by the offer's typeId.
     */
    private fun getPromotionalOffer() {
        // The list is replaced on every call, so it only ever holds the latest response. The cards
        // themselves are appended to llPromotion.
        promotionArrayList = ArrayList()

        val apiService = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getPromotionalOffer = apiService!!.getPromotionalOffer()
        getPromotionalOffer.enqueue(object : Callback<PromotionalOfferResponse> {
            override fun onResponse(call: Call<PromotionalOfferResponse>, response: Response<PromotionalOfferResponse>) {
                // An empty `data` list is not treated like null. The container stays visible with
                // no cards, and it is hidden only on a null body or data, or on failure.
                if (response.body() != null && response.body()!!.data != null && activity != null) {
                    promotionArrayList!!.addAll(response.body()!!.data)

                    for (i in 0 until promotionArrayList!!.size) {

                        val cardView = CardView(activity as Context)
                        val cardContentLL = LinearLayout(activity as Context?)
                        cardContentLL.orientation = LinearLayout.VERTICAL
                        // The card is 70% of ConstValues.width wide. For example, width 1080 gives
                        // a 756 px card.
                        var params = RelativeLayout.LayoutParams(
                            (ConstValues.width * .70).toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(10, 0, 10, 10)

                        cardView.layoutParams = params
                        cardView.radius = 50f
                        cardView.setContentPadding(7, 7, 7, 7)
                        cardView.setBackgroundResource(R.drawable.rounded_soft_primary_fill_white)
                        cardView.maxCardElevation = 15f
                        cardView.cardElevation = 9f

                        val relativeLayout = RelativeLayout(activity as Context?)
                        val mainParam = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        relativeLayout.setPadding(0, 0, 0, 10)
                        relativeLayout.layoutParams = mainParam

                        val imageView = ImageView(activity as Context?)
                        imageView.id = (i + 1)
                        // The image box is 70% by 35% of the width, a 2:1 ratio. For width 1080
                        // that is 756 x 378 px.
                        params =
                            RelativeLayout.LayoutParams((ConstValues.width * .7).toInt(), (ConstValues.width * .35).toInt())
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        imageView.setPadding(15, 7, 15, 7)
                        imageView.layoutParams = params
                        // Picasso resizes to 80% by 35% of the width (864 x 378 for width 1080)
                        // before the bitmap is fitted into the view box above.
                        Picasso.get().load(promotionArrayList!![i].image)
                            .placeholder(R.mipmap.foodshahi_placeholder)
                            .resize((ConstValues.width * .80).toInt(), (ConstValues.width * .35).toInt()).into(imageView)

                        // The listener reads promotionArrayList at click time using the captured
                        // index `i`. The list's typeId is sent as `res_id`, with `available` fixed
                        // to "yes".
                        imageView.setOnClickListener {
                            val intent: Intent = Intent(activity as Context?, RestaurantDetails::class.java)
                            val bundle = Bundle()
                            bundle.putString("res_id", promotionArrayList!![i].typeId)
                            bundle.putString("available", "yes")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }

                        relativeLayout.addView(imageView, params)

                        cardView.addView(relativeLayout)

                        cardContentLL.addView(cardView)
                        llPromotion.addView(cardContentLL)
                    }

                    // Clearing the scroller before re-adding llPromotion keeps it from being added
                    // while it still has a parent, which Android rejects with an exception.
                    hsPromotion.removeAllViews()
                    hsPromotion.addView(llPromotion)
                } else {
                    llPromotionContainer.visibility = View.GONE
                }
            }

            // On a network or parse failure the whole promotion section is hidden rather than left
            // empty.
            override fun onFailure(call: Call<PromotionalOfferResponse>, t: Throwable) {
                llPromotionContainer.visibility = View.GONE
            }
        })
    }

    /**
     * Builds one titled, clickable card per campaign and sets the greeting above them.
     */
    private fun getCampaigns() {
        campaignArrayList = ArrayList()

        val apiService = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getCampaigns = apiService!!.getCampaigns(ConstValues.basicParams(activity as Context?))
        getCampaigns.enqueue(object : Callback<CampaignListResponse> {
            override fun onResponse(call: Call<CampaignListResponse>, response: Response<CampaignListResponse>) {
                if (response.body() != null && response.body()!!.data != null && activity != null) {
                    var tvCampText = "Here are top deals"
                    // Logged-in users are greeted by the first space-separated word of the stored
                    // user name. Everyone else gets the plain text.
                    if (PersistData.getBooleanData(activity as Context?, ConstValues.user_login_state)) {
                        tvCampaign.text =
                            "Hey ${PersistData.getStringData(
                                activity as Context?,
                                ConstValues.user_name
                            ).split(" ")[0]}, Here are top deals"
                    } else {
                        tvCampaign.text = tvCampText
                    }

                    // The cards are appended to llCampaign, and the scroller is cleared and
                    // re-filled below for the same single-parent reason as the promotions.
                    campaignArrayList!!.addAll(response.body()!!.data)

                    for (i in 0 until campaignArrayList!!.size) {

                        val cardView = CardView(activity as Context)
                        val cardContentLL = LinearLayout(activity as Context?)
                        cardContentLL.orientation = LinearLayout.VERTICAL
                        // The campaign card is 65% of the width. For width 1080 that is 702 px.
                        val params = RelativeLayout.LayoutParams(
                            (ConstValues.width * .65).toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(10, 0, 10, 10)

                        cardView.layoutParams = params
                        cardView.setContentPadding(7, 3, 7, 3)
                        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))
                        cardView.maxCardElevation = 15f
                        cardView.cardElevation = 9f

                        val relativeLayout = LinearLayout(activity as Context?)
                        relativeLayout.orientation = LinearLayout.VERTICAL
                        val mainParam = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        relativeLayout.setPadding(7, 7, 7, 7)
                        relativeLayout.layoutParams = mainParam

                        val textView = TextView(activity as Context?)
                        textView.setBackgroundResource(R.drawable.rounded_soft_primary_fill_white)
                        // The two-argument getColor with a theme exists from API 23 (M). Older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextColor(resources.getColor(R.color.colorPrimary, null))
                        } else {
                            textView.setTextColor(resources.getColor(R.color.colorPrimary))
                        }
                        textView.setTypeface(Typeface.DEFAULT_BOLD)
                        textView.gravity = Gravity.CENTER_HORIZONTAL
                        textView.setPadding(0, 3, 0, 3)
                        textView.text = campaignArrayList!![i].title

                        val imageView = ImageView(activity as Context?)
                        imageView.id = (i + 1)
                        // The image is 65% by 30% of the width, with a matching Picasso resize.
                        // For width 1080 that is 702 x 324 px.
                        val imageParams =
                            LinearLayout.LayoutParams((ConstValues.width * .65).toInt(), (ConstValues.width * .30).toInt())
                        imageParams.gravity = Gravity.CENTER_HORIZONTAL
                        imageView.setPadding(15, 0, 15, 0)
                        imageView.layoutParams = imageParams
                        Picasso.get().load(campaignArrayList!![i].imageName)
                            .placeholder(R.mipmap.foodshahi_placeholder)
                            .resize((ConstValues.width * .65).toInt(), (ConstValues.width * .30).toInt()).into(imageView)

                        imageView.setOnClickListener {
                            val intent: Intent = Intent(activity as Context?, CampaignDetails::class.java)
                            val bundle = Bundle()
                            // CampaignDetails receives the id, the title and the policy terms
                            // under these three keys.
                            bundle.putString("campaign_id", campaignArrayList!![i].id)
                            bundle.putString("campaign_title", campaignArrayList!![i].title)
                            bundle.putString("campaign_policy", campaignArrayList!![i].policy_term)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }

                        relativeLayout.addView(textView)
                        relativeLayout.addView(imageView, imageParams)

                        cardView.addView(relativeLayout)

                        cardContentLL.addView(cardView)
                        llCampaign.addView(cardContentLL)
                    }

                    hsCampaign.removeAllViews()
                    hsCampaign.addView(llCampaign)
                } else {
                    // A null body or null data hides the campaign section, just as a failure does.
                    llCampaignContainer.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<CampaignListResponse>, t: Throwable) {
                llCampaignContainer.visibility = View.GONE
            }
        })
    }
}
