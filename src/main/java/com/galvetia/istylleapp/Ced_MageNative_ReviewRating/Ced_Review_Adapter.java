/*
 * Binds a list of review maps to the rows of a list view. Each row is inflated from the review
 * layout, gets the same font on its three text views, and is filled from the map at its position.
 * The caller supplies maps with the keys comment, date, comment_author, rating and
 * enable_star_review, and the star bar is shown only when the last one equals yes. New and
 * recycled rows go through the same lookups and binding; the only difference is whether a layout
 * is inflated first.
 */
package com.galvetia.istylleapp.Ced_MageNative_ReviewRating;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Ced_Review_Adapter extends BaseAdapter {

    private Activity act;
    /**
     * The caller's list itself is stored, so getCount and getView see any entries the caller later
     * adds or removes.
     */
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    Ced_FontSetting fontSetting;

    public Ced_Review_Adapter(Activity act, ArrayList<HashMap<String, String>> data) {
        this.act = act;
        this.data = data;
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public int getCount() {
        // The row count is the list size, so a null list passed to the constructor throws here.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer rather than the row map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        final TextView comment;
        final TextView date;
        final TextView authorname;
        final RatingBar rating;
        // A null view means there is no recycled row, so a fresh one is inflated from the review
        // layout before binding.
        if (view == null) {
            inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.magenative_review_list, null);

            comment = (TextView) vi.findViewById(R.id.comment);
            date = (TextView) vi.findViewById(R.id.date);
            rating = (RatingBar) vi.findViewById(R.id.rating);
            authorname = (TextView) vi.findViewById(R.id.comment_author);
            // The font is reapplied on every bind, whether the row is new or recycled.
            fontSetting.setFontforTextviews(comment, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(date, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(authorname, "Rounded_Elegance.ttf", act);
            HashMap<String, String> request_object = new HashMap<String, String>();
            request_object = data.get(i);
            // Every map must hold enable_star_review, because a missing key makes get return null
            // and equals then throws a NullPointerException.
            if (request_object.get("enable_star_review").equals("yes")) {
                rating.setVisibility(View.VISIBLE);
            } else {
                rating.setVisibility(View.GONE);
            }
            comment.setText(request_object.get("comment"));
            date.setText(request_object.get("date"));
            authorname.setText(request_object.get("comment_author"));

            String ratingscore = request_object.get("rating");
            // The rating text is parsed as a float, so "4" shows as 4.0 stars. A non-numeric value
            // throws NumberFormatException, and a null one throws NullPointerException.
            rating.setRating((Float.parseFloat(ratingscore)));
        } else {
            comment = (TextView) vi.findViewById(R.id.comment);
            date = (TextView) vi.findViewById(R.id.date);
            rating = (RatingBar) vi.findViewById(R.id.rating);
            authorname = (TextView) vi.findViewById(R.id.comment_author);
            fontSetting.setFontforTextviews(comment, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(date, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(authorname, "Rounded_Elegance.ttf", act);
            HashMap<String, String> request_object = new HashMap<String, String>();
            request_object = data.get(i);
            if (request_object.get("enable_star_review").equals("yes")) {
                rating.setVisibility(View.VISIBLE);
            } else {
                rating.setVisibility(View.GONE);
            }
            comment.setText(request_object.get("comment"));
            date.setText(request_object.get("date"));
            authorname.setText(request_object.get("comment_author"));

            String ratingscore = request_object.get("rating");

            rating.setRating((Float.parseFloat(ratingscore)));
        }
        return vi;
    }


}
