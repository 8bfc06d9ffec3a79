/*
 * Runs the last step of sign-up. The user enters a password twice and must tick the agreement box,
 * whose text holds two tappable links that open WebViewActivity for the terms or the privacy page.
 * Once the checks pass, the password joins the name, email, referral code and mobile number held
 * in RegistrationActivity's static fields, and all of them are posted as one registration request.
 * A successful response stores the session and profile values in PersistData and starts
 * MainActivity in a fresh task.
 */
package com.welleno.foodshahi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welleno.foodshahi.MainActivity;
import com.welleno.foodshahi.R;
import com.welleno.foodshahi.RegistrationActivity;
import com.welleno.foodshahi.WebViewActivity;
import com.welleno.foodshahi.model.UserRegistrationResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationPasswordFrag extends Fragment implements View.OnClickListener {

    View view;
    Activity activity;
    Button bComplete;
    ApiService apiInterface;
    ImageView ivTopLogo;
    EditText etPassword, etConfirmPassword;
    CheckBox cbAgree;
    TextView tvTerms;
    ProgressBar spinKitView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_password, container, false);
        activity = getActivity();

        initUIElements();

        return view;
    }

    private void initUIElements() {
        //spin kit
        spinKitView = view.findViewById(R.id.skProgress);
        ivTopLogo = view.findViewById(R.id.ivTopLogo);
        etPassword = view.findViewById(R.id.et_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_password);
        cbAgree = view.findViewById(R.id.cbAgree);
        tvTerms = view.findViewById(R.id.tvTerms);
        bComplete = view.findViewById(R.id.btn_complete);

        //Terms & Conditions | Privacy Policy clickable text
        String str = "By registering you agree to the Terms & conditions and Privacy policy.";
        SpannableString ss = new SpannableString(str);

        ClickableSpan clickableSpanTerm = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The "type" extra tells WebViewActivity which page to show: "terms" here and
                // "privacy" in the second span.
                Intent i = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "terms");
                i.putExtras(bundle);
                activity.startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.BLACK);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "privacy");
                i.putExtras(bundle);
                activity.startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.BLACK);
            }
        };

        // "Terms" begins at index 32 and "Terms & conditions" is 18 characters long, so 32 to 50
        // (end exclusive) covers exactly that phrase.
        ss.setSpan(clickableSpanTerm, 32, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // "Privacy policy." runs from 55 to 69 and the length is 70, so length minus 1 leaves the
        // final period out of the link.
        ss.setSpan(clickableSpanPrivacy, 55, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTerms.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        bComplete.setOnClickListener(this);
        ConstValues.flipHor(ivTopLogo);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_complete:

                // The agreement box is checked first, then that both fields are filled, then that
                // they match. Only the first failing check is shown.
                if (cbAgree.isChecked()) {
                    if (etPassword.getText().toString().isEmpty()
                            || etConfirmPassword.getText().toString().isEmpty()) {
                        ConstValues.showToast(activity, "Please put password in both fields");
                    } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                        ConstValues.showToast(activity, "Please put same password in both fields");
                    } else {
                        // Stored next to the other static registration fields so userRegistration
                        // can read them all from one place.
                        RegistrationActivity.password = etPassword.getText().toString();
                        userRegistration();
                    }
                } else {
                    ConstValues.showToast(activity, "Read & accept Privacy policy and Terms & Conditions");
                }
                break;
        }
    }

    /**
     * Builds the request from basicParams plus every value gathered across the registration steps,
     * then posts it.
     */
    private void userRegistration() {

        spinKitView.setVisibility(View.VISIBLE);

        if (apiInterface == null) {
            apiInterface = RetrofitClient.getClient(getActivity()).create(ApiService.class);
        }

        Map<String, String> params = ConstValues.basicParams(activity);
        params.put("name", RegistrationActivity.name);
        params.put("email", RegistrationActivity.email);
        params.put("invitation_by", RegistrationActivity.referral_code);
        params.put("mobile_number", RegistrationActivity.mobile);
        params.put("password", RegistrationActivity.password);
        // retype_password is sent with the same value because the two fields were already compared
        // in onClick.
        params.put("retype_password", RegistrationActivity.password);
        params.put("fb_account_kit_id", RegistrationActivity.facebook_account_kit_id);
        apiInterface.userRegistration(params).enqueue(new Callback<UserRegistrationResponse>() {
            @Override
            public void onResponse(Call<UserRegistrationResponse> call, Response<UserRegistrationResponse> response) {
                // The server message, or the generic text when the body is null, is toasted
                // whether the registration succeeded or not.
                String message = response.body() != null ? response.body().getMessage() : "Something went wrong!";
                ConstValues.showToast(activity, message);
                Log.d(ConstValues.in_app_logs, "UserRegistrationResponse " + message);
                // Success requires a non-null body whose type equals "success" ignoring case. Only
                // then are the session values saved and the screen changed.
                if (response.body() != null && response.body().getType().equalsIgnoreCase("success")) {
                    PersistData.setBooleanData(activity, ConstValues.user_login_state, true);

                    PersistData.setStringData(activity, ConstValues.user_password, RegistrationActivity.password);

                    PersistData.setStringData(activity, ConstValues.access_token, response.body().getData().getAccessToken());
                    PersistData.setStringData(activity, ConstValues.user_id, response.body().getData().getUserId());
                    PersistData.setStringData(activity, ConstValues.user_name, response.body().getData().getName());
                    PersistData.setStringData(activity, ConstValues.invitation_code, response.body().getData().getInvitationCode());

                    // The counts are saved as strings because they are written with setStringData,
                    // like the other values.
                    PersistData.setStringData(activity, ConstValues.total_invite, String.valueOf(response.body().getData().getTotalInvite()));
                    PersistData.setStringData(activity, ConstValues.earned_coin, String.valueOf(response.body().getData().getEarnedCoin()));

                    PersistData.setStringData(activity, ConstValues.user_email, response.body().getData().getEmail());
                    PersistData.setStringData(activity, ConstValues.user_mobile, response.body().getData().getMobileNumber());
                    PersistData.setStringData(activity, ConstValues.user_image, response.body().getData().getImage());

                    // The authorization token is saved with the "Bearer " prefix already attached.
                    PersistData.setStringData(activity, ConstValues.authorization_token, "Bearer " + response.body().getData().getAuthorization_token());

                    spinKitView.setVisibility(View.GONE);

                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the registration screens from the back
                    // stack, so Back from MainActivity does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<UserRegistrationResponse> call, Throwable t) {
                // On a transport failure the progress bar is hidden and no message is shown.
                spinKitView.setVisibility(View.GONE);
            }
        });
    }
}
