/*
 * Inflates its list into the frame container and requests the main-category endpoint. When the
 * reply arrives, it builds one Ced_Categories_Model per category and gives the list to
 * Ced_RecyclerView_CategoriesAdapter.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every top category with its picture, opened from the drawer's "shop for" card and "more" row.
 * The data is the drawer's (category/get_main_categories); a row opens the category's
 * sub-categories or its products.
 */
public class MageNative_MainCategories extends MageNative_NavigationActivity {

    RecyclerView categories_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Attaches the list layout to the frame container found by id, so it sits inside the
        // parent activity's screen rather than replacing it.
        getLayoutInflater().inflate(R.layout.magenative_all_categories, content, true);
        categories_list = (RecyclerView) findViewById(R.id.all_categories);
        categories_list.setLayoutManager(new LinearLayoutManager(MageNative_MainCategories.this));
        // The request is asynchronous; the list has no adapter until processFinish passes the
        // reply text to createcategories.
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                createcategories(output.toString());
            }
        }, MageNative_MainCategories.this).execute(getResources().getString(R.string.base_url) + "category/get_main_categories");
    }

    /**
     * Lists the categories of a "success" answer; any other status leaves the list empty.
     */
    private void createcategories(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        ArrayList<Ced_Categories_Model> catlist = new ArrayList<>();
        // Only a "success" status is read. With any other status, the empty list still gets an
        // adapter, so the RecyclerView ends up set up either way.
        if (object.getString("status").equals("success")) {
            JSONArray categories = object.getJSONObject("data").getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // Names arrive HTML-escaped, so "Shoes &amp; Bags" shows as "Shoes & Bags".
                // category_image is optional and becomes "" when absent; name, id and has_child
                // are required, and a missing one throws JSONException. has_child is passed to the
                // model as the text "true" or "false".
                catlist.add(new Ced_Categories_Model(category.getString("category_name").replace("&amp;", "&"),
                        category.optString("category_image"), category.getString("category_id"),
                        String.valueOf(category.getBoolean("has_child"))));
            }
        }
        categories_list.setAdapter(new Ced_RecyclerView_CategoriesAdapter(MageNative_MainCategories.this, catlist));
    }
}
