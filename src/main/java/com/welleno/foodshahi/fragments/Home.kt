package com.welleno.foodshahi.fragments

import android.os.Handler
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welleno.foodshahi.adapter.ImagePagerAdapter
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.model.PopularCategoryData
import com.welleno.foodshahi.model.campaign.CampaignListData
import com.welleno.foodshahi.model.promotion.PromotionalOfferData
import com.welleno.foodshahi.model.restaurant.RestaurantData

/**
 * Every lateinit field below throws UninitializedPropertyAccessException if it is read before
 * being assigned, so code that touches these views or lists must run only after they have been
 * set.
 */
class Home : Fragment() {
    /**
     * Unlike the lateinit fields, this starts as null and never throws when read, so every use has
     * to handle the null case.
     */
    var v: View? = null
    lateinit var sliderLayout: ViewPager
    lateinit var pagerAdapter: ImagePagerAdapter
    lateinit var card_view:CardView
    /**
     * These lists are lateinit rather than starting empty, so reading one before it is assigned
     * throws instead of yielding an empty list.
     */
    private lateinit var topSnacksArrayList: ArrayList<FoodData>
    private lateinit var trendingFoodArrayList: ArrayList<FoodData>
    private lateinit var fsCurrentArrayList: ArrayList<FoodData>

    private lateinit var offerFoodArrayList: ArrayList<FoodData>
    private lateinit var getFreeFoodArrayList: ArrayList<FoodData>
    private lateinit var fsSpecialArrayList: ArrayList<FoodData>
    private lateinit var fsFreedeliveryArrayList: ArrayList<FoodData>
    private lateinit var fsDiscountedArrayList: ArrayList<FoodData>
    private lateinit var topPopularArrayList: ArrayList<FoodData>
    private lateinit var campaignArrayList: ArrayList<CampaignListData>

    private lateinit var restaurantArrayList: ArrayList<RestaurantData>
    private lateinit var newRestaurantArrayList: ArrayList<RestaurantData>
    private lateinit var disRestaurantArrayList: ArrayList<RestaurantData>
    private lateinit var freeRestaurantArrayList: ArrayList<RestaurantData>
    private lateinit var newHomeMadeArrayList: ArrayList<RestaurantData>
    private lateinit var newStreetFoodArrayList: ArrayList<RestaurantData>
    private lateinit var promotionArrayList: ArrayList<PromotionalOfferData>
    private lateinit var popularArrayList: ArrayList<PopularCategoryData>


    lateinit var tvOffersViewAll:TextView
    lateinit var tvCurrentTrending:TextView
    lateinit var tvHomeMadeViewAll:TextView
    lateinit var tvCurrentViewAll:TextView
    lateinit var tvStreetFoodViewAll:TextView
    lateinit var tvFreeDeliveryViewAll:TextView
    lateinit var tvDiscountedViewAll:TextView
    lateinit var tvCampaign:TextView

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

    private lateinit var spinKitView: ProgressBar


    lateinit var popupWindow: PopupWindow
    lateinit var params: LinearLayout.LayoutParams
    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs this fragment
     * and throws if that thread has none. The fragment must therefore be created on a Looper
     * thread such as the main thread, and anything posted here runs on that same thread.
     */
    val handler = Handler()
    /**
     * It is private and lateinit, so it has to be assigned before it is posted to or removed from
     * handler.
     */
    private lateinit var runnable: Runnable


}
