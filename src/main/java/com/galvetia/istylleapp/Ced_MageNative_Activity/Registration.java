/*
 * Inflates the sign-up form into the frame container, sets the asset font on its fields, and
 * validates the form on a tap. The checks run in order: any empty field shows one toast; otherwise
 * a mismatch puts an error on the confirmation field; only a form that passes both goes to
 * requestforregistration. The reply is handled by registrationaction, which on success saves the
 * login through MageNative_SessionManagement and picks the next screen from the isfromcheckout
 * extra.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen opened from Login (extra "isfromcheckout" = "true" during checkout). A new
 * account is logged in at once, as Login does, and goes on to the billing address or the home page.
 */
public class Registration extends MageNative_NavigationActivity {
    EditText firstname, lastname, email, password, confirm_password;
    Button register;
    /**
     * Built in onCreate from the base_url resource; it stays empty until then.
     */
    String register_url = "";
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement management;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.activity_registration, viewGroup, true);
        fontSetting = new Ced_FontSetting();
        hide_toolbar();
        management = new MageNative_SessionManagement(Registration.this);
        register_url = getResources().getString(R.string.base_url) + "customer_account/register";
        firstname = (EditText) findViewById(R.id.MageNative_FirstName);
        lastname = (EditText) findViewById(R.id.MageNative_LastName);
        email = (EditText) findViewById(R.id.MageNative_Email);
        password = (EditText) findViewById(R.id.MageNative_register_password);
        confirm_password = (EditText) findViewById(R.id.MageNative_cnf_password);
        register = (Button) findViewById(R.id.register);
        // Every field, and the button below, gets the same asset font through the shared font
        // cache.
        for (EditText field : new EditText[]{firstname, lastname, email, password, confirm_password}) {
            fontSetting.setfontforEditText(field, "Rounded_Elegance.ttf", Registration.this);
        }
        fontSetting.setfontforButtons(register, "Rounded_Elegance.ttf", Registration.this);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is tested on the raw text, so a field holding only spaces counts as
                // filled.
                if (firstname.getText().toString().isEmpty() || lastname.getText().toString().isEmpty()
                        || email.getText().toString().isEmpty() || password.getText().toString().isEmpty()
                        || confirm_password.getText().toString().isEmpty()) {
                    Toast.makeText(Registration.this, R.string.empty, Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(confirm_password.getText().toString())) {
                    // On a mismatch no request is sent; the user sees the error on the
                    // confirmation field.
                    confirm_password.setError(getResources().getString(R.string.same_cp_np));
                } else {
                    requestforregistration();
                }
            }
        });
    }

    private void requestforregistration() {
        // confirm_password is never sent; it only serves the local check.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstname", firstname.getText().toString());
        params.put("lastname", lastname.getText().toString());
        params.put("email", email.getText().toString());
        params.put("password", password.getText().toString());
        // When the session holds a cart id it is sent as cart_id; without one the key is left out
        // rather than sent empty.
        if (management.getCartId() != null) {
            params.put("cart_id", management.getCartId());
        }
        new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                registrationaction(output.toString());
            }
        }, Registration.this, "POST", params).execute(register_url);
    }

    private void registrationaction(String output) throws JSONException {
        // Status and message are read inside "data". A reply without "data" throws JSONException
        // before any toast appears.
        JSONObject data = new JSONObject(output).getJSONObject("data");
        // The server's message is shown whatever the outcome, so a failed sign-up leaves the user
        // on the form with the reason.
        Toast.makeText(Registration.this, data.getString("message"), Toast.LENGTH_LONG).show();
        if (data.getString("status").equals("success")) {
            JSONObject customer = data.getJSONObject("customer");
            // The cart id is cleared once it has gone with the registration, then the new
            // customer's email, hash and id are saved as the login.
            management.clearcartId();
            management.savelogin(customer.getString("customer_email"), customer.getString("hash"), customer.getString("customer_id"));
            // The literal is compared first, so a missing extra (null) counts as not coming from
            // checkout.
            if ("true".equals(getIntent().getStringExtra("isfromcheckout"))) {
                startActivity(new Intent(Registration.this, Ced_BillingAddress.class));
            } else {
                startActivity(new Intent(Registration.this, MageNative_Homepage.class));
            }
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            // Finishing removes the form, so Back from the next screen doesn't return to it.
            finish();
        }
    }
}
