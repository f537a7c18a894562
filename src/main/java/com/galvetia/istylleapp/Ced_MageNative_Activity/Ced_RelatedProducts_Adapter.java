/*
 * Feeds a RecyclerView with related-product rows built from a list of Ced_Data_Model. Each row
 * inflates the related-product layout into a Ced_RelatedProducts_Holder. Binding loads a thumbnail
 * and fills the title, id and prices. It shows or hides the sale views depending on the special
 * price and picks the wishlist icon from the model's flag. The holder then handles taps on the
 * image and the wishlist icon.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class Ced_RelatedProducts_Adapter extends RecyclerView.Adapter<Ced_RelatedProducts_Holder> {

    /**
     * Public and held by reference; a null list yields zero rows.
     */
    public ArrayList<Ced_Data_Model> featurelist;
    private Activity context;
    Ced_FontSetting fontSetting;

    public Ced_RelatedProducts_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;
        fontSetting=new Ced_FontSetting();
    }

    @Override
    public int getItemCount() {
        return (featurelist != null) ? featurelist.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }

        public void setItem(String Country) {

        }
    }

    @Override
    public void onBindViewHolder(final Ced_RelatedProducts_Holder holder, int position) {
        Ced_Data_Model data_model = featurelist.get(position);
        // override(150,150) has Glide decode the thumbnail at 150 by 150 pixels whatever the view
        // size.
        Glide.with(context).load(data_model.getImage()).placeholder(R.drawable.placeholder).
                error(R.drawable.placeholder).override(150,150).into(holder.imageview);
        holder.title.setText(data_model.getTitle());
        holder.id.setText(data_model.getId());
        // Prices arrive as HTML; fromHtml turns them into plain text with tags removed and
        // entities decoded.
        String reguarl_price = Html.fromHtml(data_model.getRegural_price()).toString();
        holder.MageNative_reguralprice.setText(reguarl_price);
        // The exact string "0" means no sale: for example a special price of "0" hides both the
        // special price and the sale tag, while "19.99" strikes through the regular price and
        // shows both.
        if (data_model.getSpecial_price().equals("0")) {
            holder.MageNative_specialprice.setVisibility(View.GONE);
            holder.saletag.setVisibility(View.GONE);
            Log.i("issale","nosale"+data_model.getTitle());
        } else {
            String special_price = Html.fromHtml(data_model.
                    getSpecial_price()).toString();
            holder.MageNative_reguralprice.
                    setPaintFlags(holder.MageNative_reguralprice.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.MageNative_specialprice.setVisibility(View.VISIBLE);
            holder.MageNative_specialprice.setText(special_price);
            holder.saletag.setVisibility(View.VISIBLE);
        }

        // Both branches set the icon, so a recycled row never keeps the previous item's state;
        // only the exact value "yes" gives the red icon.
        if (data_model.getWishlist().equals("yes")) {
            holder.wish_icon.setImageResource(R.drawable.wishred);
        }
        else{
            holder.wish_icon.setImageResource(R.drawable.wish);
        }

        holder.id.setText(data_model.getId());
        // Fonts are applied on every bind so recycled rows always carry them.
        fontSetting.setFontforTextviews(holder.title,"Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.MageNative_reguralprice,"Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.MageNative_specialprice,"Rounded_Elegance.ttf",context);

    }


    @Override
    public Ced_RelatedProducts_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magenative_relatedprod_item_row, parent, false);
        Ced_RelatedProducts_Holder viewHolder = new Ced_RelatedProducts_Holder(itemView, this.context);
        return viewHolder;
    }

}
