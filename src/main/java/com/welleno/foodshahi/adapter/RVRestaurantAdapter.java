/*
 * Binds a list of restaurants into rows showing name, location, discount, free-delivery badge,
 * open status, favorite icon, Picasso-loaded cover and logo images, and rating. A tap on a row
 * passes the restaurant id and position to the supplied callback. A tap on the favorite icon, when
 * the user is logged in, shows the spinner of the screen named by `from`. It then sends an add or
 * remove request through Retrofit, and the reply updates the item's favorite flag, hides the
 * spinner and redraws the list. `filter` rebuilds the shown list from the list given to the
 * constructor, and `updateList` swaps the shown list.
 */
package com.welleno.foodshahi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.SearchActivity;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.fragments.FavoriteRestaurants;
import com.welleno.foodshahi.fragments.RestaurantListFrag;
import com.welleno.foodshahi.model.SimpleSuccessErrorResponse;
import com.welleno.foodshahi.model.restaurant.RestaurantData;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RVRestaurantAdapter extends RecyclerView.Adapter<RVRestaurantAdapter.ViewHolder> {
    /**
     * Screen this adapter serves; only "favorite", "list" and "search" pick a spinner, and any
     * other value shows or hides none.
     */
    private String from = "";
    private boolean product_already_added = false;
    /**
     * Used for toasts, the stored login flag and Retrofit; the favorite requests cast it to
     * Activity, so it must be one.
     */
    private Context context;
    /**
     * Rows currently shown; `updateList` and `filter` replace this reference.
     */
    private List<RestaurantData> productSingleData;
    /**
     * Source that `filter` searches. It is the same list object as the shown list until
     * `updateList` replaces the shown one, so `clear()` before any filter also empties this.
     */
    private List<RestaurantData> productSingleDataCopy;
    private HandleClickWithObjectId handleClickWithObjectID;


    /**
     * Keeps the caller's list by reference rather than copying it, so the same list backs both the
     * shown rows and the filter source.
     */
    public RVRestaurantAdapter(String from, List<RestaurantData> productSingleData,
                               Context context, HandleClickWithObjectId handleClickWithObjectID) {
        this.from = from;
        this.productSingleData = productSingleData;
        this.productSingleDataCopy = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
    }

    @Override
    public RVRestaurantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_list, parent, false);
        return new RVRestaurantAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Read at bind time from the shown list, so after a filter the position refers to the
        // filtered list.
        final RestaurantData productSingleData = this.productSingleData.get(position);
        setFadeAnimation(holder.rlIssueContent);
        holder.tvResTitle.setText(productSingleData.getName());
        holder.tvResType.setText(productSingleData.getLocation());
        Log.d("restaurant_charge: ", productSingleData.getDelivery_text());

        // A null or empty discount text hides the offer label, so a recycled row does not keep an
        // older row's offer.
        if (productSingleData.getMax_discount_text() != null &&
                !productSingleData.getMax_discount_text().equals("")) {
            Log.d("getMax_discount_text: ", productSingleData.getMax_discount_text());

            holder.tvResOffer.setVisibility(View.VISIBLE);
            holder.tvResOffer.setText(productSingleData.getMax_discount_text());
        } else {
            holder.tvResOffer.setVisibility(View.GONE);
        }

        Log.d("delivery_type: ", productSingleData.getName() + ", " +
                productSingleData.getRestaurant_free_delivery());

        // Only "no" (any case) hides the badge; every other value shows "Free Delivery".
        if (productSingleData.getRestaurant_free_delivery().equalsIgnoreCase("no")) {
            holder.tvFreeDelivery.setVisibility(View.GONE);
        } else {
            holder.tvFreeDelivery.setVisibility(View.VISIBLE);
            holder.tvFreeDelivery.setText("Free Delivery");
        }

        // Joins category names with commas and no spaces, e.g. ["Pizza", "Burger"] gives
        // "Pizza,Burger"; the text is set but the view is hidden below.
        String catData = "";
        for (int i = 0; i < productSingleData.getCategory().size(); i++) {
            if (catData.length() > 0) {
                catData = catData + ",";
            }

            catData = catData + productSingleData.getCategory().get(i).getCategory_name();
        }

        // Unavailability wins over opening status; this check is case-sensitive, while "closed" or
        // "close" are matched in any case, and every other status reads as open.
        if (productSingleData.getIs_available().equals("no")) {
            holder.tvOpen.setText("Currently not available");
            holder.tvOpen.setTextColor(Color.parseColor("#b9a8a1"));

        } else if (productSingleData.getOpeningStatus().equalsIgnoreCase("closed") ||
                productSingleData.getOpeningStatus().equalsIgnoreCase("close")) {
            holder.tvOpen.setText("Currently closed");
            holder.tvOpen.setTextColor(Color.parseColor("#9d4d40"));
            holder.ivTime.setColorFilter(Color.parseColor("#7e7f7e"));
        } else {
            holder.tvOpen.setText("Open now");
            holder.tvOpen.setTextColor(Color.parseColor("#41bd1f"));
            holder.ivTime.setColorFilter(Color.parseColor("#24ED7A"));
        }

        // A null flag gets the add icon with a tint unlike the one used for "no".
        if (productSingleData.getIs_fav() != null) {
            if (productSingleData.getIs_fav().equalsIgnoreCase("yes")) {
                holder.ivFavorite.setImageResource(R.drawable.ic_favorite);
                holder.ivFavorite.setColorFilter(Color.parseColor("#ccffffff"));
            } else {
                holder.ivFavorite.setImageResource(R.drawable.ic_add_to_fav);
                holder.ivFavorite.setColorFilter(Color.parseColor("#80ffffff"));
            }
        } else {
            holder.ivFavorite.setImageResource(R.drawable.ic_add_to_fav);
            holder.ivFavorite.setColorFilter(Color.parseColor("#a13e0b"));
        }

        holder.tvCategory.setText(catData);
        holder.tvCategory.setVisibility(View.GONE);
        Picasso.get().load(productSingleData.getCoverPhoto())
                .error(R.drawable.ic_logo)
                .into(holder.ivResCoverImage);
        Picasso.get().load(productSingleData.getLogo())
                .error(R.drawable.ic_logo)
                .into(holder.ivResLogo);

        // No rating is shown when the review object prints as "{}" or has no average. Otherwise an
        // average of 4.5 with 12 reviews reads "4.5/5  (12 total reviews)".
        if (productSingleData.getReview_info().toString().equals("{}") ||
                productSingleData.getReview_info().getAvgRating() == null) {
            holder.ivStar.setColorFilter(Color.parseColor("#aeaeae"));
            holder.tvRating.setText("No review yet");
            holder.tvRating.setTextColor(Color.parseColor("#aeaeae"));
        } else {
            holder.ivStar.setColorFilter(Color.parseColor("#eb6825"));
            holder.tvRating.setText(productSingleData.getReview_info().getAvgRating() +
                    "/5" + "  (" + productSingleData.getReview_info().getTotalReview() + " total reviews)");
            holder.tvRating.setTextColor(Color.parseColor("#ffffff"));

        }


        // The listener captures the item and the position from this bind, and the callback
        // receives them.
        holder.rlIssueContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RVRestaurantAdapter.this.handleClickWithObjectID.handleClick(productSingleData.getRestaurantId(),
                        position);

            }
        });


        // The favorite state sent to the server is chosen from the item's flag at the moment of
        // the tap, not from the icon.
        holder.ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-out users only get a toast; no request is made.
                boolean is_logged = PersistData.getBooleanData(context, ConstValues.user_login_state);
                if (is_logged) {

                    // Shows the static spinner of the screen this adapter was built for; each
                    // spinner is null-checked because its screen may not exist.
                    if (RVRestaurantAdapter.this.from.equals("favorite")) {
                        if (FavoriteRestaurants.Companion.getSpinKitView() != null) {
                            FavoriteRestaurants.Companion.getSpinKitView().setVisibility(View.VISIBLE);
                        }
                    } else if (RVRestaurantAdapter.this.from.equals("list")) {
                        if (RestaurantListFrag.Companion.getSpinKitView() != null) {
                            RestaurantListFrag.Companion.getSpinKitView().setVisibility(View.VISIBLE);
                        }
                    } else if (RVRestaurantAdapter.this.from.equals("search")) {
                        if (SearchActivity.Companion.getSpinKitView() != null) {
                            SearchActivity.Companion.getSpinKitView().setVisibility(View.VISIBLE);
                        }
                    }

                    // A missing favorite flag is shown as "not favorite", so treat it the same here
                    if (productSingleData.getIs_fav() == null
                            || productSingleData.getIs_fav().equalsIgnoreCase("no")) {

                        addUserFavRestaurant(productSingleData);

                    } else {

                        removeFavRestaurants(position, productSingleData);

                    }

                } else {

                    Toast.makeText(context,
                            "You need to login first to add as favorite restaurant", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return productSingleData.size();
    }

    /**
     * Looks up each row's views once per inflated layout so binds reuse them; several fields read
     * ids with other names, such as tvResFreeDelivery and ivFav.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvResTitle, tvResType, tvCategory, tvRating, tvResOffer, tvFreeDelivery;

        TextView tvOpen;
        ImageView ivResCoverImage, ivResLogo, ivFavorite, ivTime, ivStar;
        RelativeLayout rlIssueContent;

        public ViewHolder(View v) {
            super(v);
            tvResTitle = v.findViewById(R.id.tvResTitle);
            tvResType = v.findViewById(R.id.tvResType);
            tvCategory = v.findViewById(R.id.tvCategory);
            tvResOffer = v.findViewById(R.id.tvResOffer);
            tvFreeDelivery = v.findViewById(R.id.tvResFreeDelivery);
            tvRating = v.findViewById(R.id.tvRating);
            tvOpen = v.findViewById(R.id.tvOpen);
            ivResCoverImage = v.findViewById(R.id.ivResCoverImage);
            ivResLogo = v.findViewById(R.id.ivResLogo);
            ivFavorite = v.findViewById(R.id.ivFav);
            ivTime = v.findViewById(R.id.ivTime);
            ivStar = v.findViewById(R.id.ivStar);
            rlIssueContent = v.findViewById(R.id.rlIssueContent);
        }
    }

    /**
     * Sends the restaurant id with the basic request params. The call runs asynchronously and its
     * reply is handled on the callback below. Failures reuse the reply path with an empty body.
     */
    private void addUserFavRestaurant(final RestaurantData productSingleData) {

        ApiService apiService = RetrofitClient.getClient(
                (Activity) context).create(ApiService.class);

        Call<SimpleSuccessErrorResponse> call = apiService.addToFavRestaurant(
                ConstValues.basicParams(context), productSingleData.getRestaurantId());

        call.enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call, Response<SimpleSuccessErrorResponse> response) {


                // The server's message is shown whether or not the type is success.
                if (response.body() != null) {
                    Toast.makeText(context, response.body().getMessage(),
                            Toast.LENGTH_LONG).show();
                }


                // Hides the spinner of the list or search screen.
                if (RVRestaurantAdapter.this.from.equals("list")) {
                    if (RestaurantListFrag.Companion.getSpinKitView() != null) {
                        RestaurantListFrag.Companion.getSpinKitView().setVisibility(View.GONE);
                    }
                } else if (RVRestaurantAdapter.this.from.equals("search")) {
                    if (SearchActivity.Companion.getSpinKitView() != null) {
                        SearchActivity.Companion.getSpinKitView().setVisibility(View.GONE);
                    }
                }


                if (response.body() != null) {
                    // Only a type of "success" (any case) marks the item as favorite; any other
                    // type leaves the flag unchanged.
                    if (response.body().getType().equalsIgnoreCase("success")) {
                        productSingleData.setIs_fav("yes");
                    }
                } else {
                    Toast.makeText(context, "Unable to save as favorite restaurant",
                            Toast.LENGTH_LONG).show();
                }

                // Redraws every row so the icon reflects the new flag.
                RVRestaurantAdapter.this.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                // Answered as a reply without a body: the spinner goes and the user is told.
                onResponse(call, Response.success(null));
            }
        });

    }


    /**
     * `pos` is the position captured when the row was bound. On success, the favorite screen
     * removes that row through its own instance, and other screens flip the item's flag to "no".
     */
    private void removeFavRestaurants(final int pos, final RestaurantData productSingleData) {

        ApiService apiService = RetrofitClient.getClient(
                (Activity) context).create(ApiService.class);

        Call<SimpleSuccessErrorResponse> call = apiService.removeFavRestaurants(
                ConstValues.basicParams(context), productSingleData.getRestaurantId());

        call.enqueue(new Callback<SimpleSuccessErrorResponse>() {
            @Override
            public void onResponse(Call<SimpleSuccessErrorResponse> call,
                                   Response<SimpleSuccessErrorResponse> response) {


                if (response.body() != null) {
                    Toast.makeText(context, response.body().getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                // Every answer ends the wait: the spinner of the screen this adapter was built for
                // goes.
                ProgressBar spinner = from.equals("favorite") ? FavoriteRestaurants.Companion.getSpinKitView()
                        : from.equals("list") ? RestaurantListFrag.Companion.getSpinKitView()
                        : from.equals("search") ? SearchActivity.Companion.getSpinKitView() : null;
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                if (response.body() != null) {
                    // Only a "success" type (any case) changes data; any other type leaves the row
                    // as it was apart from the redraw.
                    if (response.body().getType().equalsIgnoreCase("success")) {

                        if (RVRestaurantAdapter.this.from.equals("favorite")) {
                            if (FavoriteRestaurants.Companion.getSpinKitView() != null) {
                                FavoriteRestaurants.Companion.getSpinKitView().setVisibility(View.GONE);
                            }

                            // The favorite screen owns removal of the row, so this adapter does
                            // not edit its list here.
                            FavoriteRestaurants.Companion.getInstanceOfClass().removeItem(pos);
                        } else {
                            if (RVRestaurantAdapter.this.from.equals("list")) {
                                if (RestaurantListFrag.Companion.getSpinKitView() != null) {
                                    RestaurantListFrag.Companion.getSpinKitView().setVisibility(View.GONE);
                                }
                            } else if (RVRestaurantAdapter.this.from.equals("search")) {
                                if (SearchActivity.Companion.getSpinKitView() != null) {
                                    SearchActivity.Companion.getSpinKitView().setVisibility(View.GONE);
                                }
                            }

                            productSingleData.setIs_fav("no");
                        }

                    }
                } else {
                    Toast.makeText(context, "Unable to remove favorite restaurant",
                            Toast.LENGTH_LONG).show();
                }

                // Redraws all rows so the icon or removed row is reflected.
                RVRestaurantAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<SimpleSuccessErrorResponse> call, Throwable t) {
                // Answered as a reply without a body: the spinner goes and the user is told.
                onResponse(call, Response.success(null));
            }
        });

    }


    /**
     * Empties the shown list in place and reports the old size as removed. With 8 rows, items 0 to
     * 7 are reported gone.
     */
    public void clear() {
        int size = productSingleData.size();
        productSingleData.clear();
        notifyItemRangeRemoved(0, size);
    }

    // Fades a row in when it is bound
    private void setFadeAnimation(View view) {
        // Alpha goes from 0 to 1 over 600 ms, and it restarts on every bind, including rows
        // scrolled back into view.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);
    }

    /**
     * Always searches the constructor's list, so a shorter query after a longer one widens the
     * results again. Empty text restores every item. Otherwise names are matched
     * case-insensitively as substrings, e.g. "piz" matches "Pizza Place".
     */
    public void filter(String charText) {
        ArrayList<RestaurantData> productSingleData = new ArrayList<>();

        Log.d(ConstValues.in_app_logs, "filter_text222: " + productSingleDataCopy.size());
        if (charText.isEmpty()) {

            productSingleData.addAll(productSingleDataCopy);
        } else {
            // Lowercases in the default locale, the same as the names below.
            charText = charText.toLowerCase();
            for (RestaurantData product : productSingleDataCopy) {
                Log.d(ConstValues.in_app_logs, "filter_res_name: " + product.getName());
                Log.d(ConstValues.in_app_logs, "filter_text: " + charText);
                if (product.getName().toLowerCase().contains(charText)) {
                    productSingleData.add(product);
                }

            }

        }
        // The result is a new list, so from here on the shown and source lists are separate
        // objects.
        updateList(productSingleData);
    }

    /**
     * Takes the caller's list by reference as the shown rows; the filter source stays unchanged.
     */
    public void updateList(List<RestaurantData> list) {
        productSingleData = list;
        notifyDataSetChanged();
    }


}
