/*
 * Runs a product search against the "getsearchedproducts" endpoint and shows the results in a grid
 * inside the navigation activity's frame container. onCreate posts the search term, plus price
 * bounds when opened from the filter screen, and passes the JSON reply to applydata. applydata
 * rebuilds the grid rows and keeps the server's "order-by" map in sortby. The sort section builds
 * a radio dialog from sortby, and each choice re-posts the search with an "order-by" key;
 * checked_id, clicked_id and set_default carry the choice between dialog openings. Because sortby
 * is filled only by a successful reply, a sort dialog opened before one arrives has no options.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Searchview extends MageNative_NavigationActivity {
    /**
     * Frame container from the parent layout; the search layout is inflated as its first child,
     * and any no-products layout is appended after it.
     */
    ViewGroup content;
    GridView gridView;
    MageNative_GridViewAdapter mageNative_gridViewAdapter;
    /**
     * One map per result row with the keys product_id, product_price, regular_price, product_name
     * and product_image, as read by the grid adapter.
     */
    ArrayList<HashMap<String, String>> gridviewdata;
    JSONArray products;
    JSONObject object;
    /**
     * Maps each order-by key sent to the server to its display label; stays null until a reply
     * carries "order-by", and keeps the last such map when later replies lack it.
     */
    JSONObject sortby;
    LinearLayout sortbylayout;
    RelativeLayout magenative_sortsection,magenative_filtersection;
    /**
     * search_text starts as the "ID" extra and is replaced by the "search_text" extra when the
     * screen is opened from the filter.
     */
    String search_url = "", search_text = "";
    /**
     * Raw reply text, stored only on the plain-search path.
     */
    String Jstring = "";
    HashMap<String, String> searchdata = new HashMap<>();
    TextView filtertext,sorttext;
    Ced_FontSetting fontSetting;
    /**
     * Passed to every adapter built here and not changed in this class.
     */
    boolean gridlayout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // attachToRoot is true, so the search layout becomes a child of content and its views can
        // be found with findViewById below.
        getLayoutInflater().inflate(R.layout.magenative_searchview, content, true);
        fontSetting = new Ced_FontSetting();

        magenative_sortsection = (RelativeLayout) findViewById(R.id.MageNative_sortsection);
        magenative_filtersection = (RelativeLayout)findViewById(R.id.MageNative_filtersection);
        filtertext = (TextView)findViewById(R.id.MageNative_filterproduct);
        sorttext = (TextView)findViewById(R.id.MageNative_sortproduct);

        fontSetting.setFontforTextviews(filtertext,"Rounded_Elegance.ttf",Ced_Searchview.this);
        fontSetting.setFontforTextviews(sorttext,"Rounded_Elegance.ttf",Ced_Searchview.this);

        search_url = getResources().getString(R.string.base_url) + "getsearchedproducts" ;
        gridView = (GridView) findViewById(R.id.gridview);
        object = new JSONObject();
        search_text = getIntent().getStringExtra("ID");
        Log.i("searchview",""+search_text);
        products = new JSONArray();
        // If the "ID" extra is absent, the search value posted is null.
        searchdata.put("search", search_text);

        // A non-empty "fromsearchfilter" extra marks a return from the filter screen; the search
        // term and price bounds then come from that intent instead of "ID".
        if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()){
            HashMap<String,String> hashMap = new HashMap<>();
            search_text = getIntent().getStringExtra("search_text");
            hashMap.put("search",getIntent().getStringExtra("search_text"));
            // The two price bounds are always sent together as a pair.
            if (getIntent().getStringExtra("minprice") != null && !getIntent().getStringExtra("maxprice").isEmpty()){
                hashMap.put("minprice",getIntent().getStringExtra("minprice"));
                hashMap.put("maxprice",getIntent().getStringExtra("maxprice"));
            }

            // The reply object is turned into a string and parsed by applydata; a JSONException
            // from it propagates out of processFinish.
            MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    applydata(output.toString());
                }
            }, Ced_Searchview.this, "POST",hashMap);
            mageNative_clientRequestResponse.execute(search_url);
        }else{
            // Plain search: only the "search" value in searchdata is posted.
            MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    Jstring = output.toString();
                    applydata(Jstring);
                }
            }, Ced_Searchview.this, "POST", searchdata);
            mageNative_clientRequestResponse.execute(search_url);
        }

        Log.i("searchview","oncreate called");

        // A new dialog and radio group are built on every tap, so earlier selections survive only
        // through checked_id and set_default.
        magenative_sortsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Ced_Searchview.this, R.style.PauseDialog);
                // Reaches into the dialog window's view tree and recolours the second child of the
                // decor's first child; this relies on that tree having at least two children
                // there.
                ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
                ViewGroup contentView = (ViewGroup) root.getChildAt(0);
                View view = contentView.getChildAt(1);
                view.setBackgroundColor(getResources().getColor(R.color.BLACK_444));
                dialog.setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.sorttype)+"</font>"));
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupcontentView = null;
                popupcontentView = layoutInflater.inflate(R.layout.magenative_search_sort, null, false);
                // Looks up a framework drawable by name; getIdentifier returns 0 if no such
                // drawable exists.
                int selectedoption = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                // Without a sort map the dialog still opens, showing the inflated layout with no
                // options.
                if (sortby != null && sortby.length() > 0) {
                    try {
                        sortbylayout = (LinearLayout) popupcontentView.findViewById(R.id.sortbylayout);
                        final RadioGroup group = new RadioGroup(Ced_Searchview.this.getApplicationContext());
                        // Buttons get ids 0 to n-1 in the order the JSON keys are iterated, so
                        // checked_id and clicked_id are positions, not keys.
                        final RadioButton[] rdbtn = new RadioButton[sortby.length()];
                        Iterator<String> keys = sortby.keys();
                        int i = 0;
                        // Lets a click turn the button's label back into the order-by key the
                        // server expects.
                        final HashMap<String, String> sortby_hashmap = new HashMap<>();
                        while (keys.hasNext()) {
                            final String keyname = keys.next();
                            final String name = sortby.getString(keyname);
                            rdbtn[i] = new RadioButton(Ced_Searchview.this.getApplicationContext());
                            group.addView(rdbtn[i]);
                            rdbtn[i].setText(name);
                            rdbtn[i].setId(i);
                            rdbtn[i].setTextColor(getResources().getColor(R.color.black));
                            rdbtn[i].setButtonDrawable(selectedoption);
                            i++;
                            sortby_hashmap.put(keyname, name);
                        }
                        sortbylayout.addView(group);
                        // Restores the last chosen position when the dialog is reopened, unless
                        // the last action was a reset to default order.
                        if (checked_id != -1 && !set_default){
                            group.check(checked_id);
                        }

                        for (int j = 0; j < sortby.length(); j++) {
                            final int finalJ = j;
                            rdbtn[j].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // clicking the already selected option again resets to the default order
                                    if (finalJ == clicked_id){
                                        set_default = true;
                                        // The reset request sends the search term, and the price
                                        // bounds of filtered results, with no "order-by".
                                        HashMap<String, String> loginpost = new HashMap<String, String>();
                                        if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()){
                                           loginpost.put("search",getIntent().getStringExtra("search_text"));
                                           if (getIntent().getStringExtra("minprice") != null && !getIntent().getStringExtra("maxprice").isEmpty()){
                                               loginpost.put("minprice",getIntent().getStringExtra("minprice"));
                                               loginpost.put("maxprice",getIntent().getStringExtra("maxprice"));
                                           }
                                        }else{
                                            loginpost.put("search", search_text);
                                        }

                                        MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                                applydata(output.toString());
                                            }
                                        }, Ced_Searchview.this, "POST", loginpost);
                                        mageNative_clientRequestResponse.execute(search_url);
                                        dialog.dismiss();
                                    }else{
                                        // Example: with sortby {"price":"Price","date":"Newest"},
                                        // button 0 is Price and 1 is Newest; tapping Newest sets
                                        // checked_id to 1 and posts order-by "date", and tapping
                                        // Newest again while clicked_id is 1 takes the reset
                                        // branch.
                                        set_default = false;
                                        checked_id = finalJ;
                                        for (Map.Entry<String, String> entry : sortby_hashmap.entrySet()) {
                                            // The key is found by matching the label text; if two
                                            // keys share a label, a request is sent for each
                                            // match.
                                            if (rdbtn[finalJ].getText().toString().equals(entry.getValue().toString())) {
                                                try {
                                                    String orderby = entry.getKey().toString();
                                                    HashMap<String, String> loginpost = new HashMap<String, String>();
                                                    // In the filter case, search and order-by come from
                                                    // this intent's extras, and the price bounds are
                                                    // added as a pair.
                                                    if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()){
                                                        loginpost.put("search",getIntent().getStringExtra("search_text"));
                                                        loginpost.put("order-by", orderby);
                                                        if (getIntent().getStringExtra("minprice") != null && !getIntent().getStringExtra("maxprice").isEmpty()){
                                                            loginpost.put("minprice",getIntent().getStringExtra("minprice"));
                                                            loginpost.put("maxprice",getIntent().getStringExtra("maxprice"));
                                                        }
                                                    }else{
                                                        loginpost.put("search", search_text);
                                                        loginpost.put("order-by", orderby);
                                                    }

                                                    MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(Object output) throws JSONException {
                                                            applydata(output.toString());
                                                        }
                                                    }, Ced_Searchview.this, "POST", loginpost);
                                                    mageNative_clientRequestResponse.execute(search_url);
                                                    dialog.dismiss();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                    }
                                    // Recorded after a sort, so clicking the same position again
                                    // triggers the reset branch; after a reset nothing is recorded.
                                    clicked_id = set_default ? -1 : finalJ;
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is shown even when the try block above fails, with whatever buttons
                // were added before the failure.
                dialog.setContentView(popupcontentView);
                dialog.setCancelable(true);
                dialog.show();
            }
        });

        magenative_filtersection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ced_Searchview.this,Ced_SearchFilter_Activity.class);
                // Hands the current search term to the filter screen under the "searchtext" key.
                intent.putExtra("searchtext",search_text);

                startActivity(intent);
                Ced_Searchview.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

    }
    /**
     * Parses one server reply; a missing "status" or "message" field throws JSONException to the
     * caller. A false status or any message other than "success" appends the no-products layout
     * instead of updating the grid.
     */
    private void applydata(String jSONString) throws JSONException {
        Log.i("searchview","applydata called");
        object = new JSONObject(jSONString);
        Log.i("searchview",object.toString());
        Boolean Status = object.getBoolean("status");
        String message = object.getString("message");
        if(Status){
        if (message.equals("success")) {
            // A no-products layout added by an earlier reply is taken off the results.
            content.removeViews(1, content.getChildCount() - 1);

            // Replaces the previous result array, so each reply shows only its own products.
            products = object.getJSONArray("products");
            gridviewdata = new ArrayList<>();

            // Products whose type is neither "simple" nor "variable" still add a row, as an empty
            // map.
            for (int i = 0; i < products.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject json_data = products.getJSONObject(i);
                if (json_data.getString("product_type").equals("simple")) {
                    Log.i("searchpage", "product type simple");
                    // With a sale price, regular_price carries the server's regular price; without
                    // one it is set to "0".
                    if (json_data.has("sale_price")) {
                        Log.i("searchpage", "product has sale price");
                        map.put("product_id", json_data.getString("product_id"));
                        map.put("product_price", json_data.getString("product_price"));
                        map.put("regular_price", json_data.getString("regular_price"));
                        map.put("product_name", json_data.getString("product_name"));
                        map.put("product_image", json_data.getString("product_image"));


                    } else {
                        Log.i("searchpage", "not sal eprice");
                        map.put("product_id", json_data.getString("product_id"));
                        map.put("product_price", json_data.getString("product_price"));
                        map.put("regular_price", "0");
                        map.put("product_name", json_data.getString("product_name"));
                        map.put("product_image", json_data.getString("product_image"));

                    }
                } else if (json_data.getString("product_type").equals("variable")) {
                    Log.i("searchpage", "product type variable");
                    String currency_symbol = json_data.getString("currency_symbol");
                    String min = json_data.getString("product_price_min");
                    String max = json_data.getString("product_price_max");
                    String regmin = json_data.getString("product_price_min_reg");
                    String regmax = json_data.getString("product_price_max_reg");
                    String display_price = "";
                    // Example with symbol "$": min "10" and max "20" give "$10 - $20"; min and max
                    // both "8", with sale true and regmin equal to regmax at "12", give "$8 -
                    // $12"; otherwise equal prices give "$8".
                    if (!min.equals(max)) {
                        display_price = currency_symbol + min + " - " + currency_symbol + max;
                    } else {
                        if (json_data.getBoolean("sale") && regmin.equals(regmax)) {
                            display_price = currency_symbol + min + " - " + currency_symbol + regmax;
                        } else {
                            display_price = currency_symbol + min;
                        }
                    }
                    map.put("product_id", json_data.getString("product_id"));
                    map.put("product_price", display_price);
                    map.put("regular_price", "0");
                    map.put("product_name", json_data.getString("product_name"));
                    map.put("product_image", json_data.getString("product_image"));

                }

                gridviewdata.add(map);
                // A new adapter is set for each row, so the last one holds all rows; with an empty
                // products array no adapter is set and the grid keeps its earlier contents.
                mageNative_gridViewAdapter = new MageNative_GridViewAdapter(Ced_Searchview.this, gridviewdata,this.gridlayout);
                gridView.setAdapter(mageNative_gridViewAdapter);

            }
                // order-by is read only on the success path, so a failed reply leaves the earlier
                // sort options in place.
                if (object.has("order-by")){
                    sortby = object.getJSONObject("order-by");
                    Log.i("sortby","have orderby lenght"+sortby.length());
                }else {
                    Log.i("sortby","no order by");
                }
        } else {

            // The no-products layout is added on top of the search layout, and its continue link
            // closes this screen.
            getLayoutInflater().inflate(R.layout.magenative_no_products, content, true);
            TextView continueshop = (TextView) findViewById(R.id.conti);

            continueshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ced_Searchview.this.finish();
                }
            });
        }
    }else{
            getLayoutInflater().inflate(R.layout.magenative_no_products, content, true);
            TextView continueshop = (TextView) findViewById(R.id.conti);

            continueshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ced_Searchview.this.finish();
                }
            });}
    }
    /**
     * checked_id is the position restored on the next dialog, clicked_id is the position of the
     * last sort applied (-1 after a reset), and set_default is true after a reset so nothing is
     * pre-checked.
     */
    int checked_id = -1,clicked_id = -1;
    boolean set_default = false;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled here; it closes the screen, and every other item
        // goes to the parent.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
