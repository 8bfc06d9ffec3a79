/*
 * Binds a list of notifications into RecyclerView rows inflated from a layout the caller gives.
 * Each view holder looks up its four text views once. Binding always sets the title, and it shows
 * validity, description and restaurants only when each is non-null and non-empty, hiding them
 * otherwise. The row layout must contain all four view ids.
 */
package com.welleno.foodshahi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welleno.foodshahi.R
import com.welleno.foodshahi.model.NotificationSingleData

class NotificationAdapter(
    private val notifications: List<NotificationSingleData>,
    private val rowLayout: Int,
    private val context: Context
) : RecyclerView.Adapter<NotificationAdapter.MovieViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MovieViewHolder {
        // With attachToRoot false, RecyclerView attaches the row itself, while parent still
        // supplies its layout params.
        val v =
            LayoutInflater.from(parent.context).inflate(rowLayout, parent, false)
        return MovieViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: MovieViewHolder,
        position: Int
    ) {
        holder.notificationTitle.text = notifications[position].title
        if (notifications[position].validity != null && !notifications[position].validity!!.isEmpty()) {
            // Both branches set visibility because a recycled holder keeps the state of an earlier
            // item; for example, item 0 with a validity and then item 5 without one must hide the
            // view again.
            holder.notificationValidity.visibility = View.VISIBLE
            holder.notificationValidity.text = "Validity: " + notifications[position].validity
        } else {
            holder.notificationValidity.visibility = View.GONE
        }
        if (notifications[position].description != null && !notifications[position].description!!
                .isEmpty()
        ) {
            holder.notificationDesc.visibility = View.VISIBLE
            holder.notificationDesc.text = notifications[position].description.toString()
        } else {
            holder.notificationDesc.visibility = View.GONE
        }
        if (notifications[position].restaurants != null && !notifications[position].restaurants!!
                .isEmpty()
        ) {
            holder.tvRestaurants.visibility = View.VISIBLE
            // The label is put in front of whatever string form the restaurants field has.
            holder.tvRestaurants.text = "Restaurants: " + notifications[position].restaurants
        } else {
            holder.tvRestaurants.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // The list is stored as given, not copied, so changes to it only show after the adapter is
        // notified.
        return notifications.size
    }

    /**
     * Caches the row's four text views so that binding does not search the row each time.
     */
    class MovieViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var notificationTitle: TextView
        internal var notificationValidity: TextView
        internal var notificationDesc: TextView
        internal var tvRestaurants: TextView



        init {
            notificationTitle = v.findViewById(R.id.tvTitle)
            notificationValidity =
                v.findViewById(R.id.tvValidity)
            notificationDesc = v.findViewById(R.id.tvDesc)
            tvRestaurants = v.findViewById(R.id.tvRestaurants)
        }

    }

}
