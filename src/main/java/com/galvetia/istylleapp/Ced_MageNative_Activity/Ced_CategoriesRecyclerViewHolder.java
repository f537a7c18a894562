/*
 * Holds the views of one category row and sends taps to the next screen. The target is chosen from
 * text already set on the row. Tapping the row opens the subcategory screen when has_child reads
 * exactly "true", passing the id and name. Otherwise it opens product listing with the id. Tapping
 * the title always opens product listing.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.istylleapp.R;

public class Ced_CategoriesRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * has_child and id act as data carriers: their text, not a model object, decides where a tap
     * navigates.
     */
    public TextView title, has_child;
    public TextView id;
    public ImageView imageview;
    public LinearLayout main_categories;
    Activity context;

    public Ced_CategoriesRecyclerViewHolder(View itemView, final Activity context) {
        super(itemView);
        has_child = (TextView) itemView.findViewById(R.id.has_child);
        title = (TextView) itemView.findViewById(R.id.MageNative_category_title);
        id = (TextView) itemView.findViewById(R.id.cat_id);
        imageview = (ImageView) itemView.findViewById(R.id.MageNative_category_image);
        main_categories = (LinearLayout) itemView.findViewById(R.id.main_categories);
        this.context = context;
        // If a view is missing from the layout, setting its listener throws. The exception is
        // printed, and the holder is left without the listeners that were not yet set.
        try{
            main_categories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The comparison is exact and case-sensitive. "True", "1" or a null-derived
                    // "null" all lead to product listing.
                    if (has_child.getText().toString().equals("true")) {

                        Intent intent = new Intent(context, Ced_Sub_Categories.class);
                        intent.putExtra("cat_id", id.getText().toString());
                        intent.putExtra("cat_name", title.getText().toString());
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        Log.i("magenative_image", "called");
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    } else {
                        Intent intent = new Intent(context, Ced_ProductListing.class);
                        intent.putExtra("cat_id", id.getText().toString());
                        context.startActivity(intent);
                    }
                }
            });
        // The title tap skips the has_child check and goes straight to product listing.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Ced_ProductListing.class);
                intent.putExtra("cat_id", id.getText().toString());
                context.startActivity(intent);

            }
        });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing. All navigation goes through the listeners set in the constructor.
     */
    @Override
    public void onClick(View v) {

    }
}
