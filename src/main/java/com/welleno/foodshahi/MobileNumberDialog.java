/*
 * Shows a non-cancelable dialog that asks for a phone number. An accepted number is passed to
 * RegistrationActivity.getInstance().userRegistration after the dialog closes. Only showDialog is
 * public, and it builds the views and the listeners, which work on the fields it sets.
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
import android.widget.EditText;
import android.widget.TextView;

import com.welleno.foodshahi.utils.ConstValues;

public class MobileNumberDialog {
    Activity context;
    EditText etMobileNumber;
    TextView rootName;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    String key1;
    String schoolId;
    TextView tvError;
    AlertDialog loadingDialog = null;
    ActivityManager am;
    AlertDialog.Builder dialogBuilder = null;
    Dialog dialog;


    public void showDialog(final Activity activity) {
        context = activity;
        dialog = new Dialog(context);
        localData = context.getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through Cancel or an accepted number.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mobile_number_input);
        am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);


        // progress dialog
        dialogBuilder = new AlertDialog.Builder(context);
        View loadingView = context.getLayoutInflater().inflate(R.layout.custom_progress, null);
        dialogBuilder.setView(loadingView);
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(false);

        etMobileNumber = dialog.findViewById(R.id.etMobileNumber);
        tvError = dialog.findViewById(R.id.tvErrorMessage);
        Button buttonSubmit = dialog.findViewById(R.id.buttonSubmit);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: exactly 11 characters passes. A 10- or 12-character
                // entry shows the message both as a toast and in tvError, and the dialog stays
                // open.
                if (etMobileNumber.getText().toString().length()==11){
                    // The dialog is dismissed before the number is handed on, so it is gone when
                    // registration continues in RegistrationActivity.
                    dialog.dismiss();
                    RegistrationActivity.getInstance().userRegistration(etMobileNumber.getText().toString());
                } else{
                    ConstValues.showToast(activity,"Please write 11 digit phone number");
                    tvError.setText("Please write 11 digit phone number");
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
