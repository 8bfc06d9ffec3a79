package com.welleno.foodshahi.fragments

import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.model.PopularCategoryData
import com.welleno.foodshahi.model.campaign.CampaignListData
import com.welleno.foodshahi.model.promotion.PromotionalOfferData
import com.welleno.foodshahi.model.restaurant.RestaurantData

// Home fragment: holds its view references and the lists of restaurants, food items,
// campaigns and promotions shown on the home screen.
class Home : Fragment() {

    /**
     * These lateinit fields hold nothing until assigned, and reading one earlier throws
     * UninitializedPropertyAccessException, so code that touches them must run after they are set.
     */
    lateinit var llGetFreeContainer: LinearLayout
    lateinit var llTopPopularContainer: LinearLayout
    lateinit var llHomeMadeContainer: LinearLayout
    lateinit var llGetFreeResContainer: LinearLayout
    lateinit var llStreetFoodContainer: LinearLayout
    lateinit var llCampaignContainer: LinearLayout
    lateinit var llPromotionContainer: LinearLayout
    lateinit var llOffersContainer: LinearLayout

    /**
     * The lateinit rule above applies here too. Each text view must be assigned before its first
     * read.
     */
    lateinit var tvCurrentTrending: TextView
    lateinit var tvCampaign: TextView

    /**
     * The same rule holds for every scroll view below, each of which is assigned separately.
     */
    lateinit var hsPromotion: HorizontalScrollView
    lateinit var hsOffers: HorizontalScrollView
    lateinit var hsFSCurrent: HorizontalScrollView
    lateinit var hsFSDiscounted: HorizontalScrollView
    lateinit var hsFSFreeDelivery: HorizontalScrollView
    lateinit var hsFSSpecial: HorizontalScrollView
    lateinit var hsGetFree: HorizontalScrollView
    lateinit var hsTopPopular: HorizontalScrollView
    lateinit var hsHomeMade: HorizontalScrollView
    lateinit var hsHomeMadeRes: HorizontalScrollView
    lateinit var hsFreeRes: HorizontalScrollView
    lateinit var hsStreetFood: HorizontalScrollView
    lateinit var hsStreetFoodRes: HorizontalScrollView
    lateinit var hsCampaign: HorizontalScrollView
    lateinit var hsNewRes: HorizontalScrollView
    lateinit var hsDisRes: HorizontalScrollView
    lateinit var hsTopSnacks: HorizontalScrollView

    /**
     * This is also lateinit, so reading it before assignment throws.
     */
    lateinit var sliderLayout: ViewPager

    /**
     * Each list starts as null rather than empty, so readers must treat null and an empty list as
     * two separate cases and check for null before iterating.
     */
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    var disRestaurantArrayList: ArrayList<RestaurantData>? = null
    var newRestaurantArrayList: ArrayList<RestaurantData>? = null
    var popularArrayList: ArrayList<PopularCategoryData>? = null
    var topSnacksArrayList: ArrayList<FoodData>? = null
    var newHomeMadeArrayList: ArrayList<RestaurantData>? = null
    var freeRestaurantArrayList: ArrayList<RestaurantData>? = null
    var newStreetFoodArrayList: ArrayList<RestaurantData>? = null
    var getFreeFoodArrayList: ArrayList<FoodData>? = null
    var campaignArrayList: ArrayList<CampaignListData>? = null
    var fsCurrentArrayList: ArrayList<FoodData>? = null
    var offerFoodArrayList: ArrayList<FoodData>? = null
    var topPopularArrayList: ArrayList<FoodData>? = null
    var fsSpecialArrayList: ArrayList<FoodData>? = null
    var fsFreedeliveryArrayList: ArrayList<FoodData>? = null
    var promotionArrayList: ArrayList<PromotionalOfferData>? = null

}
