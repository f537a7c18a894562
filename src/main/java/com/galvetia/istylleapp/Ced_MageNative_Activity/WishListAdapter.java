/*
 * Binds each Ced_Data_Model row into a WishListHolder: image, title, product id and one or two
 * prices. A second price of "0" means the item has a single price. Holders get the hosting
 * Activity so their click handlers can start and finish screens.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class WishListAdapter extends RecyclerView.Adapter<WishListHolder>{
    private Activity context;
    /**
     * The same list object the activity filled. The adapter reads it but never changes it.
     */
    private ArrayList<Ced_Data_Model> featurelist;
    Ced_FontSetting fontSetting;

    public WishListAdapter(Activity context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return featurelist != null ? featurelist.size() : 0 ;
    }

    @Override
    public void onBindViewHolder(WishListHolder holder, int position) {
        {
            Ced_Data_Model imagedummy = featurelist.get(position);
            // Glide loads the image scaled to 150×150. The placeholder shows while loading and
            // again if loading fails.
            Glide
                    .with(context)
                    .load(imagedummy.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(150, 150)
                    .into(holder.imageview);

            holder.title.setText(imagedummy.getTitle());
            // The product id goes into a TextView because the holder's click handlers read it back
            // from there.
            holder.id.setText(imagedummy.getId());
            holder.MageNative_reguralprice.setText(imagedummy.getRegural_price());
            // "0" means there is no second price, so that view is hidden. Both branches set both
            // views, as a recycled holder keeps the last row's state.
            if (imagedummy.getSpecial_price().equals("0")) {
                holder.MageNative_reguralprice.setPaintFlags(holder.MageNative_reguralprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.MageNative_specialprice.setVisibility(View.GONE);
            } else {
                holder.MageNative_reguralprice.setPaintFlags(holder.MageNative_reguralprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.MageNative_specialprice.setVisibility(View.VISIBLE);
                holder.MageNative_specialprice.setText(imagedummy.getSpecial_price());
            }
            holder.id.setText(imagedummy.getId());

            // Fonts are set again on every bind, so recycled views keep the same typeface.
            fontSetting.setFontforTextviews(holder.title,"Rounded_Elegance.ttf",context);
            fontSetting.setFontforTextviews(holder.MageNative_reguralprice,"Rounded_Elegance.ttf",context);
            fontSetting.setFontforTextviews(holder.MageNative_specialprice,"Rounded_Elegance.ttf",context);

        }
    }

    @Override
    public WishListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_item , parent, false);
        // The Activity, not the parent's context, is passed so the holder can call
        // overridePendingTransition and finish.
        return new WishListHolder(v, context);
    }
}
