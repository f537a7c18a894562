/*
 * Adapts the order history to an ExpandableListView, with one group per order showing its number
 * and date and exactly one child showing amount, status and a button to view the order. It reads
 * from three collections built by the listing screen: a list of order numbers that fixes group
 * order, a map from each number to its group fields, and a map from each group field map to its
 * child field map. The list finds the group map and the group map finds the child map, so the
 * three must be filled together. Tapping the child's view button starts the order detail screen
 * with the order number.
 */
package com.galvetia.istylleapp.Ced_MageNative_OrderActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by the group's own HashMap, which HashMap compares by content, so a key map changed
     * after insertion no longer finds its child data.
     */
    HashMap<HashMap<String, String>, HashMap<String, String>> data;
    /**
     * Order numbers in display order; its size is the group count, and a group position is an
     * index into it.
     */
    ArrayList<String> order_data_list;
    HashMap<String, HashMap<String, String>> order_data_map;

    private Context _context;
    Ced_FontSetting fontSetting;

    /**
     * Keeps references to the caller's collections rather than copies, so later changes to them
     * show here after notifyDataSetChanged.
     */
    public ExpandableListAdapter(Context context, HashMap<HashMap<String, String>, HashMap<String, String>> orderdata, ArrayList<String> order_data_list, HashMap<String, HashMap<String, String>> order_data_map) {
        this._context = context;
        this.data = orderdata;
        this.order_data_list = order_data_list;
        this.order_data_map = order_data_map;
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public int getGroupCount() {
        return order_data_list.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order expands to a single summary row, so childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Turns a position into an order number and then into that order's group map, which holds
        // "order_id" and "date".
        return this.order_data_map.get(this.order_data_list.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosititon, int childPosition) {
        // Follows the same chain as getGroup and then uses the group map as the key into data, so
        // it returns null if the group map has no entry there.
        return this.data.get(this.order_data_map.get(this.order_data_list.get(groupPosititon)));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever orders are appended, so they are not
        // reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Looked up before the view is made so both branches can bind the same order.
        HashMap grpdata = (HashMap) getGroup(groupPosition);
        // A fresh row is inflated only when no recycled view is given, but both branches look up
        // the views, set the font and write the texts again, because a recycled row still shows an
        // earlier group's values.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
            TextView order_text = ((TextView) convertView.findViewById(R.id.ordertext));
            TextView order_id = (TextView) convertView.findViewById(R.id.order_id);
            TextView placed_on_text = (TextView) convertView.findViewById(R.id.placedontext);
            TextView order_date = (TextView) convertView.findViewById(R.id.order_date);
            fontSetting.setFontforTextviews(order_id, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_date, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(placed_on_text, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_text, "Rounded_Elegance.ttf", _context);
            order_id.setText((String) grpdata.get("order_id"));
            order_date.setText((String) grpdata.get("date"));
        } else {
            TextView order_text = ((TextView) convertView.findViewById(R.id.ordertext));
            TextView order_id = (TextView) convertView.findViewById(R.id.order_id);
            TextView placed_on_text = (TextView) convertView.findViewById(R.id.placedontext);
            TextView order_date = (TextView) convertView.findViewById(R.id.order_date);
            fontSetting.setFontforTextviews(order_id, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_date, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(placed_on_text, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_text, "Rounded_Elegance.ttf", _context);
            order_id.setText((String) grpdata.get("order_id"));
            order_date.setText((String) grpdata.get("date"));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child fields include "currency", "total_amount", "order_status" and "order_id".
        final HashMap childdata = (HashMap) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);

            final TextView amount_text = (TextView) convertView.findViewById(R.id.amount_text);
            final TextView amount_text_value = (TextView) convertView.findViewById(R.id.amount_text_value);
            TextView order_status_text = (TextView) convertView.findViewById(R.id.order_status_text);
            TextView order_status_text_value = (TextView) convertView.findViewById(R.id.order_status_text_value);
            final TextView increment_orderId = (TextView) convertView.findViewById(R.id.incrementorder_id);
            final TextView view_data = (TextView) convertView.findViewById(R.id.viewdata);
            // Joins currency and total with a space, so a currency of "$" and a total of "25.00"
            // show as "$ 25.00".
            amount_text_value.setText((String) childdata.get("currency")+" "+(String) childdata.get("total_amount"));
            order_status_text_value.setText((String) childdata.get("order_status"));
            increment_orderId.setText((String) childdata.get("order_id"));
            fontSetting.setFontforTextviews(view_data, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(amount_text_value, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_status_text_value, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(increment_orderId, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_status_text, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(amount_text, "Rounded_Elegance.ttf", _context);
            // The listener reads the order id from the TextView when it is tapped rather than when
            // it is bound, so it always opens the order the row shows at that moment.
            view_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_context, MageNative_OrderView.class);
                    intent.putExtra("orderid", increment_orderId.getText().toString());
                    _context.startActivity(intent);
                }
            });

        } else {

            final TextView amount_text = (TextView) convertView.findViewById(R.id.amount_text);
            final TextView amount_text_value = (TextView) convertView.findViewById(R.id.amount_text_value);
            TextView order_status_text = (TextView) convertView.findViewById(R.id.order_status_text);
            TextView order_status_text_value = (TextView) convertView.findViewById(R.id.order_status_text_value);
            final TextView increment_orderId = (TextView) convertView.findViewById(R.id.incrementorder_id);
            final TextView view_data = (TextView) convertView.findViewById(R.id.viewdata);
            fontSetting.setFontforTextviews(view_data, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(amount_text_value, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_status_text_value, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(increment_orderId, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(order_status_text, "Rounded_Elegance.ttf", _context);
            fontSetting.setFontforTextviews(amount_text, "Rounded_Elegance.ttf", _context);
            Log.i("ordersymbol","symbol adapter"+(String) childdata.get("currency"));
            amount_text_value.setText((String) childdata.get("currency")+" "+(String) childdata.get("total_amount"));
            order_status_text_value.setText((String) childdata.get("order_status"));
            increment_orderId.setText((String) childdata.get("order_id"));
            // A new listener is set on every bind because a recycled row must open its new order,
            // not the order it showed before.
            view_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_context, MageNative_OrderView.class);
                    intent.putExtra("orderid", increment_orderId.getText().toString());
                    _context.startActivity(intent);
                }
            });
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable so that taps reach the view button inside the row.
        return true;
    }
}
