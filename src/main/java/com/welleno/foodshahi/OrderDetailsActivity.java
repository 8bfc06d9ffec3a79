/*
 * Shows one order fetched from the server, with its status, date, total, a three-step tracking
 * strip coloured by status, and the ordered items. The order id comes from the launching intent.
 * Each resume clears the item list, the restaurant lists and the item sum, then refetches. The
 * response callback fills the fields that later feed the rating screen extras and the amount
 * breakdown dialog. From an item, a popup lets the user start a new cart with just that item or
 * append it to the saved cart.
 */
package com.welleno.foodshahi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.adapter.RVOrderProductListAdapter;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.model.order.OrderDetailResponse;
import com.welleno.foodshahi.model.order.OrderDetailSingleItem;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.welleno.foodshahi.utils.RecyclerDivider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the item-click callback given to the product list adapter, and as the click listener
 * for the report link and the amount row.
 */
public class OrderDetailsActivity extends AppCompatActivity implements HandleClickWithObjectId, View.OnClickListener {

    Toolbar toolbar;
    /**
     * Stays empty when the intent has no extras. It is used in the toolbar title, in every
     * request, and as an extra for the rating screen.
     */
    String order_id = "";
    ProgressBar spinKitView;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once this screen is
     * gone.
     */
    private static OrderDetailsActivity instance;
    TextView tvStatus, tvCancelReason, tvDate, tvAmount, tvReport, tvConfirmed, tvOnTheWay, tvDelivered, tvQuantity;
    RelativeLayout rlOrderTrack, rlAmount;
    LinearLayout llConfirmed, llOnTheWay, llCompleted;
    ImageView ivConfirmed, ivOnTheWay, ivDelivered;
    View vBeforeWay, vBeforeDelivered;
    RecyclerView rvItems;
    /**
     * Holds the order's items. It is recreated on every resume so a refetch does not add the items
     * a second time.
     */
    ArrayList<OrderDetailSingleItem> orderDetailSingleItemArrayList;
    RVOrderProductListAdapter adapter;
    ApiService apiInterface;
    String rider_id = "", rider_name = "";

    /**
     * These two lists are kept index-aligned: position i in restaurantNames is the name of the
     * restaurant at position i in restaurantIds.
     */
    ArrayList<String> restaurantIds, restaurantNames;

    /**
     * total_order_amount is the sum of price times quantity over all items. shipping_cost,
     * discount and amount are parsed from the response. The amount dialog shows all four as plain
     * integers.
     */
    int total_order_amount = 0, shipping_cost = 0, discount = 0, amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        instance = this;

        // The extra is read before initUIElements runs, because the toolbar title built there
        // includes order_id.
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString("order_id");
        }
        initUIElements();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the lists and the item sum are reset here; shipping_cost, discount and amount are
        // overwritten when the next response arrives.
        orderDetailSingleItemArrayList = new ArrayList<>();
        restaurantIds = new ArrayList<>();
        restaurantNames = new ArrayList<>();
        total_order_amount = 0;
        getOrderDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps the static reference when a newer instance has already replaced
        // this one.
        if (instance == this)
            instance = null;
    }

    /**
     * Returns the most recently created instance of this screen while it lives, held in a static field.
     */
    public static OrderDetailsActivity getInstance() {
        return instance;
    }

    /**
     * Shows the spinner and posts the order id with the basic params. On a reply with items, it
     * fills the totals, the restaurant lists, the rider fields, the status views and a new
     * adapter. With a null body or no items, it only hides the spinner.
     */
    private void getOrderDetails() {
        spinKitView.setVisibility(View.VISIBLE);

        // The client is stored in the field so that reportOrder can reuse it rather than building
        // its own.
        apiInterface = ConstValues.getInterface(this);
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("order_id", order_id);

        Log.d(ConstValues.in_app_logs, "order_detail param " + params.toString());

        // The stored user id is sent as a separate argument next to the params map.
        apiInterface.getAnOrderDetails(params, PersistData.getStringData(this, ConstValues.user_id)).enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                if (response.body() != null) {

                    if (response.body().getData() != null) {

                        shipping_cost = Integer.parseInt(response.body().getData().getShippingCost());

                        // A discount that is not a number, such as an empty string, is read as 0,
                        // so the dialog still opens with a zero discount.
                        try {
                            discount = Integer.parseInt(response.body().getData().getDiscount());
                        } catch (NumberFormatException e) {
                            discount = 0;
                        }

                        // The items are appended to the list that onResume just emptied, so after
                        // this call it holds only this response's items.
                        orderDetailSingleItemArrayList.addAll(response.body().getData().getProductInfo());

                        // The report link is shown only when the server sends exactly "yes"; any
                        // other value hides it.
                        if (response.body().getData().getCan_review().equals("yes")) {
                            tvReport.setVisibility(View.VISIBLE);
                        } else {
                            tvReport.setVisibility(View.GONE);
                        }

                        Log.d(ConstValues.in_app_logs, "order_detail response size " + response.body().getData().getProductInfo().size());
                    }

                    // All view updates depend on there being at least one item. An order with no
                    // items keeps the layout's defaults, apart from the report link set above.
                    if (orderDetailSingleItemArrayList.size() != 0) {

                        for (int i = 0; i < orderDetailSingleItemArrayList.size(); i++) {
                            // Example: items priced 120 with quantity 2 and 80 with quantity 1
                            // give 120*2 + 80*1 = 320.
                            total_order_amount += Integer.parseInt(orderDetailSingleItemArrayList.get(i).getPrice()) * Integer.parseInt(orderDetailSingleItemArrayList.get(i).getQuantity());

                            // Each restaurant is listed once, under the name from its first item,
                            // no matter how many of its items the order contains.
                            if (!restaurantIds.contains(orderDetailSingleItemArrayList.get(i).getRestaurantId())) {
                                restaurantIds.add(orderDetailSingleItemArrayList.get(i).getRestaurantId());
                                restaurantNames.add(orderDetailSingleItemArrayList.get(i).getRestaurantName());
                            }
                        }

                        rider_id = response.body().getData().getRider_id();
                        rider_name = response.body().getData().getRider_name();

                        // amount is the receivable total as an integer for the dialog. tvAmount
                        // shows the raw server string after the stored currency symbol.
                        amount = Integer.parseInt(response.body().getData().getTotalReceivableAmount());

                        tvStatus.setText(response.body().getData().getOrderStatus());
                        tvAmount.setText(PersistData.getStringData(OrderDetailsActivity.this, ConstValues.currency_symbol) + " " + response.body().getData().getTotalReceivableAmount());
                        tvDate.setText(response.body().getData().getOrderCreatedDateTime());
                        // The cancel reason is hidden before the status branches, so a reason
                        // shown on an earlier fetch does not linger after the status changes.
                        tvCancelReason.setVisibility(View.GONE);

                        // Statuses are matched ignoring case. Completed lights all three steps and
                        // both connectors. Delivered lights confirmed and on-the-way plus the
                        // first connector. Confirmed lights only the first step. Pending hides the
                        // strip.
                        if (response.body().getData().getOrderStatus().equalsIgnoreCase("completed")) {
                            tvStatus.setTextColor(getResources().getColor(R.color.order_success));
                            llConfirmed.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            llOnTheWay.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            llCompleted.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            vBeforeDelivered.setBackgroundColor(Color.parseColor("#eb6825"));
                            vBeforeWay.setBackgroundColor(Color.parseColor("#eb6825"));
                            ivConfirmed.setColorFilter(Color.parseColor("#eb6825"));
                            ivOnTheWay.setColorFilter(Color.parseColor("#eb6825"));
                            ivDelivered.setColorFilter(Color.parseColor("#eb6825"));
                            tvDelivered.setTextColor(Color.parseColor("#eb6825"));
                            tvOnTheWay.setTextColor(Color.parseColor("#eb6825"));
                            tvConfirmed.setTextColor(Color.parseColor("#eb6825"));

                            rlOrderTrack.setVisibility(View.VISIBLE);
                        } else if (response.body().getData().getOrderStatus().equalsIgnoreCase("pending")) {
                            tvStatus.setTextColor(getResources().getColor(R.color.order_pending));

                            rlOrderTrack.setVisibility(View.GONE);
                        } else if (response.body().getData().getOrderStatus().equalsIgnoreCase("confirmed")) {
                            tvStatus.setTextColor(getResources().getColor(R.color.order_confirmed));

                            llConfirmed.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            ivConfirmed.setColorFilter(Color.parseColor("#eb6825"));
                            tvConfirmed.setTextColor(Color.parseColor("#eb6825"));
                            rlOrderTrack.setVisibility(View.VISIBLE);
                        } else if (response.body().getData().getOrderStatus().equalsIgnoreCase("delivered")) {
                            tvStatus.setTextColor(getResources().getColor(R.color.order_delivered));
                            llConfirmed.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            llOnTheWay.setBackgroundResource(R.drawable.rounded_tranparent_with_border);
                            vBeforeWay.setBackgroundColor(Color.parseColor("#eb6825"));
                            ivConfirmed.setColorFilter(Color.parseColor("#eb6825"));
                            ivOnTheWay.setColorFilter(Color.parseColor("#eb6825"));
                            tvOnTheWay.setTextColor(Color.parseColor("#eb6825"));
                            tvConfirmed.setTextColor(Color.parseColor("#eb6825"));

                            rlOrderTrack.setVisibility(View.VISIBLE);
                        } else {
                            // Any status not matched above gets the failed colour and a hidden
                            // tracking strip, plus the cancel reason when the server sends one.
                            if (response.body().getData().getOrder_cancel_reason() != null) {
                                tvCancelReason.setVisibility(View.VISIBLE);
                                tvCancelReason.setText(response.body().getData().getOrder_cancel_reason());
                            }
                            tvStatus.setTextColor(getResources().getColor(R.color.order_failed));
                            rlOrderTrack.setVisibility(View.GONE);
                        }

                        // A new adapter is built on each fetch over the same list instance, and
                        // this activity is passed both as context and as the click callback.
                        adapter = new RVOrderProductListAdapter(orderDetailSingleItemArrayList, OrderDetailsActivity.this, OrderDetailsActivity.this);
                        rvItems.setAdapter(adapter);
                    }

                }
                // The spinner is hidden after every response, whether or not it carried data.
                spinKitView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "order_detail " + t.getMessage());
                // A network or parsing failure leaves the views as they were and only shows a
                // generic toast.
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(OrderDetailsActivity.this, "Something went wrong!");
            }
        });
    }

    /**
     * Binds views, sets up the toolbar with back navigation, and prepares the vertical item list.
     * It must run before getOrderDetails, which uses spinKitView.
     */
    private void initUIElements() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Order #" + order_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spinKitView = findViewById(R.id.skProgress);

        tvStatus = findViewById(R.id.tvStatus);
        tvDate = findViewById(R.id.tvDate);
        tvAmount = findViewById(R.id.tvAmount);
        tvCancelReason = findViewById(R.id.tvCancelReason);
        rlAmount = findViewById(R.id.rlAmount);
        tvReport = findViewById(R.id.tvReport);
        rlOrderTrack = findViewById(R.id.rlOrderTrack);
        llConfirmed = findViewById(R.id.llConfirmed);
        llOnTheWay = findViewById(R.id.llOnTheWay);
        llCompleted = findViewById(R.id.llDelievered);
        tvConfirmed = findViewById(R.id.tvConfirm);
        tvOnTheWay = findViewById(R.id.tvOnTheWay);
        tvDelivered = findViewById(R.id.tvDelivered);
        ivConfirmed = findViewById(R.id.ivConfirm);
        ivOnTheWay = findViewById(R.id.ivOnTheWay);
        ivDelivered = findViewById(R.id.ivDelivered);
        vBeforeWay = findViewById(R.id.vBeforeWay);
        vBeforeDelivered = findViewById(R.id.vBeforeDelivered);
        rvItems = findViewById(R.id.rvItems);

        // The tracking strip stays hidden until a response with a trackable status makes it
        // visible.
        rlOrderTrack.setVisibility(View.GONE);

        tvReport.setOnClickListener(this);
        rlAmount.setOnClickListener(this);

        // A vertical linear layout manager with a divider between rows; setHasFixedSize tells the
        // list its own size does not depend on adapter contents.
        rvItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvItems.setLayoutManager(layoutManager);
        rvItems.addItemDecoration(new RecyclerDivider(getResources(), true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar back arrow closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleClick(String id, int position) {

    }

    /**
     * Sends a report for this order with the given report text. The client is created here only if no
     * detail fetch has created it yet. Both a missing body and a failure show the same message.
     */
    public void reportOrder(String report_text) {
        spinKitView.setVisibility(View.VISIBLE);

        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(this).create(ApiService.class);
        }
        Map<String, String> params = ConstValues.basicParams(this);
        // The report text travels as a separate argument, while the order id is added to the basic
        // params map.
        params.put("order_id", order_id);

        apiInterface.userPlaceReport(params, report_text).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                spinKitView.setVisibility(View.GONE);

                if (response.body() != null) {
                    ConstValues.showToast(OrderDetailsActivity.this, response.body().getMessage());
                } else {
                    ConstValues.showToast(OrderDetailsActivity.this, "Unable to submit report");
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(OrderDetailsActivity.this, "Unable to submit report");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The report link opens the rating screen, and the amount row opens the breakdown dialog.
        switch (view.getId()) {
            case R.id.tvReport:
                Intent intent = new Intent(OrderDetailsActivity.this, RatingActivity.class);
                Bundle bundle = new Bundle();
                // These values come from the last completed fetch. Before it arrives, the lists
                // are empty and the rider fields are empty strings.
                bundle.putSerializable("restaurant_ids", restaurantIds);
                bundle.putSerializable("restaurant_name", restaurantNames);
                bundle.putSerializable("order_id", order_id);
                bundle.putSerializable("rider_id", rider_id);
                bundle.putSerializable("rider_name", rider_name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rlAmount:
                showOrderAmountDetails();
                break;
        }
    }

    /**
     * Builds a titleless, full-width dialog from the figures stored by the last fetch.
     */
    private void showOrderAmountDetails() {
        final Dialog dialog = new Dialog(OrderDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it; only the Ok button does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_order_amount);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView tvProductPrice = dialog.findViewById(R.id.tvProductPrice);
        TextView tvShipping = dialog.findViewById(R.id.tvShipping);
        TextView tvDiscount = dialog.findViewById(R.id.tvDiscount);
        TextView tvTotal = dialog.findViewById(R.id.tvTotal);
        TextView tvSubTotal = dialog.findViewById(R.id.tvSubTotal);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        // The figures are shown as bare integers with no currency symbol.
        tvProductPrice.setText(String.valueOf(total_order_amount));
        tvShipping.setText(String.valueOf(shipping_cost));
        tvDiscount.setText(String.valueOf(discount));
        tvTotal.setText(String.valueOf(amount));
        // The subtotal adds the discount back onto the receivable amount; for example, amount 450
        // with discount 50 shows 500.
        tvSubTotal.setText(String.valueOf(amount + discount));

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        // The copied attributes, with full width and content height, are applied after show() so
        // they take effect on the displayed window.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens a full-screen popup for one ordered item, with a quantity picker. From it the user can
     * start checkout with only this item or append it to the saved cart.
     */
    public void showDetailOfItem(OrderDetailSingleItem orderDetailSingleItem) {
        LayoutInflater layoutInflater = LayoutInflater.from(OrderDetailsActivity.this);
        View customView = layoutInflater.inflate(R.layout.popup_food_get_order, null);

        // The last argument makes the popup focusable, so it takes input while it is open.
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);

        TextView tvTitle = customView.findViewById(R.id.tvTitle);
        TextView tvCategory = customView.findViewById(R.id.tvCategory);
        TextView tvPricePre = customView.findViewById(R.id.tvPricePre);
        TextView tvPrice = customView.findViewById(R.id.tvPrice);
        TextView tvSave = customView.findViewById(R.id.tvSave);
        TextView tvResName = customView.findViewById(R.id.tvResName);
        TextView tvMinOrder = customView.findViewById(R.id.tvMinOrder);
        TextView tvDesc = customView.findViewById(R.id.tvDesc);
        LinearLayout llMinOrder = customView.findViewById(R.id.llMinOrder);
        ImageView ivFoodImage = customView.findViewById(R.id.ivFoodImage);

        TextView tvPlaceOrder = customView.findViewById(R.id.tvPlaceOrder);
        TextView tvAddToCart = customView.findViewById(R.id.tvAddToCart);
        ImageView ivAddIntoCart = customView.findViewById(R.id.ivAddIntoCart);
        ImageView ivRemoveFromCart = customView.findViewById(R.id.ivRemoveFromCart);
        // Stored in a field rather than a local; each call points it at the newest popup's
        // quantity view, which the listeners below read.
        tvQuantity = popupWindow.getContentView().findViewById(R.id.tvQuantity);
        ImageView ivCloseDialog = customView.findViewById(R.id.ivCloseDialog);

        Picasso.get().load(orderDetailSingleItem.getProductImage()).placeholder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).into(ivFoodImage);
        tvTitle.setText(orderDetailSingleItem.getProductTitle());
        tvCategory.setVisibility(View.GONE);
        tvPrice.setText("Price: " + PersistData.getStringData(this, ConstValues.currency_symbol) + orderDetailSingleItem.getPrice());
        tvResName.setText(orderDetailSingleItem.getRestaurantName());

        // The description is replaced with a fixed bold warning that the price may change before
        // the order is placed.
        tvDesc.setText("Product price might get changed. New price will be applied after placing order.");
        tvDesc.setTextColor(Color.parseColor("#eb0000"));
        tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // A minimum of exactly "1" hides the minimum-order row; any other value, including null,
        // is written into tvMinOrder as is.
        if (orderDetailSingleItem.getMin_order_qty() != null) {
            if (orderDetailSingleItem.getMin_order_qty().equals("1")) {
                llMinOrder.setVisibility(View.GONE);
            } else {
                tvMinOrder.setText(orderDetailSingleItem.getMin_order_qty());
            }
        } else {
            tvMinOrder.setText(orderDetailSingleItem.getMin_order_qty());
        }

        // The quantity always starts at 1, whatever was ordered before.
        tvQuantity.setText("1");


        tvSave.setVisibility(View.GONE);
        tvPricePre.setVisibility(View.GONE);

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Replaces the global checkout list with a new list holding only this item, then opens the
        // cart screen for the item's restaurant.
        tvPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstValues.cartProductDataArrayList = new ArrayList<>();

                CartProductData cartProductData = new CartProductData();
                cartProductData.item_id = orderDetailSingleItem.getProductId();
                cartProductData.title = orderDetailSingleItem.getProductTitle();
                cartProductData.category_name = "";
                cartProductData.restaurant_id = orderDetailSingleItem.getRestaurantId();
                cartProductData.restaurant = orderDetailSingleItem.getRestaurantName();
                cartProductData.offer = "";
                cartProductData.product_image = orderDetailSingleItem.getProductImage();
                // The cart entry takes getProductPrice, while the popup shows getPrice. The
                // category, offer and discount fields are left empty.
                cartProductData.product_price = orderDetailSingleItem.getProductPrice();
                cartProductData.have_discount = "";
                cartProductData.product_discounted_price = "";

                cartProductData.quantity = tvQuantity.getText().toString();
                ConstValues.cartProductDataArrayList.add(cartProductData);

                popupWindow.dismiss();

                Intent intent = new Intent(OrderDetailsActivity.this, CartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("res_id", orderDetailSingleItem.getRestaurantId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Appends the item to the shared cart list, creating the list if needed, then saves it.
        // Each tap adds a new entry, even when the same item is already there.
        tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConstValues.cartRestaurantItems == null) {
                    ConstValues.cartRestaurantItems = new ArrayList<>();
                }

                CartProductData cartProductData = new CartProductData();
                cartProductData.item_id = orderDetailSingleItem.getProductId();
                cartProductData.restaurant_id = orderDetailSingleItem.getRestaurantId();
                cartProductData.restaurant = orderDetailSingleItem.getRestaurantName();
                cartProductData.title = orderDetailSingleItem.getProductTitle();
                cartProductData.offer = "";
                cartProductData.product_image = orderDetailSingleItem.getProductImage();
                cartProductData.product_price = orderDetailSingleItem.getProductPrice();
                cartProductData.have_discount = "";
                cartProductData.product_discounted_price = "";
                cartProductData.quantity = tvQuantity.getText().toString();

                ConstValues.cartRestaurantItems.add(cartProductData);

                // The cart is saved before the popup closes.
                PersistData.saveCartData(OrderDetailsActivity.this);

                popupWindow.dismiss();

            }
        });

        ivAddIntoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one to the shown quantity; no upper bound is applied.
                int qty = Integer.parseInt(tvQuantity.getText().toString());
                qty++;
                tvQuantity.setText(String.valueOf(qty));
            }
        });

        ivRemoveFromCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(tvQuantity.getText().toString());
                qty--;
                // The quantity never drops below 1. For example, at 1 a tap computes 0, keeps
                // showing 1 and shows a toast.
                if (qty > 0) {
                    tvQuantity.setText(String.valueOf(qty));
                } else {
                    ConstValues.showToast(OrderDetailsActivity.this, "Minimum order amount is 1");
                }

            }
        });

        // The popup is shown centred over this screen and fills it, as set by the size arguments
        // above.
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
    }
}
