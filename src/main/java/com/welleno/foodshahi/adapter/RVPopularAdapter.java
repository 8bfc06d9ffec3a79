/*
 * Shows a restaurant's food items in a RecyclerView, lets the user add or remove units of each
 * item in the shared cart, and filters the list by a text query. Binding reads the item list, the
 * restaurant's open, availability and discount state from RestaurantDetails, and the cart from
 * ConstValues.cartRestaurantItems, which is a list of CartProductData matched by item_id. The add
 * and remove click handlers change that cart list in place, save it through PersistData, refresh
 * the row with notifyItemChanged and update the badge on GlobalProductActivity. The filter builds
 * a sublist from the full list and puts it into the static list that getItemCount and
 * onBindViewHolder read.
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

import com.welleno.foodshahi.GlobalProductActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.RestaurantDetails;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.fooditems.FoodData;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RVPopularAdapter extends RecyclerView.Adapter<RVPopularAdapter.ViewHolder> implements Filterable {

    /**
     * Static, so every instance of this adapter shares it, and constructing a new adapter replaces
     * it; publishResults also swaps it for the filtered sublist.
     */
    public static List<FoodData> productSingleData = null;

    private Activity context;
    /**
     * Holds the latest filter result; it starts as the same list reference as productSingleData.
     */
    private List<FoodData> productSingleDataFiltered = null;
    /**
     * The full, unfiltered list that every filter pass searches, so a narrower query never works
     * from an earlier result.
     */
    private List<FoodData> productSingleDataFilteredMain = null;
    private HandleClickWithObjectId handleClickWithObjectID = null;
    private boolean product_already_added = false;
    private String filter = "";

    private String res_id = "";
    private String res_name = "";

    /**
     * All three list fields start pointing at the given list; res_id and res_name are copied into
     * each cart entry this adapter creates or updates.
     */
    public RVPopularAdapter(String res_id, String res_name, List<FoodData> productSingleData, Activity context, HandleClickWithObjectId handleClickWithObjectID) {

        RVPopularAdapter.productSingleData = productSingleData;
        this.productSingleDataFiltered = productSingleData;
        this.productSingleDataFilteredMain = productSingleData;

        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;

        this.res_id = res_id;
        this.res_name = res_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Reads from the static list, so after filtering, position refers to the filtered sublist.
        final FoodData productData = productSingleData.get(position);

        // A closed restaurant dims the add icon more than an unavailable one; when neither case
        // holds, the alpha is not set here.
        if (RestaurantDetails.Companion.getState().toLowerCase().equals("close")) {
            holder.ivAddIntoCart.setImageAlpha(100);
        } else if (RestaurantDetails.Companion.getAvailable().toLowerCase().equals("no")) {

            holder.ivAddIntoCart.setImageAlpha(80);
        }

        holder.tvProductTitle.setText(productData.getTitle());
        holder.tvProductQuantity.setText(productData.getCategoryName());
        holder.tvProductCat.setText(productData.getDescription());
        holder.ivRemoveFromCart.setVisibility(View.GONE);
        holder.tvQuantityPrice.setText("");

        // The currency symbol is read from saved preferences on every bind and placed before the
        // raw price string.
        holder.tvProductPrice.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + productData.getPrice());


        // An item with its own discount gets its list price struck through, and tvSave shows
        // discount_price parsed as an int, so a non-numeric value throws NumberFormatException.
        if (productData.getHave_discount().equals("yes")) {

            holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            int cur_price = Integer.parseInt(productData.getPrice());
            int discounted_price = Integer.parseInt(productData.getDiscount_price());

            holder.tvSave.setVisibility(View.VISIBLE);
            holder.tvSave.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + Integer.parseInt(productData.getDiscount_price()));

        } else {

            // With no item discount, a restaurant-wide discount applies to items whose category
            // name does not contain "offer". For price "200" and a discount amount of 0.1, the
            // line shows 200 - (int)(20.0) = 180.
            if (RestaurantDetails.Companion.getHave_discount() && !productData.getCategoryName().toLowerCase().contains("offer")) {
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                int discounted_price = Integer.parseInt(productData.getPrice()) - (int) (Integer.parseInt(productData.getPrice()) * RestaurantDetails.Companion.getDiscount_amount());
                holder.tvSave.setVisibility(View.VISIBLE);
                holder.tvSave.setText("***Discounted price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + discounted_price);
            } else {
                // Clears the strike-through and hides tvSave, because RecyclerView reuses holders
                // and a row bound earlier with a discount would keep them.
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvSave.setVisibility(View.GONE);
            }
        }

        Log.d(ConstValues.in_app_logs, "matched_remove view called");

        // Finds this item's cart entry by item_id and shows its quantity and the remove icon. Only
        // the first match is used. When no entry matches, the values reset above stay in place:
        // remove icon hidden and quantity empty.
        if (ConstValues.cartRestaurantItems != null) {

            for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {

                CartProductData single_product = ConstValues.cartRestaurantItems.get(i);

                if (single_product.item_id.equals(productData.getItem_id())) {

                    Log.d(ConstValues.in_app_logs, "matched_remove view called matched " + single_product.item_id);
                    holder.tvQuantityPrice.setText(single_product.quantity);
                    holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                    holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // A null or empty image URL hides the image view; otherwise Picasso loads the URL and
        // shows the logo drawable if the load fails.
        if (productData.getImage() != null) {

            if (!productData.getImage().equals("")) {

                Picasso.get().load(productData.getImage()).error(R.drawable.ic_logo).into(holder.ivProductImage);
                holder.ivProductImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivProductImage.setVisibility(View.GONE);
            }

        } else {
            holder.ivProductImage.setVisibility(View.GONE);
        }


        Log.d(ConstValues.in_app_logs, "image " + productData.getImage());

        // Passes the title and the holder's current adapter position, which can differ from the
        // bound position after items move.
        holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleClickWithObjectID != null) {
                    handleClickWithObjectID.handleClick(productData.getTitle(), holder.getAdapterPosition());
                }
            }
        });

        holder.ivRemoveFromCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The remove icon is only made visible when a cart entry matches, so this loop
                // expects the cart list to exist.
                holder.ivRemoveFromCart.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_anim));

                for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {

                    CartProductData single_product = ConstValues.cartRestaurantItems.get(i);

                    if (single_product.item_id.equals(productData.getItem_id())) {

                        Log.d(ConstValues.in_app_logs, "matched_remove " + single_product.item_id);

                        // Quantity is stored as a string. "3" becomes 2 and is written back. "1"
                        // becomes 0, which takes the else branch and removes the entry.
                        int new_quantity = Integer.parseInt(single_product.quantity) - 1;

                        if (new_quantity > 0) {

                            single_product.quantity = String.valueOf(new_quantity);
                            holder.tvQuantityPrice.setText(single_product.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);

                        } else {

                            // Removes by index i. The break right after means the shifted indices
                            // are never walked again.
                            ConstValues.cartRestaurantItems.remove(i);
                            holder.tvQuantityPrice.setVisibility(View.GONE);
                            holder.ivRemoveFromCart.setVisibility(View.GONE);
                        }

                        // Rebinds this row from the position captured when it was bound, so the
                        // quantity and icons are redrawn from the updated cart.
                        notifyItemChanged(position);

                        break;
                    }
                }

                Log.d(ConstValues.in_app_logs, "matched_remove updated");

                // Saved after every remove, and the badge refresh goes to GlobalProductActivity, as
                // after an add.
                PersistData.saveCartData(context);
                GlobalProductActivity.Companion.getInstance().setupBadge();

            }
        });


        holder.ivAddIntoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.ivAddIntoCart.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_anim));

                // Two gates run before the cart is touched: an availability of exactly "no"
                // (case-sensitive here, unlike the dimming check) and a closed restaurant. Each
                // shows a toast and leaves the cart unchanged.
                if (RestaurantDetails.Companion.getAvailable().equals("no")) {
                    ConstValues.showToast(context, "Food item from " + res_name + " not available.");
                    return;
                }

                if (!RestaurantDetails.Companion.getOpen()) {
                    ConstValues.showToast(context, "Restaurant is close now");
                    return;
                }

                if (ConstValues.cartRestaurantItems != null) {

                    // A field rather than a local, so it is reset on each click before the search
                    // sets it.
                    product_already_added = false;

                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {

                        CartProductData single_product = ConstValues.cartRestaurantItems.get(i);

                        if (single_product.item_id.equals(productData.getItem_id())) {

                            // Adds one to the existing entry: "2" becomes "3".
                            int new_quantity = Integer.parseInt(single_product.quantity) + 1;

                            single_product.quantity = String.valueOf(new_quantity);

                            // Overwrites the stored title, restaurant, category, image and price
                            // with the current item data, so the entry reflects what this adapter
                            // last showed.
                            single_product.title = productData.getTitle();
                            single_product.restaurant = res_name;
                            single_product.restaurant_id = res_id;
                            single_product.category_name = productData.getCategoryName();
                            single_product.product_image = productData.getImage();

                            // Discount text of "none" or "Free Delivery" keeps the list price. Any
                            // other text subtracts price times discount_value and truncates to
                            // int: price "250" with discount_value "0.2" gives (int)(250.0 - 50.0)
                            // = 200, stored as "200".
                            if (productData.getDiscount_text().equals("none") || productData.getDiscount_text().equals("Free Delivery")) {

                                single_product.product_price = productData.getPrice();

                            } else {

                                double product_price = Integer.parseInt(productData.getPrice());
                                double discount_price = (Integer.parseInt(productData.getPrice()) * Double.parseDouble(productData.getDiscount_value()));

                                int total_price = (int) (product_price - discount_price);
                                single_product.product_price = String.valueOf(total_price);
                            }

                            single_product.have_discount = productData.getHave_discount();
                            single_product.product_discounted_price = productData.getDiscount_price();

                            product_already_added = true;

                            holder.tvQuantityPrice.setText(single_product.quantity);
                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // No matching entry was found, so a new entry with quantity "1" is appended,
                    // using the same field and price rules as the update path.
                    if (!product_already_added) {

                        CartProductData single_product = new CartProductData();

                        single_product.item_id = productData.getItem_id();

                        single_product.title = productData.getTitle();
                        single_product.restaurant = res_name;
                        single_product.restaurant_id = res_id;
                        single_product.category_name = productData.getCategoryName();
                        single_product.product_image = productData.getImage();

                        if (productData.getDiscount_text().equals("none") || productData.getDiscount_text().equals("Free Delivery")) {

                            single_product.product_price = productData.getPrice();

                        } else {

                            double product_price = Integer.parseInt(productData.getPrice());
                            double discount_price = (Integer.parseInt(productData.getPrice()) * Double.parseDouble(productData.getDiscount_value()));

                            int total_price = (int) (product_price - discount_price);

                            single_product.product_price = String.valueOf(total_price);
                        }

                        single_product.have_discount = productData.getHave_discount();
                        single_product.product_discounted_price = productData.getDiscount_price();

                        single_product.quantity = "1";

                        ConstValues.cartRestaurantItems.add(single_product);

                        holder.tvQuantityPrice.setText(single_product.quantity);
                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                    }

                } else {

                    // First add when no cart list exists yet. This branch does not set the row's
                    // views directly; notifyItemChanged below rebinds the row, and the bind loop
                    // then finds the new entry and shows quantity 1.
                    ConstValues.cartRestaurantItems = new ArrayList<>();
                    CartProductData single_product = new CartProductData();

                    single_product.item_id = productData.getItem_id();

                    single_product.title = productData.getTitle();
                    single_product.restaurant = res_name;
                    single_product.restaurant_id = res_id;
                    single_product.category_name = productData.getCategoryName();
                    single_product.product_image = productData.getImage();

                    if (productData.getDiscount_text().equals("none") || productData.getDiscount_text().equals("Free Delivery")) {

                        single_product.product_price = productData.getPrice();

                    } else {

                        double product_price = Integer.parseInt(productData.getPrice());
                        double discount_price = (Integer.parseInt(productData.getPrice()) * Double.parseDouble(productData.getDiscount_value()));

                        int total_price = (int) (product_price - discount_price);

                        single_product.product_price = String.valueOf(total_price);

                    }

                    single_product.have_discount = productData.getHave_discount();
                    single_product.product_discounted_price = productData.getDiscount_price();

                    single_product.quantity = "1";

                    ConstValues.cartRestaurantItems.add(single_product);
                }

                // Rebinds the row on every path that reaches here, whether an entry was updated,
                // created or started a new cart.
                notifyItemChanged(position);

                // The cart is saved after each add, and the badge is refreshed only when a
                // GlobalProductActivity instance exists.
                PersistData.saveCartData(context);

                if (GlobalProductActivity.Companion.getInstance() != null) {
                    GlobalProductActivity.Companion.getInstance().setupBadge();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the static list, which is the filtered sublist after a filter has run.
        return productSingleData.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Any other query keeps rows whose category
                // name or title contains it, ignoring case, so "piz" keeps a title "Pizza Roll".
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    // Assigns the main list reference itself, not a copy, so clearing the query
                    // returns the original list object.
                    productSingleDataFiltered = productSingleDataFilteredMain;
                    Log.d(ConstValues.in_app_logs, "item_count11: " + productSingleDataFiltered.size());
                } else {
                    List<FoodData> filteredList = new ArrayList<>();
                    for (FoodData row : productSingleDataFilteredMain) {

                        // match on category name or title
                        if (row.getCategoryName().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    productSingleDataFiltered = filteredList;
                    Log.d(ConstValues.in_app_logs, "item_count22: " + productSingleDataFiltered.size());
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = productSingleDataFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                Log.d(ConstValues.in_app_logs, "item_count33: " + results.count);

                // The result is cast to ArrayList and replaces the static list, then the whole
                // list is redrawn; getItemCount and onBindViewHolder both read this list.
                productSingleData = (ArrayList<FoodData>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the row's views from custom_row_items once per holder, so binding does not repeat the
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvProductTitle, tvProductQuantity, tvProductPrice, tvProductCat, tvQuantityPrice, tvSave;
        ImageView ivProductImage, ivAddIntoCart, ivRemoveFromCart;
        RelativeLayout rlProductLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
            // tvProductQuantity is bound to the tvProductRestaurant view, and onBindViewHolder
            // puts the category name into it.
            tvProductQuantity = itemView.findViewById(R.id.tvProductRestaurant);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            tvSave = itemView.findViewById(R.id.tvSave);
            // tvProductCat is bound to the tvProductValidity view, and onBindViewHolder puts the
            // item description into it.
            tvProductCat = itemView.findViewById(R.id.tvProductValidity);
            tvQuantityPrice = itemView.findViewById(R.id.tvQuantityPrice);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            ivRemoveFromCart = itemView.findViewById(R.id.ivRemoveFromCart);
            ivAddIntoCart = itemView.findViewById(R.id.ivAddIntoCart);
            rlProductLayout = itemView.findViewById(R.id.rlProductLayout);
        }

    }

}
