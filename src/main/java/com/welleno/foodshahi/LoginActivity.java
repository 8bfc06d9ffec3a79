/*
 * Shows a sign-in form and sends the typed email and password, together with the common request
 * parameters, through the ApiService that ConstValues provides. onCreate builds the views and
 * onClick starts the request. The asynchronous callback then does one of two things. On success it
 * saves the returned profile through PersistData and opens MainActivity as the only task. On
 * failure it clears the saved data. A progress bar is shown before the call and hidden again
 * however the callback ends.
 */
package com.welleno.foodshahi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welleno.foodshahi.model.user.UserLoginResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick method serves the login button and both text links, which it tells apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText etEmail, etPassword;
    Button bLogin;
    /**
     * Assigned again on every verifyLogin call rather than once in onCreate.
     */
    ApiService apiInterface;
    /**
     * Made visible in onClick just before verifyLogin, then hidden in every callback path.
     */
    ProgressBar spinKitView;
    TextView tvRegisterNow, tv_forget_password;
    ImageView ivTopLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUIElements();
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * getSupportActionBar is called only after setSupportActionBar has installed the toolbar as
     * the action bar.
     */
    private void initUIElements() {
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign In");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        spinKitView = findViewById(R.id.skProgress);
        etEmail = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        bLogin = findViewById(R.id.btn_login);
        ivTopLogo = findViewById(R.id.ivTopLogo);
        tvRegisterNow = findViewById(R.id.tv_register_now);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline to
        // the link text.
        tv_forget_password.setPaintFlags(tv_forget_password.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_forget_password.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        bLogin.setOnClickListener(this);
        ConstValues.flipHor(ivTopLogo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // isEmpty checks length only, so text made only of spaces still passes. If either
                // field is empty, no request is made and a toast asks the user to complete the
                // form.
                if (!etEmail.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty()) {
                    spinKitView.setVisibility(View.VISIBLE);
                    verifyLogin();
                } else {
                    ConstValues.showToast(LoginActivity.this,getString(R.string.msg_form_incomplete));
                }
                break;
            case R.id.tv_register_now:
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow arrives as android.R.id.home and simply finishes this
                // screen, returning to whichever activity opened it.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds email and password keys to the map from ConstValues.basicParams and enqueues the call.
     * onClick therefore returns at once, and the result arrives later in onResponse or onFailure.
     */
    private void verifyLogin() {
        apiInterface = ConstValues.getInterface(LoginActivity.this);
        Map<String, String> basicParams = ConstValues.basicParams(this);
        basicParams.put("email", etEmail.getText().toString());
        basicParams.put("password", etPassword.getText().toString());

        apiInterface.userLogin(basicParams).enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                // Retrofit gives a null body when it has no parsed UserLoginResponse, such as on
                // an error status code. That case only shows a generic toast.
                if (response.body() != null) {
                    ConstValues.showToast(LoginActivity.this,response.body().getMessage());

                    Log.d(ConstValues.in_app_logs,"user_login "+response.body().getMessage());
                    // Only a type equal to success, ignoring case, counts as a login. Any other
                    // type first shows the server message, then sets the login state to false and
                    // removes all persisted data.
                    if (response.body().getType().equalsIgnoreCase("success")) {

                        PersistData.setBooleanData(LoginActivity.this, ConstValues.user_login_state, true);
                        Log.d(ConstValues.in_app_logs, "landing_login: " + response.body().getData().getUserId());

                        // The profile is written field by field under ConstValues keys. The
                        // password saved is the one typed in etPassword, not a value from the
                        // response.
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_id, response.body().getData().getUserId());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_name, response.body().getData().getName());
                        PersistData.setStringData(LoginActivity.this, ConstValues.foodshahi_id, response.body().getData().getFoodshahiId());
                        PersistData.setStringData(LoginActivity.this, ConstValues.member_cat_id, response.body().getData().getMemberCatId());
                        PersistData.setStringData(LoginActivity.this, ConstValues.fs_member, response.body().getData().getFsMember());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_password, etPassword.getText().toString());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_email, response.body().getData().getEmail());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_mobile, response.body().getData().getMobileNumber());
                        PersistData.setStringData(LoginActivity.this, ConstValues.invitation_code, response.body().getData().getInvitationCode());
                        PersistData.setStringData(LoginActivity.this, ConstValues.is_deliveryman, response.body().getData().getIsDeliveryman());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_type, response.body().getData().getUserType());
                        // The invite count and earned coins pass through String.valueOf, so
                        // readers of these keys get strings.
                        PersistData.setStringData(LoginActivity.this, ConstValues.total_invite, String.valueOf(response.body().getData().getTotalInvite()));
                        PersistData.setStringData(LoginActivity.this, ConstValues.earned_coin, String.valueOf(response.body().getData().getEarnedCoin()));

                        PersistData.setStringData(LoginActivity.this, ConstValues.user_home_address, response.body().getData().getHomeAddress());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_home_city, response.body().getData().getHomeCity());
                        PersistData.setStringData(LoginActivity.this, ConstValues.user_home_country, response.body().getData().getHomeCountry());

                        // member_login is derived from fs_member: yes in any letter case gives
                        // true, and any other value gives false.
                        if (response.body().getData().getFsMember().equalsIgnoreCase("yes")){
                            PersistData.setBooleanData(LoginActivity.this, ConstValues.member_login,true);
                        } else{
                            PersistData.setBooleanData(LoginActivity.this, ConstValues.member_login,false);
                        }

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the activities beneath, so pressing
                        // back from MainActivity does not return to this login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        PersistData.setBooleanData(LoginActivity.this, ConstValues.user_login_state, false);
                        PersistData.removeAllData(LoginActivity.this);
                    }
                } else
                    ConstValues.showToast(LoginActivity.this,"Something went wrong. Try again!");
                // Runs after both inner branches, so the progress bar is hidden for every
                // response, including the null-body case.
                spinKitView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                // Network and conversion failures end here. The bar is hidden, so the user can tap
                // login again.
                spinKitView.setVisibility(View.GONE);
                ConstValues.showToast(LoginActivity.this,"Something went wrong. Try again!");
            }
        });
    }

    /**
     * A touch while any view has focus first hides the soft keyboard, then passes the event on
     * normally, so buttons still receive their taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }
}
