/*
 * Feeds product cards to a grid or list from a list of string maps keyed product_image,
 * product_id, product_name, product_price and regular_price. getView inflates magenative_item_row,
 * or reuses the recycled row, then loads the image with Glide, fills id, name and prices, sets
 * fonts, hides the wish icon, and makes the image open Ced_ProductView for that product_id. A
 * regular_price of "0" means a single price; any other value shows the regular price struck
 * through beside product_price with a sale tag. The view fields are shared by all rows and
 * overwritten on every getView call, so they only refer to the row being bound during that call.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_GridViewAdapter extends BaseAdapter {
    private Context activity;
    /**
     * Static, so it is shared by every instance of this adapter and replaced by each constructor
     * and getView call.
     */
    private static LayoutInflater inflater = null;
    /**
     * The caller's list is kept by reference, so getCount and getView always read its current
     * contents.
     */
    private ArrayList<HashMap<String, String>> data;
    private TextView name;
    private ImageView product_image;
    /**
     * These fields are rebound from the row on every getView call rather than held per row.
     */
    private TextView saletag,product_id,product_price,special_price;
    private ImageView wishicon;
    Ced_FontSetting fontSetting;

    private boolean grid_layout;

    public MageNative_GridViewAdapter(Context activity, ArrayList<HashMap<String, String>> data, boolean grid_layout) {

        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.grid_layout = grid_layout;
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map; callers must look up data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means no recycled row exists, so a new one is inflated; the else
        // branch rebinds a recycled row.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.magenative_item_row, null);
            name = vi.findViewById(R.id.MageNative_title);
            product_image = (ImageView) vi.findViewById(R.id.MageNative_image);
            product_id = (TextView) vi.findViewById(R.id.MageNative_id);
            product_price = (TextView) vi.findViewById(R.id.MageNative_reguralprice);
            special_price = (TextView) vi.findViewById(R.id.MageNative_specialprice);
            saletag=(TextView)vi.findViewById(R.id.saletag);
            // Glide shows the placeholder while loading and when the URL fails or is null.
            Glide.with(activity)
                    .load(data.get(position).get("product_image"))
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(product_image);

            product_id.setText(data.get(position).get("product_id"));
            // Example: regular_price "0" and product_price "25" show plain "25"; regular_price
            // "40" and product_price "25" show "40" struck through, "25" as special price and the
            // sale tag. A map without regular_price gives null here and throws.
            if (data.get(position).get("regular_price").equals("0")) {
                product_price.setText(data.get(position).get("product_price"));
                special_price.setVisibility(View.GONE);
                saletag.setVisibility(View.GONE);
            } else {
                product_price.setText(data.get(position).get("regular_price"));
                special_price.setText(data.get(position).get("product_price"));
                // Bitwise OR adds strike-through while keeping the other paint flags.
                product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                special_price.setVisibility(View.VISIBLE);
                saletag.setVisibility(View.VISIBLE);

            }
             wishicon=(ImageView) vi.findViewById(R.id.wish_icon);
             // The wish icon is always hidden in this adapter.
             wishicon.setVisibility(View.GONE);
            name.setText(data.get(position).get("product_name"));
            fontSetting.setFontforTextviews(name,"Rounded_Elegance.ttf",
                    activity);
            fontSetting.setFontforTextviews(saletag,"Rounded_Elegance.ttf",
                    activity);

            fontSetting.setFontforTextviews(product_price,"Rounded_Elegance.ttf",
                    activity);
            fontSetting.setFontforTextviews(special_price,"Rounded_Elegance.ttf",
                    activity);
            try {
                // The listener captures this position and reads the product_id at click time.
                product_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Ced_ProductView.class);
                        intent.putExtra("product_id", data.get(position).get("product_id"));
                        // NEW_TASK is set because the stored context is a plain Context, which may
                        // not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("gridview",data.get(position).get("product_name"));
        } else {
            // A recycled row is looked up again with findViewById every time, since no holder is
            // kept.
            name = convertView.findViewById(R.id.MageNative_title);
            product_image = (ImageView) convertView.findViewById(R.id.MageNative_image);
            product_id = (TextView) convertView.findViewById(R.id.MageNative_id);
            product_price = (TextView) convertView.findViewById(R.id.MageNative_reguralprice);
            special_price = (TextView) convertView.findViewById(R.id.MageNative_specialprice);
            saletag=(TextView)convertView.findViewById(R.id.saletag);

            Glide.with(activity)
                    .load(data.get(position).get("product_image"))
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(product_image);

            product_id.setText(data.get(position).get("product_id"));
            if (data.get(position).get("regular_price").equals("0")) {
                product_price.setText(data.get(position).get("product_price"));
                special_price.setVisibility(View.GONE);
                saletag.setVisibility(View.GONE);
                // A recycled row may still have strike-through from a sale row it showed before,
                // so AND NOT removes it when only one price is shown.
                product_price.setPaintFlags(product_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                product_price.setText(data.get(position).get("regular_price"));
                special_price.setText(data.get(position).get("product_price"));
                product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                special_price.setVisibility(View.VISIBLE);
                saletag.setVisibility(View.VISIBLE);
            }

            wishicon=(ImageView) convertView.findViewById(R.id.wish_icon);
            wishicon.setVisibility(View.GONE);
            name.setText(data.get(position).get("product_name"));
            fontSetting.setFontforTextviews(name,"Rounded_Elegance.ttf",
                    activity);
            fontSetting.setFontforTextviews(saletag,"Rounded_Elegance.ttf",
                    activity);
            fontSetting.setFontforTextviews(product_price,"Rounded_Elegance.ttf",
                    activity);
            fontSetting.setFontforTextviews(special_price,"Rounded_Elegance.ttf",
                    activity);
            try {
                product_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Ced_ProductView.class);
                        intent.putExtra("product_id", data.get(position).get("product_id"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("gridview",data.get(position).get("product_name"));
        }
        // Either the new row or the recycled convertView, now bound to this position.
        return vi;
    }


}
