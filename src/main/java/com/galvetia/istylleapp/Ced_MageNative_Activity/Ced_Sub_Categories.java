/*
 * Shows one category page: it posts the category id and a page number to the server, then fills in
 * the title, a list of subcategory rows and a two-column product grid from the JSON reply.
 * onCreate sends the first request. createsubcategories handles every reply, and scrolling near
 * the bottom asks for the next page through requestforsubcategories. The shared state is the
 * hashMap request body, current_page and isLoading. isLoading opens the gate for paging when a
 * page with products arrives and closes it once a request is sent or no products come back.
 * createcategories builds rows of category tiles with a plus/minus button, and that button uses
 * expand and collapse to show or hide a second section of rows.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Sub_Categories extends MageNative_NavigationActivity implements ScrollViewListener {

    LinearLayout sub_cat_layout;
    TextView cat_title;
    TextView category_id;
    LinearLayout categories;
    LinearLayout categories_second_section;
    GridLayoutManager layoutManager;
    RecyclerView productrecycler;
    ArrayList<Ced_Data_Model> products_arraylist;
    Ced_ProductList_RecyclerView_Adapter adapter;
    NestedScrollView category_scrollview;
    /**
     * Running sum of vertical scroll deltas in pixels; it is reset to zero once it passes
     * SCROLL_DISTANCE in either direction.
     */
    private int totalScrollDistance;
    /**
     * Whether categories_second_section is currently open; only the dropdown button's click
     * handler flips it, and it picks the icon and whether expand or collapse runs.
     */
    boolean is_category_expand = false;
    String subcategoriesurl = "";
    String cat_id = "";
    String categoriesurl = "";
    private static final int SCROLL_DISTANCE = 35;
    ViewGroup content;

    /**
     * Request body reused for every POST, holding "category-id" and "current_page"; paging changes
     * current_page in this same map before each new request, so the category id carries over
     * unchanged.
     */
    HashMap<String, String> hashMap;
    /**
     * Despite its name, true means another page may be requested: it is set after a reply that
     * contains products and cleared when a scroll request is sent or a reply has no products.
     */
    boolean isLoading = false;
    /**
     * One-based page number, raised by one for each page request made from scrolling.
     */
    int current_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = findViewById(R.id.MageNative_frame_container);
        // Inflating with attachToRoot true places the category layout inside the frame container,
        // so the findViewById calls below can reach its views.
        getLayoutInflater().inflate(R.layout.activity_subcategories, content, true);
        hashMap = new HashMap<String, String>();
        // Every click handler in this class that reopens this activity passes the child's id under
        // "cat_id", so each category level is a new instance of this screen.
        cat_id = getIntent().getStringExtra("cat_id");
        hashMap.put("category-id", cat_id);
        hashMap.put("current_page", String.valueOf(current_page));
        sub_cat_layout = findViewById(R.id.sub_cat_layout);
        cat_title = findViewById(R.id.cat_title);
        category_id = findViewById(R.id.cat_id);
        categories = findViewById(R.id.homepage_categories);
        productrecycler = findViewById(R.id.products);
        categories_second_section = findViewById(R.id.homepage_categories_section2);
        category_scrollview = findViewById(R.id.scroll);

        subcategoriesurl = getResources().getString(R.string.base_url) + "get_all_cat_products";
        categoriesurl = getResources().getString(R.string.base_url) + "category/get_main_categories";
        // Nested scrolling is turned off so the grid lays out at full height inside the
        // NestedScrollView, and the outer scroll view alone drives scrolling and the
        // bottom-of-page check.
        productrecycler.setHasFixedSize(true);
        productrecycler.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(Ced_Sub_Categories.this, 2);
        layoutManager.setAutoMeasureEnabled(true);
        productrecycler.setLayoutManager(layoutManager);
        products_arraylist = new ArrayList<>();

        category_scrollview.setNestedScrollingEnabled(false);

        category_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Gap in pixels between the bottom of the last child and the bottom of the visible
                // area; for example a child bottom of 2400, height 1800 and scrollY 580 gives 20,
                // which is within 30 and asks for the next page.
                int difference = (v.getChildAt(v.getChildCount() - 1).getBottom() - (v.getHeight() + v.getScrollY()));
                Log.i("difference", "out" + difference);

                if (difference <= 30) {
                    // isLoading is cleared right after the request is sent, so more scroll events
                    // near the bottom do not send the same page again before its reply sets the
                    // flag back to true.
                    if (isLoading) {
                        current_page = current_page+1;
                        hashMap.put("current_page", String.valueOf(current_page));
                        requestforsubcategories("scroll");
                        isLoading = false;
                    }
                } else {

                    Log.i("UPDRIECTION1", "out" + difference);

                }
                Log.i("isscrolling", "scrolled");

                int scrollDelta = scrollY - oldScrollY;
                // Once the sum passes 35 pixels down or up it starts again from zero.
                if (totalScrollDistance > SCROLL_DISTANCE) {
                    totalScrollDistance = 0;
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {


                        }
                    }, 2000);
                } else if (totalScrollDistance < -SCROLL_DISTANCE) {
                    totalScrollDistance = 0;

                }
                // Zero deltas, such as horizontal-only changes, leave the sum unchanged.
                if (scrollDelta > 0 || scrollDelta < 0) {
                    totalScrollDistance += scrollDelta;
                }

            }
        });

        // The "firstattempt" label makes createsubcategories fill products_arraylist, build a new
        // adapter and show a toast when there are no products.
        requestforsubcategories("firstattempt");
    }

    /**
     * Sends the current hashMap to subcategoriesurl with POST; when the reply arrives the output
     * is passed with the same label to createsubcategories, where "firstattempt" and "scroll"
     * decide which list receives the products.
     */
    public void requestforsubcategories(final String scrolling) {
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                createsubcategories(output.toString(), scrolling);
            }
        }, Ced_Sub_Categories.this, "POST", hashMap).execute(subcategoriesurl);
    }

    /**
     * Handles one page reply. If status is false nothing is updated, isLoading included. A missing
     * required key throws JSONException out to processFinish.
     */
    public void createsubcategories(String output, final String scrolling) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        boolean status = jsonObject.getBoolean("status");
        if (status) {
            String cat_name = jsonObject.getString("cat_name");
            // Strips every "amp;" occurrence, so "Bags &amp; Shoes" becomes "Bags & Shoes".
            if (cat_name.contains("amp;")) {
                cat_name = cat_name.replace("amp;", "");
            }

            Log.i("newsubcat", "cat_name " + cat_name + " term id " + cat_id);
            // The category id is stored in a hidden TextView so the title's click handler reads it
            // back when opening the product listing for the whole category.
            cat_title.setText(cat_name);
            category_id.setText(cat_id);
            cat_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Ced_Sub_Categories.this, Ced_ProductListing.class);
                    intent.putExtra("cat_id", category_id.getText().toString());
                    startActivity(intent);
                }
            });

            if (jsonObject.has("subcategories")) {
                JSONArray subcategories = jsonObject.getJSONArray("subcategories");
                // The child-count check builds subcategory rows only once, so a later page reply
                // that repeats the subcategories does not add duplicate rows.
                if (subcategories.length() > 0 && sub_cat_layout.getChildCount() == 0) {
                    for (int i = 0; i < subcategories.length(); i++) {
                        View view = View.inflate(Ced_Sub_Categories.this, R.layout.magenative_sub_cat_layout, null);
                        final LinearLayout layout = view.findViewById(R.id.subcategory_layout);
                        final TextView subcat_id = view.findViewById(R.id.subcat_id);
                        final TextView has_subcat_child = view.findViewById(R.id.has_subcat_child);
                        final TextView subcat_title = view.findViewById(R.id.subcat_title);
                        JSONObject subcategory = subcategories.getJSONObject(i);
                        subcat_id.setText(subcategory.getString("term_id"));
                        subcat_title.setText(subcategory.getString("name"));
                        // has_child is kept as the text "true" or "false", and the click handler
                        // below compares it as a string.
                        has_subcat_child.setText(String.valueOf(subcategory.getBoolean("has_child")));
                        Log.i("newsubcat", "subcat_name " + subcategory.getString("name") + " sub term id " + subcategory.getString("term_id"));
                        // Only the inner subcategory_layout from the inflated view is added to the
                        // list.
                        sub_cat_layout.addView(layout);
                        subcat_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String subcat_id_str = subcat_id.getText().toString();
                                // A subcategory that has children opens another instance of this
                                // screen one level deeper; a leaf subcategory opens the product
                                // listing.
                                if (has_subcat_child.getText().toString().equals("true")) {
                                    Intent intent = new Intent(Ced_Sub_Categories.this, Ced_Sub_Categories.class);
                                    intent.putExtra("cat_id", subcat_id_str);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Ced_Sub_Categories.this, Ced_ProductListing.class);
                                    intent.putExtra("cat_id", subcat_id_str);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                }
            }

            if (jsonObject.has("products")) {

                Log.i("category page", " products");
                JSONArray products = jsonObject.getJSONArray("products");
                if (products.length() > 0) {
                    Log.i("category page", " products");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        // For simple products regular_price is always the list price;
                        // product_price is passed as the second price only when a sale_price key
                        // exists, otherwise "0".
                        if (product.getString("product_type").equals("simple")) {
                            if (scrolling.equals("firstattempt")) {
                                if (product.has("sale_price")) {
                                    products_arraylist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), product.getString("product_price"), product.getString("wishlist")));
                                } else
                                    products_arraylist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), "0", product.getString("wishlist")));
                            } else {
                                if (product.has("sale_price")) {
                                    adapter.featurelist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), product.getString("product_price"), product.getString("wishlist")));
                                } else
                                    adapter.featurelist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), "0", product.getString("wishlist")));
                            }
                        } else if (product.getString("product_type").equals("variable")) {
                            String price = "";
                            String currency_symbol = product.getString("currency_symbol");
                            String product_price_min = product.getString("product_price_min");
                            String product_price_max = product.getString("product_price_max");
                            String product_price_min_reg = product.getString("product_price_min_reg");
                            String product_price_max_reg = product.getString("product_price_max_reg");
                            // Builds a display price for variable products. With symbol "$", min
                            // 10 and max 25 it gives "$10 - $25". When min equals max and the
                            // product is on sale with equal regular min and max, it shows the
                            // regular price first, so max_reg 12 and min 8 give "$12 - $8".
                            // Otherwise it gives "$10".
                            if (!product_price_min.equals(product_price_max)) {
                                price = currency_symbol + product_price_min + " - " + currency_symbol + product_price_max;

                            } else {
                                if (product.getBoolean("sale") && product_price_min_reg.equals(product_price_max_reg))
                                    price = currency_symbol + product_price_max_reg + " - " + currency_symbol + product_price_min;
                                else
                                    price = currency_symbol + product_price_min;
                            }
                            // The first page goes into products_arraylist; later pages append to
                            // the current adapter's featurelist, so every page builds up one list.
                            if (scrolling.equals("firstattempt")) {
                                products_arraylist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), price, "0", product.getString("wishlist")));
                            } else {
                                adapter.featurelist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), price, "0", product.getString("wishlist")));
                            }
                        }
                    }
                    if (scrolling.equals("firstattempt")) {
                        // This is the only place an adapter is first created, so a "scroll" reply
                        // depends on a first page that had products.
                        adapter = new Ced_ProductList_RecyclerView_Adapter(Ced_Sub_Categories.this, products_arraylist);
                        productrecycler.setAdapter(adapter);
                    }
                    if (scrolling.equals("scroll")) {
                        // On later pages a fresh adapter is built over the existing featurelist,
                        // which already holds the appended products, and it replaces the old one
                        // on the RecyclerView.
                        adapter = new Ced_ProductList_RecyclerView_Adapter(Ced_Sub_Categories.this, adapter.featurelist);
                        productrecycler.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    // Reopens the paging gate so reaching the bottom again requests the following
                    // page.
                    isLoading = true;

                } else {
// product not present or products order are finished.
                    isLoading = false;
                }
            } else {

                // The no-products toast appears only for the first page; on later pages an empty
                // reply just stops paging.
                if (scrolling.equals("firstattempt")) {
                    Toast.makeText(Ced_Sub_Categories.this, getResources().getString(R.string.noproduct), Toast.LENGTH_LONG).show();
                }
                isLoading = false;
            }
        }
    }


    /**
     * Builds category tiles from data.categories into rows whose weightSum of 4 gives each tile or
     * the dropdown a quarter of the width. The first row is sent to the categories view at the
     * third item, with a dropdown button added when there are more than 3 categories. Later rows
     * go into categories_second_section, which the dropdown shows or hides.
     */
    private void createcategories(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        String status = jsonObject.getString("status");
        if (status.equals("success")) {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray categories = data.getJSONArray("categories");
            if (categories.length() > 0) {
                ArrayList<LinearLayout> linearlayoutarray = new ArrayList();
                LinearLayout layout = new LinearLayout(Ced_Sub_Categories.this);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutparams);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setWeightSum(4);
                final ImageView dropdown = new ImageView(Ced_Sub_Categories.this);
                ImageView dropdownquick = new ImageView(Ced_Sub_Categories.this);
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
//                add ui components in homepage_categories LinearLayout
                    View view = View.inflate(Ced_Sub_Categories.this, R.layout.magenative_homepage_category, null);
                    // A width of 0 with weight 1 makes each tile take an equal share of the row's
                    // weightSum.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    final RelativeLayout categorylayout = view.findViewById(R.id.category_layout);
                    final ImageView imageView = view.findViewById(R.id.MageNative_image);
                    final TextView textView = view.findViewById(R.id.MageNative_title);
                    final TextView cat_id = view.findViewById(R.id.MageNative_id);
                    final TextView has_child = view.findViewById(R.id.MageNative_haschild);
                    // Glide loads the image as a bitmap and shows the placeholder while it loads
                    // and when the load fails.
                    Glide.with(Ced_Sub_Categories.this)
                            .load(category.getString("category_image"))
                            .asBitmap()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(imageView);
                    textView.setText(category.getString("category_name"));
                    cat_id.setText(category.getString("category_id"));
                    has_child.setText(String.valueOf(category.getBoolean("has_child")));
                    categorylayout.setLayoutParams(params);

                    layout.addView(categorylayout);

                    // Tapping the image opens another instance of this screen for a category with
                    // children, and the product listing for a leaf category.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (has_child.getText().toString().equals("true")) {
                                Intent intent = new Intent(Ced_Sub_Categories.this, Ced_Sub_Categories.class);
                                intent.putExtra("cat_id", cat_id.getText().toString());
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Ced_Sub_Categories.this, Ced_ProductListing.class);
                                intent.putExtra("cat_id", cat_id.getText().toString());
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                                startActivity(intent);
                            }
                        }
                    });


                    // i + 1 counts the tiles handled so far; the first row ends at the third tile.
                    if ((i + 1) == 3) {
                        if (categories.length() > 3) {
                            Log.i("categories", "first condition if executes");
                            LinearLayout.LayoutParams dropdown_layout_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            dropdown.setLayoutParams(dropdown_layout_params);
                            dropdown.setImageResource(R.drawable.add_circular_button);
                            dropdown.setScaleType(ImageView.ScaleType.FIT_XY);
                            layout.addView(dropdown);
                            // this.categories is the activity's container field; the local
                            // JSONArray named categories hides it inside this method.
                            this.categories.addView(layout);

                            dropdown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap flips the state, swaps between the plus and minus
                                    // icons and animates the second section open or closed.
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
                            this.categories.addView(layout);
                        }
                        // After a row is handed to a container, a new row is started for the tiles
                        // that follow.
                        layout = new LinearLayout(Ced_Sub_Categories.this);
                        layout.setWeightSum(4f);
                    } else if (((i + 1) % 4) == 0 && (i + 1) > 4) {
                        Log.i("categories", "second condition executes");

                        categories_second_section.addView(layout);
                        layout = new LinearLayout(Ced_Sub_Categories.this);
                        layout.setWeightSum(4f);
                    } else if ((i + 1) == categories.length() && ((i + 1) % 4) != 0 && (i + 1) > 4) {
                        Log.i("categories", "third condition executes");

                        categories_second_section.addView(layout);
                        layout = new LinearLayout(Ced_Sub_Categories.this);
                        layout.setWeightSum(4f);
                    }
                }


            }
        }

    }


    /**
     * Measures the view at its parent's exact width with unlimited height to find its full natural
     * height, then animates the height from near zero up to that value. For example, a 480-pixel
     * target at density 3 runs for 160 ms. On the last frame the height becomes WRAP_CONTENT, so
     * the section keeps resizing with its content after the animation.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // The height is set to 1 before the view is made visible, so it appears at almost no
        // height and grows from there.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Midway the height is linear in time: at 0.25 a 480-pixel target gives 120.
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
     * Shrinks the view from its current measured height to zero in a straight line and hides it
     * with GONE on the last frame. The height field is left small, and expand overwrites it anyway
     * on the next open. For example, 600 pixels at density 2 collapses over 300 ms and is 300
     * pixels at the halfway point.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For a start height of 600 at time 0.5 this gives 600 - 300 = 300.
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


    /**
     * ScrollViewListener callback for a ScrollViewExt, doing the same bottom-distance check as the
     * NestedScrollView listener. Here the gap must be exactly 0 pixels, and isLoading is not
     * cleared after the request is sent. Any other scroll position sets isLoading to false, which
     * blocks paging until the next page reply sets it true again.
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        if (diff == 0) {
            if (isLoading) {
                current_page = current_page + 1;
                hashMap.put("current_page", String.valueOf(current_page));
                requestforsubcategories("scroll");

            }
        } else {
            Log.i("UPDRIECTION", "out" + diff);
            isLoading = false;
        }

    }
}
