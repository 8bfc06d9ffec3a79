/*
 * Shows one restaurant's menu in a RecyclerView and lets the user add or remove items in a cart
 * that lives in static ConstValues fields. Each row gets its title, description, price and
 * discount from the static productSingleData list, plus the quantity from any cart line with the
 * same item_id. The add and remove buttons change ConstValues.cartRestaurantItems and the
 * comma-joined ConstValues.adding_res_id, then save the cart with PersistData.saveCartData and
 * refresh the badge through the RestaurantDetails instance. Restaurant state (open, available,
 * discount) is read from RestaurantDetails.Companion each time a row is bound or clicked.
 * getFilter narrows the unfiltered list by a search string and swaps the result into
 * productSingleData, which binding and getItemCount both read.
 */
package com.welleno.foodshahi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.CartActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.RestaurantDetails;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.model.restaurant.ResDetailsMenuList;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter keeps its own copies of the menu lists, but the cart and the restaurant-id list it
 * changes are static fields shared with the rest of the app. Those fields are
 * ConstValues.cartRestaurantItems and ConstValues.adding_res_id.
 */
public class RVMenuItemsAdapter extends RecyclerView.Adapter<RVMenuItemsAdapter.ViewHolder> implements Filterable {
    /**
     * productSingleDataFilteredMain keeps the list given to the constructor, and every filter pass
     * starts from it. productSingleDataFiltered holds the result of the latest filter pass.
     */
    private List<ResDetailsMenuList> productSingleDataFiltered,productSingleDataFilteredMain;
    /**
     * Static, so one list is shared by all instances. The most recently built adapter's
     * constructor sets it, and publishResults replaces it with the filtered list.
     * onBindViewHolder, getItemCount and the add handler all read this list, not the instance
     * fields.
     */
    public static List<ResDetailsMenuList> productSingleData;
    private Activity context;
    private HandleClickWithObjectId handleClickWithObjectID;
    /**
     * The add handler sets this to false before each cart search and to true when a cart line with
     * the same item_id is found and incremented. Only then does it skip creating a new line.
     */
    private boolean product_already_added = false;
    private String filter = "";
    /**
     * Stamped onto every cart line this adapter creates or updates. It is also the id matched
     * against, added to and removed from ConstValues.adding_res_id.
     */
    private String res_id = "";
    private String res_name = "";

    /**
     * All three list references start out as the same list object. Until a filter runs, the
     * displayed list and the filter source are therefore identical.
     */
    public RVMenuItemsAdapter(String res_id,String res_name, List<ResDetailsMenuList> productSingleData, Activity context, HandleClickWithObjectId handleClickWithObjectID) {
        RVMenuItemsAdapter.productSingleData = productSingleData;
        this.productSingleDataFiltered = productSingleData;
        this.productSingleDataFilteredMain = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
        this.res_id = res_id;
        this.res_name = res_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The static list can be replaced by a filter or by another adapter while rows are still
        // being bound. When the position is past its end, the row is left unbound and a toast asks
        // the user to reopen the menu.
        if (position < productSingleData.size()) {
            Log.d("have_discount_check", "value>>>" + productSingleData.get(position).getHave_discount() + ", cat>>" + productSingleData.get(position).getCategoryName());
            Log.d("checking_res_open", "restaurant>>>" + (RestaurantDetails.Companion.getState().toLowerCase().equals("close")));
            final ResDetailsMenuList product = productSingleData.get(position);
            // Only the first matching case sets the add icon's alpha. A closed restaurant gives
            // 100, which takes precedence. An unavailable restaurant or an unavailable item gives
            // 80. Every comparison is case-insensitive.
            if (RestaurantDetails.Companion.getState().toLowerCase().equals("close")) {
                holder.ivAddIntoCart.setImageAlpha(100);
            } else if (RestaurantDetails.Companion.getAvailable().toLowerCase().equals("no")) {
                holder.ivAddIntoCart.setImageAlpha(80);
            } else if (product.getIsAvailable().toLowerCase().equals("no")) {
                holder.ivAddIntoCart.setImageAlpha(80);
            }
            holder.tvProductTitle.setText(product.getTitle());
            // This is a string comparison, so only exactly "1" hides the label. For example, "3"
            // shows "Min order: 3".
            if (product.getMin_order_qty().equals("1")) {
                holder.tvMinOrder.setVisibility(View.GONE);
            } else {
                holder.tvMinOrder.setText("Min order: " + product.getMin_order_qty());
                holder.tvMinOrder.setVisibility(View.VISIBLE);
            }
            holder.tvProductCat.setText(product.getDescription());
            // The quantity views are reset before the cart lookup below, so a recycled holder
            // starts with none showing. The lookup shows them again only when this item is in the
            // cart.
            holder.tvProductQuantity.setVisibility(View.GONE);
            holder.ivRemoveFromCart.setVisibility(View.GONE);
            holder.tvQuantityPrice.setText("");
            holder.tvProductPrice.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + product.getPrice());
            // The paint flags are cleared so a recycled holder does not keep a strike-through from
            // a previously bound discounted item. The branches below add it back when needed.
            holder.tvProductPrice.setPaintFlags(0);
            // Item-level discount. The regular price is struck through and tvSave shows
            // discount_price parsed as an int. For example, price "200" and discount_price "150"
            // give a struck "Price: 200" and a save line of "Price: " + symbol + "150". A
            // non-integer string makes parseInt throw NumberFormatException.
            if (product.getHave_discount().equals("yes")) {
                Log.d("price_mismatch", "item> " + product.getTitle());
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                int item_price = Integer.parseInt(product.getPrice());
                int item_discount_amount = Integer.parseInt(product.getDiscount_price());
                holder.tvSave.setVisibility(View.VISIBLE);
                holder.tvSave.setText("Price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + (Integer.parseInt(product.getDiscount_price())));
            } else if (RestaurantDetails.Companion.getHave_discount() && !product.getCategoryName().toLowerCase().contains("offer")) {
                Log.d("price_mismatch", "22item> " + product.getCategoryName());
                holder.tvProductPrice.setPaintFlags(holder.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The discount is price times the restaurant's discount_amount, truncated to an
                // int before subtracting. For example, price 199 at 0.15 gives 29.85, then 29, so
                // the offer price is 170.
                double item_discount = Integer.parseInt(product.getPrice()) * RestaurantDetails.Companion.getDiscount_amount();
                int item_offer_price = Integer.parseInt(product.getPrice()) - ((int) item_discount);
                holder.tvSave.setVisibility(View.VISIBLE);
                holder.tvSave.setText("Offer price: " + PersistData.getStringData(context, ConstValues.currency_symbol) + (item_offer_price));
            } else {
                holder.tvSave.setVisibility(View.GONE);
            }

            Log.d(ConstValues.in_app_logs, "matched_remove view called");

            // The cart list is null until the first add, in which case no quantity is shown.
            // Otherwise the first cart line with the same item_id supplies the quantity string
            // shown on the row.
            if (ConstValues.cartRestaurantItems != null) {
                for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                    final CartProductData cartdata = ConstValues.cartRestaurantItems.get(i);
                    if (cartdata.item_id.equals(product.getItem_id())) {
                        Log.d(ConstValues.in_app_logs, "matched_remove view called matched " + cartdata.item_id);
                        holder.tvQuantityPrice.setText(cartdata.quantity);
                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            // Picasso loads the image asynchronously into the row; ic_logo is shown if the load
            // fails.
            Picasso.get().load(product.getImage()).error(R.drawable.ic_logo).into(holder.ivProductImage);
            Log.d(ConstValues.in_app_logs, "image " + product.getImage());
            holder.rlProductLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (handleClickWithObjectID != null) {
                        // getAdapterPosition reads the row's position at click time, not the
                        // position captured when it was bound. It is -1 (RecyclerView.NO_POSITION)
                        // while the item is being removed or the data is changing.
                        int position = holder.getAdapterPosition();
                        handleClickWithObjectID.handleClick(product.getTitle(), position);
                    }
                }
            });

            holder.ivRemoveFromCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remove button is made visible only after a cart line with this item_id
                    // was found, so the cart list exists when the button is visible.
                    for (int j = 0; j < ConstValues.cartRestaurantItems.size(); j++) {
                        CartProductData cartdata = ConstValues.cartRestaurantItems.get(j);
                        if (cartdata.item_id.equals(product.getItem_id())) {
                            Log.d(ConstValues.in_app_logs, "matched_remove " + cartdata.item_id);
                            // Each tap takes one unit off. For example, quantity "3" becomes "2"
                            // and the line stays. Quantity "1" gives 0, so the line is removed.
                            int new_quantity = Integer.parseInt(cartdata.quantity) - 1;
                            if (new_quantity > 0) {
                                cartdata.quantity = String.valueOf(Integer.parseInt(cartdata.quantity) - 1);
                                holder.tvQuantityPrice.setText(cartdata.quantity);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                            } else {
                                // Removing at index j is safe because the loop breaks right after,
                                // so the shifted indexes are never visited.
                                ConstValues.cartRestaurantItems.remove(j);
                                holder.tvQuantityPrice.setVisibility(View.GONE);
                                holder.ivRemoveFromCart.setVisibility(View.GONE);
                                // Once the last unit goes, this restaurant's id is taken out of
                                // the comma-joined adding_res_id. For example, "12,1" minus "1"
                                // leaves "12".
                                ConstValues.adding_res_id = ("," + ConstValues.adding_res_id + ",").replace("," + res_id + ",", ",").replaceAll("^,|,$", "");
                            }
                            // Every row is rebound, so all rows reflect the changed cart and
                            // restaurant-id list, not just this one.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    Log.d(ConstValues.in_app_logs, "matched_remove updated");
                    // The cart is saved and the badge refreshed after the loop even when no line
                    // matched.
                    PersistData.saveCartData(context);
                    RestaurantDetails.Companion.getInstance().setupBadge();
                }
            });

            holder.ivAddIntoCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when the row was bound. It is checked against
                    // the current size of the static list, which a filter may have shrunk since
                    // then.
                    if(position < productSingleData.size()) {
                        // Checks run in this order: restaurant unavailable, item unavailable, then
                        // open. The restaurant check here is case-sensitive, while the item check
                        // ignores case. Only an open restaurant with both available reaches the
                        // cart logic.
                        if (RestaurantDetails.Companion.getAvailable().equals("no")) {
                            RestaurantDetails.Companion.getInstance().showMessage("Food item from " + res_name + " not available.");
                        } else if (product.getIsAvailable().equalsIgnoreCase("no")) {
                            RestaurantDetails.Companion.getInstance().showMessage("This item is not available.");
                        } else if (RestaurantDetails.Companion.getOpen()) {
                            // The very first add creates the shared cart list and puts this item
                            // in at quantity 1; this restaurant is then the only one in the cart.
                            if (ConstValues.cartRestaurantItems == null) {
                                ConstValues.cartRestaurantItems = new ArrayList<>();
                                CartProductData cartdata = new CartProductData();
                                cartdata.item_id = product.getItem_id();
                                cartdata.title = product.getTitle();
                                cartdata.restaurant = res_name;
                                cartdata.restaurant_id = res_id;
                                cartdata.min_order_quantity = product.getMin_order_qty();
                                cartdata.category_name = product.getCategoryName();
                                cartdata.product_image = product.getImage();
                                // Price stored in the cart. When discount_text is neither "none"
                                // nor "Free Delivery", it is price minus price times
                                // discount_value, truncated. For example, "250" and "0.2" give 250
                                // - 50.0 = 200.0, stored as "200". Otherwise the raw price string
                                // is stored. The same formula repeats in every branch below.
                                if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                    double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                    cartdata.product_price = String.valueOf((int) item_price);
                                } else {
                                    cartdata.product_price = product.getPrice();
                                }
                                cartdata.have_discount = product.getHave_discount();
                                cartdata.product_discounted_price = product.getDiscount_price();
                                cartdata.quantity = "1";
                                ConstValues.cartRestaurantItems.add(cartdata);
                                holder.tvQuantityPrice.setText(cartdata.quantity);
                                holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                                PersistData.saveCartData(context);
                                RestaurantDetails.Companion.getInstance().setupBadge();
                                // This is the first cart line, so the restaurant list becomes just
                                // this restaurant's id.
                                ConstValues.adding_res_id = res_id;
                            } else if (!PersistData.getStringData(context, ConstValues.api_base_path).contains("app_ci")) {
                                // Only items from a single restaurant are allowed in the cart here
                                if (ConstValues.adding_res_id.equals("") || ConstValues.adding_res_id.equals(res_id)) {
                                    // Single-restaurant path. The flag is reset so a value left
                                    // from an earlier click cannot skip adding a new line.
                                    product_already_added = false;
                                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                                        CartProductData cartdata = ConstValues.cartRestaurantItems.get(i);
                                        // Lines match on item_id only. A match has its quantity
                                        // incremented (for example, "2" becomes "3"). Its title,
                                        // restaurant, category, image and prices are also
                                        // refreshed from the current menu data.
                                        if (cartdata.item_id.equals(product.getItem_id())) {
                                            cartdata.quantity = String.valueOf(Integer.parseInt(cartdata.quantity) + 1);
                                            cartdata.title = product.getTitle();
                                            cartdata.restaurant = res_name;
                                            cartdata.restaurant_id = res_id;
                                            cartdata.min_order_quantity = product.getMin_order_qty();
                                            cartdata.category_name = product.getCategoryName();
                                            cartdata.product_image = product.getImage();
                                            if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                                double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                                cartdata.product_price = String.valueOf((int) item_price);
                                            } else {
                                                cartdata.product_price = product.getPrice();
                                            }
                                            cartdata.have_discount = product.getHave_discount();
                                            cartdata.product_discounted_price = product.getDiscount_price();
                                            product_already_added = true;
                                            holder.tvQuantityPrice.setText(cartdata.quantity);
                                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                    // No line matched, so a new line is added at quantity "1",
                                    // priced by the same discount rule.
                                    if (!product_already_added) {
                                        Log.d("adding_item>>>", "adding");
                                        CartProductData cartdata = new CartProductData();
                                        cartdata.item_id = product.getItem_id();
                                        cartdata.title = product.getTitle();
                                        cartdata.restaurant = res_name;
                                        cartdata.restaurant_id = res_id;
                                        cartdata.min_order_quantity = product.getMin_order_qty();
                                        cartdata.category_name = product.getCategoryName();
                                        cartdata.product_image = product.getImage();
                                        if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                            double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                            cartdata.product_price = String.valueOf((int) item_price);
                                        } else {
                                            cartdata.product_price = product.getPrice();
                                        }
                                        cartdata.have_discount = product.getHave_discount();
                                        cartdata.product_discounted_price = product.getDiscount_price();
                                        cartdata.quantity = "1";
                                        ConstValues.cartRestaurantItems.add(cartdata);
                                        holder.tvQuantityPrice.setText(cartdata.quantity);
                                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                    }
                                    // Both the increment path and the new-line path end here. The
                                    // rows are rebound, the cart is saved and the badge updated.
                                    notifyDataSetChanged();
                                    PersistData.saveCartData(context);
                                    RestaurantDetails.Companion.getInstance().setupBadge();
                                    // This branch runs only when adding_res_id was empty or
                                    // already equal to res_id. It therefore ends up holding just
                                    // this restaurant.
                                    ConstValues.adding_res_id= res_id;
                                } else {
                                    // A different restaurant is already in the cart, so nothing is
                                    // added here. RestaurantDetails.alertAndClearData handles it,
                                    // and is called only when the instance exists.
                                    if(RestaurantDetails.Companion.getInstance() != null) {
                                        RestaurantDetails.Companion.getInstance().alertAndClearData();
                                    }
                                }
                            } else {
                                // Items from up to two restaurants, plus restaurant "1", may be combined
                                if (ConstValues.adding_res_id.equals("") || Arrays.asList(ConstValues.adding_res_id.split(",")).contains(res_id) || res_id.equals("1")) {
                                    // No limit check applies when the list is empty, already holds
                                    // this id, or the id is "1". For example, adding_res_id "5,7"
                                    // with res_id "7" goes straight to the cart update.
                                    Log.d("preventing_add", "adding for rajshahi>>> " + ConstValues.adding_res_id + ", " + res_id);
                                    product_already_added = false;
                                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                                        CartProductData cartdata = ConstValues.cartRestaurantItems.get(i);
                                        if (cartdata.item_id.equals(product.getItem_id())) {
                                            cartdata.quantity = String.valueOf(Integer.parseInt(cartdata.quantity) + 1);
                                            cartdata.title = product.getTitle();
                                            cartdata.restaurant = res_name;
                                            cartdata.restaurant_id = res_id;
                                            cartdata.min_order_quantity = product.getMin_order_qty();
                                            cartdata.category_name = product.getCategoryName();
                                            cartdata.product_image = product.getImage();
                                            if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                                double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                                cartdata.product_price = String.valueOf((int) item_price);
                                            } else {
                                                cartdata.product_price = product.getPrice();
                                            }
                                            cartdata.have_discount = product.getHave_discount();
                                            cartdata.product_discounted_price = product.getDiscount_price();
                                            product_already_added = true;
                                            holder.tvQuantityPrice.setText(cartdata.quantity);
                                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                    if (!product_already_added) {
                                        Log.d("adding_item>>>111>>>", "adding");
                                        CartProductData cartdata = new CartProductData();
                                        cartdata.item_id = product.getItem_id();
                                        cartdata.title = product.getTitle();
                                        cartdata.restaurant = res_name;
                                        cartdata.restaurant_id = res_id;
                                        cartdata.min_order_quantity = product.getMin_order_qty();
                                        cartdata.category_name = product.getCategoryName();
                                        cartdata.product_image = product.getImage();
                                        if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                            double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                            cartdata.product_price = String.valueOf((int) item_price);
                                        } else {
                                            cartdata.product_price = product.getPrice();
                                        }
                                        cartdata.have_discount = product.getHave_discount();
                                        cartdata.product_discounted_price = product.getDiscount_price();
                                        cartdata.quantity = "1";
                                        ConstValues.cartRestaurantItems.add(cartdata);
                                        holder.tvQuantityPrice.setText(cartdata.quantity);
                                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                    }
                                    notifyDataSetChanged();
                                    PersistData.saveCartData(context);
                                    RestaurantDetails.Companion.getInstance().setupBadge();

                                    // The id is appended only if missing, with a comma only when
                                    // the list is non-empty. For example, "" becomes "4", and "4"
                                    // with id "1" becomes "4,1".
                                    if (!Arrays.asList(ConstValues.adding_res_id.split(",")).contains(res_id)) {
                                        if (ConstValues.adding_res_id.length() > 0) {
                                            ConstValues.adding_res_id = ConstValues.adding_res_id + ",";
                                        }
                                        ConstValues.adding_res_id = ConstValues.adding_res_id + res_id;
                                    }
                                    Log.d("preventing_add", "adding for rajshahi 22>>> " + ConstValues.adding_res_id);
                                } else if (ConstValues.adding_res_id.split(",").length < 2) {
                                    ConstValues.adding_res_id = ConstValues.adding_res_id + "," + res_id;
                                    product_already_added = false;
                                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                                        CartProductData cartdata = ConstValues.cartRestaurantItems.get(i);
                                        if (cartdata.item_id.equals(product.getItem_id())) {
                                            cartdata.quantity = String.valueOf(Integer.parseInt(cartdata.quantity) + 1);
                                            cartdata.title = product.getTitle();
                                            cartdata.restaurant = res_name;
                                            cartdata.restaurant_id = res_id;
                                            cartdata.min_order_quantity = product.getMin_order_qty();
                                            cartdata.category_name = product.getCategoryName();
                                            cartdata.product_image = product.getImage();
                                            if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                                double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                                cartdata.product_price = String.valueOf((int) item_price);
                                            } else {
                                                cartdata.product_price = product.getPrice();
                                            }
                                            cartdata.have_discount = product.getHave_discount();
                                            cartdata.product_discounted_price = product.getDiscount_price();
                                            product_already_added = true;
                                            holder.tvQuantityPrice.setText(cartdata.quantity);
                                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                    if (!product_already_added) {
                                        CartProductData cartdata = new CartProductData();
                                        cartdata.item_id = product.getItem_id();
                                        cartdata.title = product.getTitle();
                                        cartdata.restaurant = res_name;
                                        cartdata.restaurant_id = res_id;
                                        cartdata.min_order_quantity = product.getMin_order_qty();
                                        cartdata.category_name = product.getCategoryName();
                                        cartdata.product_image = product.getImage();
                                        if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                            double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                            cartdata.product_price = String.valueOf((int) item_price);
                                        } else {
                                            cartdata.product_price = product.getPrice();
                                        }
                                        cartdata.have_discount = product.getHave_discount();
                                        cartdata.product_discounted_price = product.getDiscount_price();
                                        cartdata.quantity = "1";
                                        ConstValues.cartRestaurantItems.add(cartdata);
                                        holder.tvQuantityPrice.setText(cartdata.quantity);
                                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                    }
                                    notifyDataSetChanged();
                                    PersistData.saveCartData(context);
                                    RestaurantDetails.Companion.getInstance().setupBadge();
                                } else if (Arrays.asList(ConstValues.adding_res_id.split(",")).contains("1") && ConstValues.adding_res_id.split(",").length < 3) {
                                    ConstValues.adding_res_id = ConstValues.adding_res_id + "," + res_id;
                                    product_already_added = false;
                                    for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                                        CartProductData cartdata = ConstValues.cartRestaurantItems.get(i);
                                        if (cartdata.item_id.equals(product.getItem_id())) {
                                            cartdata.quantity = String.valueOf(Integer.parseInt(cartdata.quantity) + 1);
                                            cartdata.title = product.getTitle();
                                            cartdata.restaurant = res_name;
                                            cartdata.restaurant_id = res_id;
                                            cartdata.min_order_quantity = product.getMin_order_qty();
                                            cartdata.category_name = product.getCategoryName();
                                            cartdata.product_image = product.getImage();
                                            if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                                double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                                cartdata.product_price = String.valueOf((int) item_price);
                                            } else {
                                                cartdata.product_price = product.getPrice();
                                            }
                                            cartdata.have_discount = product.getHave_discount();
                                            cartdata.product_discounted_price = product.getDiscount_price();
                                            product_already_added = true;
                                            holder.tvQuantityPrice.setText(cartdata.quantity);
                                            holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                            holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                    if (!product_already_added) {
                                        CartProductData cartdata = new CartProductData();
                                        cartdata.item_id = product.getItem_id();
                                        cartdata.title = product.getTitle();
                                        cartdata.restaurant = res_name;
                                        cartdata.restaurant_id = res_id;
                                        cartdata.min_order_quantity = product.getMin_order_qty();
                                        cartdata.category_name = product.getCategoryName();
                                        cartdata.product_image = product.getImage();
                                        if (!product.getDiscount_text().equals("none") && !product.getDiscount_text().equals("Free Delivery")) {
                                            double item_price = Integer.parseInt(product.getPrice()) - (Integer.parseInt(product.getPrice()) * Double.parseDouble(product.getDiscount_value()));
                                            cartdata.product_price = String.valueOf((int) item_price);
                                        } else {
                                            cartdata.product_price = product.getPrice();
                                        }
                                        cartdata.have_discount = product.getHave_discount();
                                        cartdata.product_discounted_price = product.getDiscount_price();
                                        cartdata.quantity = "1";
                                        ConstValues.cartRestaurantItems.add(cartdata);
                                        holder.tvQuantityPrice.setText(cartdata.quantity);
                                        holder.ivRemoveFromCart.setVisibility(View.VISIBLE);
                                        holder.tvQuantityPrice.setVisibility(View.VISIBLE);
                                    }
                                    notifyDataSetChanged();
                                    PersistData.saveCartData(context);
                                    RestaurantDetails.Companion.getInstance().setupBadge();
                                } else {
                                    // Reached when the list is full. For example, "4,9" with
                                    // res_id "12" neither contains "1" nor has fewer than two ids.
                                    // No cart change is made and the popup is shown instead.
                                    Log.d("preventing_add", "can't add more than two restaurants");
                                    showErrorDialog();
                                }
                            }
                        } else {
                            // getOpen returned false even though the restaurant and the item are
                            // available, so only a message is shown.
                            Log.d("checking_res_open", "close now");
                            RestaurantDetails.Companion.getInstance().showMessage("Restaurant is close now.");
                        }
                    }else{
                        // The position captured at bind time is past the end of the current static
                        // list, so the click does nothing but show this toast.
                        ConstValues.showToast(context,"Please re launch restaurant menu");
                    }
                }
            });
        }else{
            ConstValues.showToast(context,"Please re launch restaurant menu");
        }
    }

    /**
     * Inflates the over-limit layout into a full-screen PopupWindow. The final true makes the
     * popup focusable, so it takes touches and the back key. Both buttons close it first, and "go
     * to cart" then opens CartActivity.
     */
    private void showErrorDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.unable_to_add_more, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout llTotalView = view.findViewById(R.id.llTotalView);
        TextView tvGoToCart = view.findViewById(R.id.tvGoToCart);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tvGoToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The adapter's Activity is used to start CartActivity, so the new screen opens in
                // the same task.
                Intent intent = new Intent(context, CartActivity.class);
                context.startActivity(intent);
            }
        });

        // The popup is centered with no offset, on the window identified by the view passed as the
        // first argument.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Override
    public int getItemCount() {
        // Counts the static list, so after publishResults the count matches the filtered rows that
        // onBindViewHolder binds.
        return productSingleData.size();
    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter instance. Android runs performFiltering on a background
        // worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list from the constructor instead of scanning
                // it.
                if (charString.isEmpty()) {
                    productSingleDataFiltered = productSingleDataFilteredMain;
                    Log.d(ConstValues.in_app_logs, "item_count11: " + productSingleDataFiltered.size());
                } else {
                    List<ResDetailsMenuList> filteredList = new ArrayList<>();
                    // Every pass scans the unfiltered list, so typing more narrows afresh rather
                    // than filtering the last result. Matching is a case-insensitive substring
                    // test on category name or title; for example, "piz" matches a title "Pizza".
                    for (ResDetailsMenuList row : productSingleDataFilteredMain) {
                        // match on category name or title
                        if (row.getCategoryName().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    productSingleDataFiltered = filteredList;
                    Log.d(ConstValues.in_app_logs, "item_count22: " + productSingleDataFiltered.size());
                }

                FilterResults filterResults = new FilterResults();
                // The chosen list is returned through FilterResults.values, which publishResults
                // reads back.
                filterResults.values = productSingleDataFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Log.d(ConstValues.in_app_logs, "item_count33: " + filterResults.count);
                // Runs on the main thread. It replaces the shared static list that binding and the
                // item count read, then rebinds all rows.
                productSingleData = (ArrayList<ResDetailsMenuList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each row's child views once so binding can reuse them on recycled rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductTitle,tvProductQuantity,tvMinOrder,tvProductPrice,tvSave,tvProductCat,tvQuantityPrice;
        ImageView ivProductImage,ivRemoveFromCart,ivAddIntoCart;
        RelativeLayout rlProductLayout;

        public ViewHolder(View view) {
            super(view);
            tvProductTitle = view.findViewById(R.id.tvProductTitle);
            // The field names differ from the layout ids here: tvProductQuantity reads
            // R.id.tvProductRestaurant and tvProductCat reads R.id.tvProductValidity. Binding uses
            // these fields, so the ids decide which views show the description and get hidden.
            tvProductQuantity = view.findViewById(R.id.tvProductRestaurant);
            tvMinOrder = view.findViewById(R.id.tvMinOrder);
            tvProductPrice = view.findViewById(R.id.tvProductPrice);
            tvSave = view.findViewById(R.id.tvSave);
            tvProductCat = view.findViewById(R.id.tvProductValidity);
            tvQuantityPrice = view.findViewById(R.id.tvQuantityPrice);
            ivProductImage = view.findViewById(R.id.ivProductImage);
            ivRemoveFromCart = view.findViewById(R.id.ivRemoveFromCart);
            ivAddIntoCart = view.findViewById(R.id.ivAddIntoCart);
            rlProductLayout = view.findViewById(R.id.rlProductLayout);
        }
    }
}
