/*
 * Shows a restaurant's products as RecyclerView rows and lets the user add or remove each one from
 * a cart held in ConstValues.cartRestaurantItems. Each bind reads the shop state and discount from
 * GlobalCategoryItems to show prices, and scans the cart to show the current quantity. Add and
 * remove clicks change the cart entry, rebind the row, save the cart through PersistData and
 * refresh the badge. A Filter narrows the shown list by title or category, replacing the static
 * list that binding and item counting read.
 */
package com.welleno.foodshahi.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.GlobalCategoryItems;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.globalFrag.ProductData;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RVProductListAdapter extends RecyclerView.Adapter<RVProductListAdapter.ViewHolder> implements Filterable {
    /**
     * Static, so every instance shares it; onBindViewHolder and getItemCount read it, and
     * publishResults replaces it with the filtered result.
     */
    public static List<ProductData> productSingleData;
    private Activity context;
    private List<ProductData> productSingleDataFiltered;
    /**
     * Unfiltered source list: each query searches this list, so a narrower or wider query never
     * loses rows that an earlier query dropped.
     */
    private List<ProductData> productSingleDataFilteredMain;
    private String filter = "";
    private HandleClickWithObjectId handleClickWithObjectID;
    /**
     * Set during each add click to record whether an existing cart entry for the product was found
     * and incremented.
     */
    private boolean product_already_added = false;
    private String res_id = "";
    private String res_name = "";

    /**
     * All three list references start out pointing at the same caller-supplied list; res_id is
     * stored on each new cart entry and res_name appears in the "not available" toast.
     */
    public RVProductListAdapter(String res_id, String res_name, List<ProductData> productSingleData, Activity context, HandleClickWithObjectId handleClickWithObjectID) {
        RVProductListAdapter.productSingleData = productSingleData;
        this.productSingleDataFiltered = productSingleData;
        this.productSingleDataFilteredMain = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
        this.res_id = res_id;
        this.res_name = res_name;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_items, viewGroup, false));
    }

    /**
     * Binding fills text and prices, then reads the cart to show a quantity, loads the image and
     * installs click listeners that capture this productData and position.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ProductData productData = productSingleData.get(position);
        // A closed shop dims the add icon to alpha 100, and a shop marked unavailable dims it to
        // 80; the state string is lowercased, so "Close" also matches.
        if (GlobalCategoryItems.Companion.getState().toLowerCase().equals("close")) {
            holder.ivAddIntoCart.setImageAlpha(100);
        } else if (GlobalCategoryItems.Companion.getAvailable().toLowerCase().equals("no")) {
            holder.ivAddIntoCart.setImageAlpha(80);
        }
        holder.tvProductTitle.setText(productData.getTitle());
        holder.tvProductQuantity.setText(productData.getCategoryName());
        holder.tvProductCat.setText(productData.getQuantity() + " " + productData.getUnit());
        Log.d("testing_value", "category_name>>>" + productData.getDescription());
        // The remove icon and quantity text are cleared first because rows are recycled; the cart
        // scan below shows them again only for products already in the cart.
        holder.ivRemoveFromCart.setVisibility(View.GONE);
        holder.tvQuantityPrice.setText("");
        holder.tvProductPrice.setText("Price: " + PersistData.getStringData(this.context, ConstValues.currency_symbol) + productData.getPrice());
        if (productData.getHaveDiscount().equals("yes")) {
            // OR-ing the flag in strikes through the original price and keeps the other paint
            // flags.
            holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Integer.parseInt(productData.getPrice());
            // discount price and base price must be integer strings, or parseInt throws
            // NumberFormatException while binding.
            int discounted_price = Integer.parseInt(productData.getDiscountPrice());
            holder.tvSave.setVisibility(View.VISIBLE);
            holder.tvSave.setText("Price: " + PersistData.getStringData(this.context, ConstValues.currency_symbol) + discounted_price);
        } else {
            // Without a per-product discount, a shop-wide fraction applies: price "200" with
            // discount_amount 0.1 gives discount 20.0 and shows 180; price "99" with 0.15 gives
            // 14.85, cast to 14, and shows 85.
            if (GlobalCategoryItems.Companion.getHave_discount()) {
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvSave.setVisibility(View.VISIBLE);
                double discount = Integer.parseInt(productData.getPrice()) * GlobalCategoryItems.Companion.getDiscount_amount();
                holder.tvSave.setText("***Discounted price: " + PersistData.getStringData(this.context, ConstValues.currency_symbol) + (Integer.parseInt(productData.getPrice()) - ((int) discount)));
            } else {
                // Clearing the flag with AND NOT is needed because a recycled row may still carry
                // the strike-through from a discounted product.
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvSave.setVisibility(View.GONE);
            }
        }
        Log.d(ConstValues.in_app_logs, "matched_remove view called");
        // Linear scan by item_id; the first matching cart entry sets the quantity text and shows
        // the remove icon, and later duplicates are ignored.
        if (ConstValues.cartRestaurantItems != null) {
            for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                CartProductData cartProductData = ConstValues.cartRestaurantItems.get(i);
                if (cartProductData.item_id.equals(productData.getItemId())) {
                    Log.d(ConstValues.in_app_logs, "matched_remove view called matched " + cartProductData.item_id);
                    holder.tvQuantityPrice.setText(cartProductData.quantity);
                    holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                    holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // A null or empty image URL hides the image; otherwise Picasso loads it and falls back to
        // ic_logo on error.
        if (productData.getImage() == null) {
            holder.ivProductImage.setVisibility(View.GONE);
        } else if (!productData.getImage().equals("")) {
            Picasso.get().load(productData.getImage()).error(R.drawable.ic_logo).into(holder.ivProductImage);
            holder.ivProductImage.setVisibility(View.VISIBLE);
        } else {
            holder.ivProductImage.setVisibility(View.GONE);
        }
        Log.d(ConstValues.in_app_logs, "image " + productData.getImage());
        holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RVProductListAdapter.this.handleClickWithObjectID != null) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bind-time position after changes, and returns -1 while a layout update
                    // is pending.
                    RVProductListAdapter.this.handleClickWithObjectID.handleClick(productData.getTitle(), holder.getAdapterPosition());
                }
            }
        });
        // Remove click: finds the product's cart entry and lowers its quantity by one; quantity
        // "3" becomes "2", while "1" would reach 0 and removes the entry and hides the quantity
        // and remove views.
        holder.ivRemoveFromCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.ivRemoveFromCart.startAnimation(AnimationUtils.loadAnimation(RVProductListAdapter.this.context, R.anim.item_anim));
                int i = 0;
                while (true) {
                    // The scan stops at the first matching entry or at the end of the list; the
                    // list is read without a null check here.
                    if (i >= ConstValues.cartRestaurantItems.size()) {
                        break;
                    }
                    CartProductData cartProductData = ConstValues.cartRestaurantItems.get(i);
                    if (!cartProductData.item_id.equals(productData.getItemId())) {
                        i++;
                    } else {
                        Log.d(ConstValues.in_app_logs, "matched_remove " + cartProductData.item_id);
                        if (Integer.parseInt(cartProductData.quantity) - 1 > 0) {
                            cartProductData.quantity = String.valueOf(Integer.parseInt(cartProductData.quantity) - 1);
                            holder.tvQuantityPrice.setText(cartProductData.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        } else {
                            ConstValues.cartRestaurantItems.remove(i);
                            holder.tvQuantityPrice.setVisibility(View.GONE);
                            holder.ivRemoveFromCart.setVisibility(View.GONE);
                        }
                        // Rebinding makes onBindViewHolder rescan the cart, so the row shows the
                        // updated count or hides it.
                        RVProductListAdapter.this.notifyItemChanged(position);
                        break;
                    }
                }
                Log.d(ConstValues.in_app_logs, "matched_remove updated");
                // Saving and the badge refresh run after the scan even when no entry matched.
                PersistData.saveCartData(RVProductListAdapter.this.context);
                GlobalCategoryItems.Companion.getInstance().setupBadge();
            }
        });
        // Add click: a shop marked "no" shows a toast, a closed shop shows a toast, and only an
        // open, available shop changes the cart.
        holder.ivAddIntoCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.ivAddIntoCart.startAnimation(AnimationUtils.loadAnimation(RVProductListAdapter.this.context, R.anim.item_anim));
                if (GlobalCategoryItems.Companion.getAvailable().equals("no")) {
                    ConstValues.showToast(RVProductListAdapter.this.context, "Food item from " + RVProductListAdapter.this.res_name + " not available.");
                } else if (GlobalCategoryItems.Companion.getOpen()) {
                    if (ConstValues.cartRestaurantItems != null) {
                        // Reset before each scan so a match from an earlier click does not stop a
                        // new entry from being created.
                        RVProductListAdapter.this.product_already_added = false;
                        int i = 0;
                        while (true) {
                            if (i >= ConstValues.cartRestaurantItems.size()) {
                                break;
                            }
                            CartProductData cartProductData = ConstValues.cartRestaurantItems.get(i);
                            if (!cartProductData.item_id.equals(productData.getItemId())) {
                                i++;
                            } else {
                                // Quantity goes up by one ("2" becomes "3"), and the stored title,
                                // restaurant, image, price and discount fields are overwritten
                                // with the product's current values.
                                cartProductData.quantity = String.valueOf(Integer.parseInt(cartProductData.quantity) + 1);
                                cartProductData.title = productData.getTitle();
                                cartProductData.restaurant = productData.getProductBrandName();
                                cartProductData.restaurant_id = RVProductListAdapter.this.res_id;
                                cartProductData.category_name = productData.getCategoryName();
                                cartProductData.product_image = productData.getImage();
                                cartProductData.product_price = productData.getPrice();
                                cartProductData.have_discount = productData.getHaveDiscount();
                                cartProductData.product_discounted_price = productData.getDiscountPrice();
                                RVProductListAdapter.this.product_already_added = true;
                                holder.tvQuantityPrice.setText(cartProductData.quantity);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        // No entry matched, so a new one starts at quantity "1" and is appended to
                        // the existing cart list.
                        if (!RVProductListAdapter.this.product_already_added) {
                            CartProductData cartData = new CartProductData();
                            cartData.item_id = productData.getItemId();
                            cartData.title = productData.getTitle();
                            cartData.restaurant = productData.getProductBrandName();
                            cartData.restaurant_id = RVProductListAdapter.this.res_id;
                            cartData.category_name = productData.getCategoryName();
                            cartData.product_image = productData.getImage();
                            cartData.product_price = productData.getPrice();
                            cartData.have_discount = productData.getHaveDiscount();
                            cartData.product_discounted_price = productData.getDiscountPrice();
                            cartData.quantity = "1";
                            ConstValues.cartRestaurantItems.add(cartData);
                            holder.tvQuantityPrice.setText(cartData.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no cart list yet, a new list is created holding only this product
                        // at quantity "1"; the row's quantity views are updated by the rebind
                        // below, not set here.
                        ConstValues.cartRestaurantItems = new ArrayList();
                        CartProductData cartData = new CartProductData();
                        cartData.item_id = productData.getItemId();
                        cartData.title = productData.getTitle();
                        cartData.restaurant = productData.getProductBrandName();
                        cartData.restaurant_id = RVProductListAdapter.this.res_id;
                        cartData.category_name = productData.getCategoryName();
                        cartData.product_image = productData.getImage();
                        cartData.product_price = productData.getPrice();
                        cartData.have_discount = productData.getHaveDiscount();
                        cartData.product_discounted_price = productData.getDiscountPrice();
                        cartData.quantity = "1";
                        ConstValues.cartRestaurantItems.add(cartData);
                    }
                    // Rebind shows the new count, saveCartData stores the cart, and setupBadge
                    // updates the cart badge in the GlobalCategoryItems instance.
                    RVProductListAdapter.this.notifyItemChanged(position);
                    PersistData.saveCartData(RVProductListAdapter.this.context);
                    GlobalCategoryItems.Companion.getInstance().setupBadge();
                } else {
                    ConstValues.showToast(RVProductListAdapter.this.context, "Restaurant is close now");
                }
            }
        });
    }

    /**
     * Counts the static list, so after filtering the row count follows the filtered result.
     */
    public int getItemCount() {
        return productSingleData.size();
    }

    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list instead of scanning, so clearing the
                // search shows every product again.
                if (charString.isEmpty()) {
                    RVProductListAdapter.this.productSingleDataFiltered = RVProductListAdapter.this.productSingleDataFilteredMain;
                    Log.d(ConstValues.in_app_logs, "item_count11: " + RVProductListAdapter.this.productSingleDataFiltered.size());
                } else {
                    List<ProductData> filteredList = new ArrayList<>();
                    for (ProductData row : RVProductListAdapter.this.productSingleDataFilteredMain) {
                        // Case-insensitive substring match on category name or title: query "pan"
                        // matches title "Paneer Tikka" or category "Pan Items".
                        if (row.getCategoryName().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // The filtered list is also kept in productSingleDataFiltered, and is handed
                    // to publishResults through FilterResults.values.
                    RVProductListAdapter.this.productSingleDataFiltered = filteredList;
                    Log.d(ConstValues.in_app_logs, "item_count22: " + RVProductListAdapter.this.productSingleDataFiltered.size());
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = RVProductListAdapter.this.productSingleDataFiltered;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                Log.d(ConstValues.in_app_logs, "item_count33: " + filterResults.count);
                // Swapping the static list and calling notifyDataSetChanged redraws every row from
                // the new list, since onBindViewHolder and getItemCount both read it.
                RVProductListAdapter.productSingleData = (ArrayList) filterResults.values;
                RVProductListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds each row's child views so binding does not repeat findViewById on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductCat;
        TextView tvProductPrice;
        TextView tvProductQuantity;
        TextView tvProductTitle;
        TextView tvQuantityPrice;
        TextView tvSave;
        ImageView ivAddIntoCart;
        ImageView ivProductImage;
        ImageView ivRemoveFromCart;
        RelativeLayout rlProductLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvProductTitle = this.itemView.findViewById(R.id.tvProductTitle);
            // tvProductQuantity is bound to R.id.tvProductRestaurant and is given the category
            // name in onBindViewHolder.
            this.tvProductQuantity = this.itemView.findViewById(R.id.tvProductRestaurant);
            this.tvProductPrice = this.itemView.findViewById(R.id.tvProductPrice);
            this.tvSave = this.itemView.findViewById(R.id.tvSave);
            // tvProductCat is bound to R.id.tvProductValidity and is given the quantity and unit,
            // as in "500 g".
            this.tvProductCat = this.itemView.findViewById(R.id.tvProductValidity);
            this.tvQuantityPrice = this.itemView.findViewById(R.id.tvQuantityPrice);
            this.ivProductImage = this.itemView.findViewById(R.id.ivProductImage);
            this.ivRemoveFromCart = this.itemView.findViewById(R.id.ivRemoveFromCart);
            this.ivAddIntoCart = this.itemView.findViewById(R.id.ivAddIntoCart);
            // rlProductLayout is the whole row's click target that reports the title and position
            // to handleClickWithObjectID.
            this.rlProductLayout = this.itemView.findViewById(R.id.rlProductLayout);
        }
    }
}
