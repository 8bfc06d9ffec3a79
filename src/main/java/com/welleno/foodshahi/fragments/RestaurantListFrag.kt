/*
 * Shows a list of restaurants for the category passed in the "cat_id" argument, with a search box
 * that filters it by text. onCreateView binds the views, stores this fragment in the companion
 * object and starts getRestaurantList, which sends an asynchronous request with the saved user id
 * and category id. On a successful reply the full list is filled and an adapter is built with this
 * fragment as its click handler. The text watcher and showHideSearch pass the search text to the
 * adapter's filter. A row click is resolved by restaurant id against the full list and opens
 * RestaurantDetails.
 */
package com.welleno.foodshahi.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.RecyclerDivider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestaurantListFrag : Fragment(), HandleClickWithObjectId {
    /**
     * Set from the "cat_id" argument in onCreateView, and stays "" when the fragment has no
     * arguments.
     */
    var cat_id: String? = ""
    companion object {
        /**
         * Holds the fragment whose view was created most recently and is null before any
         * onCreateView; a newer instance overwrites it.
         */
        var instan: RestaurantListFrag? = null

        fun getInstance(): RestaurantListFrag? {
            return instan
        }

        /**
         * Kept in the companion object, so every instance shares one progress bar reference. It is
         * shown before the request and hidden in both callbacks.
         */
        var spinKitView: ProgressBar? = null
    }

    lateinit var v: View
    var adapter: RVRestaurantAdapter? = null
    /**
     * The full, unfiltered list, which handleClick searches by id. getRestaurantList replaces it
     * with an empty list before each request.
     */
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    var apiInterface: ApiService? = null
    var rvRestaurantList: RecyclerView? = null
    var tvNoDataFound: TextView? = null
    var etSearchRes: EditText? = null

    /**
     * Any value other than "show" hides the box. Hiding also clears the text, which fires the
     * watcher's afterTextChanged, and resets the filter to "", so every row shows again.
     */
    fun showHideSearch(what: String) {
        if (what.equals("show")) {
            etSearchRes!!.visibility = View.VISIBLE
        } else {
            etSearchRes!!.visibility = View.GONE
            etSearchRes!!.setText("")
            adapter?.filter("")
        }
    }

    override fun handleClick(id: String?, shownPosition: Int) {
        // The row's place in the full list: after the name filter, the shown position differs
        val position = restaurantArrayList!!.indexOfFirst { it.restaurantId == id }
        // Comma-separated list of the restaurant's cuisine names
        var cuisinesName = ""
        // Joins the names with no separator before the first, so categories "Pizza" and "Burgers"
        // give "Pizza,Burgers".
        for (i in 0 until restaurantArrayList!![position].category.size) {
            if (cuisinesName.isNotEmpty()) {
                cuisinesName += ","
            }
            cuisinesName += restaurantArrayList!![position].category[i].category_name
        }
        val intent = Intent(activity, RestaurantDetails::class.java)
        val bundle = Bundle()
        bundle.putString("res_id", id)
        bundle.putString("cuisines", cuisinesName)
        bundle.putString("available", restaurantArrayList!![position].is_available)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.fragment_restaurant_list, container, false)

        // Runs before the request starts, so getInstance returns this fragment while the data
        // loads.
        instan = this@RestaurantListFrag

        arguments?.let {
            cat_id = it.getString("cat_id")
        }
        Log.d("category_id","id in list "+cat_id)
        spinKitView = v.findViewById(R.id.skProgress)
        rvRestaurantList = v.findViewById(R.id.rvRestaurants)
        tvNoDataFound = v.findViewById(R.id.tvNoDataFound)
        etSearchRes = v.findViewById(R.id.etSearchRes)

        // Only afterTextChanged acts. Text typed before the reply arrives is not applied, because
        // the adapter is still null.
        etSearchRes!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (adapter != null && s != null) {
                    adapter!!.filter(s.toString())
                }
            }
        })

        rvRestaurantList!!.setHasFixedSize(true);
        val layoutMngr = LinearLayoutManager(activity);
        layoutMngr.orientation = LinearLayoutManager.VERTICAL

        rvRestaurantList!!.layoutManager = layoutMngr
        rvRestaurantList!!.addItemDecoration(RecyclerDivider(resources, true))
        // Stays visible until onFailure or onResponse hides it.
        spinKitView!!.visibility = View.VISIBLE
        getRestaurantList()


        return v
    }

    private fun getRestaurantList() {
        // Starting from an empty list keeps a repeated call from appending the same restaurants
        // twice.
        restaurantArrayList = arrayListOf()
        // The Retrofit service is built once and reused by later calls.
        if (apiInterface == null) apiInterface =
            RetrofitClient.getClient(activity).create(ApiService::class.java)
        Log.d("getRestaurant_cat","cat_id "+cat_id)
        val call = apiInterface!!.getRestaurant(
            PersistData.getStringData(
                activity,
                ConstValues.user_id
            ),cat_id
        )
        call!!.enqueue(object : Callback<RestaurantResponse> {
            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
                // The toast is shown only when the fragment is still attached to an activity.
                if (spinKitView != null) {
                    spinKitView!!.visibility = View.GONE
                    if (activity != null)
                        ConstValues.showToast(
                            activity,
                            "Something went wrong, please try later!"
                        )
                }
            }

            override fun onResponse(
                call: Call<RestaurantResponse>,
                response: Response<RestaurantResponse>
            ) {
                // Retrofit gives a null body for unsuccessful HTTP replies, which leads to the
                // toast. A body whose data is null shows the "no data" text instead.
                if (response.body() != null) {
                    if (response.body()!!.data != null) {
                        tvNoDataFound!!.visibility = View.GONE
                        rvRestaurantList!!.visibility = View.VISIBLE
                        Log.d(
                            ConstValues.in_app_logs,
                            "RestaurantResponse " + response.body()!!.data.firstOrNull()?.name
                        )

                        restaurantArrayList!!.addAll(response.body()!!.data)

                        // Builds a new adapter on each successful reply, with this fragment as the
                        // receiver of row clicks through handleClick.
                        adapter = RVRestaurantAdapter(
                                    "list",
                            restaurantArrayList,
                            activity,
                            this@RestaurantListFrag
                        )
                        rvRestaurantList!!.adapter = adapter
                    } else {
                        tvNoDataFound!!.visibility = View.VISIBLE
                        rvRestaurantList!!.visibility = View.GONE
                    }

                } else
                    ConstValues.showToast(
                        activity,
                        "Something went wrong, please try later!"
                    )

                // Runs on every response path, including the error toast.
                spinKitView!!.visibility = View.GONE
            }
        })
    }
}
