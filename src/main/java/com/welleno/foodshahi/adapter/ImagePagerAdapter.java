/*
 * PagerAdapter that gives a ViewPager one page per FoodData and loads each image through Picasso
 * with a placeholder. Tapping an image calls Home.showDetailOfItem with that item. instantiateItem
 * inflates the page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.fooditems.FoodData;
import com.welleno.foodshahi.fragments.Home;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

public class ImagePagerAdapter extends PagerAdapter {

    List<FoodData> images;
    LayoutInflater mLayoutInflater;
    Context context;
    Home home;

    public ImagePagerAdapter(Context context, List<FoodData> images, Home home) {

        this.context = context;
        this.images = images;
        this.home = home;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view, so identity is enough; the cast assumes the root of
        // custom_row_pager is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The page is inflated unattached and then added explicitly below, because a PagerAdapter
        // must add its own page to the container.
        View itemView = mLayoutInflater.inflate(R.layout.custom_row_pager, container, false);

        ImageView imageViewMain = itemView.findViewById(R.id.imageViewMain);

        Picasso.get().load(images.get(position).getImage())
                .placeholder(R.mipmap.foodshahi_placeholder).error(R.mipmap.foodshahi_placeholder).into(imageViewMain);

        Objects.requireNonNull(container).addView(itemView);

        imageViewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the page is created, so the tap always opens the item
                // that page was built for.
                home.showDetailOfItem(images.get(position));
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((RelativeLayout) object);
    }
}
