/*
 * Lists the items of one order, showing title, restaurant name, price, quantity and image, and
 * marks each as available to add to the cart or not. Tapping the row sends the product id and
 * position to HandleClickWithObjectId, while tapping the add-to-cart label on an available item
 * passes the whole item to showDetailOfItem on the instance returned by
 * OrderDetailsActivity.getInstance(). Availability needs both is_available equal to yes and
 * product_status equal to active, ignoring case.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.OrderDetailsActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.order.OrderDetailSingleItem;
import com.welleno.foodshahi.utils.ConstValues;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RVOrderProductListAdapter extends RecyclerView.Adapter<RVOrderProductListAdapter.ViewHolder> {

    private List<OrderDetailSingleItem> productSingleData;
    private Context context;
    private HandleClickWithObjectId handleClickWithObjectID;
    private boolean product_already_added = false;


    public RVOrderProductListAdapter(List<OrderDetailSingleItem> productSingleData, Context context, HandleClickWithObjectId handleClickWithObjectID) {

        this.productSingleData = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_order_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The local shadows the list field of the same name, so inside this method
        // productSingleData means the current item.
        final OrderDetailSingleItem productSingleData = this.productSingleData.get(position);

        holder.tvProductTitle.setText(productSingleData.getProductTitle());
        // The view named for quantity holds the restaurant name, and tvProductCat below holds the
        // quantity text.
        holder.tvProductQuantity.setText(productSingleData.getRestaurantName());
        // The price gets a fixed character prefix here, unlike the order list, which reads the
        // symbol from PersistData.
        holder.tvProductPrice.setText("\u09f3 " + productSingleData.getPrice());
        holder.tvProductCat.setText("Quantity: " + productSingleData.getQuantity());

        // Logged on every bind, so the message repeats while the list scrolls.
        Log.d(ConstValues.in_app_logs, "matched_remove view called");

        // On a failed image load the launcher icon is shown.
        Picasso.get().load(productSingleData.getProductImage()).error(R.mipmap.ic_launcher).into(holder.ivProductImage);


        holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleClickWithObjectID.handleClick(productSingleData.getProductId(), position);
            }
        });


        // Both checks must pass; a product marked yes but not active, or active but not yes, shows
        // as not available.
        if (productSingleData.getIs_available().equalsIgnoreCase("yes") && productSingleData.getProduct_status().equalsIgnoreCase("active")) {
            holder.tvAddToCart.setText("Add to cart");
            holder.tvAddToCart.setTextColor(Color.parseColor("#29970b"));
            holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps the item captured at bind time, so the detail call gets
                    // that row's OrderDetailSingleItem.
                    OrderDetailsActivity.getInstance().showDetailOfItem(productSingleData);
                }
            });
        } else {
            holder.tvAddToCart.setText("Not available");
            holder.tvAddToCart.setTextColor(Color.parseColor("#aeaeae"));
            // a recycled holder may still carry the listener of an available item
            holder.tvAddToCart.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return productSingleData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvProductTitle, tvProductQuantity, tvProductPrice, tvProductCat, tvAddToCart;
        ImageView ivProductImage;
        RelativeLayout rlProductLayout;

        /**
         * Finds all row views once at creation; onBindViewHolder only fills them.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
            tvProductQuantity = itemView.findViewById(R.id.tvProductQuantity);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            tvProductCat = itemView.findViewById(R.id.tvProductCat);
            tvAddToCart = itemView.findViewById(R.id.tvAddToCart);

            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            rlProductLayout = itemView.findViewById(R.id.rlProductLayout);
        }
    }

}
