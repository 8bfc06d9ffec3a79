/*
 * Runs the main grocery screen: a side drawer, a toolbar and a bottom bar all swap fragments into
 * one container, and the string current_frag tags which screen is shown, so taps on the current
 * tab, the back key and onResume can act on it. onCreate wires the views, empties the global cart
 * lists, checks for an app update, queues a promotional popup after four seconds and, when a token
 * is stored, posts device info, whose reply in turn logs a stored user in again and rewrites the
 * saved profile. Cart contents live in lists on ConstValues that are shared app-wide, and
 * setupBadge counts them on each resume. The companion keeps the last created instance for other
 * code to reach.
 */
package com.welleno.foodshahi

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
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
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.welleno.foodshahi.fragments.FavoriteRestaurants
import com.welleno.foodshahi.fragments.OrderListFrag
import com.welleno.foodshahi.fragments.ProfileFragment
import com.welleno.foodshahi.globalFrag.GlobalCategoryFrag
import com.welleno.foodshahi.globalFrag.GlobalLanding
import com.welleno.foodshahi.model.CuisinesFilterData
import com.welleno.foodshahi.model.SaveDeviceInfo
import com.welleno.foodshahi.model.promotion.PromotionalOfferResponse
import com.welleno.foodshahi.model.user.UserLoginResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own drawer listener through onNavigationItemSelected, while the bottom bar uses the
 * separate mOnNavigationItemSelectedListener.
 */
class GlobalProductActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    var order_called = false
    var temp_url = ""
    /**
     * Points at the same drawer_layout view that configureNavigationDrawer later stores in
     * drawerLayout.
     */
    var layout: DrawerLayout? = null
    var height = 250
    var filter = "all"
    var rlSearchOption: RelativeLayout? = null
    var etSearch: EditText? = null
    var fabSearch: FloatingActionButton? = null
    lateinit var localData: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var filterArray: ArrayList<CuisinesFilterData>
    var textCartItemCount: TextView? = null
    var ivMainLogo: ImageView? = null
    var ivPromotional: ImageView? = null
    internal var apiInterface: ApiService? = null
    var dialogBuilder: AlertDialog.Builder? = null
    lateinit var loadingDialog: AlertDialog
    var url = ""
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    var drawerLayout: DrawerLayout? = null
    var navigationView: NavigationView? = null
    var slug = ""
    /**
     * Tag of the fragment now in R.id.container; the code writes the values "deals",
     * "home_restaurant", "home_profile", "profile", "orders", "favorite_restaurants" and
     * "facebook", and only "deals", "home_restaurant" and "home_profile" map to a bottom tab in
     * onResume.
     */
    var current_frag = "deals"
    var login = false
    val offerOrderDialog = OfferOrderDialog()

    /**
     * Replaces the container only when the tapped tab differs from current_frag, so tapping the
     * tab already shown does not rebuild its fragment; for example, with current_frag "deals",
     * tapping deals leaves selectedFragment null and the commit is empty. The search tab opens
     * SearchActivity and leaves current_frag as it was. Returning true makes the tapped tab
     * display as selected.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        var selectedFragment: Fragment? = null
        when (item.itemId) {
            R.id.navigation_deals -> {
                if (!current_frag.equals("deals")) {
                    selectedFragment = GlobalLanding()
                    // Keeps the drawer's checked row in step with the bottom tab.
                    navigationView!!.menu.findItem(R.id.nav_tops).setChecked(true)
                }
                current_frag = "deals"
            }
            R.id.navigation_profile -> {
                if (!current_frag.equals("home_profile")) {
                    navigationView!!.menu.findItem(R.id.nav_profile).setChecked(true)
                    selectedFragment = ProfileFragment()
                }
                current_frag = "home_profile"
            }
            R.id.navigation_restaurants -> {
                if (!current_frag.equals("home_restaurant")) {
                    navigationView!!.menu.findItem(R.id.nav_restaurants).setChecked(true)
                    selectedFragment = GlobalCategoryFrag()
                }
                current_frag = "home_restaurant"
            }
            // No fragment is chosen here, so the commit below carries no replace.
            R.id.navigation_search -> startActivity(Intent(this, SearchActivity::class.java))
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (selectedFragment != null) {
            transaction.replace(R.id.container, selectedFragment)
        }
        transaction.commit()
        Log.d("current_fragment_is", "frag= $current_frag")
        true
    }

    /**
     * Setup order matters: the drawer is configured before the toolbar, and the header views are
     * read only after configureNavigationDrawer has assigned navigationView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_product)

        // Resets the showed_special flag on every creation of this screen.
        PersistData.setBooleanData(this, ConstValues.showed_special, false)

        // Lifts the thread policy for the main thread, which lets the blocking version lookup in
        // checkUpdate run inside onCreate.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // Published for getInstance; it is reassigned on each onCreate.
        instance = this
        // Global order type that other screens read from ConstValues.
        ConstValues.order_type = "grocery"

        layout = findViewById(R.id.drawer_layout)
        PersistData.initCartProducts(this)
        configureNavigationDrawer()
        configureToolbar()

        order_called = false
        localData = getSharedPreferences("localData", Context.MODE_PRIVATE)
        editor = localData.edit()
        ivMainLogo = findViewById(R.id.ivMainLogo)
        // The cart badge text that setupBadge fills on each resume.
        textCartItemCount = findViewById(R.id.cart_badge) as TextView
        ivPromotional = findViewById(R.id.ivPromotional)
        rlSearchOption = findViewById(R.id.rlSearchOption)
        etSearch = findViewById(R.id.etSearch)
        fabSearch = findViewById(R.id.fabSearch)
        // Builds a non-cancelable dialog around the custom_progress layout; it is created here but
        // not shown by any code in this class.
        dialogBuilder = AlertDialog.Builder(this)
        val loadingView = layoutInflater.inflate(R.layout.custom_progress, null)
        dialogBuilder!!.setView(loadingView)
        loadingDialog = dialogBuilder!!.create()
        loadingDialog.setCancelable(false)

        // nav drawer
        val headerView = navigationView!!.getHeaderView(0)
        val tvUserName = headerView.findViewById(R.id.tvUserName) as TextView
        val tvPhone = headerView.findViewById(R.id.tvPhone) as TextView
        // Replaces the reference found in the activity layout, so the click listener set further
        // down attaches to the image in the drawer header.
        ivPromotional = headerView.findViewById(R.id.ivPromotional) as ImageView
        // nav drawer

        if ((ConstValues.cartRestaurantItems != null) && (ConstValues.cartRestaurantItems.size > 0)) {
            ConstValues.cartRestaurantItems.clear()
        }

        if ((ConstValues.cartProductDataArrayList != null) && (ConstValues.cartProductDataArrayList.size > 0)) {
            ConstValues.cartProductDataArrayList.clear()
        }


        // Copies the "url" extra into url and temp_url only when it is present and not empty;
        // otherwise both keep their empty defaults.
        if (intent != null && intent.getExtras() != null) {

            if (intent.getExtras().containsKey("url") && !intent.getExtras().getString("url", "").equals("")) {
                url = intent.getExtras().getString("url", "").toString()
                temp_url = intent.getExtras().getString("url", "").toString()
            }
        }

        val navigation = findViewById(R.id.navigation) as BottomNavigationView
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // The comparison ignores case, so "Yes" or "YES" also shows the delivery icon; any other
        // value, including an empty one, hides it.
        val is_deliveryman: String = PersistData.getStringData(this, ConstValues.is_deliveryman);
        if (is_deliveryman.toLowerCase().equals("yes")) {
            findViewById<ImageView>(R.id.ivDelivery).setVisibility(View.VISIBLE)
            // Narrows the logo to 320 pixels to leave room for the delivery icon beside it.
            ivMainLogo!!.getLayoutParams().width = 320
            findViewById<ImageView>(R.id.ivDelivery).setOnClickListener {
                startActivity(Intent(this, DeliveryDetailActivity::class.java))
            }
        } else {
            findViewById<ImageView>(R.id.ivDelivery).setVisibility(View.GONE)
        }

        findViewById<FrameLayout>(R.id.frameCart).setOnClickListener {
            Log.d(ConstValues.in_app_logs, "cart_activity_call : called")
            // The toast appears only when both lists are null; lists that are present open
            // CartActivity even when they are empty.
            if ((ConstValues.cartProductDataArrayList == null) && (ConstValues.cartRestaurantItems == null)) {
                ConstValues.showToast(this, "No item added in your cart")
            } else {
                Log.d(ConstValues.in_app_logs, "cart_activity_call : called222")
                startActivity(Intent(this, CartActivity::class.java))
            }
        }

        // Leaves this screen for LandingActivity and finishes it, so back does not return here.
        ivPromotional!!.setOnClickListener {
            startActivity(Intent(this@GlobalProductActivity, LandingActivity::class.java))
            finish()
        }

        // Deals is the first screen, matching the initial current_frag value.
        var cat_fragment = GlobalLanding()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, cat_fragment)
        transaction.commit()

        // Runs synchronously inside onCreate, so the update banner is decided before the first
        // frame.
        checkUpdate()

        // Fires once, four seconds after creation; the one-second ticks do nothing, and only
        // onFinish requests the offer.
        object : CountDownTimer(4000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                getPromotionalOffer()
            }
        }.start()

        // Device info is sent only when a token has been stored; with no token the re-login done
        // in its callback never runs.
        if (!PersistData.getStringData(this, ConstValues.token).equals("")) {
            saveDeviceInfo()
        }
    }

    /**
     * Builds the API service lazily and, on a usable reply with at least one offer, shows a
     * full-screen popup built from the first offer only. "Order now" dismisses the popup and
     * switches to the restaurants screen through ChangeFragment; a failed request is ignored and
     * no popup appears.
     */
    private fun getPromotionalOffer() {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this)!!.create(ApiService::class.java)
        }
        val call = apiInterface!!.getPromotionalOffer()
        call.enqueue(object : Callback<PromotionalOfferResponse> {
            override fun onResponse(call: Call<PromotionalOfferResponse>, response: Response<PromotionalOfferResponse>) {
                // No popup once the screen is closing, nor for an empty offer list.
                if (response != null && response.body() != null && !isFinishing) {
                    val promotionalOfferResponse = response.body()!!
                    if (!promotionalOfferResponse.data.isNullOrEmpty()) {
                        val inflater = LayoutInflater.from(this@GlobalProductActivity)
                        val view = inflater.inflate(R.layout.custom_promotion_view, null)

                        // The last argument makes the popup focusable, so it takes touches and the
                        // back key while shown.
                        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                        popupWindow.setAnimationStyle(R.style.popup_window_animation)

                        val tvPromotionDesc = view.findViewById(R.id.tvPromotionDesc) as TextView
                        val tvOrderNow = view.findViewById(R.id.tvOrderNow) as TextView
                        val tvClose = view.findViewById(R.id.tvClose) as TextView
                        val ivPromotionalImage = view.findViewById(R.id.ivPromotionalImage) as ImageView

                        // Only the first offer in the list is shown; the launcher icon stands in
                        // while the image loads and if it fails.
                        Picasso.get().load(promotionalOfferResponse.data!!.get(0).image)
                                .placeholder(R.mipmap.ic_launcher_round)
                                .error(R.mipmap.ic_launcher_round)
                                .into(ivPromotionalImage)
                        tvPromotionDesc.text = promotionalOfferResponse.data!!.get(0).description
                        tvClose.setOnClickListener {
                            popupWindow.dismiss()
                        }
                        tvOrderNow.setOnClickListener {
                            popupWindow.dismiss()
                            ChangeFragment("restaurants")
                        }
                        // Anchored at the centre of the screen with no offset.
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
                    }
                }
            }

            override fun onFailure(call: Call<PromotionalOfferResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Posts the common parameters from ConstValues.basicParams. Any server reply, even one with no
     * body, triggers the follow-up: a stored logged-in state leads to userLogin, otherwise the
     * saved coin and invite counts are reset to "0". A network failure does neither.
     */
    fun saveDeviceInfo() {
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this)!!.create(ApiService::class.java)
        }
        val call = apiInterface!!.saveDeviceInfo(ConstValues.basicParams(this))
        call.enqueue(object : Callback<SaveDeviceInfo> {
            override fun onResponse(call: Call<SaveDeviceInfo>, response: Response<SaveDeviceInfo>) {
                var saveDeviceInfo: SaveDeviceInfo? = response.body()
                Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 ${saveDeviceInfo?.message}")
                Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 user_login_state ${PersistData.getBooleanData(this@GlobalProductActivity, ConstValues.user_login_state)}")
                if (PersistData.getBooleanData(this@GlobalProductActivity, ConstValues.user_login_state)) {
                    userLogin()
                } else {
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.earned_coin, "0")
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.total_invite, "0")
                }
            }

            override fun onFailure(call: Call<SaveDeviceInfo>, t: Throwable) {
            }
        })
    }

    /**
     * Installs the toolbar as the action bar and shows the menu icon as its home button, so that a
     * tap on it reaches mDrawerToggle in onOptionsItemSelected.
     */
    private fun configureToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View elevation exists only from Lollipop, hence the version check.
            findViewById<Toolbar>(R.id.toolbar).elevation = 1f
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_drawer_menu)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Sets the drawer header and menu from the stored login state, read once at creation. A
     * logged-in user sees name and phone, with registration hidden and login relabelled Logout; a
     * guest sees "Unregistered" with profile, orders and favorites hidden.
     */
    private fun configureNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        val menu = navigationView!!.menu
        val headerView = navigationView!!.getHeaderView(0)
        val tvUserName = headerView.findViewById(R.id.tvUserName) as TextView
        val tvPhone = headerView.findViewById(R.id.tvPhone) as TextView
        if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
            tvUserName.text = PersistData.getStringData(this, ConstValues.user_name)
            tvPhone.text = PersistData.getStringData(this, ConstValues.user_mobile)
            menu.findItem(R.id.nav_registration).isVisible = false
            menu.findItem(R.id.nav_login).title = "Logout"
            menu.findItem(R.id.nav_login).setIcon(R.drawable.ic_logout)
        } else {
            menu.findItem(R.id.nav_profile).isVisible = false
            menu.findItem(R.id.nav_orders).isVisible = false
            menu.findItem(R.id.nav_favorite).isVisible = false
            tvUserName.text = "Unregistered"
            tvPhone.setVisibility(View.GONE)
        }
        navigationView!!.setNavigationItemSelectedListener(this)

        mDrawerToggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        drawerLayout!!.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.syncState()

        // Replaces the toolbar-bound toggle made above, so the toggle without a toolbar is the one
        // held in mDrawerToggle and used by onPostCreate and onOptionsItemSelected.
        mDrawerToggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        drawerLayout!!.setDrawerListener(mDrawerToggle)
        mDrawerToggle!!.isDrawerIndicatorEnabled = true
        mDrawerToggle!!.syncState()
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        // Syncs the indicator again after creation, using the toggle held in mDrawerToggle.
        mDrawerToggle!!.syncState()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.landing, menu)
        return true
    }

    /**
     * The drawer toggle gets the first chance at each item, so a tap on the home icon opens or
     * closes the drawer before the menu ids are checked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        when (id) {
            R.id.action_about -> {
                // ACTION_DIAL only opens the dialer with the stored company number filled in; the
                // user still places the call.
                var intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", PersistData.getStringData(this, ConstValues.company_phone), null))
                startActivity(intent)
                return true
            }
            R.id.action_facebook -> {
                startActivity(Intent(this, FacebookPage::class.java))
                return true
            }
            R.id.action_notification -> {
                startActivity(Intent(this, NotificationActivity::class.java))
                return true
            }
            R.id.action_member -> {
                showMemberLoginOption()
                return true
            }
            R.id.action_rating -> {
                val appPackageName = packageName
                try {
                    // Tries the store app through the market scheme first and falls back to the
                    // web listing when no app handles it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
                return true
            }
            R.id.action_share -> {
                val appPackageName = packageName
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName)
                shareIntent.type = "text/plain"
                startActivity(shareIntent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showMemberLoginOption() {
        val memberLoginDialog = MemberLoginDialog()
        memberLoginDialog.showDialog(this)
    }

    /**
     * From any screen other than deals, back returns to deals by running the bottom bar listener
     * and checking the matching tab and drawer row; only from deals does it close the activity.
     */
    override fun onBackPressed() {
        if (!current_frag.equals("deals")) {
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation)
            val selectedItem = bottomNavigationView.menu.findItem(R.id.navigation_deals)
            mOnNavigationItemSelectedListener.onNavigationItemSelected(selectedItem)
            bottomNavigationView.menu.findItem(R.id.navigation_deals).setChecked(true)
            val navView = findViewById<NavigationView>(R.id.nav_view)
            navView.menu.findItem(R.id.nav_tops).setChecked(true)
        } else {
            finish()
        }
    }


    /**
     * Shows a banner when the live version string differs from the installed versionName. The
     * comparison is plain string equality, so installed "1.2" against live "1.3" shows "New
     * version 1.3 is available...". Any exception, including a missing package record reaching
     * pInfo!!, is caught and the banner keeps its layout state.
     */
    private fun checkUpdate() {
        try {
            // execute().get() waits for the lookup's result before going on.
            val latestVersion = versionChecker().execute().get().toString()
            Log.i("version_code_live", latestVersion)
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version = pInfo!!.versionName
            Log.i("version_code_debug", version)
            if (!version.equals(latestVersion)) {
                val appPackageName = applicationContext.packageName
                val updateText = SpannableString("New version $latestVersion is available. Please update your app to get better experience. Update now.")
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                        } catch (anfe: android.content.ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                        }

                    }
                }
                // Makes only the closing "Update now." clickable: the span runs from its last
                // index to the end of the text.
                updateText.setSpan(clickSpan, updateText.lastIndexOf("Update now."), updateText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val view = findViewById<TextView>(R.id.tvUpdateAvailable)
                view.setText(updateText)
                // LinkMovementMethod is needed for the TextView to pass taps to the clickable
                // span.
                view.movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvUpdateAvailable).setVisibility(View.VISIBLE)
            } else {
                findViewById<TextView>(R.id.tvUpdateAvailable).setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.stackTrace
        }

    }

    /**
     * Closes the drawer first, then handles the item in one of three ways: some rows reuse the
     * bottom bar listener, some set intent to start below, and some set fragment to place in the
     * container. Returns true in every case so the row is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerlayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerlayout.closeDrawer(GravityCompat.START)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation)
        // The deals tab item, passed to the bottom bar listener for the "tops" row.
        val selectedItem = bottomNavigationView.menu.findItem(R.id.navigation_deals)
        var intent: Intent? = null
        var fragment: Fragment? = null
        when (item.itemId) {
            R.id.nav_tops -> {
                mOnNavigationItemSelectedListener.onNavigationItemSelected(selectedItem)
                bottomNavigationView.menu.findItem(R.id.navigation_deals).setChecked(true)
            }
            R.id.nav_membership -> {
                showMemberLoginOption()
            }
            R.id.nav_call -> {
                var intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", PersistData.getStringData(this, ConstValues.company_phone), null))
                startActivity(intent)
            }
            R.id.nav_faq -> {
                intent = Intent(this, WebViewActivity::class.java)
                val mBundle = Bundle()
                mBundle.putString("type", "faq")
                intent!!.putExtras(mBundle)
            }
            R.id.nav_search -> {
                intent = Intent(this, SearchActivity::class.java)
            }
            R.id.nav_restaurants -> {
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation)
                mOnNavigationItemSelectedListener.onNavigationItemSelected(bottomNavigationView.menu.findItem(R.id.navigation_restaurants))
                bottomNavigationView.menu.findItem(R.id.navigation_restaurants).setChecked(true)
            }
            R.id.nav_orders -> {
                // Unlike the favorites row, orders always builds a fresh fragment, even if orders
                // is already shown.
                fragment = OrderListFrag()
                current_frag = "orders"
            }
            R.id.nav_favorite -> {
                if (!current_frag.equals("favorite_restaurants")) {
                    fragment = FavoriteRestaurants()
                }
                current_frag = "favorite_restaurants"
            }
            R.id.nav_profile -> {
                // A guest gets no fragment here, so the container is left as it is.
                if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
                    fragment = ProfileFragment()
                    current_frag = "profile"
                }
            }
            R.id.nav_registration -> {
                intent = Intent(this, RegistrationActivity::class.java)
            }
            R.id.nav_login -> {
                // For a logged-in user this row is Logout: all stored data is removed and
                // LandingActivity starts in a cleared task, so no older screens remain behind it.
                if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
                    PersistData.removeAllData(this)
                    val landingIntent = Intent(this, LandingActivity::class.java)
                    landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(landingIntent)
                    finish()
                } else {
                    intent = Intent(this, LoginActivity::class.java)
                }
            }
            R.id.nav_share -> {
                val appPackageName = packageName
                var shareText = "Get FoodShahi app-\n" +
                        "https://play.google.com/store/apps/details?id=" + appPackageName
                // Adds the stored invitation code as a referral line only when one is saved.
                if (!PersistData.getStringData(this, ConstValues.invitation_code).equals("")) {
                    shareText = "Get FoodShahi app-\n" +
                            "https://play.google.com/store/apps/details?id=$appPackageName\n" +
                            "Use referral code: ${PersistData.getStringData(this, ConstValues.invitation_code)} while registration."
                }
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                shareIntent.type = "text/plain"
                startActivity(shareIntent)
            }
            R.id.nav_facebook -> {
                // The tag changes though the container does not, so a later back press switches to
                // deals.
                current_frag = "facebook"
                intent = Intent(Intent.ACTION_VIEW)
                val facebookUrl = getFacebookPageURL(this)
                intent.setData(Uri.parse(facebookUrl))
            }
        }

        // Intents and fragments are handled after the when, so a row may set either one; rows that
        // start things themselves leave both null.
        if (intent != null) {
            startActivity(intent)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The transaction is committed only when a fragment was chosen.
        if (fragment != null) {
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }
        return true
    }

    var FACEBOOK_URL = "https://www.facebook.com/examplePage"
    var FACEBOOK_PAGE_ID = "examplePage"

    /**
     * Builds the link for the Facebook row from the installed Facebook app. At or above the
     * versionCode threshold it returns a facewebmodal link that wraps FACEBOOK_URL, below it a
     * page link made from FACEBOOK_PAGE_ID, and without the app the plain web URL.
     */
    fun getFacebookPageURL(context: Context): String {
        val versionCode: String
        val packageManager = context.packageManager
        try {
            versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode.toString()
            if (versionCode.toInt() >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else { //older versions of fb app
                return "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return FACEBOOK_URL //normal web url
        }

    }

    /**
     * Switches the container from code outside the menus, such as the promo popup. "restaurants"
     * shows the category screen with the given bundle as its arguments, where null means none, and
     * checks the restaurants tab; "order_details" shows the order list; any other string changes
     * nothing.
     */
    fun ChangeFragment(which: String, bundle: Bundle? = null) {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation)
        val transaction = supportFragmentManager.beginTransaction()
        var selectedFragment: Fragment? = null
        if (which.equals("restaurants")) {
            current_frag = "home_restaurant"
            selectedFragment = GlobalCategoryFrag()
            selectedFragment.setArguments(bundle)
            bottomNavigationView.menu.findItem(R.id.navigation_restaurants).setChecked(true)
        } else if (which.equals("order_details")) {
            current_frag = "orders"
            selectedFragment = OrderListFrag()
        }
        if (selectedFragment != null) {
            transaction.replace(R.id.container, selectedFragment)
            transaction.commit()
        }
    }

    /**
     * Restores the bottom bar check from current_frag, since another screen may have changed it.
     * Tags without a tab of their own, such as "orders" or "profile", fall to the deals tab. It
     * then refreshes the cart badge.
     */
    override fun onResume() {
        super.onResume()
        ConstValues.flipVer(ivMainLogo)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigation)
        if (current_frag.equals("home_restaurant")) {
            bottomNavigationView.menu.findItem(R.id.navigation_restaurants).setChecked(true)
        } else if (current_frag.equals("home_profile")) {
            bottomNavigationView.menu.findItem(R.id.navigation_profile).setChecked(true)
        } else {
            bottomNavigationView.menu.findItem(R.id.navigation_deals).setChecked(true)
        }

        this.setupBadge()
    }

    /**
     * Logs in again with the email and password saved on the device and, when the reply's type is
     * "success" in any case, copies every returned profile field into PersistData. It replaces
     * apiInterface with the service from ConstValues.getInterface, and a failure only writes a log
     * line.
     */
    private fun userLogin() {
        Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 user_login method called")
        apiInterface = ConstValues.getInterface(this) // to get data from server
        val call_dtls = apiInterface!!.userLogin(ConstValues.basicParamsWithoutID(this).apply {
            put("email", PersistData.getStringData(this@GlobalProductActivity, ConstValues.user_email))
            put("password", PersistData.getStringData(this@GlobalProductActivity, ConstValues.user_password))
        })

        call_dtls!!.enqueue(object : Callback<UserLoginResponse> {
            override fun onResponse(call_dtls: Call<UserLoginResponse>, response: Response<UserLoginResponse>) {
                // An error reply leaves the stored user as it is, as a failure does.
                val udetails: UserLoginResponse = response.body() ?: return
                Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 user_login ${udetails.message}")
                if (udetails.type.equals("success", true)) {
                    Log.d(ConstValues.in_app_logs, "landing_login: ${udetails.data.name}")
                    PersistData.setBooleanData(this@GlobalProductActivity, ConstValues.user_login_state, true)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_id, udetails.data.userId)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_name, udetails.data.name)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.foodshahi_id, udetails.data.foodshahiId)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.member_cat_id, udetails.data.memberCatId)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.fs_member, udetails.data.fsMember)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_email, udetails.data.email)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_mobile, udetails.data.mobileNumber)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.invitation_code, udetails.data.invitationCode)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.is_deliveryman, udetails.data.isDeliveryman)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_type, udetails.data.userType)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.total_invite, udetails.data.totalInvite.toString())
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.earned_coin, udetails.data.earnedCoin.toString())
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_home_address, udetails.data.homeAddress)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_home_city, udetails.data.homeCity)
                    PersistData.setStringData(this@GlobalProductActivity, ConstValues.user_home_country, udetails.data.homeCountry)
                    // member_login is set to true only when fsMember is "yes" in any case, and
                    // false otherwise, including when it is empty.
                    if (udetails.data.fsMember.equals("yes", true)) {
                        PersistData.setBooleanData(this@GlobalProductActivity, ConstValues.member_login, true)
                    } else {
                        PersistData.setBooleanData(this@GlobalProductActivity, ConstValues.member_login, false)
                    }
                }
                Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 user_login ${udetails.message}")
            }

            override fun onFailure(call: Call<UserLoginResponse>, t: Throwable) {
                Log.d(ConstValues.in_app_logs, "SaveDeviceInfo2 user_login error ${t.message}")
            }
        })
    }

    /**
     * The badge shows the sum of both shared cart lists, with a null list counting as zero; for
     * example 2 products and 1 restaurant item show "3", and a total of 0 hides the badge.
     * textCartItemCount must already be bound, which onCreate does before any onResume.
     */
    fun setupBadge() {
        var item_count = 0
        if (ConstValues.cartProductDataArrayList != null) {
            item_count = item_count + ConstValues.cartProductDataArrayList.size
        }
        if (ConstValues.cartRestaurantItems != null) {
            item_count = item_count + ConstValues.cartRestaurantItems.size
        }
        Log.d(ConstValues.in_app_logs, "item_count: $item_count")

        if (item_count > 0) {
            textCartItemCount!!.text = item_count.toString()
            textCartItemCount!!.visibility = View.VISIBLE
        } else {
            textCartItemCount!!.visibility = View.GONE
        }
    }

    /**
     * Holds the most recently created activity; getInstance returns null before any onCreate has
     * run.
     */
    companion object {
        private var instance: GlobalProductActivity? = null
        fun getInstance(): GlobalProductActivity? {
            return instance
        }
    }
}
