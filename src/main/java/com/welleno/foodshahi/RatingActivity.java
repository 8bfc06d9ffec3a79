/*
 * Collects ratings after an order. onCreate builds one row per restaurant id in the launching
 * intent, each with a five-face smiley rating and a feedback box, and then adds a last row for the
 * rider; listeners copy each choice and text into string fields. Restaurant values go into two
 * slots, res_1_* for the first row and res_2_* for every other row, chosen by view id. Submit
 * counts the ratings that are set, sends one review request for each, and every response or
 * failure lowers the shared submit_count. When the count reaches zero, updateCanOrder posts the
 * order id and closes the screen.
 */
package com.welleno.foodshahi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hsalf.smileyrating.SmileyRating;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    LinearLayout llRestaurants;
    /**
     * Parallel to restaurantIds: the name at index i titles the row for the id at index i.
     */
    ArrayList<String> restaurantNames;
    ArrayList<String> restaurantIds;
    TextView tvSubmit;
    ApiService apiService;

    /**
     * An empty string means "not rated yet" or "no feedback yet"; onClick checks ratings against
     * "" to decide which requests to send.
     */
    String rider_name = "";
    String rider_id = "";
    String order_id = "";
    String res_1_rating = "";
    String res_2_rating = "";
    String res_1_feedback = "";
    String res_2_feedback = "";
    String rider_rating = "";
    String rider_feedback = "";

    /**
     * Counts requests still pending in the current submit. Each callback lowers it by one, and the
     * one that brings it to zero or below triggers updateCanOrder.
     */
    int submit_count = 0;

    /**
     * Set just before a two-restaurant submission is sent, so a later tap on submit does not send
     * that same review again.
     */
    boolean res_1_rating_called = false;
    boolean res_2_rating_called = false;
    boolean rider_rating_called = false;

    ProgressBar skProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        llRestaurants = findViewById(R.id.llRestaurants);
        tvSubmit = findViewById(R.id.tvSubmit);
        skProgress = findViewById(R.id.skProgress);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Write us about order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvSubmit.setOnClickListener(this);


        // All five values are read only when extras exist; without them restaurantIds stays null
        // and no rating rows are built.
        if (getIntent().getExtras() != null){
            order_id = getIntent().getExtras().getString("order_id");
            restaurantIds =  (ArrayList<String>) getIntent().getExtras().getSerializable("restaurant_ids");
            restaurantNames =  (ArrayList<String>) getIntent().getExtras().getSerializable("restaurant_name");
            rider_id = getIntent().getExtras().getString("rider_id");
            rider_name = getIntent().getExtras().getString("rider_name");
            Log.d("devuser_tesr_rate", "size>>>" + restaurantIds.size());
        }

        // Rows are built, and the rider row added after them, only when at least one restaurant id
        // was passed.
        if (restaurantIds != null && restaurantIds.size() > 0){
            for (int i = 0; i < restaurantIds.size(); i++) {
                LinearLayout llRow = new LinearLayout(this);
                llRow.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams llHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top margin of 25, which separates restaurant
                // blocks without offsetting the first from the container top.
                if (i > 0){
                    llHeader.setMargins(0, 25, 0, 0);
                }
                llRow.setLayoutParams(llHeader);


                TextView tvResTitle = new TextView(this);
                tvResTitle.setId(i+1);
                LinearLayout.LayoutParams res_title_param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tvResTitle.setLayoutParams(res_title_param);
                tvResTitle.setTextColor(Color.parseColor("#21b532"));
                tvResTitle.setTextSize(17);
                tvResTitle.setText("How was food of " + restaurantNames.get(i) +"?");

                final SmileyRating smileyRating = new SmileyRating(this);
                smileyRating.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                // The id tells the shared listener code which slot to fill: the first row gets id
                // 20 and writes res_1_rating, and a second row gets 21 and writes res_2_rating.
                smileyRating.setId(20 + i);
                smileyRating.setSmileySelectedListener(new SmileyRating.OnSmileySelectedListener() {
                    @Override
                    public void onSmileySelected(SmileyRating.Type type) {
                        Log.d("devuser_test_rate", "id>>> " + smileyRating.getId());

                        // The five smiley types map to the strings "1" (TERRIBLE) through "5"
                        // (GREAT); for example, choosing GOOD on row 0 sets res_1_rating to "4".
                        if (type == SmileyRating.Type.TERRIBLE) {
                            if (smileyRating.getId() == 20){
                                Log.d("devuser_test_rate", "rating for restaurant one");
                                res_1_rating = "1";
                            }else {
                                Log.d("devuser_test_rate", "rating for restaurant two");
                                res_2_rating = "1";
                            }
                        } else if (type == SmileyRating.Type.BAD) {
                            if (smileyRating.getId() == 20){
                                Log.d("devuser_test_rate", "rating for restaurant one");
                                res_1_rating = "2";
                            }else {
                                Log.d("devuser_test_rate", "rating for restaurant two");
                                res_2_rating = "2";
                            }
                        } else if (type == SmileyRating.Type.OKAY) {
                            if (smileyRating.getId() == 20){
                                Log.d("devuser_test_rate", "rating for restaurant one");
                                res_1_rating = "3";
                            }else {
                                Log.d("devuser_test_rate", "rating for restaurant two");
                                res_2_rating = "3";
                            }
                        } else if (type == SmileyRating.Type.GOOD) {
                            if (smileyRating.getId() == 20){
                                Log.d("devuser_test_rate", "rating for restaurant one");
                                res_1_rating = "4";
                            }else {
                                Log.d("devuser_test_rate", "rating for restaurant two");
                                res_2_rating = "4";
                            }
                        } else if (type == SmileyRating.Type.GREAT) {
                            if (smileyRating.getId() == 20){
                                Log.d("devuser_test_rate", "rating for restaurant one");
                                res_1_rating = "5";
                            }else {
                                Log.d("devuser_test_rate", "rating for restaurant two");
                                res_2_rating = "5";
                            }
                        }
                    }
                });

                final EditText etFeedback = new EditText(this);
                // The feedback boxes use ids starting at 30, so afterTextChanged can tell the
                // first row (30) from the others.
                etFeedback.setId(i+30);
                etFeedback.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The whole current text is copied on every edit, so the field always
                        // holds the latest full feedback and not only the change.
                        if (etFeedback.getId() == 30){
                            res_1_feedback = s.toString();
                        }else {
                            res_2_feedback = s.toString();
                        }
                    }
                });
                LinearLayout.LayoutParams feed_param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                etFeedback.setLines(3);
                feed_param.setMargins(0,20,0,0);
                etFeedback.setLayoutParams(feed_param);
                etFeedback.setBackgroundResource(R.drawable.edittext_custom_background);
                etFeedback.setHint("Tell us something...");
                etFeedback.setTextSize(14);
                etFeedback.setPadding(7,0,0,0);
                etFeedback.setGravity(Gravity.LEFT);
                etFeedback.setTextColor(Color.parseColor("#000000"));
                etFeedback.setHintTextColor(Color.parseColor("#c1c1c1"));

                llRow.addView(tvResTitle);
                llRow.addView(smileyRating);
                llRow.addView(etFeedback);

                llRestaurants.addView(llRow);
            }

            // The rider row takes a larger top margin of 60 to separate it from the restaurant
            // rows above.
            LinearLayout llRow = new LinearLayout(this);
            llRow.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llHeader.setMargins(0, 60, 0, 0);

            llRow.setLayoutParams(llHeader);

            TextView tvRiderTitle = new TextView(this);
            tvRiderTitle.setText("How was rider " + rider_name + "?");
            tvRiderTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvRiderTitle.setTextColor(Color.parseColor("#eb6825"));
            tvRiderTitle.setTextSize(17);


            SmileyRating smileyRateRider = new SmileyRating(this);
            smileyRateRider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
            // The rider listener writes only rider_rating, using the same 1-to-5 mapping as the
            // restaurant rows.
            smileyRateRider.setSmileySelectedListener(new SmileyRating.OnSmileySelectedListener() {
                @Override
                public void onSmileySelected(SmileyRating.Type type) {
                    if (type == SmileyRating.Type.TERRIBLE) {
                        rider_rating = "1";
                    } else if (type == SmileyRating.Type.BAD) {
                        rider_rating = "2";
                    } else if (type == SmileyRating.Type.OKAY) {
                        rider_rating = "3";
                    } else if (type == SmileyRating.Type.GOOD) {
                        rider_rating = "4";
                    } else if (type == SmileyRating.Type.GREAT) {
                        rider_rating = "5";
                    }
                }
            });

            final EditText etFeedback = new EditText(this);
            LinearLayout.LayoutParams feed_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            etFeedback.setLines(3);
            feed_param.setMargins(0,20,0,0);
            etFeedback.setLayoutParams(feed_param);
            etFeedback.setBackgroundResource(R.drawable.edittext_custom_background);
            etFeedback.setHint("Tell us something...");
            etFeedback.setPadding(7,0,0,0);
            etFeedback.setTextSize(14);
            etFeedback.setGravity(Gravity.LEFT);
            etFeedback.setTextColor(Color.parseColor("#000000"));
            etFeedback.setHintTextColor(Color.parseColor("#c1c1c1"));
            // The rider's feedback box is not given an id; its watcher writes straight to
            // rider_feedback.
            etFeedback.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    rider_feedback = s.toString();
                }
            });

            llRow.addView(tvRiderTitle);
            llRow.addView(smileyRateRider);
            llRow.addView(etFeedback);


            llRestaurants.addView(llRow);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // tvSubmit is the only view registered with this listener, and the id check keeps any
        // other caller from starting a submit.
        if (v.getId() == R.id.tvSubmit){
            // The counter is reset on each tap and then set to the number of ratings chosen,
            // before any request goes out, so an early callback cannot drive it to zero while
            // other requests are still queued.
            submit_count = 0;
            // Exactly two ids use both restaurant slots; any other size is handled as one
            // restaurant and submits only res_1_rating alongside the rider.
            if (restaurantIds.size() == 2){
                //two restaurants
                if (res_1_rating.equals("") && res_2_rating.equals("") && rider_rating.equals("")){
                    Toast.makeText(this, "Please rate at least one!", Toast.LENGTH_LONG).show();
                }else {
                    // Worked case: restaurant one rated "4", restaurant two unrated, rider rated
                    // "5" gives submit_count 2. Two requests are sent, and the second callback
                    // brings the count to 0 and calls updateCanOrder.
                    if (!res_1_rating.equals("")){
                        submit_count = submit_count + 1;
                    }
                    if (!res_2_rating.equals("")){
                        submit_count = submit_count + 1;
                    }
                    if (!rider_rating.equals("")){
                        submit_count = submit_count + 1;
                    }
                    // The progress bar appears as soon as any request is about to be sent and
                    // stays visible until the activity finishes.
                    if (!res_1_rating.equals("")){
                        skProgress.setVisibility(View.VISIBLE);
                        if (!res_1_rating_called){
                            res_1_rating_called = true;
                            submitRes1Rating();
                        }
                    }
                    if (!res_2_rating.equals("")){
                        skProgress.setVisibility(View.VISIBLE);
                        if (!res_2_rating_called){
                            res_2_rating_called = true;
                            submitRes2Rating();
                        }

                    }
                    if (!rider_rating.equals("")){
                        skProgress.setVisibility(View.VISIBLE);
                        if (!rider_rating_called){
                            rider_rating_called = true;
                            submitRiderRating();
                        }
                    }
                }
            }else {
                //one restaurant
                if (res_1_rating.equals("") && rider_rating.equals("")){
                    Toast.makeText(this, "Please rate at least one!", Toast.LENGTH_LONG).show();
                }else {
                    // In this branch each set rating is counted and sent right away, with no
                    // called flag checked.
                    if (!res_1_rating.equals("")){
                        submit_count = submit_count + 1;
                        skProgress.setVisibility(View.VISIBLE);
                        submitRes1Rating();
                    }
                    if (!rider_rating.equals("")){
                        submit_count = submit_count + 1;
                        skProgress.setVisibility(View.VISIBLE);
                        submitRiderRating();
                    }
                }
            }
        }
    }

    /**
     * Sends the rider review with the order's common parameters plus rider id, rating, feedback
     * and order id. The counter is decremented on both success and failure, so one failed request
     * still lets the flow reach updateCanOrder.
     */
    private void submitRiderRating() {
        // The Retrofit service is created on first use and then reused by all four request
        // methods.
        if (apiService == null) {
            apiService = RetrofitClient.getClient(RatingActivity.this).create(ApiService.class);
        }
        // basicParams supplies the shared request parameters, and this method adds its own keys on
        // top.
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("rider_id", rider_id);
        params.put("rating", rider_rating);
        // The free-text feedback is sent under the "title" key, and may be empty if the user typed
        // nothing.
        params.put("title", rider_feedback);
        params.put("order_id", order_id);
        apiService.addRiderReview(params).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                submit_count = submit_count - 1;
                Log.d("submit_rating", "rider_id>>>" + rider_id);
                if (response.body() != null){
                    Log.d("submit_rating", "rider>>>" + response.body().getMessage());
                }

                // Uses <= 0 rather than == 0, so the screen still closes if more callbacks arrive
                // than were counted.
                if (submit_count <= 0){
                    updateCanOrder();
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                // A failed request counts as done, so network errors do not leave the screen
                // waiting forever.
                submit_count = submit_count - 1;
                if (submit_count <= 0){
                    updateCanOrder();
                }
            }
        });
    }

    /**
     * Sends the review for the restaurant at index 1, so it runs only in the two-restaurant
     * branch, where that index exists.
     */
    private void submitRes2Rating() {
        if (apiService == null) {
            apiService = RetrofitClient.getClient(RatingActivity.this).create(ApiService.class);
        }
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("restaurant_id", restaurantIds.get(1));
        params.put("rating", res_2_rating);
        params.put("title", res_2_feedback);
        params.put("order_id", order_id);
        apiService.addRestaurantReview(params).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                submit_count = submit_count - 1;
                // Logs the restaurant id from index 1 that this response belongs to.
                Log.d("submit_rating", "res_2>>>" + restaurantIds.get(1));
                if (response.body() != null){
                    Log.d("submit_rating", "res_2>>>" + response.body().getMessage());
                }

                if (submit_count <= 0){
                    updateCanOrder();
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                submit_count = submit_count - 1;
                if (submit_count <= 0){
                    updateCanOrder();
                }
            }
        });
    }

    /**
     * Sends the review for the restaurant at index 0 with res_1_rating and res_1_feedback. It uses
     * the same decrement-and-check flow as the other two review methods.
     */
    private void submitRes1Rating() {
        if (apiService == null) {
            apiService = RetrofitClient.getClient(RatingActivity.this).create(ApiService.class);
        }
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("restaurant_id", restaurantIds.get(0));
        params.put("rating", res_1_rating);
        params.put("title", res_1_feedback);
        params.put("order_id", order_id);
        apiService.addRestaurantReview(params).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                submit_count = submit_count - 1;
                Log.d("submit_rating", "res_1>>>" + restaurantIds.get(0));
                if (response.body() != null){
                    Log.d("submit_rating", "rider>>>" + response.body().getMessage());
                }

                if (submit_count <= 0){
                    updateCanOrder();
                }
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                submit_count = submit_count - 1;
                if (submit_count <= 0){
                    updateCanOrder();
                }
            }
        });
    }

    /**
     * Runs once all pending reviews have been answered, and sends only the order id together with
     * the basic parameters.
     */
    private void updateCanOrder() {
        if (apiService == null) {
            apiService = RetrofitClient.getClient(RatingActivity.this).create(ApiService.class);
        }
        Map<String, String> params = ConstValues.basicParams(this);
        params.put("order_id", order_id);
        apiService.updateCanOrder(params).enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {
                // The server's message is shown only when a body was parsed; an empty or error
                // response closes the screen with no toast.
                if (response.body() != null){
                    Log.d("submit_rating", "updateCanOrder>>>" + response.body().getMessage());
                    Toast.makeText(RatingActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                // The screen closes after this final call whether it succeeds or fails, which ends
                // the rating flow.
                RatingActivity.this.finish();
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                RatingActivity.this.finish();
            }
        });
    }
}
