/*
 * Builds one shared Retrofit instance lazily and caches it in a static field. It uses a base URL
 * stored in preferences when present and BASE_URL otherwise.
 */
package com.welleno.foodshahi.rest;

import android.app.Activity;

import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static Retrofit retrofit;

    /**
     * Must end with a slash, as must any stored replacement, or Retrofit.Builder.baseUrl throws
     * IllegalArgumentException.
     */
    public static final String BASE_URL = "https://api.example/app_ci/api/";

    /**
     * The activity is used only for the first read of stored settings. Once built, the cached
     * instance is returned unchanged, so a new stored path takes effect only after retrofit is set
     * back to null.
     */
    public static Retrofit getClient(Activity activity) {
        if (retrofit == null) {
            // A stored base path takes precedence over the built-in default
            String api_base = PersistData.getStringData(activity, ConstValues.api_base_path);
            if (!api_base.equals("")) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(api_base)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } else {
                retrofit = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofit;
    }
}
