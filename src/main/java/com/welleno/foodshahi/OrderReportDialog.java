/*
 * Shows a fixed-layout dialog where the user writes a report about an order and sends it to the
 * order details screen. showDialog must be called with the host activity, which serves as the
 * dialog's context, supplies the private "localData" preferences, and receives the "Write in
 * details" toast. Submit passes the text on only when it is at least 10 characters long, and both
 * buttons close the dialog.
 */
package com.welleno.foodshahi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welleno.foodshahi.utils.ConstValues;

public class OrderReportDialog {

    AlertDialog.Builder dialogBuilder = null;
    AlertDialog loadingDialog = null;
    Activity context;
    Dialog dialog;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    ActivityManager am;

    EditText etReportText;
    TextView rootName, tvError;
    String schoolId;
    String key1;

    /**
     * Each call creates a new Dialog and reassigns every field, so the latest call owns the views
     * that the listeners read.
     */
    public void showDialog(final Activity activity) {
        context = activity;
        dialog = new Dialog(context);
        localData = activity.getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the dialog, so it closes only through Submit after a
        // valid report or through Cancel.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.order_report_dialog);

        am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_progress, null);
        dialogBuilder.setView(dialogView);
        loadingDialog  = dialogBuilder.create();
        loadingDialog.setCancelable(false);

        etReportText =  dialog.findViewById(R.id.etReportText);
        tvError =  dialog.findViewById(R.id.tvErrorMessage);
        Button buttonSubmit = dialog.findViewById(R.id.buttonSubmit);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length counts every character, spaces included, so "   abc    " (10
                // characters) passes while "too short" (9 characters) is rejected and the dialog
                // stays open.
                if (etReportText.getText().toString().length()<10){
                    ConstValues.showToast(activity,"Write in details");
                }else {
                    // The text goes to the OrderDetailsActivity object returned by getInstance(),
                    // and the dialog closes only after reportOrder returns.
                    OrderDetailsActivity.getInstance().reportOrder(etReportText.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Focus goes to the report box before the dialog is shown.
        etReportText.requestFocus();
        dialog.show();
    }

}
