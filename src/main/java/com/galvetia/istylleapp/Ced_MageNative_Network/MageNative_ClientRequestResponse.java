/*
 * Runs one HTTP request per task off the main thread and hands the response body to an
 * AsyncResponse delegate. onPreExecute shows a loader unless a Splash value was given.
 * doInBackground sends req "GET" through Client and any other value through ClientPost.
 * onPostExecute either passes the body to the delegate or shows a retry dialog. The shared connect
 * flag decides which: Client or ClientPost clears it on a non-200 status or any exception. Both
 * request methods send the uid and ced_mage_api headers, plus langid taken from the session's
 * store id.
 */
package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_NewLoader;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MageNative_ClientRequestResponse extends AsyncTask<String, String, String> {

    /**
     * Status code of the last request; it is only logged and compared with HTTP_OK.
     */
    int responseCode;
    public AsyncResponse delegate = null;

    /**
     * Method selector: "GET" routes to Client, and any other value routes to ClientPost with
     * params as the form body.
     */
    String req = "";
    Activity activity;
    /**
     * Form fields for a POST; getPostDataString encodes them, and the retry dialog reuses them
     * unchanged.
     */
    HashMap<String, String> params;
    Ced_NewLoader cedNewLoader;
    /**
     * Starts true for each task and is only ever set to false, by Client or ClientPost;
     * onPostExecute reads it to choose between delivering the result and offering a retry.
     */
    boolean connect = true;
    /**
     * An empty value, the default, makes onPreExecute show the loader; any non-empty value
     * suppresses it.
     */
    String Splash = "";
    MageNative_SessionManagement session;
    /**
     * Set from the first execute argument in doInBackground so that the retry dialog can resend to
     * the same address.
     */
    String url;

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
        this.req = "GET";
        session = new MageNative_SessionManagement(activity);
    }

    /**
     * GET request; a non-empty Splash hides the loader.
     */
    public MageNative_ClientRequestResponse(AsyncResponse delegate, Activity activity, String Splash) {
        this.delegate = delegate;
        this.activity = activity;
        this.req = "GET";
        this.Splash = Splash;
        session = new MageNative_SessionManagement(activity);
    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Activity activity, String req, HashMap<String, String> params) {
        this.delegate = delegate;
        this.activity = activity;
        this.req = req;
        this.params = params;
        session = new MageNative_SessionManagement(activity);

    }

    public MageNative_ClientRequestResponse(AsyncResponse delegate, Activity activity, String req, HashMap<String, String> params, String Splash) {
        this.Splash = Splash;
        this.delegate = delegate;
        this.activity = activity;
        this.req = req;
        this.params = params;
        session = new MageNative_SessionManagement(activity);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loader is created on the main thread before the request starts and is dismissed in
        // onPostExecute.
        if(Splash.isEmpty()) {
            cedNewLoader = new Ced_NewLoader(activity);
            cedNewLoader.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0] is read and it must be the full URL; calling execute with no argument
        // throws here before any request is made.
        Log.i("REposnse", params[0].trim() + "");
        String response;
        url = params[0];
        // Exact, case-sensitive match, so a req of "get" would be sent as a POST.
        if (req.equals("GET")) {
            response = Client(params[0]);
        } else {
            response = ClientPost(params[0]);
        }
        Log.i("REposnse", response + "");
        return response;

    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (connect) {
            try {
                // The delegate runs before the loader is dismissed, so the loader stays visible
                // while the body is processed; a JSONException it throws is printed and does not
                // stop the dismissal.
                delegate.processFinish(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Errors from dismissing are swallowed and the finally block clears the reference,
                // so this task never dismisses the loader twice.
                if (cedNewLoader != null && cedNewLoader.isShowing()) {
                    cedNewLoader.dismiss();
                }
            } catch (Exception e) {
            } finally {
                cedNewLoader = null;
            }
        } else {
            try {
                if (cedNewLoader != null && cedNewLoader.isShowing()) {
                    cedNewLoader.dismiss();
                }
            } catch (Exception e) {
            } finally {
                cedNewLoader = null;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the delegate is not called; instead the user gets a dialog whose
                    // conti view starts a fresh request.
                    final Dialog listDialog = new Dialog(activity, R.style.PauseDialog);
                    // tint the dialog's title area with the app theme colour
                    ViewGroup vg = (ViewGroup) listDialog.getWindow().getDecorView();
                    ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
                    View v = vg2.getChildAt(1);
                    v.setBackgroundColor(activity.getResources().getColor(R.color.AppTheme));
                    listDialog.setTitle(activity.getResources().getString(R.string.oops));
                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mView = layoutInflaterAndroid.inflate(R.layout.magenative_activity_no_module, null, false);
                    listDialog.setContentView(mView);
                    listDialog.setCancelable(true);
                    TextView text = (TextView) listDialog.findViewById(R.id.conti);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            // A new task is built because an AsyncTask can be executed only once.
                            // A GET retry uses the two-argument constructor, so Splash is not
                            // carried over and the loader is shown; a POST retry keeps both params
                            // and Splash.
                            if (req.equals("GET")) {
                                new MageNative_ClientRequestResponse(delegate, activity).execute(url);
                            } else {
                                if (Splash.isEmpty()) {
                                    new MageNative_ClientRequestResponse(delegate, activity, req, params).execute(url);
                                } else {
                                    new MageNative_ClientRequestResponse(delegate, activity, req, params, Splash).execute(url);
                                }
                            }
                        }
                    });

                    listDialog.show();


                }
            });

        }
    }

    public String ClientPost(final String url) {
        String response = "";
        try {
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            // Both timeouts are in milliseconds, so 1500000 ms is 25 minutes.
            conn.setReadTimeout(1500000);
            conn.setConnectTimeout(1500000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(true);
            conn.getDefaultUseCaches();
            conn.setRequestProperty("uid", activity.getResources().getString(R.string.header));
            conn.setRequestProperty("ced_mage_api", "mobiconnect");
            // The langid header is sent only when the stored id is not the literal string "null".
            if (!this.session.get_store_id().equals("null")) {

                conn.setRequestProperty("langid", this.session.get_store_id());
            }

            Log.i("languageid", "network " + this.session.get_store_id());

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            // The form body must be written and its stream closed before the response code is
            // read; a null params map or a null value throws here, and the outer catch clears
            // connect.
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            responseCode = conn.getResponseCode();
            Log.i("REposnse", responseCode + "");
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                response += line;
            }
            Log.i("REposnse", response);
            try {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line1;
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line1 = br.readLine()) != null) {
                        response += line1;
                    }
                } else {
                    // For a non-200 status the text already read is discarded and connect is
                    // cleared, so the delegate never sees it.
                    response = "";
                    connect = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                connect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connect = false;
        }

        return response;
    }


    public String Client(String url) {
        String finalResult = "";
        try {
            URL urll = new URL(url);

            HttpURLConnection client = (HttpURLConnection) urll.openConnection();
            client.setRequestMethod("GET");
            // Same 25-minute read and connect timeouts as ClientPost.
            client.setReadTimeout(1500000);
            client.setConnectTimeout(1500000);
            client.setRequestProperty("uid", activity.getResources().getString(R.string.header));
            client.setRequestProperty("ced_mage_api", "mobiconnect");
            if (!this.session.get_store_id().equals("null")) {

                client.setRequestProperty("langid",this.session.get_store_id());
            }

            Log.i("languageid","network "+this.session.get_store_id());
            // No body is written for a GET; reading the status code is the first step that needs
            // the server's reply.
            responseCode = client.getResponseCode();
            Log.i("REposnse", responseCode + "");
            // Only 200 counts as success, so other 2xx codes also clear connect.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = null;
                bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the body are lost.
                    finalResult += line;
                }
                bufferedReader.close();
            } else {
                BufferedReader bufferedReader = null;
                // The error body is still read and returned, but with connect false onPostExecute
                // shows the retry dialog instead of delivering it; if the server sent no error
                // body this stream is null, and the resulting exception is caught below.
                bufferedReader = new BufferedReader(new InputStreamReader(client.getErrorStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    finalResult += line;
                }
                bufferedReader.close();
                connect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connect = false;
        }
        return finalResult;
    }

    /**
     * Builds an application/x-www-form-urlencoded body in which each key and value is UTF-8
     * URL-encoded and written as key=value. For example, {q=red shoes, p=1} gives q=red+shoes&p=1,
     * or p=1&q=red+shoes, because HashMap order is unspecified. An empty map gives an empty
     * string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag puts & before every pair except the first, so the body has no leading or
            // trailing separator.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        }
        Log.i("REposnse", params + "");
        return result.toString();
    }

}
