/*
 * Shows the shopping cart, totals its price and works out the delivery fee, coupon discount and
 * points discount before passing the figures to checkout. onCreate resets the shared static
 * amounts, picks the delivery fee source from ConstValues.order_type and, for a non-empty cart,
 * loads the district fee table and calls populateShoppingCart. populateShoppingCart sums the
 * subtotal, builds comma lists of restaurant and item ids, and asks the server for the delivery
 * fee. The item list is cartProductDataArrayList when a res_id extra was passed and
 * cartRestaurantItems otherwise, and the summing and fee-building methods all follow that choice.
 * Each network reply writes subtotal, delivery_fee or discount and then calls updateView, which
 * derives total and refreshes the labels. The place-order button and the address flow send these
 * values, with the coupon code and used points, to CheckoutActivity in one bundle.
 */
package com.welleno.foodshahi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.adapter.ProductCartAdapter;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.appinterface.UpdateViewFromAdapter;
import com.welleno.foodshahi.model.DeliveryFeeResponse;
import com.welleno.foodshahi.model.DistrictWiseFeeResponse;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.model.user.UpdateAddressResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.welleno.foodshahi.utils.RecyclerDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the order button, coupon label, use-points label and district row through its
 * own onClick. It is also passed three times to the ProductCartAdapter constructor.
 */
public class CartActivity extends AppCompatActivity implements HandleClickWithObjectId, UpdateViewFromAdapter, View.OnClickListener {

    Toolbar toolbar;
    ProgressBar skProgress;
    /**
     * tvDiscountAmount and tvDiscountAmountText start hidden in initUIElements. They become
     * visible only after a coupon or points reply reports success.
     */
    TextView tvSubtotal, tvDeliveryFee, tvTotal, tvHaveDiscount, tvDiscountAmount, tvDiscountAmountText, tvDistrictName;
    /**
     * Both point views are hidden in initUIElements unless the stored earned_coin value is present
     * and at least 100.
     */
    TextView tvAvailablePoint, tvUsePoint;
    RelativeLayout rlPlaceOrder;
    /**
     * onCreate shows rlEmptyCart when the cart has no items. Otherwise it shows the list and
     * llBottomOption. llDistrictInfo is shown only for non-restaurant order types.
     */
    LinearLayout rlEmptyCart, llBottomOption, llDistrictInfo;
    RecyclerView rvShoppingCart;
    ProductCartAdapter adapter;

    /**
     * An empty res_id selects ConstValues.cartRestaurantItems as the cart source. A non-empty
     * res_id selects ConstValues.cartProductDataArrayList. The value is also forwarded unchanged
     * to CheckoutActivity.
     */
    String res_id = "";
    /**
     * These amounts are public statics, so they outlive the activity and can be read from other
     * classes. onCreate zeroes subtotal, discount and total and reloads delivery_fee. After every
     * updateView, total equals subtotal + delivery_fee - discount.
     */
    public static int subtotal = 0;
    public static int discount = 0;
    public static int delivery_fee = 0;
    public static int total = 0;

    /**
     * Comma-separated, duplicate-free ids in the order the items first appear in the cart. Both
     * strings are rebuilt from empty by populateShoppingCart and reCalculateCharge, and both are
     * sent with the fee requests.
     */
    public static String product_ids = "";
    public static String cart_res_ids = "";

    /**
     * couponCode stays empty until the server accepts a coupon. used_points stays "0" unless a
     * points request succeeds. Checkout receives them under the keys coupon_code and user_coin.
     */
    String couponCode = "";
    String used_points = "0";

    /**
     * Set in onCreate to the most recently created CartActivity. It is null until the first
     * onCreate runs.
     */
    private static CartActivity instance;

    public static CartActivity getInstance() {
        return instance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the shared ConstValues.update_view flag every time this screen comes to the
        // foreground.
        ConstValues.update_view = true;
    }

    /**
     * While false, updateView shows "-" for the delivery fee instead of a number. The restaurant
     * fee request clears the flag before it sends, and both fee replies set it again.
     */
    public boolean checked_delivery_fee = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        instance = this;
        // The extras bundle is optional. A missing bundle or a missing res_id key leaves res_id as
        // "", which selects the restaurant item list.
        if (getIntent().getExtras() != null) {
            res_id = getIntent().getExtras().getString("res_id", "");
        }
        Log.d("testing_value", "cart_activity>>>" + res_id);
        initUIElements();

        // subtotal must be zeroed before populateShoppingCart runs, because that method adds onto
        // the current value instead of resetting it.
        subtotal = 0;
        // Any non-empty order type other than "restaurant", compared without case, uses the
        // grocery shipping cost and shows the district row. An empty order type is treated as
        // restaurant.
        if (!ConstValues.order_type.equalsIgnoreCase("restaurant") && !ConstValues.order_type.equals("")) {
            delivery_fee = PersistData.getIntData(this, ConstValues.grocery_shipping_cost);
            llDistrictInfo.setVisibility(View.VISIBLE);
            llDistrictInfo.setOnClickListener(this);
            tvDistrictName.setText(PersistData.getStringData(this, ConstValues.user_home_district));
        } else {
            delivery_fee = PersistData.getIntData(this, ConstValues.shipping_cost);
            llDistrictInfo.setVisibility(View.GONE);
        }
        total = 0;
        discount = 0;
        // A null cart list is replaced with an empty one so the size checks below and the loops in
        // the pricing methods never dereference null.
        if (ConstValues.cartRestaurantItems == null) {
            ConstValues.cartRestaurantItems = new ArrayList<>();
        }
        if (ConstValues.cartProductDataArrayList == null) {
            ConstValues.cartProductDataArrayList = new ArrayList<>();
        }
        // The cart counts as empty only when both shared lists are empty. In that case no fee or
        // district requests are made.
        if (ConstValues.cartProductDataArrayList.size() <= 0 && ConstValues.cartRestaurantItems.size() <= 0) {
            rvShoppingCart.setVisibility(View.GONE);
            llBottomOption.setVisibility(View.GONE);
            rlEmptyCart.setVisibility(View.VISIBLE);
        } else {
            rvShoppingCart.setVisibility(View.VISIBLE);
            llBottomOption.setVisibility(View.VISIBLE);
            rlEmptyCart.setVisibility(View.GONE);
            // Runs alongside the fee request started by populateShoppingCart. It only fills the
            // district name and fee lists that the district picker reads later.
            getDistrictWiseFee();
            populateShoppingCart();
        }
    }

    /**
     * Holds the two numbers parsed from the last successful points reply: index 0 is the points
     * used and index 1 is the discounted price.
     */
    List<String> point_values = new ArrayList<String>(0);

    /**
     * Downloads the district fee table and rebuilds ConstValues.districtWiseFeeArrayNames and
     * districtWiseFeeArrayList. Both lists are filled in the same order, so position i in the name
     * list matches position i in the fee list. showListOfDistricts relies on that match.
     */
    private void getDistrictWiseFee() {
        RetrofitClient.getClient(this).create(ApiService.class).getDistrictWiseFee().enqueue(new Callback<DistrictWiseFeeResponse>() {
            @Override
            public void onResponse(Call<DistrictWiseFeeResponse> call, Response<DistrictWiseFeeResponse> response) {
                // Only a body whose type is exactly "success" replaces the lists. An error body or
                // a network failure leaves whatever lists were there before.
                if (response.body() != null && response.body().getType().equals("success")) {
                    ConstValues.districtWiseFeeArrayNames = new ArrayList<>();
                    ConstValues.districtWiseFeeArrayList = new ArrayList<>();
                    ConstValues.districtWiseFeeArrayList.addAll(response.body().getData());
                    for (int i = 0; i < ConstValues.districtWiseFeeArrayList.size(); i++) {
                        ConstValues.districtWiseFeeArrayNames.add(ConstValues.districtWiseFeeArrayList.get(i).getDistrictName());
                        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + response.body().getData().get(i).getDistrictName());
                        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + response.body().getData().get(i).getDeliveryCharge());
                    }
                }
            }

            @Override
            public void onFailure(Call<DistrictWiseFeeResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "DistrictWiseFeeResponse " + t.getMessage());
            }
        });
    }


    /**
     * Adds each item's price times quantity onto subtotal and rebuilds cart_res_ids and
     * product_ids. It then attaches the adapter and starts the fee request that fits the order
     * type. It does not zero subtotal itself; onCreate does that beforehand.
     */
    private void populateShoppingCart() {
        cart_res_ids = "";
        product_ids = "";
        // The same res_id test used in onCreate, reCalculateCharge and getCalculatedDeliveryFee
        // decides which shared list is read. All four methods must stay in step.
        if (!res_id.equals("")) {
            for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                Log.d("testing_value2222", ConstValues.cartProductDataArrayList.get(i).restaurant.toLowerCase());
                // The discounted price is used only when have_discount is "yes", compared without
                // case. For example, discounted price "90" with quantity "2" adds 180. Both
                // strings are parsed with Integer.parseInt, which throws on non-numeric text.
                if (ConstValues.cartProductDataArrayList.get(i).have_discount.equalsIgnoreCase("yes")) {
                    subtotal += (Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).product_discounted_price) * Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).quantity));
                } else {
                    subtotal += (Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).product_price) * Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).quantity));
                }
                // Splitting the current string on commas and checking membership keeps ids unique.
                // For example, items from restaurants 7, 9 and 7 give "7,9". The comma is added
                // only once the string is non-empty, so no leading comma appears.
                if (!Arrays.asList(cart_res_ids.split(",")).contains(ConstValues.cartProductDataArrayList.get(i).restaurant_id)) {
                    if (cart_res_ids.length() > 0) {
                        cart_res_ids += ",";
                    }
                    cart_res_ids += ConstValues.cartProductDataArrayList.get(i).restaurant_id;
                }
                // Item ids are de-duplicated the same way. Two cart lines for the same item_id
                // contribute one id here, but both still add to subtotal.
                if (!Arrays.asList(product_ids.split(",")).contains(ConstValues.cartProductDataArrayList.get(i).item_id)) {
                    if (product_ids.length() > 0) {
                        product_ids += ",";
                    }
                    product_ids += ConstValues.cartProductDataArrayList.get(i).item_id;
                }
            }
            // The adapter receives the same shared list that was just summed, so later edits made
            // through the adapter act on the list that reCalculateCharge reads.
            adapter = new ProductCartAdapter(res_id, ConstValues.cartProductDataArrayList, this, this, this);
            rvShoppingCart.setAdapter(adapter);
        } else {
            for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                Log.d("testing_value2", "restaurant: " + ConstValues.cartRestaurantItems.get(i).restaurant);
                if (ConstValues.cartRestaurantItems.get(i).have_discount.equalsIgnoreCase("yes")) {
                    subtotal += (Integer.parseInt(ConstValues.cartRestaurantItems.get(i).product_discounted_price) * Integer.parseInt(ConstValues.cartRestaurantItems.get(i).quantity));
                } else {
                    subtotal += (Integer.parseInt(ConstValues.cartRestaurantItems.get(i).product_price) * Integer.parseInt(ConstValues.cartRestaurantItems.get(i).quantity));
                }
                if (!Arrays.asList(cart_res_ids.split(",")).contains(ConstValues.cartRestaurantItems.get(i).restaurant_id)) {
                    if (cart_res_ids.length() > 0) {
                        cart_res_ids += ",";
                    }
                    cart_res_ids += ConstValues.cartRestaurantItems.get(i).restaurant_id;
                }
                if (!Arrays.asList(product_ids.split(",")).contains(ConstValues.cartRestaurantItems.get(i).item_id)) {
                    if (product_ids.length() > 0) {
                        product_ids += ",";
                    }
                    product_ids += ConstValues.cartRestaurantItems.get(i).item_id;
                }
            }
            adapter = new ProductCartAdapter(res_id, ConstValues.cartRestaurantItems, this, this, this);
            rvShoppingCart.setAdapter(adapter);
        }

        // Restaurant and empty order types use getCalculatedDeliveryFee. Among the other types,
        // only "grocery" triggers a fee request; any other type keeps the stored grocery shipping
        // cost loaded in onCreate, and no progress bar is shown.
        if (!ConstValues.order_type.equalsIgnoreCase("restaurant") && !ConstValues.order_type.equals("")) {
            if (ConstValues.order_type.equalsIgnoreCase("grocery")) {
                skProgress.setVisibility(View.VISIBLE);
                getCalculatedDeliveryFeeGrocery();
            }
        } else {
            skProgress.setVisibility(View.VISIBLE);
            getCalculatedDeliveryFee();
        }
        // Called at once, before any fee reply arrives, so the subtotal and a provisional total
        // appear straight away. If subtotal equals discount here, for example both are 0,
        // updateView finishes the activity.
        updateView();
    }


    /**
     * Public entry point that recomputes subtotal and both id lists from scratch, then requests
     * the fee again. Because it zeroes subtotal itself, repeated calls do not add onto an old sum.
     * It does not call updateView directly; the totals refresh when a fee reply calls it.
     */
    public void reCalculateCharge() {
        cart_res_ids = "";
        product_ids = "";
        subtotal = 0;
        if (!res_id.equals("")) {
            for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                // Same price rule as populateShoppingCart, written as a ternary: the discounted
                // price when have_discount is "yes", otherwise the regular price, times the
                // quantity.
                subtotal += (Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).have_discount.equalsIgnoreCase("yes") ? ConstValues.cartProductDataArrayList.get(i).product_discounted_price : ConstValues.cartProductDataArrayList.get(i).product_price) * Integer.parseInt(ConstValues.cartProductDataArrayList.get(i).quantity));
                if (!Arrays.asList(cart_res_ids.split(",")).contains(ConstValues.cartProductDataArrayList.get(i).restaurant_id)) {
                    if (cart_res_ids.length() > 0) {
                        cart_res_ids += ",";
                    }
                    cart_res_ids += ConstValues.cartProductDataArrayList.get(i).restaurant_id;
                }
                if (!Arrays.asList(product_ids.split(",")).contains(ConstValues.cartProductDataArrayList.get(i).item_id)) {
                    if (product_ids.length() > 0) {
                        product_ids += ",";
                    }
                    product_ids += ConstValues.cartProductDataArrayList.get(i).item_id;
                }
            }
        } else {
            Log.d(ConstValues.in_app_logs, "matched_remove not res");
            for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                Log.d(ConstValues.in_app_logs, "matched_remove not res " + ConstValues.cartRestaurantItems.get(i).product_price + ", " + Integer.parseInt(ConstValues.cartRestaurantItems.get(i).quantity));
                subtotal += (Integer.parseInt(ConstValues.cartRestaurantItems.get(i).have_discount.equalsIgnoreCase("yes") ? ConstValues.cartRestaurantItems.get(i).product_discounted_price : ConstValues.cartRestaurantItems.get(i).product_price) * Integer.parseInt(ConstValues.cartRestaurantItems.get(i).quantity));
                if (!Arrays.asList(cart_res_ids.split(",")).contains(ConstValues.cartRestaurantItems.get(i).restaurant_id)) {
                    if (cart_res_ids.length() > 0) {
                        cart_res_ids += ",";
                    }
                    cart_res_ids += ConstValues.cartRestaurantItems.get(i).restaurant_id;
                }
                if (!Arrays.asList(product_ids.split(",")).contains(ConstValues.cartRestaurantItems.get(i).item_id)) {
                    if (product_ids.length() > 0) {
                        product_ids += ",";
                    }
                    product_ids += ConstValues.cartRestaurantItems.get(i).item_id;
                }
            }
        }
        Log.d(ConstValues.in_app_logs, "matched_remove subtotal 1 " + subtotal);
        // Same fee dispatch as populateShoppingCart. Any non-grocery, non-restaurant type makes no
        // request here, so delivery_fee keeps its previous value.
        if (!ConstValues.order_type.equalsIgnoreCase("restaurant") && !ConstValues.order_type.equals("")) {
            if (ConstValues.order_type.equalsIgnoreCase("grocery")) {
                skProgress.setVisibility(View.VISIBLE);
                getCalculatedDeliveryFeeGrocery();
            }
        } else {
            skProgress.setVisibility(View.VISIBLE);
            getCalculatedDeliveryFee();
        }
    }

    /**
     * Sends the cart grouped by restaurant, together with the user's stored district and area, and
     * stores the returned fee in delivery_fee. The place-order button stays hidden and the fee
     * label shows "-" from this call until either callback runs.
     */
    public void getCalculatedDeliveryFee() {
        skProgress.setVisibility(View.VISIBLE);
        checked_delivery_fee = false;
        rlPlaceOrder.setVisibility(View.GONE);
        tvDeliveryFee.setText("-");
        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse_added_restaurants " + cart_res_ids);
        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse_product_ids " + product_ids);

        // basicParams supplies the common request fields. The keys added below are specific to the
        // fee calculation.
        Map<String, String> map = ConstValues.basicParams(this);
        map.put("user_id", PersistData.getStringData(this, ConstValues.user_id));
        map.put("restaurant_ids", cart_res_ids);
        map.put("product_ids", product_ids);
        map.put("district", PersistData.getStringData(this, ConstValues.user_home_district));
        map.put("area", PersistData.getStringData(this, ConstValues.user_home_area));

        // Group cart items per restaurant: [{res_id, res_order: [{item_id, quantity}]}]
        JSONArray restaurant_order_data = new JSONArray();
        // Groups cart lines by restaurant id in first-seen order. For example, items A from
        // restaurant 1, B from 2 and C from 1 give
        // [{res_id:1,res_order:[A,C]},{res_id:2,res_order:[B]}]. Each entry carries item_id and
        // quantity.
        if (!res_id.equals("")) {
            for (int i = 0; i < ConstValues.cartProductDataArrayList.size(); i++) {
                JSONArray res_order_list = new JSONArray();
                Log.d(ConstValues.in_app_logs, "restaurant_order_data modifying " + i);
                // The first cart line always opens the first group, because there is nothing yet
                // to match against.
                if (restaurant_order_data.length() == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("res_id", ConstValues.cartProductDataArrayList.get(i).restaurant_id);

                        JSONObject res_order = new JSONObject();
                        res_order.put("item_id", ConstValues.cartProductDataArrayList.get(i).item_id);
                        res_order.put("quantity", ConstValues.cartProductDataArrayList.get(i).quantity);
                        res_order_list.put(res_order);
                        jsonObject.put("res_order", res_order_list);
                        restaurant_order_data.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Scans the existing groups for one whose res_id equals this item's
                    // restaurant_id.
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject jsonObject = restaurant_order_data.getJSONObject(j);
                            if (ConstValues.cartProductDataArrayList.get(i).restaurant_id.equals(jsonObject.getString("res_id"))) {
                                Log.d(ConstValues.in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray res_order_list_old = jsonObject.getJSONArray("res_order");

                                try {
                                    JSONObject res_order = new JSONObject();
                                    res_order.put("item_id", ConstValues.cartProductDataArrayList.get(i).item_id);
                                    res_order.put("quantity", ConstValues.cartProductDataArrayList.get(i).quantity);
                                    res_order_list_old.put(res_order);
                                    // Stops the scan once the item has been added to the matching
                                    // group, so it is not added to a later group as well.
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A new group is appended only after the last existing group was
                                // checked without a match. The break is needed because appending
                                // grows the array: without it, the next pass would reach the new
                                // group, match it, and add the item a second time.
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("res_id", ConstValues.cartProductDataArrayList.get(i).restaurant_id);

                                    JSONObject res_order = new JSONObject();
                                    res_order.put("item_id", ConstValues.cartProductDataArrayList.get(i).item_id);
                                    res_order.put("quantity", ConstValues.cartProductDataArrayList.get(i).quantity);
                                    res_order_list.put(res_order);
                                    jsonObject1.put("res_order", res_order_list);
                                    restaurant_order_data.put(jsonObject1);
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
            // Mirrors the grouping above for cartRestaurantItems. Both branches must build the
            // same JSON shape.
            for (int i = 0; i < ConstValues.cartRestaurantItems.size(); i++) {
                JSONArray res_order_list = new JSONArray();
                Log.d(ConstValues.in_app_logs, "restaurant_order_data modifying " + i);
                if (restaurant_order_data.length() == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("res_id", ConstValues.cartRestaurantItems.get(i).restaurant_id);

                        JSONObject res_order = new JSONObject();
                        res_order.put("item_id", ConstValues.cartRestaurantItems.get(i).item_id);
                        res_order.put("quantity", ConstValues.cartRestaurantItems.get(i).quantity);
                        res_order_list.put(res_order);
                        jsonObject.put("res_order", res_order_list);
                        restaurant_order_data.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    for (int j = 0; j < restaurant_order_data.length(); j++) {
                        try {
                            JSONObject jsonObject = restaurant_order_data.getJSONObject(j);
                            if (ConstValues.cartRestaurantItems.get(i).restaurant_id.equals(jsonObject.getString("res_id"))) {
                                Log.d(ConstValues.in_app_logs, "restaurant_order_data restaurant matched");
                                JSONArray res_order_list_old = jsonObject.getJSONArray("res_order");

                                try {
                                    JSONObject res_order = new JSONObject();
                                    res_order.put("item_id", ConstValues.cartRestaurantItems.get(i).item_id);
                                    res_order.put("quantity", ConstValues.cartRestaurantItems.get(i).quantity);
                                    res_order_list_old.put(res_order);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (j == restaurant_order_data.length() - 1) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("res_id", ConstValues.cartRestaurantItems.get(i).restaurant_id);

                                    JSONObject res_order = new JSONObject();
                                    res_order.put("item_id", ConstValues.cartRestaurantItems.get(i).item_id);
                                    res_order.put("quantity", ConstValues.cartRestaurantItems.get(i).quantity);
                                    res_order_list.put(res_order);
                                    jsonObject1.put("res_order", res_order_list);
                                    restaurant_order_data.put(jsonObject1);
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

        Log.d(ConstValues.in_app_logs, "restaurant_order_data " + restaurant_order_data.toString());
        // food_info is sent as JSON text inside the string map, not as a nested object.
        map.put("food_info", restaurant_order_data.toString());

        Call<DeliveryFeeResponse> getCalculatedDeliveryFee = RetrofitClient.getClient(this).create(ApiService.class).getCalculatedDeliveryFee(map);
        Log.d("DeliveryFeeParam", map.toString());
        getCalculatedDeliveryFee.enqueue(new Callback<DeliveryFeeResponse>() {
            @Override
            public void onResponse(Call<DeliveryFeeResponse> call, Response<DeliveryFeeResponse> response) {
                // Both outcomes hide the progress bar, show the place-order button again and mark
                // the fee as checked.
                skProgress.setVisibility(View.GONE);
                rlPlaceOrder.setVisibility(View.VISIBLE);
                checked_delivery_fee = true;
                // A missing body, such as an HTTP error, falls back to the stored restaurant
                // shipping_cost. A body whose type is not "success" leaves delivery_fee and the
                // labels as they were.
                if (response.body() != null) {
                    if (response.body().getType().equals("success")) {
                        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + response.body().getData().getDeliveryFee());
                        delivery_fee = response.body().getData().getDeliveryFee();
                        updateView();
                    }
                } else {
                    delivery_fee = PersistData.getIntData(CartActivity.this, ConstValues.shipping_cost);
                    updateView();
                }
            }

            @Override
            public void onFailure(Call<DeliveryFeeResponse> call, Throwable t) {
                // A network failure falls back to the stored shipping_cost in the same way as a
                // missing body, so the user can still place the order.
                checked_delivery_fee = true;
                skProgress.setVisibility(View.GONE);
                rlPlaceOrder.setVisibility(View.VISIBLE);
                Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + t.getMessage());
                delivery_fee = PersistData.getIntData(CartActivity.this, ConstValues.shipping_cost);
                updateView();
            }
        });
    }

    /**
     * Grocery variant: it sends the same ids, district and area but no food_info. Unlike the
     * restaurant request, it does not hide the place-order button or clear checked_delivery_fee
     * before sending.
     */
    public void getCalculatedDeliveryFeeGrocery() {
        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse_added_restaurants " + cart_res_ids);
        Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse_product_ids " + product_ids);
        Map<String, String> map = ConstValues.basicParams(this);
        map.put("user_id", PersistData.getStringData(this, ConstValues.user_id));
        map.put("restaurant_ids", cart_res_ids);
        map.put("product_ids", product_ids);
        map.put("district", PersistData.getStringData(this, ConstValues.user_home_district));
        map.put("area", PersistData.getStringData(this, ConstValues.user_home_area));
        Log.d("testing_value_dis", "param: " + map.toString());
        RetrofitClient.getClient(this).create(ApiService.class).getCalculatedDeliveryFeeGrocery(map).enqueue(new Callback<DeliveryFeeResponse>() {
            @Override
            public void onResponse(Call<DeliveryFeeResponse> call, Response<DeliveryFeeResponse> response) {
                Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + (response.body() != null ? response.body().getMessage() : response.code()));
                // Set before the success test, so an error reply also lets updateView print a
                // numeric fee, which becomes the district fee once the user picks one.
                checked_delivery_fee = true;
                // A non-success or error reply opens the district picker, after a one second
                // delay, so the user can pick a fee by district. On network failure nothing
                // changes and the progress bar stays visible.
                if (response.body() != null && response.body().getType().equals("success")) {
                    Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + response.body().getData().getDeliveryFee());
                    delivery_fee = response.body().getData().getDeliveryFee();
                    skProgress.setVisibility(View.GONE);
                    updateView();
                } else {
                    // The Handler is created inside the UI-thread runnable, so the delayed picker
                    // runs on the main looper.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skProgress.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showListOfDistricts();
                                }
                            }, 1000);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DeliveryFeeResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "DeliveryFeeResponse " + t.getMessage());
            }
        });
    }

    /**
     * Lists the district names from getDistrictWiseFee. The chosen position indexes
     * districtWiseFeeArrayList; for example, picking the third name uses
     * get(2).getDeliveryCharge(), parsed to int, as the new delivery_fee.
     */
    private void showListOfDistricts() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
        builder.setTitle("Select your district...");
        builder.setItems(ConstValues.districtWiseFeeArrayNames.toArray(new String[ConstValues.districtWiseFeeArrayNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int item) {
                dialog.dismiss();
                delivery_fee = Integer.parseInt(ConstValues.districtWiseFeeArrayList.get(item).getDeliveryCharge());
                // Saves the chosen name as the user's home district. The next fee request sends
                // it, and updateView prints it in tvDistrictName.
                PersistData.setStringData(CartActivity.this, ConstValues.user_home_district, ConstValues.districtWiseFeeArrayList.get(item).getDistrictName());
                updateView();
            }
        });
        builder.create().show();
    }

    /**
     * Must run after setContentView, and before onCreate touches any view, because it binds every
     * field used by the visibility switches and updateView.
     */
    private void initUIElements() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        skProgress = findViewById(R.id.skProgress);
        rlEmptyCart = findViewById(R.id.rlEmptyCart);
        llBottomOption = findViewById(R.id.llBottomOption);
        llDistrictInfo = findViewById(R.id.llDistrictInfo);
        rvShoppingCart = findViewById(R.id.rvShoppingCart);

        tvSubtotal = findViewById(R.id.tvSubtotal);
        tvDistrictName = findViewById(R.id.tvDistrictName);
        tvDeliveryFee = findViewById(R.id.tvDeliveryFee);
        tvTotal = findViewById(R.id.tvTotal);
        tvHaveDiscount = findViewById(R.id.tvHaveCoupon);
        tvDiscountAmountText = findViewById(R.id.tvDiscountText);
        tvDiscountAmount = findViewById(R.id.tvDiscountAmount);
        tvAvailablePoint = findViewById(R.id.tvAvailablePoint);
        tvUsePoint = findViewById(R.id.tvUsePoint);
        rlPlaceOrder = findViewById(R.id.rlPlaceOrder);

        tvDiscountAmountText.setVisibility(View.GONE);
        tvDiscountAmount.setVisibility(View.GONE);

        rlPlaceOrder.setOnClickListener(this);
        tvHaveDiscount.setOnClickListener(this);
        tvUsePoint.setOnClickListener(this);

        // Points are offered only when earned_coin is stored and parses to 100 or more. For
        // example, "150" shows "Available points: 150", while "85" or an empty value hides both
        // point views. Non-numeric text makes parseInt throw.
        if (!PersistData.getStringData(this, ConstValues.earned_coin).equals("")) {
            if (Integer.parseInt(PersistData.getStringData(this, ConstValues.earned_coin)) >= 100) {
                tvAvailablePoint.setText("Available points: " + PersistData.getStringData(this, ConstValues.earned_coin));
            } else {
                tvAvailablePoint.setVisibility(View.GONE);
                tvUsePoint.setVisibility(View.GONE);
            }
        } else {
            tvAvailablePoint.setVisibility(View.GONE);
            tvUsePoint.setVisibility(View.GONE);
        }

        // A fixed-size vertical list with a divider between rows.
        rvShoppingCart.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvShoppingCart.setLayoutManager(linearLayoutManager);
        rvShoppingCart.addItemDecoration(new RecyclerDivider(getResources(), true));
    }

    @Override
    public void handleClick(String type, int position) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the order, coupon, points and district actions registered in
        // initUIElements and onCreate.
        switch (view.getId()) {
            case R.id.rlPlaceOrder:

                // Order gate, checked in this order: the user must be logged in, else the login
                // dialog opens. Then location must allow ordering, else showAlert runs. Then an
                // address must be found, else the no-address dialog opens.
                if (PersistData.getBooleanData(this, ConstValues.user_login_state)) {
                    // Passes when can_place_order is true, or when no GPS city is stored. With a
                    // GPS city stored and can_place_order false, showAlert is shown instead.
                    if (PersistData.getBooleanData(this, ConstValues.can_place_order) || PersistData.getStringData(this, ConstValues.user_home_city_gps).equals("")) {
                        // With a saved home address, checkout opens at once with the current
                        // amounts. The same eight bundle keys are built in the GPS branch and in
                        // submitChange, so all three places must change together.
                        if (!PersistData.getStringData(this, ConstValues.user_home_address).equals("")) {
                            Intent intent = new Intent(this, CheckoutActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("res_id", res_id);
                            bundle.putInt("subtotal", subtotal);
                            bundle.putInt("discount", discount);
                            bundle.putInt("delivery_fee", delivery_fee);
                            bundle.putInt("total", total);
                            bundle.putString("cart_res_ids", cart_res_ids);
                            bundle.putString("coupon_code", couponCode);
                            bundle.putString("user_coin", used_points);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (!PersistData.getStringData(this, ConstValues.user_home_city_gps).equals("")) {
                            PersistData.setStringData(this, ConstValues.user_home_address, PersistData.getStringData(this, ConstValues.user_home_city_gps));
                            Intent intent = new Intent(this, CheckoutActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("res_id", res_id);
                            bundle.putInt("subtotal", subtotal);
                            bundle.putInt("discount", discount);
                            bundle.putInt("delivery_fee", delivery_fee);
                            bundle.putInt("total", total);
                            bundle.putString("cart_res_ids", cart_res_ids);
                            bundle.putString("coupon_code", couponCode);
                            bundle.putString("user_coin", used_points);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            showNoAddressDialog();
                        }
                    } else {
                        showAlert();
                    }
                } else {
                    showLoginDialog();
                }

                break;

            // The coupon label stops responding after a coupon is accepted, because submitCoupon
            // sets it unclickable.
            case R.id.tvHaveCoupon:
                showDiscountCodeDialog();
                break;

            case R.id.tvUsePoint:
                showAlertForPoint();
                break;

            case R.id.llDistrictInfo:
                showListOfDistricts();
                break;

        }
    }

    /**
     * Full-screen, focusable confirmation popup. Only OK starts the points request, and the popup
     * is dismissed before that request is sent.
     */
    private void showAlertForPoint() {
        View alertView = LayoutInflater.from(this).inflate(R.layout.custom_point_view, null);
        final PopupWindow popupWindow = new PopupWindow(alertView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

        LinearLayout llTotalView = alertView.findViewById(R.id.llTotalView);
        TextView tvMessage = alertView.findViewById(R.id.tvMessage);
        TextView tvOK = alertView.findViewById(R.id.tvOK);
        TextView tvCancel = alertView.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                submitPoint();
            }
        });

        popupWindow.showAtLocation(alertView, Gravity.CENTER, 0, 0);
    }

    /**
     * Reuses the generic one-field text popup with coupon wording. An empty field only shows a
     * toast. Otherwise the popup closes and submitCoupon starts.
     */
    private void showDiscountCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

        final EditText etBasicText = view.findViewById(R.id.etText);
        TextView tvMessage = view.findViewById(R.id.tvMessageText);
        tvMessage.setText("Use coupon & Get discount!");
        etBasicText.setHint("Write your coupon code");
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        TextView tvCancel = view.findViewById(R.id.tvCancel);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etBasicText.getText().toString().length() == 0) {
                    ConstValues.showToast(CartActivity.this, "Please put valid information");
                } else {
                    submitCoupon(etBasicText.getText().toString());
                    popupWindow.dismiss();
                    skProgress.setVisibility(View.VISIBLE);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);

    }

    /**
     * Asks the server to validate the coupon against the current subtotal and the cart's
     * restaurants. A successful reply sets couponCode, locks the coupon label and derives discount
     * from the reply text.
     */
    private void submitCoupon(final String code) {
        skProgress.setVisibility(View.VISIBLE);

        ApiService service = RetrofitClient.getClient(this).create(ApiService.class);

        Map<String, String> mapPrm = ConstValues.basicParams(this);

        mapPrm.put("restaurant_ids", cart_res_ids);
        // The restaurant ids travel in the parameter map. The user id, code and subtotal, as a
        // decimal string, are passed as separate arguments.
        Call<SimpleSuccessErrorResponse> callResponse = service.getUserDiscountByCouponCode(mapPrm, PersistData.getStringData(this, ConstValues.user_id), code, String.valueOf(subtotal));
        Log.d(ConstValues.in_app_logs, "getUserDiscountByCouponCode:P " + mapPrm);
        Log.d(ConstValues.in_app_logs, "getUserDiscountByCouponCode:P " + code);
        Log.d(ConstValues.in_app_logs, "getUserDiscountByCouponCode:P " + PersistData.getStringData(this, ConstValues.user_id));
        Log.d(ConstValues.in_app_logs, "getUserDiscountByCouponCode:P " + subtotal);
        callResponse.enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                skProgress.setVisibility(View.GONE);
                // The server message, or a fallback text when the body is missing, is shown
                // whether or not the coupon was accepted.
                ConstValues.showToast(CartActivity.this, response.body() != null ? response.body().getMessage() : "Something went wrong!");
                if (response.body() != null && response.body().getType().toLowerCase().equals("success")) {

                    couponCode = code;
                    tvHaveDiscount.setText(couponCode + " applied.");
                    tvHaveDiscount.setClickable(false);
                    tvDiscountAmount.setVisibility(View.VISIBLE);
                    tvDiscountAmountText.setVisibility(View.VISIBLE);
                    // Takes the text after the last "Your payable amount is " (23 characters) to
                    // the end. For example, with subtotal 500 and a message ending "Your payable
                    // amount is 450", discount becomes 500 - 450 = 50. Applying points later
                    // overwrites this discount instead of adding to it.
                    String amount = response.body().getMessage().substring(response.body().getMessage().lastIndexOf("Your payable amount is ") + 23, response.body().getMessage().length());
                    discount = subtotal - Integer.parseInt(amount);
                    updateView();
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {

            }
        });
    }

    private void submitPoint() {
        used_points = "0"; //reset points
        skProgress.setVisibility(View.VISIBLE);
        // Sends only the user id and the subtotal. The reply message states how many points were
        // used and the resulting price.
        RetrofitClient.getClient(this).create(ApiService.class).getUserDiscountByEarnCoin(ConstValues.basicParams(this), PersistData.getStringData(this, ConstValues.user_id), String.valueOf(subtotal)).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                skProgress.setVisibility(View.GONE);
                if (response.body() != null) {
                    ConstValues.showToast(CartActivity.this, response.body().getMessage());
                    Log.d(ConstValues.in_app_logs, "coins_msg " + response.body().getMessage());
                    if (response.body().getType().toLowerCase().equals("success")) {
                        // Replaced on each success, so values from an earlier points reply never
                        // mix with the new ones.
                        point_values = new ArrayList<String>(0);
                        tvDiscountAmount.setVisibility(View.VISIBLE);
                        tvDiscountAmountText.setVisibility(View.VISIBLE);
                        // Strip letters and spaces, leaving "usedPoints,discountedPrice"
                        String a = response.body().getMessage().replaceAll("[a-zA-Z]", "");
                        // Example: if removing letters and spaces leaves "120,380", the split
                        // gives point_values ["120","380"]. Any other character left in either
                        // part would make the parseInt calls below throw.
                        String b = a.replace(" ", "");
                        String first = b.trim();

                        String[] split_text = first.split(",");
                        point_values.addAll(Arrays.asList(split_text));

                        String amount = response.body().getMessage().substring(response.body().getMessage().lastIndexOf("your discounted price is ") + 25, response.body().getMessage().length() - 1);

                        // With subtotal 500 and point_values ["120","380"], discount = 500 - 380 =
                        // 120 and used_points = "120". This assignment replaces any coupon
                        // discount.
                        discount = subtotal - Integer.parseInt(point_values.get(1));
                        used_points = point_values.get(0);
                        // Remaining points are computed only for display. The stored earned_coin
                        // value is not changed, so 300 stored minus 120 used shows 180.
                        int left_points = Integer.parseInt(PersistData.getStringData(CartActivity.this, ConstValues.earned_coin)) - Integer.parseInt(point_values.get(0));
                        tvAvailablePoint.setText("Available points: " + left_points);
                        // Hiding the button prevents a second points request, which would
                        // otherwise reset used_points and replace the discount.
                        tvUsePoint.setVisibility(View.GONE);
                        Log.d(ConstValues.in_app_logs, "coins_msg_point " + used_points);
                        Log.d(ConstValues.in_app_logs, "coins_msg_amount " + point_values.get(1));
                        updateView();
                    }
                } else {
                    ConstValues.showToast(CartActivity.this, "Something went wrong! Try again later.");
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                skProgress.setVisibility(View.GONE);
                ConstValues.showToast(CartActivity.this, "Something went wrong! Try again later.");
            }
        });
    }

    /**
     * Explains that ordering is blocked from the user's GPS city, using the stored company name as
     * the title.
     */
    private void showAlert() {
        new AlertDialog.Builder(this)
                .setTitle(PersistData.getStringData(this, ConstValues.company_name))
                .setMessage("You are using app from " + PersistData.getStringData(this, ConstValues.user_home_city_gps) + ". You can't place order for all items you have selected. Please contact support for assistance.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Login opens LoginActivity and Registration opens RegistrationActivity. Both dismiss the
     * dialog first; Cancel only dismisses.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(PersistData.getStringData(this, ConstValues.company_name))
                .setMessage("You need to login to place order. Please login or register to get home delivery.")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("Registration", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CartActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The only way forward from this dialog is the address popup opened by "Add address".
     */
    private void showNoAddressDialog() {
        new AlertDialog.Builder(this)
                .setTitle(PersistData.getStringData(this, ConstValues.company_name))
                .setMessage("You have not set your delivery address yet. Please set your address where we will deliver foods.")
                .setPositiveButton("Add address", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showBasicTextChangeField();
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Address entry popup built on the same layout as the coupon popup. Submit does not close it,
     * so it stays up while submitChange runs.
     */
    private void showBasicTextChangeField() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

        final EditText etBasicText = view.findViewById(R.id.etText);
        etBasicText.setHint("Write your address");
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        TextView tvCancel = view.findViewById(R.id.tvCancel);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address must be non-empty and at least 20 characters long. For example, a
                // 15-character address only shows the "in details" toast.
                if (etBasicText.getText().toString().length() == 0) {
                    ConstValues.showToast(CartActivity.this, "Please put valid information");
                } else if (etBasicText.getText().toString().length() < 20) {
                    ConstValues.showToast(CartActivity.this, "Please write your address in details");
                } else {
                    submitChange(etBasicText.getText().toString());
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the typed address with the stored latitude and longitude. On a success reply it saves
     * the address and opens checkout with the same bundle as onClick.
     */
    private void submitChange(final String address) {
        skProgress.setVisibility(View.VISIBLE);
        Log.d(ConstValues.in_app_logs, "Button_pressed");
        Log.d(ConstValues.in_app_logs, "user_id " + PersistData.getStringData(this, ConstValues.user_id));

        RetrofitClient.getClient(this).create(ApiService.class).updateUserAddress(ConstValues.basicParams(this), PersistData.getStringData(this, ConstValues.user_id), address, PersistData.getStringData(this, ConstValues.user_lat), PersistData.getStringData(this, ConstValues.user_lon)).enqueue(new Callback<UpdateAddressResponse>() {
            @Override
            public void onResponse(Call<UpdateAddressResponse> call, Response<UpdateAddressResponse> response) {
                skProgress.setVisibility(View.GONE);
                // A missing body hides the progress bar silently. A non-success type only shows
                // the server message and keeps the user here.
                if (response.body() != null) {
                    ConstValues.showToast(CartActivity.this, response.body().getMessage());
                    if (response.body().getType().toLowerCase().equals("success")) {

                        // The address is saved only after the server confirms it.
                        PersistData.setStringData(CartActivity.this, ConstValues.user_home_address, address);
                        // Same eight extras as the place-order branches, read from the current
                        // fields at the moment the reply arrives.
                        Intent intent = new Intent(CartActivity.this, CheckoutActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("res_id", res_id);
                        bundle.putInt("subtotal", subtotal);
                        bundle.putInt("discount", discount);
                        bundle.putInt("delivery_fee", delivery_fee);
                        bundle.putInt("total", total);
                        bundle.putString("cart_res_ids", cart_res_ids);
                        bundle.putString("coupon_code", couponCode);
                        bundle.putString("user_coin", used_points);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateAddressResponse> call, Throwable t) {
                // On network failure nothing is saved and no checkout starts; only a toast is
                // shown.
                skProgress.setVisibility(View.GONE);
                ConstValues.showToast(CartActivity.this, "Something went wrong!");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the cart. super still runs for every menu item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes total from the three stored amounts and redraws the labels. It is called by the
     * fee, coupon, points and district handlers after each one changes an amount.
     */
    @Override
    public void updateView() {
        // For example, subtotal 500, delivery_fee 60 and discount 50 give total 510.
        total = subtotal + delivery_fee - discount;
        Log.d(ConstValues.in_app_logs, "matched_remove subtotal 2 " + subtotal);
        // total equals delivery_fee exactly when subtotal equals discount, for example an emptied
        // cart with both at 0. In that case the activity closes instead of redrawing.
        if (total == delivery_fee) {
            finish();
        } else {
            tvSubtotal.setText("৳ " + subtotal);
            tvDiscountAmount.setText("৳ " + discount);
            // The fee label uses the stored currency_symbol, while the other amounts use the fixed
            // "৳ " prefix. It shows "-" until a fee reply has set checked_delivery_fee.
            if (checked_delivery_fee) {
                tvDeliveryFee.setText(PersistData.getStringData(this, ConstValues.currency_symbol) + " " + delivery_fee);
            } else {
                tvDeliveryFee.setText("-");
            }
            tvTotal.setText("৳ " + total);
            // Refreshes the district label after the picker changes the stored district.
            tvDistrictName.setText(PersistData.getStringData(this, ConstValues.user_home_district));
        }
    }
}
