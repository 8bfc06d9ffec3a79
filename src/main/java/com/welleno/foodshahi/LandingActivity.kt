/*
 * Runs the app's main screen: a side drawer, a bottom navigation bar and one fragment container,
 * plus banners for a running order, an order awaiting review and a global-order shortcut. Both
 * menus swap fragments through the bottom-bar listener or ChangeFragment, and the string
 * current_frag records the visible screen so back presses and onResume can re-check the right tab.
 * onCreate wires the views and starts requests for cuisine filters, the user's unfinished order
 * and device info; a saved device-info response leads to a silent re-login that refreshes stored
 * user data and the review order id. onResume refreshes location, address, order banner and cart
 * badge.
 */
package com.welleno.foodshahi

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.os.StrictMode
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.welleno.foodshahi.adapter.DialogListAdapter
import com.welleno.foodshahi.fragments.FavoriteRestaurants
import com.welleno.foodshahi.fragments.Home
import com.welleno.foodshahi.fragments.OrderListFrag
import com.welleno.foodshahi.fragments.ProfileFragment
import com.welleno.foodshahi.fragments.RestaurantListFrag
import com.welleno.foodshahi.model.CuisineFilterResponse
import com.welleno.foodshahi.model.CuisinesFilterData
import com.welleno.foodshahi.model.SaveDeviceInfo
import com.welleno.foodshahi.model.UserNotCompleteOrderResponse
import com.welleno.foodshahi.model.promotion.PromotionalOfferResponse
import com.welleno.foodshahi.model.user.UpdateAddressResponse
import com.welleno.foodshahi.model.user.UserLoginResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.ConstValues.flipVer
import com.welleno.foodshahi.utils.ConstValues.in_app_logs
import com.welleno.foodshahi.utils.ConstValues.showToast
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.PersistData.getStringData
import com.welleno.foodshahi.utils.PersistData.initCartProducts
import com.welleno.foodshahi.utils.PersistData.setBooleanData
import com.welleno.foodshahi.utils.PersistData.setStringData
import com.squareup.picasso.Picasso

import kr.co.prnd.StepProgressBar

import pl.droidsonroids.gif.GifImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the drawer's item listener and as the click listener for the search button and both
 * global-order images, so onClick and onNavigationItemSelected below receive events from several
 * views.
 */
class LandingActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Assigned twice in configureNavigationDrawer; the field keeps the second toggle, and that is
     * the one onOptionsItemSelected and onPostCreate use.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    var drawerLayout: DrawerLayout? = null
    var navigationView: NavigationView? = null
    var ivMainLogo: ImageView? = null
    var ivFilter: ImageView? = null
    var ivGlobalOrder: ImageView? = null
    var frameCart: FrameLayout? = null
    var tvAvailablePoint: TextView? = null
    var tvUserLocation: TextView? = null
    var textCartItemCount: TextView? = null
    var tvTextStatus: TextView? = null
    var rlUserLocation: RelativeLayout? = null
    var progress: StepProgressBar? = null
    var rlRunningOrder: RelativeLayout? = null
    var rlReviewOrder: RelativeLayout? = null
    var rlSearchOption: RelativeLayout? = null
    var fabSearch: FloatingActionButton? = null
    var etSearch: EditText? = null
    var filterArray: ArrayList<CuisinesFilterData> = ArrayList()
    /**
     * url and temp_url start with the same default, and onCreate overwrites both together only
     * when the launching intent carries a non-empty "url" extra.
     */
    var url = "https://foodapp.example/"
    var temp_url = "https://foodapp.example/"
    var height = 250
    var order_called: Boolean = false
    lateinit var localData: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    var layout: DrawerLayout? = null
    /**
     * filter and slug hold the name and category id of the last cuisine picked in showFilterList;
     * "all" and "" are their values before any pick.
     */
    var filter: String = "all"
    var slug: String = ""
    /**
     * Takes one of "deals", "home_restaurant", "home_profile", "orders" or "favorite_restaurants".
     * It starts at "deals" because onCreate puts Home in the container, and the reselect guards,
     * onBackPressed and onResume all read it.
     */
    var current_frag = "deals"
    /**
     * Created in onCreate from the custom_progress layout and made non-cancelable, so only code
     * can dismiss it.
     */
    lateinit var loadingDialog: AlertDialog
    var dialogBuilder: AlertDialog.Builder? = null
    var FACEBOOK_URL = "https://www.facebook.com/examplepage"
    var FACEBOOK_PAGE_ID = "examplepage"

    /**
     * order_id and order_status are copied from the first unfinished order returned by
     * getNotCompletedOrderOfUser and decide which screen the running-order banner opens.
     */
    var order_id: String = ""
    var order_status: String = ""
    /**
     * Created on first need by each request method that checks for null; userLogin replaces it
     * with ConstValues.getInterface.
     */
    internal var apiInterface: ApiService? = null
    /**
     * True while the search panel of the restaurant list is open; only onClick flips it, and the
     * button icon follows it.
     */
    var search_enable: Boolean = false
    var login: Boolean = false
    /**
     * Filled by userLogin from the first notReviewedOrders entry. While non-empty, the review
     * banner appears whenever the running-order banner is hidden; tapping the banner empties it
     * again.
     */
    var review_order_id: String = ""

    /**
     * For restaurants, deals and profile a new fragment is built only when current_frag differs,
     * so tapping the active tab again commits an empty transaction instead of reloading; the
     * matching drawer item is checked as well. Search opens SearchActivity and leaves current_frag
     * unchanged. Returning true lets the bar mark the tapped item, and onResume later moves the
     * check back to the tab that current_frag names.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment? = null
        when (item.itemId) {
            R.id.navigation_restaurants -> {
                if (!current_frag.equals("home_restaurant")) {
                    fabSearch!!.show()
                    navigationView!!.menu.findItem(R.id.nav_restaurants).isChecked = true
                    fragment = RestaurantListFrag()
                }
                current_frag = "home_restaurant"
            }
            R.id.navigation_deals -> {
                if (!current_frag.equals("deals")) {
                    fabSearch!!.hide()
                    fragment = Home()
                    navigationView!!.menu.findItem(R.id.nav_tops).isChecked = true
                }
                current_frag = "deals"
            }
            R.id.navigation_search -> {
                var intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            }
            R.id.navigation_profile -> {
                if (!current_frag.equals("home_profile")) {
                    fabSearch!!.hide()
                    navigationView!!.menu.findItem(R.id.nav_profile).isChecked = true
                    fragment = ProfileFragment()
                }
                current_frag = "home_profile"
            }

        }
        // The transaction is committed whether or not a fragment was chosen; without a replace it
        // changes nothing on screen.
        if (fragment != null) {
            ft.replace(R.id.container, fragment)
        }
        ft.commit()
        Log.d("current_fragment_is", "frag= $current_frag")
        true
    }

    /**
     * The search button toggles the restaurant list's search panel through
     * RestaurantListFrag.instan, whose !! throws a NullPointerException if that reference is null
     * at tap time. The icon swaps to close or search to show the next action. Both global-order
     * images open GlobalProductActivity; the drawer header one closes the drawers first.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fabSearch -> {
                if (!search_enable) {
                    search_enable = true
                    RestaurantListFrag.instan!!.showHideSearch("show")
                    fabSearch!!.setImageResource(R.drawable.ic_close)

                } else {
                    search_enable = false
                    RestaurantListFrag.instan!!.showHideSearch("hide")
                    fabSearch!!.setImageResource(R.drawable.ic_search)
                }

            }
            R.id.ivGlobalOrder -> {
                startActivity(Intent(this, GlobalProductActivity::class.java))
            }
            R.id.ivPromotional -> {
                drawerLayout!!.closeDrawers()
                startActivity(Intent(this, GlobalProductActivity::class.java))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        // Reset to false on every creation of this screen, before any other setup.
        setBooleanData(this, ConstValues.showed_special, false)

        // Replaces the thread policy with one that permits every operation, so disk and network
        // work on the main thread is not flagged or stopped by StrictMode. The SDK check is true
        // on every release after Gingerbread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        // Published through the companion before other setup so other classes can reach this
        // activity once onCreate has begun.
        instance = this
        ConstValues.order_type = "restaurant"
        layout = findViewById<DrawerLayout>(R.id.drawer_layout)
        initCartProducts(this)
        // configureNavigationDrawer runs before configureToolbar, so the first drawer toggle is
        // bound to the toolbar view before that toolbar becomes the support action bar.
        configureNavigationDrawer()
        configureToolbar()
        order_called = false
        // A private "localData" preferences file with an editor kept open for later writes.
        localData = getSharedPreferences("localData", Context.MODE_PRIVATE)
        editor = localData.edit()

        ivMainLogo = findViewById<ImageView>(R.id.ivMainLogo)
        frameCart = findViewById<FrameLayout>(R.id.frameCart)
        ivFilter = findViewById<ImageView>(R.id.ivFilter)
        ivGlobalOrder = findViewById<ImageView>(R.id.ivGlobalOrder)
        tvAvailablePoint = findViewById<TextView>(R.id.tvAvailablePoint)
        tvUserLocation = findViewById<TextView>(R.id.tvUserLocation)
        rlUserLocation = findViewById<RelativeLayout>(R.id.rlUserLocation)
        textCartItemCount = findViewById<TextView>(R.id.cart_badge)
        tvTextStatus = findViewById<TextView>(R.id.tvTextStatus)
        progress = findViewById<StepProgressBar>(R.id.progress)
        rlRunningOrder = findViewById<RelativeLayout>(R.id.rlRunningOrder)
        rlReviewOrder = findViewById<RelativeLayout>(R.id.rlReviewOrder)
        rlSearchOption = findViewById<RelativeLayout>(R.id.rlSearchOption)
        etSearch = findViewById<EditText>(R.id.etSearch)
        fabSearch = findViewById(R.id.fabSearch)
        // Fills the companion's lateinit fields; reading them before any LandingActivity has
        // reached this line throws UninitializedPropertyAccessException, and a newer instance
        // overwrites them.
        gifImageView = findViewById<GifImageView>(R.id.gif)
        rlMainHome = findViewById(R.id.rlMainHomeView)

        fabSearch!!.setOnClickListener(this)
        // Built once and reused; setCancelable(false) means neither the back key nor an outside
        // tap closes the dialog.
        dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_progress, null)
        dialogBuilder!!.setView(dialogView)
        loadingDialog = dialogBuilder!!.create()
        loadingDialog.setCancelable(false)

        // Resets adding_res_id and empties both cart lists held in ConstValues, so each new
        // landing screen starts with an empty cart; the size checks only skip clearing lists that
        // are already empty.
        ConstValues.adding_res_id = ""

        if (ConstValues.cartRestaurantItems != null && ConstValues.cartRestaurantItems.size > 0) {
            ConstValues.cartRestaurantItems.clear()
        }
        if (ConstValues.cartProductDataArrayList != null && ConstValues.cartProductDataArrayList.size > 0) {
            ConstValues.cartProductDataArrayList.clear()
        }

        // The extra is used only when present and non-empty; an extra of "" leaves the defaults in
        // place.
        if (this.intent != null && this.intent.extras != null && this.intent.extras!!.containsKey("url") && !this.intent.extras!!.getString("url", "").equals("")) {
            url = this.intent.extras!!.getString("url", "").toString()
            temp_url = this.intent.extras!!.getString("url", "").toString()
        }
        val navView: BottomNavigationView = findViewById(R.id.navigation)

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The check ignores case, so "Yes" or "YES" both count. A deliveryman sees the delivery
        // icon leading to DeliveryDetailActivity, and the logo width is set to 320, which layout
        // params read as pixels.
        if (PersistData.getStringData(this, ConstValues.is_deliveryman).toLowerCase().equals("yes")) {
            findViewById<ImageView>(R.id.ivDelivery).visibility = View.VISIBLE
            ivMainLogo!!.layoutParams.width = 320
            findViewById<ImageView>(R.id.ivDelivery).setOnClickListener {
                var intent = Intent(this, DeliveryDetailActivity::class.java)
                startActivity(intent)
            }
        } else {
            findViewById<ImageView>(R.id.ivDelivery).visibility = View.GONE
        }
        // Home is loaded here to match the starting value "deals" of current_frag.
        var homeFrag = Home()
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, homeFrag)
        ft.commit()

        /*select user address*/
        rlUserLocation!!.setOnClickListener {
            // Opens MapsActivity tagged with from=landing; onResume re-reads the stored address
            // keys when the user returns.
            val intent = Intent(this, MapsActivity::class.java)
            val b = Bundle()
            b.putString("from", "landing")
            intent.putExtras(b)
            startActivity(intent);
        }

        // Opens the details of the order awaiting review.
        rlReviewOrder!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("not_reviewed_orders", "click>>>" + review_order_id)
                val intent = Intent(this@LandingActivity, OrderDetailsActivity::class.java)
                val b = Bundle()
                b.putString("order_id", review_order_id)
                intent.putExtras(b)
                startActivity(intent)
                // Emptying the id and hiding the banner keeps the review banner hidden on later
                // order checks until userLogin supplies a new id.
                review_order_id = ""
                rlReviewOrder!!.visibility = View.GONE
            }
        })
        // order_status is compared in lower case: "confirmed" and "delivered" open
        // RunningOrderActivity, anything else, such as "pending", opens OrderDetailsActivity; both
        // receive order_id.
        rlRunningOrder!!.setOnClickListener {
            var intent: Intent
            if (order_status.toLowerCase().equals("confirmed")) {
                intent = Intent(this, RunningOrderActivity::class.java)
            } else if (order_status.toLowerCase().equals("delivered")) {
                intent = Intent(this, RunningOrderActivity::class.java)
            } else {
                intent = Intent(this, OrderDetailsActivity::class.java)
            }
            val b = Bundle()
            b.putString("order_id", order_id)
            intent.putExtras(b)
            startActivity(intent)

        }
        // Prefetches the cuisine list so the filter icon can open the dialog without waiting.
        getFilteringOptions()
        // start() simply runs the unfinished-order request at once, a single time, with no delay
        // or repeat; onResume repeats the same request later.
        val timer = object {
            fun start() {
                getNotCompletedOrderOfUser()
            }
        }
        timer.start()

        // Device info is sent only when a token is stored, and its response is what may trigger
        // userLogin, so the silent re-login never runs without a token.
        if (!getStringData(this, ConstValues.token).equals("")) {
            saveDeviceInfo()
        }

        // Matches "yes" exactly, unlike the case-insensitive deliveryman check. The banner image
        // comes from global_banner_url, with the launcher icon as both placeholder and error
        // image.
        if (getStringData(this, ConstValues.receiving_global_order).equals("yes")) {
            Log.d(in_app_logs, "receiving_global>>> true")
            Picasso.get().load(getStringData(this, ConstValues.global_banner_url)).error(R.mipmap.ic_launcher_round).placeholder(R.mipmap.ic_launcher_round).into(ivGlobalOrder)
            ivGlobalOrder!!.visibility = View.VISIBLE
            ivGlobalOrder!!.setOnClickListener(this)
        } else {
            ivGlobalOrder!!.visibility = View.GONE
        }

    }

    /**
     * Posts basicParams plus user_id and chooses between the running-order banner, the review
     * banner, or neither. The running banner shows only when the first order's status is pending,
     * confirmed or delivered, ignoring case; in every other case, including failure, a null body
     * or an empty list, the review banner shows exactly when review_order_id is non-empty.
     */
    fun getNotCompletedOrderOfUser() {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        var params = ConstValues.basicParams(this)
        params["user_id"] = getStringData(this, ConstValues.user_id)
        val call: Call<UserNotCompleteOrderResponse> = apiInterface!!.getNotCompletedOrderOfUser(params)
        call.enqueue(object : Callback<UserNotCompleteOrderResponse> {
            override fun onFailure(call: Call<UserNotCompleteOrderResponse>, t: Throwable) {
                rlRunningOrder!!.visibility = View.GONE
                if (!review_order_id.equals("")) {
                    rlReviewOrder!!.visibility = View.VISIBLE
                } else {
                    rlReviewOrder!!.visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<UserNotCompleteOrderResponse>, response: Response<UserNotCompleteOrderResponse>) {

                if (response.body() != null) {
                    if (response.body()!!.data != null && response.body()!!.data!!.size > 0) {
                        // Only the first order in the list is used; a status of "Confirmed" gives
                        // the text "Current order: Confirmed".
                        tvTextStatus!!.text = "Current order: " + response.body()!!.data[0].orderStatus
                        order_id = response.body()!!.data[0].orderId
                        order_status = response.body()!!.data[0].orderStatus
                        rlReviewOrder!!.visibility = View.GONE
                        rlRunningOrder!!.visibility = View.VISIBLE
                        // Status maps to a progress step: pending 3, confirmed 5, delivered 8.
                        // order_id and order_status are stored before this check, so an unlisted
                        // status such as "cancelled" is still kept even though the banner is
                        // hidden.
                        if (response.body()!!.data[0].orderStatus.equals("pending", true)) {
                            progress!!.setStep(3)
                        } else if (response.body()!!.data[0].orderStatus.equals("confirmed", true)) {
                            progress!!.setStep(5)
                        } else if (response.body()!!.data[0].orderStatus.equals("delivered", true)) {
                            progress!!.setStep(8)
                        } else {
                            rlRunningOrder!!.visibility = View.GONE
                            if (!review_order_id.equals("")) {
                                rlReviewOrder!!.visibility = View.VISIBLE
                            } else {
                                rlReviewOrder!!.visibility = View.GONE
                            }
                        }
                    } else {
                        rlRunningOrder!!.visibility = View.GONE
                        if (!review_order_id.equals("")) {
                            rlReviewOrder!!.visibility = View.VISIBLE
                        } else {
                            rlReviewOrder!!.visibility = View.GONE
                        }

                    }
                } else {
                    rlRunningOrder!!.visibility = View.GONE
                    if (!review_order_id.equals("")) {
                        rlReviewOrder!!.visibility = View.VISIBLE
                    } else {
                        rlReviewOrder!!.visibility = View.GONE
                    }
                }
            }

        })
    }

    /**
     * Shows the first promotional offer's image and description in a popup built from
     * custom_promotion_view. Close only dismisses it; Order now dismisses it and switches to the
     * restaurant list with no arguments. A null body or null data shows nothing, and a failure is
     * ignored.
     */
    private fun getPromotionalOffer() {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        val call: Call<PromotionalOfferResponse> = apiInterface!!.getPromotionalOffer()
        call.enqueue(object : Callback<PromotionalOfferResponse> {
            override fun onResponse(call: Call<PromotionalOfferResponse>, response: Response<PromotionalOfferResponse>) {
                if (response.body() != null) {
                    if (response.body()!!.data != null) {
                        val inflater = LayoutInflater.from(this@LandingActivity)

                        // Inflate the custom layout/view
                        val customView = inflater.inflate(R.layout.custom_promotion_view, null)

                        // Fills the whole screen; the last argument makes the popup focusable so
                        // it takes touch and key focus while shown.
                        val mPopupWindow = PopupWindow(
                                customView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true)
                        mPopupWindow.animationStyle = R.style.popup_window_animation

                        val tvPromotionDesc = customView.findViewById<TextView>(R.id.tvPromotionDesc)
                        val tvClose = customView.findViewById<TextView>(R.id.tvClose)
                        val tvOrderNow = customView.findViewById<TextView>(R.id.tvOrderNow)
                        val ivPromotionalImage = customView.findViewById<ImageView>(R.id.ivPromotionalImage)

                        Picasso.get().load(response.body()!!.data.get(0).image).placeholder(
                                R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).into(ivPromotionalImage)
                        tvPromotionDesc.text = response.body()!!.data.get(0).description

                        tvClose.setOnClickListener {
                            mPopupWindow.dismiss()
                        }

                        tvOrderNow.setOnClickListener {
                            mPopupWindow.dismiss()
                            ChangeFragment("restaurants")
                        }

                        mPopupWindow.showAtLocation(
                                customView, // Location to display popup window
                                Gravity.CENTER, // Exact position of layout to display popup
                                0, // X offset
                                0 // Y offset
                        )
                    }
                }
            }

            override fun onFailure(call: Call<PromotionalOfferResponse>, t: Throwable) {

            }

        })
    }

    /**
     * Sends only basicParams. Any non-null response then branches on the stored login state: a
     * logged-in user is re-authenticated through userLogin, while a guest sees the registration
     * prompt and has total_invite and earned_coin stored as "0". A null body or a failure changes
     * nothing.
     */
    fun saveDeviceInfo() {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        var params = ConstValues.basicParams(this)

        val call: Call<SaveDeviceInfo> = apiInterface!!.saveDeviceInfo(params)
        call.enqueue(object : Callback<SaveDeviceInfo> {

            override fun onFailure(call: Call<SaveDeviceInfo>, t: Throwable) {

            }

            override fun onResponse(call: Call<SaveDeviceInfo>, response: Response<SaveDeviceInfo>) {
                if (response.body() != null) {
                    Log.d(in_app_logs, "SaveDeviceInfo2 " + response.body()!!.message)
                    Log.d(in_app_logs, "SaveDeviceInfo2 user_login_state " + PersistData.getBooleanData(this@LandingActivity, ConstValues.user_login_state))
                    if (PersistData.getBooleanData(this@LandingActivity, ConstValues.user_login_state)) {
                        userLogin()
                    } else {
                        tvAvailablePoint!!.text = "Register to get free points. You will also get points from every order you " +
                                "placed"
                        PersistData.setStringData(this@LandingActivity, ConstValues.total_invite, "0")
                        PersistData.setStringData(this@LandingActivity, ConstValues.earned_coin, "0")

                    }
                }
            }

        })

    }

    /**
     * Gives the toolbar an elevation of 1 on Lollipop and later, makes it the action bar and shows
     * the custom drawer icon as the home button.
     */
    private fun configureToolbar() {
        // Set up the toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<Toolbar>(R.id.toolbar).setElevation(1f)
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_drawer_menu)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Fills the drawer header and menu from stored state once per creation. A logged-in user sees
     * name and mobile, no registration item, and Logout in place of login; a guest loses profile,
     * orders and favorites and sees "Unregistered" with the phone line hidden.
     */
    fun configureNavigationDrawer() {

        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        val menu = navigationView!!.menu
        val headerView = navigationView!!.getHeaderView(0)
        val tvUserName = headerView.findViewById<TextView>(R.id.tvUserName)
        val tvPhone = headerView.findViewById<TextView>(R.id.tvPhone)
        val ivPromotional = headerView.findViewById<ImageView>(R.id.ivPromotional)
        if (PersistData.getStringData(this, ConstValues.receiving_global_order).equals("yes")) {
            ivPromotional.visibility = View.VISIBLE
            ivPromotional.setOnClickListener(this)
        } else {
            ivPromotional.visibility = View.GONE
        }

        if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
            tvUserName.text = PersistData.getStringData(this, ConstValues.user_name)
            tvPhone.text = PersistData.getStringData(this, ConstValues.user_mobile)
            menu.findItem(R.id.nav_registration).setVisible(false)
            menu.findItem(R.id.nav_login).setTitle("Logout")
            menu.findItem(R.id.nav_login).setIcon(R.drawable.ic_logout)
        } else {

            menu.findItem(R.id.nav_profile).setVisible(false)
            menu.findItem(R.id.nav_orders).setVisible(false)
            menu.findItem(R.id.nav_favorite).setVisible(false)
            tvUserName.text = ("Unregistered")
            tvPhone.visibility = View.GONE
        }
        navigationView!!.setNavigationItemSelectedListener(this)
        mDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout!!.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.syncState()

        // The second toggle is built without the toolbar and stays in mDrawerToggle, so options
        // handling and onPostCreate use this one.
        mDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        drawerLayout!!.setDrawerListener(mDrawerToggle)
        mDrawerToggle!!.isDrawerIndicatorEnabled = true
        mDrawerToggle!!.syncState()
    }

    /**
     * Re-syncs the drawer indicator with the drawer's open or closed state after creation
     * completes.
     */
    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        mDrawerToggle!!.syncState()
    }

    /**
     * Lists filterArray through DialogListAdapter. A tap passes the chosen category_id as "cat_id"
     * to a new restaurant list through ChangeFragment, closes the dialog, then records the
     * category name and id in filter and slug. Callers open it only when the list is non-empty.
     */
    private fun showFilterList() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_cuisine_filter, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setTitle("Search restaurants by food category...")

        val listView = dialogView.findViewById<View>(R.id.List) as ListView
        val adp = DialogListAdapter(this, R.layout.custom_filter_row, filterArray)
        listView.adapter = adp
        val alertDialog = dialogBuilder.create()
        listView.setOnItemClickListener { _, _, position, _ ->
           var b=Bundle()
            b.putString("cat_id",filterArray.get(position).category_id)
           ChangeFragment("restaurants",b)
            alertDialog.dismiss()
            filter = filterArray.get(position).category_name.toString()
            slug = filterArray.get(position).category_id.toString()
        }
        alertDialog.show()
    }

    /**
     * Uses its own ApiService instead of the shared apiInterface.
     */
    private fun getFilteringOptions() {
        var mInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        mInterface.getFoodCategory().enqueue(object : Callback<CuisineFilterResponse> {
            override fun onResponse(call: Call<CuisineFilterResponse>, response: Response<CuisineFilterResponse>) {
                // Any response replaces the list, so a null body or null data leaves it empty; a
                // failure keeps the previous list. For example, 12 cuisines give size 12, while an
                // error body gives 0 and the filter icon will then show a toast and fetch again.
                filterArray = java.util.ArrayList()
                if (response.body() != null) {
                    if (response.body()!!.data != null) {
                        filterArray.addAll(response.body()!!.data)
                    }
                }
                Log.d("filtering_res", "Number of cuisines received: " + filterArray.size)
            }

            override fun onFailure(call: Call<CuisineFilterResponse>, t: Throwable) {

            }


        })
    }

    /**
     * Puts the landing menu into the toolbar; returning true makes it visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.landing, menu)
        return true
    }

    /**
     * The drawer toggle sees each item first and consumes the home button, which opens or closes
     * the drawer; other items fall through to the when block.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }

        when (id) {
            R.id.action_about -> {
                // ACTION_DIAL only fills the dialer with company_phone and places no call;
                // Uri.fromParts with "tel" encodes the number into the URI.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getStringData(this, ConstValues.company_phone), null));
                startActivity(intent)
                return true
            }
            R.id.action_member -> {
                showMemberLoginOption()
                return true
            }
            R.id.action_facebook -> {
                startActivity(Intent(this, FacebookPage::class.java));
                return true
            }
            R.id.action_notification -> {
                startActivity(Intent(this, NotificationActivity::class.java));
                return true
            }
            // The market: URI opens the store app; when no activity can handle it, startActivity
            // throws ActivityNotFoundException and the web store URL is opened instead. The same
            // pattern appears in the closing dialog and the update banner.
            R.id.action_rating -> {
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
                return true
            }
            // Sends a plain-text store link with ACTION_SEND, started directly without a chooser.
            R.id.action_share -> {
                val appPackageName = packageName // getPackageName() from Context or Activity object

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName)

                sendIntent.type = "text/plain"
                startActivity(sendIntent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showMemberLoginOption() {
        MemberLoginDialog().showDialog(this)
    }

    /**
     * On the deals screen back asks whether to close the app. Elsewhere it goes to deals through
     * the bottom listener, which swaps in Home and sets current_frag, then checks both menus by
     * hand because calling the listener directly does not change the selected item. super is never
     * called, so back never pops fragments or finishes here.
     */
    override fun onBackPressed() {
        if (current_frag.equals("deals")) {
            showClosingDialog()
        } else {
            val navView: BottomNavigationView = findViewById(R.id.navigation)
            mOnNavigationItemSelectedListener.onNavigationItemSelected(navView.menu.findItem(R.id.navigation_deals))
            navView.menu.findItem(R.id.navigation_deals).isChecked = true
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_tops).isChecked = true
        }
    }

    /**
     * Yes calls finishAffinity, which finishes this activity and those below it in the same task;
     * No only dismisses; Rate us opens the store page and then finishes this activity.
     */
    private fun showClosingDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name).setMessage(R.string.close_app)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.cancel()
                    finishAffinity()
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                .setNeutralButton(R.string.rate_us) { dialog, _ ->
                    dialog.dismiss()
                    val appPackageName = packageName // getPackageName() from Context or Activity object
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                    } catch (anfe: android.content.ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                    }
                    finish()
                }
                .setIcon(R.mipmap.ic_launcher)

        val alert = builder.create()
        val window = alert.window

        // The window attributes are read before show and written back after it so the
        // DialogAnimation style applies to the shown window.
        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.DialogAnimation
        alert.show()
        alert.window!!.attributes = wlp

    }

    /**
     * Compares the installed versionName with the string returned synchronously by
     * versionChecker().execute().get(), and shows the update banner when they differ. Any
     * exception is caught, leaving the banner as it was.
     */
    private fun checkUpdate() {
        Log.i("version_code_live", "method called")
        try {
            var newestVersion = versionChecker().execute().get().toString()
            Log.i("version_code_live", newestVersion)
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            var version: String? = pInfo!!.versionName
            Log.i("version_code_debug", version)
            // Any difference shows the banner, not only a newer remote value: installed "2.1"
            // against "2.0" also shows it.
            if (!version.equals(newestVersion)) {

                val packageName = applicationContext.packageName
                val updateText = "New version $newestVersion is available. Please update your app to get better experience. Update now."
                var s = SpannableString(updateText)
                // opens the store page of this app
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                        }
                    }
                }
                // The span runs from the last "Update now." to the end of the text, so only those
                // words open the store; LinkMovementMethod is what lets the TextView deliver
                // clicks to the span.
                s.setSpan(clickableSpan, s.lastIndexOf("Update now."), s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tvUpdateAvailable).text = s
                findViewById<TextView>(R.id.tvUpdateAvailable).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvUpdateAvailable).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.tvUpdateAvailable).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.getStackTrace()
        }
    }

    /**
     * Closes the drawer first, then each item leads to a fragment, an intent in changeActivity, or
     * an immediate action; the intent starts and the fragment commits after the when block.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
                .closeDrawer(GravityCompat.START)
        var fragment: Fragment? = null
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val navView = findViewById<BottomNavigationView>(R.id.navigation)
        var changeActivity: Intent? = null
        when (item.itemId) {
            R.id.nav_tops -> {
                fabSearch!!.hide()
                // Delegating keeps fragment choice, current_frag and the reselect guard in the
                // bottom listener; the bottom item is checked by hand because a direct call does
                // not select it.
                mOnNavigationItemSelectedListener.onNavigationItemSelected(navView.menu.findItem(R.id.navigation_deals))
                navView.menu.findItem(R.id.navigation_deals).isChecked = true
            }
            R.id.nav_restaurants -> {
                fabSearch!!.show()
                mOnNavigationItemSelectedListener.onNavigationItemSelected(navView.menu.findItem(R.id.navigation_restaurants))
                navView.menu.findItem(R.id.navigation_restaurants).isChecked = true
            }
            R.id.nav_facebook -> {
                changeActivity = Intent(Intent.ACTION_VIEW)
                changeActivity.data = Uri.parse(getFacebookPageURL(this))
            }
            // Unlike favorites, orders always builds a new OrderListFrag, even when orders are
            // already showing.
            R.id.nav_orders -> {
                fabSearch!!.hide()
                fragment = OrderListFrag()
                current_frag = "orders"
            }
            R.id.nav_favorite -> {
                if (!current_frag.equals("favorite_restaurants")) {
                    fabSearch!!.hide()
                    fragment = FavoriteRestaurants()
                }
                current_frag = "favorite_restaurants"
            }
            R.id.nav_search -> {
                changeActivity = Intent(this, SearchActivity::class.java)
            }
            R.id.nav_membership -> {
                showMemberLoginOption()
            }
            // Ignored for guests, whose drawer has this item hidden by configureNavigationDrawer.
            R.id.nav_profile -> {
                if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
                    fabSearch!!.hide()
                    fragment = ProfileFragment()
                    current_frag = "home_profile"

                }
            }
            R.id.nav_registration -> {
                var intent = Intent(this, RegistrationActivity::class.java)
                changeActivity = intent
            }
            // When logged in, removeAllData clears stored data and a fresh LandingActivity starts
            // with CLEAR_TASK and NEW_TASK, replacing the task so the drawer is rebuilt in guest
            // state. A guest is sent to LoginActivity.
            R.id.nav_login -> {
                var intent: Intent
                if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
                    PersistData.removeAllData(this)
                    intent = Intent(this, LandingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } else {
                    intent = Intent(this, LoginActivity::class.java)
                }
                changeActivity = intent
            }
            // The referral code line is added only when invitation_code is non-empty.
            R.id.nav_share -> {
                val appPackageName = packageName // getPackageName() from Context or Activity object
                var shareText: String
                if (PersistData.getStringData(this, ConstValues.invitation_code).equals("")) {
                    shareText = "Get FoodShahi app-" + "\nhttps://play.google.com/store/apps/details?id=" + appPackageName

                } else {
                    shareText = "Get FoodShahi app-" + "\nhttps://play.google.com/store/apps/details?id=" + appPackageName +
                            "\nUse referral code: "+PersistData.getStringData(this, ConstValues.invitation_code)+" while registration."
                }
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.type = "text/plain"
                startActivity(sendIntent)
            }
            R.id.nav_call -> {
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getStringData(this, ConstValues.company_phone), null));
                startActivity(intent)
            }
            // Opens WebViewActivity with type "faq" in its extras.
            R.id.nav_faq -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val b = Bundle()
                b.putString("type", "faq")
                intent.putExtras(b)
                startActivity(intent)
            }
            else -> {

            }
        }
        // Any intent is started before the fragment transaction, and the transaction is committed
        // only when a fragment was chosen.
        if (changeActivity != null) {
            startActivity(changeActivity)
        }
        if (fragment != null) {
            ft.replace(R.id.container, fragment)
            ft.commit()
        }
        return true

    }

    /**
     * Reads the installed version of package com.facebook.katana: a versionCode of at least
     * 3002850 gives a facewebmodal URI wrapping FACEBOOK_URL, a lower one gives a page URI with
     * FACEBOOK_PAGE_ID, and NameNotFoundException, meaning the package is absent, returns
     * FACEBOOK_URL as a web address.
     */
    fun getFacebookPageURL(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else { //older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            FACEBOOK_URL //normal web url
        }
    }

    //change fragment...
    fun ChangeFragment(which: String, bundle: Bundle? = null) {
        // The search button is hidden first and shown again only for "restaurants", which also
        // sets current_frag, passes the bundle (null or a cat_id from the filter) and checks the
        // restaurants tab. "order_details" shows OrderListFrag without touching the tabs. Any
        // other name replaces nothing and leaves the button hidden.
        val navView = findViewById<BottomNavigationView>(R.id.navigation)
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment? = null
        fabSearch!!.hide()
        when (which) {
            "restaurants" -> {
                fabSearch!!.show()
                current_frag = "home_restaurant"
                fragment = RestaurantListFrag()
                fragment.arguments = bundle
                navView.menu.findItem(R.id.navigation_restaurants).isChecked = true
               }

            "order_details" -> {
                current_frag = "orders"
                fragment = OrderListFrag()
            }
        }
        if (fragment != null) {
            ft.replace(R.id.container, fragment)
            ft.commit()
        }
    }

    /**
     * Runs each time the screen returns to the front, so every step below repeats after other
     * screens close.
     */
    override fun onResume() {
        super.onResume()
        flipVer(ivMainLogo)
        // Text precedence is GPS address, then home address, then "Set your location"; for example
        // an empty GPS address and a home address of "12 Main" shows "12 Main".
        if (!getStringData(this, ConstValues.user_home_address_gps).equals("")) {
            tvUserLocation!!.setText(getStringData(this, ConstValues.user_home_address_gps))
        } else if (!getStringData(this, ConstValues.user_home_address).equals("")) {
            tvUserLocation!!.setText(getStringData(this, ConstValues.user_home_address))

        } else {
            tvUserLocation!!.setText("Set your location")
        }

        // Sends the stored home address to the server on every resume, even when it is empty.
        setUserHomeAddress(getStringData(this, ConstValues.user_home_address))

        /*set selected tab on resume... depends on current fragment*/
        val navView = findViewById<BottomNavigationView>(R.id.navigation)
        // Re-checks the tab that current_frag names; "orders" and "favorite_restaurants" fall to
        // the deals tab.
        if (current_frag.equals("home_restaurant")) {
            navView.menu.findItem(R.id.navigation_restaurants).isChecked = true
        } else if (current_frag.equals("home_profile")) {
            navView.menu.findItem(R.id.navigation_profile).isChecked = true
        } else {
            navView.menu.findItem(R.id.navigation_deals).isChecked = true
        }

        // Re-checks the unfinished order so a status change made while away shows on return.
        getNotCompletedOrderOfUser()
        setupBadge()

        // Listeners are set again on each resume, replacing the earlier ones. An empty filter list
        // gives a toast and a new fetch; a later tap after a successful fetch opens the dialog.
        ivFilter!!.setOnClickListener {
            if (filterArray.size > 0) {
                showFilterList()
            } else {
                showToast(this, "No filter option available")
                getFilteringOptions()
            }
        }
        frameCart!!.setOnClickListener {
            Log.d(in_app_logs, "cart_activity_call : called")

            // The cart opens unless both lists are null; empty but non-null lists still open
            // CartActivity.
            if (ConstValues.cartProductDataArrayList == null && ConstValues.cartRestaurantItems == null) {
                showToast(this, "No item added in your cart")
            } else {
                Log.d(in_app_logs, "cart_activity_call : called222")

                startActivity(Intent(applicationContext, CartActivity::class.java))
            }

        }

    }

    /**
     * Sends basicParams, user_id, the address and the stored latitude and longitude. The address
     * is saved locally when the response type is "success" ignoring case and also when the request
     * fails; another response type leaves the stored value unchanged.
     */
    private fun setUserHomeAddress(address: String) {
        Log.d(in_app_logs, "UpdateAddressResponse address: " + address)
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        var call: Call<UpdateAddressResponse> = apiInterface!!.updateUserAddress(ConstValues.basicParams(this), getStringData(this, ConstValues.user_id), address,
                getStringData(this, ConstValues.user_lat), getStringData(this, ConstValues.user_lon))
        call.enqueue(object : Callback<UpdateAddressResponse> {
            override fun onResponse(call: Call<UpdateAddressResponse>, response: Response<UpdateAddressResponse>) {
                if (response.body() != null) {
                    Log.d(in_app_logs, "UpdateAddressResponse " + response.body()!!.message)
                    // The address passed in from onResume comes from the same user_home_address
                    // key, so a success writes that value back.
                    if (response.body()!!.type.toLowerCase().equals("success")) {
                        setStringData(this@LandingActivity, ConstValues.user_home_address, address)
                    }
                }
            }

            override fun onFailure(call: Call<UpdateAddressResponse>, t: Throwable) {
                Log.d(in_app_logs, "UpdateAddressResponse " + t.message)
                setStringData(this@LandingActivity, ConstValues.user_home_address, address)
            }

        })

    }

    /**
     * Empties review_order_id, then re-authenticates with the stored email and password. On
     * success it stores the first not-reviewed order id, overwrites the stored profile fields,
     * sets the points text and the member_login flag; a failure only logs.
     */
    private fun userLogin() {
        review_order_id = ""
        Log.d(in_app_logs, "SaveDeviceInfo2 user_login method called")
        apiInterface = ConstValues.getInterface(this)
        var params = ConstValues.basicParamsWithoutID(this)
        params.put("email", getStringData(this, ConstValues.user_email))
        params.put("password", getStringData(this, ConstValues.user_password))
        apiInterface!!.userLogin(params).enqueue(object : Callback<UserLoginResponse> {
            override fun onResponse(call: Call<UserLoginResponse>, response: Response<UserLoginResponse>) {
                Log.d(in_app_logs, "SaveDeviceInfo2 user_login " + response.body()?.message)
                // A null body gives a null type, and Kotlin's nullable equals returns false for
                // it, so the success branch is skipped.
                if (response.body()?.type.equals("success", true)) {
                    if (response.body()!!.notReviewedOrders.size > 0) {
                        Log.d("not_reviewed_orders", response.body()!!.notReviewedOrders[0].toString())
                        review_order_id = response.body()!!.notReviewedOrders[0].toString()
                    } else {
                        review_order_id = ""
                    }

                    setBooleanData(this@LandingActivity, ConstValues.user_login_state, true)
                    setStringData(this@LandingActivity, ConstValues.user_id, response.body()!!.data.userId)
                    setStringData(this@LandingActivity, ConstValues.user_name, response.body()!!.data.name)
                    setStringData(this@LandingActivity, ConstValues.foodshahi_id, response.body()!!.data.foodshahiId)
                    setStringData(this@LandingActivity, ConstValues.member_cat_id, response.body()!!.data.memberCatId)
                    setStringData(this@LandingActivity, ConstValues.fs_member, response.body()!!.data.fsMember)
                    setStringData(this@LandingActivity, ConstValues.user_email, response.body()!!.data.email)
                    setStringData(this@LandingActivity, ConstValues.user_mobile, response.body()!!.data.mobileNumber)
                    setStringData(this@LandingActivity, ConstValues.invitation_code, response.body()!!.data.invitationCode)
                    setStringData(this@LandingActivity, ConstValues.is_deliveryman, response.body()!!.data.isDeliveryman)
                    setStringData(this@LandingActivity, ConstValues.user_type, response.body()!!.data.userType)
                    setStringData(this@LandingActivity, ConstValues.total_invite, response.body()!!.data.totalInvite.toString())
                    setStringData(this@LandingActivity, ConstValues.earned_coin, response.body()!!.data.earnedCoin.toString())
                    setStringData(this@LandingActivity, ConstValues.user_home_address, response.body()!!.data.homeAddress)
                    setStringData(this@LandingActivity, ConstValues.user_home_city, response.body()!!.data.homeCity)
                    setStringData(this@LandingActivity, ConstValues.user_home_country, response.body()!!.data.homeCountry)

                    // More than 100 points shows the balance in green, for example 150 gives "You
                    // have 150 points available..."; exactly 100 or fewer shows the earning hint
                    // in dark grey.
                    if (response.body()!!.data.earnedCoin.toInt() > 100) {
                        tvAvailablePoint!!.text = "You have ${response.body()!!.data.earnedCoin} points available. Use points while placing order to get discount."
                        tvAvailablePoint!!.setTextColor(Color.parseColor("#29970b"))
                    } else {
                        tvAvailablePoint!!.text = "You can earn points from your own order as well as referral user order"
                        tvAvailablePoint!!.setTextColor(Color.parseColor("#212121"))
                    }
                    // member_login is true only when fsMember equals "yes" ignoring case, and
                    // false for any other value.
                    if (response.body()!!.data.fsMember.equals("yes", true)) {
                        setBooleanData(this@LandingActivity, ConstValues.member_login, true)
                    } else {
                        setBooleanData(this@LandingActivity, ConstValues.member_login, false)
                    }

                }
                Log.d(in_app_logs, "SaveDeviceInfo2 user_login " + response.body()?.message)
            }

            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                Log.d(in_app_logs, "SaveDeviceInfo2 user_login error " + t.message)
            }

        })
    }

    /**
     * Counts only cartRestaurantItems; three items show "3" on a visible badge, while zero items
     * or a null list hide it.
     */
    fun setupBadge() {
        var mCartItemCount = 0
        if (ConstValues.cartRestaurantItems != null) mCartItemCount += ConstValues.cartRestaurantItems.size
        Log.d(in_app_logs, "item_count: " + mCartItemCount)
        if (mCartItemCount > 0) {

            textCartItemCount!!.text = mCartItemCount.toString()
            textCartItemCount!!.visibility = View.VISIBLE
        } else {
            textCartItemCount!!.visibility = View.GONE
        }
    }

    /**
     * On every touch event, whenever any view holds focus, the soft keyboard is asked to hide; the
     * event is then passed on normally so views still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Static handles set during onCreate; instance has a private setter, so only this class
     * changes it.
     */
    companion object {
        lateinit var gifImageView: GifImageView
        lateinit var rlMainHome: RelativeLayout
        var instance: LandingActivity? = null
            private set
    }

}
