/*
 * Shows the menu items of one category of one restaurant, loading them from the server only once
 * the page is visible. setUserVisibleHint records visibility and loads at once if the fragment is
 * already added. If the hint arrives earlier, onCreateView performs the load when the page is
 * visible and not yet loaded. Each load builds a fresh list and adapter and switches between the
 * list and an empty-state text.
 */
package com.welleno.foodshahi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.adapter.RVMenuItemsAdapter;
import com.welleno.foodshahi.model.menu.RestaurantMenuResponse;
import com.welleno.foodshahi.model.restaurant.ResDetailsMenuList;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.RecyclerDivider;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *
 * Restaurant menu category-wise. Like burger, sandwich etc
 * and Items of the parent category
 */
public class RestaurantMenuFragment extends Fragment {

    Activity activity;
    /**
     * These come from the argument bundle that newInstance fills. The two ids are sent in the
     * request, and res_id and res_name are also passed to the adapter.
     */
    private String res_id, res_name, id, name;

    ProgressBar skProgress;
    TextView tvNoItemData;
    ApiService apiService;
    ArrayList<ResDetailsMenuList> restaurantMenuSingleFoodArrayList;
    RecyclerView rvMenuItems;
    RVMenuItemsAdapter adapter;
    /**
     * isVisibleToUser keeps the last visibility hint. isLoaded only stops onCreateView from
     * loading a second time.
     */
    private boolean isVisibleToUser;
    private boolean isLoaded = false;

    /**
     * The values travel in the argument bundle, so they are still available when the framework
     * re-creates the fragment.
     */
    public static RestaurantMenuFragment newInstance(String restaurant_id, String category_id, String category_name, String restaurant_name) {
        RestaurantMenuFragment fragment = new RestaurantMenuFragment();
        Bundle args = new Bundle();
        args.putString("res_id", restaurant_id);
        args.putString("id", category_id);
        args.putString("name", category_name);
        args.putString("res_name", restaurant_name);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        if (getArguments() != null) {
            // The ids default to an empty string when missing. name and res_name have no default
            // and may be null.
            res_id = getArguments().getString("res_id", "");
            id = getArguments().getString("id", "");
            name = getArguments().getString("name");
            res_name = getArguments().getString("res_name");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_menu, container, false);

        // menu category-wise. Like burger, sandwich etc
        rvMenuItems = view.findViewById(R.id.rvMenuItems);
        skProgress = view.findViewById(R.id.skProgress);
        tvNoItemData = view.findViewById(R.id.tvNoItemData);

        rvMenuItems.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMenuItems.setLayoutManager(linearLayoutManager);
        rvMenuItems.addItemDecoration(new RecyclerDivider(getResources(), true));

        // This covers a visibility hint that came before the view existed. The load needs
        // skProgress and rvMenuItems, which are only set above.
        if (isVisibleToUser && !isLoaded) {
            getMenuOfCategory();
            isLoaded = true;
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is set here as well as in onCreate.
        activity = getActivity();
    }

    private void getMenuOfCategory() {

        skProgress.setVisibility(View.VISIBLE);
        if (adapter != null) {
            Log.d("printing_size_before: ", name + " " + "");
        }
        //loading menu items of this category
        restaurantMenuSingleFoodArrayList = new ArrayList<ResDetailsMenuList>();
        Log.d("printing_size: ", name + " " + restaurantMenuSingleFoodArrayList.size());

        if (apiService == null) {
            apiService = RetrofitClient.getClient(getActivity()).create(ApiService.class);
        }
        // Requests the items for restaurant res_id filtered by category id.
        Call<RestaurantMenuResponse> call = apiService.getFoodBySearch(ConstValues.basicParams(activity), res_id, id);

        call.enqueue(new Callback<RestaurantMenuResponse>() {
            @Override
            public void onResponse(Call<RestaurantMenuResponse> call, Response<RestaurantMenuResponse> response) {
                if (response.body() != null) {

                    if (response.body().getData() != null) {

                        restaurantMenuSingleFoodArrayList.addAll(response.body().getData());

                        // A response that arrives but is empty, has null data or has a null body
                        // shows the same empty-state text as a failed request.
                        if (restaurantMenuSingleFoodArrayList.size() > 0) {

                            adapter = new RVMenuItemsAdapter(res_id, res_name, restaurantMenuSingleFoodArrayList, activity, null);
                            rvMenuItems.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            rvMenuItems.setVisibility(View.VISIBLE);
                            tvNoItemData.setVisibility(View.GONE);
                        } else {
                            rvMenuItems.setVisibility(View.GONE);
                            tvNoItemData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rvMenuItems.setVisibility(View.GONE);
                        tvNoItemData.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvMenuItems.setVisibility(View.GONE);
                    tvNoItemData.setVisibility(View.VISIBLE);
                }
                skProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RestaurantMenuResponse> call, Throwable t) {
                rvMenuItems.setVisibility(View.GONE);
                tvNoItemData.setVisibility(View.VISIBLE);
                skProgress.setVisibility(View.GONE);

                // Unlike the empty cases, a transport failure also shows a toast.
                ConstValues.showToast(activity, "There might be internet or server issue.");
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        if (!isVisibleToUser)
            return;

        // Once added, every switch to visible loads again, because this path does not check
        // isLoaded. A hint that arrives before attachment is only recorded.
        if (isAdded()) {
            getMenuOfCategory();
            isLoaded = true;
        }
    }
}
