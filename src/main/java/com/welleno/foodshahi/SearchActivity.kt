/*
 * Searches foods or restaurants by typed name and lists the results in one RecyclerView, or, when
 * started with a "type" extra, loads one fixed food list (offers, trending, free delivery or
 * discounted) with the search controls hidden. onCreate reads that extra, and initUIElements then
 * either installs text watchers that send a request on each edit or starts a single fetch. Each
 * Retrofit onResponse empties and refills a shared list (foodArrayList or restaurantArrayList),
 * builds a new adapter over it, sets it on rvSearchData and toggles tvNoDataFound. Row taps return
 * through handleClick, which branches on the current adapter's class. A food row opens a popup
 * that can order the item at once or add it to the cart held in ConstValues; a restaurant row
 * opens RestaurantDetails.
 */
package com.welleno.foodshahi

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welleno.foodshahi.adapter.RVFoodListAdapter
import com.welleno.foodshahi.adapter.RVRestaurantAdapter
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.fooditems.FoodResponse
import com.welleno.foodshahi.model.CartProductData
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.model.restaurant.RestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.RecyclerDivider
import com.squareup.picasso.Picasso

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements HandleClickWithObjectId so the list adapters, which receive this activity, can report
 * row taps to handleClick, and View.OnClickListener for the price-range search button.
 */
class SearchActivity : AppCompatActivity(), HandleClickWithObjectId, View.OnClickListener {
    private var toolbar: Toolbar? = null
    /**
     * Assigned only in showDetailOfItem; the popup's close, order and add-to-cart listeners
     * dismiss whichever popup this field holds when they run.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var rlSearchOptions: RelativeLayout
    lateinit var etSearchText: EditText
    lateinit var etMinPrice: EditText
    lateinit var etMaxPrice: EditText
    lateinit var rgType: RadioGroup
    lateinit var rbFood: RadioButton
    lateinit var rbRestaurant: RadioButton
    lateinit var rvSearchData: RecyclerView
    lateinit var llPrice: LinearLayout
    lateinit var tvSearchWithPrice: TextView
    lateinit var tvNoDataFound: TextView
    /**
     * Set by the search watcher to the name of the endpoint being queried, either
     * "getFoodBySearch" or "getRestaurant".
     */
    var url: String = ""
    /**
     * Empty means interactive search mode; otherwise it comes from the intent as "offer", "free",
     * "discount" or "current#<title>". In search mode, the radio listener overwrites it with the
     * checked button's lowercased label.
     */
    var type: String = ""
    /**
     * Mirrors etMinPrice's raw text, with "" meaning unset; getFoodData sends it to the server as
     * a string.
     */
    var min_price: String = ""
    /**
     * Mirrors etMaxPrice's raw text in the same way as min_price.
     */
    var max_price: String = ""
    /**
     * Only tvSearchWithPrice is registered here. Both bounds must be non-empty: min "100" with max
     * "" shows the toast and sends no request.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tvSearchWithPrice->{
                if(min_price!="" && max_price!=""){
                    // getFoodData's callback writes into foodArrayList with !!, so a list must
                    // exist before the request is sent.
                    foodArrayList = ArrayList()
                    getFoodData()
                }
                else{
                    Toast.makeText(
                        this,
                        "To search within price range, please put minimum & maximum price.",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }
    }
    override fun handleClick(id: String?, position: Int) {
        // The food list's rows open the food popup; the restaurant list's rows are read as a click
        // on restaurantArrayList, whatever type the radio buttons picked since.
        if (rvSearchData.adapter is RVFoodListAdapter) {
            // The food branch indexes foodArrayList by the adapter position, which works because
            // the adapter was built over this same list.
            if(foodArrayList!=null) {
                val foodModel = foodArrayList!!.get(position)
                showDetailOfItem(foodModel)
            }
            else{
                // Clearing the text fires the search watcher, when installed, with "", which hides
                // the list and shows the "Write name to search" prompt.
                foodArrayList = ArrayList()
                etSearchText.setText("")
            }
        } else {
            if(restaurantArrayList!=null){
                // A position past the end drops the last character of the query instead of opening
                // anything. For example, "pizzaa" becomes "pizza", and when the watcher is
                // installed this starts a new restaurant search with the shorter text.
                if (position >= restaurantArrayList!!.size) {
                    if (etSearchText.text.toString().length > 0) {
                        etSearchText.setText(
                            etSearchText.text.toString()
                                .substring(0, etSearchText.text.toString().length - 1)
                        )
                    }
                    return
                }
                // Joins the restaurant's category names with commas: categories "Thai" and
                // "Indian" give "Thai,Indian". Details open only when the category list is
                // non-null; otherwise the tap does nothing.
                var cuisines = ""
                if (restaurantArrayList != null && restaurantArrayList!![position].category != null) {
                    for (i in 0 until restaurantArrayList!![position].category.size) {
                        if (cuisines.length > 0) cuisines += ","
                        cuisines += restaurantArrayList!![position].category[i].category_name
                    }
                    val intent = Intent(this, RestaurantDetails::class.java)
                    val bundle = Bundle()
                    // The id comes from the adapter's callback and is passed on as "res_id",
                    // together with the joined cuisines and the availability flag.
                    bundle.putString("res_id", id)
                    bundle.putString("cuisines", cuisines)
                    bundle.putString("available", restaurantArrayList!![position].is_available)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            else{
                // With no list yet, installs an empty one and asks the existing restaurant
                // adapter, if any, to redraw.
                restaurantArrayList = ArrayList()
                if(resAdapter!=null){
                    resAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * type must be read before initUIElements, because that method chooses between search mode and
     * a fixed list based on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        if (intent.extras != null) {
            type = intent.extras!!.getString("type", "");
        }
        initUIElements()
    }

    private fun initUIElements() {
        toolbar = findViewById<View>(com.facebook.accountkit.R.id.toolbar) as Toolbar
        // The toolbar becomes the action bar, with an up arrow that onOptionsItemSelected handles
        // by finishing the activity.
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Search"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Stored in the companion object. Every fetch shows or hides this spinner, so it must be
        // assigned before any request starts.
        spinKitView = findViewById(R.id.skProgress)
        rlSearchOptions = findViewById(R.id.rlSearchOptions)
        etSearchText = findViewById(R.id.etSearchText)
        rbRestaurant = findViewById(R.id.rbRestaurant)
        rgType = findViewById(R.id.rgType)
        rbFood = findViewById(R.id.rbFood)
        rvSearchData = findViewById(R.id.rvSearchData)
        tvNoDataFound = findViewById(R.id.tvNoDataFound)
        llPrice = findViewById(R.id.llPrice)
        tvSearchWithPrice = findViewById(R.id.tvSearchWithPrice)
        etMinPrice = findViewById(R.id.etMinPrice)
        etMaxPrice = findViewById(R.id.etMaxPrice)
        tvSearchWithPrice.setOnClickListener(this)
        // Picks the placeholder text: an empty field asks for a name, otherwise "No data found!".
        // Every fetch repeats the same rule when it gets no rows.
        if (etSearchText.text.toString() == "") {
            tvNoDataFound.text = "Write name to search"
        } else {
            tvNoDataFound.text = "No data found!"
        }
        // The price row stays hidden until the food option is chosen, because only food searches
        // use prices.
        llPrice.visibility = View.GONE

        /*RV Initialization*/
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL
        // A vertical LinearLayoutManager lays the rows out in a single column; the adapter is
        // attached later, by each fetch's callback.
        rvSearchData.layoutManager = llm
        rvSearchData.addItemDecoration(RecyclerDivider(resources, true))
        // Search mode applies only when no type came from the intent; in that case, all four
        // listeners below are installed.
        if (type == "") {
            // The listener is attached before rbRestaurant is checked, so that checking it fires
            // the listener. This sets type to "restaurant" and the restaurant hint. Reversing the
            // two steps would leave type empty until the user taps a button.
            rgType.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = findViewById<View>(checkedId) as RadioButton
                // The lowercased label decides the mode. Any label other than "restaurant" shows
                // the price row, but the text watcher searches food only when type is exactly
                // "food" and falls back to a restaurant search for any other value.
                type = radioButton.text.toString().lowercase(Locale.getDefault())
                if (type == "restaurant") {
                    llPrice.visibility = View.GONE
                    etSearchText.hint = "Type restaurant name..."
                } else {
                    llPrice.visibility = View.VISIBLE
                    etSearchText.hint = "Type food item name..."
                }
            }
            rbRestaurant.isChecked = true
            // The price watchers only copy text into min_price and max_price and never start a
            // request. The values take effect on the next getFoodData call, from the price button
            // or the next name edit in food mode.
            etMinPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if(s!!.toString()=="") {
                        min_price = ""
                    }
                    else {
                        min_price = s.toString()
                    }
                }
            })
            etMaxPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if(s!!.toString()=="") {
                        max_price = ""
                    }
                    else {
                        max_price = s.toString()
                    }
                }
            })
            // Each edit that leaves the field non-empty sends a new request with the whole current
            // text. Typing "pi" sends "p" and then "pi", and each response rebuilds the list.
            etSearchText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // An empty field clears whichever list has rows. adapter and resAdapter cannot
                    // be null here: a list only gains rows in a callback that also creates the
                    // matching adapter.
                    if (s!!.toString() == "") {
                        if (foodArrayList != null && foodArrayList!!.size > 0) {
                            foodArrayList!!.clear()
                            adapter!!.notifyDataSetChanged()
                        }
                        if (restaurantArrayList != null && restaurantArrayList!!.size > 0) {
                            restaurantArrayList!!.clear()
                            resAdapter!!.notifyDataSetChanged()
                        }
                        rvSearchData.visibility = View.GONE
                        tvNoDataFound.visibility = View.VISIBLE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    } else {
                        Log.d(ConstValues.in_app_logs, "search_data " + s)
                        // Food search runs only when type is exactly "food"; every other value
                        // searches restaurants.
                        if (type == "food") {
                            url = "getFoodBySearch"
                            if (foodArrayList != null) {
                                val size = foodArrayList!!.size
                            }
                            // A fresh list is made for each request. Any response still on its way
                            // will fill whatever list foodArrayList refers to when it arrives.
                            foodArrayList = ArrayList()
                            if (foodArrayList!!.size > 0) {
                                foodArrayList!!.clear()
                            }
                            if (adapter != null) {
                                adapter!!.clear()
                            }
                            getFoodData()
                        } else {
                            // Same pattern for restaurants: a new empty list is installed before
                            // getRestaurantList, whose callback dereferences it with !!.
                            restaurantArrayList = ArrayList()
                            url = "getRestaurant"
                            if (restaurantArrayList!!.size > 0) {
                                restaurantArrayList!!.clear()
                            }
                            if (resAdapter != null) {
                                resAdapter!!.clear()
                            }
                            getRestaurantList()
                        }
                    }
                }
            })
        } else {
            // Fixed-list modes hide the search controls. Each branch shows the spinner itself,
            // because these fetch methods only hide it, inside onResponse.
            rlSearchOptions.visibility = View.GONE
            if(type=="offer"){
                supportActionBar!!.title = "Offer foods"
                spinKitView!!.visibility = View.VISIBLE
                foodArrayList = ArrayList()
                getOfferFoods()
            }
            else if(type.contains("current#")){
                // "current#Pizza" splits into ["current", "Pizza"], so the title becomes "Pizza".
                // With "current#A#B" the title is just "A". The title part is not sent to the
                // server.
                var array = type.split("#")
                supportActionBar!!.title = array[1]
                spinKitView!!.visibility = View.VISIBLE
                foodArrayList = ArrayList()
                getCurrentFoods()
            }
            else if(type=="free"){
                supportActionBar!!.title = "Free delivery"
                spinKitView!!.visibility = View.VISIBLE
                foodArrayList = ArrayList()
                getFreeDeliveryItems()
            }
            else if(type=="discount"){
                supportActionBar!!.title = "Discount foods"
                spinKitView!!.visibility = View.VISIBLE
                foodArrayList = ArrayList()
                getDiscountedItems()
            }
        }
    }

    /**
     * The food adapter is recreated on every successful food response, over the same foodArrayList
     * that handleClick indexes.
     */
    var adapter: RVFoodListAdapter? = null
    var foodArrayList: ArrayList<FoodData>? = null
    /**
     * Sends ConstValues.basicParams plus the typed "name". On a response it refills
     * restaurantArrayList and wraps it in a new RVRestaurantAdapter in "search" mode. On failure
     * it only hides the spinner, so the current rows stay on screen.
     */
    private fun getRestaurantList() {
        spinKitView!!.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        val params: MutableMap<String, String?> = ConstValues.basicParams(this)
        params["name"] = etSearchText.text.toString()

        api.getRestaurantWithParam(params).enqueue(object : Callback<RestaurantResponse> {
            override fun onResponse(call: Call<RestaurantResponse>, response: Response<RestaurantResponse>) {
                    // The list is emptied again on response, so rows from an earlier reply to the
                    // same list are not duplicated.
                    if (restaurantArrayList!!.size > 0) restaurantArrayList!!.clear()
                    if (response.body() != null) {
                        if (response.body()!!.data != null) restaurantArrayList!!.addAll(
                            response.body()!!.data
                        )
                    } else {
                        // A null body shows a toast and leaves the list empty, so the branch below
                        // shows the no-data text.
                        ConstValues.showToast(
                            this@SearchActivity,
                            "Something went wrong, please try later!"
                        )
                    }
                    if (restaurantArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        resAdapter = RVRestaurantAdapter(
                            "search", restaurantArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = resAdapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
                    spinKitView!!.visibility = View.GONE
                }

            override fun onFailure(call: Call<RestaurantResponse>, t: Throwable) {
                spinKitView!!.visibility = View.GONE
            }
        })
    }

    /**
     * Sends the typed name with min_price and max_price, which are "" when unset. Unlike the other
     * fetches, a null body shows no toast and just leads to the no-data text.
     */
    private fun getFoodData() {
        spinKitView!!.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        api.getFoodBySearch(etSearchText.text.toString(), min_price, max_price).enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                    if (foodArrayList!!.size > 0) foodArrayList!!.clear()
                    if (response.body() != null) {
                        if (response.body()!!.data != null) foodArrayList!!.addAll(
                            response.body()!!.data
                        )
                    }

                    // The adapter is only built for a non-empty result; with no rows, the list is
                    // hidden and the old adapter stays attached.
                    if (foodArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        adapter = RVFoodListAdapter(foodArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = adapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
                spinKitView!!.visibility = View.GONE
            }
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
                spinKitView!!.visibility = View.GONE
            }
        })
    }

    /**
     * Recreated on every non-empty restaurant response and read by handleClick and the search
     * watcher.
     */
    var resAdapter: RVRestaurantAdapter? = null
    /**
     * Indexed by position in handleClick, which relies on it being the same list the current
     * RVRestaurantAdapter was built over.
     */
    var restaurantArrayList: ArrayList<RestaurantData>? = null
    /**
     * Loads offer foods with no query parameters and hides the spinner as soon as any response
     * arrives. The search field is hidden and empty in this mode, so an empty result shows "Write
     * name to search".
     */
    private fun getOfferFoods() {
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        api.getOfferFood().enqueue(object : Callback<FoodResponse> {
            override fun onResponse(call: Call<FoodResponse>, response: Response<FoodResponse>) {
                Log.d(ConstValues.in_app_logs, "search_data: " + response.body()?.data?.size)
                spinKitView!!.visibility = View.GONE
                    if (foodArrayList!!.size > 0) foodArrayList!!.clear()
                    // The toast is shown for a null body, and the safe-call on the next line then
                    // skips addAll, so the list stays empty.
                    if (response.body() == null) ConstValues.showToast(this@SearchActivity, "Something went wrong, please try later!")
                    if (response.body()?.data != null) foodArrayList!!.addAll(
                        response.body()!!.data
                    )
                    if (foodArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        adapter = RVFoodListAdapter(foodArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = adapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
            }
            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Uses the trending endpoint. The title after "#" in type only labels the action bar and is
     * not sent with the request.
     */
    private fun getCurrentFoods() {
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        api.getDynamicTrendingItem().enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: Response<FoodResponse>
            ) {
                Log.d(ConstValues.in_app_logs, "search_data: " + response.body()?.data?.size)
                spinKitView!!.visibility = View.GONE
                    if (foodArrayList!!.size > 0) foodArrayList!!.clear()
                    if (response.body() == null) ConstValues.showToast(this@SearchActivity, "Something went wrong, please try later!")
                    if (response.body()?.data != null) foodArrayList!!.addAll(
                        response.body()!!.data
                    )
                    if (foodArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        adapter = RVFoodListAdapter(foodArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = adapter
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {

            }
        })
    }

    /**
     * Same refill-and-rebind flow as getOfferFoods, but for free-delivery items; onFailure does
     * nothing.
     */
    private fun getFreeDeliveryItems() {
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        api.getFreeDeliveyItems().enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: Response<FoodResponse>
            ) {
                Log.d(ConstValues.in_app_logs, "search_data: " + response.body()?.data?.size)
                spinKitView!!.visibility = View.GONE
                    if (foodArrayList!!.size > 0) foodArrayList!!.clear()
                    if (response.body() == null) ConstValues.showToast(this@SearchActivity, "Something went wrong, please try later!")
                    if (response.body()?.data != null) foodArrayList!!.addAll(
                        response.body()!!.data
                    )
                    if (foodArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        adapter = RVFoodListAdapter(foodArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = adapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {}
        })
    }

    /**
     * Same flow for discounted items; the list shows whatever the server returns in data.
     */
    private fun getDiscountedItems() {
        val api = RetrofitClient.getClient(this).create(
            ApiService::class.java
        )
        api.getDiscountedItems().enqueue(object : Callback<FoodResponse> {
            override fun onResponse(
                call: Call<FoodResponse>,
                response: Response<FoodResponse>
            ) {
                Log.d(ConstValues.in_app_logs, "search_data: " + response.body()?.data?.size)
                spinKitView!!.visibility = View.GONE
                    if (foodArrayList!!.size > 0) foodArrayList!!.clear()
                    if (response.body() == null) ConstValues.showToast(this@SearchActivity, "Something went wrong, please try later!")
                    if (response.body()?.data != null) foodArrayList!!.addAll(
                        response.body()!!.data
                    )
                    if (foodArrayList!!.size > 0) {
                        tvNoDataFound.visibility = View.GONE
                        rvSearchData.visibility = View.VISIBLE
                        adapter = RVFoodListAdapter(foodArrayList, this@SearchActivity,
                            this@SearchActivity
                        )
                        rvSearchData.adapter = adapter
                    } else {
                        tvNoDataFound.visibility = View.VISIBLE
                        rvSearchData.visibility = View.GONE
                        if (etSearchText.text.toString() == "") {
                            tvNoDataFound.text = "Write name to search"
                        } else {
                            tvNoDataFound.text = "No data found!"
                        }
                    }
            }

            override fun onFailure(call: Call<FoodResponse>, t: Throwable) {}
        })
    }

    /**
     * Inflates a full-screen popup (the final true makes it focusable, so it takes key and touch
     * input) and fills it from one FoodData. The quantity starts at "1", whatever min_order_qty
     * is. Four listeners then handle close, order now, add to cart and the quantity +/− buttons.
     */
    private fun showDetailOfItem(foodData: FoodData) {
        val layoutInflater = LayoutInflater.from(this)
        val popupView = layoutInflater.inflate(R.layout.popup_food_get_order, null)
        popupWindow = PopupWindow(
            popupView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            true
        )
        popupWindow.animationStyle = R.style.popup_window_animation
        val tvTitle = popupView.findViewById<TextView>(R.id.tvTitle)
        val tvMinOrder = popupView.findViewById<TextView>(R.id.tvMinOrder)
        val llMinOrder = popupView.findViewById<LinearLayout>(R.id.llMinOrder)
        val tvCategory = popupView.findViewById<TextView>(R.id.tvCategory)
        val tvPricePre = popupView.findViewById<TextView>(R.id.tvPricePre)
        val tvPrice = popupView.findViewById<TextView>(R.id.tvPrice)
        val tvSave = popupView.findViewById<TextView>(R.id.tvSave)
        val tvResName = popupView.findViewById<TextView>(R.id.tvResName)
        val tvDesc = popupView.findViewById<TextView>(R.id.tvDesc)
        val ivFoodImage = popupView.findViewById<ImageView>(R.id.ivFoodImage)
        val tvPlaceOrder = popupView.findViewById<TextView>(R.id.tvPlaceOrder)
        val tvAddToCart = popupView.findViewById<TextView>(R.id.tvAddToCart)
        val ivAddIntoCart = popupView.findViewById<ImageView>(R.id.ivAddIntoCart)
        val ivRemoveFromCart = popupView.findViewById<ImageView>(R.id.ivRemoveFromCart)
        val tvQuantity = popupView.findViewById<TextView>(R.id.tvQuantity)
        val ivCloseDialog = popupView.findViewById<ImageView>(R.id.ivCloseDialog)

        Picasso.get()
            .load(foodData.image)
            .placeholder(R.mipmap.ic_launcher_round) //this is optional the image to display while the url image is downloading
            .error(R.mipmap.ic_launcher_round)         //this is also optional if some error has occurred in downloading the image this image would be displayed
            .into(ivFoodImage)
        tvTitle.text = foodData.title
        tvCategory.text = foodData.categoryName
        tvPrice.text = "Price: " +
                PersistData.getStringData(
                    this@SearchActivity,
                    ConstValues.currency_symbol
                ) + foodData.price
        tvResName.text = foodData.restaurants_name
        tvDesc.text = foodData.description
        tvQuantity.text = "1"
        // The minimum-order row appears only when min_order_qty is not exactly "1". For example,
        // "3" shows the row with 3.
        if (foodData.min_order_qty == "1") {
            llMinOrder.visibility = View.GONE
        } else {
            llMinOrder.visibility = View.VISIBLE
            tvMinOrder.text = foodData.min_order_qty
        }
        // An empty description is shown as "n/a".
        if (foodData.description == "") tvDesc.text = "n/a"
        if (foodData.have_discount == "yes") {
            // Saving is worked out on whole numbers: a price of "250" and a discount_price of
            // "200" give 50. A non-integer string such as "250.5" makes toInt throw
            // NumberFormatException.
            val save = (foodData.price.toInt() - foodData.discount_price.toInt())
            tvSave.visibility = View.VISIBLE
            tvPricePre.visibility = View.VISIBLE
            tvPricePre.text = "Price: " + PersistData.getStringData(
                this@SearchActivity,
                ConstValues.currency_symbol
            ) + foodData.price
            // ORs in the strike-through flag so the original price is crossed out while the other
            // paint flags stay as they are.
            tvPricePre.paintFlags = tvPricePre.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSave.text = "***Save: " + PersistData.getStringData(
                this@SearchActivity,
                ConstValues.currency_symbol
            ) + save
            tvPrice.text = "Price: " + PersistData.getStringData(
                this@SearchActivity,
                ConstValues.currency_symbol
            ) + foodData.discount_price
        } else {
            tvSave.visibility = View.GONE
            tvPricePre.visibility = View.GONE
            tvPrice.text = "Price: " + PersistData.getStringData(
                this@SearchActivity,
                ConstValues.currency_symbol
            ) + foodData.price
        }
        // Lowercasing first means that both "YES" and "yes" hide the restaurant name.
        if (foodData.res_hidden.lowercase(Locale.getDefault()) == "yes") {
            tvResName.visibility = View.GONE
        } else {
            tvResName.visibility = View.VISIBLE
        }
        ivCloseDialog.setOnClickListener { popupWindow.dismiss() }
        tvPlaceOrder.setOnClickListener(View.OnClickListener {
            // Place order replaces the order list with this single item and opens CartActivity for
            // its restaurant. It leaves cartRestaurantItems and the saved cart untouched.
            ConstValues.cartProductDataArrayList = ArrayList()
            val data = CartProductData()
            data.item_id = foodData.item_id
            data.title = foodData.title
            data.category_name = foodData.categoryName
            data.restaurant_id = foodData.restaurant_id
            data.restaurant = foodData.restaurants_name
            data.offer = foodData.offer
            data.category_name = foodData.categoryName
            data.product_image = foodData.image
            data.product_price = foodData.price
            data.have_discount = foodData.have_discount
            data.product_discounted_price = foodData.discount_price
            data.quantity = tvQuantity.text.toString()
            data.min_order_quantity = foodData.min_order_qty
            ConstValues.cartProductDataArrayList.add(data)
            popupWindow.dismiss()
            val intent = Intent(this@SearchActivity, CartActivity::class.java)
            val bundle = Bundle()
            bundle.putString("res_id", foodData.restaurant_id)
            intent.putExtras(bundle)
            startActivity(intent)
        })
        tvAddToCart.setOnClickListener(View.OnClickListener {
            // The cart list is created on first use, so the add below never runs on null.
            if (ConstValues.cartRestaurantItems == null) ConstValues.cartRestaurantItems =
                ArrayList()
            // Adds this restaurant to the comma-joined ids of the restaurants in the cart.
            if (!ConstValues.adding_res_id.split(",").contains(foodData.restaurant_id))
                // Worked example: with adding_res_id "", adding restaurant 7 gives "7"; adding
                // restaurant 12 then gives "7,12"; adding 7 again leaves it unchanged.
                ConstValues.adding_res_id = (if (ConstValues.adding_res_id.isEmpty()) "" else ConstValues.adding_res_id + ",") + foodData.restaurant_id
            val data = CartProductData()
            data.item_id = foodData.item_id
            data.restaurant_id = foodData.restaurant_id
            data.restaurant = foodData.restaurants_name
            data.title = foodData.title
            data.offer = foodData.offer
            data.product_image = foodData.image
            data.product_price = foodData.price
            data.category_name = foodData.categoryName
            data.have_discount = foodData.have_discount
            data.product_discounted_price = foodData.discount_price
            data.quantity = tvQuantity.text.toString()
            data.min_order_quantity = foodData.min_order_qty
            // Each tap appends a new entry, so adding the same food twice gives two entries. The
            // cart is then saved through PersistData before the popup closes.
            ConstValues.cartRestaurantItems.add(data)
            PersistData.saveCartData(this@SearchActivity)
            popupWindow.dismiss()
        })
        // The plus button has no upper limit; it parses the shown text and adds one.
        ivAddIntoCart.setOnClickListener(View.OnClickListener { tvQuantity.text = (tvQuantity.text.toString().toInt() + 1).toString() })
        ivRemoveFromCart.setOnClickListener(View.OnClickListener {
            // The minus button stops at 1, not at min_order_qty: from "2" it goes to "1", and from
            // "1" it shows the toast instead.
            if ((tvQuantity.text.toString().toInt()) - 1 > 0)
                tvQuantity.text =
                    (tvQuantity.text.toString().toInt() - 1).toString() else ConstValues.showToast(
                    this@SearchActivity,
                    "Minimum order amount is " + "1"
                )
        })
        // Shows the popup centred with no offset; popupView is the anchor whose window token is
        // used.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
    }

    /**
     * Runs when the menu is created. If the cart has items, the cart action's view is replaced by
     * an image that fades from opaque to clear over 1000 ms and back, forever. A full blink
     * therefore takes 2 seconds. Tapping the image opens CartActivity.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_cart, menu)
        if (ConstValues.cartRestaurantItems != null && ConstValues.cartRestaurantItems.size > 0) {
            val li = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = li.inflate(R.layout.iv_layout_cart_anim, null)
            val cartImageView = v as ImageView
            val anim: Animation = AlphaAnimation(1.0f, 0.0f)
            anim.duration = 1000 //You can manage the time of the blink with this parameter
            anim.interpolator = LinearInterpolator()
            anim.repeatCount = Animation.INFINITE
            anim.repeatMode = Animation.REVERSE
            cartImageView.startAnimation(anim)
            cartImageView.setOnClickListener {
                startActivity(Intent(this@SearchActivity, CartActivity::class.java))
            }
            menu.findItem(R.id.action_cart)
                .setActionView(cartImageView)
        }
        return true
    }

    /**
     * Home finishes this screen and the cart action opens CartActivity. Both cases still fall
     * through to super, whose return value is passed back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_cart -> startActivity(Intent(this@SearchActivity, CartActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Any touch hides the soft keyboard when a view has focus, then dispatches the touch normally,
     * so taps still reach the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Shared by every SearchActivity instance: each initUIElements call overwrites it with
         * that activity's progress bar, and all the callbacks above show or hide it.
         */
        var spinKitView: ProgressBar? = null
    }
}
