/*
 * Posts the session's customer id and the order number to fetch_user_order, then applydata fills
 * the head, the product list and the totals. Head and totals rows are inflated from the same
 * magenative_additional_data layout the list's SimpleAdapter uses, so every label/value pair looks
 * alike. The list's height is fixed from its rows so it can sit inside the scrolling layout, and
 * the Up arrow finishes the screen.
 */
package com.galvetia.istylleapp.Ced_MageNative_OrderActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.Ced_MageNative_ReviewRating.Ced_View_Review;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the logged-in customer, opened from the order list with its number (extra
 * "orderid"): number, date and status, its lines, totals, shipping and payment.
 */
public class MageNative_OrderView extends MageNative_NavigationActivity {

    ViewGroup content;
    LinearLayout head;
    ListView lines;
    LinearLayout totals;
    /**
     * Form fields of the request, filled once in onCreate.
     */
    HashMap<String, String> hashmap = new HashMap<>();
    MageNative_SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_order_view, content, true);
        // Shows the Up arrow; its android.R.id.home item is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        head = (LinearLayout) findViewById(R.id.order_view_head);
        lines = (ListView) findViewById(R.id.order_view_lines);
        totals = (LinearLayout) findViewById(R.id.order_view_totals);
        session = new MageNative_SessionManagement(MageNative_OrderView.this);
        // Expects a logged-in customer whose id is in the saved session.
        hashmap.put("user-id", session.getcustomer_id());
        hashmap.put("order_id", getIntent().getStringExtra("orderid"));
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                applydata(output.toString());
            }
        }, MageNative_OrderView.this, "POST", hashmap).execute(getResources().getString(R.string.base_url) + "fetch_user_order");
    }

    private void applydata(String jstring) throws JSONException {
        JSONObject object = new JSONObject(jstring);
        // Success is signalled by the status text "200ok". Any other status shows a generic error
        // and closes the screen before anything is drawn.
        if (!object.getString("status").equals("200ok")) {
            Toast.makeText(this, getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        JSONObject order = object.getJSONObject("order");
        // The currency plus a space prefixes every amount, so "EUR " and a subtotal of "49.90"
        // show as "EUR 49.90".
        String currency = order.getString("currency") + " ";
        ((TextView) findViewById(R.id.order_id)).setText(order.getString("order-number"));
        ((TextView) findViewById(R.id.order_date)).setText(order.getString("order-date"));
        addrow(head, R.string.order_status, order.getString("order-status"));

        ArrayList<HashMap<String, String>> products = new ArrayList<>();
        JSONArray items = order.getJSONArray("products");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            HashMap<String, String> product = new HashMap<>();
            // The label shows name and quantity, for example "Shirt x 2", and the value shows the
            // line subtotal with currency.
            product.put("name", item.getString("product_name") + " x " + item.getString("quantity"));
            product.put("subtotal", currency + item.getString("subtotal"));
            products.add(product);
        }
        // The keys name and subtotal map, in that order, to the label and value views of each row.
        lines.setAdapter(new SimpleAdapter(this, products, R.layout.magenative_additional_data,
                new String[]{"name", "subtotal"}, new int[]{R.id.additional_label, R.id.additional_data}));
        // Has to run after setAdapter, because the height is measured from the adapter's rows.
        setListViewHeightBasedOnChildren(lines);

        // Rows appear in call order, which is the on-screen order. Methods and addresses get no
        // currency, and every key is required: a missing one throws JSONException and the later
        // rows are not added.
        addrow(totals, R.string.cart_subtotal, currency + order.getString("subtotal"));
        addrow(totals, R.string.order_discount, currency + order.getString("discount"));
        addrow(totals, R.string.checkout_shipping_cost, currency + order.getString("shipping"));
        addrow(totals, R.string.checkout_tax, currency + order.getString("tax"));
        addrow(totals, R.string.checkout_grand_total, currency + order.getString("order-total"));
        addrow(totals, R.string.shipping_method_title, order.getString("shipping-method"));
        addrow(totals, R.string.payment_method_title, order.getString("payment-method"));
        addrow(totals, R.string.billing_shipping_title, order.getString("shipping-address"));
        addrow(totals, R.string.billing_title, order.getString("billing-address"));
    }

    /** Adds one label and its value as a row of the layout. */
    private void addrow(LinearLayout layout, int label, String value) {
        // Inflated with the parent only for its layout params and not attached yet (false), then
        // added by addView, so each row is attached exactly once.
        View row = getLayoutInflater().inflate(R.layout.magenative_additional_data, layout, false);
        ((TextView) row.findViewById(R.id.additional_label)).setText(label);
        ((TextView) row.findViewById(R.id.additional_data)).setText(value);
        layout.addView(row);
    }

    /**
     * Lets a list sit inside a scroll view: the same helper as Ced_View_Review.setlistviewheight.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Ced_View_Review.setlistviewheight(listView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, returning to whichever screen opened this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
