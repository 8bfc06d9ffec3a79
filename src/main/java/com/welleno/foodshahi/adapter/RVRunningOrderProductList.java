/*
 * Lists the items of a running order, one row per item, showing title, restaurant name, price and
 * quantity. A tap on a row passes the item's product id and the bound position to the supplied
 * callback.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.order.OrderDetailSingleItem;
import com.welleno.foodshahi.utils.ConstValues;

import java.util.List;

public class RVRunningOrderProductList extends RecyclerView.Adapter<RVRunningOrderProductList.ViewHolder> {


    private boolean product_already_added = false;
    private Context context;
    private List<OrderDetailSingleItem> productSingleData;
    private HandleClickWithObjectId handleClickWithObjectID;


    /**
     * Stores the list by reference; later caller changes show only after a notify.
     */
    public RVRunningOrderProductList(List<OrderDetailSingleItem> productSingleData,
                                     Context context, HandleClickWithObjectId handleClickWithObjectID) {
        this.productSingleData = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;

    }

    @Override
    public RVRunningOrderProductList.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.custom_row_running_order_item, parent, false);
        return new RVRunningOrderProductList.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        final OrderDetailSingleItem productSingleData = this.productSingleData.get(position);

        holder.tvProductTitle.setText(productSingleData.getProductTitle());
        // The view named for quantity shows the restaurant name, and the one named for category
        // shows the quantity.
        holder.tvProductQuantity.setText(productSingleData.getRestaurantName());
        // The price is prefixed with a currency character and a space.
        holder.tvProductPrice.setText("\u09F3 " + productSingleData.getPrice());
        holder.tvProductCat.setText("Quantity: " + productSingleData.getQuantity());


        // Logs once per bind, so scrolling logs repeatedly.
        Log.d(ConstValues.in_app_logs, "matched_remove view called");
        // The listener captures the item and position of this bind; a rebind replaces it.
        holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RVRunningOrderProductList.this.handleClickWithObjectID.handleClick(productSingleData.getProductId(),
                        position);


            }
        });


    }

    @Override
    public int getItemCount() {
        return productSingleData.size();
    }

    /**
     * Finds each row's views once per inflated layout so binds only set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductTitle, tvProductQuantity, tvProductPrice, tvProductCat, tvAddToCart;
        RelativeLayout rlProductLayout;

        public ViewHolder(View v) {

            super(v);
            tvProductTitle = v.findViewById(R.id.tvProductTitle);
            tvProductQuantity = v.findViewById(R.id.tvProductQuantity);
            tvProductPrice = v.findViewById(R.id.tvProductPrice);
            tvProductCat = v.findViewById(R.id.tvProductCat);
            tvAddToCart = v.findViewById(R.id.tvAddToCart);
            rlProductLayout = v.findViewById(R.id.rlProductLayout);
        }
    }



}
