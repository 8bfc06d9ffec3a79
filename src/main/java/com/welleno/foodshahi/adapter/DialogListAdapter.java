/*
 * ArrayAdapter that shows CuisinesFilterData entries by category name. Each row is inflated from
 * the layout resource passed to the constructor, which must contain tvCategoryName. getItem
 * returns the typed entry from the same list handed to the superclass.
 */
package com.welleno.foodshahi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welleno.foodshahi.R;
import com.welleno.foodshahi.model.CuisinesFilterData;

import java.util.ArrayList;

public class DialogListAdapter extends ArrayAdapter{

    Context mContext;
    int resourceID;
    ArrayList<CuisinesFilterData> cuisinesFilterData;


    public DialogListAdapter(@NonNull Context context, int resource, ArrayList<CuisinesFilterData> cuisinesFilterData) {
        // The superclass gets the same list, so its count and this getItem index the same entries.
        super(context, resource, cuisinesFilterData);
        this.mContext = context;
        this.resourceID = resource;
        this.cuisinesFilterData = cuisinesFilterData;

    }

    @Override
    public CuisinesFilterData getItem(int i) {
        return cuisinesFilterData.get(i);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // convertView is overwritten, so a fresh row is inflated for every position.
        convertView = layoutInflater.inflate(resourceID, parent, false);

        TextView tvCategoryName = convertView.findViewById(R.id.tvCategoryName);
        TextView tvCount = convertView.findViewById(R.id.tvCount);

        tvCategoryName.setText(cuisinesFilterData.get(position).getCategory_name());

        return convertView;
    }
}
