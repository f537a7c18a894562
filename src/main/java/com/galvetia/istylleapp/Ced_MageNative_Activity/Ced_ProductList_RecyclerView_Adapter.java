/*
 * Shows a list of product models as rows in a RecyclerView product list. onCreateViewHolder
 * inflates the row layout and wraps it in a holder that also gets the activity. onBindViewHolder
 * fills each row from the model at its position: image, title, id, prices, sale tag and wishlist
 * icon, then applies a font. The public featurelist is read on every bind and count, so rows
 * reflect whatever that list holds at that moment.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class Ced_ProductList_RecyclerView_Adapter extends RecyclerView.Adapter<Ced_ProductList_RecyclerViewHolder> {
    public ArrayList<Ced_Data_Model> featurelist;
    private Activity context;
      Ced_FontSetting fontSetting;
    public Ced_ProductList_RecyclerView_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;
        fontSetting=new Ced_FontSetting();

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        if (featurelist != null)
            return featurelist.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(Ced_ProductList_RecyclerViewHolder holder, int position) {
        Ced_Data_Model data = featurelist.get(position);
        // Glide caches the source image on disk, skips transformations, and shows the placeholder
        // both while loading and when loading fails.
        Glide.with( context ).load(data.getImage()).asBitmap().diskCacheStrategy( DiskCacheStrategy.SOURCE).dontTransform().placeholder(R.drawable.placeholder)
                .error( R.drawable.placeholder ).into( holder.imageview );
        holder.title.setText(data.getTitle());
        holder.id.setText(data.getId());
        // Html.fromHtml turns the price string's HTML into plain text before it is displayed.
        String priceas = Html.fromHtml(data.getRegural_price()).toString();
        holder.MageNative_reguralprice.setText (priceas);

        // A special price of exactly "0" means no sale; any other value shows it beside a
        // struck-through regular price.
        if (data.getSpecial_price().equals("0")) {
            holder.MageNative_specialprice.setVisibility (View.GONE);
            // Holders are recycled, so the strike-through flag must be cleared here or a row
            // reused from a sale item would keep it.
            holder.MageNative_reguralprice.setPaintFlags (holder.MageNative_reguralprice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.saletag.setVisibility(View.GONE);
            Log.i("issale","nosale" +data.getTitle());
        } else {
            String specialprice=Html.fromHtml(data.getSpecial_price()).toString();
            holder.MageNative_reguralprice.setPaintFlags (holder.MageNative_reguralprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.MageNative_specialprice.setVisibility (View.VISIBLE);
            holder.MageNative_specialprice.setText (specialprice);
            holder.saletag.setVisibility(View.VISIBLE);


        }
        // Only the value "yes" selects the red wishlist icon; any other value resets it to the
        // plain one.
        if(data.getWishlist().equals("yes"))
        {
            holder.wish_icon.setImageResource(R.drawable.wishred);
        }
        else
        {
            holder.wish_icon.setImageResource(R.drawable.wish);
        }
        holder.id.setText( data.getId() );

        fontSetting.setFontforTextviews(holder.title, "Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.MageNative_reguralprice, "Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.MageNative_specialprice, "Rounded_Elegance.ttf",context);

    }

    @Override
    public Ced_ProductList_RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        ViewGroup view = (ViewGroup) LayoutInflater.from (viewGroup.getContext())
                .inflate(R.layout.magenative_productlist_item, viewGroup, false);
        return new Ced_ProductList_RecyclerViewHolder(view, this.context);

    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){

        }
        public void setItem(String text){

        }
    }
}
