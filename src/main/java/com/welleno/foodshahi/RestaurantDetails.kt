/*
 * Shows one restaurant's header, opening hours, menu list and per-category menu pages, and lets
 * the user add items to the cart or order them directly. onCreate reads the restaurant id from the
 * intent, binds the views and calls getRestaurantDetails. When that request succeeds it fills the
 * screen and only then calls getRestaurantCategoryList, which builds one tab and one
 * MenuPagerAdapter page per category. The pages reach this screen through the static instance, so
 * res_id and res_name must be set before the pager exists. Cart contents live in two static lists
 * on ConstValues; setupBadge counts both, and the companion flags hold the restaurant's open and
 * discount state.
 */
package com.welleno.foodshahi

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.welleno.foodshahi.adapter.DialogListAdapter
import com.welleno.foodshahi.adapter.RVMenuItemsAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.fragments.RestaurantMenuFragment
import com.welleno.foodshahi.model.CartProductData
import com.welleno.foodshahi.model.CuisineFilterResponse
import com.welleno.foodshahi.model.CuisinesFilterData
import com.welleno.foodshahi.model.restaurant.ResDetailsCatList
import com.welleno.foodshahi.model.restaurant.ResDetailsData
import com.welleno.foodshahi.model.restaurant.ResDetailsMenuList
import com.welleno.foodshahi.model.restaurant.ResDetailsResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.RecyclerDivider
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also receives item clicks through HandleClickWithObjectId, whose handleClick does nothing here.
 */
class RestaurantDetails : AppCompatActivity(), HandleClickWithObjectId {

    /**
     * Badge inside the cart action view; it is null until onCreateOptionsMenu runs, so setupBadge
     * must not be called before that.
     */
    var textCartItemCount: TextView? = null
    var menuArrayList: ArrayList<ResDetailsMenuList>? = null
    var rvMenuItems: RecyclerView? = null
    var rvMenuItemsAdapter: RVMenuItemsAdapter? = null
    var tvResName: TextView? = null
    var tvCuisines: TextView? = null
    var tvDiscountText: TextView? = null
    var tvFreeDelivery: TextView? = null
    var rlShowingFilter: RelativeLayout? = null
    var tvShowingItems: TextView? = null
    var tvClearFilter: TextView? = null
    var tvLocation: TextView? = null
    var tvDescription: TextView? = null
    var res_name: String? = null
    var res_id: String? = null
    var cuisines: String? = null
    /**
     * Assigned each time showDetailOfItem opens an item dialog; the dialog's own listeners are the
     * only code that reads it.
     */
    lateinit var popupWindow: PopupWindow
    var apiInterface: ApiService? = null
    internal var spinKitView: ProgressBar? = null
    private lateinit var pagerAdapter: MenuPagerAdapter
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Category name applied to the menu list adapter's filter; an empty string means no category
     * filter is active.
     */
    var filter: String = ""

    var tvMinimumOrder: TextView? = null
    var tvMaximumOrder: TextView? = null

    var tvSunText: TextView? = null
    var tvSunOpen: TextView? = null
    var tvSunClose: TextView? = null
    var tvMonText: TextView? = null
    var tvMonOpen: TextView? = null
    var tvMonClose: TextView? = null
    var tvTueText: TextView? = null
    var tvTueOpen: TextView? = null
    var tvTueClose: TextView? = null
    var tvWedText: TextView? = null
    var tvWedOpen: TextView? = null
    var tvWedClose: TextView? = null
    var tvThuText: TextView? = null
    var tvThuOpen: TextView? = null
    var tvThuClose: TextView? = null
    var tvFriText: TextView? = null
    var tvFriOpen: TextView? = null
    var tvFriClose: TextView? = null
    var tvSatText: TextView? = null
    var tvSatOpen: TextView? = null
    var tvSatClose: TextView? = null
    /**
     * Categories returned by the category request; they serve as both the tab and page source and
     * the choices in the filter dialog.
     */
    var filterArray: ArrayList<CuisinesFilterData>? = null
    var resCategoryArrayList: ArrayList<ResDetailsCatList>? = null
    @BindView(R.id.bottom_sheet)
    var layoutBottomSheet: NestedScrollView? = null
    /**
     * Full details response, kept so the schedule and order limits can be read after the header is
     * filled.
     */
    var resData: ResDetailsData? = null
    /**
     * The launching intent must carry extras, because each read below dereferences them with !!;
     * missing keys fall back to "" or, for available, "yes".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_details)
        instance = this
        // Clears the flag that onResume checks, so a fresh screen does not recreate itself at
        // once.
        ConstValues.item_updated = false
        res_id = intent.extras!!.getString("res_id", "")
        cuisines = intent.extras!!.getString("cuisines", "")
        available = intent.extras!!.getString("available", "yes")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        spinKitView = findViewById(R.id.skProgress)
        tvDiscountText = findViewById(R.id.tvDiscountText)
        tvFreeDelivery = findViewById(R.id.tvFreeDelivery)
        tvShowingItems = findViewById(R.id.tvShowingItems)
        tvClearFilter = findViewById(R.id.tvClearFilter)
        rlShowingFilter = findViewById(R.id.rlShowingFilter)

        tvMinimumOrder = findViewById(R.id.tvMinimumOrder)
        tvMaximumOrder = findViewById(R.id.tvMaximumOrder)

        tvSunText = findViewById(R.id.tvSunText)
        tvSunOpen = findViewById(R.id.tvSunOpen)
        tvSunClose = findViewById(R.id.tvSunClose)
        tvMonText = findViewById(R.id.tvMonText)
        tvMonOpen = findViewById(R.id.tvMonOpen)
        tvMonClose = findViewById(R.id.tvMonClose)
        tvTueText = findViewById(R.id.tvTueText)
        tvTueOpen = findViewById(R.id.tvTueOpen)
        tvTueClose = findViewById(R.id.tvTueClose)
        tvWedText = findViewById(R.id.tvWedText)
        tvWedOpen = findViewById(R.id.tvWedOpen)
        tvWedClose = findViewById(R.id.tvWedClose)
        tvThuText = findViewById(R.id.tvThuText)
        tvThuOpen = findViewById(R.id.tvThuOpen)
        tvThuClose = findViewById(R.id.tvThuClose)
        tvFriText = findViewById(R.id.tvFriText)
        tvFriOpen = findViewById(R.id.tvFriOpen)
        tvFriClose = findViewById(R.id.tvFriClose)
        tvSatText = findViewById(R.id.tvSatText)
        tvSatOpen = findViewById(R.id.tvSatOpen)
        tvSatClose = findViewById(R.id.tvSatClose)


        tvResName = findViewById(R.id.tvResName)
        tvCuisines = findViewById(R.id.tvCuisines)
        tvLocation = findViewById(R.id.tvLocation)
        tvDescription = findViewById(R.id.tvDescription)

        rvMenuItems = findViewById(R.id.rvMenuItems)
        // The menu list stays one vertical column with a divider between rows.
        rvMenuItems!!.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(this@RestaurantDetails)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rvMenuItems!!.layoutManager = mLayoutManager
        rvMenuItems!!.addItemDecoration(
            RecyclerDivider(
                resources,
                true
            )
        )

        layoutBottomSheet = findViewById(R.id.bottom_sheet)
        // The sheet is taken from the bottom_sheet layout; the state changes made after the
        // details load act on this behavior.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet!!)


        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)

        // Peek height is in pixels, and the sheet cannot be hidden, so it can never move below
        // this strip.
        sheetBehavior!!.setPeekHeight(90)
        sheetBehavior!!.isHideable = false

// set callback for changes
        sheetBehavior?.setBottomSheetCallback(SheetStateCallback())

        // The Hide button only collapses the sheet back to its 90-pixel peek.
        findViewById<Button>(R.id.btnHide).setOnClickListener {
            sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Clearing resets filter to "" and runs the adapter's filter with it, which brings back
        // the unfiltered menu list.
        tvClearFilter!!.setOnClickListener {
            rlShowingFilter!!.visibility = View.GONE
            filter = ""
            rvMenuItemsAdapter!!.filter.filter(filter)
        }

        // The "showing" bar stays hidden until a category is picked in showFilterList.
        rlShowingFilter!!.visibility = View.GONE

        // The progress bar is hidden again on any failure of the details request, or after the
        // category tabs are built.
        spinKitView!!.visibility = View.VISIBLE

        // Everything else on the screen depends on this request, including the category request
        // that it starts on success.
        getRestaurantDetails()
    }

    //api_to_get_cuisine_filtering_list
    private fun getRestaurantCategoryList() {
        // Requests the categories of res_id and turns each into a tab and a pager page, in the
        // order the server returns them; for example, three categories give three tabs and pages 0
        // to 2. It runs only from the success path of getRestaurantDetails, so res_name is already
        // set when the pager asks for fragments.
        val apiService = RetrofitClient.getClient(this).create(ApiService::class.java)
        apiService.getCategoryByRestaurantId(res_id).enqueue(object : Callback<CuisineFilterResponse> {
            override fun onResponse(call: Call<CuisineFilterResponse>, response: Response<CuisineFilterResponse>) {

                if (response.body() != null) {
                    Log.d("restaurant_detail_i",""+response.body()!!.data)
                    // A null or empty category list shows an error toast and adds no tabs, which
                    // leaves filterArray unset or unchanged, so the filter menu reports that
                    // filtering is unavailable.
                    if (response.body()!!.data != null && response.body()!!.data.size > 0) {
                        filterArray = ArrayList()
                        filterArray!!.addAll(response.body()!!.data)
                        // Tab i gets the name of category i, so tab positions match the pager
                        // positions that getItem uses.
                        for (i in 0..response.body()!!.data.size-1){
                            tabLayout!!.addTab(tabLayout!!.newTab().setText(response.body()!!.data[i].category_name))
                        }
                        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL

                        viewPager!!.offscreenPageLimit = 0

                        // The adapter receives the same list as the tabs, so tab count and page
                        // count are equal.
                        pagerAdapter = MenuPagerAdapter(supportFragmentManager, filterArray!!)

                        if (filterArray != null && viewPager != null) {
                            try {
                                viewPager!!.adapter = pagerAdapter
                            }
                             catch (ex: IllegalStateException) {
                                Toast.makeText(this@RestaurantDetails, "Something went wrong!", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(this@RestaurantDetails, "Something went wrong!", Toast.LENGTH_LONG).show()
                        }

                        // Swiping a page moves the selected tab; the next line handles the other
                        // direction through TabSelectedListener.
                        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
                        tabLayout!!.addOnTabSelectedListener(TabSelectedListener(this@RestaurantDetails))
                        // The progress bar is hidden here only when at least one category arrived.
                        spinKitView!!.visibility = View.GONE

                        Log.d("filtering_res","Number of cuisines received: "+filterArray!!.size)
                    } else {
                        Toast.makeText(this@RestaurantDetails, "Something went wrong!", Toast.LENGTH_LONG).show()
                    }

                }
            }
            override fun onFailure(call: Call<CuisineFilterResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Posts basicParams plus user_id and restaurant_id to the details endpoint. A null body, a
     * null data field or a network failure each hide the progress bar, show a toast and close the
     * screen. On success the header, discount banner, order limits, hours and menu list are
     * filled, and then the category tabs are requested.
     */
    private fun getRestaurantDetails(){
        // Fresh lists on every call, so the addAll calls below never add a second copy of the menu
        // or categories.
        menuArrayList = ArrayList()
        resCategoryArrayList = ArrayList()
        // The API service is created on first use and reused after that.
        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this@RestaurantDetails).create(ApiService::class.java)
        val params = ConstValues.basicParams(this@RestaurantDetails)
        params["user_id"] = PersistData.getStringData(this@RestaurantDetails, ConstValues.user_id)
        params["restaurant_id"] = res_id
        val resDetailsCall = apiInterface !!.getRestaurantInfoById(params)
        resDetailsCall.enqueue(object : Callback<ResDetailsResponse> {
            override fun onResponse(call: Call<ResDetailsResponse>, response: Response<ResDetailsResponse>) {
                if (response.body() != null) {
                    if (response.body() !!.data != null) {
                        // The static discount flags are reset before each parse, so a previous
                        // restaurant's discount does not carry over.
                        have_discount = false
                        discount_amount = 1.0
                        state = response.body() !!.data.timeScheduleInfo.openingStatus

                        Log.d(ConstValues.in_app_logs, "max_discount_text: " + response.body() !!.data.basicInfo.discount_value)
                        // A missing or non-numeric discount_value counts as 1.0, no discount.
                        val is_discounted = response.body() !!.data.basicInfo.discount_value?.toDoubleOrNull() ?: 1.0 != 1.0
                        Log.d(ConstValues.in_app_logs, "max_discount_text: $is_discounted")

                        // A non-empty max_discount_text wins: it is shown as the banner, and the
                        // discount is recorded only when discount_value parsed to something other
                        // than 1.0.
                        if (response.body() !!.data.basicInfo.max_discount_text != null && response.body() !!.data.basicInfo.max_discount_text != "") {
                            tvDiscountText!!.visibility = View.VISIBLE
                            tvDiscountText!!.text = response.body() !!.data.basicInfo.max_discount_text
                            Log.d("max_discount_text", "value>>>" + response.body() !!.data.basicInfo.discount_value)
                            if (is_discounted) {
                                have_discount = true
                                discount_amount = response.body() !!.data.basicInfo.discount_value.toDouble()
                            }
                        } else if (response.body() !!.data.basicInfo.discount_text == "none") {
                            tvDiscountText!!.visibility = View.GONE
                        } else if (is_discounted) {
                            have_discount = true
                            discount_amount = response.body() !!.data.basicInfo.discount_value.toDouble()
                            tvDiscountText!!.visibility = View.VISIBLE
                            tvDiscountText!!.text = response.body() !!.data.basicInfo.discount_text
                        }

                        // Only the exact string "no" hides the free delivery label; any other
                        // value, null included, shows it.
                        if (response.body() !!.data.basicInfo.restaurant_free_delivery == "no") {
                            tvFreeDelivery!!.visibility = View.GONE
                        } else {
                            tvFreeDelivery!!.visibility = View.VISIBLE
                        }


                        //for highlighting current day
                        val dayOfTheWeek = SimpleDateFormat("EEEE").format(Date())


                        res_name = response.body() !!.data.basicInfo.name
                        tvResName!!.text = res_name
                        tvCuisines!!.text = cuisines
                        resData = response.body() !!.data
                        // Case does not matter: "Open" or "OPEN" set open to true, and any other
                        // status sets it false, which blocks ordering and adding to the cart.
                        open = response.body() !!.data.timeScheduleInfo.openingStatus.lowercase() == "open"
                        supportActionBar!!.title = resData!!.basicInfo.name
                        menuArrayList!!.addAll(resData!!.menuList)
                        // The adapter wraps menuArrayList, the same list that the filter dialog
                        // and the clear-filter action narrow down.
                        rvMenuItemsAdapter = RVMenuItemsAdapter(res_id, res_name, menuArrayList, this@RestaurantDetails, null)
                        rvMenuItems!!.adapter = rvMenuItemsAdapter
                        resCategoryArrayList!!.addAll(resData!!.categoryList)
                        // The stored currency symbol is placed before the value; for example, a
                        // symbol of "$" and a minOrder of 200 display "$200".
                        tvMinimumOrder!!.text = PersistData.getStringData(this@RestaurantDetails,ConstValues.currency_symbol) +resData!!.basicInfo.minOrder
                        tvMaximumOrder!!.text = PersistData.getStringData(this@RestaurantDetails,ConstValues.currency_symbol) +resData!!.basicInfo.maxOrder
                        tvLocation!!.text = resData!!.basicInfo.location
                        tvDescription!!.text = resData!!.basicInfo.description

                        tvSunOpen!!.text = resData!!.timeScheduleInfo.sunOpenTime
                        tvSunClose!!.text = resData!!.timeScheduleInfo.sunCloseTime
                        tvMonOpen!!.text = resData!!.timeScheduleInfo.monOpenTime
                        tvMonClose!!.text = resData!!.timeScheduleInfo.monCloseTime
                        tvTueOpen!!.text = resData!!.timeScheduleInfo.tuesOpenTime
                        tvTueClose!!.text = resData!!.timeScheduleInfo.tuesCloseTime
                        tvWedOpen!!.text = resData!!.timeScheduleInfo.wedOpenTime
                        tvWedClose!!.text = resData!!.timeScheduleInfo.wedCloseTime
                        tvThuOpen!!.text = resData!!.timeScheduleInfo.thuOpenTime
                        tvThuClose!!.text = resData!!.timeScheduleInfo.thuCloseTime
                        tvFriOpen!!.text = resData!!.timeScheduleInfo.friOpenTime
                        tvFriClose!!.text = resData!!.timeScheduleInfo.friCloseTime
                        tvSatOpen!!.text = resData!!.timeScheduleInfo.satOpenTime
                        tvSatClose!!.text = resData!!.timeScheduleInfo.satCloseTime

                        // At most one branch matches, so exactly one day row is tinted, or none
                        // when the day name does not match.
                        if (dayOfTheWeek.lowercase() == "sunday") {
                            tvSunText!!.setTextColor(Color.parseColor("#21b532"))
                            tvSunClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvSunOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }
                        else if (dayOfTheWeek.lowercase() == "monday") {
                            tvMonText!!.setTextColor(Color.parseColor("#21b532"))
                            tvMonClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvMonOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }
                        else if (dayOfTheWeek.lowercase() == "tuesday") {
                            tvTueText!!.setTextColor(Color.parseColor("#21b532"))
                            tvTueClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvTueOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }

                        else if (dayOfTheWeek.lowercase() == "wednesday") {
                            tvWedText!!.setTextColor(Color.parseColor("#21b532"))
                            tvWedClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvWedOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }

                        else if (dayOfTheWeek.lowercase() == "thursday") {
                            tvThuText!!.setTextColor(Color.parseColor("#21b532"))
                            tvThuClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvThuOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }

                        else if (dayOfTheWeek.lowercase() == "friday") {
                            tvFriText!!.setTextColor(Color.parseColor("#21b532"))
                            tvFriClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvFriOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }

                        else if (dayOfTheWeek.lowercase() == "saturday") {
                            tvSatText!!.setTextColor(Color.parseColor("#21b532"))
                            tvSatClose!!.setTextColor(Color.parseColor("#21b532"))
                            tvSatOpen!!.setTextColor(Color.parseColor("#21b532"))
                        }

                        // Started only after res_name is set above, because MenuPagerAdapter
                        // passes instance.res_name to every page it creates.
                        getRestaurantCategoryList()
                        // The sheet opens half way, then the runnable is posted on this thread's
                        // Handler and runs 1000 ms later.
                        sheetBehavior!!.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        Handler().postDelayed(SheetCollapseRunnable(this@RestaurantDetails), 1000)

                    } else {
                        spinKitView!!.visibility = View.GONE
                        ConstValues.showToast(this@RestaurantDetails, "Something went wrong, please try later!")
                        finish()
                    }
                } else {
                    spinKitView!!.visibility = View.GONE
                    ConstValues.showToast(this@RestaurantDetails, "Something went wrong, please try later!")
                    finish()
                }
            }
            // A network or parsing failure closes the screen after the toast.
            override fun onFailure(call: Call<ResDetailsResponse>, t: Throwable) {
                spinKitView!!.visibility = View.GONE
                ConstValues.showToast(this@RestaurantDetails, "Something went wrong, please try later!")
                finish()

            }
        })
    }

    /**
     * Inflates the menu and wires the cart action view; its click opens CartActivity just as the
     * cart menu item does in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.res_details, menu)
        val menuItem = menu.findItem(R.id.action_cart)
        val actionView = MenuItemCompat.getActionView(menuItem)
        // The badge TextView comes from the action view, and setupBadge is first run right after
        // this assignment.
        textCartItemCount = actionView.findViewById(R.id.cart_badge)
        setupBadge()
        actionView.setOnClickListener {
            startActivity(Intent(this@RestaurantDetails, CartActivity::class.java))
        }
        return true
    }

    /**
     * Shows the combined number of entries in both static cart lists. For example, 1 direct-order
     * entry plus 2 cart entries display "3". Counts are entries, not quantities, so one item with
     * quantity 4 adds 1.
     */
    fun setupBadge() {
        // A null list counts as 0 rather than being read.
        var cart_count = if (ConstValues.cartProductDataArrayList !=null) ConstValues.cartProductDataArrayList.size else 0
        if (ConstValues.cartRestaurantItems != null) {
            cart_count += ConstValues.cartRestaurantItems.size
        }
        // With a total of 0 the badge is hidden instead of showing "0".
        if (cart_count > 0) {
            textCartItemCount!!.text = cart_count.toString()
            textCartItemCount!!.visibility = View.VISIBLE
        } else {
            textCartItemCount!!.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            // Up navigation finishes the screen; the call still falls through to super at the end.
            finish()
        } else if (item.itemId == R.id.action_filter) {
            // Filtering needs categories from getRestaurantCategoryList; before they arrive, or
            // when none came back, a toast is shown instead of the dialog.
            if (filterArray != null) {
                if (filterArray!!.size > 0) {
                    showFilterList()
                } else {
                    ConstValues.showToast(this@RestaurantDetails, "Filtering not available")
                }
            } else {
                ConstValues.showToast(this@RestaurantDetails, "Filtering not available")
            }
        }else if (item.itemId == R.id.action_cart) {
            startActivity(Intent(this@RestaurantDetails, CartActivity::class.java))
            return true
        }
        // The cart item returns true above; the home and filter items reach this line after they
        // are handled.
        return super.onOptionsItemSelected(item)
    }

    //Show Filtering dialog box
    private fun showFilterList() {
        // Lists the categories in a dialog, and picking one narrows the menu list through the
        // adapter's filter and shows its name in the "showing" bar.
        val mAlertDialog  = AlertDialog.Builder(this@RestaurantDetails).create()
        val inflater = layoutInflater
        val convertView = inflater.inflate(R.layout.popup_cuisine_filter, null)
        mAlertDialog.setView(convertView)
        mAlertDialog.setTitle("Filter foods by category...")
        val customList = convertView.findViewById(R.id.List) as ListView
        customList.adapter = DialogListAdapter(this@RestaurantDetails, R.layout.custom_filter_row, filterArray)
        customList.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                mAlertDialog.dismiss()
                // Picking the category that is already active only closes the dialog and leaves
                // the list as it is.
                if (filter != filterArray!![position].category_name) {
                    rlShowingFilter!!.visibility = View.VISIBLE
                    tvShowingItems!!.text = filterArray!![position].category_name
                    filter = filterArray!![position].category_name
                    rvMenuItemsAdapter!!.filter.filter(filter)
                }
            }
        mAlertDialog.show()
    }
    //Show dialog with details of individual Item
    private fun showDetailOfItem(foodData: ResDetailsMenuList) {
        // Opens a full-screen focusable popup for one menu item, with a quantity stepper that
        // starts at 1, a direct-order button and an add-to-cart button. Both buttons work only
        // while open is true, and both copy the item's fields into a new CartProductData entry.
        val context = this@RestaurantDetails
        //We need to get the instance of the LayoutInflater, use the context of this activity
        val inflater = LayoutInflater.from(context)
        //Inflate the view from a predefined XML layout
        val layout = inflater.inflate(R.layout.popup_food_get_order, null)
        // MATCH_PARENT in both directions makes the popup cover the whole screen, and focusable
        // true lets it take touch and key input.
        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.animationStyle = R.style.popup_window_animation
        val tvTitle = layout.findViewById<TextView>(R.id.tvTitle)
        val tvDesc = layout.findViewById<TextView>(R.id.tvDesc)
        val tvResName = layout.findViewById<TextView>(R.id.tvResName)
        val tvPrice = layout.findViewById<TextView>(R.id.tvPrice)
        val tvCategory = layout.findViewById<TextView>(R.id.tvCategory)
        val tvPricePre = layout.findViewById<TextView>(R.id.tvPricePre)
        val tvSave = layout.findViewById<TextView>(R.id.tvSave)
        val ivFoodImage = layout.findViewById<ImageView>(R.id.ivFoodImage)
        val ivCloseDialog = layout.findViewById<ImageView>(R.id.ivCloseDialog)
        val ivAddIntoCart = layout.findViewById<ImageView>(R.id.ivAddIntoCart)
        val ivRemoveFromCart = layout.findViewById<ImageView>(R.id.ivRemoveFromCart)
        val tvQuantity = layout.findViewById<TextView>(R.id.tvQuantity)
        val tvAddToCart = layout.findViewById<TextView>(R.id.tvAddToCart)
        val tvPlaceOrder = layout.findViewById<TextView>(R.id.tvPlaceOrder)

        // The launcher icon is shown while the image loads and stays there if loading fails.
        Picasso.get().load(foodData.image).placeholder(R.mipmap.ic_launcher_round).error(
            R.mipmap.ic_launcher_round
        ).into(ivFoodImage)
        tvTitle.text = foodData.title
        tvCategory.text = foodData.categoryName
        tvPrice.text = "Price: " + PersistData.getStringData(context,ConstValues.currency_symbol) + foodData.price
        tvResName.text = res_name
        tvDesc.text = foodData.description
        tvQuantity.text = "1"

        // An empty description is shown as "n/a"; a null description keeps the text set above.
        if (foodData.description == "") {
            tvDesc.text = "n/a"
        }

        // Only the exact value "yes" counts as discounted, and then price and discount_price must
        // both be whole-number strings, because they are parsed with toInt.
        if (foodData.have_discount == "yes") {
            val before_dis_price = foodData.price.toInt()
            val after_dis_price = foodData.discount_price.toInt()
            // For example, price "250" and discount_price "200" give 50: the old price "250" is
            // struck through, the savings line shows 50, and the main price line shows "200".
            val saved_price = before_dis_price - after_dis_price
            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: " + PersistData.getStringData(context,ConstValues.currency_symbol) + foodData.price
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: " + PersistData.getStringData(context,ConstValues.currency_symbol) + saved_price
            tvPrice.text = "Price: " + PersistData.getStringData(context,ConstValues.currency_symbol) + foodData.discount_price
        } else {
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: " + PersistData.getStringData(context,ConstValues.currency_symbol) + foodData.price
        }

        // Closing refreshes the menu list, so any change to the cart made in the popup shows up in
        // its rows.
        ivCloseDialog.setOnClickListener {
            rvMenuItems!!.invalidate()
            rvMenuItemsAdapter!!.notifyDataSetChanged()
            popupWindow.dismiss()
        }


        //On order click
        tvPlaceOrder.setOnClickListener {
            // The direct order holds only this item: the direct-order list is replaced with a new
            // one, so an earlier direct order is dropped, while cartRestaurantItems is left as it
            // is.
            if (open) {

                ConstValues.cartProductDataArrayList = ArrayList()

                val cartProductData = CartProductData()
                cartProductData.item_id = foodData.item_id
                cartProductData.title = foodData.title
                cartProductData.category_name = foodData.categoryName
                cartProductData.restaurant_id = res_id
                cartProductData.restaurant = res_name
                cartProductData.offer = foodData.offer
                cartProductData.product_image = foodData.image
                cartProductData.product_price = foodData.price
                cartProductData.have_discount = foodData.have_discount
                cartProductData.product_discounted_price = foodData.discount_price
                cartProductData.quantity = tvQuantity.text.toString()
                cartProductData.min_order_quantity = foodData.min_order_qty
                // Quantity comes from the stepper text, so a count of 3 chosen in the popup is
                // stored as "3".
                ConstValues.cartProductDataArrayList.add(cartProductData)

                popupWindow.dismiss()

                // The restaurant id goes along so CartActivity knows which restaurant the direct
                // order belongs to.
                val intent = Intent(this@RestaurantDetails, CartActivity::class.java)
                val bundle = Bundle()
                bundle.putString("res_id", res_id)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                ConstValues.showToast(this@RestaurantDetails,"Restaurant is close now")
            }
        }


        // Appends to the shared cart list and creates that list on first use; adding the same item
        // twice gives two separate entries.
        tvAddToCart.setOnClickListener {
            if (open) {
                if (ConstValues.cartRestaurantItems == null) {
                    ConstValues.cartRestaurantItems = ArrayList()
                }
                val cartProductData = CartProductData()
                cartProductData.item_id = foodData.item_id
                cartProductData.restaurant_id = res_id
                cartProductData.restaurant = res_name
                cartProductData.title = foodData.title
                cartProductData.offer = foodData.offer
                cartProductData.product_image = foodData.image
                cartProductData.product_price = foodData.price
                cartProductData.have_discount = foodData.have_discount
                cartProductData.product_discounted_price = foodData.discount_price
                cartProductData.quantity = tvQuantity.text.toString()
                cartProductData.min_order_quantity = foodData.min_order_qty
                // The cart is saved through PersistData right after the append, then the list and
                // badge are refreshed to match.
                ConstValues.cartRestaurantItems.add(cartProductData)
                PersistData.saveCartData(this@RestaurantDetails)
                rvMenuItems!!.invalidate()
                rvMenuItemsAdapter!!.notifyDataSetChanged()
                popupWindow.dismiss()
                // Runs after the popup is dismissed so the badge shows the new entry count.
                setupBadge()
            } else {
                ConstValues.showToast(this@RestaurantDetails,"Restaurant is close now")
            }
        }

        // No upper limit; each tap adds 1 to the displayed quantity.
        ivAddIntoCart.setOnClickListener {
            tvQuantity.text = (tvQuantity.text.toString().toInt() + 1).toString()
        }


        ivRemoveFromCart.setOnClickListener {
            // Keeps the quantity at 1 or more: at 2 a tap gives 1, and at 1 the toast appears and
            // the value stays.
            if (tvQuantity.text.toString().toInt() - 1 > 0) {
                tvQuantity.text = (tvQuantity.text.toString().toInt() - 1).toString()
                setupBadge()
            } else {
                ConstValues.showToast(this@RestaurantDetails,"Minimum order amount is 1")
            }
        }
        // Shown centred over the screen; the view passed here is only used to get a window token.
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)
    }

    override fun handleClick(titles: String?, itemPosition: Int) {

    }

    /**
     * Refreshes the menu rows on every return, for example from CartActivity. If another screen
     * set item_updated, the activity is recreated, and the flag is cleared here and again in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (rvMenuItemsAdapter != null) {
            rvMenuItemsAdapter!!.notifyDataSetChanged()
        }
        if (ConstValues.item_updated) {
            recreate()
            ConstValues.item_updated = false
        }

    }

    /**
     * Asks, in Bengali, whether to discard food added from another restaurant and add from this
     * one instead. "Yes" empties both cart lists, resets adding_res_id to "" and refreshes the
     * badge. "Cancel" only closes the dialog.
     */
    fun alertAndClearData() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage("আপনি অন্য রেস্টুরেন্ট থেকে খাবার যোগ করেছিলেন। সেগুলো বাদ দিয়ে এই রেস্টুরেন্ট থেকে যোগ করবেন?")
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            ConstValues.cartProductDataArrayList.clear()
            ConstValues.cartRestaurantItems.clear()
            ConstValues.adding_res_id = ""
            setupBadge()
        }
        builder.setNeutralButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        // Not cancelable, so the user has to pick one of the two buttons.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    override fun onBackPressed() {

        //For landing again
        if (isTaskRoot) {
            // When this screen is the only one in its task, back opens LandingActivity so the app
            // returns to the landing screen rather than closing.
            startActivity(Intent(this@RestaurantDetails, LandingActivity::class.java))
            finish()
        }

        // Runs in both cases, so the normal back handling still finishes this activity.
        super.onBackPressed()
    }


    /**
     * Shows a short Snackbar anchored to the activity's content root.
     */
    fun showMessage(msg: String) {
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show()
    }

    //For filtering
    class MenuPagerAdapter(fragmentManager: FragmentManager, private val filterArray: ArrayList<CuisinesFilterData>) : FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Each page is a RestaurantMenuFragment for one category; for example, position 1 gets
         * filterArray[1]'s id and name. The restaurant id and name are read from the static
         * instance, so it must point to a live activity whose details have loaded.
         */
        override fun getItem(position: Int): Fragment {
            return RestaurantMenuFragment.newInstance(instance!!.res_id, filterArray[position].category_id,filterArray[position].category_name,instance!!.res_name)
        }

        /**
         * Page count equals the category count, matching the number of tabs added in
         * getRestaurantCategoryList.
         */
        override fun getCount(): Int {
            return filterArray.size
        }
    }

    /**
     * Static state shared by every RestaurantDetails instance and readable from other classes; it
     * survives recreation and is overwritten by each new details load.
     */
    companion object {

        /**
         * Set from the intent's "available" extra in onCreate, which defaults to "yes".
         */
        var available = ""
        /**
         * Raw openingStatus string from the last details response, before it is reduced to open.
         */
        var state:String = ""
        /**
         * Gates direct ordering and adding to the cart; it is true until a details response
         * reports another status.
         */
        var open = true
        var called_cart = false
        /**
         * Together with discount_amount, set only when discount_value parses to something other
         * than 1.0; 1.0 with false means no restaurant discount.
         */
        var have_discount = false
        var discount_amount = 1.0

        //use a companion object to get this instance
        var instance: RestaurantDetails? = null
            /**
             * Assigned in onCreate to the newest activity; only this class can change it, while
             * the pager adapter and other classes read it.
             */
            private set
    }
}
