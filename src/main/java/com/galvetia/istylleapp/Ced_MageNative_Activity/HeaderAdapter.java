/*
 * Feeds a RecyclerView with one header row followed by one row per Ced_Data_Model in featurelist.
 * getItemViewType marks position 0 as the header and every other position as an item, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills item rows from
 * featurelist at the adapter position minus one. getItemCount adds one for the header, so adapter
 * positions always run exactly one ahead of list indexes.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type values are returned by getItemViewType and compared in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    Context context;
    /**
     * The list is stored as given. Callers that change it must notify the adapter themselves for
     * rows to redraw.
     */
    public ArrayList<Ced_Data_Model> featurelist;

    public HeaderAdapter(Context context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;
    }
    /**
     * Holds an item row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        public TextView MageNative_specialprice;
        public TextView MageNative_reguralprice;
        public TextView title;
        public TextView id;
        public ImageView imageview;
        public GenericViewHolder(View itemView) {
            super(itemView);
            MageNative_specialprice = (TextView) itemView.findViewById(R.id.MageNative_specialprice);
            MageNative_reguralprice = (TextView) itemView.findViewById(R.id.MageNative_reguralprice);
            title = (TextView) itemView.findViewById(R.id.MageNative_title);
            id = (TextView) itemView.findViewById(R.id.MageNative_id);
            imageview = (ImageView) itemView.findViewById(R.id.MageNative_image);
            try{
                imageview.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });}catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * The header row shows only what its layout holds, and binding sets nothing on it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleHeader;
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType arrive here, so in practice the null return
        // below is not reached.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testing, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magenative_item_row, parent, false);
            return new GenericViewHolder(view);
        }
        return null;
    }
    private Ced_Data_Model getItem(int position) {
        return featurelist.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header_holder = (HeaderViewHolder) holder;
        }
        else if (holder instanceof GenericViewHolder) {

            // position 0 is the header, so items are shifted by one
            final Ced_Data_Model model = featurelist.get(position - 1);
            GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            // Glide loads the image asynchronously, resized to 150 by 150. It shows the
            // placeholder while loading and again if the load fails.
            Glide.with(context).load(model.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(150, 150)
                    .into(genericViewHolder.imageview);
            genericViewHolder.title.setText(model.getTitle());
            genericViewHolder.id.setText(model.getId());
            // Prices may carry HTML markup or entities. fromHtml renders them and toString drops
            // the styling, leaving plain text.
            Spanned reg_price=Html.fromHtml(model.getRegural_price());
            String reguarlprice=reg_price.toString();
            genericViewHolder.MageNative_reguralprice.setText(reguarlprice);
            // A special price of exactly "0" hides the view. Because holders are reused, the else
            // branch must set VISIBLE again, or a recycled row would stay hidden.
            if (model.getSpecial_price().equals("0")) {
                genericViewHolder.MageNative_specialprice.setVisibility(View.GONE);
            } else {
                Spanned special_price=Html.fromHtml(model.getSpecial_price());
                String specialprice=special_price.toString();
                genericViewHolder.MageNative_specialprice.setText(specialprice);
                genericViewHolder.MageNative_specialprice.setVisibility(View.VISIBLE);
            }
            genericViewHolder.id.setText(model.getId());
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: three models give four rows, and position 3 binds featurelist.get(2). An empty
        // list still shows the header.
        return featurelist.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
