/*
 * Binds the notification RowItem list to list rows, reusing recycled row views through a
 * ViewHolder kept in each view's tag. Besides the visible title, text, category name and image, it
 * writes the id and link fields into row views that Ced_Notification_Activity's click listener
 * reads back to decide where a tap goes.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.R;

import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {
    Context context;
    List<RowItem> rowItems;
    Ced_FontSetting fontSetting;

    public CustomBaseAdapter(Context context, List<RowItem> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
        fontSetting=new Ced_FontSetting();
    }
    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the item at position, so it equals position
        // unless an earlier element is equal to it.
        return rowItems.indexOf(getItem(position));
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView id;
        TextView title;
        TextView linkto;
        TextView linktodata;
        TextView text;
        TextView cat_name_text;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the row's root are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.listview_row_element, null);
            holder = new ViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.Listview_element_id);
            holder.title = (TextView) convertView.findViewById(R.id.Listview_element_title);
            holder.text = (TextView) convertView.findViewById(R.id.Listview_element_text);
            holder.img = (ImageView) convertView.findViewById(R.id.listview_item_image);
            holder.linkto = (TextView) convertView.findViewById(R.id.Listview_element_linkto);
            holder.linktodata = (TextView) convertView.findViewById(R.id.Listview_element_linktodata);
            holder.cat_name_text= (TextView) convertView.findViewById(R.id.Listview_cat_name);

            // Storing the holder lets recycled views skip the findViewById lookups in the else
            // branch.
            convertView.setTag(holder);
            fontSetting.setFontforTextviews(holder.title,"Rounded_Elegance.ttf",context);
            fontSetting.setFontforTextviews(holder.text,"Rounded_Elegance.ttf",context);
            fontSetting.setFontforTextviews(holder.cat_name_text,"Rounded_Elegance.ttf",context);
        } else
            holder = (ViewHolder) convertView.getTag();
        RowItem row_pos = (RowItem) getItem(position);

        holder.id.setText(row_pos.getid());
        holder.title.setText(row_pos.gettitle());
        holder.text.setText(row_pos.gettext());
        // linkto, linktodata and cat_name_text carry the routing data the activity reads on a tap,
        // so all three must be set on every bind.
        holder.linkto.setText(row_pos.getLinkto());
        holder.linktodata.setText(row_pos.getLinktodata());
        holder.cat_name_text.setText(row_pos.catname());
        // Fonts are applied again on every bind, on recycled views as well as new ones.
        fontSetting.setFontforTextviews(holder.title,"Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.text,"Rounded_Elegance.ttf",context);
        fontSetting.setFontforTextviews(holder.cat_name_text,"Rounded_Elegance.ttf",context);
        // Reloading on each bind replaces whatever image the recycled view showed for an earlier
        // row.
        Glide.with(context).load(row_pos.getimage()).into(holder.img);
        return convertView;
    }

}
