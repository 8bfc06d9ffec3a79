/*
 * Builds the home screen of a food ordering app as a single fragment. onCreateView inflates the
 * layout, binds the view fields in initUIElements, and then starts one Retrofit request per home
 * section. Each request's callback copies the response data into that section's list field and
 * builds cards, chips or slider pages in code. It adds them to a row LinearLayout held inside a
 * HorizontalScrollView, or hides the section's container when the data is missing. Tapping an item
 * either opens another screen with Bundle extras or calls showDetailOfItem, whose popup writes
 * into the cart state kept in ConstValues and PersistData.
 */
package com.welleno.foodshahi.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import com.welleno.foodshahi.CampaignDetails
import com.welleno.foodshahi.CartActivity
import com.welleno.foodshahi.LandingActivity
import com.welleno.foodshahi.R
import com.welleno.foodshahi.RestaurantDetails
import com.welleno.foodshahi.SearchActivity
import com.welleno.foodshahi.adapter.ImagePagerAdapter
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.model.CartProductData
import com.welleno.foodshahi.model.OfferProductResponse
import com.welleno.foodshahi.model.OfferProductResult
import com.welleno.foodshahi.model.PopularCategoryData
import com.welleno.foodshahi.model.PopularCategoryResponse
import com.welleno.foodshahi.model.campaign.CampaignListData
import com.welleno.foodshahi.model.campaign.CampaignListResponse
import com.welleno.foodshahi.model.promotion.PromotionalOfferData
import com.welleno.foodshahi.model.promotion.PromotionalOfferResponse
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.model.restaurant.RestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Home fragment: holds its view references and the lists of restaurants, food items,
// campaigns and promotions shown on the home screen.
class Home : Fragment() {
    /**
     * Root view inflated in onCreateView and returned from it. initUIElements dereferences it with
     * !!, so it must be assigned before initUIElements runs, and every lateinit view field below
     * comes from it.
     */
    var v: View? = null
    /**
     * Pager for the trending-food slider. setTrendingFoods gives it an adapter once data arrives,
     * and the Runnable built in startAutoSlider advances its currentItem.
     */
    lateinit var sliderLayout: ViewPager
    /**
     * Created only in setTrendingFoods after a response with data. Because it is lateinit, reading
     * it before that response arrives throws UninitializedPropertyAccessException.
     */
    lateinit var pagerAdapter: ImagePagerAdapter
    /**
     * Card that holds the slider. setTrendingFoods replaces its layout params to set its height
     * from ConstValues.height when the trending response arrives.
     */
    lateinit var card_view:CardView
    /**
     * Each section list is set to a new empty ArrayList at the start of its loader and filled by
     * addAll in the response callback, so it keeps the server's order. Item click listeners read
     * the list by the item's position when tapped, so the card at position i shows entry i of
     * whatever list the field holds at tap time.
     */
    var promotionArrayList: ArrayList<PromotionalOfferData>? = null
    var campaignArrayList: ArrayList<CampaignListData>? = null
    var newHomeMadeArrayList: ArrayList<RestaurantData>? = null
    var newStreetFoodArrayList: ArrayList<RestaurantData>? = null
    var disRestaurantArrayList: ArrayList<RestaurantData>? = null
    /**
     * Handed to ImagePagerAdapter itself, not as a copy made here, so the adapter and this field
     * share one list.
     */
    var trendingFoodArrayList: ArrayList<FoodData>? = null
    var fsSpecialArrayList: ArrayList<FoodData>? = null
    var fsCurrentArrayList: ArrayList<FoodData>? = null
    /**
     * Feeds the category chips. Unlike the food lists, popularCategories still runs its
     * view-building loop when the body or data is null, and over an empty list that loop adds no
     * chips.
     */
    var popularArrayList: ArrayList<PopularCategoryData>? = null
    var getFreeFoodArrayList: ArrayList<FoodData>? = null
    var offerFoodArrayList: ArrayList<FoodData>? = null
    var topPopularArrayList: ArrayList<FoodData>? = null
    var topSnacksArrayList: ArrayList<FoodData>? = null
    var fsFreedeliveryArrayList: ArrayList<FoodData>? = null
    var fsDiscountedArrayList: ArrayList<FoodData>? = null
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    var freeRestaurantArrayList: ArrayList<RestaurantData>? = null
    var newRestaurantArrayList: ArrayList<RestaurantData>? = null

    /**
     * The offer, current, free-delivery and discounted view-all links get click handlers in
     * initUIElements. Each opens SearchActivity with a type extra naming its section.
     */
    lateinit var tvOffersViewAll:TextView
    /**
     * Heading of the current-trending section. setCurrentItems copies the stored
     * current_trending_text into it, and the current view-all link reads this text back to build
     * its type extra, so the link always sends what the heading shows.
     */
    lateinit var tvCurrentTrending:TextView
    lateinit var tvHomeMadeViewAll:TextView
    lateinit var tvCurrentViewAll:TextView
    lateinit var tvStreetFoodViewAll:TextView
    lateinit var tvFreeDeliveryViewAll:TextView
    lateinit var tvDiscountedViewAll:TextView
    /**
     * Greeting above the campaign row. getCampaigns sets it to a personal line for logged-in users
     * and a generic line otherwise.
     */
    lateinit var tvCampaign:TextView

    /**
     * Each hs scroll view ends up holding its section's row LinearLayout. A HorizontalScrollView
     * accepts only one direct child, so the loaders clear it with removeAllViews before adding the
     * row.
     */
    lateinit var hsPromotion: HorizontalScrollView
    lateinit var hsTopPopular: HorizontalScrollView
    lateinit var hsOffers: HorizontalScrollView
    lateinit var hsTags: HorizontalScrollView
    lateinit var hsHomeMade: HorizontalScrollView
    lateinit var hsNewRes: HorizontalScrollView
    lateinit var hsStreetFoodRes: HorizontalScrollView
    lateinit var hsStreetFood: HorizontalScrollView
    lateinit var hsCampaign: HorizontalScrollView
    lateinit var hsRes: HorizontalScrollView
    lateinit var hsDisRes: HorizontalScrollView
    lateinit var hsHomeMadeRes: HorizontalScrollView
    lateinit var hsFSCurrent: HorizontalScrollView
    lateinit var hsFreeRes: HorizontalScrollView
    lateinit var hsTopSnacks: HorizontalScrollView
    lateinit var hsGetFree: HorizontalScrollView
    lateinit var hsFSDiscounted: HorizontalScrollView
    lateinit var hsFSSpecial: HorizontalScrollView
    lateinit var hsFSFreeDelivery: HorizontalScrollView

    /**
     * Row layouts that the loaders append item views to. Nothing in this class clears a row, so
     * each loader must run once per inflated view, or its items would be appended a second time
     * after the first set.
     */
    lateinit var llRes: LinearLayout
    lateinit var llFSCurrent: LinearLayout
    lateinit var llDisRes: LinearLayout
    lateinit var llFreeRes: LinearLayout
    lateinit var llNewRes: LinearLayout
    lateinit var llCampaign: LinearLayout
    lateinit var llGetFree: LinearLayout
    lateinit var llPromotion: LinearLayout
    lateinit var llOffers: LinearLayout
    lateinit var llTags: LinearLayout
    lateinit var llDisRestaurants: LinearLayout
    lateinit var llTopSnacks: LinearLayout
    lateinit var llTopPopular: LinearLayout
    lateinit var llFSFreeDelivery: LinearLayout
    lateinit var llFSDiscounted: LinearLayout
    lateinit var llFSSpecial: LinearLayout

    /**
     * Section containers. They are hidden with View.GONE when a response has no usable data. The
     * special, current, free-delivery and discounted containers are also set back to VISIBLE by
     * their callbacks once at least one item view exists.
     */
    lateinit var llPromotionContainer: LinearLayout
    lateinit var llTopPopularContainer: LinearLayout
    lateinit var llOffersContainer: LinearLayout
    lateinit var llHomeMadeLay: LinearLayout
    lateinit var llHomeMadeContainer: LinearLayout
    lateinit var llStreetFoodLay: LinearLayout
    lateinit var llFSCurrentContainer: LinearLayout
    lateinit var llFSFreeDeliveryContainer: LinearLayout
    lateinit var llFSDiscountedContainer: LinearLayout
    lateinit var llFSSpecialContainer: LinearLayout
    lateinit var llStreetFoodContainer: LinearLayout
    lateinit var llCampaignContainer: LinearLayout
    lateinit var llGetFreeContainer: LinearLayout
    lateinit var llGetFreeResContainer: LinearLayout

    /**
     * Progress indicator shown in onCreateView. Only the popular-categories success path, with an
     * activity attached, hides it again.
     */
    private var spinKitView: ProgressBar? = null


    /**
     * Reassigned on each showDetailOfItem call. The popup's listeners dismiss through this field
     * rather than a local, so they always act on the most recently opened popup.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * Assigned only in setTrendingFoods, where it becomes the slider card's layout params. It is
     * MATCH_PARENT wide and sized in height from the screen height.
     */
    var params: LinearLayout.LayoutParams? = null
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * startAutoSlider posts to it and onDestroy removes from it, so the same instance must be used
     * for both, or removeCallbacks would not find the posted Runnable.
     */
    val handler = Handler()
    /**
     * It is private and null until startAutoSlider assigns it, so onDestroy removes it from
     * handler only when it has been set.
     */
    private var runnable: Runnable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_home, container, false)

        // Binds every lateinit view before any loader runs. Each loader touches views
        // synchronously after enqueue, such as removeAllViews on its scroll view, and an unbound
        // lateinit field would throw there.
        initUIElements()

        // Made visible before the requests start. It is hidden again only by the popularCategories
        // callback.
        spinKitView!!.visibility = View.VISIBLE

        // Each loader enqueues its request and returns at once, so all sections load in parallel.
        // Retrofit on Android delivers callbacks on the main thread, but in whatever order the
        // responses finish, so no section may rely on another section's list being filled.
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

        // The special-item request runs only while the stored showed_special flag is false.
        // getSpecialItem stores true after showing the popup, so later views skip the request
        // entirely.
        if (!PersistData.getBooleanData(activity as Context?, ConstValues.showed_special)) {
            getSpecialItem()
        }

        // Swaps LandingActivity's static views: the gif shows and the main content hides. The
        // delayed block posted next reverses this.
        LandingActivity.gifImageView.visibility = View.VISIBLE
        LandingActivity.rlMainHome.visibility = View.GONE
        // This Handler and its Runnable are not kept in a field, so the swap back always runs 2200
        // ms later. onDestroy only cancels the slider Runnable on the handler field, not this one.
        Handler().postDelayed({
            LandingActivity.gifImageView.visibility = View.GONE
            LandingActivity.rlMainHome.visibility = View.VISIBLE
        }, 2200)

        // The returned view becomes Fragment.view. The detail popups use that as their anchor in
        // showAtLocation, so they can open only after this method has returned.
        return v
    }

    /**
     * Requests one featured item with the argument "product". When the body, its data and
     * data.result are all present and the activity is attached, it opens the OfferProductResult
     * popup and then stores showed_special=true. Any other outcome, including onFailure, leaves
     * the flag unset, so the next onCreateView asks again.
     */
    private fun getSpecialItem() {
        val retrofit = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getSpecialItemService = retrofit.getSpecialItem("product")
        getSpecialItemService.enqueue(object : Callback<OfferProductResponse?> {
            override fun onResponse(call: Call<OfferProductResponse?>, response: Response<OfferProductResponse?>) {
                if (response.body() != null && response.body()!!.data != null && response.body()!!.data.result != null && activity != null) {
                    showDetailOfItem(response.body()!!.data.result)
                    PersistData.setBooleanData(activity as Context?, ConstValues.showed_special, true)
                }
            }

            override fun onFailure(call: Call<OfferProductResponse?>, t: Throwable) {
            }
        })
    }

    /**
     * Builds the promotion banner row. Each promotion becomes a rounded card holding one image
     * sized from ConstValues.width. Tapping the image opens RestaurantDetails with the entry's
     * typeId as res_id and available fixed to yes.
     */
    private fun getPromotionalOffer() {
        promotionArrayList = ArrayList()

        val apiService = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getPromotionalOffer = apiService!!.getPromotionalOffer()
        getPromotionalOffer.enqueue(object : Callback<PromotionalOfferResponse> {
            override fun onResponse(call: Call<PromotionalOfferResponse>, response: Response<PromotionalOfferResponse>) {
                if (response.body() != null && response.body()!!.data != null && activity != null) {
                    // addAll keeps the response order, so banner i and promotionArrayList[i]
                    // always refer to the same promotion.
                    promotionArrayList!!.addAll(response.body()!!.data)

                    for (i in 0 until promotionArrayList!!.size) {

                        val cardView = CardView(activity as Context)
                        val cardContentLL = LinearLayout(activity as Context?)
                        cardContentLL.orientation = LinearLayout.VERTICAL
                        // Card width is 70% of ConstValues.width, truncated by toInt. For a width
                        // of 1080 that is about 756 pixels. All margins, paddings and sizes set in
                        // code in this class are raw pixels, not density-scaled dp.
                        var params = RelativeLayout.LayoutParams(
                            (ConstValues.width * .70).toInt(),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // The card has no top margin but does have a bottom margin of 10 pixels,
                        // which leaves room below it for the card's elevation shadow.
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
                        // The 10-pixel bottom padding on the inner layout sits inside the card's
                        // own 7-pixel content padding, so the two add up below the image.
                        relativeLayout.setPadding(0, 0, 0, 10)
                        relativeLayout.layoutParams = mainParam

                        val imageView = ImageView(activity as Context?)
                        // The id i + 1 gives each banner image a distinct positive id within the
                        // row. Nothing in this method refers to the id.
                        imageView.id = (i + 1)
                        // This reassigns the params variable used for the card. The image gets a
                        // box of 70% by 35% of the width, a 2:1 shape, centred horizontally, and
                        // the same object is passed again to addView below.
                        params =
                            RelativeLayout.LayoutParams((ConstValues.width * .7).toInt(), (ConstValues.width * .35).toInt())
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        imageView.setPadding(15, 7, 15, 7)
                        imageView.layoutParams = params
                        // Picasso decodes the bitmap at 80% by 35% of the width while the view is
                        // only 70% wide. The placeholder mipmap shows until the load finishes.
                        Picasso.get().load(promotionArrayList!![i].image)
                            .placeholder(R.mipmap.foodshahi_placeholder)
                            .resize((ConstValues.width * .80).toInt(), (ConstValues.width * .35).toInt()).into(imageView)

                        // Kotlin's for loop gives each iteration a fresh val i, so every banner's
                        // lambda keeps its own index and opens its own promotion.
                        imageView.setOnClickListener {
                            val intent: Intent = Intent(activity as Context?, RestaurantDetails::class.java)
                            val bundle = Bundle()
                            bundle.putString("res_id", promotionArrayList!![i].typeId)
                            bundle.putString("available", "yes")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }

                        // addView with params sets the same layout params object a second time.
                        // The image is the only child of this RelativeLayout.
                        relativeLayout.addView(imageView, params)

                        cardView.addView(relativeLayout)

                        cardContentLL.addView(cardView)
                        llPromotion.addView(cardContentLL)
                    }

                    // The row llPromotion comes from the inflated layout. It is detached from the
                    // scroll view here and then added back as its single child, now filled with
                    // the new cards.
                    hsPromotion.removeAllViews()
                    hsPromotion.addView(llPromotion)
                } else {
                    // The null checks and the activity check are joined in one condition, so this
                    // branch also runs when the activity has gone. It then hides the section
                    // without building anything.
                    llPromotionContainer.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<PromotionalOfferResponse>, t: Throwable) {
                // A network or conversion failure hides the promotion section, just as an empty
                // response does.
                llPromotionContainer.visibility = View.GONE
            }
        })
    }

    /**
     * Builds the campaign row. It first sets the greeting, then adds one card per campaign with a
     * bold title above an image. Tapping the image opens CampaignDetails with the campaign's id,
     * title and policy_term. Missing data, a detached activity or a failed request hides the
     * campaign container.
     */
    private fun getCampaigns() {
        campaignArrayList = ArrayList()

        val apiService = RetrofitClient.getClient(activity as Activity?).create(ApiService::class.java)
        val getCampaigns = apiService!!.getCampaigns(ConstValues.basicParams(activity as Context?))
        getCampaigns.enqueue(object : Callback<CampaignListResponse> {
            override fun onResponse(call: Call<CampaignListResponse>, response: Response<CampaignListResponse>) {
                if (response.body() != null && response.body()!!.data != null && activity != null) {
                    var tvCampText = "Here are top deals"
                    // For a logged-in user, the greeting uses only the part of the stored
                    // user_name before the first space. A stored name of two words therefore shows
                    // just the first word. split returns the whole string as element 0 when there
                    // is no space, so [0] is always present.
                    if (PersistData.getBooleanData(activity as Context?, ConstValues.user_login_state)) {
                        tvCampaign.text =
                            "Hey ${PersistData.getStringData(
                                activity as Context?,
                                ConstValues.user_name
                            ).split(" ")[0]}, Here are top deals"
                    } else {
                        tvCampaign.text = tvCampText
                    }

                    campaignArrayList!!.addAll(response.body()!!.data)

                    for (i in 0 until campaignArrayList!!.size) {

                        val cardView = CardView(activity as Context)
                        val cardContentLL = LinearLayout(activity as Context?)
                        cardContentLL.orientation = LinearLayout.VERTICAL
                        // Card width is 65% of the screen width. The image below uses that same
                        // width with a height of 30%, so for a width of 1000 the image box is
                        // about 650 by 300.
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

                        // Despite its name this is a vertical LinearLayout. It stacks the title
                        // TextView above the image.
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
                        // The getColor overload that takes a Theme exists only from API 23 (M).
                        // Older versions use the deprecated single-argument form, and both give
                        // the primary colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextColor(resources.getColor(R.color.colorPrimary, null))
                        } else {
                            textView.setTextColor(resources.getColor(R.color.colorPrimary))
                        }
                        textView.setTypeface(Typeface.DEFAULT_BOLD)
                        textView.gravity = Gravity.CENTER_HORIZONTAL
                        textView.setPadding(0, 3, 0, 3)
                        // The title comes from the same list entry that the image's click listener
                        // reads, so the visible title and the title extra always match.
                        textView.text = campaignArrayList!![i].title

                        val imageView = ImageView(activity as Context?)
                        imageView.id = (i + 1)
                        val imageParams =
                            LinearLayout.LayoutParams((ConstValues.width * .65).toInt(), (ConstValues.width * .30).toInt())
                        imageParams.gravity = Gravity.CENTER_HORIZONTAL
                        imageView.setPadding(15, 0, 15, 0)
                        imageView.layoutParams = imageParams
                        Picasso.get().load(campaignArrayList!![i].imageName)
                            .placeholder(R.mipmap.foodshahi_placeholder)
                            .resize((ConstValues.width * .65).toInt(), (ConstValues.width * .30).toInt()).into(imageView)

                        // i is fixed per iteration, so the id, title and policy_term extras all
                        // come from this card's campaign.
                        imageView.setOnClickListener {
                            val intent: Intent = Intent(activity as Context?, CampaignDetails::class.java)
                            val bundle = Bundle()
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
                    // A null body or data, or an activity that has gone, hides the campaign
                    // section, and the greeting keeps its layout text.
                    llCampaignContainer.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<CampaignListResponse>, t: Throwable) {
                llCampaignContainer.visibility = View.GONE
            }
        })
    }


    /**
     * Builds the popular-category chip row. Each category becomes a vertical chip with an icon of
     * one twelfth of the screen width above its red name. Tapping a chip asks
     * LandingActivity.instance to switch to its restaurants fragment with cat_id in a Bundle. This
     * loader alone hides the progress indicator.
     */
    private fun popularCategories() {
        popularArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getPopularFoodCategory().enqueue(object : Callback<PopularCategoryResponse> {
            override fun onFailure(call: Call<PopularCategoryResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<PopularCategoryResponse>, response: Response<PopularCategoryResponse>) {
                // When the activity has gone nothing happens, and the spinner is left visible. A
                // null body or null data only logs, and the chip loop below then runs over the
                // empty list.
                if(activity!=null){
                    if(response.body()!=null){
                        if (response.body()!!.data!=null) {
                            popularArrayList!!.addAll(response.body()!!.data!!)
                        }else{
                            Log.d("popular_tags","data null")
                        }
                    }else{
                        Log.d("popular_tags","body null")
                    }

                    // The range 0..size - 1 is empty when size is 0, because 0..-1 contains no
                    // values. So an empty list adds no chips and no index goes out of bounds.
                    for(i in 0..popularArrayList!!.size -1){
                        val tv = TextView(activity)
                        // This one params object serves both the text and, below, its chip layout.
                        // Both therefore get 15-pixel side margins and 5-pixel top and bottom
                        // margins.
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(15, 5 , 15, 5)
                        tv.layoutParams = params
                        tv.setPadding(35, 0, 35, 7)
                        tv.setShadowLayer(1.5f, -1f, 1f, Color.BLACK)
                        tv.text = popularArrayList!![i].categoryName
                        tv.setTextColor(Color.parseColor("#ff0021"))
                        tv.textSize = 15f

                        val imageView = ImageView(activity)
                        // The icon is a square of width/12 on each side: 90 pixels for a screen
                        // width of 1080. The 15-pixel top margin separates it from the chip edge.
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
                            // LandingActivity.instance is a static reference. The !! throws when
                            // the chip is tapped while instance is null, and ChangeFragment is
                            // then called with the tag restaurants and the cat_id bundle.
                            val instance = LandingActivity.instance
                            instance!!.ChangeFragment("restaurants", bundle)
                        }

                        feedlayout.addView(imageView)
                        feedlayout.addView(tv)

                        llTags!!.addView(feedlayout)
                    }
                    // The chip row is re-attached as the scroll view's only child, and the spinner
                    // hides afterwards, even when no chips were added.
                    hsTags!!.removeAllViews()
                    hsTags!!.addView(llTags)
                    spinKitView!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Builds the offer-food row with one card per item, each showing image, bold two-line title,
     * restaurant name and price. The last two statements of this method run right after enqueue,
     * before any response. They attach the still-empty llOffers to its scroll view, and the
     * callback later adds cards to that same attached row.
     */
    private fun setOfferFoods() {
        offerFoodArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getOfferFood().enqueue(object : Callback<FoodResponse> {
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if(activity!=null){
                    if(response.body()!=null){
                        if (response.body()!!.data!=null) {
                            offerFoodArrayList!!.addAll(response.body()!!.data!!)
                        }else{
                            // Null data hides the offer section and returns before any view is
                            // built. Null body does the same just below.
                            llOffersContainer.visibility = View.GONE
                            return
                        }
                    }else{
                        llOffersContainer.visibility = View.GONE
                        return
                    }

                    // The loop runs over the response data while the click listener reads
                    // offerFoodArrayList. Both have the same length and order because the list was
                    // just reset and filled from this data.
                    for(i in 0..response.body()!!.data!!.size -1){
                        val cardView = CardView(activity!!)
                        val cardParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // RelativeLayout params are used although the card's parent is the
                        // llOffers LinearLayout. Only the width, height and margins set here are
                        // read from them.
                        cardParams!!.setMargins(10, 0, 10, 10)
                        cardView.layoutParams = cardParams
                        cardView.setRadius(9f)
                        cardView.setContentPadding(15, 15, 15, 15)
                        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        cardView.maxCardElevation = 15F
                        cardView.setCardElevation(9F);


                        val feedlayout = LinearLayout(activity)
                        // Content width is width/3 - 20, which is 340 pixels for a screen width of
                        // 1080. The image below is 340 by 310 and is stretched to that box by
                        // FIT_XY.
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
                        // setLines(2) makes every title exactly two lines tall, so cards with
                        // short and long titles stay the same height.
                        title.setLines(2)
                        title.setPadding(20,0,20,20)
                        title.textSize = 12F

                        val tvName = TextView(activity)
                        tvName.setText(response.body()!!.data!![i].restaurants_name)
                        tvName.setTextColor(Color.parseColor("#a13e0b"))
                        tvName.gravity = Gravity.CENTER_HORIZONTAL
                        tvName.setLines(1)
                        tvName.setPadding(20,0,20,0)
                        // The restaurant name is limited to one line. If it is longer, it is cut
                        // with an ellipsis at the end.
                        tvName.ellipsize = TextUtils.TruncateAt.END
                        tvName.textSize = 12F


                        val price = TextView(activity)
                        val symbol = PersistData.getStringData(activity, ConstValues.currency_symbol)
                        // The stored currency_symbol is joined to the price with no space here.
                        // The plain-price lines in getPopularFoods, setCurrentItems and
                        // setFreeDeliveryFoods add a space between them.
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


                        // The tap opens the FoodData popup for the same position, read from
                        // offerFoodArrayList when the card is tapped.
                        feedlayout.setOnClickListener {
                            showDetailOfItem(offerFoodArrayList!![i])
                        }


                        cardView.addView(feedlayout)
                        llOffers!!.addView(cardView)
                    }
                }
            }
        })

        // Runs before the callback because Retrofit posts onResponse to the main thread, which is
        // busy running this method.
        hsOffers!!.removeAllViews()
        hsOffers!!.addView(llOffers)
    }


    /**
     * Same card layout as setOfferFoods, fed by getFreeFoods into llGetFree. A null body or null
     * data hides llGetFreeContainer, and taps open the item at the same index of
     * getFreeFoodArrayList.
     */
    private fun getFreeOffers() {
        getFreeFoodArrayList =  ArrayList()

        val service = RetrofitClient.getClient(activity).create(ApiService::class.java)
        service.getFreeFoods().enqueue(object : Callback<FoodResponse> {
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if(activity!=null){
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
                        // The restaurant name gets 20 pixels of bottom padding here, so these
                        // cards leave more space above the price than the offer cards do.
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
                            showDetailOfItem(getFreeFoodArrayList!![i])
                        }


                        cardView.addView(feedlayout)
                        llGetFree!!.addView(cardView)
                    }
                }
            }
        })


        // As in setOfferFoods, this attaches the empty row before the response arrives. The
        // callback's cards appear inside it as they are added.
        hsGetFree!!.removeAllViews()
        hsGetFree!!.addView(llGetFree)
    }


    /**
     * Builds the top-popular row. An item whose have_discount is yes shows its price struck
     * through, followed by discount_price in green. Any other item shows the symbol, a space and
     * the price. Null body or data hides llTopPopularContainer, and a tap opens the item from
     * topPopularArrayList.
     */
    private fun getPopularFoods() {
        topPopularArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getTopTenPopularItems()

        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                // This if has no braces, so it governs the whole if/else below. With no activity,
                // nothing is built and the container is not hidden either.
                if (activity != null)
                    if (response.body() != null && response.body()!!.data != null) {
                        Log.d(ConstValues.in_app_logs, "message " + response.body()!!.message)
                        topPopularArrayList!!.addAll(response.body()!!.data)

                        // size holds the last index, so 0..size covers every item and is empty for
                        // an empty list.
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
                            // The content is width/3 wide with no subtraction, so these cards are
                            // 20 pixels wider than the offer cards. The image is width/3 by
                            // width/3 - 50.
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
                            productImg.scaleType = ImageView.ScaleType.FIT_XY
                            Picasso.get().load(response.body()!!.data[i].image)
                                .placeholder(R.mipmap.foodshahi_placeholder)
                                .into(productImg)

                            val title = TextView(activity)
                            title.text = response.body()!!.data[i].title
                            title.setTextColor(Color.parseColor("#000000"))
                            title.setTypeface(null, Typeface.BOLD)
                            title.gravity = Gravity.CENTER_HORIZONTAL
                            title.setLines(2)
                            title.textSize = 12f

                            val desc = TextView(activity)
                            desc.text = response.body()!!.data[i].restaurants_name
                            desc.setTextColor(Color.parseColor("#a13e0b"))
                            desc.gravity = Gravity.CENTER_HORIZONTAL
                            desc.setLines(1)
                            desc.ellipsize = TextUtils.TruncateAt.END
                            desc.textSize = 12f

                            innerLL.addView(productImg)
                            innerLL.addView(title)

                            // For a discounted item both prices are shown side by side in a
                            // horizontal row. For example, a price of 250 and a discount_price of
                            // 200 show the symbol with 250 struck through, then the symbol with
                            // 200 in green.
                            if (response.body()!!.data[i].have_discount.equals("yes")) {
                                val price = TextView(activity)
                                price.setTextColor(Color.parseColor("#7e7f7e"))

                                // OR-ing STRIKE_THRU_TEXT_FLAG into the existing flags keeps the
                                // paint's other flags, such as anti-aliasing, switched on.
                                price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                price.text = PersistData.getStringData(
                                    activity,
                                    ConstValues.currency_symbol
                                ) + response.body()!!.data[i].price
                                price.textSize = 15f

                                val price1 = TextView(activity)
                                // A 15-pixel left padding separates the green price from the
                                // struck one.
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
                                price.text = PersistData.getStringData(
                                    activity, ConstValues.currency_symbol
                                ) + " " + response.body()!!.data[i].price
                                price.setTextColor(Color.parseColor("#7e7f7e"))
                                price.gravity = Gravity.CENTER_HORIZONTAL
                                price.textSize = 15f
                                innerLL.addView(price)
                            }

                            // The restaurant name is added after the price here. The offer and
                            // free-food cards place it before the price.
                            innerLL.addView(desc)
                            innerLL.setOnClickListener { showDetailOfItem(topPopularArrayList!![i]) }
                            cardView.addView(innerLL)
                            llTopPopular.addView(cardView)
                        }
                    } else
                        llTopPopularContainer.visibility = View.GONE
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })
        // This runs before the response and attaches the empty row. Cards added later by the
        // callback appear in the scroll view.
        hsTopPopular.removeAllViews()
        hsTopPopular.addView(llTopPopular)
    }

    /**
     * Builds the top-snacks row with title, restaurant name and one price line per card. The price
     * is chosen in three steps. discount_price is used when have_discount is yes. Otherwise a
     * computed price is used when discount_text is neither none nor Free Delivery. Otherwise the
     * raw price is used.
     */
    private fun setTopSnacks() {
        topSnacksArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getTopSnacksFood()

        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                if (activity != null)
                    // Unlike getPopularFoods there is no else here, so a null body or null data
                    // leaves the snacks section as inflated.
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
                            title.setLines(2)

                            val price = TextView(activity)

                            if (response.body()!!.data[i].have_discount.equals("yes")) {
                                price.text = PersistData.getStringData(
                                    activity,
                                    ConstValues.currency_symbol
                                ) + response.body()!!.data[i].discount_price
                            } else {
                                // In this branch have_discount is not yes, so only discount_text
                                // decides whether to compute. Example: price 200 and
                                // discount_value 0.25 give 200 - 200 * 0.25 = 150, shown as the
                                // symbol followed by 150.
                                if ((response.body()!!.data[i].discount_text != "none" && response.body()!!.data[i].discount_text != "Free Delivery") || response.body()!!.data[i].have_discount.equals("yes")) {
                                    val dValue = response.body()!!.data[i].price.toInt()
                                    val dDiscountValue =
                                        response.body()!!.data[i].price.toInt().toDouble()
                                    val discountValue =
                                        response.body()!!.data[i].discount_value.toDouble()
                                    val totalDiscount = dDiscountValue * discountValue
                                    // toInt truncates toward zero. For example, price 199 with
                                    // 0.25 gives 199 - 49.75 = 149.25, which is shown as 149.
                                    val discountedPrice =
                                        (dValue - totalDiscount).toInt()
                                    price.text = PersistData.getStringData(
                                        activity,
                                        ConstValues.currency_symbol
                                    ) + discountedPrice
                                } else {

                                    // This branch is reached when discount_text is none or Free
                                    // Delivery. The server's price is then shown unchanged with
                                    // the symbol and no space.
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
                            desc.setLines(1)
                            desc.ellipsize = TextUtils.TruncateAt.END
                            desc.textSize = 13f

                            innerLL.addView(productImg)
                            innerLL.addView(title)
                            innerLL.addView(desc)
                            innerLL.addView(price)
                            // The tap opens topSnacksArrayList at this position, which holds the
                            // same item the card shows.
                            innerLL.setOnClickListener { showDetailOfItem(topSnacksArrayList!![i]) }
                            cardView.addView(innerLL)
                            llTopSnacks.addView(cardView)
                        }
                    }
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })

        // This attaches the still-empty snacks row before the response arrives, and the callback
        // fills it in place.
        hsTopSnacks.removeAllViews()
        hsTopSnacks.addView(llTopSnacks)
    }


    // Fills the special and current food rows from the server and builds their item views.

    private fun setFoodShahiSpecial() {
        // Cards in this section use a #faf3ed background and show only image, title and plain
        // price. They have no restaurant name and no discount handling.
        fsSpecialArrayList = ArrayList<FoodData>()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        val call = apiService.specialFood
        call.enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: Response<FoodResponse>
            ) {
                // The activity and body checks are combined. With either missing, the container
                // keeps the state set by the tail of this method.
                if (activity != null && response.body() != null) {
                    if (response.body()!!.getData() != null) {
                        Log.d(ConstValues.in_app_logs, "message " + response.body()!!
                                .getMessage())
                        fsSpecialArrayList!!.addAll(response.body()!!.getData())
                        // The size check stops an empty data list from showing the container. Only
                        // a response with at least one item makes the section visible.
                        if (fsSpecialArrayList!!.size > 0) {
                            for (i in 0..response.body()!!.getData().size - 1) {
                                val cardView = CardView(activity!!)
                                val layoutParams: RelativeLayout.LayoutParams =
                                    RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                layoutParams.setMargins(10, 0, 10, 10)
                                cardView.setLayoutParams(layoutParams)
                                cardView.setRadius(9f)
                                cardView.setContentPadding(15, 15, 15, 15)
                                cardView.setCardBackgroundColor(Color.parseColor("#faf3ed"))
                                cardView.setMaxCardElevation(15F)
                                cardView.setCardElevation(9F)
                                val linearLayoutChild = LinearLayout(activity)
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
                                textView1.setGravity(Gravity.CENTER_HORIZONTAL)
                                textView1.setLines(2)
                                textView1.textSize = 12f
                                val textView: TextView = TextView(activity)

                                textView.setText(
                                    PersistData.getStringData(
                                        activity,
                                        ConstValues.currency_symbol
                                    ) + response.body()!!
                                        .getData().get(i).getPrice()
                                )
                                textView.setTextColor(Color.parseColor("#7e7f7e"))
                                textView.setGravity(Gravity.CENTER_HORIZONTAL)
                                textView.setMaxLines(2)
                                textView.textSize = 15f
                                textView.setTypeface(null, Typeface.BOLD)
                                linearLayoutChild.addView(imageView)
                                linearLayoutChild.addView(textView1)
                                linearLayoutChild.addView(textView)
                                // The lambda parameter v shadows the fragment's v field inside
                                // this listener. The body uses neither of them.
                                linearLayoutChild.setOnClickListener { v ->
                                    val foodData = fsSpecialArrayList!![i]
                                    showDetailOfItem(foodData)
                                }
                                cardView.addView(linearLayoutChild)
                                llFSSpecial!!.addView(cardView)
                            }
                            // The container becomes visible only after all cards have been added
                            // to llFSSpecial. This reverses the hiding done at the end of this
                            // method.
                            llFSSpecialContainer!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<FoodResponse>,
                t: Throwable
            ) {
            }
        })
        // This runs as soon as enqueue returns. Retrofit's callback cannot have run yet on the
        // busy main thread, so the list is empty, the else branch hides the container, and
        // hsFSSpecial is not touched here. The callback later adds cards to llFSSpecial where the
        // layout placed it and shows the container.
        if (fsSpecialArrayList!!.size > 0) {
            hsFSSpecial!!.removeAllViews()
            hsFSSpecial!!.addView(llFSSpecial)
        } else {
            llFSSpecialContainer!!.visibility = View.GONE
        }
    }

    /**
     * Driven by the stored current_trending_text. The value nothing, in any letter case, hides the
     * section and makes no request. Any other value becomes the section heading, and the
     * dynamicTrendingItem response fills llFSCurrent with rounded tiles showing plain or
     * discounted prices.
     */
    private fun setCurrentItems() {
        val value: String = PersistData.getStringData(
            activity,
            ConstValues.current_trending_text
        ).lowercase(Locale.getDefault())
        // The value is lowercased with the default locale before comparing, so nothing, Nothing
        // and NOTHING all hide the section.
        if (value.equals("nothing")) {
            llFSCurrentContainer!!.visibility = View.GONE
        } else {
            // The heading keeps the stored text's original case; only the comparison above used
            // the lowercased copy.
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
                    // A null body hides the container even if the activity has gone. A body with
                    // no activity, or with null data, changes nothing.
                    if (response.body() != null) {
                        if (activity != null) {
                            if (response.body()!!.getData() != null) {
                                Log.d(ConstValues.in_app_logs, "message " + response.body()!!
                                        .getMessage())
                                fsCurrentArrayList!!.addAll(response.body()!!.getData())

                                if (fsCurrentArrayList!!.size > 0) {
                                    for (i in 0..response.body()!!.getData().size - 1) {
                                        val linearLayout = LinearLayout(activity)
                                        // Tiles are width/3 - 25 wide with 8-pixel side margins.
                                        // For a screen width of 1080 a tile is 335 pixels and its
                                        // square image is 1080/3 - 60 = 300.
                                        val layoutParams = LinearLayout.LayoutParams(
                                            ConstValues.width / 3 - 25,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        layoutParams.setMargins(8, 0, 8, 0)
                                        linearLayout.orientation = LinearLayout.VERTICAL
                                        // Each tile gets its background from the rounded_white
                                        // drawable instead of a CardView, so these tiles have no
                                        // elevation.
                                        linearLayout.background =
                                            resources.getDrawable(R.drawable.rounded_white)
                                        linearLayout.layoutParams = layoutParams
                                        linearLayout.setPadding(0, 0, 0, 10)
                                        val imageView = ImageView(activity)
                                        val imageParams = LinearLayout.LayoutParams(
                                            ConstValues.width / 3 - 60,
                                            ConstValues.width / 3 - 60
                                        )
                                        imageParams.gravity = Gravity.CENTER_HORIZONTAL
                                        imageView.setPadding(8, 15, 8, 20)
                                        imageView.layoutParams = imageParams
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
                                        // The discounted price row uses a 12sp struck-through old
                                        // price followed by a 15sp green discount_price. The plain
                                        // price in the else branch is 15sp dark grey with a space
                                        // after the symbol.
                                        if (response.body()!!.getData().get(i).getHave_discount()
                                                .equals("yes")
                                        ) {
                                            val oldPrice = TextView(activity)
                                            oldPrice.setTextColor(Color.parseColor("#3a3a3a"))
                                            oldPrice.paintFlags =
                                                oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                            oldPrice.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + response.body()!!.getData().get(i)
                                                    .getPrice())
                                            oldPrice.textSize = 12f
                                            val newPrice = TextView(activity)
                                            newPrice.setPadding(15, 0, 0, 0)
                                            newPrice.setTextColor(Color.parseColor("#29970b"))
                                            newPrice.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + response.body()!!.getData().get(i)
                                                    .getDiscount_price())
                                            newPrice.textSize = 15f
                                            val priceRow = LinearLayout(activity)
                                            priceRow.layoutParams =
                                                LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                            priceRow.gravity = Gravity.CENTER_HORIZONTAL
                                            priceRow.orientation = LinearLayout.HORIZONTAL
                                            priceRow.addView(oldPrice)
                                            priceRow.addView(newPrice)
                                            linearLayout.addView(priceRow)
                                        } else {
                                            val plainPrice = TextView(activity)
                                            plainPrice.text =
                                                (PersistData.getStringData(
                                                    activity,
                                                    ConstValues.currency_symbol
                                                )
                                                        + " " + response.body()!!.getData().get(i).getPrice())
                                            plainPrice.setTextColor(Color.parseColor("#242424"))
                                            plainPrice.gravity = Gravity.CENTER_HORIZONTAL
                                            plainPrice.textSize = 15f
                                            linearLayout.addView(plainPrice)
                                        }
                                        linearLayout.setOnClickListener {
                                            val foodData: FoodData = fsFreedeliveryArrayList!![i]
                                            showDetailOfItem(foodData)
                                        }
                                        // A view keeps only one OnClickListener, so this call
                                        // replaces the one set just above. The effective tap
                                        // action shows entry i of fsCurrentArrayList.
                                        linearLayout.setOnClickListener { view ->
                                            val foodData = fsCurrentArrayList!![i]
                                            showDetailOfItem(foodData)
                                        }
                                        llFSCurrent!!.addView(linearLayout)
                                    }
                                    // The container becomes visible only when at least one tile
                                    // was added.
                                    llFSCurrentContainer!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else {
                        llFSCurrentContainer!!.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {}
            })
            // Same timing as in setFoodShahiSpecial. The list is still empty when this runs, so
            // the container starts hidden until the callback shows it.
            if (fsCurrentArrayList!!.size > 0) {
                hsFSCurrent!!.removeAllViews()
                hsFSCurrent!!.addView(llFSCurrent)
            } else {
                llFSCurrentContainer!!.visibility = View.GONE
            }
        }
    }


    /**
     * Fills the free-delivery row. Each card shows image, grey two-line title and a price line.
     * The price line is the struck price with a green discount_price when have_discount is yes,
     * and otherwise the symbol, a space and the price. The views are created with requireActivity,
     * which throws when detached, but only after the activity != null check has passed.
     */
    private fun setFreeDeliveryFoods() {
        fsFreedeliveryArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        apiService.freeDeliveyItems.enqueue(object : Callback<FoodResponse?> {
            override fun onResponse(call: Call<FoodResponse?>, response: Response<FoodResponse?>) {
                if (response.body() != null) {
                    if (activity != null) {
                        if (response.body()!!.data != null) {
                            Log.d(
                                ConstValues.in_app_logs,
                                "message " + response.body()!!.message
                            )
                            fsFreedeliveryArrayList!!.addAll(response.body()!!.data!!)
                            if (fsFreedeliveryArrayList!!.size > 0) {
                                var index = 0
                                // The while condition and the break at the last index both stop
                                // the loop after the final item. For three items, index takes 0, 1
                                // and 2, and the break fires at 2.
                                while (index <= response.body()!!.data!!.size - 1) {
                                    val cv = CardView(requireActivity())
                                    val rlp = RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    // Margins here are 8 pixels at the sides, 2 fewer than in most
                                    // other rows.
                                    rlp.setMargins(8, 0, 8, 10)
                                    cv.layoutParams = rlp
                                    cv.radius = 9f
                                    cv.setContentPadding(15, 15, 15, 15)
                                    cv.setCardBackgroundColor(Color.parseColor("#ffffff"))
                                    cv.maxCardElevation = 15f
                                    cv.cardElevation = 9f
                                    val container = LinearLayout(requireActivity())
                                    container.orientation = LinearLayout.VERTICAL
                                    // The container is width/3 wide, while its image is width/3 -
                                    // 20 by width/3 - 50. For a screen width of 1080 that is 360
                                    // with a 340 by 310 image.
                                    container.layoutParams =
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
                                    tv.setLines(2)
                                    container.addView(iv)
                                    container.addView(tv)
                                    // have_discount is compared with == here. Kotlin's == on
                                    // strings checks equality and is false for null, so a null
                                    // value falls through to the plain price.
                                    if (response.body()!!.data!![index].have_discount == "yes") {
                                        val text1 = TextView(requireActivity())
                                        text1.setTextColor(Color.parseColor("#3a3a3a"))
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
                                        container.addView(linearLayout)
                                    } else {
                                        val text = TextView(requireActivity())
                                        text.text = PersistData.getStringData(
                                            requireActivity(),
                                            ConstValues.currency_symbol
                                        ) + " " + response.body()!!.data!![index].price
                                        text.setTextColor(Color.parseColor("#242424"))
                                        text.gravity = Gravity.CENTER_HORIZONTAL
                                        text.textSize = 15f
                                        container.addView(text)
                                    }
                                    // index is a var that keeps changing. A lambda that captured
                                    // it directly would read its value at tap time, so finalIndex
                                    // freezes this card's position.
                                    val finalIndex = index
                                    container.setOnClickListener { showDetailOfItem(fsFreedeliveryArrayList!![finalIndex]) }
                                    cv.addView(container)
                                    llFSFreeDelivery!!.addView(cv)
                                    if (index == response.body()!!.data!!.size - 1) {
                                        break
                                    }
                                    index++
                                }
                                // Visible only after at least one card was built.
                                llFSFreeDeliveryContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // A null body hides the section without checking the activity.
                    llFSFreeDeliveryContainer.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {
            }
        })
        // The request is asynchronous, so this check runs before the response is handled
        if (fsFreedeliveryArrayList!!.size > 0) {
            hsFSFreeDelivery.removeAllViews()
            hsFSFreeDelivery.addView(llFSFreeDelivery)
        } else {
            llFSFreeDeliveryContainer.visibility = View.GONE
        }
    }

    /**
     * Fills the discounted row. Every card shows image, bold title, the price struck through and
     * discount_price in green, on a #faf3ed background. Unlike the other food rows, it does not
     * check have_discount before showing the two prices.
     */
    private fun setDiscountedFoods() {
        fsDiscountedArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        apiService.discountedItems.enqueue(object : Callback<FoodResponse?> {
            override fun onResponse(call: Call<FoodResponse?>, response: Response<FoodResponse?>) {
                if (response.body() != null) {
                    if (activity != null) {
                        if (response.body()!!.data != null) {
                            Log.d(
                                ConstValues.in_app_logs,
                                "discountedItems " + response.body()!!.message
                            )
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
                                    val container = LinearLayout(requireActivity())
                                    container.orientation = LinearLayout.VERTICAL
                                    // Content is width/3 - 20 wide, and the image is width/3 - 20
                                    // by width/3 - 40. That makes these images 10 pixels taller
                                    // than in the free-delivery row.
                                    container.layoutParams =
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
                                    // The title is fixed at two lines, and longer titles are cut
                                    // with an ellipsis at the end.
                                    tv.ellipsize = TextUtils.TruncateAt.END
                                    tv.setTypeface(null, Typeface.BOLD)
                                    // The price row uses wrap-content params by default and is
                                    // centred with gravity. The old price comes first and the new
                                    // price second, with 15 pixels between them.
                                    val linearLayout = LinearLayout(requireActivity())
                                    linearLayout.orientation = LinearLayout.HORIZONTAL
                                    linearLayout.gravity = Gravity.CENTER_HORIZONTAL
                                    val oldprice = TextView(requireActivity())
                                    oldprice.setTextColor(Color.parseColor("#3a3a3a"))
                                    oldprice.paintFlags = oldprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    oldprice.text =
                                        PersistData.getStringData(requireActivity(), ConstValues.currency_symbol) + response.body()!!.data!![index].price
                                    val newprice = TextView(requireActivity())
                                    newprice.setPadding(15, 0, 0, 0)
                                    newprice.setTextColor(Color.parseColor("#29970b"))
                                    newprice.text =
                                        PersistData.getStringData(requireActivity(), ConstValues.currency_symbol) + response.body()!!.data!![index].discount_price
                                    linearLayout.addView(oldprice)
                                    linearLayout.addView(newprice)
                                    container.addView(iv)
                                    container.addView(tv)
                                    container.addView(linearLayout)
                                    // finalIndex freezes the position for the listener. The log
                                    // line prints the tapped item's have_discount.
                                    val finalIndex = index
                                    container.setOnClickListener {
                                        showDetailOfItem(fsDiscountedArrayList!![finalIndex])
                                        Log.d(
                                            ConstValues.in_app_logs,
                                            "discounted_food: " + fsDiscountedArrayList!![finalIndex].have_discount
                                        )
                                    }
                                    cv.addView(container)
                                    llFSDiscounted!!.addView(cv)
                                    if (index == response.body()!!.data!!.size - 1) {
                                        break
                                    }
                                    index++
                                }
                                // Shown only when the response produced at least one card.
                                llFSDiscountedContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    llFSDiscountedContainer.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FoodResponse?>, t: Throwable) {
            }
        })
        // The request is asynchronous, so this check runs before the response is handled
        if (fsDiscountedArrayList!!.size > 0) {
            hsFSDiscounted.removeAllViews()
            hsFSDiscounted.addView(llFSDiscounted)
        } else {
            llFSDiscountedContainer.visibility = View.GONE
        }
    }



    /**
     * Opens a full-screen PopupWindow for one FoodData, showing image, title, category,
     * restaurant, description, quantity stepper and prices. Place Order replaces the cart with
     * this one item and opens CartActivity. Add To Cart appends the item to
     * ConstValues.cartRestaurantItems, subject to a limit on how many restaurants the cart may
     * hold. The quantity starts at 1 and is read from tvQuantity when either action builds a
     * CartProductData.
     */
    fun showDetailOfItem(foodData: FoodData) {
        val inflater = LayoutInflater.from(activity)
        val popupView = inflater.inflate(R.layout.popup_food_get_order, null)
        // Passing true as the last argument makes the popup focusable, so it receives key events
        // such as Back. Assigning the field means the close and cart listeners below dismiss
        // whichever popup was opened last.
        popupWindow = PopupWindow(
            popupView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            true)
        popupWindow.animationStyle = R.style.popup_window_animation

        val tvTitle = popupView.findViewById<View>(R.id.tvTitle) as TextView
        val tvCategory = popupView.findViewById<View>(R.id.tvCategory) as TextView
        val tvMinOrder = popupView.findViewById<View>(R.id.tvMinOrder) as TextView
        val llMinOrder = popupView.findViewById<View>(R.id.llMinOrder) as LinearLayout
        val tvPricePre = popupView.findViewById<View>(R.id.tvPricePre) as TextView
        val tvPrice = popupView.findViewById<View>(R.id.tvPrice) as TextView
        val tvSave = popupView.findViewById<View>(R.id.tvSave) as TextView
        val tvResName = popupView.findViewById<View>(R.id.tvResName) as TextView
        val tvDesc = popupView.findViewById<View>(R.id.tvDesc) as TextView
        val ivFoodImage = popupView.findViewById<View>(R.id.ivFoodImage) as ImageView
        val tvPlaceOrder = popupView.findViewById<View>(R.id.tvPlaceOrder) as TextView
        val tvAddToCart= popupView.findViewById<View>(R.id.tvAddToCart) as TextView
        val ivAddIntoCart = popupView.findViewById<View>(R.id.ivAddIntoCart) as ImageView
        val ivRemoveFromCart = popupView.findViewById<View>(R.id.ivRemoveFromCart) as ImageView
        val tvQuantity = popupView.findViewById<View>(R.id.tvQuantity) as TextView
        val ivCloseDialog = popupView.findViewById<View>(R.id.ivCloseDialog) as ImageView

        // The placeholder shows while loading, and error() shows the same image if loading fails,
        // so the image area is never left empty.
        Picasso.get()
            .load(foodData.image)
            .placeholder(R.mipmap.foodshahi_placeholder)
            .error(R.mipmap.foodshahi_placeholder)
            .into(ivFoodImage)

        tvTitle.text = foodData.title
        tvCategory.text = foodData.getCategoryName()
        // This default price line is overwritten below when the item is discounted.
        tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        tvResName.text = foodData.restaurants_name
        tvDesc.text = foodData.description
        tvQuantity.text = "1"

        // A min_order_qty of exactly 1 hides the minimum-order row. Any other value, such as 3,
        // shows the row with the raw value.
        if(foodData.min_order_qty.equals("1")){
            llMinOrder.visibility = View.GONE
        }else{
            llMinOrder.visibility = View.VISIBLE
            tvMinOrder.text = foodData.getMin_order_qty()
        }
        // An empty description is replaced by n/a, so the description area is never blank.
        if(foodData.description.equals("")){
            tvDesc.text= "n/a"
        }

        // For have_discount yes, save is price minus discount_price as Ints. Price 250 and
        // discount_price 200 give a struck Price line of 250, ***Save: with the symbol and 50, and
        // a Price line of 200. Both strings must parse as Int, or parseInt throws and the popup is
        // not shown.
        if(foodData.have_discount.equals("yes")) {
            val save : Int = Integer.parseInt(foodData.price!!) - Integer.parseInt(foodData.getDiscount_price()!!)

            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.price
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + save
            tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.getDiscount_price()
        }

        // When discount_text is neither none nor Free Delivery and have_discount is not yes, the
        // price is computed as price - price * discount_value. Price 200 with 0.25 shows 150 and a
        // saving of 50. When have_discount is yes, this block keeps what the branch above set.
        // Only when discount_text is none or Free Delivery and have_discount is not yes are the
        // struck price and save line hidden.
        if ((foodData.getDiscount_text() != "none" && foodData.getDiscount_text() != "Free Delivery") || foodData.have_discount.equals("yes")) {
            if(!foodData.have_discount.equals("yes")) {
                val discountedPrice: Int = (Integer.parseInt(foodData.getPrice()).toDouble() - Integer.parseInt(foodData.getPrice()).toDouble() * foodData.getDiscount_value()!!
                    .toDouble()).toInt()
                val save = Integer.parseInt(foodData.getPrice()) - discountedPrice
                tvSave.setVisibility(View.VISIBLE)
                tvPricePre.setVisibility(View.VISIBLE)
                tvPricePre.setText("Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.getPrice())
                tvPricePre.setPaintFlags(tvPricePre.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                tvSave.setText("***Save: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + save)
                tvPrice.setText("Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + discountedPrice)
            }
        } else {
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: " + PersistData.getStringData(activity, ConstValues.currency_symbol) + foodData.price
        }


        //restaurant
        val resHidden = foodData.res_hidden!!.lowercase(Locale.getDefault())
        // res_hidden was lowercased with the default locale, so YES and Yes also hide the
        // restaurant name. The !! above throws if res_hidden is null.
        if(resHidden.equals("yes")){
            tvResName.visibility = View.GONE
        }else{
            tvResName.visibility = View.VISIBLE
        }
        // Closing dismisses through the field, which is the popup just created unless another one
        // has opened since.
        ivCloseDialog.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }

        })

        // Place Order starts a fresh cart. adding_res_id becomes this item's restaurant alone,
        // cartProductDataArrayList is replaced by a list holding only this item, the popup closes
        // and CartActivity opens with res_id.
        tvPlaceOrder.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                ConstValues.adding_res_id = foodData.getRestaurant_id()

                ConstValues.cartProductDataArrayList = java.util.ArrayList<CartProductData>()

                val cartProductData = CartProductData()
                cartProductData.item_id = foodData.getItem_id()
                cartProductData.title = foodData.getTitle()
                cartProductData.category_name = foodData.getCategoryName()
                cartProductData.restaurant_id = foodData.getRestaurant_id()
                cartProductData.restaurant = foodData.getRestaurants_name()
                // category_name is assigned a second time with the same value from
                // getCategoryName.
                cartProductData.category_name = foodData.getCategoryName()
                cartProductData.offer = foodData.getOffer()
                cartProductData.product_image = foodData.getImage()
                // Only discount_text decides here. The stored product_price uses the same price -
                // price * discount_value formula as the popup, so price 200 with 0.25 is stored as
                // 150. Otherwise the raw price string is stored.
                if ((foodData.getDiscount_text() != "none" && foodData.getDiscount_text() != "Free Delivery")) {
                    val discountedPrice: Int = (Integer.parseInt(foodData.getPrice()).toDouble() - Integer.parseInt(foodData.getPrice()).toDouble() * foodData.getDiscount_value()!!
                        .toDouble()).toInt()
                    cartProductData.product_price = (discountedPrice).toString()
                } else {
                    cartProductData.product_price = foodData.getPrice() // not added discounted price
                }

                cartProductData.have_discount = foodData.have_discount
                cartProductData.min_order_quantity = foodData.min_order_qty
                cartProductData.product_discounted_price = foodData.discount_price
                // The quantity is the text the stepper left in tvQuantity, and it is always a
                // whole number of at least 1.
                cartProductData.quantity = tvQuantity.text.toString()
                ConstValues.cartProductDataArrayList.add(cartProductData)
                popupWindow.dismiss()
                val cartPage = Intent(activity, CartActivity::class.java)
                val b = Bundle()
                b.putString("res_id", foodData.getRestaurant_id())
                cartPage.putExtras(b)
                requireActivity().startActivity(cartPage)
            }
        })
        // adding_res_id is a comma-separated list of the restaurant ids already in the cart. Three
        // outcomes add the item: restaurant 1 may join while fewer than three ids are stored; any
        // new restaurant may join while fewer than two are stored; and an already-stored
        // restaurant always may. For example, with 5,7 stored, restaurant 1 gives 5,7,1,
        // restaurant 5 adds without changing the list, and restaurant 9 gets the error dialog.
        tvAddToCart.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                //restaurant maximum 2 add to cart
                Log.d("preventing_add", "calling method>>>"+ConstValues.adding_res_id+">> size>>>"+ConstValues.adding_res_id.split(",").size)
                Log.d("preventing_add", "calling method contains>>>"+mutableListOf(ConstValues.adding_res_id).contains(foodData.getRestaurant_id()))
                // mutableListOf(adding_res_id) is a one-element list holding the whole string. Its
                // contains is therefore true only when the string equals this id exactly, while
                // the split check looks at each id separately.
                if(foodData.getRestaurant_id().equals("1") && ConstValues.adding_res_id.split(",").size < 3 && !ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id()) && !mutableListOf(ConstValues.adding_res_id).contains(foodData.getRestaurant_id())) {
                    // A comma is added only when the string already holds at least one id, so ids
                    // are joined as 5,7 without a leading or trailing comma.
                    if(ConstValues.adding_res_id.length > 0){ConstValues.adding_res_id = ConstValues.adding_res_id+","}
                    ConstValues.adding_res_id = ConstValues.adding_res_id+foodData.getRestaurant_id()
                    // cartRestaurantItems is created here when it is still null, so the add below
                    // always has a list to append to.
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    // All three adding branches end the same way. They persist through
                    // PersistData.saveCartData, refresh the badge on LandingActivity.instance,
                    // which throws via !! if instance is null, and dismiss the popup.
                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else if(ConstValues.adding_res_id.split(",").size < 2 && !ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id())) {
                    if(ConstValues.adding_res_id.length > 0){ConstValues.adding_res_id = ConstValues.adding_res_id+","}
                    ConstValues.adding_res_id = ConstValues.adding_res_id+foodData.getRestaurant_id()
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else if(ConstValues.adding_res_id.split(",").contains(foodData.getRestaurant_id())) {
                    if(ConstValues.cartRestaurantItems==null){
                        ConstValues.cartRestaurantItems=ArrayList()
                    }
                    val cpd = CartProductData()
                    cpd.item_id = foodData.getItem_id()
                    cpd.restaurant_id = foodData.getRestaurant_id()
                    cpd.restaurant = foodData.getRestaurants_name()
                    cpd.title = foodData.getTitle()
                    cpd.offer = foodData.getOffer()
                    cpd.product_image = foodData.getImage()
                    cpd.product_price = foodData.getPrice() // not added discounted price
                    cpd.have_discount = foodData.have_discount
                    cpd.min_order_quantity = foodData.min_order_qty
                    cpd.product_discounted_price = foodData.discount_price
                    cpd.quantity = tvQuantity.text.toString()
                    ConstValues.cartRestaurantItems.add(cpd)

                    PersistData.saveCartData(activity)
                    Log.d(ConstValues.in_app_logs, "item_count: should call");
                    LandingActivity.instance!!.setupBadge()
                    popupWindow.dismiss()
                } else {
                    Log.d("preventing_add", "can't add more than two restaurants")
                    popupWindow.dismiss()
                    showErrorDialog()
                }
            }
        })


        ivAddIntoCart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var qty = (tvQuantity.text.toString())
                // There is no upper bound on quantity. toInt parses the current text, which only
                // these two listeners and the initial 1 ever write, so it always holds a whole
                // number.
                tvQuantity.text = ((qty.toInt() + 1).toString())
            }

        })

        ivRemoveFromCart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var qty = (tvQuantity.text.toString())
                var newQty: Int = qty.toInt() - 1
                // The quantity never goes below 1. At 1, newQty is 0, so the text stays 1 and a
                // toast is shown instead.
                if (newQty > 0) {
                    tvQuantity.text = (newQty.toString())
                } else {
                    ConstValues.showToast(activity, "Minimum order amount is 1")
                }
            }

        })
        // Fragment.view is the root returned by onCreateView. showAtLocation uses its window
        // token, so the popup can only open while that view is attached to a window.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }


    /**
     * Shows the same popup layout for an OfferProductResult, used by getSpecialItem. It has no
     * minimum-order row and no discount_value formula, so the prices come only from haveDiscount,
     * price and discountPrice.
     */
    private fun showDetailOfItem(foodData: OfferProductResult) {
        val inflater = LayoutInflater.from(activity)
        val popupView: View = inflater.inflate(R.layout.popup_food_get_order, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.animationStyle = R.style.popup_window_animation

        val tvTitle : TextView = popupView.findViewById<View>(R.id.tvTitle) as TextView
        val tvCategory : TextView = popupView.findViewById<View>(R.id.tvCategory) as TextView
        val tvPricePre : TextView = popupView.findViewById<View>(R.id.tvPricePre) as TextView
        val tvPrice : TextView = popupView.findViewById<View>(R.id.tvPrice) as TextView
        val tvSave : TextView = popupView.findViewById<View>(R.id.tvSave) as TextView
        val tvResName : TextView = popupView.findViewById<View>(R.id.tvResName) as TextView

        val tvDesc : TextView = popupView.findViewById<View>(R.id.tvDesc) as TextView

        val imageView = popupView.findViewById<View>(R.id.ivFoodImage) as ImageView

        val tvPlaceOrder : TextView = popupView.findViewById<View>(R.id.tvPlaceOrder) as TextView

        val tvAddToCart : TextView = popupView.findViewById<View>(R.id.tvAddToCart) as TextView
        val ivAddIntoCart : ImageView = popupView.findViewById<View>(R.id.ivAddIntoCart) as ImageView
        val ivRemoveFromCart : ImageView = popupView.findViewById<View>(R.id.ivRemoveFromCart) as ImageView

        val tvQuantity : TextView = popupView.findViewById<View>(R.id.tvQuantity) as TextView

        val ivCloseDialog : ImageView = popupView.findViewById<View>(R.id.ivCloseDialog) as ImageView

        Picasso.get().load(foodData.image)
            .placeholder(R.mipmap.foodshahi_placeholder)
            .error(R.mipmap.foodshahi_placeholder)
            .into(imageView)

        tvTitle.text = foodData.title
        tvCategory.text = foodData.categoryName
        tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        tvResName.text = foodData.restaurantsName
        tvDesc.text = foodData.description
        tvQuantity.text = "1"

        if (foodData.description == ""){
            tvDesc.text = "n/a"
        }
        if (foodData.haveDiscount == "yes"){
            // price and discountPrice are parsed with toInt. Price 250 and discountPrice 200 give
            // a saving of 50, and either string failing to parse throws NumberFormatException.
            val save = foodData.price.toInt() - foodData.discountPrice.toInt()
            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+save
            tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.discountPrice
        }else{
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: "+PersistData.getStringData(activity, ConstValues.currency_symbol)+foodData.price
        }

        // toLowerCase uses the default locale here, as in the FoodData version, so YES also hides
        // the name.
        if (foodData.resHidden.toLowerCase() == "yes"){
            tvResName.visibility = View.GONE
        }else{
            tvResName.visibility = View.VISIBLE
        }

        ivCloseDialog.setOnClickListener { popupWindow.dismiss() }

        // Unlike the FoodData version, Place Order here leaves adding_res_id as it was. It stores
        // the raw price as product_price and sets category_name only once.
        tvPlaceOrder.setOnClickListener {

                ConstValues.cartProductDataArrayList = arrayListOf()
                val modelCartData = CartProductData()
                modelCartData.item_id = foodData.itemId
                modelCartData.title = foodData.title
                modelCartData.category_name = foodData.categoryName
                modelCartData.restaurant_id = foodData.restaurantId
                modelCartData.restaurant = foodData.restaurantsName
                modelCartData.offer = foodData.offer
                modelCartData.product_image = foodData.image
                modelCartData.product_price = foodData.price
                modelCartData.have_discount = foodData.haveDiscount
                modelCartData.min_order_quantity = foodData.min_order_qty
                modelCartData.product_discounted_price = foodData.discountPrice
                modelCartData.quantity = tvQuantity.text.toString()
                ConstValues.cartProductDataArrayList.add(modelCartData)
                popupWindow.dismiss()

                val intent = Intent(activity, CartActivity::class.java)
                val bundle = Bundle()
                bundle.putString("res_id", foodData.restaurantId)
                intent.putExtras(bundle)
                requireActivity().startActivity(intent)

        }

        tvAddToCart.setOnClickListener {
            Log.d("preventing_add", "calling method>>>" + ConstValues.adding_res_id)
            // The rule here differs from the FoodData popup. Once the list contains 1 and holds
            // fewer than three ids, any restaurant's item is added: 1,5 plus restaurant 7 becomes
            // 1,5,7. Without 1, a restaurant id is appended while fewer than two ids are stored: 5
            // plus restaurant 7 becomes 5,7.
            val res_ids = ConstValues.adding_res_id.split(",")
            if (res_ids.contains("1") && res_ids.size<3) {

                // The id is appended only if it is not yet listed, but the item is added to the
                // cart in either case.
                if (!res_ids.contains(foodData.restaurantId)) {
                    if (ConstValues.adding_res_id.isNotEmpty()) {
                        ConstValues.adding_res_id = ConstValues.adding_res_id + ","
                    }
                    ConstValues.adding_res_id = ConstValues.adding_res_id + foodData.restaurantId
                }

                if (ConstValues.cartRestaurantItems==null){
                    ConstValues.cartRestaurantItems = arrayListOf()
                }
                val cartProductDataClass = CartProductData()
                cartProductDataClass.item_id = foodData.itemId
                cartProductDataClass.restaurant_id = foodData.restaurantId
                cartProductDataClass.restaurant = foodData.restaurantsName
                cartProductDataClass.title = foodData.title
                cartProductDataClass.offer = foodData.offer
                cartProductDataClass.product_image = foodData.image
                cartProductDataClass.product_price = foodData.price
                cartProductDataClass.have_discount = foodData.haveDiscount
                cartProductDataClass.min_order_quantity = foodData.min_order_qty
                cartProductDataClass.product_discounted_price = foodData.discountPrice
                cartProductDataClass.quantity = tvQuantity.text.toString()
                ConstValues.cartRestaurantItems.add(cartProductDataClass)

                // The cart is saved after the item is added, and the landing badge is refreshed
                // after that. instance must not be null here, or the !! throws.
                PersistData.saveCartData(activity)
                Log.d(ConstValues.in_app_logs, "item_count: should call")
                LandingActivity.instance!!.setupBadge()
                popupWindow.dismiss()
            } else if (res_ids.size<2) {
                if (ConstValues.adding_res_id.isNotEmpty()) {
                    ConstValues.adding_res_id = ConstValues.adding_res_id + ","
                }
                ConstValues.adding_res_id = ConstValues.adding_res_id + foodData.restaurantId

                if (ConstValues.cartRestaurantItems==null){
                    ConstValues.cartRestaurantItems = arrayListOf()
                }
                val cartProductDataClass = CartProductData()
                cartProductDataClass.item_id = foodData.itemId
                cartProductDataClass.restaurant_id = foodData.restaurantId
                cartProductDataClass.restaurant = foodData.restaurantsName
                cartProductDataClass.title = foodData.title
                cartProductDataClass.offer = foodData.offer
                cartProductDataClass.product_image = foodData.image
                cartProductDataClass.product_price = foodData.price
                cartProductDataClass.have_discount = foodData.haveDiscount
                cartProductDataClass.min_order_quantity = foodData.min_order_qty
                cartProductDataClass.product_discounted_price = foodData.discountPrice
                cartProductDataClass.quantity = tvQuantity.text.toString()
                ConstValues.cartRestaurantItems.add(cartProductDataClass)

                PersistData.saveCartData(activity)
                Log.d(ConstValues.in_app_logs, "item_count: should call")
                LandingActivity.instance!!.setupBadge()
                popupWindow.dismiss()
            } else {
                // This case only logs. The popup stays open and no error dialog is shown.
                Log.d("preventing_add", "can't add more than two restaurants")
            }

        }

        ivAddIntoCart.setOnClickListener {

            // The increment has no upper bound and parses the current text each time, which always
            // holds a whole number.
            tvQuantity.text = (tvQuantity.text.toString().toInt()+1).toString()


        }

        ivRemoveFromCart.setOnClickListener {

            // At 1 the quantity stays 1 and a toast reports the minimum.
            if (tvQuantity.text.toString().toInt()-1>0){
                tvQuantity.text = (tvQuantity.text.toString().toInt()-1).toString()
            }else{
                ConstValues.showToast(activity,"Minimum order amount is 1")
            }

        }

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    /**
     * Shows the full-screen unable_to_add_more popup. Cancel only dismisses it. Go To Cart
     * dismisses it and opens CartActivity without extras. The popup is held in a local variable,
     * separate from the popupWindow field, so closing it never affects the food popup.
     */
    private fun showErrorDialog(){

        //continue to menu page or go to cart page
        val inflater = LayoutInflater.from(context)
        val popupView: View = inflater.inflate(R.layout.unable_to_add_more, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        val llTotalView = popupView.findViewById<View>(R.id.llTotalView) as LinearLayout
        val tvGoToCart = popupView.findViewById<View>(R.id.tvGoToCart) as TextView
        val tvCancel = popupView.findViewById<View>(R.id.tvCancel) as TextView

        tvCancel.setOnClickListener {
            popupWindow.dismiss()
        }
        tvGoToCart.setOnClickListener {
            popupWindow.dismiss()
            val intent = Intent(context, CartActivity::class.java)
            requireContext().startActivity(intent)
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
    }





    // region featured restaurants

    private fun setFeaturedRes() {

        // Builds the featured-restaurant row. Each restaurant becomes a round card holding a
        // bordered CircleImageView logo with a badge over its bottom edge, and the name sits below
        // the card. Tapping the logo opens RestaurantDetails with res_id, available and a
        // comma-joined cuisines string. Null data leaves the row empty and no container is hidden.
        restaurantArrayList = ArrayList<RestaurantData>()

        // featured restaurants list api call.
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)

        apiService.getFeaturedRestaurant(ConstValues.basicParams(activity)).enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {

                if (response.body() != null && activity != null) {
                    if (response.body()!!.data != null) {
                        restaurantArrayList!!.addAll(response.body()!!.data)

                        // Featured Restaurant Card View

                        var max = (restaurantArrayList!!.size - 1)
                        // max is -1 for an empty list, so 0..max has no values and no card is
                        // built.
                        for (k in 0..max){

                            var card1 = CardView(activity!!)

                            var l1 = LinearLayout(activity)
                            l1.orientation = LinearLayout.VERTICAL

                            // The card is width/3 - 70 wide, which is 290 pixels for a screen
                            // width of 1080. A radius of 110 makes it round at that size.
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
                            // Each logo gets the positive id k + 1 so the badge's ALIGN_BOTTOM
                            // rule can point at it. Rules resolve only among siblings in the same
                            // RelativeLayout, and each rl1 holds one logo.
                            iv1.id = k + 1

                            var ivParams1 : RelativeLayout.LayoutParams? = null
                            // Logo side for a screen width of 1080, which is above 900: 360 - 120
                            // = 240 pixels. For a width of 720: 240 - 80 = 160 pixels.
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tv1.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            }
                            tv1.textSize = 11F

                            // The logo is always decoded at 270 by 270, whatever the view's size
                            // set above.
                            Picasso.get().load(restaurantArrayList!![k].logo).placeholder(R.mipmap.foodshahi_placeholder).resize(270,270).into(iv1)

                            iv1.setOnClickListener {
                                Log.d(ConstValues.in_app_logs, "click " + restaurantArrayList!![k].name)

                                // Joins the category names with commas and no spaces, so two
                                // categories give first,second. A restaurant with no categories
                                // sends cuisines with nothing in it.
                                var cuisines = ""

                                var cuiMax = (restaurantArrayList!![k].category.size - 1)

                                for (j in 0..cuiMax) {

                                    if (cuisines.length > 0) {
                                        cuisines += ","
                                    }
                                    cuisines += restaurantArrayList!![k].category[j].category_name
                                }

                                val intent = Intent(activity, RestaurantDetails::class.java)
                                val bundle = Bundle()
                                bundle.putString("res_id", restaurantArrayList!![k].restaurantId)
                                bundle.putString("available", restaurantArrayList!![k].is_available)
                                bundle.putString("cuisines", cuisines)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }

                            var offTv1 = TextView(activity)
                            // Badge priority: a non-empty max_discount_text is shown first.
                            // Otherwise restaurant_free_delivery yes shows the fixed text Free
                            // Delivery. Otherwise the badge is hidden.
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
                            // The badge is centred horizontally, and ALIGN_BOTTOM with id k + 1
                            // lines its bottom up with the logo's bottom, so it overlaps the lower
                            // edge of the logo.
                            offTvParams1.addRule(RelativeLayout.CENTER_IN_PARENT,  RelativeLayout.TRUE)
                            offTvParams1.addRule(RelativeLayout.ALIGN_BOTTOM, k + 1)
                            offTv1.layoutParams = offTvParams1

                            // Children draw in the order they are added, so the badge, added after
                            // the logo, is drawn on top of it.
                            rl1.addView(iv1, ivParams1)
                            rl1.addView(offTv1, offTvParams1)

                            card1.addView(rl1)

                            // The name TextView is added after the card in the same vertical
                            // layout, so it appears below the card, outside its white background.
                            l1.addView(card1)

                            l1.addView(tv1)
                            llRes?.addView(l1)
                        }

                        // Both calls happen inside the callback, after the cards exist. hsRes ends
                        // up holding the filled llRes.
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

        // Builds the free-delivery restaurant row: a card per restaurant with a circular logo, a
        // badge, and the name inside the card. The logo side computed here sizes both the view and
        // the Picasso resize.
        var itemWidth = 0
        // For a screen width of 1080, which is above 800, the logo side is 360 - 100 = 260 pixels.
        // For a width of 720 it is 240 - 80 = 160.
        if (ConstValues.width > 800) {
            itemWidth = ((ConstValues.width / 3) - 100)
        } else {
            itemWidth = ((ConstValues.width / 3) - 80)
        }

        freeRestaurantArrayList = ArrayList<RestaurantData>()
        // restaurants list api call.
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)

        apiService.getFreeDeliveryRestaurants(ConstValues.basicParams(activity)).enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {

                // A null body does nothing at all. A body with null data, or one arriving after
                // the activity has gone, hides llGetFreeResContainer.
                if (response.body() != null) {
                    Log.d("getFreeDelRestaurants", "response>>>" + response)
                    if (activity != null && response.body()!!.data != null) {
                        freeRestaurantArrayList!!.addAll(response.body()!!.data)

                        // Free delivery restaurant card views

                        var max = (freeRestaurantArrayList!!.size - 1)
                        for (k in 0..max){

                            var card1 = CardView(activity!!)

                            var l1 = LinearLayout(activity)
                            l1.orientation = LinearLayout.VERTICAL

                            // Cards are width/2 - 100 wide, 440 pixels for a screen width of 1080,
                            // so two of them fit on screen with part of a third.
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
                            // A non-empty max_discount_text is shown first. Otherwise
                            // delivery_text is shown unless it equals none, in which case the
                            // badge is hidden.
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
                            offTvParams1.addRule(RelativeLayout.ALIGN_BOTTOM, k + 1)
                            offTv1.layoutParams = offTvParams1

                            rl1.addView(iv1, ivParams1)
                            rl1.addView(offTv1, offTvParams1)

                            // Here the name is added inside the card, below the logo and badge. In
                            // the featured row it sits outside the card.
                            l1.addView(rl1)
                            l1.addView(tv1)

                            card1.addView(l1)

                            llFreeRes?.addView(card1)
                        }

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




    // Builds the new-restaurants strip from the server response: one card per restaurant, with its
    // logo, name, and discount or delivery label, and opens the details screen when a logo is tapped.
    private fun setNewRes() {
        newRestaurantArrayList = ArrayList()
        RetrofitClient.getClient(activity).create(ApiService::class.java)
            .getNewRestaurants(ConstValues.basicParams(activity))
            .enqueue(object : Callback<RestaurantResponse> {
                override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {
                    // activity?.let and body()?.let skip everything when either value is null.
                    // With null data there is no else branch, so the section stays as it was
                    // inflated.
                    activity?.let {
                        response.body()?.let {
                            if (response.body()!!.data != null) {
                                newRestaurantArrayList!!.addAll(response.body()!!.data)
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
                                    // For a screen width of 1080, 1080 / 3.45 = 313.04, which
                                    // truncates to 313. The image box is then 373 by 288, and
                                    // Picasso resizes the logo to 293 by 293 before FIT_XY
                                    // stretches it to the box.
                                    var mTopImageViewParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams((ConstValues.width / 3.45).toInt() + 60, (ConstValues.width / 3.45).toInt() - 25)
                                    // The title and the View menu text share this single params
                                    // object, so both are MATCH_PARENT wide with no margins.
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
                                    newResTitle.setLines(2)
                                    newResTitle.ellipsize = TextUtils.TruncateAt.END
                                    newResTitle.setTypeface(null, Typeface.BOLD);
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
                                    // tapped, not when it is built. Row i therefore refers to
                                    // whatever list the property holds at tap time.
                                    mTopImageView.setOnClickListener {
                                        Log.d(ConstValues.in_app_logs, "click " + newRestaurantArrayList!![i].name)
                                        var cuisinesList: String = ""
                                        for (k in 0 until newRestaurantArrayList!![i].category.size) {
                                            if (cuisinesList.length > 0)
                                                cuisinesList = cuisinesList + ","
                                            cuisinesList = cuisinesList + newRestaurantArrayList!![i].category[k].category_name
                                        }
                                        val intent = Intent(activity, RestaurantDetails::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("res_id", newRestaurantArrayList!![i].restaurantId)
                                        bundle.putString("available", newRestaurantArrayList!![i].is_available)
                                        bundle.putString("cuisines", cuisinesList)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    }

                                    var discountTV: TextView = TextView(activity)
                                    // Same badge priority as the other restaurant rows, written
                                    // with the null-or-empty test first. An empty
                                    // max_discount_text falls back to delivery_text unless that is
                                    // none.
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
                                    // The badge is centred and its bottom aligned with
                                    // mTopImageView's id i + 1, so it overlaps the bottom edge of
                                    // the image.
                                    discountRP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                    discountRP.addRule(RelativeLayout.ALIGN_BOTTOM, mTopImageView.id)
                                    discountTV.layoutParams = discountRP

                                    mTopRelativeLayout.addView(mTopImageView, mTopImageViewParam)
                                    mTopRelativeLayout.addView(discountTV, discountRP)
                                    mLinearLayout.addView(mTopRelativeLayout)
                                    mLinearLayout.addView(newResTitle)
                                    mLinearLayout.addView(viewMenu)
                                    mCardView.addView(mLinearLayout)
                                    llNewRes.addView(mCardView)
                                }
                                // The scroll view is emptied and given the filled llNewRes only
                                // after every card was built.
                                hsNewRes.removeAllViews()
                                hsNewRes.addView(llNewRes)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {

                }
            })
    }




    // Loads the home-made restaurants and adds a card for each one (image, name and
    // discount or delivery label); tapping a card's image opens the restaurant details.
    private fun setHomeMades() {
        newHomeMadeArrayList = ArrayList()
        val call = RetrofitClient.getClient(activity).create(ApiService::class.java)
            .getHomeMadeRestaurants(ConstValues.basicParams(activity))
        call.enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(
                call: Call<RestaurantResponse>,
                response: Response<RestaurantResponse>
            ) {
                // The activity and body checks are combined, so either being null skips
                // everything. Null data alone hides llHomeMadeContainer.
                if (activity != null && response.body() != null) {
                    Log.d(
                        "getHomeMadeRestaurants",
                        "response>>>" + response.body()!!.message
                    )
                    if (response.body()!!.data != null) {
                        newHomeMadeArrayList!!.addAll(response.body()!!.data)
                        // The range is empty when the list is empty, though data was non-null, so
                        // the row is simply re-attached with no cards.
                        for (index in 0..newHomeMadeArrayList!!.size - 1) {
                            val cardview: CardView = CardView(activity!!)
                            val cardLayout: LinearLayout = LinearLayout(activity)
                            cardLayout.orientation = LinearLayout.VERTICAL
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
                            // img gets the id index + 1, which the badge's ALIGN_BOTTOM rule below
                            // refers to.
                            img.id = index + 1

                            // This box has the same dimensions as the new-restaurant image. For a
                            // screen width of 1080 it is 373 by 288, and the logo is resized to
                            // 293 square.
                            var layParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                ((ConstValues.width / 3.45)).toInt() + 60,
                                ((ConstValues.width / 3.45)).toInt() - 25
                            )
                            // tvName and tvViewMenu share this one LayoutParams instance, so a change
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
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tvName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            tvName.layoutParams = layoutParams
                            tvName.textSize = 15F


                            val tvViewMenu: TextView = TextView(activity)
                            tvViewMenu.text = "View menu"
                            tvViewMenu.setTextColor(Color.parseColor("#aeaeae"))
                            tvViewMenu.gravity = Gravity.CENTER_HORIZONTAL
                            tvViewMenu.ellipsize = TextUtils.TruncateAt.END
                            tvViewMenu.setTypeface(null, Typeface.ITALIC)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tvViewMenu.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            tvViewMenu.layoutParams = layoutParams
                            tvViewMenu.textSize = 12F


                            Picasso.get()
                                .load(newHomeMadeArrayList!![index].logo)
                                .placeholder(R.mipmap.foodshahi_placeholder)
                                .resize(
                                    (((ConstValues.width / 3.45)).toInt() - 20),
                                    ((ConstValues.width / 3.45)).toInt() - 20
                                )
                                .into(img)

                            // index is a fresh val for each loop iteration, so the listener reads
                            // the restaurant of its own card when tapped.
                            img.setOnClickListener(View.OnClickListener {
                                Log.d(
                                    ConstValues.in_app_logs,
                                    "click " + newHomeMadeArrayList!![index].name
                                )
                                var cuisines: String = ""
                                for (iCuisines in 0..newHomeMadeArrayList!![index].category.size - 1) {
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

                            val discountTV: TextView = TextView(activity)
                            // A non-empty max_discount_text wins. Otherwise delivery_text is shown
                            // unless it is none, which hides the badge.
                            if (newHomeMadeArrayList!![index].max_discount_text != null && newHomeMadeArrayList!![index].max_discount_text != "") {
                                discountTV.visibility = View.VISIBLE
                                discountTV.setText(newHomeMadeArrayList!![index].max_discount_text)
                            } else if (newHomeMadeArrayList!![index].delivery_text == "none") {
                                discountTV.visibility = View.GONE
                            } else {
                                discountTV.visibility = View.VISIBLE
                                discountTV.setText(newHomeMadeArrayList!![index].delivery_text)
                            }

                            discountTV.setTextColor(Color.parseColor("#ffffff"))
                            discountTV.setBackgroundColor(Color.parseColor("#a13e0b"))
                            discountTV.setPadding(15, 5, 15, 5)
                            discountTV.textSize = 10F
                            discountTV.typeface = Typeface.DEFAULT_BOLD
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                discountTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                            }
                            val layoutParamsDis = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                            layoutParamsDis.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                            // index + 1 matches img's id, so the badge sits on the bottom edge of
                            // this card's image.
                            layoutParamsDis.addRule(RelativeLayout.ALIGN_BOTTOM, index + 1)
                            discountTV.layoutParams = layoutParamsDis


                            relaLaymain.addView(img, layParam)
                            relaLaymain.addView(discountTV, layoutParamsDis)

                            cardLayout.addView(relaLaymain)
                            cardLayout.addView(tvName)
                            cardLayout.addView(tvViewMenu)

                            cardview.addView(cardLayout)


                            llHomeMadeLay.addView(cardview)
                        }
                        // The row is placed into the scroll view only after every card was added.
                        hsHomeMade.removeAllViews()
                        hsHomeMade.addView(llHomeMadeLay)
                    } else {
                        llHomeMadeContainer.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
            }
        })
    }



    // Loads the street-food restaurants and adds one card per restaurant to the horizontal list.
    private fun setStreetFood() {
        newStreetFoodArrayList = ArrayList()
        val retrofit = RetrofitClient.getClient(activity)
        val service = retrofit.create(ApiService::class.java)

        val call = service.getStreetFoodRestaurants(ConstValues.basicParams(activity))

        call.enqueue(object : Callback<RestaurantResponse?> {
            override fun onResponse(call: Call<RestaurantResponse?>, response: Response<RestaurantResponse?>) {
                if (activity != null) {
                    if (response.body() != null) {
                        // A null body is ignored here, and the section stays as inflated. Null
                        // data alone hides llStreetFoodContainer.
                        Log.d("getHomeMadeRestaurants", "response>>>" + response.body()!!.message)

                        if (response.body()!!.data != null) {
                            newStreetFoodArrayList!!.addAll(response.body()!!.data)

                            // indices is empty for an empty list, so no cards are built and no
                            // index goes out of range.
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
                                val subLayoutParams =
                                    LinearLayout.LayoutParams(
                                        (ConstValues.width / 3.45).toInt() + 60,
                                        (ConstValues.width / 3.45).toInt() - 25
                                    )
                                // One params object is shared by the name and the View menu text,
                                // so both are MATCH_PARENT wide.
                                val subimageParams =
                                    LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                // The id i + 1 lets the badge's ALIGN_BOTTOM rule find this image
                                // within relLayout.
                                imageview.id=i+1
                                imageview.setPadding(10, 10, 10, 10)
                                imageview.layoutParams = subLayoutParams
                                imageview.scaleType=ImageView.ScaleType.FIT_XY

                                val tvName = TextView(activity)
                                tvName.text = newStreetFoodArrayList!![i].name
                                tvName.setTextColor(Color.parseColor("#a13e0b"))
                                tvName.gravity = Gravity.CENTER_HORIZONTAL
                                tvName.setLines(2)
                                tvName.ellipsize = TextUtils.TruncateAt.END
                                tvName.setTypeface(null, Typeface.BOLD);
                                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tvName.textAlignment= View.TEXT_ALIGNMENT_CENTER
                                }
                                tvName.layoutParams = subimageParams
                                tvName.setTextSize(15f)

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

                                Picasso.get().load(newStreetFoodArrayList!![i].logo).placeholder(R.mipmap.foodshahi_placeholder).resize(((ConstValues.width / 3.45).toInt()-20),
                                    ((ConstValues.width / 3.45).toInt()-20)).into(imageview)
                                imageview.setOnClickListener { view ->
                                    Log.d(
                                        ConstValues.in_app_logs,
                                        "click ${newStreetFoodArrayList!![i].name}"
                                    )
                                    // The cuisines extra is built with a StringBuilder. A comma is
                                    // added only once something is in it, so names are joined as
                                    // first,second with no trailing comma.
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

                                val tvDiscount = TextView(activity)
                                // Same badge priority as the other restaurant rows: a non-empty
                                // max_discount_text, else delivery_text unless it equals none.
                                if (newStreetFoodArrayList!![i].max_discount_text != null && !(newStreetFoodArrayList!![i].max_discount_text == "")) {
                                    tvDiscount.visibility = View.VISIBLE
                                    tvDiscount.text = newStreetFoodArrayList!![i].max_discount_text
                                }else {
                                    if (newStreetFoodArrayList!![i].delivery_text.equals("none")) {
                                        tvDiscount.visibility = View.GONE

                                    } else {
                                        tvDiscount.visibility = View.VISIBLE
                                        tvDiscount.text = newStreetFoodArrayList!![i].delivery_text
                                    }
                                }
                                tvDiscount.setTextColor( Color.WHITE )
                                tvDiscount.setBackgroundColor( Color.parseColor("#a13e0b") )
                                tvDiscount.setPadding(15, 5, 15, 5)
                                tvDiscount.setTextSize( 10f )
                                tvDiscount.setTypeface(Typeface.DEFAULT_BOLD)
                                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tvDiscount.textAlignment= View.TEXT_ALIGNMENT_CENTER
                                }
                                val badgeParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT )
                                badgeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                badgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, i+1)
                                tvDiscount.layoutParams = badgeParams

                                relLayout.addView(imageview,subLayoutParams)
                                relLayout.addView(tvDiscount,badgeParams)
                                linLayout.addView(relLayout)
                                linLayout.addView(tvName)
                                linLayout.addView(tvMenuView)
                                cardView.addView(linLayout)
                                llStreetFoodLay.addView(cardView)
                            }
                            // The filled row replaces the scroll view's content only after the
                            // loop has finished.
                            hsStreetFood.removeAllViews()
                            hsStreetFood.addView(llStreetFoodLay)
                        }else {
                            llStreetFoodContainer.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse?>, t: Throwable) {
            }
        })
    }




    /**
     * Builds the discounted-restaurant row with wide cards, each holding a circular logo, a badge
     * and the name. llDisRestaurants is shown as soon as data is non-null and hidden when data is
     * null. A null body, or an activity that has gone, changes nothing.
     */
    private fun setDiscountedRestaurants(){
        // The same value sets the corner radius and, halved, the maximum elevation, so
        // maxCardElevation is 15.
        val radius: Float = 30.0f

        // Logo side: for a screen width of 1080 it is 360 - 100 = 260, and for 720 it is 240 - 80
        // = 160. The same value sizes the view and the Picasso resize.
        val size : Int = if (ConstValues.width > 800) {
            (ConstValues.width/3-100)
        } else {
            (ConstValues.width/3-80)
        }
        disRestaurantArrayList = ArrayList()
        val apiService = RetrofitClient.getClient(activity).create(ApiService::class.java)
        val call = apiService.getRestaurantListHaveDiscounts(ConstValues.basicParams(activity))
        call.enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(
                call: Call<RestaurantResponse>,
                response: retrofit2.Response<RestaurantResponse>
            ) {
                if (activity != null) {
                    if (response.body() != null) {
                        if (response.body()!!.data != null) {
                            llDisRestaurants.visibility= View.VISIBLE
                            disRestaurantArrayList!!.addAll(response.body()!!.data)
                            var i = 0
                            // The loop is entered only when the list has at least one item, so an
                            // empty list builds no card and i is never used to read from it.
                            if(disRestaurantArrayList!!.size-1 >= 0) {
                                // The loop continues while i is non-negative. With three items, i
                                // goes 0, 1, 2, is then set to -20 and incremented to -19, which
                                // fails the test and ends the loop.
                                while (i >= 0) {
                                    var cardView: CardView = CardView(activity!!)
                                    var cardLayout: LinearLayout =
                                        LinearLayout(activity)
                                    cardLayout.orientation = LinearLayout.VERTICAL
                                    // Cards are width/2 - 50 wide, 490 pixels for a screen width
                                    // of 1080, making them the widest restaurant cards on this
                                    // screen.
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
                                    // The id i + 1 is what the badge's ALIGN_BOTTOM rule refers
                                    // to, and it is assigned before the sentinel can change i.
                                    imgThumbnail.setId(i+1);
                                    imgThumbnail.setPadding(10, 10, 10, 10);
                                    imgThumbnail.setLayoutParams(imgThumbnailLP);

                                    imgThumbnail.borderColor = Color.parseColor("#eb6825")
                                    imgThumbnail.borderWidth = 5;

                                    val txtResNameLP =
                                        RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    txtResNameLP.setMargins(0, 5, 0, 0)

                                    val txtResName = TextView(activity)
                                    txtResName.setText(disRestaurantArrayList!!.get(i).name);
                                    txtResName.setTextColor(Color.parseColor("#a13e0b"))
                                    txtResName.setLines(2)
                                    txtResName.setEllipsize(TextUtils.TruncateAt.END);
                                    txtResName.setLayoutParams(txtResNameLP)
                                    txtResName.gravity = Gravity.CENTER_HORIZONTAL
                                    txtResName.setTextSize(12.0f);

                                    Picasso.get().load(disRestaurantArrayList!!.get(i).logo)
                                        .placeholder(R.mipmap.foodshahi_placeholder)
                                        .resize(size, size)
                                        .into(imgThumbnail)

                                    // keep this card's index, the loop variable changes afterwards
                                    val position = i
                                    imgThumbnail.setOnClickListener {
                                        Log.d(
                                            ConstValues.in_app_logs,
                                            "click " + disRestaurantArrayList!!.get(position).name
                                        )
                                        var cuisines = ""
                                        for (j in 0 until disRestaurantArrayList!!.get(position).category.size) {
                                            if (cuisines.length>0) {
                                                cuisines = cuisines+","
                                            }
                                            cuisines = cuisines+disRestaurantArrayList!!.get(position).category.get(j).category_name
                                        }
                                        val intent = Intent(activity, RestaurantDetails::class.java)
                                        val bundle = Bundle()
                                        bundle.putString("res_id", disRestaurantArrayList!!.get(position).restaurantId)
                                        bundle.putString("available", disRestaurantArrayList!!.get(position).is_available)
                                        bundle.putString("cuisines", cuisines)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    }

                                    val disSpan = TextView(activity)
                                    // A non-empty max_discount_text is shown first. Otherwise
                                    // delivery_text is shown, and the badge is hidden when
                                    // delivery_text is none.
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
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) disSpan.setTextAlignment(
                                        View.TEXT_ALIGNMENT_CENTER)
                                    var param: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    // i is still the card's index here, so i + 1 matches
                                    // imgThumbnail's id.
                                    param.addRule(RelativeLayout.ALIGN_BOTTOM,i+1)
                                    disSpan.setLayoutParams(param)

                                    rl.addView(imgThumbnail,imgThumbnailLP);
                                    rl.addView(disSpan, param)
                                    cardLayout.addView(rl)
                                    cardLayout.addView(txtResName)
                                    cardView.addView(cardLayout)
                                    llDisRes.addView(cardView)
                                    // a negative index ends the loop after the last restaurant
                                    if (i==disRestaurantArrayList!!.size-1) {
                                        i = -20
                                    }
                                    i++
                                }
                            }
                            // The scroll view gets the filled row after the loop, including when
                            // the list was empty and no card was built.
                            hsDisRes.removeAllViews()
                            hsDisRes.addView(llDisRes)

                        }else{
                            llDisRestaurants.visibility= View.GONE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Fills the trending slider. Any response with a body resizes the slider card from the screen
     * height. When data is also non-null, the list is filled, the pager gets an ImagePagerAdapter
     * over it and auto-sliding starts.
     */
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
                        // For a screen height of 1600, below 1800, the card is 533 - 120 = 413
                        // pixels tall. For 2400 it is 800 - 200 = 600.
                        if (ConstValues.height < 1800) {
                            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstValues.height/3-120)
                        } else {
                            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstValues.height/3-200)
                        }
                        card_view.layoutParams = params
                        if (response.body()!!.data != null) {
                            trendingFoodArrayList!!.addAll(response.body()!!.data)
                            // The adapter receives the fragment's context, the list field itself
                            // and this fragment.
                            pagerAdapter = ImagePagerAdapter(
                                context,
                                trendingFoodArrayList, this@Home
                            )
                            sliderLayout.adapter = pagerAdapter
                            // The slider cycles through as many pages as the list holds.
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
     * Schedules a Runnable that moves the pager one page forward every 3000 ms and wraps to the
     * start. With count 3 and current page 2, the next position is 3, which is not below 3, so it
     * becomes 0. With count 0, the position always resets to 0.
     */
    private fun startAutoSlider(count: Int) {
        runnable = Runnable {
            var position = sliderLayout.currentItem + 1
            if (position >= count) {
                position = 0
            }
            sliderLayout.setCurrentItem(position)
            // The Runnable reposts itself through the field, so it keeps running until onDestroy
            // removes it from the handler.
            handler.postDelayed(runnable!!, 3000)
        }
        // The first advance happens 3000 ms after the adapter is set, not immediately.
        handler.postDelayed(runnable!!, 3000)
    }

    /**
     * Removing the pending Runnable stops it from touching sliderLayout after the fragment is
     * destroyed. The splash swap posted in onCreateView uses a different Handler and is not
     * affected.
     */
    override fun onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        super.onDestroy()
    }



    /**
     * Binds every lateinit view from v and sets the four view-all click handlers. It must run
     * after v is inflated and before any loader, because the loaders use these fields.
     */
    private fun initUIElements() {
        card_view = v!!.findViewById(R.id.card_view)

        spinKitView = v!!.findViewById(R.id.skProgress)

        llTags = v!!.findViewById(R.id.llTagsLay)
        llRes = v!!.findViewById(R.id.llResLay)
        llFreeRes = v!!.findViewById(R.id.llFreeResLay)
        llNewRes = v!!.findViewById(R.id.llNewResLay)
        llDisRes = v!!.findViewById(R.id.llResDisLay)
        llOffers = v!!.findViewById(R.id.llOfferLay)
        llCampaign = v!!.findViewById(R.id.llCampaignLay)
        llPromotion = v!!.findViewById(R.id.llPromotionLay)
        llHomeMadeLay = v!!.findViewById(R.id.llHomeMadeLay)
        llStreetFoodLay = v!!.findViewById(R.id.llStreetFoodLay)
        llGetFree = v!!.findViewById(R.id.llGetFreeLay)
        llTopPopular = v!!.findViewById(R.id.llTopPopularLay)

        // The four FS rows are bound to ids without the FS prefix for free delivery and
        // discounted: llFSFreeDelivery comes from llFreeDelivery and llFSDiscounted from
        // llDiscounted.
        llFSSpecial = v!!.findViewById(R.id.llFSSpecial)
        llFSCurrent = v!!.findViewById(R.id.llFSCurrent)
        llFSFreeDelivery = v!!.findViewById(R.id.llFreeDelivery)
        llFSDiscounted = v!!.findViewById(R.id.llDiscounted)

        llFSSpecialContainer = v!!.findViewById(R.id.llSpecialContainer)
        llFSCurrentContainer = v!!.findViewById(R.id.llCurrentContainer)
        llFSFreeDeliveryContainer = v!!.findViewById(R.id.llFreeDeliveryContainer)
        llFSDiscountedContainer = v!!.findViewById(R.id.llDiscountedContainer)


        llDisRestaurants = v!!.findViewById(R.id.llDisRestaurants)
        llTopSnacks = v!!.findViewById(R.id.llTopSnacks)
        llHomeMadeContainer = v!!.findViewById(R.id.llHomeMadeContainer)
        llStreetFoodContainer = v!!.findViewById(R.id.llStreetFoodContainer)


        hsTags = v!!.findViewById(R.id.hsTags)
        // Some ids differ in case from their fields: hsRes comes from hsres, hsFreeRes from
        // hsFreeres, hsNewRes from hsNewres and hsDisRes from hsresDis.
        hsRes = v!!.findViewById(R.id.hsres)
        hsFreeRes = v!!.findViewById(R.id.hsFreeres)
        hsNewRes = v!!.findViewById(R.id.hsNewres)
        hsDisRes = v!!.findViewById(R.id.hsresDis)
        hsOffers = v!!.findViewById(R.id.hsOffer)
        hsCampaign = v!!.findViewById(R.id.hsCampaign)
        hsPromotion = v!!.findViewById(R.id.hsPromotion)
        hsHomeMade = v!!.findViewById(R.id.hsHomeMade)
        hsStreetFood = v!!.findViewById(R.id.hsStreetFood)
        hsGetFree = v!!.findViewById(R.id.hsGetFree)
        hsTopPopular = v!!.findViewById(R.id.hsTopPopular)
        llOffersContainer = v!!.findViewById(R.id.llOffersContainer)
        // The container fields are bound to ids without the Container suffix. llCampaignContainer
        // comes from R.id.llCampaign and llPromotionContainer from R.id.llPromotional, while the
        // llCampaign field is the row bound to llCampaignLay.
        llCampaignContainer = v!!.findViewById(R.id.llCampaign)
        llPromotionContainer = v!!.findViewById(R.id.llPromotional)

        llGetFreeContainer = v!!.findViewById(R.id.llGetFreeContainer)
        llGetFreeResContainer = v!!.findViewById(R.id.llGetFreeResContainer)
        llTopPopularContainer = v!!.findViewById(R.id.llTopPopularContainer)


        hsFSSpecial = v!!.findViewById(R.id.hsFSSpecial)
        hsFSCurrent = v!!.findViewById(R.id.hsFSCurrent)
        hsFSFreeDelivery = v!!.findViewById(R.id.hsFreeDelivery)
        hsFSDiscounted = v!!.findViewById(R.id.hsDiscounted)


        hsTopSnacks = v!!.findViewById(R.id.hsTopSnacks)

        tvOffersViewAll = v!!.findViewById(R.id.tvOffersViewAll)
        tvCurrentViewAll = v!!.findViewById(R.id.tvCurrentViewAll)
        tvFreeDeliveryViewAll = v!!.findViewById(R.id.tvFreeDeliveryViewAll)
        tvDiscountedViewAll = v!!.findViewById(R.id.tvDiscountedViewAll)

        tvCampaign = v!!.findViewById(R.id.tvCampaign)

        tvCurrentTrending = v!!.findViewById(R.id.tvCurrentTrending)


        // The slider pager is bound to imageSlider2, inside the card bound above to card_view.
        sliderLayout = v!!.findViewById(R.id.imageSlider2)


        // Each "view all" link opens the search screen with the section's type
        tvOffersViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            bundle.putString("type", "offer")
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

        tvCurrentViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            // The type extra is current# followed by the heading text, which setCurrentItems
            // copied from current_trending_text. A heading of Winter Picks sends current#Winter
            // Picks.
            bundle.putString("type", "current#" + tvCurrentTrending.text)
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

        tvFreeDeliveryViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            // The free link sends type free, and the offer and discount links send offer and
            // discount. None of the other sections has a view-all handler here.
            bundle.putString("type", "free")
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

        tvDiscountedViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            bundle.putString("type", "discount")
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

    }

}
