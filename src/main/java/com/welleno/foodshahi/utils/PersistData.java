/*
 * Wrappers over SharedPreferences in the private "localData" file. Each getter returns a fixed
 * default when the key is missing ("", false or 0). Each setter uses apply, which updates the
 * in-memory values at once and writes to disk in the background. The cart pair moves
 * ConstValues.cartRestaurantItems and adding_res_id to and from two entries, the list as Gson
 * JSON.
 */
package com.welleno.foodshahi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welleno.foodshahi.model.CartProductData;

import java.util.ArrayList;

/**
 * The app's saved values, all in the "localData" preferences file that some screens also read
 * directly.
 */
public class PersistData {
    /**
     * Private keys, so only the cart methods here touch these entries; removeAllData still clears
     * them with everything else.
     */
    private static final String CART_ITEMS = "cart_items";
    private static final String CART_RES_IDS = "cart_res_ids";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("localData", Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key) {
        // A missing key and a stored empty string both give "", so callers cannot tell them apart.
        return prefs(context).getString(key, "");
    }

    public static void setStringData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException if this key holds a non-int, such as a value
     * saved through setStringData.
     */
    public static int getIntData(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Saves the cart (ConstValues.cartRestaurantItems) and the restaurants in it. */
    public static void saveCartData(Context context) {
        prefs(context).edit()
                .putString(CART_ITEMS, new Gson().toJson(ConstValues.cartRestaurantItems))
                .putString(CART_RES_IDS, ConstValues.adding_res_id)
                .apply();
    }

    /** Restores what saveCartData saved. */
    public static void initCartProducts(Context context) {
        // With no saved cart, getStringData gives "", which Gson parses to null; the next line
        // turns that into an empty list.
        ArrayList<CartProductData> items = new Gson().fromJson(getStringData(context, CART_ITEMS),
                new TypeToken<ArrayList<CartProductData>>() {}.getType());
        ConstValues.cartRestaurantItems = items != null ? items : new ArrayList<>();
        ConstValues.adding_res_id = getStringData(context, CART_RES_IDS);
    }

    public static void removeAllData(Context context) {
        // Empties the whole file, the log-in state and the cart included, not only the user's
        // fields.
        prefs(context).edit().clear().apply();
    }
}
