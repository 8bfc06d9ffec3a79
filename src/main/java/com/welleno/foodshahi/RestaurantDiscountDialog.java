package com.welleno.foodshahi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the answer to a member's discount claim at a restaurant: the status the server gave
 * (green for success, red otherwise) and its message, until Ok is pressed.
 */
public class RestaurantDiscountDialog {
    Activity context;
    Dialog dialog;

    public void showDialog(final Activity activity, String status, String message) {
        context = activity;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.restaurant_discount_dialog);

        TextView tvStatus = dialog.findViewById(R.id.tvDiscountStatus);
        TextView tvMessage = dialog.findViewById(R.id.tvDiscountMessage);
        Button buttonOk = dialog.findViewById(R.id.buttonOk);

        tvStatus.setText(status);
        tvStatus.setTextColor(Color.parseColor("success".equalsIgnoreCase(status) ? "#2E7D32" : "#C62828"));
        tvMessage.setText(message);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
