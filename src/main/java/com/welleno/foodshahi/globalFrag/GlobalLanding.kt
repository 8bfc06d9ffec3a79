/*
 * A home-screen fragment that inflates its layout, binds its views, shows a progress indicator and
 * asynchronously loads popular grocery items through Retrofit. When the call returns, the items
 * fill a vertical RecyclerView through RVPopularAdapter and the indicator is hidden. The order of
 * calls matters: the root view must be inflated before initUIElements looks views up in it, and
 * initUIElements must run before the network call, because both callbacks use the progress bar and
 * the RecyclerView. The fragment also registers itself as the adapter's click handler, but its
 * handleClick does nothing.
 */
package com.welleno.foodshahi.globalFrag

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welleno.foodshahi.R
import com.welleno.foodshahi.adapter.RVPopularAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.model.PopularCategoryData
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GlobalLanding : Fragment(),HandleClickWithObjectId {
    lateinit var v: View
    lateinit var llTags: LinearLayout
    lateinit var llRes: LinearLayout
    lateinit var llOffers: LinearLayout
    lateinit var llFSSpecial: LinearLayout
    lateinit var llFSCurrent: LinearLayout
    lateinit var llFSFreeDelivery: LinearLayout
    lateinit var llFSDiscounted: LinearLayout

    lateinit var llFSSpecialContainer: LinearLayout
    lateinit var llFSCurrentContainer: LinearLayout
    lateinit var llFSFreeDeliveryContainer: LinearLayout
    lateinit var llFSDiscountedContainer: LinearLayout
    lateinit var llTopSnacks: LinearLayout
    lateinit var hsTags: HorizontalScrollView
    lateinit var hsRes: HorizontalScrollView
    lateinit var hsOffers: HorizontalScrollView
    lateinit var llOffersContainer: LinearLayout
    lateinit var hsFSSpecial: HorizontalScrollView
    lateinit var hsFSCurrent: HorizontalScrollView
    lateinit var hsFSFreeDelivery: HorizontalScrollView
    lateinit var hsFSDiscounted: HorizontalScrollView
    lateinit var hsTopSnacks: HorizontalScrollView
    lateinit var tvOffersViewAll: TextView

    lateinit var tvFreeDeliveryViewAll: TextView
    lateinit var tvDiscountedViewAll: TextView
    lateinit var tvCurrentViewAll: TextView
    lateinit var tvCurrentTrending: TextView
    /**
     * Nullable and only set in initUIElements, yet every use dereferences it with !!, so touching
     * it before initUIElements runs throws a NullPointerException.
     */
    internal var spinKitView: ProgressBar? = null
    lateinit var popupWindow: PopupWindow
    lateinit var rvPopularItems:RecyclerView
    lateinit var adapter:RVPopularAdapter
    var popularArrayList: ArrayList<PopularCategoryData>? = null
    var restaurantArrayList: ArrayList<RestaurantData>? = null

    var fsSpecialArrayList:ArrayList<FoodData>? =null
    var fsCurrentArrayList:ArrayList<FoodData>? =null
    var fsFreedeliveryArrayList:ArrayList<FoodData>? =null
    var fsDiscountedArrayList:ArrayList<FoodData>? =null
    var offerFoodArrayList:ArrayList<FoodData>? =null
    /**
     * Rebuilt in setTrendingFoods and passed to the adapter, so the adapter displays this same
     * list instance.
     */
    var trendingFoodArrayList:ArrayList<FoodData>? = null
    var topSnacksArrayList:ArrayList<FoodData>? = null
    /**
     * Assigns v first because initUIElements calls findViewById on it. Only then is the spinner
     * shown and the request started.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_global_home, container, false)
        initUIElements()
        spinKitView!!.visibility = View.VISIBLE
        setTrendingFoods()

        return v
    }

    /**
     * A new empty list is created on each call, so a repeated call replaces the earlier results
     * instead of appending to them.
     */
    private fun setTrendingFoods() {
        trendingFoodArrayList=ArrayList()
        RetrofitClient.getClient(activity).create(ApiService::class.java).getPopularGroceryItems()
            .enqueue(object : Callback<FoodResponse> {
                override fun onResponse(
                    call: Call<FoodResponse>,
                    response: Response<FoodResponse>
                ) {
                    // The response can arrive after the fragment has left its activity. This check
                    // keeps the code below from running then, and the code below casts activity to
                    // Activity.
                    if(getActivity()!=null&&response.body()!=null) {
                        Log.d(
                            ConstValues.in_app_logs,
                            "message " + response.body()!!.message
                        )

                        if (response.body()!!.data != null) {
                            // data is appended to the freshly created list. For example, a body
                            // holding 5 items gives the adapter exactly 5 rows.
                            trendingFoodArrayList!!.addAll(response.body()!!.data!!)
                            // The two empty strings are passed as the adapter's first two
                            // constructor arguments, and this fragment is passed as the
                            // HandleClickWithObjectId receiver.
                            adapter = RVPopularAdapter(
                                "",
                                "", trendingFoodArrayList!!, activity as Activity,
                                this@GlobalLanding
                            )
                            rvPopularItems.adapter = adapter
                        }
                        // Hidden only inside the non-null-activity, non-null-body branch.
                        spinKitView!!.visibility = View.GONE
                    }
                }

                // Called for transport errors such as no network or a timeout. The spinner is
                // hidden first and without conditions; the toast needs a live activity as its
                // context.
                override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
                    spinKitView!!.visibility = View.GONE
                    if (activity != null) ConstValues.showToast(activity!!, "Something went wrong, please try later!")
                }
            })
    }

    /**
     * Binds every lateinit view field from the inflated root v, so it must run after v is assigned
     * in onCreateView.
     */
    private fun initUIElements() {
        spinKitView = v.findViewById(R.id.skProgress)
        llTags = v.findViewById(R.id.llTagsLay)
        llRes = v.findViewById(R.id.llResLay)
        llOffers = v.findViewById(R.id.llOfferLay)
        llFSSpecial = v.findViewById(R.id.llFSSpecial)
        llFSCurrent = v.findViewById(R.id.llFSCurrent)
        llFSFreeDelivery = v.findViewById(R.id.llFreeDelivery)
        llFSDiscounted = v.findViewById(R.id.llDiscounted)

        llFSSpecialContainer = v.findViewById(R.id.llSpecialContainer)
        llFSCurrentContainer = v.findViewById(R.id.llCurrentContainer)
        llFSFreeDeliveryContainer = v.findViewById(R.id.llFreeDeliveryContainer)
        llFSDiscountedContainer = v.findViewById(R.id.llDiscountedContainer)
        llTopSnacks = v.findViewById(R.id.llTopSnacks)
        hsTags = v.findViewById(R.id.hsTags)
        hsRes = v.findViewById(R.id.hsres)
        hsOffers = v.findViewById(R.id.hsOffer)
        llOffersContainer = v.findViewById(R.id.llOffersContainer)

        hsFSSpecial = v.findViewById(R.id.hsFSSpecial)
        hsFSCurrent = v.findViewById(R.id.hsFSCurrent)
        hsFSFreeDelivery = v.findViewById(R.id.hsFreeDelivery)
        hsFSDiscounted = v.findViewById(R.id.hsDiscounted)
        hsTopSnacks = v.findViewById(R.id.hsTopSnacks)

        tvOffersViewAll = v.findViewById(R.id.tvOffersViewAll)
        tvCurrentViewAll= v.findViewById(R.id.tvCurrentViewAll)
        tvFreeDeliveryViewAll = v.findViewById(R.id.tvFreeDeliveryViewAll)
        tvDiscountedViewAll = v.findViewById(R.id.tvDiscountedViewAll)

        tvCurrentTrending = v.findViewById(R.id.tvCurrentTrending)

        rvPopularItems = v.findViewById(R.id.rvPopularItems)
        // Tells RecyclerView that changes to the adapter's contents do not change its own size,
        // which lets it skip some layout passes.
        rvPopularItems.setHasFixedSize(true)

            val linearLayoutManager =
                LinearLayoutManager(activity)
            // Items are stacked vertically, unlike the HorizontalScrollView rows bound above.
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rvPopularItems.layoutManager = linearLayoutManager

    }

    /**
     * Required by HandleClickWithObjectId. The body is empty, so any id and position reported here
     * are ignored.
     */
    override fun handleClick(id: String?, position: Int) {

    }
}
