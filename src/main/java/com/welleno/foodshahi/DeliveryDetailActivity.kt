/*
 * Lists the orders assigned to the signed-in delivery user and lets them change an order's status
 * from the list. onCreate sets up the toolbar and a vertical, divided RecyclerView, then starts
 * the first fetch. getDeliveryManOrders sends the basic params and the stored user id, fills
 * orderData and switches between the list and the "no data" text. The activity is handed to the
 * DeliveryManOrders adapter, and its handleClick callback sends a status update and then fetches
 * the list again. apiInterface is built on first use by either method and reused after that.
 */
package com.welleno.foodshahi

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welleno.foodshahi.adapter.DeliveryManOrders
import com.welleno.foodshahi.appinterface.UpdateData
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse
import com.welleno.foodshahi.model.delivery.OrderData
import com.welleno.foodshahi.model.delivery.OrderResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.RecyclerDivider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Implements UpdateData so that row actions in the adapter come back here through handleClick.
 */
class DeliveryDetailActivity : AppCompatActivity(), UpdateData {

    internal lateinit var skProgress: ProgressBar
    internal lateinit var toolbar: Toolbar
    internal lateinit var rvOrders: RecyclerView
    var adapter: DeliveryManOrders? = null
    /**
     * Stays null until the first network call, then holds the one ApiService instance that both
     * requests share.
     */
    internal var apiInterface: ApiService? = null

    lateinit var tvNoDeliveryData: TextView
    /**
     * Assigned at the start of every fetch, so handleClick can read it only after onCreate has
     * started the first fetch; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var orderData: ArrayList<OrderData>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_detail)

        skProgress = findViewById(R.id.skProgress)
        toolbar = findViewById(R.id.toolbar)

        rvOrders = findViewById(R.id.rvDeliveryOrders)

        tvNoDeliveryData = findViewById(R.id.tvNoDeliveryData)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Assigned orders"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvOrders.layoutManager = mLayoutManager
        rvOrders.addItemDecoration(RecyclerDivider(resources, true))

       // This first fetch is also what initialises orderData.
       getDeliveryManOrders()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getDeliveryManOrders() {

        skProgress.visibility = View.VISIBLE
        // A new list on each call keeps results from piling up across refreshes; an adapter from
        // an earlier fetch keeps its old list until a new adapter is set.
        orderData = ArrayList<OrderData>()
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        Log.d("param_delivery", "delivery: ${PersistData.getStringData(this, ConstValues.user_id)}")
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views
        // directly.
        apiInterface!!.getAssignedOrderOfDeliveryMan(
            ConstValues.basicParams(this),
            PersistData.getStringData(this, ConstValues.user_id)
        )
            .enqueue(object : Callback<OrderResponse> {
                // The list and empty-state views are left as they were, and only the spinner and a
                // toast change.
                override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                    skProgress.visibility = View.GONE
                    Toast.makeText(this@DeliveryDetailActivity, "Something went wrong", Toast.LENGTH_LONG)
                        .show()
                }

                override fun onResponse(
                    call: Call<OrderResponse>,
                    response: Response<OrderResponse>
                ) {
                    // An error reply goes the failure's way. A null data field leaves the list
                    // empty, which falls through to the "no data" branch below.
                    if (response.body() == null) return onFailure(call, IOException("HTTP " + response.code()))
                    // With a null data field nothing is added, so the size check below chooses the
                    // empty branch.
                    if (response.body()!!.data != null) {
                        orderData.addAll(response.body()!!.data)
                    }

                    Log.d("delivery_man", response.body()!!.message)

                    // A new adapter is built on each non-empty result. For example, three orders
                    // show three rows with the text hidden, and zero orders hide the list and show
                    // the text.
                    if (orderData.size > 0) {
                        tvNoDeliveryData.visibility = View.GONE
                        rvOrders.visibility = View.VISIBLE
                        adapter =
                            DeliveryManOrders(
                                orderData,
                                this@DeliveryDetailActivity,
                                this@DeliveryDetailActivity
                            )
                        rvOrders.adapter = adapter

                        tvNoDeliveryData.visibility = View.GONE
                        rvOrders.visibility = View.VISIBLE
                    } else {
                        tvNoDeliveryData.visibility = View.VISIBLE
                        rvOrders.visibility = View.GONE
                    }


                    // The spinner is hidden in both branches.
                    skProgress.visibility = View.GONE

                }
            })
    }

    /**
     * The request passes the user id, then main_id, then id, in that order.
     */
    override fun handleClick(id: String, main_id: String) {


        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        }
        apiInterface!!.updateOrderStatus(
            ConstValues.basicParams(this),
            PersistData.getStringData(this, ConstValues.user_id),
            main_id, id
        )
            .enqueue(object : Callback<SimpleSuccessErrorResponse> {
                // A failure does nothing here: no toast appears and the list is not refreshed.
                override fun onFailure(call: Call<SimpleSuccessErrorResponse>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<SimpleSuccessErrorResponse>,
                    response: Response<SimpleSuccessErrorResponse>
                ) {

                    Log.d("delivery_man", response.body()?.message.toString())

                    // An error reply with no body still reaches this point, so the toast falls
                    // back to the generic text and the list is still reloaded.
                    if (orderData.size > 0) {
                        orderData.clear()
                    }
                    Toast.makeText(this@DeliveryDetailActivity, response.body()?.message ?: "Something went wrong", Toast.LENGTH_LONG)
                        .show()
                    // The refetch makes a new orderData, so the list shows the statuses the server
                    // now returns.
                    getDeliveryManOrders();

                }
            })




    }
}
