/*
 * Opens a new HttpURLConnection on each execute, with the app's uid and API headers plus the
 * stored language id. For non-GET methods it writes the params as a URL-encoded form, then reads
 * the body line by line. The connect flag, set in doInBackground and read in onPostExecute,
 * decides whether the delegate sees the body.
 */
package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Runs one GET or POST off the UI thread for a caller that has no activity (the push token
 * service): the same headers and form body as MageNative_ClientRequestResponse, but no loader and
 * no retry dialog. A failed request is only logged; the delegate then is not called.
 */
public class RestNotificatioRequest extends AsyncTask<String, String, String> {

    AsyncResponse delegate;
    Context context;
    String req;
    HashMap<String, String> params;
    MageNative_SessionManagement session;
    /**
     * Starts true and only ever turns false, on a non-200 status or any exception; each task
     * instance runs once.
     */
    boolean connect = true;

    public RestNotificatioRequest(AsyncResponse delegate, Context context, String req, HashMap<String, String> params) {
        this.delegate = delegate;
        this.context = context;
        this.req = req;
        this.params = params;
        session = new MageNative_SessionManagement(context);
    }

    @Override
    protected String doInBackground(String... urls) {
        String response = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // As in MageNative_ClientRequestResponse, anything but "GET" is sent as POST.
            conn.setRequestMethod(req.equals("GET") ? "GET" : "POST");
            conn.setRequestProperty("uid", context.getResources().getString(R.string.header));
            conn.setRequestProperty("ced_mage_api", "mobiconnect");
            // The text "null" means no store has been chosen, and then no langid header is sent.
            if (!session.get_store_id().equals("null")) {
                conn.setRequestProperty("langid", session.get_store_id());
            }
            if (!req.equals("GET")) {
                // setDoOutput has to come before getOutputStream, and the body is written before
                // the status is read, because reading the response ends the request.
                conn.setDoOutput(true);
                Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write(getPostDataString(params));
                writer.close();
            }
            // A non-200 status ends the work early with an empty body and marks the request as
            // failed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connect = false;
                return response;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine strips line breaks, so a multi-line body arrives joined into one string;
            // JSON tolerates that.
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            connect = false;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!connect) {
            Log.i("REposnse", "request failed");
            return;
        }
        // A JSONException from the delegate's parsing is caught and printed here, so it doesn't
        // escape onto the UI thread.
        try {
            delegate.processFinish(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
