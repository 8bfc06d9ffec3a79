/*
 * Loads the user's favourite restaurants with an asynchronous Retrofit call and shows them in a
 * vertical RecyclerView. While the call runs, a progress bar is shown; when it ends, the screen
 * shows either the list, a "no data" text or an error toast. onCreateView binds the views and
 * starts the request, and the callback fills restaurantArrayList and attaches a new adapter built
 * on it. Taps reach handleClick and open RestaurantDetails. removeItem deletes from the same list.
 * The companion keeps the progress bar and the most recently created instance.
 */
package com.welleno.foodshahi.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welleno.foodshahi.R
import com.welleno.foodshahi.RestaurantDetails
import com.welleno.foodshahi.adapter.RVRestaurantAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.model.restaurant.RestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.RecyclerDivider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteRestaurants : Fragment(), HandleClickWithObjectId {
    var apiInterface: ApiService? = null
    lateinit var v: View
    var adapter: RVRestaurantAdapter? = null
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    var rvRestaurantList: RecyclerView? = null
    var tvNoDataFound: TextView? = null

    /**
     * Builds a comma-joined string of the tapped item's category names, e.g. categories "A" and
     * "B" give "A,B". A comma goes in only once the string is non-empty, so no category gives "".
     */
    override fun handleClick(id: String, position: Int) {
        var cuisinesVal = ""
        for (i in 0 until restaurantArrayList!!.get(position).category.size) {
            if (cuisinesVal.length > 0) cuisinesVal = "$cuisinesVal,"
            cuisinesVal =
                cuisinesVal + restaurantArrayList!!.get(position).category.get(i).category_name
        }
        // RestaurantDetails receives the id passed by the adapter, the joined categories and the
        // item's availability under the keys res_id, cuisines and available.
        val i = Intent(activity, RestaurantDetails::class.java)
        val b = Bundle()
        b.putString("res_id", id)
        b.putString("cuisines", cuisinesVal)
        b.putString("available", restaurantArrayList!!.get(position).is_available)
        i.putExtras(b)
        startActivity(i)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set on every view creation, so getInstanceOfClass returns the newest instance. Called
        // before any onCreateView, its !! throws.
        instanceRef = this
        v = inflater.inflate(R.layout.fragment_restaurant_list, container, false)
        spinKitView = v.findViewById(R.id.skProgress)
        rvRestaurantList = v.findViewById(R.id.rvRestaurants)
        tvNoDataFound = v.findViewById(R.id.tvNoDataFound)

        rvRestaurantList!!.setHasFixedSize(true)
        val llm = LinearLayoutManager(activity)
        llm.orientation = LinearLayoutManager.VERTICAL
        rvRestaurantList!!.layoutManager = llm
        rvRestaurantList!!.addItemDecoration(RecyclerDivider(resources, true))

        spinKitView!!.visibility = View.VISIBLE

        getFavoriteRestaurants()

        return v
    }

    /**
     * position must be a valid index of restaurantArrayList, or removeAt throws. When the last
     * item goes, only the views swap to the empty text and the adapter is not notified. Otherwise
     * notifyDataSetChanged rebinds every row.
     */
    fun removeItem(position: Int) {
        restaurantArrayList!!.removeAt(position)

        if (restaurantArrayList!!.size == 0) {
            tvNoDataFound!!.visibility = View.VISIBLE
            rvRestaurantList!!.visibility = View.GONE

        } else {
            tvNoDataFound!!.visibility = View.GONE
            rvRestaurantList!!.visibility = View.VISIBLE

            adapter!!.notifyDataSetChanged()
        }
    }

    private fun getFavoriteRestaurants() {
        // A fresh list on each call, so results from one call are never added to those of an
        // earlier one.
        restaurantArrayList = ArrayList<RestaurantData>()
        // The Retrofit service is created once and reused on later calls.
        if (apiInterface == null) apiInterface = RetrofitClient.getClient(activity)
            .create(ApiService::class.java)

        val call: Call<RestaurantResponse> =
            apiInterface!!.myFavRestaurants(ConstValues.basicParams(activity))
        call!!.enqueue(object : Callback<RestaurantResponse> {
            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
                // The progress bar is hidden only if it was bound. The toast is shown only while
                // the fragment is attached to an activity.
                if (spinKitView != null) {
                    spinKitView!!.visibility = View.GONE
                    if (activity != null) ConstValues.showToast(
                        activity,
                        "Something went wrong, please try later!"
                    )
                }
            }

            override fun onResponse(
                call: Call<RestaurantResponse>,
                response: Response<RestaurantResponse>
            ) {
                if (response.body() != null) {
                    // An empty list is shown like a missing one, as the first item is read below
                    if (!response.body()!!.data.isNullOrEmpty()) {
                        tvNoDataFound!!.visibility = View.GONE
                        rvRestaurantList!!.visibility = View.VISIBLE

                        Log.d(
                            ConstValues.in_app_logs,
                            "RestaurantResponse " + response.body()!!.data!!.get(0).name
                        )

                        restaurantArrayList!!.addAll(response.body()!!.data)
                        // A new adapter is built for each non-empty response, with this fragment
                        // as the click handler that handleClick serves.
                        adapter = RVRestaurantAdapter(
                            "favorite",
                            restaurantArrayList,
                            activity,
                            this@FavoriteRestaurants
                        )
                        rvRestaurantList!!.adapter = adapter
                    } else {
                        tvNoDataFound!!.visibility = View.VISIBLE
                        rvRestaurantList!!.visibility = View.GONE
                    }

                } else
                    ConstValues.showToast(activity, "Something went wrong, please try later!")

                // Runs for a filled, empty or null body, so the progress bar always stops after a
                // response.
                spinKitView!!.visibility = View.GONE
            }

        })
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and rebound by each
         * onCreateView.
         */
        var spinKitView: ProgressBar? = null
        private var instanceRef: FavoriteRestaurants? = null

        fun getInstanceOfClass(): FavoriteRestaurants {
            return instanceRef!!
        }
    }
}
