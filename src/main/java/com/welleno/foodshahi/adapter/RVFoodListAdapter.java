/*
 * Binds food items to rows showing title, restaurant, optional minimum order, price, savings and
 * image. A row is dimmed when the item is marked unavailable, and tapping it then shows a toast
 * instead of calling HandleClickWithObjectId. clear() empties the shared list and notifies the
 * removed range.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.fooditems.FoodData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RVFoodListAdapter extends RecyclerView.Adapter<RVFoodListAdapter.ViewHolder> {

    /**
     * Held by reference, so clear() empties the caller's list as well.
     */
    private List<FoodData> productSingleData;
    private Context context;
    private boolean product_already_added = false;
    private HandleClickWithObjectId handleClickWithObjectID;

    public RVFoodListAdapter(List<FoodData> productSingleData, Context context, HandleClickWithObjectId handleClickWithObjectID) {
        this.productSingleData = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
    }

    @Override
    public RVFoodListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.rv_custom_food_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FoodData productSingleData = this.productSingleData.get(position);
        holder.tvTitle.setText(productSingleData.getTitle());
        // Exact string test: only "1" hides the hint, so "01" would still show "Min order: 01"; a
        // null value throws.
        if(productSingleData.getMin_order_qty().equals("1"))
            holder.tvMinOrder.setVisibility(View.GONE);
        else {
            holder.tvMinOrder.setText("Min order: " + productSingleData.getMin_order_qty());
            holder.tvMinOrder.setVisibility(View.VISIBLE);
        }
        Log.d("minimum_order", "quantity: "+productSingleData.getMin_order_qty());

        // When res_hidden is "yes" in any case, a fixed label replaces the restaurant name.
        if (productSingleData.getRes_hidden().equalsIgnoreCase("yes"))
            holder.tvResName.setText("FoodShahi Special");
        else
            holder.tvResName.setText(productSingleData.getRestaurants_name());

        // Alpha is set in both branches because holders are recycled; without the reset a reused
        // row could stay dimmed.
        if (productSingleData.getIsAvailable().equalsIgnoreCase("no")) {
            holder.tvTitle.setAlpha(0.4f);
            holder.tvResName.setAlpha(0.4f);

        } else {
            holder.tvTitle.setAlpha(1);
            holder.tvResName.setAlpha(1);
        }

        // Case-sensitive test. Example: price "150" and discount price "120" give "Price: " plus
        // symbol plus 120, and "Save: " plus symbol plus 30; non-integer strings throw
        // NumberFormatException.
        if (productSingleData.getHave_discount().equals("yes")) {
            int save = Integer.parseInt(productSingleData.getPrice()) - Integer.parseInt(productSingleData.getDiscount_price());
            holder.tvPrice.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + productSingleData.getDiscount_price());
            holder.tvSave.setText("Save: " + PersistData.getStringData(context, ConstValues.currency_symbol) + save);
            holder.tvSave.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrice.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + productSingleData.getPrice());
            // The savings view is hidden so a recycled row does not show a stale value.
            holder.tvSave.setVisibility(View.GONE);
        }

        // Picasso loads asynchronously and shows R.drawable.ic_logo on failure.
        Picasso.get().load(productSingleData.getImage())
                .error(R.drawable.ic_logo)
                .into(holder.ivImage);

        holder.rlFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked when tapped, using the captured item and bind-time
                // position.
                if (productSingleData.getIsAvailable().equalsIgnoreCase("yes"))
                    handleClickWithObjectID.handleClick(productSingleData.getItem_id(), position);
                else
                    Toast.makeText(context, "This item is not available now", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return productSingleData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvResName;
        TextView tvMinOrder;
        TextView tvPrice;
        TextView tvSave;
        ImageView ivImage;
        RelativeLayout rlFood;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.tvResName = itemView.findViewById(R.id.tvResName);
            this.tvMinOrder = itemView.findViewById(R.id.tvMinOrder);
            this.tvPrice = itemView.findViewById(R.id.tvPrice);
            this.tvSave = itemView.findViewById(R.id.tvSave);
            this.ivImage = itemView.findViewById(R.id.ivFoodImage);
            this.rlFood = itemView.findViewById(R.id.rlFood);
        }
    }
    /**
     * Size is read before clearing so the range notification covers every removed row.
     */
    public void clear() {
        final int size = productSingleData.size();
        productSingleData.clear();
        notifyItemRangeRemoved(0, size);
    }
}
