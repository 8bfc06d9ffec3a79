/*
 * Shows a non-cancelable form for name, phone and address, checks the entries, then starts
 * createOrder. The fields are pre-filled from the profile that LoginActivity stores when a user is
 * logged in. Checks run in order: any empty field first, then phone length, then address length.
 * Only input that passes all three shows the loading dialog and calls createOrder.
 */
package com.welleno.foodshahi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import java.util.Map;

public class OfferOrderDialog {
    /**
     * Holds the Activity passed to showDialog. createOrder casts it back to Activity, so
     * showDialog must run first.
     */
    Context context;
    Dialog dialog;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    String schoolId;
    AlertDialog loadingDialog;
    AlertDialog.Builder dialogBuilder;
    ActivityManager am;
    TextView rootName;
    String key1;

    public void showDialog(final Activity activity) {
        context = activity;
        dialog = new Dialog(context);
        localData = context.getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();

        dialogBuilder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.custom_progress, null);
        dialogBuilder.setView(view);
        // Unlike the form dialog, the loading dialog is left cancelable.
        loadingDialog = dialogBuilder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_offer_order);
        am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        EditText etName = dialog.findViewById(R.id.etName);
        EditText etPhone = dialog.findViewById(R.id.etPhone);
        EditText etAddress = dialog.findViewById(R.id.etAddress);
        // Pre-filling happens only when user_login_state is true; otherwise all three fields start
        // empty.
        if (PersistData.getBooleanData(context, ConstValues.user_login_state)){
            etName.setText(PersistData.getStringData(activity,ConstValues.user_name));
            etPhone.setText(PersistData.getStringData(activity,ConstValues.user_mobile));
            etAddress.setText(PersistData.getStringData(activity, ConstValues.user_home_address));
        }

        Button buttonSubmit = dialog.findViewById(R.id.buttonConfirm);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        CheckBox cbNoShow = dialog.findViewById(R.id.cbDoNotShow);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field in any of the three stops submission before the length checks
                // run.
                if (etName.getText().toString().isEmpty() || etPhone.getText().toString().isEmpty() || etAddress.getText().toString().isEmpty()){
                    ConstValues.showToast(activity, "Please fill all the fields");
                } else if (etPhone.getText().toString().length() == 11 || etPhone.getText().toString().length() == 14){
                    // An address shorter than 15 characters is rejected: 14 characters fails and
                    // 15 passes.
                    if (etAddress.getText().toString().length()<15)
                        ConstValues.showToast(activity,"Please write your address in details");
                    else {
                        if (loadingDialog != null)
                            loadingDialog.show();
                        createOrder();
                    }
                }
                else
                    ConstValues.showToast(activity,"Please write valid phone number");
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Gets an ApiService from RetrofitClient and the common request map from
     * ConstValues.basicParams, the same two pieces LoginActivity uses to build its call.
     */
    private void createOrder() {
        ApiService apiService = RetrofitClient.getClient((Activity)context).create(ApiService.class);
        Map<String, String> basicParams = ConstValues.basicParams(context);
    }
}
