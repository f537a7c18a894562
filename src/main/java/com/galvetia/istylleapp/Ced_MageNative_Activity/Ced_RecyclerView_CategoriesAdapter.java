/*
 * Feeds a RecyclerView with category tiles from a list of Ced_Categories_Model. Each row inflates
 * the main-categories layout into a Ced_CategoriesRecyclerViewHolder. Binding chooses between the
 * category's image url and a bundled default picture, then fills the title, id and child flag
 * views and applies the custom font to the title.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

public class Ced_RecyclerView_CategoriesAdapter extends RecyclerView.Adapter<Ced_CategoriesRecyclerViewHolder> {

    /**
     * getItemCount treats a null list as having zero rows.
     */
    private ArrayList<Ced_Categories_Model> catlist;
    private Activity context;
    Ced_FontSetting fontSetting;

    public Ced_RecyclerView_CategoriesAdapter(Activity context, ArrayList<Ced_Categories_Model> catlist) {
        this.context = context;
        this.catlist = catlist;
        fontSetting=new Ced_FontSetting();
    }

    @Override
    public int getItemCount() {
        return (catlist != null) ? catlist.size() : 0;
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
    public void onBindViewHolder(Ced_CategoriesRecyclerViewHolder holder, int position) {
        Ced_Categories_Model categories_model = catlist.get(position);
        // getImage must not return null, since equals is called on it; only the exact empty string
        // selects the default picture.
        if (categories_model.getImage().equals("")) {
            // no image for this category: show the default category picture
            Glide.with(context).load(R.drawable.categoryplaceholder).asBitmap().placeholder(R.drawable.placeholder).
                    error(R.drawable.placeholder).into(holder.imageview);
        } else {
            // The placeholder drawable shows while the url loads and again if it fails.
            Glide.with(context).load(categories_model.getImage()).asBitmap().placeholder(R.drawable.placeholder).
                    error(R.drawable.placeholder).into(holder.imageview);
        }
        holder.title.setText(categories_model.getTitle());
        // The id and child flag are stored as view text so the holder can read them back from the
        // row.
        holder.id.setText(categories_model.getId());
        holder.has_child.setText(categories_model.getHaschild());
        // The font is applied on every bind, so recycled rows always end up with it.
        fontSetting.setFontforTextviews(holder.title,"Rounded_Elegance.ttf",context);
    }


    @Override
    public Ced_CategoriesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magenative_main_categories, parent, false);
        // The activity, not the parent's context, is handed to the holder.
        Ced_CategoriesRecyclerViewHolder viewHolder = new Ced_CategoriesRecyclerViewHolder(itemView, this.context);
        return viewHolder;
    }
}
