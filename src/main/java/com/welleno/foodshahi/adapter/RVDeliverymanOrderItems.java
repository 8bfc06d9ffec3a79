/*
 * Shows the products of an order as a plain list: each row displays the product title, "Quantity:
 * " plus the quantity, a fixed currency sign with the price, and the restaurant name, all read
 * from ProductInfo getters. Rows have no click handling, and nothing here changes the list.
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
import com.welleno.foodshahi.model.delivery.ProductInfo;
import com.welleno.foodshahi.utils.ConstValues;

import java.util.List;

public class RVDeliverymanOrderItems extends RecyclerView.Adapter<RVDeliverymanOrderItems.ViewHolder> {

    /**
     * Kept by reference; later changes appear only after the caller notifies the adapter.
     */
    private List<ProductInfo> productSingleData;
    private Context context;
    private boolean product_already_added = false;

    public RVDeliverymanOrderItems(List<ProductInfo> productSingleData, Context context) {
        this.productSingleData = productSingleData;
        this.context = context;
    }

    @Override
    public RVDeliverymanOrderItems.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflates without attaching, since RecyclerView attaches the row.
        View view = layoutInflater.inflate(R.layout.deliveryman_order_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProductInfo productSingleData = this.productSingleData.get(position);
        holder.tvProductTitle.setText(productSingleData.getProductTitle());
        holder.tvProductQuantity.setText("Quantity: " + productSingleData.getQuantity());
        // Uses a fixed currency sign, unlike the adapters that read the symbol from PersistData.
        holder.tvProductPrice.setText("৳ " + productSingleData.getPrice());
        holder.tvRestaurantName.setText(productSingleData.getRestaurantName());
        Log.d(ConstValues.in_app_logs, "matched_remove view called");

    }

    @Override
    public int getItemCount() {
        return productSingleData.size();
    }


    /**
     * Looks up each view once per holder; rlProductLayout is found but has no listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductTitle;
        TextView tvProductQuantity;
        TextView tvProductPrice;
        TextView tvRestaurantName;
        RelativeLayout rlProductLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
            this.tvProductQuantity = itemView.findViewById(R.id.tvProductQuantity);
            this.tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            this.tvRestaurantName = itemView.findViewById(R.id.tvRestaurantName);
            this.rlProductLayout = itemView.findViewById(R.id.rlProductLayout);
        }
    }
}
