/*
 * Shows a list of CategoryData as rows with a title and a remote image, fading each row in when it
 * is bound and reporting taps through HandleClickWithObjectId as the category id plus its
 * position. The adapter holds the caller's list directly, so clear() empties that same list and
 * then tells RecyclerView which range disappeared. Rows use RVRestaurantAdapter's holder type,
 * which ties this adapter's layout to the views that holder looks up.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.appinterface.HandleClickWithObjectId;
import com.welleno.foodshahi.model.global.CategoryData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Parameterised on RVRestaurantAdapter.ViewHolder, so custom_row_grocery_category must supply the
 * views that holder finds; onBindViewHolder reads tvResTitle, ivResCoverImage and rlIssueContent
 * from it.
 */
public class RVGrocerycategoryAdapter extends RecyclerView.Adapter<RVRestaurantAdapter.ViewHolder> {

    private List<CategoryData> productSingleData;
    private Context context;
    private HandleClickWithObjectId handleClickWithObjectID;
    private boolean product_already_added = false;
    private String from = "";


    public RVGrocerycategoryAdapter(String from, List<CategoryData> productSingleData, Context context, HandleClickWithObjectId handleClickWithObjectID) {
        this.from = from;
        this.productSingleData = productSingleData;
        this.context = context;
        this.handleClickWithObjectID = handleClickWithObjectID;
    }

    @Override
    public RVRestaurantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_grocery_category, parent, false);
        return new RVRestaurantAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVRestaurantAdapter.ViewHolder holder, final int position) {

        final CategoryData categoryData = this.productSingleData.get(position);

        // Runs on every bind, so rows recycled during scrolling fade in again over 600 ms.
        setFadeAnimation(holder.rlIssueContent);

        holder.tvResTitle.setText(categoryData.getCategoryName());

        // If the image fails to load, the round launcher icon is shown instead.
        Picasso.get().load(categoryData.getImage()).error(R.mipmap.ic_launcher_round).into(holder.ivResCoverImage);


        holder.rlIssueContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the category id and the position as they were when this row was bound.
                handleClickWithObjectID.handleClick(categoryData.getCategoryId(), position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return productSingleData.size();
    }


    public void clear() {
        // Size is read before clearing because afterwards it would be 0; with 5 rows this reports
        // positions 0 to 4 as removed.
        int size = this.productSingleData.size();
        this.productSingleData.clear();
        notifyItemRangeRemoved(0, size);
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvResTitle;
        ImageView ivResCoverImage;
        RelativeLayout rlIssueContent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvResTitle = itemView.findViewById(R.id.tvResTitle);
            ivResCoverImage = itemView.findViewById(R.id.ivResCoverImage);
            rlIssueContent = itemView.findViewById(R.id.rlIssueContent);
        }
    }

}
