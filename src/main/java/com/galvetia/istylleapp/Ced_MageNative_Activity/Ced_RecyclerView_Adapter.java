/*
 * Feeds a RecyclerView with product cells built from a list of Ced_Data_Model. Each row inflates
 * the bestseller layout into a Ced_RecyclerViewHolder. Binding loads the product image with Glide
 * and writes the product id into the holder's id view, which the holder's image tap later reads.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class Ced_RecyclerView_Adapter extends RecyclerView.Adapter<Ced_RecyclerViewHolder> {

    /**
     * Public and held by reference; getItemCount treats a null list as empty.
     */
    public ArrayList<Ced_Data_Model> featurelist;
    private Activity context;
    Ced_FontSetting fontSetting;



    public Ced_RecyclerView_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist) {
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
    public void onBindViewHolder(Ced_RecyclerViewHolder holder, int position) {
        Ced_Data_Model data_model = featurelist.get(position);
        // SOURCE caches the downloaded original on disk, and dontTransform skips any resize or
        // crop transformation; the placeholder shows while loading and on error.
        Glide.with(context).load(data_model.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontTransform().placeholder(R.drawable.placeholder).
                error(R.drawable.placeholder).into(holder.imageview);
 // Must be set on every bind, because the holder's click handler reads this text to pick the
 // product to open.
 holder.id.setText(data_model.getId());
    }


    @Override
    public Ced_RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magenative_bestseller_products, parent, false);
        Ced_RecyclerViewHolder viewHolder = new Ced_RecyclerViewHolder(itemView, this.context);
        return viewHolder;
    }
}
