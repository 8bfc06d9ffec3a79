/*
 * Shows the products of one category, fetched from the server by the id passed in the launching
 * intent, as a vertical list. onCreate sets up the views and calls getCategoryItems. Its
 * asynchronous callback either fills a new RVProductListAdapter or shows a toast and closes the
 * screen. The toolbar cart badge adds up the sizes of the two cart lists in ConstValues. The
 * companion object holds state shared across the app, including the most recently created instance
 * and the discount values that a successful load resets.
 */
package com.welleno.foodshahi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welleno.foodshahi.adapter.RVProductListAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.globalFrag.ProductData
import com.welleno.foodshahi.globalFrag.ProductResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.RecyclerDivider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GlobalCategoryItems : AppCompatActivity(), HandleClickWithObjectId {
    /**
     * Read from the "cat_id" extra, which falls back to an empty string when the key is absent,
     * and passed both to getProducts and to the adapter.
     */
    var cat_id: String? = null
    var cuisines: String? = null
    /**
     * The shown code only reads this value: it becomes the toolbar title after a successful load
     * and is handed to the adapter.
     */
    var cat_name: String? = "Grocery"
    var apiInterface: ApiService? = null
    var menuArrayList: ArrayList<ProductData>? = null
    var resCategoryArrayList: ArrayList<ProductData>? = null
    var rvMenuItems: RecyclerView? = null
    var rvMenuItemsAdapter: RVProductListAdapter? = null
    var tvDiscountText: TextView? = null
    var tvShowingItems: TextView? = null
    var tvClearFilter: TextView? = null
    var rlShowingFilter: RelativeLayout? = null
    var textCartItemCount: TextView? = null
    var filter = ""
    internal var spinKitView: ProgressBar? = null
    lateinit var popupWindow: PopupWindow

    override fun handleClick(objectId: String?, position: Int) {
        // Item clicks need no handling on this screen
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grocery_category_items)
        // Set before the request starts, so other classes can reach this screen through the
        // companion even while loading.
        instance = this
        val bundle = intent.extras
        // The intent must carry extras, because the !! throws on a launch without any.
        cat_id = bundle!!.getString("cat_id", "")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        spinKitView = findViewById(R.id.skProgress)
        tvDiscountText = findViewById(R.id.tvDiscountText)
        tvShowingItems = findViewById(R.id.tvShowingItems)
        tvClearFilter = findViewById(R.id.tvClearFilter)
        rlShowingFilter = findViewById(R.id.rlShowingFilter)
        rvMenuItems = findViewById(R.id.rvMenuItems)
        rvMenuItems!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvMenuItems!!.layoutManager = linearLayoutManager
        rvMenuItems!!.addItemDecoration(RecyclerDivider(resources, true))
        rlShowingFilter!!.visibility = View.GONE

        // The progress bar stays visible until one of the callback paths hides it.
        spinKitView!!.visibility = View.VISIBLE
        getCategoryItems()
    }

    private fun getCategoryItems() {
        // Fresh lists on each call, so calling again never appends to rows from an earlier load.
        menuArrayList = ArrayList()
        resCategoryArrayList = ArrayList()
        if (apiInterface == null)
            // The service is created once and reused on later calls.
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        val myCall = apiInterface!!.getProducts(cat_id)
        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be touched directly.
        myCall.enqueue(object : Callback<ProductResponse> {
            override fun onResponse(call: Call<ProductResponse>, response: Response<ProductResponse>) {
                // A missing body, such as an HTTP error reply, or a body with null data takes the
                // else branch.
                if (response.body()?.data != null) {
                    Log.d("ProductResponse", "response: " + response.body())
                    // The shared discount values are reset to "no discount" with a factor of 1.0
                    // before the adapter is built.
                    have_discount = false
                    discount_amount = 1.0

                    supportActionBar!!.setTitle(cat_name)
                    menuArrayList!!.addAll(response.body()!!.data)
                    // This activity is passed for two parameters, and its handleClick does
                    // nothing.
                    rvMenuItemsAdapter = RVProductListAdapter(cat_id, cat_name, menuArrayList, this@GlobalCategoryItems, this@GlobalCategoryItems)
                    rvMenuItems!!.adapter = rvMenuItemsAdapter
                    spinKitView!!.visibility = View.GONE
                } else {
                    spinKitView!!.visibility = View.GONE
                    ConstValues.showToast(this@GlobalCategoryItems, "Something went wrong, please try later!")
                    // The screen closes itself when there is nothing to show.
                    finish()
                }
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                spinKitView!!.visibility = View.GONE
                ConstValues.showToast(this@GlobalCategoryItems, "Something went wrong, please try later!")
                // A network or parsing failure is handled the same way as an empty reply.
                finish()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.res_details, menu)
        val item: MenuItem = menu.findItem(R.id.action_cart)
        // The cart item uses a custom action view, so clicks on it are caught by the listener
        // below and do not go to onOptionsItemSelected.
        val view: View = MenuItemCompat.getActionView(item)
        textCartItemCount = view.findViewById(R.id.cart_badge)
        setupBadge()
        view.setOnClickListener { startActivity(Intent(this@GlobalCategoryItems, CartActivity::class.java)) }
        return true
    }

    /**
     * Sums the two cart list sizes, skipping any that are null. For example, 2 products plus 1
     * restaurant item shows "3", and 0 hides the badge. It needs textCartItemCount, so it must not
     * run before onCreateOptionsMenu.
     */
    fun setupBadge() {
        var numcounter = 0
        if (ConstValues.cartProductDataArrayList != null) {
            numcounter = ConstValues.cartProductDataArrayList.size
        }
        if (ConstValues.cartRestaurantItems != null) {
            numcounter += ConstValues.cartRestaurantItems.size
        }
        if (numcounter > 0) {
            textCartItemCount!!.text = numcounter.toString()
            textCartItemCount!!.visibility = View.VISIBLE
        } else {
            textCartItemCount!!.visibility = View.GONE
        }
    }

    /**
     * Home closes the screen, and the cart entry opens CartActivity and consumes the event. Every
     * other item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.action_filter) {
            // The filter option has no action on this screen
        } else if (item.itemId == R.id.action_cart) {
            startActivity(Intent(this, CartActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row each time the screen returns to the foreground. The adapter stays null
        // until the first successful load.
        if (rvMenuItemsAdapter != null) {
            rvMenuItemsAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // When this is the only activity in the task, the landing screen is opened first, so going
        // back does not leave the app. The superclass call still runs afterwards.
        if (isTaskRoot) {
            startActivity(Intent(this, LandingActivity::class.java))
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Static fields that live for the whole process and are shared by all instances. Only this
     * class can set instance.
     */
    companion object {
        var have_discount = false
        var discount_amount = 1.0
        var available = ""
        var state = ""
        var instance: GlobalCategoryItems? = null
            private set
        var open = true
    }
}
