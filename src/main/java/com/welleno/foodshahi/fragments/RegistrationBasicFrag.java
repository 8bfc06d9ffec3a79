/*
 * Runs the first step of sign-up: it collects name, email and an optional referral code, and shows
 * a dialog explaining referrals. Both the next row and the verify button send the trimmed email to
 * the server's email check. If the check succeeds, the user chooses phone or email verification.
 * Either choice first copies the three inputs into static fields of RegistrationActivity, where
 * RegistrationPasswordFrag later reads them. The email branch asks the server to send a code,
 * stores the returned code in PersistData and opens VerifyCodeDialog. The phone branch hands
 * control to RegistrationActivity.
 */
package com.welleno.foodshahi.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.RegistrationActivity;
import com.welleno.foodshahi.VerifyCodeDialog;
import com.welleno.foodshahi.model.SendCodeToEmailData;
import com.welleno.foodshahi.model.VerifyEmailResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationBasicFrag extends Fragment implements View.OnClickListener {

    View view;
    Activity activity;
    Button bVerifyEmail;
    /**
     * Created on the first request and then reused by both verifyUserEmail and sendCodeToEmail.
     */
    ApiService apiInterface;
    ImageView ivTopLogo, ivReferralInfo;
    LinearLayout llSignUpNext;
    ProgressBar skProgress;
    EditText etName, etEmail, et_referral_code;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_registration_basic, container, false);
        activity = getActivity();

        initUIElements();

        return view;
    }

    private void initUIElements() {
        //progress
        skProgress = view.findViewById(R.id.skProgress);
        ivTopLogo = view.findViewById(R.id.ivTopLogo);
        ivReferralInfo = view.findViewById(R.id.ivReferralInfo);
        et_referral_code = view.findViewById(R.id.et_referral_code);
        etName = view.findViewById(R.id.et_name);
        etEmail = view.findViewById(R.id.et_email);
        llSignUpNext = view.findViewById(R.id.llSignUpNext);
        bVerifyEmail = view.findViewById(R.id.btn_login);
        // Both views lead to the same email check; they differ only in what they validate first.
        llSignUpNext.setOnClickListener(this);
        bVerifyEmail.setOnClickListener(this);
        ConstValues.flipHor(ivTopLogo);

        ivReferralInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llSignUpNext:
                // The next row needs both name and email to be non-empty. Text is not trimmed
                // here, so input made only of spaces passes this check.
                if (etName.getText().toString().isEmpty() || etEmail.getText().toString().isEmpty()) {
                    ConstValues.showToast(activity, getString(R.string.msg_form_incomplete));
                } else {

                    PersistData.getStringData(activity, ConstValues.user_lat).equals("");
                    verifyUserEmail();
                }
                break;

            case R.id.btn_login:
                // The verify button checks only the email, so the verification choice can appear
                // while the name is still empty.
                if (!etEmail.getText().toString().isEmpty()) {
                    verifyUserEmail();
                } else {
                    ConstValues.showToast(activity, getString(R.string.msg_form_incomplete));
                }
                break;

            case R.id.ivReferralInfo:
                showReferralInfo();
                break;
        }
    }

    TextView tvMessageText, tvBangla, tvOk;
    /**
     * Language state of the referral dialog. It is a field, so its value carries over between
     * openings of the dialog while this fragment instance lives.
     */
    String showing = "bangla"; // default one

    /**
     * The dialog is not cancelable, so the OK label is the only way to close it. Its window is
     * widened to full width.
     */
    private void showReferralInfo() {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_info);

        // Copies the window's current attributes and overrides only the size. The copy is applied
        // after show() at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        tvMessageText = dialog.findViewById(R.id.tvMessageText);
        tvBangla = dialog.findViewById(R.id.tvLan);
        tvOk = dialog.findViewById(R.id.tvOk);

        // Each time the dialog opens it shows the English text, whatever value showing holds.
        tvMessageText.setText(activity.getString(R.string.referral_info_en));

        tvBangla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips showing and swaps the message between the English and Bangla
                // strings. The label is set to the other language, the one the next tap switches
                // to.
                if (showing.equals("bangla")) {

                    showing = "english";
                    tvBangla.setText("Bangla");
                    tvMessageText.setText(activity.getString(R.string.referral_info_en));
                } else {

                    showing = "bangla";
                    tvBangla.setText("English");
                    tvMessageText.setText(activity.getString(R.string.referral_info_bn));
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the progress bar and posts the trimmed email with the common basicParams. The progress
     * bar is hidden again in both callbacks.
     */
    private void verifyUserEmail() {

        skProgress.setVisibility(View.VISIBLE);
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(getActivity()).create(ApiService.class);
        }
        apiInterface.checkEmail(ConstValues.basicParams(activity), etEmail.getText().toString().trim()).enqueue(new Callback<VerifyEmailResponse>() {
            @Override
            public void onResponse(Call<VerifyEmailResponse> call, Response<VerifyEmailResponse> response) {
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "verify_email " + response.body().getMessage());
                }
                skProgress.setVisibility(View.GONE);
                // Only a body whose type matches "success" ignoring case, such as "Success", opens
                // the verification choice. A null body or any other type ends in a toast.
                if (response.body() != null && response.body().getType().equalsIgnoreCase("success")) {

                    selectVerificationOption();
                } else {

                    // Retrofit returns a null body for non-2xx responses, so those show the
                    // generic text instead of a server message.
                    ConstValues.showToast(activity, response.body() != null ? response.body().getMessage() : "Something went wrong!");
                }

            }

            @Override
            public void onFailure(Call<VerifyEmailResponse> call, Throwable t) {
                skProgress.setVisibility(View.GONE);
                ConstValues.showToast(activity, "Something went wrong!");
            }
        });
    }

    private void selectVerificationOption() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The labels are matched by exact text in the click handler, so any change here must also
        // change the comparisons below.
        final String[] items = {"Verify using phone", "Verify using email"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (items[i].equals("Verify using phone")) {

                    // RegistrationPasswordFrag reads these static fields when it builds the
                    // registration request. Each branch therefore stores all three before it moves
                    // on.
                    RegistrationActivity.referral_code = et_referral_code.getText().toString();
                    RegistrationActivity.name = etName.getText().toString();
                    RegistrationActivity.email = etEmail.getText().toString();
                    RegistrationActivity.getInstance().verifyUserPhoneNumber();

                } else if (items[i].equals("Verify using email")) {

                    RegistrationActivity.referral_code = et_referral_code.getText().toString();
                    RegistrationActivity.name = etName.getText().toString();
                    RegistrationActivity.email = etEmail.getText().toString();
                    sendCodeToEmail();
                }
            }
        });

        builder.show();
    }

    /**
     * Same request pattern as verifyUserEmail, but against the send-code endpoint.
     */
    private void sendCodeToEmail() {

        skProgress.setVisibility(View.VISIBLE);
        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(getActivity()).create(ApiService.class);
        }
        apiInterface.sendCodeToEmail(ConstValues.basicParams(activity), etEmail.getText().toString().trim()).enqueue(new Callback<SendCodeToEmailData>() {
            @Override
            public void onResponse(Call<SendCodeToEmailData> call, Response<SendCodeToEmailData> response) {
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, "verify_email " + response.body().getMessage());
                }
                skProgress.setVisibility(View.GONE);
                if (response.body() != null && response.body().getType().equalsIgnoreCase("success")) {
                    ConstValues.showToast(activity, response.body().getMessage());
                    // The code returned by the server is saved under verification_code before
                    // VerifyCodeDialog is shown.
                    PersistData.setStringData(activity, ConstValues.verification_code, response.body().getData().getVerificationCode());
                    new VerifyCodeDialog().showDialog(activity);

                } else {

                    ConstValues.showToast(activity, response.body() != null ? response.body().getMessage() : "Something went wrong!");
                }

            }

            @Override
            public void onFailure(Call<SendCodeToEmailData> call, Throwable t) {
                skProgress.setVisibility(View.GONE);
                ConstValues.showToast(activity, "Something went wrong!");
            }
        });
    }
}
