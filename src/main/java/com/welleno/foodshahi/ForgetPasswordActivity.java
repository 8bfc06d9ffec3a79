/*
 * Runs a password reset as a chain of screens. On start, a non-cancelable dialog offers to verify
 * the mobile number. The flow is: phone popup, then a server request for a code, then a code
 * popup, then server verification. Once verified, the number is written into the locked mobile
 * field. The user then types the new password twice, and Submit sends the reset request. A success
 * reply closes the activity. A second entry path, onActivityResult, takes an Account Kit login
 * result, fills the mobile number and account id from the current account, and asks the server to
 * check the number. Shared state lives in the fields: mobile, facebook_account_kit_id, the lazily
 * built apiService and the progress spinner that every request shows and hides.
 */
package com.welleno.foodshahi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only a result whose request code equals this value is handled in onActivityResult; other
     * request codes fall through after the super call.
     */
    public static int APP_REQUEST_CODE = 99;
    ProgressBar spinKitView;
    EditText etMobile, etNewPassword, etReNewPassword;
    TextView tvSubmit, tvCancel;
    /**
     * Built on first use by either popup's submit handler and then reused by both; ChangePassword
     * and checkMobileNumber obtain their own service instances instead.
     */
    ApiService apiService;
    /**
     * Set only after a successful code verification or an Account Kit account lookup; starts as an
     * empty string.
     */
    String mobile = "";
    /**
     * Filled only on the Account Kit path, so a reset done through the code popups sends an empty
     * fb_account_kit_id.
     */
    String facebook_account_kit_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Stretches the activity window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views must be bound first, because every later dialog and network callback touches
        // spinKitView and etMobile.
        initUIElements();
        showAlertDialog();

    }

    /**
     * setCancelable(false) means back or an outside tap cannot dismiss it; OK starts phone
     * verification and Cancel closes the activity.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Forget Password")
                .setCancelable(false)
                .setMessage("You need to verify your mobile number to reset your password")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        verifyUserPhoneNumber();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The activity is the click listener for both buttons, and onClick tells them apart by view
     * id.
     */
    private void initUIElements() {
        spinKitView = findViewById(R.id.skProgress);
        etMobile = findViewById(R.id.etPhoneNumber);
        etNewPassword = findViewById(R.id.etNewPassword);
        etReNewPassword = findViewById(R.id.etReNewPassword);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvCancel = findViewById(R.id.tvCancel);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Each call inflates a fresh popup, so "Try another number" in showErrorAlert opens a new one
     * rather than reusing the old one. The fourth PopupWindow argument makes it focusable so the
     * EditText can take typing.
     */
    public void verifyUserPhoneNumber() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        final TextView tvMessageText = view.findViewById(R.id.tvMessageText);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvMessageText.setText("Please put 11 digit mobile number. Ex. 01234567890");

        final EditText etText = view.findViewById(R.id.etText);
        etText.setHint("01X........");



        // Cancelling here abandons the whole reset and closes the activity, unlike the code
        // popup's cancel.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and input shorter than 11 characters are rejected locally. Longer
                // input is accepted, so "012345678901" passes while "0123456789" does not.
                if (etText.getText().toString().equals("")) {
                    ConstValues.showToast(ForgetPasswordActivity.this, "Please write your mobile number");
                } else if (etText.getText().toString().length()<11) {
                    ConstValues.showToast(ForgetPasswordActivity.this, "Please put a valid phone number");
                } else {
                    spinKitView.setVisibility(View.VISIBLE);
                    if (apiService == null) {
                        apiService = RetrofitClient.getClient(ForgetPasswordActivity.this).
                                create(ApiService.class);
                    }
                    // replace removes every "+88" in the text, not only a leading one:
                    // "+8801234567890" is sent as "01234567890". The same stripped value is passed
                    // on to verifyCode.
                    apiService.forgotPasswordVerificationCode(etText.getText().toString().replace("+88","")).enqueue(new Callback<SimpleSuccessErrorResponse>() {
                        @Override
                        public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                            if (response.body() != null) {
                                Log.d(ConstValues.in_app_logs, "verify_code: " + response.body().getMessage());
                                spinKitView.setVisibility(View.GONE);

                                ConstValues.showToast(ForgetPasswordActivity.this, response.body().getMessage());
                                // The phone popup closes whatever the reply type, and the next
                                // step is either the code popup or the error alert.
                                popupWindow.dismiss();
                                // The reply's type decides the branch, compared without case, so
                                // "Success" and "SUCCESS" also count.
                                if (response.body().getType().equalsIgnoreCase("success"))
                                    verifyCode(etText.getText().toString().replace("+88",""));
                                else
                                    showErrorAlert(response.body().getMessage());

                            } else {
                                // A reply with no parsed body, such as an HTTP error, only hides
                                // the spinner and shows a generic toast, leaving the phone popup
                                // open for another try.
                                spinKitView.setVisibility(View.GONE);
                                ConstValues.showToast(ForgetPasswordActivity.this, "Something went wrong");
                            }
                        }

                        @Override
                        public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                            spinKitView.setVisibility(View.GONE);
                            ConstValues.showToast(ForgetPasswordActivity.this, "Something went wrong");
                        }
                    });

                }
            }
        });

        // An outside tap will not close the popup; only its Cancel or a submitted request does.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


    }

    /**
     * On API 22 and up, the alert uses the device default light dialog theme without an action
     * bar; older versions use the default builder theme.
     */
    private void showErrorAlert(String message) {
        AlertDialog alertDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                    .create();
        } else {
            alertDialog = new AlertDialog.Builder(this)
                    .create();
        }
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message);
        // Retrying reopens the phone-number popup from scratch.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try another number", new
                DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        verifyUserPhoneNumber();
                    }
                });
        // Cancel here only closes the alert and leaves the activity and its reset form on screen.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new
                DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Receives the number already stripped of "+88" and sends it with the code, so the server
     * checks the pair.
     */
    private void verifyCode(final String mobile_number) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        final TextView tvMessageText = view.findViewById(R.id.tvMessageText);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvMessageText.setText("Please put verification code below...");

        final EditText etText = view.findViewById(R.id.etText);
        etText.setHint("XXXX");

        // Unlike the phone popup, cancelling only closes this popup and keeps the activity open.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected locally; the code length is left to the server.
                if (etText.getText().toString().equals("")) {
                    ConstValues.showToast(ForgetPasswordActivity.this, "Please put valid code");
                } else {
                    spinKitView.setVisibility(View.VISIBLE);
                    if (apiService == null) {
                        apiService = RetrofitClient.getClient(ForgetPasswordActivity.this).
                                create(ApiService.class);
                    }
                    // The code is trimmed, so " 1234 " is sent as "1234", while the mobile number
                    // is sent as captured.
                    apiService.forgotPasswordVerifyCodeWithMobileNumber(mobile_number, etText.getText().toString().trim()).enqueue(new Callback<SimpleSuccessErrorResponse>() {
                        @Override
                        public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                            if (response.body() != null) {
                                Log.d(ConstValues.in_app_logs, "verify_code: " + response.body().getMessage());
                                spinKitView.setVisibility(View.GONE);
                                ConstValues.showToast(ForgetPasswordActivity.this, response.body().getMessage());
                                popupWindow.dismiss();
                                // On success, the verified number becomes the field value and the
                                // field is disabled, so the reset request uses exactly the number
                                // that was verified.
                                if (response.body().getType().equalsIgnoreCase("success")){
                                    mobile =mobile_number;
                                    etMobile.setText(mobile);
                                    etMobile.setEnabled(false);
                                    spinKitView.setVisibility(View.GONE);
                                }
                                else
                                    showErrorAlert(response.body().getMessage());

                            }
                        }

                        @Override
                        public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {

                        }
                    });
                }
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * These ids belong to the activity's own buttons; the popups' buttons of the same ids carry
     * their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvSubmit:
                // Checks run in order: mobile present, both passwords present, passwords equal.
                // Only the first failing check is reported.
                if (etMobile.getText().toString().length()==0){
                    ConstValues.showToast(this,"Please write your mobile number");
                }
                else if (etNewPassword.getText().toString().length()==0|| etReNewPassword.getText().toString().length()==0){
                    ConstValues.showToast(this,"Please put new password in both fields");
                }
                else if (!etNewPassword.getText().toString().equals(etReNewPassword.getText().toString())){
                    ConstValues.showToast(this,"Please put same password in both fields");
                }
                else{
                    ChangePassword();
                }
                break;
        }
    }

    /**
     * Starts from the shared base parameters and adds the four reset fields under fixed keys. The
     * request is sent asynchronously and the spinner is hidden in both callbacks.
     */
    private void ChangePassword() {
        spinKitView.setVisibility(View.VISIBLE);
        ApiService api = ConstValues.getInterface(ForgetPasswordActivity.this);
        Map<String, String> map = ConstValues.basicParams(ForgetPasswordActivity.this);
        map.put("mobile_number", etMobile.getText().toString());
        map.put("new_password", etNewPassword.getText().toString());
        map.put("confirm_new_password", etReNewPassword.getText().toString());
        map.put("fb_account_kit_id", facebook_account_kit_id);


        api.resetPassword(map).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                spinKitView.setVisibility(View.GONE);
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "resetPassword: " + response.body().getMessage());
                    ConstValues.showToast(ForgetPasswordActivity.this, response.body().getMessage());
                    // Only a success reply closes the activity; any other reply leaves the form
                    // filled so the user can retry.
                    if (response.body().getType().equalsIgnoreCase("success"))
                        finish();
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(ForgetPasswordActivity.this, "Something went wrong!");
            }
        });
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // confirm that this response matches your request
        if (requestCode == APP_REQUEST_CODE) {
            // The extra must be present for this request code, since the result's error, cancel
            // and token state are read from it directly.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult.getError() != null) {
                loginResult.getError().getErrorType().getMessage();
            } else if (loginResult.wasCancelled()) {
                finish();
            } else {
                // Whether the login gave an access token or an authorization code, both branches
                // fetch the current account the same way.
                if (loginResult.getAccessToken() != null) {
                    loginResult.getAccessToken().getAccountId();
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            // Same effect as a successful code verification: the number is stored,
                            // shown and locked, and the account id is kept for the reset request.
                            mobile = account.getPhoneNumber().toString();
                            facebook_account_kit_id = account.getId();
                            etMobile.setText(mobile);
                            etMobile.setEnabled(false);
                            spinKitView.setVisibility(View.GONE);
                            // The server is asked whether the number is known before the user is
                            // told to enter a new password.
                            checkMobileNumber();
                            Log.d("facebook_kti ", "phone_number " + account.getPhoneNumber());
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            Log.d("facebook_kti ", "phone_number " + accountKitError.getUserFacingMessage());
                            // If the account lookup fails, the flow restarts at the first
                            // verification dialog.
                            showAlertDialog();
                        }
                    });
                } else {
                    String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            mobile = account.getPhoneNumber().toString();
                            facebook_account_kit_id = account.getId();
                            etMobile.setText(mobile);
                            etMobile.setEnabled(false);
                            spinKitView.setVisibility(View.GONE);
                            checkMobileNumber();
                            Log.d("facebook_kti ", "phone_number " + account.getPhoneNumber());
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            Log.d("facebook_kti ", "phone_number " + accountKitError.getUserFacingMessage());
                            showAlertDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the current contents of the mobile field, so it must run after etMobile has been
     * filled.
     */
    private void checkMobileNumber() {

        final ApiService api = RetrofitClient.getClient(this).create(ApiService.class);

        api.checkMobileNumber(etMobile.getText().toString()).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                spinKitView.setVisibility(View.GONE);
                if (response.body() != null) {
                    // The first message is matched exactly, case included, while "success" is
                    // matched in any case. Any other message restarts the flow and shows that
                    // message.
                    if (response.body().getMessage().equals("Mobile number already exists")|| response.body().getMessage().toLowerCase().equals("success"))
                        ConstValues.showToast(ForgetPasswordActivity.this,"Put new password in both fields to reset");
                    else {
                        showAlertDialog();
                        ConstValues.showToast(ForgetPasswordActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                // On a transport failure only the spinner is hidden, and the mobile field stays
                // filled and locked.
                spinKitView.setVisibility(View.GONE);
            }
        });
    }
}
