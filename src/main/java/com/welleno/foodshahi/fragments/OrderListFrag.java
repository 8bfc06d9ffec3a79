/*
 * Fetches the signed-in user's orders each time the view is built and shows them, or a no-data
 * text when there are none. onCreateView sets up the list and calls getOrderList, which sends the
 * basic params and the stored user id. A reply with items fills a fresh list and a new adapter.
 * The fragment is also the adapter's click handler, and handleClick opens the tapped order's
 * details.
 */
package com.welleno.foodshahi.fragments;

import android.app.Activity;
import android.content.Intent;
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

import com.welleno.foodshahi.OrderDetailsActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.adapter.RVOrderListAdapter;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.order.OrderListData;
import com.welleno.foodshahi.model.order.OrderListResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.welleno.foodshahi.utils.RecyclerDivider;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's order history. Tapping an order opens its details.
 */
public class OrderListFrag extends Fragment implements HandleClickWithObjectId {

    /**
     * Kept so onCreateView can return the inflated layout after setting up its children.
     */
    View view;
    /**
     * Taken once in onCreateView; the request callbacks use this stored reference rather than
     * asking the fragment again.
     */
    Activity activity;
    /**
     * Created lazily on the first getOrderList call and reused after that.
     */
    ApiService apiInterface;
    ProgressBar skProgress;
    RecyclerView rvOrderList;
    TextView tvNoDataFound;
    /**
     * Rebuilt empty by each getOrderList call, so a repeated load never doubles the rows.
     */
    ArrayList<OrderListData> orderListDataArrayList;
    RVOrderListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Must be set before getOrderList, which needs a context for the client, the params and
        // the user id.
        activity = getActivity();

        skProgress = view.findViewById(R.id.skProgress);
        rvOrderList = view.findViewById(R.id.rvOrderList);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);

        rvOrderList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrderList.setLayoutManager(linearLayoutManager);
        rvOrderList.addItemDecoration(new RecyclerDivider(getResources(), true));

        // Runs on every view creation, so returning to this fragment reloads the list.
        getOrderList();

        return view;
    }

    private void getOrderList() {
        skProgress.setVisibility(View.VISIBLE);
        orderListDataArrayList = new ArrayList<>();

        // Built only once, on the first load.
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(activity).create(ApiService.class);
        }
        Call<OrderListResponse> call = apiInterface.getOrderList(ConstValues.basicParams(activity),
                PersistData.getStringData(activity, ConstValues.user_id));
        call.enqueue(new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                skProgress.setVisibility(View.GONE);
                // Retrofit gives a null body for a non-2xx reply, so that case only shows the
                // toast and leaves the list and no-data text unchanged.
                if (response.body() == null) {
                    ConstValues.showToast(activity, "Something went wrong!");
                    return;
                }
                // A null list and an empty list are treated alike: the list is hidden and the
                // no-data text is shown.
                if (response.body().getData() != null && response.body().getData().size() != 0) {
                    Log.d(ConstValues.in_app_logs, "order_list size " + response.body().getData().size());
                    orderListDataArrayList.addAll(response.body().getData());
                    // A new adapter is set on every load rather than updating the old one.
                    adapter = new RVOrderListAdapter(orderListDataArrayList, activity, OrderListFrag.this);
                    rvOrderList.setAdapter(adapter);
                    rvOrderList.setVisibility(View.VISIBLE);
                    tvNoDataFound.setVisibility(View.GONE);
                } else {
                    rvOrderList.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "order_list " + t.getMessage());
                skProgress.setVisibility(View.GONE);
                // The toast is shown only when a context was stored.
                if (activity != null) {
                    ConstValues.showToast(activity, "Something went wrong!");
                }
            }
        });
    }

    @Override
    public void handleClick(String id, int position) {
        // For example, tapping an order with id "57" starts OrderDetailsActivity with the extra
        // "order_id" set to "57".
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", id);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
