/*
 * Shows the checkout screen for a cart whose totals arrive as intent extras. The user can pick or
 * edit a delivery address and write a note, and the screen submits the order to the server.
 * onCreate reads the extras, builds the views in initUIElements and asks the server for an
 * order-status banner; onResume rebuilds the views when a stored profile-updated flag is set.
 * Tapping checkout shows the spinner, waits 500 ms and calls one of two order builders chosen by
 * the static order_type, and both group cart lines by restaurant into a food_info JSON string. The
 * cart lists are static ConstValues fields, and in this class they are cleared only after a
 * successful order, just before a result popup whose OK leads back to LandingActivity.
 */
package com.welleno.foodshahi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.model.order.CreateOrderResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.CustomEditText;
import com.welleno.foodshahi.utils.PersistData;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.welleno.foodshahi.utils.ConstValues.cartProductDataArrayList;
import static com.welleno.foodshahi.utils.ConstValues.cartRestaurantItems;
import static com.welleno.foodshahi.utils.ConstValues.foodshahi_id;
import static com.welleno.foodshahi.utils.ConstValues.in_app_logs;
import static com.welleno.foodshahi.utils.ConstValues.member_cat_id;
import static com.welleno.foodshahi.utils.ConstValues.order_type;
import static com.welleno.foodshahi.utils.ConstValues.user_home_area;
import static com.welleno.foodshahi.utils.ConstValues.user_home_district;
import static com.welleno.foodshahi.utils.ConstValues.user_id;
import static com.welleno.foodshahi.utils.ConstValues.user_profile_updated;

/**
 * Owns one checkout session. Its own onClick handles the checkout button and the change-address
 * icon, while the address cards and the note field get their own anonymous listeners.
 */
public class CheckoutActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private CardView cvCurrent, cvHome;
    private ImageView ivCurrentAdd, ivHomeAdd;
    private ImageView imgv_delivery_address;
    private TextView tv_current_address_title, tv_home_address_title;
    private ImageView iv_change_address;
    private TextView tv_current_address, tv_home_address;
    RelativeLayout rlvCheckoutBotton, rlCosts, rlCheckout;
    LinearLayout llHomeAddress, llCurrentAddress;
    /**
     * shipping_address holds the address text that will be sent; it starts as the current address
     * in initUIElements and is replaced when a card is tapped or the edit popup is submitted. The
     * other three come from intent extras and pass unchanged into the order parameters, with
     * user_coin defaulting to "0".
     */
    private String shipping_address = "", cart_res_ids = "", coupon_code = "", user_coin = "0";
    /**
     * Whole-number amounts from the intent extras. subtotal and total are only displayed,
     * delivery_fee is displayed and also sent as shipping_cost, and discount hides its row when it
     * is 0.
     */
    private int subtotal, delivery_fee, total, discount;
    TextView tvSubTotalAmount, tvDeliveryAmount, tvTotalAmount;
    TextView tvDiscountAmount, tvDiscountText, tvServerStatus;
    /**
     * Besides showing progress, its visibility is the in-flight flag for an order. onClick refuses
     * a second checkout while it is visible, and every response and failure path of both order
     * calls hides it again.
     */
    ProgressBar spinKitView;
    /**
     * Created on first use by whichever of checkServerStatus, createOrder or createAnOrderGrocery
     * runs first, then reused.
     */
    ApiService apiInterface;

    CustomEditText et_note;
    /**
     * Empty means the cart spans several restaurants and the order is built from
     * cartRestaurantItems; any other value means the order is built from cartProductDataArrayList.
     * It is also sent as restaurant_id and decides which list is cleared after success.
     */
    private String res_id = "";
    /**
     * When true, the next back press leaves the screen. The note field's back handler sets it to
     * false after closing the keyboard, and onBackPressed then sets it back to true instead of
     * finishing.
     */
    private boolean back_press = true;
    /**
     * Set on the first back key event the note field reports and cleared on the next touch of that
     * field, so repeated back events between two touches act only once.
     */
    private boolean backpreeHandled = false;

    /**
     * Extras are read only when present. Without them the amounts stay 0, the strings keep their
     * field defaults and user_coin stays "0".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        if (getIntent().getExtras() != null) {
            // getInt gives 0 for a missing amount key, and the keys read with a fallback
            // (cart_res_ids, coupon_code, discount, user_coin) take that fallback when absent.
            subtotal = getIntent().getExtras().getInt("subtotal");
            delivery_fee = getIntent().getExtras().getInt("delivery_fee");
            total = getIntent().getExtras().getInt("total");
            res_id = getIntent().getExtras().getString("res_id");
            cart_res_ids = getIntent().getExtras().getString("cart_res_ids", "");
            coupon_code = getIntent().getExtras().getString("coupon_code", "");
            discount = getIntent().getExtras().getInt("discount", 0);
            user_coin = getIntent().getExtras().getString("user_coin", "0");
        }
        // Reset before the views are built so that the first back press on a fresh screen finishes
        // the activity.
        back_press = true;
        // The views must exist before checkServerStatus runs, because its callback writes to
        // tvServerStatus.
        initUIElements();
        checkServerStatus();
    }

    /**
     * Asks the server for the current ordering status using only the basic parameters. When the
     * code is "1024" it shows the returned message in a banner, and any other code hides the
     * banner. Nothing else on the screen depends on the answer, so checkout stays possible either
     * way.
     */
    private void checkServerStatus() {
        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService.class);

        Map<String, String> stringStringMap = ConstValues.basicParams(this);
        Call<SimpleSuccessErrorResponse> call = apiInterface.getCurrentOrderStatus(stringStringMap);
        call.enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                // A null body leaves the banner as the layout set it; Retrofit gives no body for
                // non-2xx responses.
                if (response.body() != null) {
                    if (response.body().getCode().equals("1024")) {
                        tvServerStatus.setText(response.body().getMessage());
                        tvServerStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvServerStatus.setVisibility(View.GONE);
                    }
                    Log.d(ConstValues.in_app_logs, "getCurrentOrderStatus: " + response.body().getMessage());
                }
            }

            // A network failure is only logged, so the banner keeps its layout state.
            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "getCurrentConfirmedStatus: " + t.getMessage());
            }
        });
    }

    /**
     * Binds all views, fills the address cards and cost rows, and installs the listeners. It runs
     * from onCreate and again from onResume after a profile update, so each run reassigns the
     * color filters, texts and shipping_address. Each set...Listener call replaces the earlier
     * listener rather than adding a second one.
     */
    private void initUIElements() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar-backed bar
        // here.
        getSupportActionBar().setTitle("Checkout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spinKitView = findViewById(R.id.skProgress);
        rlCheckout = findViewById(R.id.rlCheckout);
        et_note = findViewById(R.id.et_note);
        rlvCheckoutBotton = findViewById(R.id.rlvCheckoutBotton);
        llCurrentAddress = findViewById(R.id.llCurrentAddress);
        llHomeAddress = findViewById(R.id.llHomeAddress);
        rlCosts = findViewById(R.id.rlCosts);
        tvDiscountText = findViewById(R.id.tvDiscountText);
        tvDiscountAmount = findViewById(R.id.tvDiscountAmount);
        tvSubTotalAmount = findViewById(R.id.tvSubTotalAmount);
        tvDeliveryAmount = findViewById(R.id.tvDeliveryAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvServerStatus = findViewById(R.id.tvServerStatus);
        iv_change_address = findViewById(R.id.iv_change_address);
        tv_home_address = findViewById(R.id.tv_home_address);
        tv_current_address = findViewById(R.id.tv_current_address);
        tv_current_address_title = findViewById(R.id.tv_current_address_title);
        tv_home_address_title = findViewById(R.id.tv_home_address_title);
        cvHome = findViewById(R.id.cvHome);
        cvCurrent = findViewById(R.id.cvCurrent);
        ivCurrentAdd = findViewById(R.id.ivCurrentAdd);
        ivHomeAdd = findViewById(R.id.ivHomeAdd);

        // Starting state marks the current-address card as selected, matching shipping_address
        // being set from it below; the home card gets the unselected color.
        ivCurrentAdd.setColorFilter(Color.parseColor("#79d566"));
        tv_current_address_title.setTextColor(Color.parseColor("#79d566"));
        ivHomeAdd.setColorFilter(Color.parseColor("#aeaeae"));
        tv_home_address_title.setTextColor(Color.parseColor("#aeaeae"));

        // Tapping a card swaps the selected and unselected colors and backgrounds between the two
        // cards and copies that card's visible text into shipping_address. The home handler below
        // mirrors this one.
        cvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCurrentAdd.setColorFilter(Color.parseColor("#79d566"));
                tv_current_address_title.setTextColor(Color.parseColor("#79d566"));
                ivHomeAdd.setColorFilter(Color.parseColor("#aeaeae"));
                tv_home_address_title.setTextColor(Color.parseColor("#aeaeae"));
                llCurrentAddress.setBackgroundResource(R.drawable.rounded_green_fill_white);
                llHomeAddress.setBackgroundResource(R.drawable.rounded_white_with_gray_border);
                // Not trimmed here, unlike the assignments in initUIElements and the edit popup,
                // so the text is sent exactly as displayed.
                shipping_address = tv_current_address.getText().toString();
            }
        });
        cvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivHomeAdd.setColorFilter(Color.parseColor("#79d566"));
                tv_home_address_title.setTextColor(Color.parseColor("#79d566"));
                ivCurrentAdd.setColorFilter(Color.parseColor("#aeaeae"));
                tv_current_address_title.setTextColor(Color.parseColor("#aeaeae"));
                llHomeAddress.setBackgroundResource(R.drawable.rounded_green_fill_white);
                llCurrentAddress.setBackgroundResource(R.drawable.rounded_white_with_gray_border);
                shipping_address = tv_home_address.getText().toString();
            }
        });
        // The home card stays visible only when the stored home address differs from the GPS
        // address and is longer than 10 characters. For example, a home address of "Road 5" (6
        // characters) hides the card, and so does one equal to the GPS text.
        if (PersistData.getStringData(this, ConstValues.user_home_address).equals(PersistData.getStringData(this, ConstValues.user_home_address_gps))) {
            cvHome.setVisibility(View.GONE);
        } else if (PersistData.getStringData(this, ConstValues.user_home_address).length() > 10) {
            tv_home_address.setText(PersistData.getStringData(this, ConstValues.user_home_address));
        } else {
            cvHome.setVisibility(View.GONE);
        }
        // The current card joins the stored GPS address and area as "gps, area"; with gps "House
        // 3" and area "Area 1" it reads "House 3, Area 1".
        tv_current_address.setText(PersistData.getStringData(this, ConstValues.user_home_address_gps) + ", "
                + PersistData.getStringData(this, ConstValues.user_home_area));
        // Selected by default, so checkout works without tapping a card. A re-run from onResume
        // also resets any earlier card choice back to this address.
        shipping_address = tv_current_address.getText().toString().trim();

        // Amounts print after the taka sign as plain integers, so a subtotal of 450 shows as "৳
        // 450".
        tvSubTotalAmount.setText("৳ " + subtotal);
        tvDeliveryAmount.setText("৳ " + String.valueOf(delivery_fee));
        tvTotalAmount.setText("৳ " + String.valueOf(total));

        // Both views route to this activity's onClick, which tells them apart by view id.
        rlCheckout.setOnClickListener(this);
        iv_change_address.setOnClickListener(this);

        // Handles the back key while the note keyboard is up. The first time, it restores the
        // checkout bar and cost rows, drops focus, hides the keyboard and sets back_press to
        // false, so a following onBackPressed only resets the flag. If back_press is already
        // false, the same event finishes the activity instead.
        et_note.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    Log.d(in_app_logs, "edittext_focus back pressed");
                    if (!backpreeHandled) {
                        backpreeHandled = true;
                        if (back_press) {
                            back_press = false;
                            rlvCheckoutBotton.setVisibility(View.VISIBLE);
                            rlCosts.setVisibility(View.VISIBLE);
                            // Dropping focus and then allowing touch focus again ends editing
                            // while still letting the next tap refocus the field.
                            et_note.setFocusable(false);
                            et_note.setFocusableInTouchMode(true);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_note.getWindowToken(), 0);
                        } else
                            finish();
                    }
                }
            }
        });
        // A touch re-enables and focuses the note, asks for the soft keyboard and hides the
        // checkout bar and cost rows to make room. Returning true consumes the touch, so the
        // EditText's own touch handling does not run for it.
        et_note.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(in_app_logs, "edittext_focus touched");
                // Arms the back handler again for the next keyboard session.
                backpreeHandled = false;
                v.setEnabled(true);
                v.setFocusable(true);
                v.requestFocus();
                v.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_note, InputMethodManager.SHOW_IMPLICIT);

                rlvCheckoutBotton.setVisibility(View.GONE);
                rlCosts.setVisibility(View.GONE);
                return true;
            }
        });
        // A zero discount hides both the label and the amount; any other value is shown as it is.
        if (discount == 0) {
            tvDiscountText.setVisibility(View.GONE);
            tvDiscountAmount.setVisibility(View.GONE);
        } else {
            tvDiscountAmount.setText("৳ " + discount);
        }
    }

    /**
     * Works together with the note field's back handler. When that handler has just set back_press
     * to false, this press only sets it back to true and the screen stays; otherwise it closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (back_press)
            finish();
        else
            back_press = true;
    }

    /**
     * Checkout requires a non-empty shipping_address; otherwise a toast asks for an address and no
     * request is made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCheckout:
                // An order on its way (the spinner shows) is not sent again.
                if (spinKitView.getVisibility() == View.VISIBLE)
                    break;
                if (shipping_address != null && !shipping_address.equals("")) {
                    spinKitView.setVisibility(View.VISIBLE);
                    // Delayed by 500 ms on the main thread's looper, and the visible spinner
                    // already blocks repeat taps during the wait. order_type is read when the
                    // delay ends, not at tap time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("create_an_order_type", order_type);
                            // A restaurant order, or an empty type, uses createOrder; any other
                            // order_type value goes to the grocery builder, which also sends
                            // order_type.
                            if (order_type.equals("restaurant") || order_type.equals("")) {
                                createOrder();
                            } else {
                                createAnOrderGrocery();
                            }
                        }
                    }, 500);
                } else
                    ConstValues.showToast(this, "Please select an address.");
                break;
            case R.id.iv_change_address:
                // The edit popup always starts from the current card's text, even when the home
                // card is the selected one.
                showBasicTextChangeField(tv_current_address.getText().toString());
                break;
        }
    }

    /**
     * When the stored profile-updated flag is set, the views are rebuilt from the newly stored
     * address and the flag is cleared, so later resumes skip the rebuild.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PersistData.getBooleanData(getApplicationContext(), user_profile_updated)) {
            initUIElements();
            PersistData.setBooleanData(getApplicationContext(), user_profile_updated, false);
        }
    }

    /**
     * The up arrow and the cart item both just close checkout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.cart_list:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the restaurant order parameters from the basic set plus address, fee, membership,
     * coupon, coin and location values, turns the cart into grouped food_info JSON, and posts it
     * with the stored user id. The result is shown through showSuccessDialog. A network failure
     * only shows a toast, leaving the cart untouched and the user on this screen.
     */
    private void createOrder() {

        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService.class);

        // basicParams supplies the common request fields, and the order fields below are added on
        // top of them.
        Map<String, String> stringStringMap = ConstValues.basicParams(this);
        stringStringMap.put("shipping_address", shipping_address);
        stringStringMap.put("shipping_cost", String.valueOf(delivery_fee));
        stringStringMap.put("membership_category_id", PersistData.getStringData(this, member_cat_id));
        stringStringMap.put("membership_id", PersistData.getStringData(this, foodshahi_id));
        stringStringMap.put("restaurant_ids", cart_res_ids);
        stringStringMap.put("coupon_code", coupon_code);
        stringStringMap.put("user_coin", user_coin);
        stringStringMap.put("area", PersistData.getStringData(this, user_home_area));
        stringStringMap.put("district", PersistData.getStringData(this, user_home_district));
        Log.d(in_app_logs, "coins_msg: " + user_coin);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Bundle>>() {
        }.getType();
        // This Gson serialization of cartProductDataArrayList is only written to the log; the
        // server receives the cart as food_info.
        String json = gson.toJson(ConstValues.cartProductDataArrayList, type);

        JSONArray restaurant_order_data = new JSONArray();
        // The two branches run the same grouping and differ only in which static list they read.
        if (res_id.equals("")) {
            //Cart Items inserted for multiple restaurant
            for (int i = 0; i < cartRestaurantItems.size(); i++) {
                // A fresh array is made for each cart line; it is used only when this line opens a
                // new group, otherwise the line joins an existing group's res_order.
                JSONArray restaurant_order = new JSONArray();
                Log.d(in_app_logs, "restaurant_order_data modifying " + i);
                // The first line always opens the first group, since there is nothing to search
                // yet.
                if (restaurant_order_data.length() == 0) {
                    JSONObject restaurant_group = new JSONObject();
                    try {
                        restaurant_group.put("res_id", cartRestaurantItems.get(i).restaurant_id);
                        JSONObject order_item = new JSONObject();
                        order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                        order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                        restaurant_order.put(order_item);
                        restaurant_group.put("res_order", restaurant_order);
                        restaurant_order_data.put(restaurant_group);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Searches the existing groups by res_id. A match appends the line to that
                    // group, and reaching the last group without a match appends a new group.
                    // Either way break ends the search, which also keeps the loop from visiting
                    // the group it just added.
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject modifying_restaurant_order_data = restaurant_order_data.getJSONObject(j);
                            // Compared with equals against the stored res_id string, so a line
                            // joins a group only when its restaurant_id equals that string.
                            if (cartRestaurantItems.get(i).restaurant_id.equals(modifying_restaurant_order_data
                                    .getString("res_id"))) {
                                Log.d(in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray modifying_res_order = modifying_restaurant_order_data.getJSONArray("res_order");
                                try {
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                                    order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                                    modifying_res_order.put(order_item);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Only the last index may create a group, so a new restaurant is
                                // added only after every earlier group has failed to match.
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject restaurant_group = new JSONObject();
                                    restaurant_group.put("res_id", cartRestaurantItems.get(i).restaurant_id);
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                                    order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                                    restaurant_order.put(order_item);
                                    restaurant_group.put("res_order", restaurant_order);
                                    restaurant_order_data.put(restaurant_group);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Cart items for only a single restaurant
            for (int i = 0; i < cartProductDataArrayList.size(); i++) {
                // Same grouping algorithm, reading cartProductDataArrayList.
                JSONArray restaurant_order = new JSONArray();
                Log.d(in_app_logs, "restaurant_order_data modifying " + i);
                if (restaurant_order_data.length() == 0) {
                    JSONObject restaurant_group = new JSONObject();
                    try {
                        restaurant_group.put("res_id", cartProductDataArrayList.get(i).restaurant_id);
                        JSONObject order_item = new JSONObject();
                        order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                        order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                        restaurant_order.put(order_item);
                        restaurant_group.put("res_order", restaurant_order);
                        restaurant_order_data.put(restaurant_group);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject modifying_restaurant_order_data = restaurant_order_data.getJSONObject(j);
                            if (cartProductDataArrayList.get(i).restaurant_id.equals(modifying_restaurant_order_data
                                    .getString("res_id"))) {
                                Log.d(in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray modifying_res_order = modifying_restaurant_order_data.getJSONArray("res_order");
                                try {
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                                    order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                                    modifying_res_order.put(order_item);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject restaurant_group = new JSONObject();
                                    restaurant_group.put("res_id", cartProductDataArrayList.get(i).restaurant_id);
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                                    order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                                    restaurant_order.put(order_item);
                                    restaurant_group.put("res_order", restaurant_order);
                                    restaurant_order_data.put(restaurant_group);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Log.d(in_app_logs, "restaurant_order_data " + restaurant_order_data.toString());
        // The whole grouped array travels as one string value in the parameter map.
        stringStringMap.put("food_info", restaurant_order_data.toString());
        // Sent even when empty, as it is for a multi-restaurant cart.
        stringStringMap.put("restaurant_id", res_id);
        // Overwrites the membership_id put earlier with the same stored value.
        stringStringMap.put("membership_id", PersistData.getStringData(this, ConstValues.foodshahi_id));
        // The note is read at send time, so typing done during the 500 ms delay is included.
        stringStringMap.put("note", et_note.getText().toString());
        Log.d(in_app_logs, "create_an_order array size: " + json);

        Log.d(in_app_logs, "create_an_order_param: " + stringStringMap);

        Log.d(ConstValues.in_app_logs, "create_an_order" + PersistData.getStringData(this, user_id));
        // The user id is passed as a separate argument beside the parameter map.
        Call<CreateOrderResponse> call = apiInterface.createAnOrder(stringStringMap,
                PersistData.getStringData(this, user_id));
        call.enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                // Hidden first on every response, success or not, so the checkout button works
                // again.
                spinKitView.setVisibility(View.GONE);
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "create_an_order " + response.body().getMessage());
                    // Success is decided by the type field, compared case-insensitively; any other
                    // type shows the server's message in the failure popup.
                    if (response.body().getType().equalsIgnoreCase("success")) {
                        // Clears only the list this order was built from: the single-restaurant
                        // list when res_id is set, otherwise the multi-restaurant list. The clear
                        // happens before showSuccessDialog, which then saves the cart.
                        if (!res_id.equals("")) {
                            if (cartProductDataArrayList != null)
                                cartProductDataArrayList.clear();
                        } else {
                            if (cartRestaurantItems != null)
                                cartRestaurantItems.clear();
                        }
                        showSuccessDialog(response.body().getMessage(), true);
                    } else
                        showSuccessDialog(response.body().getMessage(), false);
                } else
                    showSuccessDialog("Unable to process order. Please try again!", false);
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
               Log.d(ConstValues.in_app_logs, "create_an_order " + t.getMessage());
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(CheckoutActivity.this,"Something went wrong, please try later!");
            }
        });

    }

    /**
     * Builds and sends a non-restaurant order. It uses the same parameters and food_info grouping
     * as createOrder, plus order_type and a repeated district, and posts them to the grocery
     * endpoint. Response handling matches createOrder except that a null body returns early.
     */
    private void createAnOrderGrocery() {

        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService.class);

        // The parameter building from here down to the food_info put is the same as in
        // createOrder.
        Map<String, String> stringStringMap = ConstValues.basicParams(this);
        stringStringMap.put("shipping_address", shipping_address);
        stringStringMap.put("shipping_cost", String.valueOf(delivery_fee));
        stringStringMap.put("membership_category_id", PersistData.getStringData(this, member_cat_id));
        stringStringMap.put("membership_id", PersistData.getStringData(this, foodshahi_id));
        stringStringMap.put("restaurant_ids", cart_res_ids);
        stringStringMap.put("coupon_code", coupon_code);
        stringStringMap.put("user_coin", user_coin);
        stringStringMap.put("area", PersistData.getStringData(this, user_home_area));
        stringStringMap.put("district", PersistData.getStringData(this, user_home_district));
        Log.d(in_app_logs, "coins_msg: " + user_coin);

        Gson gson = new Gson();
        Type type = new TypeToken<List<Bundle>>() {
        }.getType();
        String json = gson.toJson(ConstValues.cartProductDataArrayList, type);

        JSONArray restaurant_order_data = new JSONArray();
        if (res_id.equals("")) {
            //Cart Items inserted for multiple restaurant
            for (int i = 0; i < cartRestaurantItems.size(); i++) {
                JSONArray restaurant_order = new JSONArray();
                Log.d(in_app_logs, "restaurant_order_data modifying " + i);
                if (restaurant_order_data.length() == 0) {
                    JSONObject restaurant_group = new JSONObject();
                    try {
                        restaurant_group.put("res_id", cartRestaurantItems.get(i).restaurant_id);
                        JSONObject order_item = new JSONObject();
                        order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                        order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                        restaurant_order.put(order_item);
                        restaurant_group.put("res_order", restaurant_order);
                        restaurant_order_data.put(restaurant_group);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject modifying_restaurant_order_data = restaurant_order_data.getJSONObject(j);
                            if (cartRestaurantItems.get(i).restaurant_id.equals(modifying_restaurant_order_data
                                    .getString("res_id"))) {
                                Log.d(in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray modifying_res_order = modifying_restaurant_order_data.getJSONArray("res_order");
                                try {
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                                    order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                                    modifying_res_order.put(order_item);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject restaurant_group = new JSONObject();
                                    restaurant_group.put("res_id", cartRestaurantItems.get(i).restaurant_id);
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartRestaurantItems.get(i).item_id);
                                    order_item.put("quantity", cartRestaurantItems.get(i).quantity);
                                    restaurant_order.put(order_item);
                                    restaurant_group.put("res_order", restaurant_order);
                                    restaurant_order_data.put(restaurant_group);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Cart items for only a single restaurant
            for (int i = 0; i < cartProductDataArrayList.size(); i++) {
                JSONArray restaurant_order = new JSONArray();
                Log.d(in_app_logs, "restaurant_order_data modifying " + i);
                if (restaurant_order_data.length() == 0) {
                    JSONObject restaurant_group = new JSONObject();
                    try {
                        restaurant_group.put("res_id", cartProductDataArrayList.get(i).restaurant_id);
                        JSONObject order_item = new JSONObject();
                        order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                        order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                        restaurant_order.put(order_item);
                        restaurant_group.put("res_order", restaurant_order);
                        restaurant_order_data.put(restaurant_group);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject modifying_restaurant_order_data = restaurant_order_data.getJSONObject(j);
                            if (cartProductDataArrayList.get(i).restaurant_id.equals(modifying_restaurant_order_data
                                    .getString("res_id"))) {
                                Log.d(in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray modifying_res_order = modifying_restaurant_order_data.getJSONArray("res_order");
                                try {
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                                    order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                                    modifying_res_order.put(order_item);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject restaurant_group = new JSONObject();
                                    restaurant_group.put("res_id", cartProductDataArrayList.get(i).restaurant_id);
                                    JSONObject order_item = new JSONObject();
                                    order_item.put("item_id", cartProductDataArrayList.get(i).item_id);
                                    order_item.put("quantity", cartProductDataArrayList.get(i).quantity);
                                    restaurant_order.put(order_item);
                                    restaurant_group.put("res_order", restaurant_order);
                                    restaurant_order_data.put(restaurant_group);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Log.d(in_app_logs, "restaurant_order_data " + restaurant_order_data.toString());
        stringStringMap.put("food_info", restaurant_order_data.toString());
        stringStringMap.put("restaurant_id", res_id);
        stringStringMap.put("membership_id", PersistData.getStringData(this, ConstValues.foodshahi_id));
        stringStringMap.put("note", et_note.getText().toString());
        // This is the one field createOrder does not send; it carries the value that routed
        // checkout to this method.
        stringStringMap.put("order_type", order_type);
        // district was already put above with the same stored value, so this put leaves it
        // unchanged.
        stringStringMap.put("district", PersistData.getStringData(this, user_home_district));
        Log.d(in_app_logs, "create_an_order array size: " + json);

        Log.d(in_app_logs, "create_an_order param: " + stringStringMap.toString());

        Log.d(ConstValues.in_app_logs, "create_an_order" + PersistData.getStringData(this, user_id));
        Call<CreateOrderResponse> call = apiInterface.createAnOrderGrocery(stringStringMap,
                PersistData.getStringData(this, user_id));
        call.enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                // A missing body ends here after the spinner is hidden, so the getMessage and
                // getType calls below only run on a real body.
                if (response.body() == null) {
                    spinKitView.setVisibility(View.GONE);
                    showSuccessDialog("Unable to process order. Please try again!", false);
                    return;
                }
                Log.d(ConstValues.in_app_logs, "create_an_order " + response.body().getMessage());
                spinKitView.setVisibility(View.GONE);
                if (response.body().getType().equalsIgnoreCase("success")) {
                    if (!res_id.equals("")) {
                        if (cartProductDataArrayList != null)
                            cartProductDataArrayList.clear();
                    } else {
                        if (cartRestaurantItems != null)
                            cartRestaurantItems.clear();
                    }
                    showSuccessDialog(response.body().getMessage(), true);
                } else
                    showSuccessDialog(response.body().getMessage(), false);
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "create_an_order " + t.getMessage());
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(CheckoutActivity.this,"Something went wrong, please try later!");
            }
        });

    }

    /**
     * Shows the order result as a full-screen popup. On success it persists the cart after the
     * ordered list was cleared, and its OK button restarts LandingActivity as the root of a new
     * task and closes this screen. On failure OK only dismisses the popup, so the user can try
     * checkout again.
     */
    private void showSuccessDialog(String msg, boolean isSuccess) {
        LayoutInflater layoutInflater = LayoutInflater.from(CheckoutActivity.this);
        View popupView = layoutInflater.inflate(R.layout.custom_success_message, null);
        // The final true makes the popup focusable, so it takes key and touch input while shown.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        LinearLayout llTotalView = popupView.findViewById(R.id.llTotalView);
        TextView tvMessage = popupView.findViewById(R.id.tvMessage);
        TextView tvOK = popupView.findViewById(R.id.tvOK);
        tvMessage.setText(msg);
        if (isSuccess) {
            // the ordered items are out of the cart: the next start restores an empty one
            PersistData.saveCartData(CheckoutActivity.this);
            llTotalView.setBackgroundResource(R.drawable.rounded_green_fill_white);
            tvOK.setBackgroundResource(R.drawable.rounded_green_fill);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent_placeOrder = new Intent(CheckoutActivity.this, LandingActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops every activity in the current task,
                    // so back from the landing screen cannot return to checkout.
                    intent_placeOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    CheckoutActivity.this.startActivity(intent_placeOrder);
                    finish();
                }
            });
        } else {
            llTotalView.setBackgroundResource(R.drawable.rounded_red_fill_white);
            tvOK.setBackgroundResource(R.drawable.rounded_red_fill);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_checkout, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Lets the user type a replacement for the current address. Submit rejects empty input with a
     * toast and keeps the popup open; otherwise it writes the text into the current card and makes
     * it the shipping address. Cancel closes the popup without changes.
     */
    private void showBasicTextChangeField(String existInfo) {
        LayoutInflater layoutInflater = LayoutInflater.from(CheckoutActivity.this);
        View popupView = layoutInflater.inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        final EditText etBasicText = popupView.findViewById(R.id.etText);
        // An empty starting text shows a hint instead of prefilling the field.
        if (!existInfo.equals("")) {
            etBasicText.setText(existInfo);
        } else
            etBasicText.setHint("Write your address");
        TextView tvSubmit = popupView.findViewById(R.id.tvSubmit);
        TextView tvCancel = popupView.findViewById(R.id.tvCancel);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero length is rejected, so a text of spaces passes here but trims to an
                // empty shipping_address, which onClick then refuses at checkout.
                if (etBasicText.getText().toString().length() == 0)
                    ConstValues.showToast(CheckoutActivity.this, "Please put valid information");
                else {
                    tv_current_address.setText(etBasicText.getText().toString());
                    // The new text becomes the shipping address even if the home card is
                    // highlighted, because card colors are not changed here.
                    shipping_address = tv_current_address.getText().toString().trim();
                    Log.d(ConstValues.in_app_logs, "change_address " + shipping_address);
                    popupWindow.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

}
