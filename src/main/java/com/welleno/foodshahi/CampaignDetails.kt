/*
 * Shows the restaurants of one campaign in a grid and opens a restaurant's details when one is
 * tapped. onCreate reads the campaign id, title and policy from the launching Intent, stores the
 * policy in ConstValues.campaign_url, sets up the toolbar and grid click handling, then calls
 * getCampaignDetails. That request fills campaignRestaurantArray and binds it to the grid through
 * CampaignDataAdapter, and the click listener later reads from that same list. The toolbar's info
 * item opens WebViewActivity for the campaign policy.
 */
package com.welleno.foodshahi

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welleno.foodshahi.adapter.CampaignDataAdapter
import com.welleno.foodshahi.fooditems.FoodData
import com.welleno.foodshahi.model.campaign.SingleCampaignResponse
import com.welleno.foodshahi.model.restaurant.RestaurantData
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampaignDetails : AppCompatActivity() {
    var toolbar: Toolbar? = null
    var skProgress: ProgressBar? = null

    lateinit var gvRestaurant: GridView
    lateinit var campaignDataAdapter: CampaignDataAdapter
    var campaignRestaurantArray: ArrayList<RestaurantData>? = null
    var campaignFoodArray: ArrayList<FoodData>? = null
    var campaign_id: String = ""
    var campaign_title: String = ""
    var campaign_policy: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_campaign_details)
        // All three extras are required: if a key or the extras Bundle is missing, the !! throws
        // NullPointerException and the activity fails to start.
        campaign_id = intent.extras?.getString("campaign_id")!!
        campaign_title = intent.extras?.getString("campaign_title")!!
        campaign_policy = intent.extras?.getString("campaign_policy")!!
        // The policy goes into the shared ConstValues object, because the info menu's Intent
        // carries only a type string.
        ConstValues.campaign_url=campaign_policy
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        skProgress = findViewById(R.id.skProgress)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = campaign_title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        gvRestaurant=findViewById(R.id.gvRestaurant)

        // The grid has no adapter until the response arrives, so no item can be tapped before
        // campaignRestaurantArray is filled.
        gvRestaurant.onItemClickListener =  object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(this@CampaignDetails, RestaurantDetails::class.java)
                val bundle = Bundle()
                // position indexes campaignRestaurantArray, the same list given to the adapter, so grid
                // positions and list indices match.
                bundle.putString("res_id", campaignRestaurantArray!!.get(position).restaurantId)
                // Category names are joined with commas, so categories "Pizza" and "Burger" give
                // "Pizza,Burger", and an empty category list gives an empty string.
                bundle.putString("cuisines", campaignRestaurantArray!!.get(position).category.joinToString(",") { it.category_name })
                bundle.putString("available", campaignRestaurantArray!!.get(position).is_available)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        getCampaignDetails()
    }


    private fun getCampaignDetails() {
        skProgress!!.visibility = View.VISIBLE
        // Fresh empty lists are made before each request, so addAll in onResponse never appends to
        // earlier results.
        campaignRestaurantArray= arrayListOf()
        campaignFoodArray= arrayListOf()
        // The request sends the common parameters from basicParams, plus campaign_id.
        val params = ConstValues.basicParams(this)
        params["campaign_id"] = campaign_id
        val client = RetrofitClient.getClient(this).create(ApiService::class.java)
        val call = client!!.getCampaignDetails(params)

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(object : Callback<SingleCampaignResponse> {
            override fun onFailure(call: Call<SingleCampaignResponse>, error: Throwable) {
                skProgress!!.visibility = View.GONE
                ConstValues.showToast(this@CampaignDetails, "Something went wrong, please try later!")
            }

            override fun onResponse(call: Call<SingleCampaignResponse>, response: Response<SingleCampaignResponse>) {
                // If the body is null, for example on an unsuccessful HTTP status, nothing
                // happens: the progress bar stays visible and no toast is shown.
                if (response.body() != null) {
                    campaignRestaurantArray!!.addAll(response.body()!!.data.restaurantList)
                    campaignFoodArray!!.addAll(response.body()!!.data.foodList)
                    // The adapter is built only after the restaurant list is filled, and it is
                    // given only restaurants.
                    campaignDataAdapter = CampaignDataAdapter(this@CampaignDetails, campaignRestaurantArray)
                    gvRestaurant.adapter = campaignDataAdapter
                    skProgress!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Both handled items still fall through to the superclass's return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.action_info -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("type", "campaign_policy")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_info, menu)
        // Returning true makes the inflated info menu visible.
        return true
    }
}
