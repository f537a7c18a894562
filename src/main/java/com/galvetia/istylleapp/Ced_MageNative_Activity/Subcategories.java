/*
 * Shows a category's subcategory list and a two-column product grid, loaded by POST from the
 * "get_all_cat_products" endpoint, with sorting, filtering and paging. onCreate inflates the
 * layout into the navigation frame, wires the listeners and sends the first request, either built
 * from filter extras or through requestforsubcategories. Every response goes to
 * createsubcategorieswithproducts, which adds the subcategory rows once, replaces or extends the
 * product list according to the request type, and stores the sort options. The fields cat_id,
 * current_page, orderby_key and isLoading carry state between the sort dialog, subcategory taps
 * and the scroll listener, so a later page reuses the category and sort key set earlier. expand
 * and collapse animate the subcategory list open and shut.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Subcategories extends MageNative_NavigationActivity {
    RecyclerView productsrecyler;
    Ced_RecyclerView_Adapter adapter;
    ArrayList<Ced_Data_Model> featureproductlist;
    GridLayoutManager layoutManager;
    RelativeLayout subcat;
    LinearLayout subcats,sortbylayout;
    TextView subcattittle;
    ViewGroup content;
    String cat_id = "";
    String cat_name = "";
    String subcategoriesurl = "";
    /**
     * Whether the subcategory list is expanded; a header tap toggles it, and it is reset to false
     * whenever the grid stops scrolling.
     */
    boolean open = false;
    RelativeLayout magenative_sortsection,productheader,magenative_filtersection;
    /**
     * Page number sent with each request; first loads, sorts and subcategory taps reset it to 1,
     * and the scroll listener raises it by one per page.
     */
    int current_page=1;
    boolean isLoading=false;
    String user_id="";
    /**
     * Set by the first response that carries a non-empty "subcategories" array, so later
     * "firstattempt" responses from sorts or subcategory taps don't append the rows a second time.
     */
    boolean issubcatadded=false;
    MageNative_SessionManagement session;
    /**
     * Sort options from the latest response that had an "order-by" object, read as key to label;
     * while it is null or empty the sort section only shows a toast.
     */
    JSONObject sortby;
    /**
     * Position of the last chosen sort button, or -1 before any choice; the dialog uses it to
     * pre-check the same position when it is opened again.
     */
    int checked_id=-1;
    /**
     * Sort key chosen in the dialog; while it stays empty, requestforsubcategories sends no
     * "order-by" parameter.
     */
    String orderby_key="";

    ScrollView mainscroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout goes into the navigation activity's frame container, so the lookups
        // below search the whole activity window.
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_subcategories, content, true);
        subcat = (RelativeLayout) findViewById(R.id.subcat);
        subcats = (LinearLayout) findViewById(R.id.subcats);
        productheader = (RelativeLayout) findViewById(R.id.productheader);
        // The shared layout starts the Sort/Filter header hidden, for the category page.
        productheader.setVisibility(View.VISIBLE);
        subcattittle = (TextView) findViewById(R.id.subcattittle);
        productsrecyler = (RecyclerView) findViewById(R.id.products);
        magenative_sortsection=(RelativeLayout)findViewById(R.id.MageNative_sortsection);
        magenative_filtersection=(RelativeLayout)findViewById(R.id.MageNative_filtersection);
        session=new MageNative_SessionManagement(getApplicationContext());
        productsrecyler.setHasFixedSize(true);
        productsrecyler.setNestedScrollingEnabled(false);

        // Two products per row; the grid measures its full height because it does not take part in
        // nested scrolling.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setAutoMeasureEnabled(true);

        productsrecyler.setLayoutManager(layoutManager);
        // Either extra may be absent, in which case the field holds null rather than the empty
        // default.
        cat_id = getIntent().getStringExtra("cat_id");
        cat_name = getIntent().getStringExtra("cat_name");
        subcategoriesurl=getResources().getString(R.string.base_url)+"get_all_cat_products";


        // A non-empty "fromfilter" extra marks a launch from the filter screen: the category then
        // comes from the "catid" extra and the price bounds from the intent, not from the session.
        if(getIntent().getStringExtra("fromfilter")!=null&&!getIntent().getStringExtra("fromfilter").isEmpty())
        {
            current_page=1;
            cat_id=getIntent().getStringExtra("catid");
            HashMap<String,String> params=new HashMap();
            params.put("category-id",getIntent().getStringExtra("catid"));
            // Price bounds and the page number are sent only when the "minprice" extra is present
            // and "maxprice" is non-empty; otherwise only the category and user id go out.
            if(getIntent().getStringExtra("minprice")!=null&&!getIntent().getStringExtra("maxprice").isEmpty())
            {
                params.put("minprice",getIntent().getStringExtra("minprice"));
                params.put("maxprice",getIntent().getStringExtra("maxprice"));
                params.put("current_page",String.valueOf(current_page));

            }
            if(session.islogin())
            {
                params.put("user-id",session.getcustomer_id());
            }
            MageNative_ClientRequestResponse requestResponse=new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    // Handled as a first load, so the subcategory rows are built and a fresh
                    // adapter replaces the grid's contents.
                    createsubcategorieswithproducts(output.toString(),"firstattempt");

                }
            },this,"POST",params);
            requestResponse.execute(subcategoriesurl);
        }
        else {
            // requestforsubcategories reads current_page while building its parameters, and at
            // this point the field still holds its initial value of 1.
            requestforsubcategories("firstattempt");
            current_page=1;

        }
        subcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    collapse(subcats);
                    open = false;
                } else {
                    expand(subcats);
                    open = true;
                }
            }
        });

        // Builds the sort dialog anew on each tap from the options of the latest response, one
        // radio button per key of sortby.
        magenative_sortsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortby!=null&&sortby.length()>0) {

                    final Dialog listDialog = new Dialog(Subcategories.this,R.style.PauseDialog);
                    // Colors the second child of the dialog window's first decor child, which
                    // relies on the platform's dialog view structure.
                    ViewGroup root = (ViewGroup) listDialog.getWindow().getDecorView();
                    View child = root.getChildAt(0);
                    ((ViewGroup) child).getChildAt(1).setBackgroundColor(getResources().getColor(R.color.BLACK_444));
                    listDialog.setTitle(Html.fromHtml("<font color='#ffffff'>"+getResources().getString(R.string.sorttype)+"</font>"));
                    LayoutInflater flater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View v1 = flater.inflate(R.layout.magenative_custom_options_sort, null, false);
                    // Looks up a platform drawable by name at run time; getIdentifier returns 0
                    // when no such resource exists.
                    int identifier = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                    try {
                        Log.i("checkedid","checked id"+checked_id);
                        sortbylayout=(LinearLayout)v1.findViewById(R.id.sortbylayout);
                        RadioGroup radioGroup=new RadioGroup(getApplicationContext());
                        // One slot per sort option; buttons are filled in the order sortby.keys()
                        // yields them, and each button's id equals its slot index.
                        final RadioButton[] rdbtn = new RadioButton[sortby.length()];
                        Iterator<String> keys = sortby.keys();
                        int totalobj = 0;
                        final HashMap<String,String> sortby_hashmap=new HashMap<>();

                        while(keys.hasNext()) {
                            String currentKey = keys.next();
                            String jsonkey = sortby.getString(currentKey);
                            rdbtn[totalobj] = new RadioButton(getApplicationContext());
                            radioGroup.addView(rdbtn[totalobj]);
                            rdbtn[totalobj].setText(jsonkey);
                            // Using the index as the id lets radioGroup.check(checked_id) select
                            // the same position on a later opening, as long as the keys come back
                            // in the same order.
                            rdbtn[totalobj].setId(totalobj);
                            totalobj = totalobj + 1;
                            rdbtn[totalobj - 1].setTextColor(getResources().getColor(R.color.black));
                            rdbtn[totalobj - 1].setButtonDrawable(identifier);
                            // Maps each sort key to its label, so the chosen button's text can be
                            // turned back into the key the server expects.
                            sortby_hashmap.put(currentKey,jsonkey);
                        }
                        sortbylayout.addView(radioGroup);
                        // The saved choice is restored before any listener is attached below, so
                        // pre-checking a button does not send a new request.
                        if(checked_id!=-1)
                        {
                            radioGroup.check(checked_id);
                        }
                        for (int i=0;i<sortby.length();i++)
                        {
                            final int finalI = i;
                            rdbtn[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked)
                                    {

                                        checked_id=finalI;
                                        // Finds the key whose label equals the checked button's
                                        // text; if two keys share one label, each match sends its
                                        // own request.
                                        for (Map.Entry<String, String> entry : sortby_hashmap.entrySet())
                                        {
                                            if(rdbtn[finalI].getText().toString().equals(entry.getValue().toString()))
                                            {
                                                try {
                                                     String sortkey=entry.getKey().toString();
                                                    HashMap<String,String> params=new HashMap();
                                                    if(session.islogin())
                                                    {
                                                        params.put("user-id",session.getcustomer_id());
                                                    }
                                                    // When the screen came from the filter screen, the
                                                    // category comes from the "catid" extra. Otherwise
                                                    // cat_id is used, which a subcategory tap may have
                                                    // changed. A sort asks for page 1 with the session
                                                    // price bounds, and later pages keep its key.
                                                    if(session.minprice_for_filter()!=null&&session.maxprice_for_filter()!=null)
                                                    {
                                                        params.put("minprice",session.minprice_for_filter());
                                                        params.put("maxprice",session.maxprice_for_filter());
                                                    }
                                                    // The key is kept so that later pages requested by
                                                    // the scroll listener stay in the same order.
                                                    orderby_key=sortkey;
                                                    current_page=1;
                                                    if(getIntent().getStringExtra("fromfilter")!=null&&!getIntent().getStringExtra("fromfilter").isEmpty()) {
                                                        params.put("category-id", getIntent().getStringExtra("catid"));
                                                        params.put("order-by", sortkey);
                                                    }
                                                    else
                                                    {
                                                        params.put("category-id", cat_id);
                                                        params.put("order-by", sortkey);
                                                    }

                                                    MageNative_ClientRequestResponse requestResponse=new MageNative_ClientRequestResponse(new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(Object output) throws JSONException {
                                                           // The sorted result is treated as a first load and
                                                           // replaces the grid with page 1; issubcatadded keeps
                                                           // the subcategory rows from being added again.
                                                           createsubcategorieswithproducts(output.toString(),"firstattempt");
                                                        }
                                                    },Subcategories.this,"POST",params);
                                                    requestResponse.execute(subcategoriesurl);
                                                    // Closed only after a request has been started; if
                                                    // building the parameters throws, the dialog stays
                                                    // open.
                                                    listDialog.dismiss();
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    listDialog.setContentView(v1);
                    listDialog.setCancelable(true);
                    listDialog.show();


                }
                else
                {
                    Toast.makeText(Subcategories.this,""+getResources().getString(R.string.sortingnotavailable),Toast.LENGTH_SHORT).show();
                }

            }
        });
        magenative_filtersection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen receives the category the grid currently shows: the "catid"
                // extra after a filter launch, otherwise cat_id, which a subcategory tap may have
                // changed.
                Intent filterintent = new Intent(Subcategories.this, Ced_Filter_Activity.class);
                if(getIntent().getStringExtra("fromfilter")!=null&&!getIntent().getStringExtra("fromfilter").isEmpty())
                {
                    filterintent.putExtra("category_id",getIntent().getStringExtra("catid"));
                    filterintent.putExtra("cat_name",getIntent().getStringExtra("cat_name"));
                    Log.i("filtercatid" ,"if cat id"+getIntent().getStringExtra("catid"));
                }
                else
                {
                    filterintent.putExtra("category_id",cat_id);
                    filterintent.putExtra("cat_name",cat_name);
                    Log.i("filtercatid" ,"else cat id"+cat_id);
                }
                startActivity(filterintent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
        productsrecyler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling comes to rest the subcategory list is shut, whether it was
                // open or not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    collapse(subcats);
                    open=false;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("Scroll-",""+recyclerView.canScrollVertically(1));
                // Paging fires whenever the list can't scroll further down and isLoading is false.
                // isLoading is true while a page request is pending, and stays true after a
                // "scroll" response without products or with a false status, which stops further
                // page requests. Every response with a "products" key sets it back to false.
                if (!recyclerView.canScrollVertically(1)&&!isLoading) {
                    Log.i("Scroll",""+recyclerView.canScrollVertically(1));
                    Log.i("Scroll",""+isLoading);
                    // Setting the flag before the request blocks further page requests from the
                    // many onScrolled calls that follow; for example, after page 1 is shown,
                    // reaching the bottom raises current_page to 2 and requests it once.
                    isLoading=true;
                    current_page++;
                    requestforsubcategories("scroll");
                }
            }
        });
    }

    /**
     * Builds the POST parameters from the shared state (price bounds, cat_id, current_page, login,
     * orderby_key) and sends them; the type is handed back to createsubcategorieswithproducts,
     * where "firstattempt" replaces the grid and "scroll" appends to it.
     */
    private void requestforsubcategories(final String type) {
        HashMap<String,String> params=new HashMap();
        // The session price bounds are sent only when both are set. They apply to the first load,
        // paging and subcategory taps, and so does a chosen sort key.
        if(session.minprice_for_filter()!=null&&session.maxprice_for_filter()!=null)
        {
            params.put("minprice",session.minprice_for_filter());
            params.put("maxprice",session.maxprice_for_filter());
        }
        // cat_id here may be the launch category, the "catid" extra from a filter launch, or the
        // last tapped subcategory.
        params.put("category-id",cat_id);
        params.put("current_page",String.valueOf(current_page));
        if(session.islogin())
        {
            params.put("user-id", session.getcustomer_id());
        }
        params.put("current_page",String.valueOf(current_page));
        if(!orderby_key.equals(""))
        {
            params.put("order-by",orderby_key);
        }
        MageNative_ClientRequestResponse requestResponse=new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
               createsubcategorieswithproducts(output.toString(),type);
            }
        },this,"POST",params);
        requestResponse.execute(subcategoriesurl);
    }

    /**
     * Parses a response; everything except reading the sort options depends on a true "status",
     * and getBoolean throws JSONException when "status" is missing, which propagates out of
     * processFinish.
     */
    private void createsubcategorieswithproducts(String output,String type) throws JSONException {
        JSONObject parentobject = new JSONObject(output);
        if (parentobject.getBoolean("status")) {
            // The title is refreshed on every successful response, including later pages.
            subcattittle.setText(cat_name + " Category");
            if(type.equals("firstattempt"))
            {
                // Subcategory rows are considered only on first loads; paging responses leave the
                // list and its visibility untouched.
                if (parentobject.has("subcategories")) {
                    JSONArray jsonArraysubcategories = parentobject.getJSONArray("subcategories");
                    if (jsonArraysubcategories.length() > 0) {
                        boolean counter;
                        if(!issubcatadded) {
                            issubcatadded=true;
                            counter = true;
                            // A counter that starts true alternates the backgrounds: row 0 gets
                            // the ededed color, row 1 white, row 2 ededed again.
                            for (int j = 0; j < jsonArraysubcategories.length(); j++) {
                                View vi = View.inflate(Subcategories.this, R.layout.sub_cat, null);
                                // This local row shadows the header field of the same name, so the
                                // visibility changes below still act on the header.
                                final RelativeLayout subcat = (RelativeLayout) vi.findViewById(R.id.subcat);
                                final TextView subcat_id = (TextView) vi.findViewById(R.id.subcat_id);
                                final TextView subcatname = (TextView) vi.findViewById(R.id.subcattittle);
                                JSONObject subcategorydata = jsonArraysubcategories.getJSONObject(j);
                                // The id is kept in the row's text view, and the tap handler reads
                                // it back from there.
                                subcat_id.setText(subcategorydata.getString("term_id"));
                                subcatname.setText(subcategorydata.getString("name"));
                                if (counter) {
                                    subcat.setBackgroundColor(getResources().getColor(R.color.ededed));
                                    counter = false;
                                } else {
                                    subcat.setBackgroundColor(getResources().getColor(R.color.white));
                                    counter = true;
                                }
                                subcats.addView(subcat);
                                subcat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String sub_cat_id = subcat_id.getText().toString();
                                        // A tap keeps the price bounds and sort key, switches the
                                        // category to the subcategory and reloads page 1 as a
                                        // first load, which replaces the grid.
                                        cat_id=sub_cat_id;
                                        current_page=1;
                                        requestforsubcategories("firstattempt");
                                    }
                                });
                            }
                        }
                    }
                    else {
                        // An empty array hides both the header and the list; a missing
                        // "subcategories" key below does the same.
                        subcat.setVisibility(View.GONE);
                        subcats.setVisibility(View.GONE);
                    }
                }
                else {
                    subcat.setVisibility(View.GONE);
                    subcats.setVisibility(View.GONE);
                }
            }

            if (parentobject.has("products")) {
                Log.i("category page", " products");
                // A fresh list is made for each response; on "scroll" the new products go to the
                // adapter's list instead, and this one stays empty.
                featureproductlist = new ArrayList<Ced_Data_Model>();
                // Any response with a "products" key clears the flag, even when the array is
                // empty; the empty-page branch below sets it again for "scroll".
                isLoading=false;
                JSONArray jsonArrayfeaturedproduct = parentobject.getJSONArray("products");
                if (jsonArrayfeaturedproduct.length() > 0) {
                    Log.i("category page", " products");
                    for (int i = 0; i < jsonArrayfeaturedproduct.length(); i++) {
                        JSONObject productsdata = jsonArrayfeaturedproduct.getJSONObject(i);
                        // Only "simple" and "variable" products are added; any other product_type
                        // is skipped without a trace.
                        if(productsdata.getString("product_type").equals("simple")) {
                            if(type.equals("firstattempt")) {
                                // With a "sale_price" key the fifth constructor argument takes
                                // "product_price"; without one it gets "0". The key's own value is
                                // never read.
                                if (productsdata.has("sale_price")) {
                                    Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), productsdata.getString("regular_price"), productsdata.getString("product_price"), productsdata.getString("wishlist"));
                                    featureproductlist.add(data);
                                } else {
                                    Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), productsdata.getString("regular_price"), "0", productsdata.getString("wishlist"));
                                    featureproductlist.add(data);
                                }
                            }
                            else
                            {
                                if (productsdata.has("sale_price")) {
                                    Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), productsdata.getString("regular_price"), productsdata.getString("product_price"), productsdata.getString("wishlist"));
                                    // On "scroll" the product is appended to the list already held
                                    // by the adapter, so earlier pages stay in place.
                                    adapter.featurelist.add(data);

                                } else {
                                    Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), productsdata.getString("regular_price"), "0", productsdata.getString("wishlist"));
                                    adapter.featurelist.add(data);

                                }
                            }
                        }
                        else if(productsdata.getString("product_type").equals("variable"))
                        {
                            String currency_symbol = productsdata.getString("currency_symbol");
                            String pro_price_min = productsdata.getString("product_price_min");
                            String pro_price_max = productsdata.getString("product_price_max");
                            String pro_price_min_reg = productsdata.getString("product_price_min_reg");
                            String pro_price_max_reg = productsdata.getString("product_price_max_reg");
                            String price;
                            // Builds a display string. For example, with symbol "$", min "10" and
                            // max "25" it gives "$10 - $25". With min and max both "20", "sale"
                            // true and equal regular bounds of "30", it gives "$30 - $20"; in the
                            // other cases it gives "$20".
                            if (!pro_price_min.equals(pro_price_max)) {
                                price = currency_symbol + pro_price_min + " - " + currency_symbol + pro_price_max;
                            } else {
                                if(productsdata.getBoolean("sale"))
                                {
                                    if(pro_price_min_reg.equals(pro_price_max_reg))
                                    {
                                        price = currency_symbol + pro_price_max_reg + " - " + currency_symbol + pro_price_min;
                                    }
                                    else
                                    {
                                        price = currency_symbol + pro_price_min;
                                    }
                                }
                                else {
                                    price = currency_symbol + pro_price_min;
                                }
                            }
                            if (type.equals("firstattempt")) {
                                // For variable products the built price string is passed as the
                                // fourth argument and "0" as the fifth, whatever the type.
                                Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), price, "0", productsdata.getString("wishlist"));
                                featureproductlist.add(data);
                            } else {

                                Ced_Data_Model data = new Ced_Data_Model(productsdata.getString("product_name"), productsdata.getString("product_image"), productsdata.getString("product_id"), price, "0", productsdata.getString("wishlist"));
                                adapter.featurelist.add(data);

                            }
                        }
                    }
                    // A first load builds and attaches a fresh adapter. A "scroll" page needs an
                    // adapter from an earlier first load that had products, and attaches a new
                    // adapter over the grown list.
                    if(type.equals("firstattempt")) {
                        adapter = new Ced_RecyclerView_Adapter(this, featureproductlist);
                        productsrecyler.setAdapter(adapter);
                     }

                    if(type.equals("scroll"))
                    {
                        adapter = new Ced_RecyclerView_Adapter(this, adapter.featurelist);
                        productsrecyler.setAdapter(adapter);
                    }
                        // Runs for both request types after the adapter holds the complete list.
                        adapter.notifyDataSetChanged();
                }
                else {
                        // A first load with no products hides the Sort/Filter header and the grid;
                        // only onCreate sets the header visible.
                        if(type.equals("firstattempt"))
                        {
                            productheader.setVisibility(View.GONE);
                            productsrecyler.setVisibility(View.GONE);
                        }
                        if(type.equals("scroll"))
                        {
                            // An empty page leaves the flag set, so the scroll listener stops
                            // asking for more pages.
                            isLoading=true;
                        }
                     Log.i("category page", "no  products");
                }
            }
            else {
                if(type.equals("firstattempt"))
                {
                    productheader.setVisibility(View.GONE);
                    productsrecyler.setVisibility(View.GONE);
                }
                if(type.equals("scroll"))
                {
                    isLoading=true;
                }
            }
        }
        // Read whatever the status, so each response carrying "order-by" replaces the options that
        // the sort dialog shows.
        if(parentobject.has("order-by"))
        {
            sortby=parentobject.getJSONObject("order-by");
            Log.i("sortby","have orderby lenght"+sortby.length());
        }
        else
        {
            Log.i("sortby","no order by");
        }
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to find its full content
     * height, then grows it linearly from 1px; the last frame switches to WRAP_CONTENT so later
     * content changes are not clipped.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Start from a height of 1px before animating open
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view linearly from its current measured height to zero and marks it GONE on the
     * last frame, which gives its space back to the layout.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home button closes this screen rather than opening the navigation
            // drawer.
            case android.R.id.home:
                Subcategories.this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
