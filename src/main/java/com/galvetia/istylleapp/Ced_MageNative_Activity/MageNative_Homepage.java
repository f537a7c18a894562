/*
 * Builds the store's home screen from two POST requests made in onCreate. The reply from
 * get_homepage_details fills the category grid, three banner pagers and three horizontal product
 * lists. The reply from the cart count endpoint sets the shared cart count and the store language.
 * Both replies arrive through AsyncResponse callbacks and are parsed with org.json, and
 * createhomepage hands its all_categories object to createcategories before it builds banners and
 * product sections. The main banner pager is advanced by a Timer whose task hops to the UI thread,
 * and onDestroy cancels that timer.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.Ced_MageNative_SharedPrefrence.Ced_Session_PushNotification;
import com.galvetia.istylleapp.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen inherits from MageNative_NavigationActivity, whose layout must contain the frame that
 * onCreate fills. Every view field below is looked up in that inflated content, so none of them
 * can be used before onCreate has run its inflate step.
 */
public class MageNative_Homepage extends MageNative_NavigationActivity {

    NestedScrollView homepage_scrollview;
    ViewPager pager;
    JSONArray banner;
    Timer timer;
    /**
     * These three maps get fresh instances on each pass of the banner loop, so each list entry
     * holds its own map. Reusing one instance would make every entry in a list show the last
     * banner's values.
     */
    HashMap<String, String> bannerdata;
    HashMap<String, String> featuredbanner_hashmap;
    HashMap<String, String> newarrival_hashmap;
    Ced_FontSetting fontSetting;
    TextView featuretittle, bestsellingtittle, newarrivaltittle;
    String homepageurl = "", carturl = "";
    RelativeLayout featureproductssection, newarrivalproductssection, bestsellingproductssection;
    private static final int SCROLL_DISTANCE = 35;
    RecyclerView featureproducts, bestsellingproducts, newarrivalproducts;
    /**
     * Index of the next main-banner page the timer will select. It is only read and advanced on
     * the UI thread inside RemindTask.
     */
    int page = 0;
    PageIndicatorView pageIndicatorView;
    LinearLayout homepage_categories;
    ViewPager featurebanner, newarrivalbanner;
    Ced_Session_PushNotification ced_session_pushNotification;
    Ced_Load_Language ced_load_lang;
    MageNative_SessionManagement session;
    /**
     * Tracks whether the second category section is shown. It starts false, and only the
     * dropdown's click listener flips it, changing the icon and the section's visibility together.
     */
    boolean is_category_expand = false;
    String categoriesurl = "";
    LinearLayout homepage_categories_second_section;
    private int totalScrollDistance;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate must run first because the parent sets up the layout that holds
        // MageNative_frame_container. The home page layout is then inflated into that frame with
        // attachToRoot true, which is what lets the findViewById calls below find their views.
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.newhomepage, contentFrameLayout, true);
        ced_session_pushNotification = new Ced_Session_PushNotification(getApplicationContext());
        ced_load_lang = new Ced_Load_Language();
        fontSetting = new Ced_FontSetting();

        // A set UrlRun flag is used up here by writing false back, so only the first home page
        // creation after it was set sees it as true.
        if (ced_session_pushNotification.getUrlRun()) {
            ced_session_pushNotification.saveUrlRun(false);
        } else {

            Log.i("fcmtoken", "condition false");

        }

        featuretittle = findViewById(R.id.featuretittle);
        bestsellingtittle = findViewById(R.id.bestsellingtittle);
        newarrivaltittle = findViewById(R.id.newarrivaltittle);

        pager = findViewById(R.id.MageNative_homepagebanner);
        featureproductssection = findViewById(R.id.featureproductssection);
        bestsellingproductssection = findViewById(R.id.bestsellingproductssection);
        newarrivalproductssection = findViewById(R.id.newarrivalproductssection);
        featureproducts = findViewById(R.id.featureproducts);
        bestsellingproducts = findViewById(R.id.bestsellingproducts);
        newarrivalproducts = findViewById(R.id.newarrivalproducts);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        homepage_categories = findViewById(R.id.homepage_categories);

        featurebanner = findViewById(R.id.MageNative_featurebanner);
        newarrivalbanner = findViewById(R.id.MageNative_newarrivalbanner);
        homepage_categories_second_section = (LinearLayout) findViewById(R.id.homepage_categories_section2);
        homepage_scrollview = (NestedScrollView) findViewById(R.id.homepage_scrollview);


        // Each product list scrolls sideways through a horizontal LinearLayoutManager.
        // setHasFixedSize tells RecyclerView that its own size does not change with the adapter's
        // contents.
        featureproducts.setHasFixedSize(true);
        bestsellingproducts.setHasFixedSize(true);
        newarrivalproducts.setHasFixedSize(true);
        featureproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bestsellingproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        newarrivalproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // All three endpoints share the base_url string resource, so changing that resource moves
        // every request made from this screen.
        homepageurl = getResources().getString(R.string.base_url) + "get_homepage_details";
        carturl = getResources().getString(R.string.base_url) + "customer_account/getcartcount";
        categoriesurl = getResources().getString(R.string.base_url) + "category/get_main_categories";


        // The session must exist before cartrequest and requestforhomepage run, since both read
        // the login state and ids from it to build their POST bodies.
        session = new MageNative_SessionManagement(getApplicationContext());
        fontSetting.setFontforTextviews(featuretittle, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(bestsellingtittle, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(newarrivaltittle, "Rounded_Elegance.ttf", this);
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        home_selected();
        // Both requests start back to back and finish asynchronously, so their callbacks can run
        // in either order. The categories come from the homepage response here, not from
        // requestforcategories.
        requestforhomepage();
        cartrequest();

    }


    /**
     * Fetches categories from their own endpoint with a plain execute and passes the body text to
     * createcategories. The reply must have the same status and categories shape that
     * createhomepage supplies from all_categories.
     */
    private void requestforcategories() {

        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The callback receives an Object and turns it into text before parsing.
                String result = output.toString();
                createcategories(result);
            }
        }, MageNative_Homepage.this).execute(categoriesurl);

    }

    /**
     * Lays categories out in rows of up to four equal-width cells. With four or fewer, one row
     * goes into homepage_categories. With more, the first row holds three categories plus the
     * expand button, and the rest fill rows of four in homepage_categories_second_section, which
     * the button shows or hides. Nothing is added when status is not "success" or the array is
     * empty.
     */
    private void createcategories(String result) throws JSONException {


        JSONObject object = new JSONObject(result);

        if (object.getString("status").equals("success")) {

            JSONArray categories = object.getJSONArray("categories");


            int categories_length = categories.length();



            if (categories_length > 0) {

                // The row's weightSum of 4, with each cell at weight 1 and width 0, gives every
                // cell a quarter of the width even when the row is short. With two categories the
                // row is half filled rather than stretched.
                LinearLayout ll = new LinearLayout(MageNative_Homepage.this);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setWeightSum(4);
                // dropdown is final so the click listener below can capture it. One instance is
                // made per call, and it is only added to a row when there are more than four
                // categories.
                final ImageView dropdown = new ImageView(MageNative_Homepage.this);


                // counter is the index that closes a full row in the second section. Rows there
                // span indices 3 to 6, then 7 to 10, and so on, so it starts at 6 and grows by 4.
                int counter=6;

                for (int i = 0; i < categories_length; i++) {



                    JSONObject category = categories.getJSONObject(i);


                    // Each category gets a freshly inflated view. Its id and child-flag TextViews
                    // carry the data that the image's click listener reads back later.
                    View add_view = View.inflate(this, R.layout.magenative_homepage_category, null);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                    RelativeLayout layout = (RelativeLayout) add_view.findViewById(R.id.category_layout);

                    ImageView categories_image = (ImageView) add_view.findViewById(R.id.MageNative_image);


                    final TextView product_name = (TextView) add_view.findViewById(R.id.MageNative_title);
                    fontSetting.setFontforTextviews(product_name, "Rounded_Elegance.ttf", MageNative_Homepage.this);

                    final TextView cat_id = (TextView) add_view.findViewById(R.id.MageNative_id);
                    final TextView has_child = (TextView) add_view.findViewById(R.id.MageNative_haschild);

                    // An empty category_image loads the local category placeholder instead. Either
                    // way Glide shows the placeholder drawable while loading and on error.
                    if (category.getString("category_image").equals("")) {

                        Glide.with(MageNative_Homepage.this).load(R.drawable.categoryplaceholder).asBitmap()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(categories_image);

                    } else {

                        Glide.with(MageNative_Homepage.this).load(category.getString("category_image")).asBitmap()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(categories_image);


                    }
                    String cat_name = category.getString("category_name");

                    // Strips every "amp;", so an HTML-escaped name shows a plain ampersand: "Bags
                    // &amp; Shoes" becomes "Bags & Shoes". Any other "amp;" in a name is removed
                    // too.
                    if (cat_name.contains("amp;")) {
                        cat_name = cat_name.replace("amp;", "");
                    }

                    product_name.setText(cat_name);
                    cat_id.setText(category.getString("category_id"));
                    // has_child is stored as the text "true" or "false" from String.valueOf, which
                    // is exactly what the click listener compares against.
                    has_child.setText(String.valueOf(category.getBoolean("has_child")));


                    layout.setLayoutParams(param);
                    ll.addView(layout);




                    // This branch fires on the last item when there are at most four categories,
                    // so the single row is attached to the first section only once it holds all of
                    // them. Example: with 3 categories, i is 2 on the last pass, and the row of
                    // three is attached then.
                    if(categories_length==1||(categories_length==2&&i+1==2)||(categories_length==3&&i+1==3)||(categories_length==4&&i+1==4)){



                        homepage_categories.addView(ll);

                    }else if(i==2&&categories_length!=4){


                        // Reached at index 2 only when there are five or more categories, since
                        // with three the branch above already took index 2. The button fills the
                        // fourth cell of the first row, the row is attached, and a fresh row
                        // starts for the second section.
                        LinearLayout.LayoutParams dropdown_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                        dropdown.setLayoutParams(dropdown_param);

                        dropdown.setImageResource(R.drawable.add_circular_button);

                        dropdown.setPadding(20,20,20,20);

                        ll.addView(dropdown);

                        homepage_categories.addView(ll);

                        // The fresh row keeps LinearLayout's default horizontal orientation and
                        // gets weightSum 4, so its cells divide the width the same way as the
                        // first row.
                        ll=new LinearLayout(MageNative_Homepage.this);

                        ll.setWeightSum(4);

                        // Each tap flips is_category_expand and sets the icon and the section
                        // visibility from its new value, so the three always agree. The section is
                        // shown or hidden at once, without animation.
                        dropdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                if (is_category_expand) {
                                    is_category_expand = false;
                                    dropdown.setImageResource(R.drawable.add_circular_button);
                                    homepage_categories_second_section.setVisibility(View.GONE);
                                } else {
                                    is_category_expand = true;
                                    dropdown.setImageResource(R.drawable.minus_circular_button);
                                    homepage_categories_second_section.setVisibility(View.VISIBLE);
                                }
                            }
                        });



                    }else if(i+1==categories_length&&categories_length>4){


                        // The last category closes a partial row in the second section. This test
                        // comes before the counter test, so an index that is both last and equal
                        // to counter is attached once. Example: with 7 categories, index 6 is last
                        // and counter is 6, and the row of indices 3 to 6 is added here.
                        homepage_categories_second_section.addView(ll);


                    }else if(i==counter){

                        // A full row of four in the second section is attached, and counter moves
                        // to the next row's last index. Example: with 10 categories, index 6
                        // closes indices 3 to 6 and counter becomes 10. Index 9, the last one,
                        // then closes the row of 7 to 9 through the branch above.
                        homepage_categories_second_section.addView(ll);

                        counter+=4;

                        ll=new LinearLayout(MageNative_Homepage.this);

                        ll.setWeightSum(4);
                    }



                    // The listener reads the id and child flag from this category's own TextViews,
                    // so every image opens its own category. A category with children opens
                    // Ced_Sub_Categories and any other opens Ced_ProductListing, and the id is
                    // passed as "cat_id" in both cases.
                    categories_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (has_child.getText().toString().equals("true")) {
                                Intent in = new Intent(MageNative_Homepage.this, Ced_Sub_Categories.class);
                                in.putExtra("cat_id", cat_id.getText().toString());
                                startActivity(in);
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            } else {

                                Intent i = new Intent(MageNative_Homepage.this, Ced_ProductListing.class);
                                i.putExtra("cat_id", cat_id.getText().toString());
                                startActivity(i);
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);


                            }


                        }
                    });
                }
            }

        } else {

            Log.i("isallcategories", "under else create categories");

        }


    }

    public void cartrequest() {

        // Logged-in users are identified by customer_id. Guests send their stored cart_id, or "0"
        // when the session has none, so the request always carries exactly one of the two keys.
        HashMap<String, String> data = new HashMap<>();
        if (session.islogin()) {
            data.put("customer_id", session.getcustomer_id());
        } else {
            if (session.getCartId() != null) {
                data.put("cart_id", session.getCartId());
            } else {
                data.put("cart_id", "0");
            }
        }

        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                String result = output.toString();
                cartproducts(result);
            }
        }, MageNative_Homepage.this, "POST", data).execute(carturl);
    }

    /**
     * Reads the cart count reply. Its status is a JSON boolean, unlike the "success" string
     * checked by the homepage and categories handlers.
     */
    private void cartproducts(String response) throws JSONException {
        {

            JSONObject mainobject = new JSONObject(response);
            if (mainobject.getBoolean("status") == true) {

                JSONObject object = mainobject.getJSONObject("data");
                JSONObject object_count = object.getJSONObject("items_count");

                // Sums every value in items_count, whatever the key names are. Example:
                // {"a":2,"b":3} gives 5. A value that is not an integer makes getInt throw
                // JSONException.
                Iterator keys = object_count.keys();
                int count = 0;
                while (keys.hasNext()) {

                    String key = keys.next().toString();
                    count += object_count.getInt(key);


                }

                // The total goes into the static latestcartcount before changecartcount
                // invalidates the options menu, so the value is already in place when the menu is
                // rebuilt.
                MageNative_MainActivity.latestcartcount = String.valueOf(count);

                changecartcount();

            } else {
                MageNative_MainActivity.latestcartcount = "0";
                changecartcount();
            }

            // The lang array is read after the status branch on both paths, so a reply whose data
            // object lacks lang throws JSONException here even after the count was set.
            JSONArray langArray = mainobject.getJSONObject("data").getJSONArray("lang");

            for (int i = 0; i < langArray.length(); i++) {
                JSONObject lang = langArray.getJSONObject(i);
                // A store id is taken from the language list only while get_store_id returns the
                // text "null". The check is repeated for every entry.
                if (session.get_store_id().equals("null")) {
                    session.set_storeid(lang.getString("id"));
                }
            }

            // The language load always runs with whatever store id the session holds at this
            // point, whether it was set just above or earlier.
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), MageNative_Homepage.this);
        }

    }

    private void requestforhomepage() {

        // The homepage POST body carries "user-id" only for logged-in users. Guests send an empty
        // map.
        HashMap<String, String> data = new HashMap<>();
        if (session.islogin()) {
            data.put("user-id", session.getcustomer_id());
        }
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                String result = output.toString();
                createhomepage(result);
            }
        }, MageNative_Homepage.this, "POST", data).execute(homepageurl);

    }

    /**
     * Builds the whole page from one reply, in this order: categories, banners, then the featured,
     * best-selling and new-arrival products. getJSONObject throws JSONException on any missing
     * key, which stops the sections that follow while the earlier ones stay built. A status other
     * than "success" changes nothing.
     */
    private void createhomepage(String result) throws JSONException {

        JSONObject object = new JSONObject(result);

        if (object.getString("status").equals("success")) {

            // all_categories is turned back into text because createcategories parses a string. It
            // must carry its own "status" and "categories" keys.
            createcategories(object.getJSONObject("data").getJSONObject("all_categories").toString());

            // The three lists are filled in one pass before any adapter is made, so each pager
            // receives all of its banners at once.
            ArrayList<HashMap<String, String>> banner_url = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> banner_featuredproducts = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> banner_newproducts = new ArrayList<HashMap<String, String>>();

            // Banners are switched on by the text "enabled", while the product sections below test
            // for "enable".
            if (object.getJSONObject("data").getJSONObject("home_page_banners").getString("status").equals("enabled")) {

                // Every raw item, including those not "on" and those routed to the feature and
                // new-arrival pagers.
                banner = object.getJSONObject("data").getJSONObject("home_page_banners").getJSONArray("banner");


                // All four banner views are made visible first, and each is hidden again below if
                // its list ends up empty.
                if (banner.length() > 0) {
                    pager.setVisibility(View.VISIBLE);
                    featurebanner.setVisibility(View.VISIBLE);
                    newarrivalbanner.setVisibility(View.VISIBLE);
                    pageIndicatorView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < banner.length(); i++) {
                        bannerdata = new HashMap<String, String>();
                        featuredbanner_hashmap = new HashMap<String, String>();
                        newarrival_hashmap = new HashMap<String, String>();
                        JSONObject jsonObject_banner = banner.getJSONObject(i);

                        // Only items with status "on" are used. link_display "new" and "feature"
                        // go to their own pagers, and any other value goes to the main pager. Each
                        // map stores link_idd under "id" and banner_url under "banner_image".
                        if (jsonObject_banner.getString("status").equals("on")) {

                            if (jsonObject_banner.getString("link_display").equals("new")) {

                                newarrival_hashmap.put("id", jsonObject_banner.getString("link_idd"));
                                newarrival_hashmap.put("link_to", jsonObject_banner.getString("link_to"));
                                newarrival_hashmap.put("banner_image", jsonObject_banner.getString("banner_url"));

                                banner_newproducts.add(newarrival_hashmap);

                            } else if (jsonObject_banner.getString("link_display").equals("feature")) {

                                featuredbanner_hashmap.put("id", jsonObject_banner.getString("link_idd"));
                                featuredbanner_hashmap.put("link_to", jsonObject_banner.getString("link_to"));
                                featuredbanner_hashmap.put("banner_image", jsonObject_banner.getString("banner_url"));

                                banner_featuredproducts.add(featuredbanner_hashmap);

                            } else {

                                bannerdata.put("id", jsonObject_banner.getString("link_idd"));
                                bannerdata.put("link_to", jsonObject_banner.getString("link_to"));
                                bannerdata.put("banner_image", jsonObject_banner.getString("banner_url"));

                                banner_url.add(bannerdata);

                            }

                        }

                    }

                    // Only the main pager gets the page indicator and the automatic switcher; the
                    // feature and new-arrival pagers move only when the user swipes them. The
                    // switcher starts after setAdapter because RemindTask reads the adapter's
                    // count.
                    if (banner_url.size() > 0) {
                        pageIndicatorView.setVisibility(View.VISIBLE);
                        pager.setVisibility(View.VISIBLE);
                        Ced_HomePageBanner banneradapter = new Ced_HomePageBanner(getSupportFragmentManager(), this, banner_url);
                        pager.setAdapter(banneradapter);
                        pageIndicatorView.setViewPager(pager);
                        // 25 seconds becomes a period of 25000 ms inside pageSwitcher.
                        pageSwitcher(25);
                    } else {
                        pageIndicatorView.setVisibility(View.GONE);
                        pager.setVisibility(View.GONE);
                    }

                    if (banner_featuredproducts.size() > 0) {
                        Ced_HomePageBanner banneradapter = new Ced_HomePageBanner(getSupportFragmentManager(), this, banner_featuredproducts);
                        featurebanner.setAdapter(banneradapter);
                        featurebanner.setVisibility(View.VISIBLE);
                    } else {
                        featurebanner.setVisibility(View.GONE);
                    }

                    if (banner_newproducts.size() > 0) {
                        newarrivalbanner.setVisibility(View.VISIBLE);
                        Ced_HomePageBanner banneradapter = new Ced_HomePageBanner(getSupportFragmentManager(), this, banner_newproducts);
                        newarrivalbanner.setAdapter(banneradapter);
                    } else {
                        newarrivalbanner.setVisibility(View.GONE);
                    }
                } else {
                    pageIndicatorView.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    featurebanner.setVisibility(View.GONE);
                    newarrivalbanner.setVisibility(View.GONE);
                }

            } else {
                pageIndicatorView.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                featurebanner.setVisibility(View.GONE);
                newarrivalbanner.setVisibility(View.GONE);
            }


            // In each product section, only product_type "simple" and "variable" become models,
            // and other types are skipped without error. A section stays hidden when its status is
            // not "enable" or its array is empty.
            if (object.getJSONObject("data").getJSONObject("featured_products").getString("status").equals("enable")) {
                JSONArray featureproducts_array = object.getJSONObject("data").getJSONObject("featured_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> featureproducts_array_model = new ArrayList<Ced_Data_Model>();
                if (featureproducts_array.length() > 0) {




                    featureproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < featureproducts_array.length(); i++) {
                        JSONObject jsonObject_featureproducts = featureproducts_array.getJSONObject(i);
                        if (jsonObject_featureproducts.getString("product_type").equals("simple")) {
                            // A simple product with a sale_price key passes product_price as the
                            // fifth argument, and without one the fifth argument is "0".
                            // regular_price goes fourth in both cases, and the sale_price value
                            // itself is not read.
                            if (jsonObject_featureproducts.has("sale_price")) {

                                featureproducts_array_model.add(new Ced_Data_Model
                                        (jsonObject_featureproducts.getString("product_name"),
                                        jsonObject_featureproducts.getString("product_image"),
                                        jsonObject_featureproducts.getString("product_id"),
                                        jsonObject_featureproducts.getString("regular_price"),
                                        jsonObject_featureproducts.getString("product_price"), jsonObject_featureproducts.getString("wishlist")

                                ));

                            } else {

                                featureproducts_array_model.add(new Ced_Data_Model
                                        (jsonObject_featureproducts.getString("product_name"),
                                                jsonObject_featureproducts.getString("product_image"),
                                                jsonObject_featureproducts.getString("product_id"),
                                                jsonObject_featureproducts.getString("regular_price"),
                                                "0", jsonObject_featureproducts.getString("wishlist")

                                        ));

                            }

                        } else if (jsonObject_featureproducts.getString("product_type").equals("variable")) {

                            // Featured variable products pass their price text as the fourth
                            // argument and "0" as the fifth. A missing currency or price key
                            // throws JSONException.
                            String currency = jsonObject_featureproducts.getString("currency_symbol");
                            String minprice = "", maxprice = "";
                            minprice = jsonObject_featureproducts.getString("product_price_min");
                            maxprice = jsonObject_featureproducts.getString("product_price_max");
                            String minregularprice = jsonObject_featureproducts.getString("product_price_min_reg");
                            String maxregularprice = jsonObject_featureproducts.getString("product_price_max_reg");


                            String price = "";
                            // Price text traced with currency "$": min "10" and max "20" give "$10
                            // - $20". With min and max both "10", a sale with equal regular bounds
                            // of "15" gives "$10 - $15". A sale with different regular bounds, or
                            // no sale, gives "$10". The sale key is read only when min equals max.
                            if (!minprice.equals(maxprice)) {
                                price = currency + minprice + " - " + currency + maxprice;
                            } else {
                                boolean sale = jsonObject_featureproducts.getBoolean("sale");
                                if (sale) {
                                    if (minregularprice.equals(maxregularprice)) {
                                        price = currency + minprice + " - " + currency + maxregularprice;
                                    } else {
                                        price = currency + minprice;
                                    }

                                } else {
                                    price = currency + minprice;
                                }

                            }


                            featureproducts_array_model.add(new Ced_Data_Model
                                    (jsonObject_featureproducts.getString("product_name"),
                                            jsonObject_featureproducts.getString("product_image"),
                                            jsonObject_featureproducts.getString("product_id"),
                                            price,
                                            "0", jsonObject_featureproducts.getString("wishlist")

                                    ));


                        }


                    }
                    // A new adapter is made for every reply, so the list shows exactly this
                    // reply's products.
                    Ced_RecyclerView_Adapter adapter = new Ced_RecyclerView_Adapter(MageNative_Homepage.this, featureproducts_array_model);

                    featureproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    featureproductssection.setVisibility(View.GONE);
                }


            } else {
                featureproductssection.setVisibility(View.GONE);
            }

            if (object.getJSONObject("data").getJSONObject("best_selling_products").getString("status").equals("enable")) {
                JSONArray bestselling_array = object.getJSONObject("data").getJSONObject("best_selling_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> bestselling_array_model = new ArrayList<Ced_Data_Model>();
                if (bestselling_array.length() > 0) {




                    bestsellingproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bestselling_array.length(); i++) {
                        JSONObject bestselling_array_jsonObject = bestselling_array.getJSONObject(i);
                        if (bestselling_array_jsonObject.getString("product_type").equals("simple")) {
                            if (bestselling_array_jsonObject.has("sale_price")) {
                                bestselling_array_model.add(new Ced_Data_Model
                                        (bestselling_array_jsonObject.getString("product_name"),
                                                bestselling_array_jsonObject.getString("product_image"),
                                                bestselling_array_jsonObject.getString("product_id"),
                                                bestselling_array_jsonObject.getString("regular_price"),
                                                bestselling_array_jsonObject.getString("product_price"), bestselling_array_jsonObject.getString("wishlist")

                                        ));

                            } else {

                                bestselling_array_model.add(new Ced_Data_Model
                                        (bestselling_array_jsonObject.getString("product_name"),
                                                bestselling_array_jsonObject.getString("product_image"),
                                                bestselling_array_jsonObject.getString("product_id"),
                                                bestselling_array_jsonObject.getString("regular_price"),
                                                "0", bestselling_array_jsonObject.getString("wishlist")

                                        ));

                            }

                        }
                        // This is a separate if rather than an else-if, but a product_type cannot
                        // equal both "simple" and "variable", so each product is still added at
                        // most once.
                        if (bestselling_array_jsonObject.getString("product_type").equals("variable")) {

                            // Same price text rules as the featured section: a range when min and
                            // max differ, and otherwise the sale flag decides.
                            String currency = bestselling_array_jsonObject.getString("currency_symbol");
                            String minprice = "", maxprice = "";
                            minprice = bestselling_array_jsonObject.getString("product_price_min");
                            maxprice = bestselling_array_jsonObject.getString("product_price_max");

                            String minregularprice = bestselling_array_jsonObject.getString("product_price_min_reg");
                            String maxregularprice = bestselling_array_jsonObject.getString("product_price_max_reg");


                            String price = "";
                            if (!minprice.equals(maxprice)) {
                                price = currency + minprice + " - " + currency + maxprice;
                            } else {
                                boolean sale = bestselling_array_jsonObject.getBoolean("sale");
                                if (sale) {
                                    if (minregularprice.equals(maxregularprice)) {
                                        price = currency + minprice + " - " + currency + maxregularprice;
                                    } else {
                                        price = currency + minprice;
                                    }

                                } else {
                                    price = currency + minprice;
                                }

                            }


                            bestselling_array_model.add(new Ced_Data_Model
                                    (bestselling_array_jsonObject.getString("product_name"),
                                            bestselling_array_jsonObject.getString("product_image"),
                                            bestselling_array_jsonObject.getString("product_id"),
                                            price,
                                            "0", bestselling_array_jsonObject.getString("wishlist")

                                    ));


                        }


                    }
                    Ced_RecyclerView_Adapter adapter = new Ced_RecyclerView_Adapter(MageNative_Homepage.this, bestselling_array_model);

                    bestsellingproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    bestsellingproductssection.setVisibility(View.GONE);
                }


            } else {
                bestsellingproductssection.setVisibility(View.GONE);
            }


            // New arrivals follow the same status, type and price rules as the featured section
            // above.
            if (object.getJSONObject("data").getJSONObject("new_arrival_products").getString("status").equals("enable")) {
                JSONArray newarrival_array = object.getJSONObject("data").getJSONObject("new_arrival_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> newarrival_array_model = new ArrayList<Ced_Data_Model>();
                if (newarrival_array.length() > 0) {




                    newarrivalproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < newarrival_array.length(); i++) {
                        JSONObject newarrival_array_jsonObject = newarrival_array.getJSONObject(i);
                        if (newarrival_array_jsonObject.getString("product_type").equals("simple")) {
                            if (newarrival_array_jsonObject.has("sale_price")) {
                                newarrival_array_model.add(new Ced_Data_Model
                                        (newarrival_array_jsonObject.getString("product_name"),
                                                newarrival_array_jsonObject.getString("product_image"),
                                                newarrival_array_jsonObject.getString("product_id"),
                                                newarrival_array_jsonObject.getString("regular_price"),
                                                newarrival_array_jsonObject.getString("product_price"), newarrival_array_jsonObject.getString("wishlist")

                                        ));

                            } else {

                                newarrival_array_model.add(new Ced_Data_Model
                                        (newarrival_array_jsonObject.getString("product_name"),
                                                newarrival_array_jsonObject.getString("product_image"),
                                                newarrival_array_jsonObject.getString("product_id"),
                                                newarrival_array_jsonObject.getString("regular_price"),
                                                "0", newarrival_array_jsonObject.getString("wishlist")

                                        ));

                            }

                        } else if (newarrival_array_jsonObject.getString("product_type").equals("variable")) {

                            String currency = newarrival_array_jsonObject.getString("currency_symbol");
                            String minprice = "", maxprice = "";
                            minprice = newarrival_array_jsonObject.getString("product_price_min");
                            maxprice = newarrival_array_jsonObject.getString("product_price_max");
                            String minregularprice = newarrival_array_jsonObject.getString("product_price_min_reg");
                            String maxregularprice = newarrival_array_jsonObject.getString("product_price_max_reg");


                            String price = "";
                            if (!minprice.equals(maxprice)) {
                                price = currency + minprice + " - " + currency + maxprice;
                            } else {
                                boolean sale = newarrival_array_jsonObject.getBoolean("sale");
                                if (sale) {
                                    if (minregularprice.equals(maxregularprice)) {
                                        price = currency + minprice + " - " + currency + maxregularprice;
                                    } else {
                                        price = currency + minprice;
                                    }

                                } else {
                                    price = currency + minprice;
                                }

                            }


                            newarrival_array_model.add(new Ced_Data_Model
                                    (newarrival_array_jsonObject.getString("product_name"),
                                            newarrival_array_jsonObject.getString("product_image"),
                                            newarrival_array_jsonObject.getString("product_id"),
                                            price,
                                            "0", newarrival_array_jsonObject.getString("wishlist")

                                    ));


                        }


                    }
                    Ced_RecyclerView_Adapter adapter = new Ced_RecyclerView_Adapter(MageNative_Homepage.this, newarrival_array_model);

                    newarrivalproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    newarrivalproductssection.setVisibility(View.GONE);
                }


            } else {
                newarrivalproductssection.setVisibility(View.GONE);
            }


        }


    }

    /**
     * Schedules RemindTask with no initial delay and a period of seconds * 1000 ms, so the first
     * page switch happens at once. The Timer is kept in the field so onDestroy can cancel it, and
     * a second call would replace the field with a new Timer.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);

    }

    /**
     * Runs on the Timer's background thread, so it only posts work. The pager is changed inside
     * runOnUiThread because views may only be touched on the UI thread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {

            if (MageNative_Homepage.this == null) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // page is the next item to show, and it wraps once it reaches the pager's
                    // count. With 3 pages the pager is asked for 0, 1, 2, then 0 again.
                    if (page >= pager.getAdapter().getCount()) {
                        page = 0;
                        MageNative_Homepage.this.pager.setCurrentItem(page++);
                    } else {

                        MageNative_Homepage.this.pager.setCurrentItem(page++);
                    }
                }
            });

        }
    }


    /**
     * Invalidating the options menu makes the activity rebuild it, which is how a new
     * latestcartcount gets shown.
     */
    private void changecartcount() {
        invalidateOptionsMenu();
    }

    /**
     * Measures v at its parent's current width with unbounded height to find its full height, then
     * grows it from 1 px to that height over 100 ms. Example: a target of 400 px gives 200 px
     * halfway. On the last frame the height becomes WRAP_CONTENT, so later content changes still
     * resize it. The parent must already be laid out, since its width is read here.
     */
    public static void expand(final View v) {
        final int targetHeight;
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(100);
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its last measured height to 0 over 100 ms and sets it GONE on the final
     * frame. Example: from 300 px, a quarter of the way through it is 300 - 75 = 225 px. The
     * height left in its layout params is not restored, and expand measures again before showing
     * it.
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
        a.setDuration(100);
        v.startAnimation(a);
    }

    /**
     * Converts the display width from pixels to dp by dividing by density and rounding. Example:
     * 1080 px at density 3.0 gives 360, and 1440 px at 3.5 gives 411.43, rounded to 411.
     */
    public static int getScreenWidthInDPs(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.round(dm.widthPixels / dm.density);
    }

    @Override
    protected void onResume() {
        // Invalidating on every resume rebuilds the menu, so a cart count changed on another
        // screen shows when the user returns here.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The banner timer's thread would otherwise outlive the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item closes this screen, and any other item goes to the parent's handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling as well, so this screen is closed
        // rather than kept.
        super.onBackPressed();
        finish();
    }
}
