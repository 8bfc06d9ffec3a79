/*
 * Shows a non-cancelable dialog that asks for a member id and checks it with the verifyMembership
 * endpoint. On success it saves the membership details into the localData shared preferences and
 * opens FoodShahiMemberActivity. showDialog must be called first, because it stores the activity
 * and builds the dialog, the loading dialog and the editor that both request callbacks use. If a
 * member login flag and a stored foodshahi_id already exist, showDialog runs getMemberData with
 * the stored id at once. getMemberData does the same success work as verifyMembership but does not
 * rewrite the id.
 */
package com.welleno.foodshahi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.foodshahi.model.MemberShipUserRestaurantData;
import com.welleno.foodshahi.model.MembershipResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberLoginDialog {
    Activity context;
    EditText etMemberId;
    TextView rootName;
    SharedPreferences localData;
    /**
     * Shared by both success handlers; its puts reach storage only when commit is called.
     */
    SharedPreferences.Editor editor;
    String key1;
    String schoolId;
    TextView tvError;
    /**
     * Spinner dialog built in showDialog. It is shown before each request and dismissed in every
     * callback path.
     */
    AlertDialog loadingDialog = null;
    ActivityManager am;
    AlertDialog.Builder dialogBuilder = null;
    Dialog dialog;


    public void showDialog(final Activity context) {
        this.context = context;
        dialog = new Dialog(this.context);
        // Membership values are written to this localData file through editor, while foodshahi_id
        // for the startup check is read through PersistData.
        localData = context.getSharedPreferences("localData", Context.MODE_PRIVATE);
        editor = localData.edit();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps are ignored. Only Cancel or a confirmed
        // membership closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.member_login);
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


        // progress dialog
        dialogBuilder = new AlertDialog.Builder(this.context);
        View loadingView = context.getLayoutInflater().inflate(R.layout.custom_progress, null);
        dialogBuilder.setView(loadingView);
        loadingDialog = dialogBuilder.create();
        // The loading dialog is also non-cancelable and blocks input until the request answers.
        loadingDialog.setCancelable(false);

        etMemberId = dialog.findViewById(R.id.etUserName);
        tvError = dialog.findViewById(R.id.tvErrorMessage);
        Button buttonSubmit = dialog.findViewById(R.id.buttonSubmit);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty id the button does nothing and shows no message.
                if (etMemberId.getText().toString().length()>0){
                    loadingDialog.show();
                    verifyMembership();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Both conditions must hold: member_login must be true in localData and the stored
        // foodshahi_id must be non-empty. The stored id is then rechecked straight away. The input
        // dialog is still shown, so it remains available if that check fails.
        if (localData.getBoolean(ConstValues.member_login,false) && !PersistData.getStringData(context,ConstValues.foodshahi_id).equals("")){
            Log.d(ConstValues.in_app_logs,"member_login value "+localData.getBoolean(ConstValues.member_login,false));
            loadingDialog.show();
            getMemberData();
        }
        dialog.show();
    }


    /**
     * Rechecks the stored foodshahi_id. The success path matches verifyMembership except that it
     * does not save the id again, because the id came from storage.
     */
    private void getMemberData(){
        RetrofitClient.getClient(context).create(ApiService.class).verifyMembership(PersistData.getStringData(context, ConstValues.foodshahi_id)).enqueue(new Callback<MembershipResponse>() {
            @Override
            public void onResponse(Call<MembershipResponse> call, Response<MembershipResponse> response) {
                Log.d("membership_data","response: "+response.message());
                // The body is null-checked before getType. A null body falls into the else branch
                // and shows the generic text in tvError.
                if (response.body() != null && response.body().getType().equalsIgnoreCase("success")){
                    tvError.setText(response.body().getMessage());
                    editor.putBoolean(ConstValues.member_login,true);
                    editor.putString(ConstValues.foodshahi_member_address,response.body().getData().getHomeAddress());
                    editor.putString(ConstValues.member_cat_id,response.body().getData().getMemberCategoryId());
                    editor.putString(ConstValues.member_cat_name,response.body().getData().getMemberCategoryName());
                    editor.putString(ConstValues.foodshahi_member_maximum_bill,response.body().getData().getMaximumBill());
                    editor.putString(ConstValues.foodshahi_member_minimum_bill,response.body().getData().getMinimumBill());
                    editor.putString(ConstValues.foodshahi_member_name,response.body().getData().getName());
                    editor.putString(ConstValues.foodshahi_member_online_parcentage,response.body().getData().getOnlineParcentage());
                    editor.putString(ConstValues.foodshahi_member_phone,response.body().getData().getMobileNumber());
                    editor.putString(ConstValues.foodshahi_member_res_percentage,response.body().getData().getResPercentage());
                    String member_restaurant="";
                    // Restaurant names are joined with a comma added before every name except the
                    // first. Names A, B and C give A,B,C. A single name is stored alone, and an
                    // empty list stores an empty string.
                    for (int i=0; i<response.body().getData().getRestaurants().size(); i++){
                        if (i>0)
                            member_restaurant+=",";
                        Log.d(ConstValues.in_app_logs,"mem_restaurants "+response.body().getData().getRestaurants().get(i).getName());
                        member_restaurant+=response.body().getData().getRestaurants().get(i).getName();
                    }
                    editor.putString(ConstValues.foodshahi_member_restaurants, member_restaurant);
                    editor.putString(ConstValues.foodshahi_member_validity,response.body().getData().getValidityDate());
                    // commit writes synchronously, so the values are saved before
                    // FoodShahiMemberActivity starts and reads them.
                    editor.commit();
                    dialog.dismiss();
                    Intent foodShahi = new Intent(MemberLoginDialog.this.context, FoodShahiMemberActivity.class);
                    context.startActivity(foodShahi);
                } else{
                    tvError.setText(response.body() != null ? response.body().getMessage() : "Something went wrong!");
                }
                // Runs after either branch, so the spinner closes whether or not the membership
                // was confirmed.
                loadingDialog.dismiss();
            }
            @Override
            public void onFailure(Call<MembershipResponse> call, Throwable t) {
                // The input dialog stays open after a failure, so the user can submit again.
                loadingDialog.dismiss();
                Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks the id typed in etMemberId and, on success, stores the same membership fields as
     * getMemberData.
     */
    private void verifyMembership() {
        RetrofitClient.getClient(context).create(ApiService.class).verifyMembership(etMemberId.getText().toString()).enqueue(new Callback<MembershipResponse>() {
            @Override
            public void onResponse(Call<MembershipResponse> call, Response<MembershipResponse> response) {
                Log.d("membership_data","response: "+response.message());
                if (response.body() != null && response.body().getType().equalsIgnoreCase("success")){
                    tvError.setText(response.body().getMessage());
                    // member_login is stored twice: once through PersistData and once in localData
                    // through editor. showDialog reads the localData copy.
                    PersistData.setBooleanData(context,ConstValues.member_login,true);
                    editor.putBoolean(ConstValues.member_login,true);
                    editor.putString(ConstValues.foodshahi_member_address,response.body().getData().getHomeAddress());
                    // The typed id is saved under foodshahi_id in localData, alongside the other
                    // membership fields.
                    editor.putString(ConstValues.foodshahi_id,etMemberId.getText().toString());
                    editor.putString(ConstValues.member_cat_id,response.body().getData().getMemberCategoryId());
                    editor.putString(ConstValues.member_cat_name,response.body().getData().getMemberCategoryName());
                    editor.putString(ConstValues.foodshahi_member_maximum_bill,response.body().getData().getMaximumBill());
                    editor.putString(ConstValues.foodshahi_member_minimum_bill,response.body().getData().getMinimumBill());
                    editor.putString(ConstValues.foodshahi_member_name,response.body().getData().getName());
                    editor.putString(ConstValues.foodshahi_member_online_parcentage,response.body().getData().getOnlineParcentage());
                    editor.putString(ConstValues.foodshahi_member_phone,response.body().getData().getMobileNumber());
                    editor.putString(ConstValues.foodshahi_member_res_percentage,response.body().getData().getResPercentage());
                    String member_restaurant="";
                    for (int i=0; i<response.body().getData().getRestaurants().size(); i++){
                        if (i>0)
                            member_restaurant+=",";
                        member_restaurant+=response.body().getData().getRestaurants().get(i).getName();
                    }
                    editor.putString(ConstValues.foodshahi_member_restaurants, member_restaurant);
                    editor.putString(ConstValues.foodshahi_member_validity,response.body().getData().getValidityDate());
                    editor.commit();
                    dialog.dismiss();
                    Intent foodShahi = new Intent(MemberLoginDialog.this.context, FoodShahiMemberActivity.class);
                    context.startActivity(foodShahi);
                } else{
                    // On a non-success type the server message goes to tvError. A null body shows
                    // the fallback text instead, and the dialog stays open.
                    tvError.setText(response.body() != null ? response.body().getMessage() : "Something went wrong!");
                }
                loadingDialog.dismiss();
            }
            @Override
            public void onFailure(Call<MembershipResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                Log.d("membership_data","error: "+t.getMessage());
            }
        });
    }
}
