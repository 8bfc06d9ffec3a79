/*
 * Holds the preference key names that PersistData stores in "localData", mutable static state that
 * every screen reads and writes, and small helpers for requests, toasts, animations and
 * connectivity. The static lists and flags live only as long as the process.
 * PersistData.saveCartData and initCartProducts therefore move the cart between
 * cartRestaurantItems, adding_res_id and storage. basicParams builds on basicParamsWithoutID, and
 * both read the token and user id saved under the keys declared here. Every caller works on the
 * same static objects.
 */
package com.welleno.foodshahi.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.welleno.foodshahi.BuildConfig;
import com.welleno.foodshahi.model.CartProductData;
import com.welleno.foodshahi.model.DistrictWiseFeeData;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys of the "localData" preferences (each key's value is its own name, or Utils' value where Utils
 * holds a twin), the state that screens share, and small helpers.
 */
public class ConstValues {
    /**
     * Used as the log tag for Log calls, as versionChecker's Log.d shows, rather than as a
     * preference key.
     */
    public static String in_app_logs = "in_app_logs";

    // Location and address
    public static String api_base_path = "api_base_path";
    public static String user_lat = "user_lat";
    public static String user_lon = "user_lon";
    public static String user_home_address = "user_home_address";
    public static String user_home_address_gps = "user_home_address_gps";
    public static String user_home_city = "user_home_city";
    public static String user_home_city_gps = "user_home_city_gps";
    public static String user_home_country = "user_home_country";
    public static String user_home_district = "user_home_district";
    public static String user_home_area = "user_home_area";

    // User
    public static String user_login_state = "user_login_state";
    /**
     * basicParams sends the value saved under this key as "user_id"; before any log-in that value
     * is an empty string.
     */
    public static String user_id = "user_id";
    public static String user_name = "user_name";
    public static String user_email = "user_email";
    public static String user_password = "user_password";
    public static String user_mobile = "user_mobile";
    public static String user_type = "user_type";
    public static String user_image = "user_image";
    public static String user_profile_updated = "user_profile_updated";
    public static String foodshahi_id = "foodshahi_id";
    public static String member_cat_id = "member_cat_id";
    public static String member_cat_name = "member_cat_name";
    public static String member_login = "member_login";
    public static String fs_member = "fs_member";
    public static String invitation_code = "invitation_code";
    public static String is_deliveryman = "is_deliveryman";
    public static String total_invite = "total_invite";
    public static String earned_coin = "earned_coin";
    /**
     * basicParamsWithoutID sends the value saved under this key as "token"; an unsaved token goes
     * as "", the default of getStringData.
     */
    public static String token = "token";
    public static String access_token = "access_token";
    public static String authorization_token = "authorization_token";
    public static String verification_code = "verification_code";

    // Membership card, under the keys of Utils
    public static String foodshahi_member_name = Utils._foodshahi_member_name;
    /**
     * Each of these takes Utils' value once, when ConstValues is first loaded; reassigning the
     * Utils field later does not change the copy here.
     */
    public static String foodshahi_member_phone = Utils._foodshahi_member_phone;
    public static String foodshahi_member_address = Utils._foodshahi_member_address;
    public static String foodshahi_member_validity = Utils._foodshahi_member_validity;
    public static String foodshahi_member_online_parcentage = Utils._foodshahi_member_online_parcentage;
    public static String foodshahi_member_res_percentage = Utils._foodshahi_member_res_percentage;
    public static String foodshahi_member_minimum_bill = Utils._foodshahi_member_minimum_bill;
    public static String foodshahi_member_maximum_bill = Utils._foodshahi_member_maximum_bill;
    public static String foodshahi_member_restaurants = Utils._foodshahi_member_restaurants;

    // Company and settings
    public static String company_name = "company_name";
    public static String company_address = "company_address";
    public static String company_email = "company_email";
    public static String company_phone = "company_phone";
    public static String currency_symbol = "currency_symbol";
    public static String current_trending_text = "current_trending_text";
    public static String global_banner_url = "global_banner_url";
    public static String receiving_global_order = "receiving_global_order";
    public static String shipping_cost = "shipping_cost";
    public static String grocery_shipping_cost = "grocery_shipping_cost";
    public static String can_place_order = "can_place_order";
    public static String previous_loc = "previous_loc";
    public static String showed_special = "showed_special";

    // State shared between screens
    public static boolean loc_from_map = false;
    public static boolean got_district = false;
    public static boolean item_updated = false;
    public static boolean update_view = false;
    /**
     * PersistData saves and restores this together with cartRestaurantItems under "cart_res_ids";
     * it is "" when no cart has been saved.
     */
    public static String adding_res_id = "";
    /**
     * Starts as "restaurant" in every new process, since nothing here stores it.
     */
    public static String order_type = "restaurant";
    public static String campaign_url = "";
    /**
     * Unlike cartRestaurantItems, PersistData neither saves nor restores this list, so it is empty
     * after each restart.
     */
    public static ArrayList<CartProductData> cartProductDataArrayList = new ArrayList<>();
    /**
     * initCartProducts replaces this reference with a new list, so code that kept the old list
     * object no longer sees the cart after a restore.
     */
    public static ArrayList<CartProductData> cartRestaurantItems = new ArrayList<>();
    /**
     * Both district lists start empty in each process; nothing in this class fills them.
     */
    public static ArrayList<DistrictWiseFeeData> districtWiseFeeArrayList = new ArrayList<>();
    public static ArrayList<String> districtWiseFeeArrayNames = new ArrayList<>();
    /**
     * Read from the system display metrics when the class loads, in pixels. A later rotation or
     * resize does not update width or height.
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** The fields every request carries about the device. */
    public static Map<String, String> basicParamsWithoutID(Context context) {
        // A new map on each call, so callers may add entries without touching other requests;
        // basicParams relies on this.
        Map<String, String> params = new HashMap<>();
        // Appending "" turns a null ANDROID_ID into the text "null", so the map never holds a null
        // value for device_id.
        params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "");
        params.put("token", PersistData.getStringData(context, token));
        // The version name compiled into this build, so the server sees which release sent the
        // request.
        params.put("app_version", BuildConfig.VERSION_NAME);
        return params;
    }

    /** basicParamsWithoutID with the user's id. */
    public static Map<String, String> basicParams(Context context) {
        // The map ends with four entries: device_id, token, app_version and user_id.
        Map<String, String> params = basicParamsWithoutID(context);
        params.put("user_id", PersistData.getStringData(context, user_id));
        return params;
    }

    public static ApiService getInterface(Context context) {
        // The cast requires context to be an Activity; an application or service context throws
        // ClassCastException here.
        return RetrofitClient.getClient((Activity) context).create(ApiService.class);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void flipHor(ImageView imageView) {
        // Turns the view one full turn about its vertical axis in one second. It ends at 360°,
        // which looks like the start, so the view is left as it was.
        ObjectAnimator.ofFloat(imageView, "rotationY", 0f, 360f).setDuration(1000).start();
    }

    public static void flipVer(ImageView imageView) {
        // The same full turn, but about the horizontal axis.
        ObjectAnimator.ofFloat(imageView, "rotationX", 0f, 360f).setDuration(1000).start();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not yet connected.
        return info != null && info.isConnected();
    }

    /** "Settings" opens the device settings; "Cancel" closes the screen when finish is true. */
    public static void showNoInternetAlert(final Activity activity, final boolean finish) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet")
                .setMessage("You need to turn on internet connectivity!")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    // Back or a tap outside also closes the dialog, but only this Cancel handler
                    // calls finish, so those ways leave the screen open.
                    if (finish) activity.finish();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
