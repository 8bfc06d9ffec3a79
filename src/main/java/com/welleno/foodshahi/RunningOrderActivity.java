/*
 * Loads one order's details once, when the screen is created, and shows the order's state and its
 * product rows. onCreate first reads the order id from the intent, then initUIElements builds the
 * toolbar and list, then getOrderDetails sends the basic params plus that id and the stored user
 * id. The reply fills a new item list and a new adapter. Taps on rows come back to handleClick,
 * which does nothing.
 */
package com.welleno.foodshahi;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.adapter.RVRunningOrderProductList;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.order.OrderDetailResponse;
import com.welleno.foodshahi.model.order.OrderDetailSingleItem;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.welleno.foodshahi.utils.RecyclerDivider;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows an order that is on its way (confirmed or delivered): its state and its items. The order
 * comes in the extra "order_id".
 */
public class RunningOrderActivity extends AppCompatActivity implements HandleClickWithObjectId {

    Toolbar toolbar;
    /**
     * Stays "" only when the intent has no extras at all; extras without an "order_id" key make
     * getString return null, so the title would then read "Order #null".
     */
    String order_id = "";
    ProgressBar spinKitView;
    TextView tvStatus;
    RecyclerView rvItems;
    /**
     * Rebuilt empty by each getOrderDetails call and filled once from the reply; the adapter shows
     * this same list.
     */
    ArrayList<OrderDetailSingleItem> orderDetailSingleItemArrayList;
    RVRunningOrderProductList adapter;
    ApiService apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_order);

        // The id must be read before initUIElements, because the toolbar title is built from it.
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString("order_id");
        }
        initUIElements();
        getOrderDetails();
    }

    private void initUIElements() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here only because setSupportActionBar was called just
        // above; an order id of "1025" gives the title "Order #1025".
        getSupportActionBar().setTitle("Order #" + order_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spinKitView = findViewById(R.id.skProgress);
        tvStatus = findViewById(R.id.tvStatus);
        rvItems = findViewById(R.id.rvItems);

        // Rows never change the list's own size here, so the RecyclerView can skip re-measuring
        // itself when they change.
        rvItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvItems.setLayoutManager(layoutManager);
        rvItems.addItemDecoration(new RecyclerDivider(getResources(), true));
    }

    private void getOrderDetails() {
        spinKitView.setVisibility(View.VISIBLE);
        // A fresh list, so a second call never shows the items of an earlier reply twice.
        orderDetailSingleItemArrayList = new ArrayList<>();

        apiInterface = ConstValues.getInterface(this);
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("order_id", order_id);

        // The user id is passed as its own argument, apart from the params map that carries
        // order_id.
        apiInterface.getAnOrderDetails(params, PersistData.getStringData(this, ConstValues.user_id)).enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                spinKitView.setVisibility(View.GONE);
                // Both the body and its data object are needed; without either, only the toast is
                // shown and no adapter is set.
                if (response.body() != null && response.body().getData() != null) {
                    tvStatus.setText(response.body().getData().getOrderStatus());
                    // With no product info the list stays empty, yet the status text and an empty
                    // adapter are still set.
                    if (response.body().getData().getProductInfo() != null) {
                        orderDetailSingleItemArrayList.addAll(response.body().getData().getProductInfo());
                    }
                    Log.d(ConstValues.in_app_logs, "running_order items " + orderDetailSingleItemArrayList.size());
                    // The activity is passed twice, once as the context and once as the row click
                    // handler.
                    adapter = new RVRunningOrderProductList(orderDetailSingleItemArrayList, RunningOrderActivity.this, RunningOrderActivity.this);
                    rvItems.setAdapter(adapter);
                } else {
                    ConstValues.showToast(RunningOrderActivity.this, "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                Log.d(ConstValues.in_app_logs, "running_order " + t.getMessage());
                // The spinner is hidden on failure too, so it never stays up after the request
                // ends.
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(RunningOrderActivity.this, "Something went wrong!");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Row taps on this screen lead nowhere.
     */
    @Override
    public void handleClick(String id, int position) {

    }
}
