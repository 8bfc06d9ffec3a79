/*
 * RecyclerView adapter that lists delivery orders, one row per OrderData. Binding fills in the
 * customer details, the note and the payable amount prefixed with the stored currency symbol. It
 * also fills a nested, collapsible product list through RVDeliverymanOrderItems and colors the
 * status label by status. Tapping the status opens a dialog offering "delivered" or "completed",
 * and its Ok button passes the chosen status and the order id to the UpdateData callback; this
 * adapter does not change the row itself. Tapping the phone number starts a call when the
 * CALL_PHONE permission is granted.
 */
package com.welleno.foodshahi.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.UpdateData;
import com.welleno.foodshahi.model.delivery.OrderData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.welleno.foodshahi.utils.RecyclerDivider;

import java.util.List;

public class DeliveryManOrders extends RecyclerView.Adapter<DeliveryManOrders.CategoryViewHolder> {
    private List<OrderData> orderListDataList;
    private Activity context;
    /**
     * Receives (status, orderId) from the status dialog's Ok button.
     */
    public UpdateData updateData;

    public DeliveryManOrders(List<OrderData> orderListDataList, Activity context, UpdateData updateData) {
        this.orderListDataList = orderListDataList;
        this.context = context;
        this.updateData = updateData;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_row_delivery_man_order, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // The listeners below capture this object, so each click acts on the order that was bound
        // when the row was bound.
        OrderData orderListData = orderListDataList.get(position);

        holder.tvOrderStatus.setText(orderListData.getOrderStatus());
        holder.tvCustomerName.setText(orderListData.getCustomerName());
        holder.tvCustomerPhone.setText(orderListData.getCustomerMobileNumber());
        holder.tvCustomerAddress.setText("Address: " + orderListData.getShippingAddress());
        holder.tvCreatedTime.setText("Order time: " + orderListData.getOrderCreatedDateTime());
        // Only null becomes "n/a"; an empty note shows as "Note: " with nothing after it.
        if (orderListData.getNote() != null) {
            holder.tvCustomerNote.setText("Note: " + orderListData.getNote());
        } else {
            holder.tvCustomerNote.setText("Note: n/a");
        }
        // For example, a stored symbol "$" and an amount "120" give "Payable amount: $ 120"; the
        // symbol is read again on every bind.
        holder.tvPayableAmount.setText("Payable amount: " + PersistData.getStringData(context, ConstValues.currency_symbol) +" "+ orderListData.getTotalReceivableAmount());

        // A new layout manager and a new nested adapter are made on every bind, because a recycled
        // holder may still be showing another order's products.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvFoodList.setLayoutManager(manager);
        // recycled holders already carry the divider
        if (holder.rvFoodList.getItemDecorationCount() == 0) {
            holder.rvFoodList.addItemDecoration(new RecyclerDivider(context.getResources(), true));
        }

        RVDeliverymanOrderItems rvDeliverymanOrderItems = new RVDeliverymanOrderItems(orderListData.getProductInfo(), context);
        holder.rvFoodList.setAdapter(rvDeliverymanOrderItems);

        // Each bind resets the row to collapsed, so a recycled row that was expanded does not open
        // the next order's list.
        holder.tvShowHide.setText("Show Foods");
        holder.rvFoodList.setVisibility(View.GONE);
        holder.tvOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeOrderDialog(orderListData.getOrderId());
            }
        });
        holder.rlShowProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility, so the label text always matches
                // whether the list is shown.
                if(holder.rvFoodList.getVisibility() == View.VISIBLE){
                    holder.tvShowHide.setText("Show Foods");
                    holder.rvFoodList.setVisibility(View.GONE);
                }
                else{
                    holder.tvShowHide.setText("Hide Foods");
                    holder.rvFoodList.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.tvCustomerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is taken from the displayed text, trimmed. ACTION_CALL dials at once
                // and needs CALL_PHONE; without it only a toast appears and no permission request
                // is made here.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.tvCustomerPhone.getText().toString().trim()));

                if (ActivityCompat.checkSelfPermission(context
                        , Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Please accept call permission", Toast.LENGTH_LONG).show();
                } else {
                    context.startActivity(intent);
                }
            }
        });

        // Matching ignores case; any status other than these four gets the final color.
        // getOrderStatus() must be non-null here, or equalsIgnoreCase throws.
        if(orderListData.getOrderStatus().equalsIgnoreCase("pending")){
            holder.tvOrderStatus.setTextColor(Color.parseColor("#ffba00"));
        }
        else if(orderListData.getOrderStatus().equalsIgnoreCase("confirmed")){
            holder.tvOrderStatus.setTextColor(Color.parseColor("#006eeb"));
        }
        else if(orderListData.getOrderStatus().equalsIgnoreCase("delivered")){
            holder.tvOrderStatus.setTextColor(Color.parseColor("#b200eb"));
        }
        else if(orderListData.getOrderStatus().equalsIgnoreCase("completed")){
            holder.tvOrderStatus.setTextColor(Color.parseColor("#4ed933"));
        }
        else{
            holder.tvOrderStatus.setTextColor(Color.parseColor("#eb0000"));
        }
    }
    private void showChangeOrderDialog(String id) {
        // A one-element array lets the anonymous listeners write a value that a final local can
        // carry.
        final String[] status = new String[1];
        // If neither option is picked, Ok sends "" as the status.
        status[0] = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View popUpView = inflater.inflate(R.layout.change_order_status, null);

        builder.setView(popUpView);
        final RadioButton rbDelivered = popUpView.findViewById(R.id.rbDelivered);
        final RadioButton rbCompleted = popUpView.findViewById(R.id.rbCompleted);

        // Each listener unchecks the other, so at most one option stays checked and status holds
        // the last checked one. The unchecking fires the other listener with b false, and the if
        // ignores that call.
        rbDelivered.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbCompleted.setChecked(false);
                    status[0] = "delivered";
                }
            }
        });
        rbCompleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbDelivered.setChecked(false);
                    status[0] = "completed";
                }
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The status and the id go straight to the callback; AlertDialog then closes the
                // dialog by its default button handling.
                updateData.handleClick(status[0], id);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("Change Order Status...");
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return orderListDataList.size();
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomerName;
        TextView tvCustomerPhone;
        TextView tvCustomerAddress;
        TextView tvOrderStatus;
        TextView tvCreatedTime;
        TextView tvPayableAmount;
        RecyclerView rvFoodList;
        RelativeLayout rlShowProducts;
        TextView tvShowHide;
        TextView tvCustomerNote;

        public CategoryViewHolder(View v) {
            super(v);
            tvCustomerName = v.findViewById(R.id.tvCustomerName);
            tvCustomerPhone = v.findViewById(R.id.tvCustomerMobileNumber);
            tvCustomerAddress = v.findViewById(R.id.tvCustomerAddress);
            tvOrderStatus = v.findViewById(R.id.tvOrderStatus);
            tvCreatedTime = v.findViewById(R.id.tvCreatedTime);
            tvPayableAmount = v.findViewById(R.id.tvPayableAmount);
            rvFoodList = v.findViewById(R.id.rvFoodList);
            rlShowProducts = v.findViewById(R.id.rlShowProducts);
            tvShowHide = v.findViewById(R.id.tvShowHide);
            tvCustomerNote = v.findViewById(R.id.tvCustomerNote);
        }
    }
}
