/*
 * Shows the user's notifications in a list. A blocking progress dialog appears while one request
 * fetches them. A reply with no body is sent to the failure path. A null or empty list swaps the
 * list for a "no data" text; otherwise a NotificationAdapter fills the RecyclerView. Both the
 * success path and the failure path dismiss the dialog, because the user cannot cancel it.
 */
package com.welleno.foodshahi

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welleno.foodshahi.adapter.NotificationAdapter
import com.welleno.foodshahi.model.NotificationMain
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class NotificationActivity : AppCompatActivity() {
    /**
     * The builder is kept as a field but is used only while creating alertDialog in onCreate.
     */
    var dialogBuilder: AlertDialog.Builder? = null
    lateinit var alertDialog: AlertDialog

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle("Notifications")
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            this,
            R.drawable.rv_divider
        )
        dividerItemDecoration.setDrawable(drawable!!)
        // The divider is attached before any data arrives, and the layout manager and adapter are
        // added only on a non-empty reply.
        findViewById<RecyclerView>(R.id.rvNotifications).addItemDecoration(dividerItemDecoration)
        dialogBuilder = AlertDialog.Builder(this)
        val layoutInflaterAndroid = layoutInflater
        val dialogView = layoutInflaterAndroid.inflate(R.layout.custom_progress, null)
        dialogBuilder!!.setView(dialogView)
        alertDialog = dialogBuilder!!.create()
        // With cancellation turned off, only the callbacks can remove the dialog.
        alertDialog.setCancelable(false)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        RetrofitClient.getClient(this).create(ApiService::class.java).notifications
            .enqueue(object : Callback<NotificationMain> {
                override fun onResponse(
                    call: Call<NotificationMain>,
                    response: Response<NotificationMain>
                ) {
                    // An error reply goes the failure's way.
                    if (response.body() == null) return onFailure(call, IOException("HTTP " + response.code()))
                    // The body is known to be non-null here, and the log records its message
                    // field.
                    Log.d("notification_res", "Number of movies received: " + response.body()!!.message)
                    val notificationSingleDataResponse = response.body()!!.data
                    // Both a null list and a list of size 0 show the empty-state text instead of
                    // the list.
                    if (notificationSingleDataResponse == null || notificationSingleDataResponse.size == 0) {
                        (findViewById<View>(R.id.rvNotifications) as RecyclerView).visibility = View.GONE
                        (findViewById<View>(R.id.tvNoData) as TextView).visibility = View.VISIBLE
                    } else {
                        Log.d("notification_res", "Number of movies received: " + notificationSingleDataResponse.size)
                        (findViewById<View>(R.id.rvNotifications) as RecyclerView).visibility = View.VISIBLE
                        (findViewById<View>(R.id.tvNoData) as TextView).visibility = View.GONE
                        (findViewById<View>(R.id.rvNotifications) as RecyclerView).setHasFixedSize(true)
                        val linearLayoutManager = LinearLayoutManager(this@NotificationActivity, LinearLayoutManager.VERTICAL, false)
                        (findViewById<View>(R.id.rvNotifications) as RecyclerView).layoutManager = linearLayoutManager
                        // The adapter receives the row layout to inflate for each notification.
                        val mAdapter = NotificationAdapter(response.body()!!.data, R.layout.custom_row_notification, this@NotificationActivity)
                        (findViewById<View>(R.id.rvNotifications) as RecyclerView).adapter = mAdapter
                    }
                    // Runs after either branch, so the dialog closes whether or not there was
                    // data.
                    alertDialog.dismiss()
                }

                // Failures are only logged and the dialog closed, and no message is shown to the
                // user.
                override fun onFailure(call: Call<NotificationMain>, t: Throwable) {
                    Log.e("notification_res", t.toString())
                    alertDialog.dismiss()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen, and the event is still passed on to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
