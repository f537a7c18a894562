/*
 * Shows a category's products as a paged two-column grid that can switch to one column, with a
 * tappable subcategory strip, a sort dialog and a button to the filter screen. Every product
 * request is a POST to the get_all_cat_products endpoint, and every response goes to
 * createsubcategories. That method appends products to featureproductlist, builds the subcategory
 * rows once and keeps the server's "order-by" options in sortby. The scroll listener, the sort
 * dialog and that parser share current_page, isLoading, orderby_key and featureproductlist:
 * reaching the bottom advances the page, while a sort choice restarts at page 1 with a fresh list.
 * The sort dialog only opens once a response carrying "order-by" has arrived.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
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

public class Ced_ProductListing extends MageNative_NavigationActivity {
    RecyclerView products_recyclerview;
    HashMap<String, String> hashMap;
    MageNative_SessionManagement session;
    /**
     * Products of every page loaded so far, in arrival order. The page-1 adapter is built over
     * this list and later pages append to it in place, so notifyDataSetChanged is enough for them.
     * A sort choice replaces the list with a new one.
     */
    ArrayList<Ced_Data_Model> featureproductlist;
    Ced_ProductList_RecyclerView_Adapter adapter;
    RelativeLayout filtersection,sortsection;
    LinearLayout categories, categories_second_section,sortbylayout;
    GridLayoutManager layoutManager;
    /**
     * Endpoint for every request this screen sends. It is set once in onCreate from the base_url
     * string resource.
     */
    String URL = "";
    /**
     * Category sent as "category-id" by requestforsubcategories and by the sort requests outside
     * the filter case. It comes from the "cat_id" extra, or from "catid" when the screen is opened
     * from the filter.
     */
    String cat_id;
    /**
     * One-based page number sent as "current_page". The scroll listener increments it and a sort
     * choice resets it to 1. createsubcategories reads it to decide between building a new adapter
     * (page 1) and notifying the existing one.
     */
    int current_page = 1;
    /**
     * True while a page request is pending and after the last page, so scrolling to the bottom
     * requests no page.
     */
    boolean isLoading = false;
    /**
     * Whether categories_second_section is currently expanded. Only the dropdown button toggles
     * it.
     */
    boolean is_category_expand = false;
    /**
     * False means a two-column grid and true means one column. It starts false, matching the
     * manager created in onCreate.
     */
    boolean islistview=false;
    RelativeLayout changeviewsection;
    ImageView changeview;
    /**
     * "order-by" object from the latest response that had one. Each key is the value sent as
     * "order-by" and each value is the label shown on a radio button. It stays null until such a
     * response arrives, which keeps the sort dialog closed.
     */
    JSONObject sortby;
    /**
     * Index of the chosen sort radio button in the key iteration order, or -1 before any choice.
     * It is used to re-check that button when the dialog is reopened.
     */
    int checked_id=-1;
    /**
     * Sort key sent with scroll-loaded pages. An empty string means requestforsubcategories sends
     * no "order-by" parameter.
     */
    String orderby_key="";

    /**
     * Sets up the views and the grid, sends the first page request, then wires the scroll paging,
     * the grid/list toggle, the filter button and the sort dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //to get the main content of products
        ViewGroup products = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // The listing layout is attached into the navigation activity's frame container, so the
        // findViewById calls below can reach its views.
        getLayoutInflater().inflate(R.layout.magenative_product_listing, products, true);

        filtersection=(RelativeLayout)findViewById(R.id.MageNative_filtersection);
        sortsection=(RelativeLayout)findViewById(R.id.MageNative_sortsection);
        products_recyclerview = (RecyclerView) findViewById(R.id.products);
        categories = (LinearLayout) findViewById(R.id.homepage_categories);
        categories_second_section=(LinearLayout) findViewById(R.id.homepage_categories_section2);
        hashMap = new HashMap<>();
        session = new MageNative_SessionManagement(Ced_ProductListing.this);
        products_recyclerview.setHasFixedSize(true);
        products_recyclerview.setNestedScrollingEnabled(false);
        // Two spans gives the grid view that islistview == false stands for.
        layoutManager = new GridLayoutManager(Ced_ProductListing.this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        featureproductlist = new ArrayList<>();
        products_recyclerview.setLayoutManager(layoutManager);

        changeviewsection=(RelativeLayout)findViewById(R.id.MageNative_changeviewsection);
        changeview=(ImageView)findViewById(R.id.MageNative_changeview);

        URL = getResources().getString(R.string.base_url) + "get_all_cat_products";

        cat_id = getIntent().getStringExtra("cat_id");
        // for category listing....
        if (getIntent().getStringExtra("fromfilter") != null && !getIntent().getStringExtra("fromfilter").isEmpty()) {
            current_page=1;
            // In the filter case the category arrives under "catid". It overwrites cat_id so that
            // later scroll-loaded pages ask for the same category.
            cat_id = getIntent().getStringExtra("catid");
            // This local map hides the field of the same name. Only the map built here is sent.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category-id", getIntent().getStringExtra("catid"));
            // The price range and current_page are added only when the "minprice" extra is
            // non-null and the "maxprice" extra is non-empty.
            if (getIntent().getStringExtra("minprice") != null && !getIntent().getStringExtra("maxprice").isEmpty()) {
                hashMap.put("minprice", getIntent().getStringExtra("minprice"));
                hashMap.put("maxprice", getIntent().getStringExtra("maxprice"));

                hashMap.put("current_page", String.valueOf(current_page));
            }
            if (session.islogin()) {
                hashMap.put("user-id", session.getcustomer_id());
            }
            // current_page is 1 here, so createsubcategories creates a fresh adapter for this
            // response.
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    createsubcategories(output.toString());
                }
            }, Ced_ProductListing.this, "POST", hashMap).execute(URL);

        } else {
            // current_page is already 1 from its initializer when this request is built. The
            // assignment that follows does not change what is sent.
            requestforsubcategories();
            current_page=1;
        }

        // pagination on scroll listener for pagination...
        products_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.i("Scroll-", "" + recyclerView.canScrollVertically(1));
                // canScrollVertically(1) is false once the list reaches its bottom. The first scroll
                // event there advances current_page and asks for the next page; the others wait
                // for its answer.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    Log.i("Scroll", "" + recyclerView.canScrollVertically(1));
                    Log.i("Scroll", "" + isLoading);
                    // isLoading is set before the request so that further bottom-of-list scroll
                    // events do not send duplicate requests. createsubcategories clears it only
                    // when the response has a true status.
                    isLoading = true;
                    // The page number is advanced before the request is built. After page 1 has
                    // loaded, the first bottom hit sends current_page=2.
                    current_page++;
                    requestforsubcategories();
                }
            }

        });

        changeviewsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GridLayoutManager is installed each time, with 2 spans for grid or 1 for
                // list. The adapter and the loaded products stay as they are. The icon switches to
                // show the other mode.
                if(islistview==true){
                    layoutManager = new GridLayoutManager(Ced_ProductListing.this, 2);
                    layoutManager.setAutoMeasureEnabled(true);
                    products_recyclerview.setLayoutManager(layoutManager);
                    islistview=false;
                    changeview.setImageResource(R.drawable.list_icon);
                }else{
                    layoutManager = new GridLayoutManager(Ced_ProductListing.this, 1);
                    layoutManager.setAutoMeasureEnabled(true);
                    products_recyclerview.setLayoutManager(layoutManager);
                    islistview=true;
                    changeview.setImageResource(R.drawable.gridview);
                }
            }
        });

        filtersection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter screen gets the category under the key "category_id". It is taken
                // from the "catid" extra in the filter case and from cat_id otherwise, the same
                // choice the sort request makes.
                Intent intent = new Intent(Ced_ProductListing.this, Ced_Filter_Activity.class);
                if (getIntent().getStringExtra("fromfilter") != null && !getIntent().getStringExtra("fromfilter").isEmpty()) {
                    intent.putExtra("category_id", getIntent().getStringExtra("catid"));
                    Log.i("filtercatid", "if cat id" + getIntent().getStringExtra("catid"));
                } else {
                    intent.putExtra("category_id", cat_id);
                    Log.i("filtercatid", "else cat id" + cat_id);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
        sortsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sortby is null, or an empty object, until a response supplies usable "order-by"
                // options. In that case a toast is shown instead of the dialog.
                if(sortby!=null&&sortby.length()>0){
                    final Dialog listDialog = new Dialog(Ced_ProductListing.this, R.style.PauseDialog);
                    /*Dialog title color*/
                    ViewGroup tempviewgroup = (ViewGroup) listDialog.getWindow().getDecorView();
                    ViewGroup alertheader = (ViewGroup) tempviewgroup.getChildAt(0);
                    View titleView = alertheader.getChildAt(1);
                    titleView.setBackgroundColor(getResources().getColor(R.color.BLACK_444));
                    listDialog.setTitle(Html.fromHtml("<font color='#ffffff'>"+ getResources().getString(R.string.sorttype)+"</font>"));
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View sortbyview = inflater.inflate(R.layout.magenative_custom_options_sort, null, false);

                    // to fix the default radio button of android to change color dynamically
                    int btncolorset = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");

                    try {
                        Log.i("checkedid","checked id"+checked_id);

                        sortbylayout=(LinearLayout)sortbyview.findViewById(R.id.sortbylayout);
                        // A new RadioGroup and a newly inflated view are made on every dialog
                        // opening, so buttons from an earlier opening are never reused.
                        RadioGroup rad=new RadioGroup(getApplicationContext());

                        // The array is sized to the number of sort keys, which is also the number
                        // of loop passes below.
                        final RadioButton[] rdbtn = new RadioButton[sortby.length()];

                        // to get the name of the keys in sortable object
                        Iterator<String> keys = sortby.keys();

                        // one radio button per sort option
                        int b = 0;

                        final HashMap<String,String> sortby_hashmap=new HashMap<>();
                        // Each key becomes one button with the label as its text and its position
                        // as its id. For example, {"price":"Price","date":"Newest"} gives button 0
                        // "Price" and button 1 "Newest", in the object's iteration order.
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = sortby.getString(key);
                            rdbtn[b] = new RadioButton(getApplicationContext());
                            rad.addView(rdbtn[b]);
                            rdbtn[b].setText(value);
                            rdbtn[b].setId(b);
                            rdbtn[b].setTextColor(getResources().getColor(R.color.black));
                            rdbtn[b].setButtonDrawable(btncolorset);
                            b++;
                            // Maps key to label, so the label of a checked button can be turned
                            // back into the key to send.
                            sortby_hashmap.put(key,value);
                        }

                        sortbylayout.addView(rad);

                        // to maintain the check id of radio button selected on click of sort dialog
                        if (checked_id!=-1) {
                            rad.check(checked_id);
                        }

                        // to check for the clicked sort rule on the basis of the key input
                        for (int i = 0; i < sortby.length(); i++) {
                            // The loop index is copied into a final local so the listener can read
                            // it.
                            final int finalI = i;
                            rdbtn[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b1) {

                                            // Checking a button also unchecks the previous one.
                                            // That fires with false and is ignored here, so only
                                            // the newly checked button sends a request.
                                            if(b1) {
                                                // The index is remembered so that the next dialog
                                                // opening shows this choice.
                                                checked_id=finalI;
                                                    for (Map.Entry<String,String> entry: sortby_hashmap.entrySet()) {
                                                        // The key is found by comparing the button's label
                                                        // with each stored label.
                                                        if (rdbtn[finalI].getText().toString().equals(entry.getValue())) {
                                                            try {
                                                                // The key is stored in the field as well, so that
                                                                // scroll-loaded pages keep this order.
                                                                orderby_key = entry.getKey();
                                                                HashMap<String, String> hashMap = new HashMap<>();
                                                                if (session.islogin()) {
                                                                    hashMap.put("user-id", session.getcustomer_id());
                                                                }
                                                                // In the filter case the category comes from the
                                                                // "catid" extra, otherwise from cat_id. Either way
                                                                // the chosen key is sent as "order-by".
                                                                if (getIntent().getStringExtra("fromfilter") != null && !getIntent().getStringExtra("fromfilter").isEmpty()) {
                                                                    hashMap.put("category-id", getIntent().getStringExtra("catid"));
                                                                    hashMap.put("order-by", orderby_key);
                                                                } else {
                                                                    hashMap.put("category-id", cat_id);
                                                                    hashMap.put("order-by", orderby_key);
                                                                }
                                                                // The price range comes from the session here, not
                                                                // from the intent extras.
                                                                if (session.minprice_for_filter() != null && session.maxprice_for_filter() != null) {
                                                                    hashMap.put("minprice", session.minprice_for_filter());
                                                                    hashMap.put("maxprice", session.maxprice_for_filter());
                                                                }
                                                                // Paging is reset to page 1 so that
                                                                // createsubcategories builds a new adapter over the
                                                                // new list. Clearing isLoading turns scroll paging
                                                                // back on. The fresh list drops the products loaded
                                                                // under the previous order.
                                                                current_page = 1;
                                                                isLoading = false;
                                                                featureproductlist = new ArrayList<>();
                                                                hashMap.put("current_page", String.valueOf(current_page));
                                                                new MageNative_ClientRequestResponse(new AsyncResponse() {
                                                                    @Override
                                                                    public void processFinish(Object output) throws JSONException {
                                                                        createsubcategories(output.toString());
                                                                    }
                                                                }, Ced_ProductListing.this, "POST", hashMap).execute(URL);
                                                                // The dialog closes as soon as the request has
                                                                // started, without waiting for the response.
                                                                listDialog.dismiss();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    }

                                            }
                                }
                            });
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // The content view is set after the radio group has been filled. It is set
                    // even if building the buttons threw.
                    listDialog.setContentView(sortbyview);
                    listDialog.setCancelable(true);
                    listDialog.show();
                }else{
                    Toast.makeText(Ced_ProductListing.this, "sorting not available", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Builds a page request purely from field and session state: the session price range when both
     * bounds are present, cat_id, current_page, orderby_key when non-empty, and user-id when
     * logged in. It is used for the first page outside the filter case and for every scroll-loaded
     * page.
     */
    public void requestforsubcategories() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (session.minprice_for_filter() != null && session.maxprice_for_filter() != null) {
            hashMap.put("minprice", session.minprice_for_filter());
            hashMap.put("maxprice", session.maxprice_for_filter());
        }
        hashMap.put("category-id", cat_id);
        hashMap.put("current_page", String.valueOf(current_page));
        // An empty orderby_key means no sort has been chosen, so the server's default order
        // applies.
        if(!orderby_key.equals("")){
            hashMap.put("order-by", orderby_key);
        }

        if (session.islogin()) {
            hashMap.put("user-id", session.getcustomer_id());
        }
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                createsubcategories(output.toString());
            }
        }, this, "POST", hashMap).execute(URL);
    }

    /**
     * Parses one page response; a reply that isn't JSON or lacks "status" throws JSONException. A
     * true status clears isLoading, appends the "products" array to featureproductlist and builds
     * the subcategory rows on first sight. "order-by" is read whatever the status.
     */
    public void createsubcategories(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        if (jsonObject.getBoolean("status")) {
            isLoading = false;

            if (jsonObject.has("products")) {
                Log.i("category page", " products");
                JSONArray jsonArray = jsonObject.getJSONArray("products");
                if (jsonArray.length() > 0) {
                    Log.i("category page", " products");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Only "simple" and "variable" products are added; any other product_type
                        // is skipped.
                        if (jsonObject1.getString("product_type").equals("simple")) {

                            // With "sale_price" present, regular_price and product_price are
                            // passed as the fourth and fifth arguments. Without it the fifth
                            // argument is "0".
                            if (jsonObject1.has("sale_price")) {
                                featureproductlist.add(new Ced_Data_Model(
                                        jsonObject1.getString("product_name"),
                                        jsonObject1.getString("product_image"),
                                        jsonObject1.getString("product_id"),
                                        jsonObject1.getString("regular_price"),
                                        jsonObject1.getString("product_price"),
                                        jsonObject1.getString("wishlist")
                                ));
                            } else {
                                featureproductlist.add(new Ced_Data_Model(
                                        jsonObject1.getString("product_name"),
                                        jsonObject1.getString("product_image"),
                                        jsonObject1.getString("product_id"),
                                        jsonObject1.getString("regular_price"),
                                        "0",
                                        jsonObject1.getString("wishlist")
                                ));
                            }

                        }else if( (jsonObject1.getString("product_type").equals("variable"))){
                            String currency_symbol=jsonObject1.getString("currency_symbol");
                            String product_price_min = jsonObject1.getString("product_price_min");
                            String product_price_max = jsonObject1.getString("product_price_max");
                            String product_price_min_reg=jsonObject1.getString("product_price_min_reg");
                            String product_price_max_reg=jsonObject1.getString("product_price_max_reg");
                            String price;
                            // Variable products get a formatted price string. With currency_symbol
                            // "$", min "10" and max "20", the result is "$10 - $20".
                            if(!product_price_min.equals(product_price_max)){
                                price = currency_symbol+product_price_min + " - " + currency_symbol+ product_price_max;
                            }else{
                                // Min equals max, "sale" is true and the regular min equals the
                                // regular max. In that case the regular price comes first: regular
                                // "25" and min "20" give "$25 - $20". "sale" is read only in this
                                // branch.
                                if(jsonObject1.getBoolean("sale")==true && product_price_min_reg.equals(product_price_max_reg)){
                                    price=currency_symbol+product_price_max_reg + " - " + currency_symbol+ product_price_min;
                                }else{
                                    // Min equals max and the sale case does not apply, so one
                                    // price is shown, for example "$20".
                                    price = currency_symbol+ product_price_min;
                                }
                            }

                            // For variable products the formatted string is passed as the fourth
                            // argument and "0" as the fifth.
                            featureproductlist.add(new Ced_Data_Model(
                                            jsonObject1.getString("product_name"),
                                            jsonObject1.getString("product_image"),
                                            jsonObject1.getString("product_id"),
                                            price,
                                            "0",
                                            jsonObject1.getString("wishlist")
                                    )
                            );
                        }
                    }
                    // Page 1 gets a new adapter over the current list. Later pages share that same
                    // list, so notifying the existing adapter shows the appended items. An empty
                    // "products" array changes neither.
                    if(current_page==1){
                        adapter = new Ced_ProductList_RecyclerView_Adapter(Ced_ProductListing.this, featureproductlist);
                        products_recyclerview.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            if (jsonObject.has("subcategories")) {
                JSONArray jsonArray = jsonObject.getJSONArray("subcategories");
                // Rows are built only while the categories container is still empty. Subcategories
                // arriving with later pages are therefore not added a second time.
                if (jsonArray.length() > 0 && categories.getChildCount() == 0) {
                    ArrayList<LinearLayout> categories_linearlayout = new ArrayList<>();

                    // Each row has weightSum 4 and each cell has weight 1, so a row holds four
                    // cells. The first row holds three cells plus the dropdown button.
                    LinearLayout inner = new LinearLayout(Ced_ProductListing.this);
                    inner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    inner.setOrientation(LinearLayout.HORIZONTAL);
                    inner.setWeightSum(4);
                    // A single dropdown button serves the whole strip. It is added only when there
                    // are more than three subcategories.
                    ImageView dropdown = new ImageView(Ced_ProductListing.this);
                    ImageView subcategoryimage = new ImageView(Ced_ProductListing.this);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        View v = View.inflate(Ced_ProductListing.this, R.layout.magenative_homepage_category, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                        RelativeLayout category_layout = (RelativeLayout) v.findViewById(R.id.category_layout);
                        final ImageView categoryImage = (ImageView) v.findViewById(R.id.MageNative_image);
                        final TextView categoryTitle = (TextView) v.findViewById(R.id.MageNative_title);
                        // Inside this loop cat_id refers to this TextView, not the field. The
                        // click listener reads the id back from this view.
                        final TextView cat_id= (TextView) v.findViewById(R.id.MageNative_id);
                        final TextView has_subcategories = (TextView) v.findViewById(R.id.MageNative_haschild);

                        Glide.with(Ced_ProductListing.this)
                                .load(jsonObject1.getString("sub_image")).asBitmap()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(categoryImage);

                        categoryTitle.setText(jsonObject1.getString("name"));
                        // term_id is kept as the view's text so the click listener can pass it on
                        // as the "cat_id" extra.
                        cat_id.setText(String.valueOf(jsonObject1.getInt("term_id")));
                        category_layout.setLayoutParams(params);
                        inner.addView(category_layout);

                        categoryImage.setOnClickListener(new View.OnClickListener() {
                            // Opens the list of the tapped term_id.
                            @Override
                            public void onClick(View v) {
                                // The new screen gets only "cat_id" and no "fromfilter", so it
                                // loads through requestforsubcategories.
                                Intent intent = new Intent(Ced_ProductListing.this,Ced_ProductListing.class);
                                intent.putExtra("cat_id",cat_id.getText().toString())
                                        ;
                                startActivity(intent);
                                overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                            }
                        });
                        // the first three categories share a row with the expand button
                        if (i + 1 == Math.min(3, jsonArray.length())) {
                            // With more than three subcategories, the rest go into
                            // categories_second_section. The dropdown shows and hides that
                            // section.
                            if (jsonArray.length() > 3) {
                                Log.i("categories", "first condition if executes");
                                dropdown.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                                dropdown.setImageResource(R.drawable.add_circular_button);
                                dropdown.setScaleType(ImageView.ScaleType.FIT_XY);

                                inner.addView(dropdown);
                                categories.addView(inner);

                                dropdown.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The icon and the section state change together: plus
                                        // means collapsed and minus means expanded.
                                        if (is_category_expand) {
                                            is_category_expand = false;
                                            dropdown.setImageResource(R.drawable.add_circular_button);
                                            collapse(categories_second_section);
                                        } else {
                                            is_category_expand = true;
                                            dropdown.setImageResource(R.drawable.minus_circular_button);
                                            expand(categories_second_section);
                                        }
                                    }
                                });
                            } else {
                                Log.i("categories", "first condition else executes");
                                categories.addView(inner);
                            }
                            // The next cells start a new row, which is filled by the branch below.
                            inner = new LinearLayout(Ced_ProductListing.this);
                            inner.setWeightSum(4);
                        } else {
                            // Rows after the first go into categories_second_section. A row of
                            // four (3-6, 7-10, ...) is flushed at its last index, a part row at
                            // the last item.
                            int k = (i - 2) % 4;
                            if (k == 0 && (i + 1) > 4) {
                                Log.i("categories", "second condition executes");
                                categories_second_section.addView(inner);
                                inner = new LinearLayout(Ced_ProductListing.this);
                                inner.setWeightSum(4);
                            } else if ((i + 1) == jsonArray.length() && k != 0 && (i + 1) > 3) {
                                Log.i("categories", "third condition executes");
                                categories_second_section.addView(inner);
                                inner = new LinearLayout(Ced_ProductListing.this);
                                inner.setWeightSum(4);
                            }
                        }
                    }
                }
            }
        } else {
            // After a false status further scroll-triggered pages stop until a sort choice resets
            // isLoading.
            isLoading = true;
        }
        // When the response has no "order-by", sortby keeps its earlier value.
        if(jsonObject.has("order-by")){
           sortby=jsonObject.getJSONObject("order-by");
        }else{
            Log.i("sortby","no order by");
        }
    }
    /**
     * Animates a view from nearly zero height to its full height. The height is measured at the
     * parent's exact width with unlimited height. The duration in milliseconds is that height in
     * pixels divided by the display density. For example, 300 px at density 2 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The height is set to 1 before the view becomes visible, so it first appears almost
        // collapsed instead of at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT, so content that changes afterwards
                // resizes the view normally.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height to nothing, then hides it. The duration uses
     * the same pixels-over-density rule as expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is set to GONE instead of height 0. expand later resets the
                // height before showing it again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 200 px, the height is 200 - 100 = 100
                    // at halfway.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


}
