/*
 * Shows the signed-in customer's notification center: onCreate inflates the screen into the
 * navigation frame, then getdata fetches the notification list asynchronously and applydata turns
 * the JSON reply into RowItem objects. The rows go into rowItems, which CustomBaseAdapter reads
 * directly, so the list and the adapter share one collection. A row tap is routed by the hidden
 * link fields the adapter binds into each row view, opening a product, a web page or a category
 * screen.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Notification_Activity extends MageNative_NavigationActivity {
    /**
     * Filled only inside applydata and handed by reference to the adapter, so rows added here are
     * the ones the list shows.
     */
    List<RowItem> rowItems;
    String notification_center_url;

    ViewGroup content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Attaching to the frame container (third argument true) is what lets findViewById in
        // applydata reach the list with id lst.
        getLayoutInflater().inflate(R.layout.activity_ced__notification_, content, true);
        notification_center_url = getResources().getString(R.string.base_url) + "customer_account/notificationcenter";
        rowItems = new ArrayList<>();
        notification_selected();
        // Returns at once; the list is filled later, when the request's processFinish callback
        // runs applydata.
        getdata();

    }
    private void getdata() {
        new MageNative_ClientRequestResponse(new AsyncResponse() {

            @Override
            public void processFinish(Object output) throws JSONException {
                String Jstring = output.toString();
                    applydata(Jstring);

            }


        }, Ced_Notification_Activity.this).execute(notification_center_url);
    }

    /**
     * Only a status of "200ok" (case ignored) fills the list. Any other status, an empty data
     * array, or a response that fails to parse before any row was added, inflates the
     * no-notification layout on top of the frame instead.
     */
    private void applydata(String result) {
        try {
                JSONObject notification_part = new JSONObject(result);
                if(notification_part.getString("status").equalsIgnoreCase("200ok")) {
                    JSONArray notificationarray = notification_part.getJSONArray("data");
                        int arralength = notificationarray.length();
                        if(arralength>0) {
                            for (int i = 0; i < arralength; i++) {
                                // Stays null when a row has no link_cat_name key, so only category
                                // links normally carry a name.
                                String cate_name = null;
                                if(notificationarray.getJSONObject(i).has("link_cat_name")){
                                    cate_name=notificationarray.getJSONObject(i).getString("link_cat_name");
                                }
                                // getString throws JSONException if any of the six required keys
                                // is missing; rows added before that point stay in rowItems and
                                // are still shown.
                                RowItem item = new RowItem(notificationarray.getJSONObject(i).getString("id"), notificationarray.getJSONObject(i).getString("title"), notificationarray.getJSONObject(i).getString("message"), notificationarray.getJSONObject(i).getString("image"), notificationarray.getJSONObject(i).getString("link_to"), notificationarray.getJSONObject(i).getString("link_to_data"),cate_name);
                                rowItems.add(item);
                            }
                        } else{
                            // An empty data array, e.g. {"status":"200ok","data":[]}, gives an
                            // empty list plus this layout.
                            getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
                        }
                }else{
                    getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
                }

            } catch (Exception e) {
            e.printStackTrace();
            // A parse failure after some rows were added keeps those rows and skips the
            // empty-state layout.
            if (rowItems.isEmpty())
                getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
        }

        // The listener and adapter are set on every path, including the empty ones, so the list
        // always gets an adapter, even with zero rows.
        ListView listView = (ListView) findViewById(R.id.lst);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Routing uses the text the adapter wrote into hidden row views, not rowItems, so
                // these view ids must match listview_row_element.
                TextView linkto = (TextView) view.findViewById(R.id.Listview_element_linkto);
                TextView linktodata = (TextView) view.findViewById(R.id.Listview_element_linktodata);
                TextView cat_name = (TextView) view.findViewById(R.id.Listview_cat_name);
                // Three independent, case-insensitive checks; a link_to value matching none of
                // them makes the tap do nothing.
                if(linkto.getText().toString().equalsIgnoreCase("product")) {
                    Intent prodIntent = new Intent(Ced_Notification_Activity.this, Ced_ProductView.class);
                    // getText() returns a CharSequence, so the extra is stored as a CharSequence
                    // rather than a String.
                    prodIntent.putExtra("product_id", linktodata.getText());
                    Ced_Notification_Activity.this.startActivity(prodIntent);
                }
                    if(linkto.getText().toString().equalsIgnoreCase("website")) {
                        Intent prodIntent = new Intent(Ced_Notification_Activity.this, Ced_Payment_Webview.class);
                        prodIntent.putExtra("link", linktodata.getText());
                        Ced_Notification_Activity.this.startActivity(prodIntent);
                    }
                // cat_name comes from the Listview_cat_name view, which holds link_cat_name or is
                // empty when that was null.
                if(linkto.getText().toString().equalsIgnoreCase("category")) {
                    Intent prodIntent = new Intent(Ced_Notification_Activity.this, Ced_Sub_Categories.class);
                        prodIntent.putExtra("cat_id", linktodata.getText());
                        prodIntent.putExtra("cat_name", cat_name.getText());
                    Ced_Notification_Activity.this.startActivity(prodIntent);
                }
            }
        });
        // The adapter wraps the same rowItems list, so no copy is made here.
        CustomBaseAdapter adapter = new CustomBaseAdapter(this, rowItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
