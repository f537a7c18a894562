/*
 * Shows the logged-in customer's orders as an expandable list and loads more pages as the user
 * scrolls to the end. onCreate sends users who are not logged in to the login screen; for everyone
 * else it sets the customer id and page 1 as POST parameters and sends the first request.
 * applydata parses the first page into three shared collections and attaches the adapter and a
 * scroll listener, or shows an empty-orders screen if the response is not a success. Each later
 * page is requested from the scroll listener, and scrolldata appends its orders to the same
 * collections and rebuilds the adapter, with the load flag keeping to one pending page request at
 * a time.
 */
package com.galvetia.istylleapp.Ced_MageNative_OrderActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_OrderListing extends MageNative_NavigationActivity {

    ExpandableListView OrderList;
    /**
     * Order numbers in arrival order across all pages; the adapter uses it for group order and
     * count.
     */
    ArrayList<String> order_data_list;
    /**
     * Maps an order number to its group fields; an order number seen again replaces the earlier
     * group map.
     */
    HashMap<String, HashMap<String, String>> order_data_map;
    ExpandableListAdapter adapter;
    JSONArray orders;
    /**
     * Maps each group field map to its child field map; group maps with equal contents share one
     * entry because keys are compared by content.
     */
    HashMap<HashMap<String,String>, HashMap<String,String>> orderdata;
    String Url = "";

    /**
     * POST parameters shared by every request, so the page number written here is what the next
     * request sends.
     */
    HashMap<String, String> hashmap;

    /**
     * Page number last requested; it starts at 1 and goes up by one for each scroll-triggered
     * request.
     */
    int current = 1;
    String cst_id;
    private int visible = 1;

    ViewGroup content;

    String Jstring = "";
    /**
     * True when another page may be requested; it is cleared when a request starts and set again
     * only after a page is added.
     */
    boolean load = true;
    JSONObject object = null;

    MageNative_SessionManagement session;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hashmap = new HashMap<String, String>();
        session = new MageNative_SessionManagement(MageNative_OrderListing.this);
        orderdata = new HashMap<HashMap<String,String>, HashMap<String, String>>();
        order_data_map = new HashMap<>();
        order_data_list = new ArrayList<>();

        // The layout is inflated into the parent's frame container, so this screen depends on the
        // navigation activity having set its content view in super.onCreate.
        if (session.islogin()) {
            content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
            getLayoutInflater().inflate(R.layout.magenative_orderlist, content, true);
            Url = getResources().getString(R.string.base_url) + "fetch_user_orderslist";
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            OrderList = (ExpandableListView) findViewById(R.id.MageNative_orderlist);
            try {

                cst_id = session.getcustomer_id();
                hashmap.put("user-id", cst_id);
                hashmap.put("current_page", String.valueOf(current));

            } catch (Exception e) {
                e.printStackTrace();
            }
            request();
        } else {
            // Finishing before starting login, together with FLAG_ACTIVITY_NO_HISTORY, keeps
            // neither the order list nor the login screen on the back stack.
            Intent intent = new Intent(getApplicationContext(), Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        }
    }

    /**
     * Sends the first page request; the response string is stored in Jstring and handed to
     * applydata on the callback.
     */
    private void request() {
        AsyncResponse processFinish = new AsyncResponse() {

            @Override
            public void processFinish(Object output) throws JSONException {
                Jstring = output.toString();
                applydata(Jstring);
            }
        };
        MageNative_ClientRequestResponse asyncTask = new MageNative_ClientRequestResponse(processFinish, MageNative_OrderListing.this, "POST", hashmap);
        asyncTask.execute(Url);
    }

    /**
     * JSONObject.getString throws a JSONException when a key is missing, so one order without a
     * required field stops the loop before the adapter is set, with earlier orders already added
     * to the collections.
     */
    private void applydata(String jstring) throws JSONException {
        object = new JSONObject(jstring);

        String status = object.getString("status");
        String message = object.getString("message");

        // The list is built only when status is "200ok" and message is "success"; any other status
        // or message shows the empty-orders layout instead.
        if (status.equals("200ok")) {
            if (message.equals("success")) {
                orders = object.getJSONArray("orders");

                for (int i = 0; i < orders.length(); i++) {
                    HashMap<String,String> order = new HashMap<>();
                    HashMap<String,String> orderData = new HashMap<>();

                    JSONObject orderobj = orders.getJSONObject(i);


                    String order_total = "";
                    String order_date = "";
                    String order_number = "";
                    String order_status = "";
                    String total_items = "";
                    String currency = "";
                    order_total = orderobj.getString("order-total");
                    order_date = orderobj.getString("order-date");
                    order_number = orderobj.getString("order-number");
                    order_status = orderobj.getString("order-status");
                    total_items = orderobj.getString("total-items");
                    currency = orderobj.getString("currency");
                    Log.i("ordersymbol","symbol "+currency);
                    order.put("order_id",order_number);
                    order.put("date",order_date);

                    orderData.put("quantity",total_items);
                    orderData.put("total_amount",order_total);
                    orderData.put("order_status",order_status);
                    // "qty_ordered" holds the order number, not a quantity; the quantity is kept
                    // under "quantity".
                    orderData.put("qty_ordered",order_number);
                    orderData.put("order_id",order_number);
                    orderData.put("currency",currency);

                    // All three collections are filled for every order, since the adapter needs
                    // each one to reach an order's group and child data.
                    orderdata.put(order,orderData);

                    order_data_list.add(order_number);
                    order_data_map.put(order_number,order);
                    Log.i("orderlistin",order_total+" "+order_date+" "+order_number+" "+order_status+" "+total_items);
                }

                 adapter = new ExpandableListAdapter(MageNative_OrderListing.this,orderdata,order_data_list,order_data_map);
                 OrderList.setAdapter(adapter);


                /**********for scroll listener********************/
                OrderList.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                        int count = totalItemCount;
                        // One past the index of the last visible row; for example, first visible 8
                        // with 4 visible gives 12, which equals a total of 12, so the next page is
                        // requested.
                        int lastItem = visibleItemCount + firstVisibleItem;
                        if (lastItem == 0)
                            return;

                        // load the next page once the last row becomes visible
                        if (lastItem == count && load == true) {
                            current = current + 1;
                            hashmap.put("current_page", String.valueOf(current));
                            load = false;
                            // Clearing load here blocks a second request while this one is
                            // pending, since onScroll fires many times during one fling.
                            visible = firstVisibleItem;

                            AsyncResponse processfinish = new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                    Jstring = output.toString();
                                    object = new JSONObject(Jstring);
                                    String status = object.getString("status");
                                    // Any status other than "200ok" leaves load false, so no
                                    // further pages are requested for the rest of this screen's
                                    // life.
                                    if (status.equals("200ok")) {
                                        scrolldata();
                                    } else {
                                       load = false;
                                    }

                                }
                            };
                            MageNative_ClientRequestResponse requestResponse = new MageNative_ClientRequestResponse(processfinish, MageNative_OrderListing.this, "POST", hashmap);
                            requestResponse.execute(Url);
                        }
                    }
                });
            } else {
                // The empty-orders layout is inflated into the same container that already holds
                // the order list layout, so both sit in it together.
                getLayoutInflater().inflate(R.layout.magenative_empty_order, content, true);
                TextView continueshopping = (TextView) findViewById(R.id.orderconti);
                continueshopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NEW_TASK with CLEAR_TASK starts the home screen in a fresh task and
                        // removes every activity in the old one.
                        Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MageNative_OrderListing.this.startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        finish();
                    }
                });
            }
        } else {
            getLayoutInflater().inflate(R.layout.magenative_empty_order, content, true);
            TextView continueshopping = (TextView) findViewById(R.id.orderconti);
            continueshopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MageNative_OrderListing.this.startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                }
            });
        }
        Log.i("orderlist", "" + object.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Parses Jstring again, checks only the status and not the message, and appends the page's
     * orders after those already loaded.
     */
    private void scrolldata() {
        try {
            object = new JSONObject(Jstring);

            String status = object.getString("status");

            if (status.equals("200ok")) {
                orders = object.getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    HashMap<String,String> order = new HashMap<>();
                    HashMap<String,String> orderData = new HashMap<>();

                    JSONObject orderobj = orders.getJSONObject(i);


                    String order_total = "";
                    String order_date = "";
                    String order_number = "";
                    String order_status = "";
                    String total_items = "";
                    String currency = "";
                    order_total = orderobj.getString("order-total");
                    order_date = orderobj.getString("order-date");
                    order_number = orderobj.getString("order-number");
                    order_status = orderobj.getString("order-status");
                    total_items = orderobj.getString("total-items");
                    currency = orderobj.getString("currency");
                    order.put("order_id",order_number);
                    order.put("date",order_date);

                    orderData.put("quantity",total_items);
                    orderData.put("total_amount",order_total);
                    orderData.put("order_status",order_status);
                    orderData.put("qty_ordered",order_number);
                    orderData.put("order_id",order_number);
                    orderData.put("currency",currency);

                    orderdata.put(order,orderData);

                    order_data_list.add(order_number);
                    order_data_map.put(order_number,order);
                    Log.i("orderlistin",order_total+" "+order_date+" "+order_number+" "+order_status+" "+total_items);
                }

                // A new adapter is built over the same, now larger, collections; the first visible
                // position is read before setAdapter resets the scroll to the top.
                adapter = new ExpandableListAdapter(this,orderdata,order_data_list,order_data_map);
                int pos = OrderList.getFirstVisiblePosition();
                OrderList.setAdapter(adapter);
                // Restores the saved position: a first visible row of 4 puts row 4 back at the top.
                OrderList.setSelectionFromTop(pos, 0); // Set position
                adapter.notifyDataSetChanged();
                // Set even when the page had no orders, so reaching the end of the list again
                // requests the following page; an exception above skips this line and leaves load
                // false.
                load = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * super.onBackPressed already finishes this activity by default, so the extra finish call has
     * no further effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
