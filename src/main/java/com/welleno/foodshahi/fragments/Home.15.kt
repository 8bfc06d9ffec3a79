package com.welleno.foodshahi.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welleno.foodshahi.R
import com.welleno.foodshahi.SearchActivity

class Home : Fragment() {

    /**
     * Holds the fragment's root view. It must be set before initUIElements runs, since every
     * lookup there uses v!! and throws NullPointerException while v is null.
     */
    private var v: View? = null


    lateinit var llTags: LinearLayout
    lateinit var llRes: LinearLayout
    lateinit var llFreeRes: LinearLayout

    lateinit var llNewRes: LinearLayout
    lateinit var llDisRes: LinearLayout
    lateinit var llOffers: LinearLayout
    lateinit var llGetFreeResContainer: LinearLayout
    lateinit var llTopPopularContainer: LinearLayout


    lateinit var llCampaign: LinearLayout
    lateinit var llPromotion: LinearLayout
    lateinit var llHomeMadeLay: LinearLayout
    lateinit var llStreetFoodLay: LinearLayout
    lateinit var llGetFree: LinearLayout
    lateinit var llTopPopular: LinearLayout


    lateinit var llFSSpecial: LinearLayout
    lateinit var llFSCurrent: LinearLayout
    lateinit var llFSFreeDelivery: LinearLayout
    lateinit var llFSDiscounted: LinearLayout

    lateinit var llFSSpecialContainer: LinearLayout
    lateinit var llFSCurrentContainer: LinearLayout
    lateinit var llFSFreeDeliveryContainer: LinearLayout
    lateinit var llFSDiscountedContainer: LinearLayout


    lateinit var llDisRestaurants: LinearLayout
    lateinit var llTopSnacks: LinearLayout
    lateinit var llHomeMadeContainer: LinearLayout

    lateinit var llStreetFoodContainer: LinearLayout
    lateinit var llOffersContainer: LinearLayout
    lateinit var llCampaignContainer: LinearLayout
    lateinit var llPromotionContainer: LinearLayout
    lateinit var llGetFreeContainer: LinearLayout

    lateinit var card_view: CardView

    private var spinKitView: ProgressBar? = null

    lateinit var tvCampaign: TextView
    lateinit var tvCurrentTrending: TextView

    lateinit var hsTags: HorizontalScrollView
    lateinit var hsRes: HorizontalScrollView
    lateinit var hsFreeRes: HorizontalScrollView
    lateinit var hsNewRes: HorizontalScrollView
    lateinit var hsDisRes: HorizontalScrollView
    lateinit var hsOffers: HorizontalScrollView
    lateinit var hsCampaign: HorizontalScrollView
    lateinit var hsPromotion: HorizontalScrollView
    lateinit var hsHomeMade: HorizontalScrollView
    lateinit var hsStreetFood: HorizontalScrollView
    lateinit var hsGetFree: HorizontalScrollView
    lateinit var hsTopPopular: HorizontalScrollView
    lateinit var hsTopSnacks: HorizontalScrollView
    lateinit var hsFSSpecial: HorizontalScrollView
    lateinit var hsFSCurrent: HorizontalScrollView
    lateinit var hsFSFreeDelivery: HorizontalScrollView
    lateinit var hsFSDiscounted: HorizontalScrollView


    lateinit var tvOffersViewAll: TextView
    lateinit var tvCurrentViewAll: TextView

    lateinit var tvFreeDeliveryViewAll: TextView

    lateinit var tvDiscountedViewAll: TextView


    lateinit var sliderLayout: ViewPager

    /**
     * Binds every lateinit field to a view in v and wires the four "view all" links. Every
     * lateinit field read before this runs throws UninitializedPropertyAccessException, and each
     * id looked up must exist in the layout held by v.
     */
    private fun initUIElements() {
        card_view = v!!.findViewById(R.id.card_view)

        // spinKitView is nullable, unlike the lateinit fields, so a layout without skProgress
        // leaves it null here.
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

        llFSSpecial = v!!.findViewById(R.id.llFSSpecial)
        llFSCurrent = v!!.findViewById(R.id.llFSCurrent)
        // Free-delivery and discounted views use ids without the "FS" part of their field names.
        // This holds for the lines below and for hsFSFreeDelivery and hsFSDiscounted.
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
        // Id case differs from the field names here ("hsres", "hsFreeres", "hsNewres").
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
        // Field names and ids differ here: llCampaign holds R.id.llCampaignLay, while this
        // container holds R.id.llCampaign. llPromotionContainer likewise holds R.id.llPromotional.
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


        sliderLayout = v!!.findViewById(R.id.imageSlider2)


        // Each "view all" link opens the search screen with the section's type
        tvOffersViewAll.setOnClickListener {
            // activity is null when the fragment is not attached. requireActivity below throws
            // IllegalStateException in that case instead of starting the screen.
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            // The "type" values differ per section ("offer", "current#…", "free", "discount"), so
            // the search screen is told which list to show.
            bundle.putString("type", "offer")
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

        tvCurrentViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
            // The trending text is read when the link is clicked, not when the listener is set, so
            // later changes to tvCurrentTrending are sent. For example, "Pizza" gives
            // "current#Pizza", and empty text gives "current#".
            bundle.putString("type", "current#" + tvCurrentTrending.text)
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }

        tvFreeDeliveryViewAll.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle()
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
