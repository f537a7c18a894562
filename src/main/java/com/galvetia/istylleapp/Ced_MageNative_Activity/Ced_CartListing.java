/*
 * Shows the shopper's cart and lets them apply or remove one coupon, empty the cart and go on to
 * checkout. onCreate binds the views and builds the four endpoint URLs. It also builds a request
 * map keyed by customer_id for a logged-in user or cart_id for a guest, then posts that map to the
 * view-cart URL. Every view-cart reply goes to viewcart_response, which either fills the list and
 * totals or swaps in an empty-cart layout. Coupon and clear-cart actions post to their own
 * endpoints and, on success, post the same request map to the view-cart URL again, so the screen
 * is redrawn from the server's state. The item count is stored in
 * MageNative_MainActivity.latestcartcount, and changecartcount then rebuilds the options menu.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ConnectionDetector;
import com.galvetia.istylleapp.Ced_MageNative_OrderActivity.MageNative_OrderView;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the navigation activity, whose layout must supply the MageNative_frame_container frame
 * that this screen inflates its own layout into.
 */
public class Ced_CartListing extends MageNative_NavigationActivity {
    int count;
    JSONArray cartproducts;
    ScrollView cartlistpage;
    ListView cartlistview;
    LinearLayout cart_main;
    /**
     * Frame from the parent layout; both the cart layout and the empty-cart layout are inflated
     * into it.
     */
    ViewGroup content;
    Ced_FontSetting fontSetting;
    TextView item_Count;
    TextView itemsincart_text;
    /**
     * Last parsed view-cart reply, replaced on each call to viewcart_response.
     */
    JSONObject object;
    ImageView clear_cart = null;
    Long itemtotal = 0L;
    Button place_order = null;
    EditText applycoupontag = null;
    Button applycoupon = null;
    Button removecoupon = null;
    /**
     * Request body for every view-cart call. It is filled once in onCreate and reused by the
     * refreshes after coupon and clear-cart actions, so it holds customer_id or cart_id, or
     * nothing when there is no cart at all.
     */
    HashMap<String, String> cartdata_hashmap = null;
    /**
     * Reused across clicks: each click writes coupon_code and the id key into the same map again.
     */
    HashMap<String, String> applycoupon_hashmap = null;
    HashMap<String, String> removecoupon_hashmap = null;
    /**
     * Rows for the adapter, one string map per product, rebuilt from scratch for each reply.
     */
    ArrayList<HashMap<String, String>> cartdata_arraylist = null;
    String customer_id = "";
    String cart_id = "";
    String cartdata_url = "";
    String applycoupon_url = "";
    String removecoupon_url = "";
    String deletecart_url = "";
    TextView title = null;
    TextView totalpayable = null;
    TextView subtotal = null;
    TextView totalpayable_text = null;
    TextView subtotal_text = null;
    TextView total = null;
    TextView delivery = null;
    MageNative_SessionManagement session = null;
    Button placeOrder = null;
    Ced_CartListingAdapter adapter = null;
    String coupon_code = "";
    /**
     * Sum of the quantities in the last view-cart reply. It is reset to 0 at the start of each
     * parse, so an empty or failed reply publishes 0.
     */
    int no_of_item = 0;
    /**
     * Text shown after the total, taken from the reply.
     */
    String tax_label = "";

    /**
     * Parses a view-cart reply and redraws the screen from it. A true status with products fills
     * the list and totals. A true status with no products, or a false status, hides the cart page
     * and shows the empty-cart layout. In every case the count is published and the menu is
     * rebuilt. Any missing or mistyped key throws JSONException, and nothing after that key runs.
     */
    public void viewcart_response(String viewcartdata_response) throws JSONException {
        this.no_of_item = 0;
        // The whole string is parsed first, so a reply that is not JSON throws before any view
        // changes.
        this.object = new JSONObject(viewcartdata_response);
        // getBoolean throws when the status key is absent, so that key is required in every reply.
        if (this.object.getBoolean("status")) {
            this.cartlistpage.setVisibility(View.VISIBLE);
            Log.i("cartdata", "response" + this.object.toString());
            // The data object and its products array must exist whenever status is true.
            this.cartproducts = this.object.getJSONObject("data").getJSONArray("products");
            String cart_subtotal = this.object.getJSONObject("data").getString("cart_subtotal");
            String cart_total = this.object.getJSONObject("data").getString("cart_total");
            String currency_symbol = this.object.getJSONObject("data").getString("currency_symbol");
            this.tax_label = this.object.getJSONObject("data").getString("tax_label");
            this.cartdata_arraylist = new ArrayList<>();
            // An empty products array takes the empty-cart branch even though status was true.
            if (this.cartproducts.length() > 0 && this.cartproducts != null) {
                JSONObject jsonObject = this.object.getJSONObject("data").getJSONObject("items_count");
                Log.i("deletecount", "" + jsonObject);
                // total item count is the sum of the per-product quantities
                for (Iterator iterKeys = jsonObject.keys(); iterKeys.hasNext(); ) {
                    // For items_count {"31":2,"47":1} the loop adds 2 and then 1, giving
                    // no_of_item 3. Each value must be readable as an int, or getInt throws.
                    this.no_of_item = jsonObject.getInt(iterKeys.next().toString()) + this.no_of_item;
                    Log.i("deletecount", "" + this.no_of_item);
                }
                Log.i("deletecount", "" + this.no_of_item);
                // The count is stored in the static field before changecartcount rebuilds the
                // menu, so the new value is already in place when the menu is redrawn.
                MageNative_MainActivity.latestcartcount = String.valueOf(this.no_of_item);
                changecartcount();
                Log.i("viewcart", "if true cart not empty");
                for (int i = 0; i < this.cartproducts.length(); i++) {
                    JSONObject jsonobject = this.cartproducts.getJSONObject(i);
                    // All nine values are read with getString, so one missing key in any product
                    // throws and no list is shown.
                    HashMap<String, String> hashmap = new HashMap<>();
                    hashmap.put("product_id", jsonobject.getString("product_id"));
                    hashmap.put("variation_id", jsonobject.getString("variation_id"));
                    hashmap.put("product_name", jsonobject.getString("product_name"));
                    hashmap.put("product_image", jsonobject.getString("product_image"));
                    hashmap.put("quantity", jsonobject.getString("quantity"));
                    hashmap.put("currency_symbol", jsonobject.getString("currency_symbol"));
                    hashmap.put("product_type", jsonobject.getString("product_type"));
                    hashmap.put("product_price", jsonobject.getString("product_price"));
                    hashmap.put("product_subtotal", jsonobject.getString("product_subtotal"));
                    this.cartdata_arraylist.add(hashmap);
                }
                this.subtotal.setText(currency_symbol + " " + cart_subtotal);
                // With symbol "$", total "40.00" and tax label "incl. tax", this reads "$ 40.00
                // incl. tax".
                this.totalpayable.setText(currency_symbol + " " + cart_total + " " + this.tax_label);
                this.item_Count.setText(String.valueOf(this.no_of_item));
                // A new adapter for each reply replaces the old rows instead of updating them.
                this.adapter = new Ced_CartListingAdapter(this, this.cartdata_arraylist);
                this.cartlistview.setAdapter(this.adapter);
                // Runs after the adapter is set, because the rows it works on exist only from that
                // point.
                MageNative_OrderView.setListViewHeightBasedOnChildren(this.cartlistview);
            } else {
                this.cartlistpage.setVisibility(View.GONE);
                MageNative_MainActivity.latestcartcount = String.valueOf(this.no_of_item);
                changecartcount();
                Log.i("viewcart", "else true cart empty" + this.no_of_item);
                // Inflates the empty-cart layout into the same frame as the hidden cart page.
                // conti is looked up right after this, so that layout must contain it.
                getLayoutInflater().inflate(R.layout.magenative_empty_cart, this.content, true);
                TextView conti = (TextView) findViewById(R.id.conti);
                conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent m = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                        // Together these flags clear the task, so back from the home screen
                        // does not return here.
                        m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Ced_CartListing.this.startActivity(m);
                        // The slide animation applies to the switch just started, so this call
                        // must follow startActivity.
                        Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        // Also closes the cart screen, so it is gone from the new task.
                        Ced_CartListing.this.finish();
                    }
                });
            }
            // Only the first applied coupon is shown. With no "applied_coupons" key, or an empty
            // list, the apply button comes back and the field is cleared.
            if (this.object.getJSONObject("data").has("applied_coupons")) {
                if (this.object.getJSONObject("data").getJSONArray("applied_coupons").length() > 0) {
                    String couponcodeapplied = this.object.getJSONObject("data").getJSONArray("applied_coupons").getString(0);
                    this.applycoupontag.setText(couponcodeapplied);
                    this.applycoupon.setVisibility(View.GONE);
                    this.removecoupon.setVisibility(View.VISIBLE);
                    // Returns early so the reset below does not overwrite the coupon controls that
                    // were just set.
                    return;
                }
            }
            this.applycoupon.setVisibility(View.VISIBLE);
            this.removecoupon.setVisibility(View.GONE);
            this.applycoupontag.setText(null);
            return;
        }
        // A false status is handled like an empty cart. The published count is 0 because
        // no_of_item was reset at the top.
        this.cartlistpage.setVisibility(View.GONE);
        MageNative_MainActivity.latestcartcount = String.valueOf(this.no_of_item);
        changecartcount();
        getLayoutInflater().inflate(R.layout.magenative_empty_cart, this.content, true);
        TextView conti = (TextView) findViewById(R.id.conti);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent m = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Ced_CartListing.this.startActivity(m);
                Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                Ced_CartListing.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped, so any exception here is logged and the activity stays open
        // with whatever was set up before the exception.
        try {
            super.onCreate(savedInstanceState);
            // super.onCreate must run first, because the frame found here comes from the parent's
            // layout and the cart layout is inflated into it.
            this.content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
            getLayoutInflater().inflate(R.layout.magenative_activity_cart_listing, this.content, true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.fontSetting = new Ced_FontSetting();
            hide_toolbar();
            this.placeOrder = (Button) findViewById(R.id.place_order);
            this.item_Count = (TextView) findViewById(R.id.item_Count);
            this.total = (TextView) findViewById(R.id.total1);
            this.subtotal = (TextView) findViewById(R.id.subtotal);
            this.delivery = (TextView) findViewById(R.id.delivery);
            this.totalpayable = (TextView) findViewById(R.id.totalpayable);
            this.cart_main = (LinearLayout) findViewById(R.id.cart_main);
            this.clear_cart = (ImageView) findViewById(R.id.clear_cart);
            this.cartlistview = (ListView) findViewById(R.id.cart_product);
            this.applycoupontag = (EditText) findViewById(R.id.MageNative_applycoupantag);
            this.applycoupon = (Button) findViewById(R.id.MageNative_applycoupan);
            this.removecoupon = (Button) findViewById(R.id.MageNative_removecoupan);
            this.title = (TextView) findViewById(R.id.title);
            this.cartlistpage = (ScrollView) findViewById(R.id.cartlistpage);
            this.itemsincart_text = (TextView) findViewById(R.id.itemsincart_text);
            this.totalpayable_text = (TextView) findViewById(R.id.totalpayable_text);
            this.subtotal_text = (TextView) findViewById(R.id.subtotal_text);
            // The labels, the coupon field and the buttons all get the same font, one call per
            // view.
            this.fontSetting.setFontforTextviews(this.item_Count, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.total, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.subtotal, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.delivery, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.totalpayable, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.title, "Rounded_Elegance.ttf", this);
            this.fontSetting.setfontforEditText(this.applycoupontag, "Rounded_Elegance.ttf", this);
            this.fontSetting.setfontforButtons(this.removecoupon, "Rounded_Elegance.ttf", this);
            this.fontSetting.setfontforButtons(this.applycoupon, "Rounded_Elegance.ttf", this);
            this.fontSetting.setfontforButtons(this.placeOrder, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.itemsincart_text, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.totalpayable_text, "Rounded_Elegance.ttf", this);
            this.fontSetting.setFontforTextviews(this.subtotal_text, "Rounded_Elegance.ttf", this);
            // Each endpoint is the base_url resource with a checkout path appended, so base_url
            // has to end where that path can follow directly.
            this.cartdata_url = getResources().getString(R.string.base_url) + "checkout/viewcart";
            this.applycoupon_url = getResources().getString(R.string.base_url) + "checkout/applycoupon";
            this.removecoupon_url = getResources().getString(R.string.base_url) + "checkout/removecoupon";
            this.deletecart_url = getResources().getString(R.string.base_url) + "checkout/deletecart";
            this.applycoupon_hashmap = new HashMap<>();
            this.removecoupon_hashmap = new HashMap<>();
            this.session = new MageNative_SessionManagement(getApplicationContext());
            this.cartdata_hashmap = new HashMap<>();
            // A logged-in customer is identified by customer_id and a guest by the stored cart_id.
            // Only one of the two goes into the request map.
            if (this.session.islogin()) {
                this.customer_id = this.session.getcustomer_id();
                this.cartdata_hashmap.put("customer_id", this.customer_id);
                Log.i("cartdata", "customer id sent");
            } else if (this.session.getCartId() != null) {
                this.cart_id = this.session.getCartId();
                this.cartdata_hashmap.put("cart_id", this.cart_id);
            } else {
                // With no login and no stored cart id there is no cart to fetch, so the empty
                // layout is shown at once and the map stays empty.
                getLayoutInflater().inflate(R.layout.magenative_empty_cart, this.content, true);
                TextView conti_shop = (TextView) findViewById(R.id.conti);
                conti_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent m = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                        m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Ced_CartListing.this.startActivity(m);
                        Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        Ced_CartListing.this.finish();
                    }
                });
            }
            // Skips the request when neither id was found, because the empty-cart layout is
            // already showing.
            if (this.cartdata_hashmap.size() > 0) {
                // The reply arrives in processFinish, which passes it to viewcart_response to draw
                // the screen.
                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object response) throws JSONException {
                        String viewcartdata_response = response.toString();
                        Ced_CartListing.this.viewcart_response(viewcartdata_response);
                    }
                }, this, "POST", this.cartdata_hashmap).execute(this.cartdata_url);
            }
            View.OnClickListener applycoupon_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time. A blank value shows the blankcoupon toast
                    // and sends nothing.
                    final String coupon_code = Ced_CartListing.this.applycoupontag.getText().toString();
                    if (!coupon_code.isEmpty() && !coupon_code.equals("")) {
                        if (Ced_CartListing.this.session.islogin()) {
                            Ced_CartListing.this.applycoupon_hashmap.put("customer_id", Ced_CartListing.this.session.getcustomer_id());
                            Ced_CartListing.this.applycoupon_hashmap.put("coupon_code", coupon_code);
                        } else {
                            Ced_CartListing.this.applycoupon_hashmap.put("cart_id", Ced_CartListing.this.session.getCartId());
                            Ced_CartListing.this.applycoupon_hashmap.put("coupon_code", coupon_code);
                        }
                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object response) throws JSONException {
                                String applycoupon_response = response.toString();
                                JSONObject object = new JSONObject(applycoupon_response);
                                // Two reply shapes are handled. In the first, a top-level status
                                // of false means the coupon was rejected, and true ends with no
                                // change. In the second, with no status key, the reply must hold a
                                // cart_id object with success and message, or getJSONObject
                                // throws.
                                if (object.has("status")) {
                                    if (!object.getBoolean("status")) {
                                        Toast.makeText(Ced_CartListing.this, "" + Ced_CartListing.this.getResources().getString(R.string.invalidcoupon), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    return;
                                }
                                boolean success = object.getJSONObject("cart_id").getBoolean("success");
                                String statusMessage = object.getJSONObject("cart_id").getString("message");
                                if (success) {
                                    Toast.makeText(Ced_CartListing.this, statusMessage, Toast.LENGTH_SHORT).show();
                                    // After a successful apply, the cart is fetched again so the
                                    // totals and coupon controls show the server's new state.
                                    new MageNative_ClientRequestResponse(new AsyncResponse() {
                                        @Override
                                        public void processFinish(Object output) throws JSONException {
                                            String viewcart_response_oncouponapply = output.toString();
                                            Ced_CartListing.this.viewcart_response(viewcart_response_oncouponapply);
                                        }
                                    }, Ced_CartListing.this, "POST", Ced_CartListing.this.cartdata_hashmap).execute(Ced_CartListing.this.cartdata_url);
                                } else {
                                    Toast.makeText(Ced_CartListing.this, "" + Ced_CartListing.this.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                                }
                                Log.i("applycoupon", "response" + object.toString());
                            }
                        }, Ced_CartListing.this, "POST", Ced_CartListing.this.applycoupon_hashmap).execute(Ced_CartListing.this.applycoupon_url);
                        return;
                    }
                    Toast.makeText(Ced_CartListing.this, "" + Ced_CartListing.this.getResources().getString(R.string.blankcoupon), Toast.LENGTH_SHORT).show();
                }
            };
            this.applycoupon.setOnClickListener(applycoupon_listener);
            View.OnClickListener removecoupon_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code sent is whatever the field holds. After a reply with an applied
                    // coupon, the field holds that code.
                    final String coupon_code = Ced_CartListing.this.applycoupontag.getText().toString();
                    if (Ced_CartListing.this.session.islogin()) {
                        Ced_CartListing.this.removecoupon_hashmap.put("customer_id", Ced_CartListing.this.session.getcustomer_id());
                        Ced_CartListing.this.removecoupon_hashmap.put("coupon_code", coupon_code);
                    } else {
                        Ced_CartListing.this.removecoupon_hashmap.put("cart_id", Ced_CartListing.this.session.getCartId());
                        Ced_CartListing.this.removecoupon_hashmap.put("coupon_code", coupon_code);
                    }
                    new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object response) throws JSONException {
                            String removecoupon_response = response.toString();
                            JSONObject object = new JSONObject(removecoupon_response);
                            // This reply must hold a cart_id object. A failure result gets no
                            // toast and no refresh.
                            boolean removecouponres = object.getJSONObject("cart_id").getBoolean("success");
                            String statusMessage = object.getJSONObject("cart_id").getString("message");
                            if (removecouponres) {
                                Toast.makeText(Ced_CartListing.this, statusMessage, Toast.LENGTH_SHORT).show();
                                // Fetches the cart again so the totals drop the discount and the
                                // apply button returns.
                                new MageNative_ClientRequestResponse(new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) throws JSONException {
                                        String viewcart_response_removecoupon = output.toString();
                                        Ced_CartListing.this.viewcart_response(viewcart_response_removecoupon);
                                    }
                                }, Ced_CartListing.this, "POST", Ced_CartListing.this.cartdata_hashmap).execute(Ced_CartListing.this.cartdata_url);
                            }
                            Log.i("applycoupon", "response" + object.toString());
                        }
                    }, Ced_CartListing.this, "POST", Ced_CartListing.this.removecoupon_hashmap).execute(Ced_CartListing.this.removecoupon_url);
                }
            };
            this.removecoupon.setOnClickListener(removecoupon_listener);
            View.OnClickListener placeorderlistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in customer goes straight to the billing screen with their email. A
                    // guest is asked how to continue.
                    if (Ced_CartListing.this.session.islogin()) {
                        Intent bilingaddress = new Intent(Ced_CartListing.this.getApplicationContext(), Ced_BillingAddress.class);
                        bilingaddress.putExtra("billingemail", Ced_CartListing.this.session.getuseremail());
                        Ced_CartListing.this.startActivity(bilingaddress);
                        Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        return;
                    }
                    // guests choose between guest checkout and logging in
                    final Dialog listdialog = new Dialog(Ced_CartListing.this, R.style.PauseDialog);
                    // Reaches the title view by position. The decor view's first child must be a
                    // ViewGroup whose second child is the title, or the cast or the next call
                    // fails.
                    ViewGroup view = (ViewGroup) listdialog.getWindow().getDecorView();
                    ViewGroup alertheader = (ViewGroup) view.getChildAt(0);
                    View titleView = alertheader.getChildAt(1);
                    titleView.setBackgroundColor(Ced_CartListing.this.getResources().getColor(R.color.BLACK_444));
                    // The title is wrapped in a white font tag so it stays readable on the dark
                    // title background.
                    listdialog.setTitle(Html.fromHtml("<font color='#ffffff'>" + Ced_CartListing.this.getResources().getString(R.string.logintype) + "</font>"));
                    LayoutInflater mLayoutInflater = (LayoutInflater) Ced_CartListing.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View convertView = mLayoutInflater.inflate(R.layout.magenative_custom_options, null, false);
                    RadioButton guest_button = (RadioButton) convertView.findViewById(R.id.Guest);
                    RadioButton customer_button = (RadioButton) convertView.findViewById(R.id.User);
                    // Looks up a platform drawable by name at run time and uses it as the check
                    // mark for both radio buttons.
                    int uactiveButton = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                    guest_button.setButtonDrawable(uactiveButton);
                    customer_button.setButtonDrawable(uactiveButton);
                    guest_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a change to checked acts. The guest goes to billing without the
                            // email extra.
                            if (isChecked) {
                                Intent biliingadd = new Intent(Ced_CartListing.this.getApplicationContext(), Ced_BillingAddress.class);
                                Ced_CartListing.this.startActivity(biliingadd);
                                Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                listdialog.dismiss();
                            }
                        }
                    });
                    customer_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Closes the dialog, then opens login with extras that mark the login
                            // as part of checkout.
                            if (isChecked) {
                                listdialog.dismiss();
                                Intent m = new Intent(Ced_CartListing.this.getApplicationContext(), Login.class);
                                m.putExtra("isHavingdownloadable", true);
                                m.putExtra("Checkout", "CheckoutModule");
                                Ced_CartListing.this.startActivity(m);
                                Ced_CartListing.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            }
                        }
                    });
                    listdialog.setContentView(convertView);
                    // Back closes the dialog without a choice.
                    listdialog.setCancelable(true);
                    listdialog.show();
                }
            };
            this.placeOrder.setOnClickListener(placeorderlistener);
            this.clear_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Ced_CartListing.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(R.string.emptycart);
                    // Cancel does nothing beyond closing the dialog.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A fresh map for each confirmation, keyed by customer_id when logged
                            // in and by cart_id otherwise.
                            final HashMap<String, String> deletecart_hashmap = new HashMap<>();
                            if (Ced_CartListing.this.session.islogin()) {
                                deletecart_hashmap.put("customer_id", Ced_CartListing.this.session.getcustomer_id());
                            } else {
                                deletecart_hashmap.put("cart_id", Ced_CartListing.this.session.getCartId());
                            }
                            new MageNative_ClientRequestResponse(new AsyncResponse() {
                                @Override
                                public void processFinish(Object response) throws JSONException {
                                    JSONObject object = new JSONObject(response.toString());
                                    // A false success leaves the screen as it was, with no
                                    // message.
                                    boolean success = object.getJSONObject("cart_id").getBoolean("success");
                                    if (success) {
                                        // Sets the count to 0 at once instead of waiting for the
                                        // refetch, which then computes the count again.
                                        MageNative_MainActivity.latestcartcount = "0";
                                        Ced_CartListing.this.changecartcount();
                                        String statusMessage = object.getJSONObject("cart_id").getString("message");
                                        Toast.makeText(Ced_CartListing.this, statusMessage, Toast.LENGTH_SHORT).show();
                                        // Same address as cartdata_url, rebuilt from the resource.
                                        final String viewcartdata_url = Ced_CartListing.this.getResources().getString(R.string.base_url) + "checkout/viewcart";
                                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                                String viewcartdata_response = output.toString();
                                                Ced_CartListing.this.viewcart_response(viewcartdata_response);
                                            }
                                        }, Ced_CartListing.this, "POST", Ced_CartListing.this.cartdata_hashmap).execute(viewcartdata_url);
                                    }
                                }
                            }, Ced_CartListing.this, "POST", deletecart_hashmap).execute(Ced_CartListing.this.deletecart_url);
                        }
                    });
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cartdata", "exception occur" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, including the first one after onCreate. Offline, the task is
        // cleared and the no-internet screen opens instead.
        MageNative_ConnectionDetector mag_con = new MageNative_ConnectionDetector(getApplicationContext());
        if (!mag_con.isConnectingToInternet()) {
            Intent is_con = new Intent(getApplicationContext(), Ced_NoInternetConnection.class);
            is_con.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            is_con.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(is_con);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // super.onResume is called in both branches because Android requires it from every
            // onResume.
            super.onResume();
            return;
        }
        // Rebuilds the options menu so a count changed on another screen shows on return.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the menu before the screen is left.
        invalidateOptionsMenu();
        super.onBackPressed();
    }

    /**
     * Rebuilds the options menu so it can read the new latestcartcount. Callers set that field
     * before calling this.
     */
    public void changecartcount() {
        invalidateOptionsMenu();
    }
}
