/*
 * Lists past orders as rows showing the order number, creation time and receivable amount, with
 * alternating row backgrounds and a cart icon tinted by order status. Each row's tap hands the
 * order id and position to HandleClickWithObjectId. The currency prefix is read from PersistData
 * at bind time, so a changed stored symbol shows on rows bound afterwards.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.order.OrderListData;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import java.util.List;

public class RVOrderListAdapter extends RecyclerView.Adapter<RVOrderListAdapter.CategoryViewHolder> {


    private List<OrderListData> orderListDataList;
    private Context context;
    private HandleClickWithObjectId handleClickWithObjectID;

    public RVOrderListAdapter(List<OrderListData> orderListDataList, Context context, HandleClickWithObjectId handleClickWithObjectID) {
        this.orderListDataList = orderListDataList;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_order_history, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final OrderListData orderListData = orderListDataList.get(position);

        // Even positions get gray and odd ones white, e.g. position 3 gives 3 % 2 = 1 and is
        // white; both branches set a color so a recycled row never keeps the previous one.
        if (position % 2 == 0)
            holder.rlOrderListLay.setBackgroundResource(R.color.order_row_gray);
        else
            holder.rlOrderListLay.setBackgroundResource(R.color.colorWhite);

        holder.tvOrderNumber.setText("Order # "+orderListData.getOrderId());
        holder.tvOrderDate.setText(orderListData.getOrderCreatedDateTime());
        // Joins the stored currency symbol, a space and the amount, so a symbol of $ and an amount
        // of 250 shows as $ 250.
        holder.tvOrderAmount.setText(PersistData.getStringData(context, ConstValues.currency_symbol) + " " + orderListData.getTotalReceivableAmount());

        holder.rlOrderListLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time together with the order id.
                handleClickWithObjectID.handleClick(orderListData.getOrderId(), position);
            }
        });


        // Status matching ignores case, so Pending and PENDING pick the same tint; pending,
        // confirmed, delivered and completed each have their own color and any other status falls
        // through to the last one. Every branch sets a filter, which replaces whatever tint a
        // recycled holder carried.
        if(orderListData.getOrderStatus().equalsIgnoreCase("pending")){
            holder.ivCartIcon.setColorFilter(Color.parseColor("#ffba00"));
        }else if(orderListData.getOrderStatus().equalsIgnoreCase("confirmed")){
            holder.ivCartIcon.setColorFilter(Color.parseColor("#006eeb"));
        }else if(orderListData.getOrderStatus().equalsIgnoreCase("delivered")){
            holder.ivCartIcon.setColorFilter(Color.parseColor("#b200eb"));
        }else if(orderListData.getOrderStatus().equalsIgnoreCase("completed")){
            holder.ivCartIcon.setColorFilter(Color.parseColor("#4ed933"));
        }else{
            holder.ivCartIcon.setColorFilter(Color.parseColor("#eb0000"));
        }

    }

    @Override
    public int getItemCount() {
        return orderListDataList.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderNumber, tvOrderDate, tvOrderAmount;
        ImageView ivCartIcon;
        RelativeLayout rlOrderListLay;

        /**
         * Looks the row views up once when the holder is created so binding only sets their
         * content.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvOrderAmount = itemView.findViewById(R.id.tvOrderAmount);

            ivCartIcon = itemView.findViewById(R.id.ivCartIcon);
            rlOrderListLay = itemView.findViewById(R.id.rlOrderListLay);
        }
    }

}
