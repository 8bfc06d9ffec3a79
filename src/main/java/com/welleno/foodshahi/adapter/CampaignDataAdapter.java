/*
 * Fills a list view with one campaign row per RestaurantData entry. Each row loads the logo
 * through Picasso. It shows the maximum-discount text only when that text is non-empty, and the
 * free-delivery label only when the restaurant's flag equals "yes". getView inflates a new row on
 * every call and never reuses the recycled view.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.model.restaurant.RestaurantData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CampaignDataAdapter extends BaseAdapter {
    Context context;
    ArrayList<RestaurantData> restaurantDataArrayList;
    LayoutInflater inflater;



    public CampaignDataAdapter(Context ctx, ArrayList<RestaurantData> restaurantDataArrayList) {
        this.context = ctx;
        this.restaurantDataArrayList = restaurantDataArrayList;
        inflater = (LayoutInflater.from(ctx));
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so the count follows any later change to that list.
        return restaurantDataArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is ignored and a new row is inflated each time, so every row starts
        // from the layout's default visibilities.
        view = inflater.inflate(R.layout.custom_row_campaign, null);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        TextView tvDiscountText = view.findViewById(R.id.tvDiscountText);
        TextView tvFreeDelivery = view.findViewById(R.id.tvFreeDelivery);


        // ic_placeholder is shown while the logo loads and stays if the load fails.
        Picasso.get()
                .load(restaurantDataArrayList.get(i).getLogo())
                .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(ivLogo);

        // Both null and "" hide the discount label; any other text, for example "Up to 40%", is
        // shown as is.
        if(restaurantDataArrayList.get(i).getMax_discount_text() != null && !restaurantDataArrayList.get(i).getMax_discount_text().equals("")) {
            tvDiscountText.setText(restaurantDataArrayList.get(i).getMax_discount_text());
        }
        else{
            tvDiscountText.setVisibility(View.GONE);
        }

        // The check is exact and case-sensitive, so "Yes" or "YES" hides the free-delivery label.
        if(restaurantDataArrayList.get(i).getRestaurant_free_delivery().equals("yes")){
            tvFreeDelivery.setVisibility(View.VISIBLE);
        }
        else{
            tvFreeDelivery.setVisibility(View.GONE);
        }

        return view;
    }
}
