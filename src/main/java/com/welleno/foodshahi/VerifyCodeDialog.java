/*
 * Shows a non-cancelable dialog where the user types a code, and compares it with the verification
 * code read through PersistData under ConstValues.verification_code. On a match it shows a toast,
 * closes the dialog and moves registration on through
 * RegistrationActivity.getInstance().takeMobileNumberInput(). On a mismatch it shows the error and
 * the dialog stays open so the user can try again. showDialog must get a live Activity, because
 * every view, preference handle and dialog is built from it.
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
import com.welleno.foodshahi.utils.PersistData;

public class VerifyCodeDialog {
    Activity context;
    Dialog dialog;
    EditText etCode;
    TextView rootName;
    SharedPreferences localData;
    SharedPreferences.Editor editor;
    ActivityManager am;
    AlertDialog.Builder dialogBuilder = null;
    AlertDialog loadingDialog = null;

    String key1, schoolId;
    TextView tvError;

    /**
     * Each call builds a new Dialog and a new AlertDialog and reassigns the fields, so the
     * instance only holds the views of the most recent call.
     */
    public void showDialog(final Activity activity) {
        context = activity;
        dialog = new Dialog(context);
        this.localData = activity.getSharedPreferences("localData", Context.MODE_PRIVATE);
        this.editor = localData.edit();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the only ways out are the Cancel
        // button or a matching code.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.verify_code);

        am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = context.getLayoutInflater().inflate(R.layout.custom_progress, null);

        dialogBuilder.setView(layoutView);
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(false);

        // These lookups work only after setContentView above, so that order must stay.
        etCode = dialog.findViewById(R.id.etCode);
        tvError = dialog.findViewById(R.id.tvErrorMessage);

        Button submit = dialog.findViewById(R.id.buttonSubmit);
        Button cancel = dialog.findViewById(R.id.buttonCancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored: no toast is shown and the error text is left as it was.
                if (etCode.getText().toString().length() > 0) {
                    // The match is exact and case-sensitive with no trimming, so "1234 " does not
                    // match a stored "1234".
                    if (etCode.getText().toString().equals(PersistData.getStringData(activity, ConstValues.verification_code))) {
                        ConstValues.showToast(activity, "Verified successfully");
                        dialog.dismiss();
                        // This relies on RegistrationActivity.getInstance() returning an instance
                        // while this dialog is showing.
                        RegistrationActivity.getInstance().takeMobileNumberInput();
                    } else {
                        ConstValues.showToast(activity, "Code is not correct.");
                        tvError.setText("Code is not correct.");
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
