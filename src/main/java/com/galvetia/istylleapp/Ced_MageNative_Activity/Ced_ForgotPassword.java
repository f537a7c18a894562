/*
 * Sends the email a user types to the store's forgot-password endpoint and reports the server's
 * answer. onCreate inflates the form into the navigation activity's frame and wires the Send
 * button. Each click stores the email in the shared request map and posts it asynchronously, and
 * the callback passes the raw reply to response_forgotpass. On a "success" status the user is
 * taken to the home page; any other status only shows the server message as a toast.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//forgot password activity


public class Ced_ForgotPassword extends MageNative_NavigationActivity {

    EditText getEmail;
    Button send;
    Ced_FontSetting fontSetting;
    String email = "";
    String forgotpass_url = "";
    /**
     * Reused across clicks; the "email" key is overwritten on each send, so the map only ever
     * holds that one entry.
     */
    HashMap<String, String> forgotpass_hashmap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form goes into the frame container set up by the parent navigation activity, so
        // super.onCreate must run first for that container to exist.
        ViewGroup contentFrameLayout =  findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_forgotpass_page, contentFrameLayout, true);
        fontSetting = new Ced_FontSetting();
        hide_toolbar();

        // Built by appending the path to the base_url string resource with no separator added, so
        // the resource itself must end with one.
        forgotpass_url = getResources().getString(R.string.base_url)+"customer_account/forgotPassword";
        getEmail = (EditText) findViewById(R.id.MageNative_getEmail);
        send = (Button) findViewById(R.id.MageNative_Send);


        fontSetting.setfontforEditText(getEmail, "Rounded_Elegance.ttf", this);
        fontSetting.setfontforButtons(send,"Rounded_Elegance.ttf", this);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, so the latest text is sent; an empty field is sent as an
                // empty string.
                email = getEmail.getText().toString();
                forgotpass_hashmap.put("email", email);

                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        response_forgotpass(output.toString());
                    }
                }, Ced_ForgotPassword.this, "POST", forgotpass_hashmap).execute(forgotpass_url);
            }
        });
    }

    /**
     * parsing the response and showing the response message;
     * on success we navigate further to the homepage.
     *
     * @param output
     * @throws JSONException
     */
    private void response_forgotpass(String output) throws JSONException {
        // Expected shape is {"data":{"customer":{"status":...,"message":...}}}; a missing key
        // throws JSONException, which is declared here rather than caught.
        JSONObject object = new JSONObject(output);
        String status = object.getJSONObject("data").getJSONObject("customer").getString("status");
        String message = object.getJSONObject("data").getJSONObject("customer").getString("message");
        // Only the exact string "success" counts, so "Success" or "error" both fall to the else
        // branch and just show the message.
        if (status.equals("success")) {
            Log.i("forgotpass", "" + message);
            // Jumping To home page Activity
            Intent i = new Intent(Ced_ForgotPassword.this, MageNative_Homepage.class);
            // This activity is not finished, so pressing back from the home page returns to the
            // form.
            startActivity(i);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            Toast.makeText(Ced_ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Ced_ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; every other item is left to the navigation
        // activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();

    }

}
