package com.welleno.foodshahi;

import android.os.Bundle;
import android.text.InputType;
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

import com.welleno.foodshahi.fragments.RegistrationBasicFrag;
import com.welleno.foodshahi.fragments.RegistrationPasswordFrag;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs up a new user in two steps: RegistrationBasicFrag (name, email, referral code), then,
 * once a mobile number is verified (by phone, or by a code sent to the email and then a number),
 * RegistrationPasswordFrag, which registers. The steps share their values through the static
 * fields below, all "" until set, as they all go into the registration request.
 */
public class RegistrationActivity extends AppCompatActivity {

    private static RegistrationActivity instance;

    public static String referral_code = "";
    public static String name = "";
    public static String email = "";
    public static String password = "";
    public static String mobile = "";
    public static String facebook_account_kit_id = "";

    ProgressBar spinKitView;
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Lets the steps and their dialogs reach this screen through getInstance().
        instance = this;

        spinKitView = findViewById(R.id.skProgress);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flRegistrationStep, new RegistrationBasicFrag())
                    .commit();
        }
    }

    /**
     * Returns the most recently created instance of this screen, held in a static field.
     */
    public static RegistrationActivity getInstance() {
        return instance;
    }

    /**
     * Asks for the mobile number once the email is verified.
     */
    public void takeMobileNumberInput() {
        new MobileNumberDialog().showDialog(this);
    }

    /**
     * Keeps the verified mobile number and moves on to the password step, which registers.
     */
    public void userRegistration(String mobile) {
        RegistrationActivity.mobile = mobile;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flRegistrationStep, new RegistrationPasswordFrag())
                .commit();
    }

    /**
     * Asks for the mobile number, has a code sent to it, and on the right code goes on to the
     * password step with that number.
     */
    public void verifyUserPhoneNumber() {
        askText("Please put 11 digit mobile number. Ex. 01234567890", InputType.TYPE_CLASS_PHONE, "01X........",
                (text, popupWindow) -> {
                    if (text.length() != 11) {
                        ConstValues.showToast(RegistrationActivity.this, "Please write 11 digit phone number");
                    } else {
                        sendVerificationCode(text, popupWindow);
                    }
                });
    }

    private interface TextSubmit {
        void submit(String text, PopupWindow popupWindow);
    }

    /** A full-screen popup asking for one line of text; Submit hands the text on, Cancel closes it. */
    private void askText(String message, int inputType, String hint, final TextSubmit onSubmit) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_basic_text, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        ((TextView) view.findViewById(R.id.tvMessageText)).setText(message);
        final EditText etText = view.findViewById(R.id.etText);
        etText.setInputType(inputType);
        etText.setHint(hint);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tvSubmit).setOnClickListener(v -> onSubmit.submit(etText.getText().toString(), popupWindow));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void sendVerificationCode(final String mobileNumber, final PopupWindow popupWindow) {
        spinKitView.setVisibility(View.VISIBLE);
        if (apiService == null) {
            apiService = RetrofitClient.getClient(this).create(ApiService.class);
        }
        Map<String, String> map = ConstValues.basicParams(this);
        map.put("mobile_number", mobileNumber);
        map.put("login_email", email);

        apiService.sendVerificationCode(map).enqueue(thenOnSuccess("send_code", popupWindow, () -> verifyCode(mobileNumber)));
    }

    private void verifyCode(final String mobileNumber) {
        askText("Please put verification code below...", InputType.TYPE_CLASS_NUMBER, "XXXX", (text, popupWindow) -> {
            if (text.trim().equals("")) {
                ConstValues.showToast(RegistrationActivity.this, "Please put valid code");
                return;
            }
            spinKitView.setVisibility(View.VISIBLE);
            apiService.verifyCodeWithMobileNumber(mobileNumber, email, text.trim())
                    .enqueue(thenOnSuccess("verify_code", popupWindow, () -> userRegistration(mobileNumber)));
        });
    }

    /** Shows the reply's message; on success closes the popup and goes on to the next step. */
    private Callback<SimpleSuccessErrorResponse> thenOnSuccess(final String step, final PopupWindow popupWindow, final Runnable next) {
        return new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                spinKitView.setVisibility(View.GONE);
                if (response.body() != null) {
                    Log.d(ConstValues.in_app_logs, step + ": " + response.body().getMessage());
                    ConstValues.showToast(RegistrationActivity.this, response.body().getMessage());
                    if (response.body().getType().equalsIgnoreCase("success")) {
                        popupWindow.dismiss();
                        next.run();
                    }
                } else {
                    ConstValues.showToast(RegistrationActivity.this, "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(RegistrationActivity.this, "Something went wrong!");
            }
        };
    }
}
