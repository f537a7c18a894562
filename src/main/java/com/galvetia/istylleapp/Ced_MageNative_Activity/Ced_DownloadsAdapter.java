/*
 * Binds each downloadable-purchase record to a list row and, when the row's download icon is
 * tapped, asks the backend for a download link and passes it to a file downloader. The adapter
 * receives a list of string maps, and getView copies fields from the map at a position into the
 * row's TextViews. The click handler later reads the order key, product id and download id back
 * out of those same views to build a POST body. That body goes to base_url + "getdownloadlink"
 * through MageNative_ClientRequestResponse, whose callback parses the JSON reply and either starts
 * Ced_DownloadFileFromURL or shows an error toast. The POST parameters live in one map field that
 * every row's click handler shares.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.Ced_DownloadFileFromURL;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_DownloadsAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one obtained from its own activity.
     */
    private static LayoutInflater inflater = null;
    String Jstring = "";
    private Activity activity;
    /**
     * One map per row, read in getView under keys such as order_id, product_name and file_name; a
     * key that is absent yields null, which the TextView shows as empty text.
     */
    private ArrayList<HashMap<String, String>> data;
    Ced_FontSetting fontSetting;
    /**
     * POST parameters for the download-link request. This single map is reused by every click, so
     * each tap overwrites order_key, product_id and download_id before the request is built.
     */
    HashMap<String, String> hashMap;
    String get_downloadlink = "";

    public Ced_DownloadsAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        fontSetting = new Ced_FontSetting();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The suffix is appended with no separator, so whatever base_url ends with decides the
        // final request path.
        get_downloadlink = activity.getResources().getString(R.string.base_url) + "getdownloadlink";
        hashMap = new HashMap<>();


    }

    /**
     * One row per map in data; an empty list shows no rows.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers of getItem get an Integer
     * back, not the record.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Both branches bind the same fields and attach the same click handler; they differ only in
     * whether a new row view is inflated. Every call repeats findViewById, font setup and listener
     * creation, so the row always reflects the map at this position even when a recycled view is
     * passed in.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // applied to the row.
            vi = inflater.inflate(R.layout.magenative_downloads_items, null);

            HashMap<String, String> item = new HashMap<>();

            item = data.get(position);

            TextView orderid = (TextView) vi.findViewById(R.id.MageNative_order_id);
            final TextView date = (TextView) vi.findViewById(R.id.MageNative_date);
            TextView title = (TextView) vi.findViewById(R.id.MageNative_title);
            TextView downloadurl = (TextView) vi.findViewById(R.id.MageNative_download_url);
            final TextView filename = (TextView) vi.findViewById(R.id.MageNative_file_name);
            TextView linktitle = (TextView) vi.findViewById(R.id.MageNative_link_title);
            TextView status = (TextView) vi.findViewById(R.id.MageNative_status);
            TextView remaining_download = (TextView) vi.findViewById(R.id.MageNative_remaining_dowload);
            final ImageView downloadlink = (ImageView) vi.findViewById(R.id.MageNative_Downloadlink);
            // The product_id, download_id and order_key views carry the request keys. The click
            // handler reads them back from these views rather than from data, so it sends whatever
            // this row view currently displays.
            final TextView product_id = (TextView) vi.findViewById(R.id.productid);
            final TextView download_id = (TextView) vi.findViewById(R.id.downloadid);
            final TextView order_key = (TextView) vi.findViewById(R.id.orderkey);

            TextView orderidtag = (TextView) vi.findViewById(R.id.MageNative_order_id_tag);
            TextView titletag = (TextView) vi.findViewById(R.id.MageNative_title_tag);
            TextView linktitletag = (TextView) vi.findViewById(R.id.MageNative_link_title_tag);
            TextView statustag = (TextView) vi.findViewById(R.id.MageNative_status_tag);
            TextView remainingtag = (TextView) vi.findViewById(R.id.MageNative_remaining_dowload_tag);

            // Every label and value view gets the same asset font; the three key views and the
            // download icon are left unstyled.
            fontSetting.setFontforTextviews(date, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(title, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(downloadurl, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(filename, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(linktitle, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(status, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(remaining_download, "Rounded_Elegance.ttf", activity);

            fontSetting.setFontforTextviews(orderidtag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(titletag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(linktitletag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(statustag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(remainingtag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(orderid, "Rounded_Elegance.ttf", activity);


            orderid.setText(item.get("order_id"));
            // The date always shows a fixed dash placeholder; no date field of the record is read.
            date.setText("-------");
            title.setText(item.get("product_name"));
            downloadurl.setText(item.get("downloads_url"));
            filename.setText(item.get("file_name"));
            linktitle.setText(item.get("file"));
            // The status view is filled from access_expires, and the remaining-downloads view from
            // the key downloads_remaing, spelled exactly as in the data.
            status.setText(item.get("access_expires"));
            remaining_download.setText(item.get("downloads_remaing"));
            product_id.setText(item.get("product_id"));
            order_key.setText(item.get("order_key"));
            download_id.setText(item.get("download_id"));

            // Setting a new listener replaces any listener attached when the view was bound
            // earlier.
            downloadlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys go into the shared field map, so taps on different rows all write
                    // the same three entries. The request built below is handed this same map
                    // instance.
                    hashMap.put("order_key", order_key.getText().toString());
                    hashMap.put("product_id", product_id.getText().toString());
                    hashMap.put("download_id", download_id.getText().toString());

                    MageNative_ClientRequestResponse downloadlinkres = new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            // Expects a JSON object whose data object holds a boolean status; if
                            // data or status is missing, getJSONObject or getBoolean throws
                            // JSONException out of processFinish.
                            JSONObject downloadlinkobject = new JSONObject(output.toString());
                            if (downloadlinkobject.getJSONObject("data").getBoolean("status")) {
                                // On success the downloader gets the activity, the file name shown
                                // in the row and the link, and the link is also passed to execute
                                // as its argument.
                                new Ced_DownloadFileFromURL(activity, filename.getText().toString(), downloadlinkobject.getJSONObject("data").getString("download_url")).execute(downloadlinkobject.getJSONObject("data").getString("download_url"));
                            } else {
                                // A false status shows the generic somethingwrong message, and the
                                // other fields of the reply are ignored.
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, activity, "POST", hashMap);
                    // Sent to the endpoint built in the constructor; the reply reaches
                    // processFinish above.
                    downloadlinkres.execute(get_downloadlink);
                }
            });
        } else {
            // Recycled row: the same binding as in the first branch, applied to the views already
            // inside convertView.
            HashMap<String, String> item = new HashMap<>();

            item = data.get(position);

            TextView orderid = (TextView) vi.findViewById(R.id.MageNative_order_id);
            final TextView date = (TextView) vi.findViewById(R.id.MageNative_date);
            TextView title = (TextView) vi.findViewById(R.id.MageNative_title);
            TextView downloadurl = (TextView) vi.findViewById(R.id.MageNative_download_url);
            final TextView filename = (TextView) vi.findViewById(R.id.MageNative_file_name);
            TextView linktitle = (TextView) vi.findViewById(R.id.MageNative_link_title);
            TextView status = (TextView) vi.findViewById(R.id.MageNative_status);
            TextView remaining_download = (TextView) vi.findViewById(R.id.MageNative_remaining_dowload);
            final ImageView downloadlink = (ImageView) vi.findViewById(R.id.MageNative_Downloadlink);
            final TextView product_id = (TextView) vi.findViewById(R.id.productid);
            final TextView download_id = (TextView) vi.findViewById(R.id.downloadid);
            final TextView order_key = (TextView) vi.findViewById(R.id.orderkey);

            TextView orderidtag = (TextView) vi.findViewById(R.id.MageNative_order_id_tag);
            TextView titletag = (TextView) vi.findViewById(R.id.MageNative_title_tag);
            TextView linktitletag = (TextView) vi.findViewById(R.id.MageNative_link_title_tag);
            TextView statustag = (TextView) vi.findViewById(R.id.MageNative_status_tag);
            TextView remainingtag = (TextView) vi.findViewById(R.id.MageNative_remaining_dowload_tag);

            fontSetting.setFontforTextviews(date, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(title, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(downloadurl, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(filename, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(linktitle, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(status, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(remaining_download, "Rounded_Elegance.ttf", activity);

            fontSetting.setFontforTextviews(orderidtag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(titletag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(linktitletag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(statustag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(remainingtag, "Rounded_Elegance.ttf", activity);
            fontSetting.setFontforTextviews(orderid, "Rounded_Elegance.ttf", activity);


            // Every field is overwritten, so no text left over from the row's previous position
            // survives.
            orderid.setText(item.get("order_id"));
            date.setText("-------");
            title.setText(item.get("product_name"));
            downloadurl.setText(item.get("downloads_url"));
            filename.setText(item.get("file_name"));
            linktitle.setText(item.get("file"));
            status.setText(item.get("access_expires"));
            remaining_download.setText(item.get("downloads_remaing"));
            product_id.setText(item.get("product_id"));
            order_key.setText(item.get("order_key"));
            download_id.setText(item.get("download_id"));

            downloadlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same shared-map parameters as the first branch, taken from this recycled
                    // row's views.
                    hashMap.put("order_key", order_key.getText().toString());
                    hashMap.put("product_id", product_id.getText().toString());
                    hashMap.put("download_id", download_id.getText().toString());

                    MageNative_ClientRequestResponse downloadlinkres = new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject downloadlinkobject = new JSONObject(output.toString());
                            if (downloadlinkobject.getJSONObject("data").getBoolean("status")) {
                                new Ced_DownloadFileFromURL(activity, filename.getText().toString(), downloadlinkobject.getJSONObject("data").getString("download_url")).execute(downloadlinkobject.getJSONObject("data").getString("download_url"));
                            } else {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, activity, "POST", hashMap);
                    downloadlinkres.execute(get_downloadlink);
                }
            });
        }

        // Returns the newly inflated or recycled view, now bound to this position.
        return vi;
    }
}
