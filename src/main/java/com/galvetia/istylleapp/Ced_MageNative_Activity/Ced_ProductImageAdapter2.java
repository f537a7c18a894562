/*
 * Gallery adapter that shows one thumbnail per URL in the given array, each loaded by Glide into a
 * new or recycled item view.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

public class Ced_ProductImageAdapter2 extends BaseAdapter {
    private Context galleryContext;
    /**
     * The ten-slot starting array is replaced by the constructor's argument, so the count is that
     * array's length.
     */
    String[] urls = new String[10];
    Drawable d;

    /**
     * Static, so every instance shares the inflater set by the most recent constructor call.
     */
    private static LayoutInflater inflater = null;

    public Ced_ProductImageAdapter2(Context context, String[] imageURLs) {
        galleryContext = context;
        urls = imageURLs;
        inflater = (LayoutInflater) galleryContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public int getCount() {
        return urls.length;
    }

    /**
     * Returns the position itself, not the URL; the item id is the position too.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflation, scale type and padding are set only for new views; a recycled view keeps its
        // 10-pixel padding and fit-center scaling.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.magenative_gallerycards_2, null);
            ImageView imageView = (ImageView) vi.findViewById(R.id.MageNative_galleryimage);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // leave some space between image-thumbs
            vi.setPadding(10, 10, 10, 10);

        }
        // a recycled view must show the image of its new position
        ImageView imageView = (ImageView) vi.findViewById(R.id.MageNative_galleryimage);
        // Glide resizes the image to 90 by 90 pixels and uses the same placeholder while loading
        // and on error.
        Glide.with(galleryContext).load(urls[position]).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).override(90, 90).into(imageView);


        return vi;

    }
}
