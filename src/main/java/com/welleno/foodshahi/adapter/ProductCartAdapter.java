/*
 * Binds cart product rows: each row shows title, restaurant, image and a price that is the
 * discounted one when have_discount is "yes" (any case). Quantities come from two shared static
 * lists in ConstValues, matched by item_id: cartProductDataArrayList when res_id is non-empty,
 * cartRestaurantItems when it is empty. The add and remove buttons change those lists' quantity
 * strings in place and set ConstValues.item_updated. They then persist the cart through
 * PersistData.saveCartData and call CartActivity.getInstance().reCalculateCharge(), so that
 * activity instance must exist whenever a button is tapped. Removing the last unit deletes the
 * entry and drops its restaurant_id from the comma-separated ConstValues.adding_res_id string.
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

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.CartActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.appinterface.UpdateViewFromAdapter;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductCartAdapter extends RecyclerView.Adapter<ProductCartAdapter.ViewHolder> {

    /**
     * Rows to display; each is matched to a cart entry by item_id, and the list is read by
     * reference, so its size drives getItemCount.
     */
    private List<CartProductData> productSingleData;
    private Context context;
    /**
     * Shared by every row's add listener; it is reset to false before each scan and set true when
     * a matching cart entry is found, so a value from one click never carries into the next.
     */
    private boolean product_already_added = false;
    private UpdateViewFromAdapter updateViewFromAdapter;
    private HandleClickWithObjectId handleClickWithObjectID;
    /**
     * Selects the cart list for both lookup and editing: non-empty uses cartProductDataArrayList,
     * empty uses cartProductDataArrayList's counterpart cartRestaurantItems; a null passed in
     * would make res_id.equals throw on the first bind.
     */
    private String res_id = "";

    /**
     * Keeps the caller's list and callbacks; updateViewFromAdapter is called after every remove
     * click and handleClickWithObjectID on every row tap.
     */
    public ProductCartAdapter(String res_id, List<CartProductData> productSingleData, Context context, HandleClickWithObjectId handleClickWithObjectID, UpdateViewFromAdapter updateViewFromAdapter) {
        this.productSingleData = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
        this.updateViewFromAdapter = updateViewFromAdapter;
        this.res_id = res_id;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public ProductCartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.custom_row_items, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The local copy is final so the click listeners below can capture the row's data and the
     * position as they were at bind time.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CartProductData productSingleData = this.productSingleData.get(position);

        holder.tvProductTitle.setText(productSingleData.title);
        // This view is bound to R.id.tvProductRestaurant and is hidden for every row.
        holder.tvProductQuantity.setVisibility(View.GONE);

        Log.d(ConstValues.in_app_logs,"checking_condition: "+productSingleData.have_discount);
        // Example: have_discount "Yes", discounted price "90", price "100" shows the stored
        // currency symbol, a space and 90; a null have_discount would throw here.
        if (productSingleData.have_discount.equalsIgnoreCase("yes"))
            holder.tvProductPrice.setText(PersistData.getStringData(context, ConstValues.currency_symbol) + ' ' + productSingleData.product_discounted_price);
        else
            holder.tvProductPrice.setText(PersistData.getStringData(context, ConstValues.currency_symbol) + ' ' + productSingleData.product_price);
        holder.tvProductCat.setText(productSingleData.restaurant);
        // Holders are recycled, so the remove button and quantity text are reset first and only
        // shown again if a cart entry matches; without this a row could keep the previous row's
        // quantity.
        holder.ivRemoveFromCart.setVisibility(View.GONE);
        holder.tvQuantityPrice.setText("");
        //check products in cart if exists
        Log.d(ConstValues.in_app_logs, "matched_remove view called");
        Log.d(ConstValues.in_app_logs, "item_restaurant"+productSingleData.restaurant);
        // Same list choice as the click handlers, so the shown quantity matches what add and
        // remove edit.
        if (!res_id.equals("")) {
            if (ConstValues.cartProductDataArrayList != null) {
                // Linear scan; the first entry with an equal item_id supplies the quantity and the
                // loop stops.
                for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                    CartProductData product = ConstValues.cartProductDataArrayList.get(i);
                    if (product.item_id.equals(productSingleData.item_id)) {
                        Log.d(ConstValues.in_app_logs, "matched_remove view called matched "+product.item_id);
                        holder.tvQuantityPrice.setText(product.quantity);
                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                        break;
                    }

                }
            }
        } else {
            // If the chosen list is null the row simply keeps the reset state: no quantity and no
            // remove button.
            if (ConstValues.cartRestaurantItems != null) {
                for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                    CartProductData product = ConstValues.cartRestaurantItems.get(i);
                    if (product.item_id.equals(productSingleData.item_id)) {
                        Log.d(ConstValues.in_app_logs, "matched_remove view called matched "+product.item_id);
                        holder.tvQuantityPrice.setText(product.quantity);
                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Picasso loads the image asynchronously and shows the launcher icon if loading fails.
        Picasso.get().load(productSingleData.product_image).error(R.mipmap.ic_launcher).into(holder.ivProductImage);
        holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item id and the position captured when this row was bound.
                handleClickWithObjectID.handleClick(productSingleData.item_id, position);
            }
        });

        holder.ivRemoveFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags that the cart changed, set before any list is touched.
                ConstValues.item_updated = true;
                //update cartProducts when removing items from cart
                if (!res_id.equals("")) {
                    Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse product array res id: "+res_id);
                    // Assumes the list is non-null here; the remove button is only made visible
                    // after a matching entry was found in it.
                    for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                        CartProductData product = ConstValues.cartProductDataArrayList.get(i);
                        if (product.item_id.equals(productSingleData.item_id)) {
                            Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse product array "+product.item_id);
                            // Quantity is a decimal string: "3" becomes "2" and the row stays; "1"
                            // takes the else branch and removes the entry; a non-numeric value
                            // throws NumberFormatException.
                            if (Integer.parseInt(product.quantity) - 1 > 0) {
                                product.quantity = String.valueOf(Integer.parseInt(product.quantity) - 1);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                // Rebinds every row so each rereads its quantity from the shared
                                // list.
                                notifyDataSetChanged();
                                CartActivity.getInstance().reCalculateCharge();

                            } else {
                                //removing from prevent adding array
                                Log.d("preventing_add", "removing>>>"+product.restaurant_id);
                                // Rebuilds adding_res_id by splitting on commas, removing the
                                // first element equal to restaurant_id and rejoining; for example
                                // "5,7,5" minus "5" gives "7,5".
                                if (ConstValues.adding_res_id != null) {
                                    List<String> productResList = new ArrayList<>(Arrays.asList(ConstValues.adding_res_id.split(",")));
                                    productResList.remove(product.restaurant_id);
                                    ConstValues.adding_res_id = "";
                                    for (int j = 0; j < productResList.size(); j++) {
                                        // A comma goes before every element except the first, so
                                        // no leading or trailing comma is written.
                                        if (ConstValues.adding_res_id.length() > 0)
                                            ConstValues.adding_res_id += ",";
                                        ConstValues.adding_res_id += productResList.get(j);
                                    }
                                }
                                Log.d("preventing_add adapter", "values>>>"+ConstValues.adding_res_id);
                                // Removes at the index found in the shared list and reports that
                                // same index to RecyclerView.
                                ConstValues.cartProductDataArrayList.remove(i);
                                notifyItemRemoved(i);
                                CartActivity.getInstance().reCalculateCharge();
                            }
                            // Only the first matching entry is changed per click.
                            break;
                        }
                    }
                } else {
                    Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse product array res not id");
                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                        CartProductData product = ConstValues.cartRestaurantItems.get(i);
                        if (product.item_id.equals(productSingleData.item_id)) {
                            Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse single "+product.item_id);
                            // Decrements one unit and subtracts that unit's price from
                            // CartActivity.subtotal; for example price "120" without discount
                            // lowers subtotal by 120.
                            if (Integer.parseInt(product.quantity) - 1 > 0) {
                                int product_qty = Integer.parseInt(product.quantity) - 1;
                                product.quantity = String.valueOf(product_qty);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                                // Prices are parsed as int, so a value such as "80.5" throws
                                // NumberFormatException.
                                if (productSingleData.have_discount.equalsIgnoreCase("yes"))
                                    CartActivity.subtotal -= Integer.parseInt(productSingleData.product_discounted_price);
                                else
                                    CartActivity.subtotal -= Integer.parseInt(productSingleData.product_price);
                                CartActivity.getInstance().reCalculateCharge();
                            } else {
                                //removing from prevent adding array
                                Log.d("preventing_add", "removing2>>>"+product.restaurant_id);
                                if (ConstValues.adding_res_id != null) {
                                    List<String> productResList = new ArrayList<>(Arrays.asList(ConstValues.adding_res_id.split(",")));
                                    // indexOf returns -1 when the restaurant id is absent, and the
                                    // guard skips removal in that case; otherwise only the first
                                    // occurrence is dropped.
                                    Log.d("preventing_add", "removing2 position>>>"+productResList.indexOf(product.restaurant_id));
                                    if(productResList.indexOf(product.restaurant_id)>=0)
                                        productResList.remove(productResList.indexOf(product.restaurant_id));
                                    ConstValues.adding_res_id = "";
                                    for (int j = 0; j < productResList.size(); j++) {
                                        if (ConstValues.adding_res_id.length() > 0)
                                            ConstValues.adding_res_id += ",";
                                        ConstValues.adding_res_id += productResList.get(j);
                                    }
                                }
                                Log.d("preventing_add", "values>>>"+ConstValues.adding_res_id);

                                // Removes the entry and notifies RecyclerView with the index it
                                // had in the shared list.
                                ConstValues.cartRestaurantItems.remove(i);
                                notifyItemRemoved(i);
                                CartActivity.getInstance().reCalculateCharge();
                            }
                            break;
                        }
                    }
                }
                // Runs after either branch, even when no entry matched, then the cart is saved.
                updateViewFromAdapter.updateView();
                Log.d(ConstValues.in_app_logs, "matched_remove updated  22");
                PersistData.saveCartData(context);
            }
        });

        holder.ivAddIntoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the cart changed before adding.
                ConstValues.item_updated = true;
                Log.d("DeliveryFeeResponse", "adapter_res_id: "+res_id);
                if (!res_id.equals("")) {
                    if (ConstValues.cartProductDataArrayList != null) {
                        // Reset before the scan so an earlier click's result is not reused.
                        product_already_added = false;
                        for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                            CartProductData product = ConstValues.cartProductDataArrayList.get(i);
                            if (product.item_id.equals(productSingleData.item_id)) {
                                // Example: quantity "2" becomes "3"; the holder's views are also
                                // set directly with the new count.
                                int product_qty = Integer.parseInt(product.quantity) + 1;
                                product.quantity = String.valueOf(product_qty);
                                notifyDataSetChanged();
                                product_already_added = true;
                                holder.tvQuantityPrice.setText(product.quantity);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        // A new entry in this branch gets only item_id and quantity "1".
                        if (!product_already_added) {
                            CartProductData product = new CartProductData();
                            product.item_id = productSingleData.item_id;
                            product.quantity = "1";
                            ConstValues.cartProductDataArrayList.add(product);
                            holder.tvQuantityPrice.setText(product.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // Creates the list on first use with one entry; the holder's quantity
                        // views are not updated in this path.
                        ConstValues.cartProductDataArrayList = new ArrayList<>();

                        CartProductData product = new CartProductData();
                        product.item_id = productSingleData.item_id;
                        product.quantity = "1";
                        product.category_name = productSingleData.category_name;
                        ConstValues.cartProductDataArrayList.add(product);
                    }
                } else {
                    if (ConstValues.cartRestaurantItems != null) {

                        product_already_added = false;
                        for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                            CartProductData product = ConstValues.cartRestaurantItems.get(i);
                            if (product.item_id.equals(productSingleData.item_id)) {
                                int product_qty = Integer.parseInt(product.quantity) + 1;

                                product.quantity = String.valueOf(product_qty);
                                // Refreshes the entry's restaurant_id from the row data on every
                                // increment.
                                product.restaurant_id = productSingleData.restaurant_id;

                                notifyDataSetChanged();
                                product_already_added = true;

                                holder.tvQuantityPrice.setText(product.quantity);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                break;
                            }

                        }
                        // New entries in this list also carry restaurant_id and category_name.
                        if (!product_already_added) {
                            CartProductData product = new CartProductData();
                            product.item_id = productSingleData.item_id;
                            product.quantity = "1";
                            product.restaurant_id = productSingleData.restaurant_id;
                            product.category_name = productSingleData.category_name;
                            ConstValues.cartRestaurantItems.add(product);
                            holder.tvQuantityPrice.setText(product.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // First add into a null list creates it; as above, the row's views are
                        // left as bound.
                        ConstValues.cartRestaurantItems = new ArrayList<>();
                        CartProductData product = new CartProductData();
                        product.item_id = productSingleData.item_id;
                        product.quantity = "1";
                        product.restaurant_id = productSingleData.restaurant_id;
                        product.category_name = productSingleData.category_name;
                        ConstValues.cartRestaurantItems.add(product);
                    }

                }
                // One unit's price is added in every branch; example: discounted price "80" raises
                // subtotal by 80.
                if (productSingleData.have_discount.equalsIgnoreCase("yes"))
                    CartActivity.subtotal += Integer.parseInt(productSingleData.product_discounted_price);
                else
                    CartActivity.subtotal += Integer.parseInt(productSingleData.product_price);

                // Saves the cart before the charge is recalculated.
                PersistData.saveCartData(context);
                CartActivity.getInstance().reCalculateCharge();

            }
        });

    }

    /**
     * Count follows the row list, not the cart lists.
     */
    @Override
    public int getItemCount() {
        return productSingleData.size();
    }


    /**
     * Caches the row's views once; tvProductQuantity is bound to R.id.tvProductRestaurant and
     * tvProductCat to R.id.tvProductValidity.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductTitle;
        TextView tvProductQuantity;
        TextView tvProductPrice;
        TextView tvProductCat;
        TextView tvQuantityPrice;
        ImageView ivProductImage;
        ImageView ivRemoveFromCart;
        ImageView ivAddIntoCart;
        RelativeLayout rlProductLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
            this.tvProductQuantity = itemView.findViewById(R.id.tvProductRestaurant);
            this.tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            this.tvProductCat = itemView.findViewById(R.id.tvProductValidity);
            this.tvQuantityPrice = itemView.findViewById(R.id.tvQuantityPrice);
            this.ivProductImage = itemView.findViewById(R.id.ivProductImage);
            this.ivRemoveFromCart = itemView.findViewById(R.id.ivRemoveFromCart);
            this.ivAddIntoCart = itemView.findViewById(R.id.ivAddIntoCart);
            this.rlProductLayout = itemView.findViewById(R.id.rlProductLayout);
        }
    }
}
