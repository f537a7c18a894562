/*
 * Lists the signed-in customer's downloadable purchases. onCreate inflates the screen into the
 * navigation frame, reads the customer id from the session and posts it to the fetch_downloadables
 * endpoint, and the callback hands the reply to applydata. applydata either turns each entry into
 * a string map and binds the maps to a ListView through Ced_DownloadsAdapter, or, on a non-success
 * status or an empty array, adds an empty-state layout whose link restarts the app at the home
 * page and shows a toast. The parsed JSON and the row maps are kept in fields.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Ced_MyDownloadableProducts extends MageNative_NavigationActivity {
    String downloadable_url = "";
    /**
     * Request body; holds only "user-id".
     */
    HashMap<String, String> hashmap = new HashMap<>();
    ListView downloadslist;
    String customer_id = "";
    MageNative_SessionManagement session;
    /**
     * Frame container from the parent navigation activity; the empty-state layout is later added
     * here on top of the list layout.
     */
    ViewGroup content;
    String Jstring = "";
    JSONObject object;
    JSONArray data;
    /**
     * Rows for the adapter, one map per download, filled in applydata.
     */
    ArrayList<HashMap<String, String>> downloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_activity_my_downloadable_products, content, true);
        hide_toolbar();
        downloadslist = (ListView) findViewById(R.id.MageNative_downloadslist);
        downloadable_url = getResources().getString(R.string.base_url) + "fetch_downloadables";
        // Created before the request so applydata can append to it.
        downloads = new ArrayList<HashMap<String, String>>();
        try {
            // session class instance
            session = new MageNative_SessionManagement(getApplicationContext());
            // Whatever id the session holds is sent; no login check is made here.
            customer_id = session.getcustomer_id();
            hashmap.put("user-id", customer_id);

            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    Jstring = output.toString();
                    applydata(Jstring);
                }
            }, Ced_MyDownloadableProducts.this, "POST", hashmap).execute(downloadable_url);
        } catch (Exception e) {
            // Only errors raised while starting the request land here; applydata runs later in the
            // callback, outside this try.
            e.printStackTrace();
        }
    }
    private void applydata(String jstring) throws JSONException {
        object = new JSONObject(jstring);
        // Expected shape is {"data":{"order":{"status":...,"data":[...]}}}; the array is read only
        // for the exact status "success".
        if (object.getJSONObject("data").getJSONObject("order").getString("status").equals("success")) {
            data = object.getJSONObject("data").getJSONObject("order").getJSONArray("data");
            if (data.length() > 0) {

                for (int i = 0; i < data.length(); i++) {
                    JSONObject download = data.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    String downloads_remaing = "";
                    String access_expires = "";
                    // An empty downloads_remaining means no limit: "" becomes "unlimited", while
                    // "3" is kept as "3".
                    if (download.getString("downloads_remaining").equals("")) {
                        downloads_remaing = "unlimited";
                    } else {
                        downloads_remaing = download.getString("downloads_remaining");
                    }
                    // org.json's getString returns the text "null" for a JSON null, so a null
                    // expiry is shown as "never".
                    if (download.getString("access_expires").equals("null")) {
                        access_expires = "never";
                    } else {
                        access_expires = download.getString("access_expires");
                    }
                    // Keys are stored with these exact spellings, such as "downloads_remaing";
                    // anything reading the maps must use the same ones.
                    map.put("downloads_remaing", downloads_remaing);
                    map.put("downloads_name", download.getString("download_name"));
                    // file and file_name come from a nested "file" object; if it or its keys are
                    // missing, JSONException stops the whole list from binding.
                    map.put("file", download.getJSONObject("file").getString("file"));
                    map.put("file_name", download.getJSONObject("file").getString("name"));
                    map.put("downloads_url", download.getString("download_url"));
                    map.put("product_name", download.getString("product_name"));
                    map.put("order_id", download.getString("order_id"));
                    map.put("access_expires", access_expires);
                    map.put("order_key", download.getString("order_key"));
                    map.put("product_id", download.getString("product_id"));
                    map.put("download_id", download.getString("download_id"));
                    downloads.add(map);

                }
                Ced_DownloadsAdapter adapter = new Ced_DownloadsAdapter(this, downloads);
                // A transparent divider with zero height removes the separators between rows.
                downloadslist.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                downloadslist.setDividerHeight(0);
                downloadslist.setAdapter(adapter);
            } else {

                // The empty-state layout is added into the content frame first, because orderconti
                // is looked up afterwards and must come from it.
                getLayoutInflater().inflate(R.layout.magenative_empty_downloadable, content, true);
                TextView textview = (TextView) this.findViewById(R.id.orderconti);
                textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent(getApplicationContext(), MageNative_Homepage.class);
                        // NEW_TASK with CLEAR_TASK drops the activities of the target task and
                        // starts the home page as its new root; finish also closes this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        finish();
                    }
                });
                Toast.makeText(this, getResources().getString(R.string.notdownloadable) + "", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {

            // Same empty state as for an empty array, used here when the status is not "success".
            getLayoutInflater().inflate(R.layout.magenative_empty_downloadable, content, true);
            TextView textview = (TextView) this.findViewById(R.id.orderconti);
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(getApplicationContext(), MageNative_Homepage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                }
            });
            Toast.makeText(this, getResources().getString(R.string.notdownloadable) + "", Toast.LENGTH_SHORT).show();
        }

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }




}
