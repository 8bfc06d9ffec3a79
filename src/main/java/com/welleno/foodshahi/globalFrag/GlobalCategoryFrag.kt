/*
 * Shows a vertical list of grocery product categories loaded from the server, and opens a
 * category's items screen when one is tapped. onCreateView inflates the layout, reads an optional
 * "cat_id" argument, sets up the RecyclerView, shows the progress bar and then starts the request.
 * The Retrofit callback fills the list and builds the adapter with this fragment as its click
 * listener, or shows the no-data text or a toast. In every case it then hides the progress bar.
 * The progress bar lives in a companion field, so all instances share it.
 */
package com.welleno.foodshahi.globalFrag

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
import com.welleno.foodshahi.GlobalCategoryItems
import com.welleno.foodshahi.R
import com.welleno.foodshahi.adapter.RVGrocerycategoryAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.model.global.CategoryData
import com.welleno.foodshahi.model.global.CategoryResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.RecyclerDivider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment passes itself to RVGrocerycategoryAdapter in onResponse, so taps on a row come back
 * through handleClick.
 */
class GlobalCategoryFrag : Fragment(),HandleClickWithObjectId {

    lateinit var v : View
    private var rvRestaurantList: RecyclerView? = null
    private var adapter: RVGrocerycategoryAdapter? = null
    private var categoryDataArrayList: ArrayList<CategoryData>? = null
    private var tvNoDataFound: TextView? = null
    var  cat_id: String? = ""
    private var apiInterface: ApiService? = null

    /**
     * Starts GlobalCategoryItems with the tapped id under the "cat_id" extra; activity!! throws if
     * the fragment is no longer attached.
     */
    override fun handleClick(id: String, position: Int) {
        val intent = Intent(activity!!, GlobalCategoryItems::class.java)
        val bundle = Bundle()
        bundle.putString("cat_id",id)
        intent.putExtras(bundle)
        startActivity(intent)

    }

    fun getApiInterface(): ApiService? {
        return apiInterface
    }

    /**
     * A service set here before onCreateView is kept, since getRestaurantList only builds one when
     * this field is null.
     */
    fun setApiInterface(apiInterface: ApiService?) {
        this.apiInterface = apiInterface
    }

    fun getAdapter(): RVGrocerycategoryAdapter? {
        return adapter
    }


    fun setAdapter(adapter: RVGrocerycategoryAdapter?) {
        this.adapter = adapter
    }



    fun getCategoryDataArrayList(): ArrayList<CategoryData>? {
        return categoryDataArrayList
    }


    fun setCategoryDataArrayList(categoryDataArrayList: ArrayList<CategoryData>?) {
        this.categoryDataArrayList = categoryDataArrayList
    }

    fun getRvRestaurantList(): RecyclerView? {
        return rvRestaurantList
    }


    fun setRvRestaurantList(rvRestaurantList: RecyclerView?) {
        this.rvRestaurantList = rvRestaurantList
    }


    fun getTvNoDataFound(): TextView? {
        return tvNoDataFound
    }


    fun setTvNoDataFound(tvNoDataFound: TextView?) {
        this.tvNoDataFound = tvNoDataFound
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_restaurant_list, container, false)

        // Without an arguments bundle cat_id stays "", and with a bundle that lacks the key it
        // becomes null.
        if (arguments != null) {
            cat_id = requireArguments().getString("cat_id")
        }
        Log.d("category_id","id in list $cat_id")

        // This writes the shared companion field, so the most recently created view owns the
        // progress bar.
        spinKitView = v.findViewById(R.id.skProgress)
        rvRestaurantList = v.findViewById(R.id.rvRestaurants)
        tvNoDataFound = v.findViewById<TextView>(R.id.tvNoDataFound)
        rvRestaurantList!!.setHasFixedSize(true)
        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rvRestaurantList!!.layoutManager = mLayoutManager
        rvRestaurantList!!.addItemDecoration(RecyclerDivider(resources, true))
        // The bar is shown before the request starts, and each callback path hides it again.
        spinKitView!!.visibility = View.VISIBLE
        getRestaurantList()

        return v
    }

    private fun getRestaurantList() {
        // A fresh list on each call keeps a repeated request from appending to an earlier result.
        categoryDataArrayList = ArrayList()
        if (apiInterface == null) {
            // The service is created once from RetrofitClient and reused by later calls.
            apiInterface = RetrofitClient.getClient(activity!!).create(ApiService::class.java)
        }
        Log.d("getRestaurant_cat","cat_id $cat_id")
        val call: Call<CategoryResponse> = apiInterface!!.productCategoryGrocery
        call.enqueue(object : Callback<CategoryResponse> {
            override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
                // The failure path hides the bar only if the shared field is set, and shows the
                // toast only while an activity is attached.
                if (spinKitView != null) {
                    spinKitView!!.visibility = View.GONE
                    if (activity != null) ConstValues.showToast(activity!!,
                        "Something went wrong, please try later!")
                }
            }

            override fun onResponse(call: Call<CategoryResponse>, response: Response<CategoryResponse>) {
                // The screen was left before the answer came.
                if (activity == null) return
                // A body with data fills the list, and a body with null data shows the no-data
                // text. No body at all, such as after an error status, shows a toast. An empty
                // data list still takes the first branch and shows an empty list with the no-data
                // text hidden.
                if (response.body() != null) {
                    if (response.body()!!.data != null) {
                        tvNoDataFound!!.visibility = View.GONE
                        rvRestaurantList!!.visibility = View.VISIBLE
                        Log.d(ConstValues.in_app_logs,
                            "RestaurantResponse " + response.body()!!.data!!.firstOrNull()?.categoryName)
                        categoryDataArrayList!!.addAll(response.body()!!.data!!)
                        // A new adapter is built for every response, with this fragment as its
                        // click listener.
                        adapter = RVGrocerycategoryAdapter("list",categoryDataArrayList,
                            activity!!,this@GlobalCategoryFrag)
                        rvRestaurantList!!.adapter = adapter
                    } else {
                        tvNoDataFound!!.visibility = View.VISIBLE
                        rvRestaurantList!!.visibility = View.GONE
                    }
                } else {
                    ConstValues.showToast(activity!!,
                        "Something went wrong, please try later!")
                }
                // This runs after each branch that gets past the activity check.
                spinKitView!!.visibility = View.GONE
            }
        })
    }

    companion object {
        /**
         * Companion storage makes the bar shared by every instance; a later onCreateView replaces
         * it.
         */
        var spinKitView: ProgressBar? = null
    }
}
