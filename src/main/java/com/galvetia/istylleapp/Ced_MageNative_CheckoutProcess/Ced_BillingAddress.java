/*
 * Collects a checkout billing address and, if the user asks for one, a separate shipping address.
 * It checks both, posts them to the save-address endpoint, and opens the shipping-method or
 * payment-method screen depending on the reply. On start it fetches the country list together with
 * any saved addresses. It prefills the form from those addresses and loads state lists for the
 * saved countries. Picking a country fetches that country's states, which either fill a picker or
 * switch that side to a free-text state field. The billing and shipping sides share one pair of
 * state lists and one state map, so each side sees whatever the latest state fetch left there.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen lives inside the navigation drawer's frame container. Every network call goes through
 * MageNative_ClientRequestResponse with an AsyncResponse callback, and those callbacks write
 * straight into this activity's views and fields.
 */
public class Ced_BillingAddress extends MageNative_NavigationActivity {

    /**
     * showshippingaddress wraps the shipping form. itemClicked switches it between VISIBLE and
     * GONE, and submit only checks the shipping fields while the checkbox is ticked.
     */
    LinearLayout address, showshippingaddress;
    TextView continueaddress;
    /**
     * Billing fields come first and their shipping twins carry the shipping prefix. country, state
     * and their shipping copies open pickers when tapped; their text is the shown label, not the
     * code that gets sent.
     */
    EditText email, firstname, lastname, company, street, street2, city, zipcode, phonenumber, country, state, shippingemail, shippingfirstname, shippinglastname, shippingcompany, shippingstreet, shippingstreet2, shippingcity, shippingzipcode, shippingphonenumber, shippingcountry, shippingstate;
    CheckBox isshippingaddress;
    String countryurl = "", stateurl = "", saveaddressurl = "";
    /**
     * Both maps are keyed by code with the label as value, as filled from the server's JSON
     * objects. Submit scans them by value to turn a shown label back into its code.
     */
    HashMap<String, String> all_countries_hashmap, all_states_hashmap;
    /**
     * Two pairs of parallel lists: the label at an index belongs to the code at the same index,
     * and the pickers rely on that pairing. The billing and shipping state pickers both read the
     * single state pair.
     */
    List<String> countrylabellist, countrycodelist, statelabellist, statecodelist;
    Ced_FontSetting fontSetting;
    /**
     * Free-text state fields. One replaces the matching picker when a state fetch answers with
     * status false, and after any fetch only one of each pair is visible.
     */
    EditText statetext, shippingstatetext;
    /**
     * Codes sent to the server. A state code is the picked (or saved) state's code when its label
     * matches no state fetched last, and the typed state name when the free-text field is shown.
     */
    String country_code = "", state_code = "", shippingcountry_code = "", shippingstate_code = "";
    /**
     * Decides whether requests carry customer_id (logged in) or cart_id (guest).
     */
    MageNative_SessionManagement session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        // The layout is inflated into the drawer's frame after super.onCreate, and every
        // findViewById below depends on this inflate having run first.
        getLayoutInflater().inflate(R.layout.activity_billing_shipping_address, contentFrameLayout, true);

        fontSetting = new Ced_FontSetting();

        hide_toolbar();

        address = findViewById(R.id.address);
        email = findViewById(R.id.email);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        company = findViewById(R.id.company);
        street = findViewById(R.id.street);
        street2 = findViewById(R.id.street2);
        city =   findViewById(R.id.city);
        zipcode =   findViewById(R.id.zipcode);
        phonenumber =   findViewById(R.id.phonenumber);
        country =   findViewById(R.id.country);
        state =  findViewById(R.id.region);
        isshippingaddress =   findViewById(R.id.isshippingaddress);
        showshippingaddress = findViewById(R.id.showshippingaddress);

        shippingemail =   findViewById(R.id.shippingemail);
        shippingfirstname =   findViewById(R.id.shippingfirstname);
        shippinglastname =   findViewById(R.id.shippinglastname);
        shippingcompany =   findViewById(R.id.shippingcompany);
        shippingstreet =   findViewById(R.id.shippingstreet);
        shippingstreet2 =   findViewById(R.id.shippingstreet2);
        shippingcity =   findViewById(R.id.shippingcity);
        shippingzipcode =   findViewById(R.id.shippingzipcode);
        shippingphonenumber =   findViewById(R.id.shippingphonenumber);
        shippingcountry =   findViewById(R.id.shippingcountry);
        shippingstate =   findViewById(R.id.shippingregion);

        continueaddress =   findViewById(R.id.continueaddress);

        // These free-text fields start out as whatever the layout sets; getStates and
        // getresponseStates later swap them with the pickers.
        statetext =   findViewById(R.id.regiontext);
        shippingstatetext =   findViewById(R.id.shippingregiontext);

        fontSetting.setfontforEditText(email, "Rounded_Elegance.ttf", this);
        fontSetting.setfontforEditText(firstname, "Rounded_Elegance.ttf", this);
        fontSetting.setfontforEditText(lastname, "Rounded_Elegance.ttf", this);
        fontSetting.setfontforEditText(company,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(street,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(street2,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(city,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(zipcode,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(phonenumber,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(country,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(state,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingemail,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingfirstname,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippinglastname,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingcompany,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingstreet,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingstreet2,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingcity,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingzipcode,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingphonenumber,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingcountry,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingstate,"Rounded_Elegance.ttf",this);

        // The free-text state fields get the font too, because either they or the pickers may end
        // up visible.
        fontSetting.setfontforEditText(statetext,"Rounded_Elegance.ttf",this);
        fontSetting.setfontforEditText(shippingstatetext,"Rounded_Elegance.ttf",this);

        fontSetting.setFontforTextviews(continueaddress,"Rounded_Elegance.ttf",this);


        // The lists and maps must exist before getcountries runs, because its reply writes into
        // them and the pickers read them.
        countrylabellist = new ArrayList<String>();
        countrycodelist = new ArrayList<>();
        statelabellist = new ArrayList<String>();
        statecodelist = new ArrayList<String>();
        all_countries_hashmap = new HashMap<>();
        all_states_hashmap = new HashMap<>();

        // Three endpoints built on the base URL resource: saved addresses with the country list,
        // the states of one country, and saving the address.
        countryurl = getResources().getString(R.string.base_url) + "checkout/getsavedaddress";
        stateurl = getResources().getString(R.string.base_url) + "checkout/fetchstates";
        saveaddressurl = getResources().getString(R.string.base_url) + "checkout/saveuseraddress";


        // Created before getcountries, which reads the login state and the ids from it.
        session = new MageNative_SessionManagement(getApplicationContext());

        // Sends the request and returns at once. The reply fills the country lists and may prefill
        // fields at some later moment.
        getcountries();

        // This runs before the countries reply arrives, so a non-empty saved billing email in that
        // reply overwrites the value set here.
        if (session.islogin()) {
            email.setText(session.getuseremail());
        }


        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrays are snapshots taken when the field is tapped. If the countries reply
                // has not arrived yet they are empty and the dialog lists nothing. A tap at index
                // which takes the label from items and the code from items2; for example, which =
                // 2 gives the third label and the third code.
                final CharSequence[] items = countrylabellist.toArray(new CharSequence[countrylabellist.size()]);
                final CharSequence[] items2 = countrycodelist.toArray(new CharSequence[countrycodelist.size()]);
                Log.i("country", "arraysize" + countrylabellist.size());
                Dialog setCurrencyDailog = new Dialog(Ced_BillingAddress.this);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.selectcountry) + "</font>"));
                // -1 means no row is preselected. A row tap fires onClick at once, and the dialog
                // is dismissed by hand after the state fetch has been started.
                builder.setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                country.setText((String) items[which]);
                                try {
                                    // The code is stored right away, so submit still has it if the
                                    // label lookup later finds no match. getStates then fetches
                                    // the states for the billing side. The catch is needed only
                                    // because getStates declares JSONException.
                                    country_code = items2[which].toString();
                                    getStates(items2[which].toString(), "billing");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();


            }
        });

        // Lists the shared state arrays, which hold the states of the last successful fetch,
        // whether the billing or the shipping country started it.
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = statelabellist.toArray(new CharSequence[statelabellist.size()]);
                final CharSequence[] items2 = statecodelist.toArray(new CharSequence[statecodelist.size()]);

                Dialog setCurrencyDailog = new Dialog(Ced_BillingAddress.this);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.selectstate) + "</font>"));
                builder.setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On submit it is recomputed from the shown label through
                                // all_states_hashmap, and kept when that lookup finds nothing.
                                state_code = items2[which].toString();
                                state.setText((String) items[which]);
                                dialog.dismiss();


                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        });


        // Same flow as the billing country picker, but it writes shippingcountry_code and tells
        // getStates to toggle the shipping state views.
        shippingcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = countrylabellist.toArray(new CharSequence[countrylabellist.size()]);
                final CharSequence[] items2 = countrycodelist.toArray(new CharSequence[countrycodelist.size()]);

                Dialog setCurrencyDailog = new Dialog(Ced_BillingAddress.this);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.selectcountry) + "</font>"));
                builder.setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shippingcountry.setText((String) items[which]);

                                try {
                                    shippingcountry_code = items2[which].toString();
                                    getStates(items2[which].toString(), "shipping");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();


            }
        });


        // Shows the same shared state list as the billing picker. It stores the picked code in
        // shippingstate_code for the shipping side.
        shippingstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = statelabellist.toArray(new CharSequence[statelabellist.size()]);
                final CharSequence[] items2 = statecodelist.toArray(new CharSequence[statecodelist.size()]);
                Dialog setCurrencyDailog = new Dialog(Ced_BillingAddress.this);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.selectstate) + "</font>"));
                builder.setSingleChoiceItems(items, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shippingstate_code = items2[which].toString();
                                shippingstate.setText((String) items[which]);
                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();

            }
        });


        // Checks billing and then, if the box is ticked, shipping. It builds one parameter map and
        // posts it. A failed check marks one field on that side and keeps the request from going
        // out.
        continueaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // firstpartbool turns true only when every billing check passes, and
                // secondpartbool only when every shipping check passes. Together with the checkbox
                // they decide whether the request is sent and which form it takes.
                Boolean firstpartbool = false, secondpartbool = false;
                HashMap<String, String> data = new HashMap<String, String>();
                String emailstring = email.getText().toString().trim();

                // Logged-in users are identified by customer_id and guests by cart_id. The value
                // goes into the map as the session returns it.
                if (session.islogin()) {
                    session.getcustomer_id();
                    data.put("customer_id", session.getcustomer_id());

                } else {
                    session.getCartId();
                    data.put("cart_id", session.getCartId());

                }

                // Checks run in field order and stop at the first failure, so only one billing
                // field shows an error per tap. Company and the second street line are not
                // checked.
                if (email.getText().toString().isEmpty()) {
                    email.setError("" + getResources().getString(R.string.fillsomevalue));
                    email.requestFocus();
                } else if (!emailstring.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    email.setError("" + getResources().getString(R.string.invalidemail));

                } else if (firstname.getText().toString().isEmpty()) {
                    firstname.setError("" + getResources().getString(R.string.fillsomevalue));
                    firstname.requestFocus();
                } else if (lastname.getText().toString().isEmpty()) {
                    lastname.setError("" + getResources().getString(R.string.fillsomevalue));
                    lastname.requestFocus();
                } else if (country.getText().toString().isEmpty()) {
                    country.setError("" + getResources().getString(R.string.fillsomevalue));
                    country.requestFocus();
                } else if (state.getText().toString().isEmpty() && state.getVisibility() == View.VISIBLE) {
                    state.setError("" + getResources().getString(R.string.fillsomevalue));
                    state.requestFocus();
                } else if (statetext.getText().toString().isEmpty() && statetext.getVisibility() == View.VISIBLE) {
                    statetext.setError("" + getResources().getString(R.string.fillsomevalue));
                    statetext.requestFocus();
                } else if (street.getText().toString().isEmpty()) {
                    street.setError("" + getResources().getString(R.string.fillsomevalue));
                    street.requestFocus();
                } else if (city.getText().toString().isEmpty()) {
                    city.setError("" + getResources().getString(R.string.fillsomevalue));
                    city.requestFocus();
                } else if (zipcode.getText().toString().isEmpty()) {
                    zipcode.setError("" + getResources().getString(R.string.fillsomevalue));
                    zipcode.requestFocus();
                } else if (phonenumber.getText().toString().isEmpty()) {
                    phonenumber.setError("" + getResources().getString(R.string.fillsomevalue));
                    phonenumber.requestFocus();
                } else {
                    // The values sent are the raw field texts, so the email goes out as typed,
                    // spaces included.
                    String emailstr = email.getText().toString();
                    String firstnamestr = firstname.getText().toString();
                    String lastnamestr = lastname.getText().toString();
                    String companystr = company.getText().toString();
                    String countrystr = country.getText().toString();
                    // Turns the shown country label back into its code by scanning every entry of
                    // all_countries_hashmap. If no label matches, country_code keeps the code set
                    // by the picker or left from before. If two codes share a label, the entry
                    // iterated last wins.
                    Iterator iterator2 = all_countries_hashmap.entrySet().iterator();
                    while (iterator2.hasNext()) {
                        Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator2.next();
                        if (countrystr.equals(pair.getValue().toString())) {
                            try {
                                country_code = pair.getKey().toString();
                                Log.i("userstate", "first call");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    Log.i("userstate", "second call");
                    Boolean statepresent = false;
                    String statestr = "";
                    // Reads whichever state control the latest fetch left visible, so both the
                    // text and the lookup follow that fetch.
                    if (state.getVisibility() == View.VISIBLE) {
                        statestr = state.getText().toString();
                    } else {
                        statestr = statetext.getText().toString();
                    }
                    Log.i("userstate", "state name" + statestr);
                    // Reverse lookup against the states of the country fetched last. A label from
                    // another country's list will not match, and the picked code is kept instead.
                    Iterator iterator = all_states_hashmap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator.next();
                        Log.i("userstate", " code " + pair.getKey() + " value " + pair.getValue());
                        if (statestr.equals(pair.getValue().toString())) {
                            try {
                                statepresent = true;
                                state_code = pair.getKey().toString();


                                Log.i("userstate", "state code" + state_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // no known state matched: send the typed state as is, or the picked state's code
                    if (statepresent == false && state.getVisibility() != View.VISIBLE) {
                        state_code = statestr;
                    }
                    Log.i("userstate", "third call");


                    String street1str = street.getText().toString();
                    String street2str = street2.getText().toString();
                    String citystr = city.getText().toString();
                    String zipstr = zipcode.getText().toString();
                    String phonestr = phonenumber.getText().toString();

                    // Marks billing as complete. It is set only in this branch, so any failed
                    // billing check blocks both requests below.
                    firstpartbool = true;
                    Log.i("userstate", "fourth call");

                    // Country and state carry codes. The other keys carry the field text, and
                    // optional fields are sent as empty strings when blank.
                    data.put("billing_first_name", firstnamestr);
                    data.put("billing_last_name", lastnamestr);
                    data.put("billing_company", companystr);
                    data.put("billing_country", country_code);
                    data.put("billing_state", state_code);
                    data.put("billing_address_1", street1str);
                    data.put("billing_address_2", street2str);
                    data.put("billing_city", citystr);
                    data.put("billing_postcode", zipstr);
                    data.put("billing_phone", phonestr);
                    data.put("billing_email", emailstr);

                    Log.i("userstate", "fifth call");

                }


                // Shipping checks run whatever the billing result, so one tap can mark an error on
                // each side.
                if (isshippingaddress.isChecked()) {
                    String emailshipping = shippingemail.getText().toString().trim();
                    if (shippingemail.getText().toString().isEmpty()) {
                        // Shipping errors put a fixed English word in front of the resource text,
                        // unlike the billing messages.
                        shippingemail.setError("" + "email" + getResources().getString(R.string.fillsomevalue));
                        shippingemail.requestFocus();
                    } else if (!emailshipping.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        shippingemail.setError("" + "invalid email" + getResources().getString(R.string.invalidemail));
                    } else if (shippingfirstname.getText().toString().isEmpty()) {

                        shippingfirstname.setError("" + "first name" + getResources().getString(R.string.fillsomevalue));
                        shippingfirstname.requestFocus();
                    } else if (shippinglastname.getText().toString().isEmpty()) {

                        shippinglastname.setError("" + "last name" + getResources().getString(R.string.fillsomevalue));
                        shippinglastname.requestFocus();
                    } else if (shippingcountry.getText().toString().isEmpty()) {
                        shippingcountry.setError("" + "country" + getResources().getString(R.string.fillsomevalue));
                        shippingcountry.requestFocus();
                    } else if (shippingstate.getText().toString().isEmpty() && shippingstate.getVisibility() == View.VISIBLE) {
                        shippingstate.setError("" + "state" + getResources().getString(R.string.fillsomevalue));
                        shippingstate.requestFocus();
                    } else if (shippingstatetext.getText().toString().isEmpty() && shippingstatetext.getVisibility() == View.VISIBLE) {
                        shippingstatetext.setError("" + "state" + getResources().getString(R.string.fillsomevalue));
                        shippingstatetext.requestFocus();
                    } else if (shippingstreet.getText().toString().isEmpty()) {
                        shippingstreet.setError("" + "street" + getResources().getString(R.string.fillsomevalue));
                        shippingstreet.requestFocus();
                    } else if (shippingcity.getText().toString().isEmpty()) {
                        shippingcity.setError("" + "city" + getResources().getString(R.string.fillsomevalue));
                        shippingcity.requestFocus();
                    } else if (shippingzipcode.getText().toString().isEmpty()) {
                        shippingzipcode.setError("" + "postcode" + getResources().getString(R.string.fillsomevalue));
                        shippingzipcode.requestFocus();
                    } else if (shippingphonenumber.length() < 10) {
                        shippingphonenumber.setError("enter valid phone number");
                        shippingphonenumber.requestFocus();
                    } else {

                        String emailshippingstr = shippingemail.getText().toString();
                        String firstnamestrshipping = shippingfirstname.getText().toString();
                        String lastnamestrshipping = shippinglastname.getText().toString();
                        String companystrshipping = shippingcompany.getText().toString();
                        String countrystrshipping = shippingcountry.getText().toString();
                        // Same label-to-code lookup as billing. With no match,
                        // shippingcountry_code keeps the value set by the picker.
                        Iterator iterator2 = all_countries_hashmap.entrySet().iterator();
                        while (iterator2.hasNext()) {
                            Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator2.next();
                            if (countrystrshipping.equals(pair.getValue().toString())) {
                                try {
                                    shippingcountry_code = pair.getKey().toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The source follows visibility as on the billing side: the picker when
                        // the shipping fetch had states, otherwise the free-text field.
                        String statestrshipping = "";
                        if (shippingstate.getVisibility() == View.VISIBLE) {
                            statestrshipping = shippingstate.getText().toString();
                        } else {
                            statestrshipping = shippingstatetext.getText().toString();
                        }
                        Boolean check_state = false;
                        // Searches the same shared map as billing. A shipping label matches only
                        // if the entries for the shipping country are still in the map when submit
                        // runs.
                        Iterator iterator = all_states_hashmap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator.next();
                            if (statestrshipping.equals(pair.getValue().toString())) {
                                try {
                                    check_state = true;
                                    shippingstate_code = pair.getKey().toString();
                                    Log.i("statecodeatsaveaddress", shippingstate_code);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // As for billing, a typed state that matches no label is sent exactly as typed.
                        if (check_state == false && shippingstate.getVisibility() != View.VISIBLE) {
                            shippingstate_code = statestrshipping;
                        }


                        String street1strshipping = shippingstreet.getText().toString();
                        String street2strshipping = shippingstreet2.getText().toString();
                        String citystrshipping = shippingcity.getText().toString();
                        String zipstrshipping = shippingzipcode.getText().toString();
                        String phonestrshipping = shippingphonenumber.getText().toString();

                        // Set only when every shipping check passes. The two-address request below
                        // depends on it.
                        secondpartbool = true;

                        data.put("shipping_first_name", firstnamestrshipping);
                        data.put("shipping_last_name", lastnamestrshipping);
                        data.put("shipping_company", companystrshipping);
                        data.put("shipping_country", shippingcountry_code);
                        data.put("shipping_state", shippingstate_code);
                        data.put("shipping_address_1", street1strshipping);
                        data.put("shipping_address_2", street2strshipping);
                        data.put("shipping_city", citystrshipping);
                        data.put("shipping_postcode", zipstrshipping);
                        data.put("shipping_phone", phonestrshipping);
                        data.put("shipping_email", emailshippingstr);


                    }

                }
                // Single-address case: billing passed and the shipping box is unticked, so
                // ship_to_same tells the server to reuse the billing address. With the box ticked
                // nothing is sent here, whatever the shipping result.
                if (firstpartbool == true && secondpartbool == false && isshippingaddress.isChecked() == false) {

                    data.put("ship_to_same", "true");

                    // Runs asynchronously. The callback gets the raw reply and parses it as a JSON
                    // object, and any later taps can start further requests meanwhile.
                    new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject json = new JSONObject(output.toString());

                            // The top-level success must be true. Then data.allow_checkout decides
                            // between moving on and the error dialog, and data.rates_status picks
                            // the next screen. For example, allow_checkout true with rates_status
                            // false skips to payment with an empty shipping_id.
                            if (json.getBoolean("success")) {
                                if (json.getJSONObject("data").getBoolean("allow_checkout") && json.getJSONObject("data").getBoolean("rates_status")) {
                                    Intent intent = new Intent(Ced_BillingAddress.this, Ced_ShippingMethod.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                } else if (json.getJSONObject("data").getBoolean("allow_checkout") && !(json.getJSONObject("data").getBoolean("rates_status"))) {
                                    Intent intent = new Intent(Ced_BillingAddress.this, Ced_PaymentMethod.class);
                                    // An empty shipping_id is passed because the shipping-method
                                    // step is skipped in this branch.
                                    intent.putExtra("shipping_id", "");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                } else {
                                    // Covers allow_checkout false. Both buttons have empty
                                    // handlers, and a tap on an AlertDialog button closes the
                                    // dialog anyway.
                                    AlertDialog alertDialog = new AlertDialog.Builder(Ced_BillingAddress.this).create();
                                    alertDialog.setTitle(R.string.app_name);
                                    alertDialog.setIcon(R.mipmap.ic_launcher);
                                    alertDialog.setMessage(getResources().getString(R.string.wrongaddress));
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }


                            } else {
                                // The same dialog is shown for a reply whose success is false.
                                AlertDialog alertDialog = new AlertDialog.Builder(Ced_BillingAddress.this).create();
                                alertDialog.setTitle(R.string.app_name);
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                alertDialog.setMessage(getResources().getString(R.string.wrongaddress));
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }

                            Log.i("billing", "response===" + json.toString());

                        }
                    }, Ced_BillingAddress.this, "POST", data).execute(saveaddressurl);
                }
                // Two-address case: both sides passed, so the map holds billing_ and shipping_
                // keys and no ship_to_same. The reply is handled exactly like the single-address
                // request, apart from the log.
                if (firstpartbool == true && secondpartbool == true) {

                    new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject json = new JSONObject(output.toString());
                            Log.i("billing", "shippingresponse===" + json.toString());


                            // Same rule as above: success, then allow_checkout, then rates_status
                            // picks the shipping-method or payment screen.
                            if (json.getBoolean("success")) {
                                if (json.getJSONObject("data").getBoolean("allow_checkout") && json.getJSONObject("data").getBoolean("rates_status")) {
                                    Intent intent = new Intent(Ced_BillingAddress.this, Ced_ShippingMethod.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                } else if (json.getJSONObject("data").getBoolean("allow_checkout") && !(json.getJSONObject("data").getBoolean("rates_status"))) {
                                    Intent intent = new Intent(Ced_BillingAddress.this, Ced_PaymentMethod.class);
                                    intent.putExtra("shipping_id", "");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                } else {

                                    AlertDialog alertDialog = new AlertDialog.Builder(Ced_BillingAddress.this).create();
                                    alertDialog.setTitle(R.string.app_name);
                                    alertDialog.setIcon(R.mipmap.ic_launcher);
                                    alertDialog.setMessage(getResources().getString(R.string.wrongaddress));
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }


                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(Ced_BillingAddress.this).create();
                                alertDialog.setTitle(R.string.app_name);
                                alertDialog.setIcon(R.mipmap.ic_launcher);
                                alertDialog.setMessage(getResources().getString(R.string.wrongaddress));
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }

                        }
                    }, Ced_BillingAddress.this, "POST", data).execute(saveaddressurl);
                }


            }
        });

    }

    /**
     * Shows or hides the shipping form to match the checkbox. It stores the clicked view in
     * isshippingaddress, so v must be a CheckBox or the cast throws ClassCastException. Ticking
     * the box while logged in fills the shipping email from the session and replaces any text
     * already there.
     */
    public void itemClicked(View v) {
        isshippingaddress = (CheckBox) v;
        if (isshippingaddress.isChecked()) {
            showshippingaddress.setVisibility(View.VISIBLE);
            if (session.islogin()) {
                shippingemail.setText(session.getuseremail());
            }
        } else {
            showshippingaddress.setVisibility(View.GONE);
        }

    }


    /**
     * Fetches the states of one country code and sets which state control the given side shows.
     * The label list and the map are cleared before the request goes out, so the picker lists
     * nothing until the reply arrives. Returns 1 on every path, because exceptions are caught
     * here.
     */
    private int getStates(String code, final String billingorshipping) throws JSONException {


        try {
            if (statelabellist.size() > 0) {
                statelabellist.clear();
            }
            if (all_states_hashmap.size() > 0) {
                all_states_hashmap.clear();
            }
            HashMap<String, String> data = new HashMap<String, String>();
            // The only parameter is the country code, taken from a picker or from a saved address.
            data.put("country", code);

            if (data.size() > 0) {
                Log.i("userstate", "getstate called");

                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        // A reply with status true means the country has states: the picker is
                        // shown and the text field hidden for that side. Status false flips this
                        // and leaves the cleared lists and map empty, so on submit the typed value
                        // is sent.
                        JSONObject json = new JSONObject(output.toString());
                        Boolean check = json.getBoolean("status");
                        String message = json.getString("message");


                        if (check) {
                            if (billingorshipping.equals("billing")) {
                                statetext.setVisibility(View.GONE);
                                state.setVisibility(View.VISIBLE);

                            }
                            if (billingorshipping.equals("shipping")) {
                                shippingstatetext.setVisibility(View.GONE);
                                shippingstate.setVisibility(View.VISIBLE);

                            }

                            // The lists are refilled only when message is exactly success. A true
                            // status with any other message shows the picker over the lists as
                            // they stand.
                            if (message.equals("success")) {
                                Log.i("userstate", "getstate called2");
                                // Each key of the states object is a code and its value is the
                                // label. Lists and map get one entry per key, in the JSON key
                                // order.
                                Iterator<String> iterator = json.getJSONObject("states").keys();
                                String key = "";
                                // Both lists are refilled together, also when two fetches overlap.
                                statelabellist.clear();
                                statecodelist.clear();
                                while (iterator.hasNext()) {
                                    key = iterator.next();
                                    statelabellist.add(json.getJSONObject("states").getString(key));
                                    statecodelist.add(key);
                                    Log.i("userstate", " codeget " + key + " nameget " + json.getJSONObject("states").getString(key));
                                    // The map gets the same code-to-label pairs as the lists.
                                    // Submit scans it to find a code from the shown label.
                                    all_states_hashmap.put(key, json.getJSONObject("states").getString(key));
                                }
                                Log.i("getstates", all_states_hashmap.size() + "");

                            }


                        } else {
                            // Any side value other than billing or shipping leaves both sides
                            // untouched.
                            if (billingorshipping.equals("billing")) {
                                statetext.setVisibility(View.VISIBLE);
                                state.setVisibility(View.GONE);


                            }
                            if (billingorshipping.equals("shipping")) {

                                shippingstatetext.setVisibility(View.VISIBLE);
                                shippingstate.setVisibility(View.GONE);


                            }
                        }


                    }
                }, this, "POST", data).execute(stateurl);
            } else {
                Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT);
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Restores a saved state once the saved addresses have loaded. It fetches the country's
     * states, refills only all_states_hashmap, and selects the state whose code equals state_name.
     * The picker lists stay as getStates filled them. editstate picks the side; in the matching
     * and fallback branches any value other than billing is treated as shipping.
     */
    private void getresponseStates(String code, String state_name, final String editstate) throws JSONException {
        Log.i("checkstates", "response state called " + state_name);
        try {

            // The map is cleared when the request is sent, not when the reply arrives. Replies to
            // several requests sent close together all add to the same map.
            if (all_states_hashmap.size() > 0) {
                all_states_hashmap.clear();
            }
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("country", code);

            if (data.size() > 0) {
                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        JSONObject json = new JSONObject(output.toString());
                        Boolean check = json.getBoolean("status");
                        String message = json.getString("message");


                        // Visibility is switched first, so a saved state for a country with states
                        // ends up in the picker rather than the text field.
                        if (check) {

                            if (editstate.equals("billing")) {
                                statetext.setVisibility(View.GONE);
                                state.setVisibility(View.VISIBLE);
                            }
                            if (editstate.equals("shipping")) {
                                shippingstatetext.setVisibility(View.GONE);
                                shippingstate.setVisibility(View.VISIBLE);
                            }


                            if (message.equals("success")) {
                                Log.i("checkstates", "succes message");
                                Iterator<String> iterator = json.getJSONObject("states").keys();
                                String key = "";
                                while (iterator.hasNext()) {
                                    key = iterator.next();
                                    all_states_hashmap.put(key, json.getJSONObject("states").getString(key));
                                    // state_name is compared with the state code, not the label.
                                    // On a match the picker shows the label and that side's code
                                    // field is set, so submit sends it even if the later label
                                    // lookup fails.
                                    if (state_name.equals(key)) {
                                        Log.i("checkstates", "response state equals state_name");
                                        if (editstate.equals("billing")) {
                                            state.setText(json.getJSONObject("states").getString(key));
                                            state_code = key;
                                        } else {
                                            shippingstate.setText(json.getJSONObject("states").getString(key));
                                            shippingstate_code = key;
                                        }
                                    }


                                }
                                Log.i("getstates", all_states_hashmap.size() + "response state==" + state_name);

                            }


                        } else {
                            // Country without states: the saved value goes into the free-text
                            // field as it is, and that field replaces the picker.
                            if (editstate.equals("billing")) {
                                statetext.setVisibility(View.VISIBLE);
                                statetext.setText(state_name);
                                state.setVisibility(View.GONE);
                            } else {
                                shippingstatetext.setVisibility(View.VISIBLE);
                                shippingstatetext.setText(state_name);
                                shippingstate.setVisibility(View.GONE);
                            }


                        }


                    }
                }, this, "POST", data).execute(stateurl);
            } else {
                Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT);
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the country list and, when the server has them, the saved billing and shipping
     * addresses, and prefills the form from them. It needs a customer id or a cart id; with
     * neither it sends nothing and shows the error toast.
     */
    public void getcountries() {
        Log.i("country_name", "getcountries called");
        try {
            HashMap<String, String> data = new HashMap<>();
            // Logged-in users send customer_id. Guests send cart_id only when the session has one.
            if (session.islogin()) {
                data.put("customer_id", session.getcustomer_id());
                Log.i("country_name", "customer id sent");

            } else if (session.getCartId() != null) {
                data.put("cart_id", session.getCartId());
                Log.i("country_name", "cart id sent");
            }


            // Clearing before the request drops the entries of an earlier load, because the reply
            // only appends to these collections.
            if (countrylabellist.size() > 0) {
                countrylabellist.clear();
            }
            if (all_countries_hashmap.size() > 0) {
                all_countries_hashmap.clear();
            }

            if (data.size() > 0) {
                Log.i("country_name", "hashmap not 0");
                new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        final JSONObject json = new JSONObject(output.toString());
                        // Success is read from data.success here, not from a top-level flag as in
                        // the save reply.
                        Boolean check = json.getJSONObject("data").getBoolean("success");

                        if (check) {
                            Log.i("country_name", "countries" + json.getJSONObject("data").getJSONObject("countries").toString());
                            // Each key of data.countries is a country code and its value the
                            // label. The list pair and the map get one entry per key, in the JSON
                            // key order.
                            Iterator<String> iterator = json.getJSONObject("data").getJSONObject("countries").keys();
                            String key = "";
                            Boolean user_data_status = json.getJSONObject("data").getBoolean("user_data_status");
                            while (iterator.hasNext()) {
                                key = iterator.next();
                                countrylabellist.add(json.getJSONObject("data").getJSONObject("countries").getString(key));
                                countrycodelist.add(key);
                                all_countries_hashmap.put(key, json.getJSONObject("data").getJSONObject("countries").getString(key));
                                Log.i("country_name", "key= " + key + "value= " + json.getJSONObject("data").getJSONObject("countries").getString(key));
                            }
                            // When user_data_status is true, both user_data.billing and
                            // user_data.shipping are read, and getJSONObject throws JSONException
                            // if either is missing.
                            if (user_data_status) {
                                // The country and state codes are kept aside so the saved state
                                // can be restored after both loops have seen the whole object,
                                // whatever the key order.
                                String billing_country = "", billing_state = "";
                                String shipping_country = "", shipping_state = "";
                                Log.i("guestaddress", "user data status true");
                                Iterator<String> iterator2 = json.getJSONObject("data").getJSONObject("user_data").getJSONObject("billing").keys();
                                JSONObject billing_json = json.getJSONObject("data").getJSONObject("user_data").getJSONObject("billing");

                                Iterator<String> iterator3 = json.getJSONObject("data").getJSONObject("user_data").getJSONObject("shipping").keys();
                                JSONObject shipping_json = json.getJSONObject("data").getJSONObject("user_data").getJSONObject("shipping");

                                // Each saved key with a non-empty value overwrites its field,
                                // including anything typed before the reply arrived. Empty values
                                // leave the field as it is.
                                while (iterator2.hasNext()) {
                                    key = iterator2.next();
                                    if (key.equals("first_name")) {
                                        if ((!billing_json.getString("first_name").equals(""))) {
                                            firstname.setText(billing_json.getString("first_name"));
                                        }
                                    }
                                    if (key.equals("last_name")) {
                                        if ((!billing_json.getString("last_name").equals(""))) {
                                            lastname.setText(billing_json.getString("last_name"));
                                        }
                                    }
                                    if (key.equals("company")) {
                                        if ((!billing_json.getString("company").equals(""))) {
                                            company.setText(billing_json.getString("company"));
                                        }
                                    }
                                    if (key.equals("address_1")) {
                                        if ((!billing_json.getString("address_1").equals(""))) {
                                            street.setText(billing_json.getString("address_1"));
                                        }
                                    }
                                    if (key.equals("address_2")) {
                                        if ((!billing_json.getString("address_2").equals(""))) {
                                            street2.setText(billing_json.getString("address_2"));
                                        }
                                    }
                                    if (key.equals("city")) {
                                        if ((!billing_json.getString("city").equals(""))) {
                                            city.setText(billing_json.getString("city"));
                                        }
                                    }
                                    // The state is only recorded here. getresponseStates applies
                                    // it once both the country and the state are known.
                                    if (key.equals("state")) {
                                        if ((!billing_json.getString("state").equals(""))) {

                                            billing_state = billing_json.getString("state");
                                            Log.i("getstate", "state calls" + billing_state);

                                        }
                                    }
                                    if (key.equals("postcode")) {
                                        if ((!billing_json.getString("postcode").equals(""))) {
                                            zipcode.setText(billing_json.getString("postcode"));

                                        }
                                    }
                                    if (key.equals("country")) {
                                        if ((!billing_json.getString("country").equals(""))) {
                                            Log.i("getstates", "country calls");
                                            Iterator iterator4 = all_countries_hashmap.entrySet().iterator();
                                            while (iterator4.hasNext()) {
                                                Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator4.next();
                                                // The saved country is matched against codes (the
                                                // map keys), not labels. On a match the billing
                                                // state request goes out, the label is shown and the
                                                // code recorded. country_code itself is resolved on
                                                // submit from that label.
                                                if (billing_json.getString("country").equals(pair.getKey().toString())) {
                                                    try {
                                                        getStates(pair.getKey().toString(), "billing");
                                                        country.setText(pair.getValue().toString());
                                                        billing_country = pair.getKey().toString();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }

                                        }
                                    }
                                    if (key.equals("email")) {
                                        if ((!billing_json.getString("email").equals(""))) {

                                            email.setText(billing_json.getString("email"));
                                        }
                                    }
                                    if (key.equals("phone")) {
                                        if ((!billing_json.getString("phone").equals(""))) {

                                            phonenumber.setText(billing_json.getString("phone"));
                                        }
                                    }

                                }

                                // Shipping prefill mirrors the billing loop and writes the same
                                // keys into the shipping fields.
                                while (iterator3.hasNext()) {
                                    key = iterator3.next();
                                    if (key.equals("first_name")) {
                                        if ((!shipping_json.getString("first_name").equals(""))) {
                                            shippingfirstname.setText(shipping_json.getString("first_name"));
                                        }
                                    }
                                    if (key.equals("last_name")) {
                                        if ((!shipping_json.getString("last_name").equals(""))) {
                                            shippinglastname.setText(shipping_json.getString("last_name"));
                                        }
                                    }
                                    if (key.equals("company")) {
                                        if ((!shipping_json.getString("company").equals(""))) {
                                            shippingcompany.setText(shipping_json.getString("company"));
                                        }
                                    }
                                    if (key.equals("address_1")) {
                                        if ((!shipping_json.getString("address_1").equals(""))) {
                                            shippingstreet.setText(shipping_json.getString("address_1"));
                                        }
                                    }
                                    if (key.equals("address_2")) {
                                        if ((!shipping_json.getString("address_2").equals(""))) {
                                            shippingstreet2.setText(shipping_json.getString("address_2"));
                                        }
                                    }
                                    if (key.equals("city")) {
                                        if ((!shipping_json.getString("city").equals(""))) {
                                            shippingcity.setText(shipping_json.getString("city"));
                                        }
                                    }
                                    if (key.equals("state")) {
                                        if ((!shipping_json.getString("state").equals(""))) {
                                            // Recorded for the shipping call to getresponseStates
                                            // after this loop, like the billing state.
                                            shipping_state = shipping_json.getString("state");

                                        }
                                    }
                                    if (key.equals("postcode")) {
                                        if ((!shipping_json.getString("postcode").equals(""))) {
                                            shippingzipcode.setText(shipping_json.getString("postcode"));
                                        }
                                    }
                                    if (key.equals("country")) {
                                        if ((!shipping_json.getString("country").equals(""))) {

                                            Iterator iterator5 = all_countries_hashmap.entrySet().iterator();
                                            while (iterator5.hasNext()) {
                                                Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator5.next();
                                                Log.i("shippingcountry", " country key " + pair.getKey() + " country value " + pair.getValue());
                                                if (shipping_json.getString("country").equals(pair.getKey().toString())) {
                                                    try {
                                                        // Requests the shipping country's states into the
                                                        // same lists and map as billing. The pickers then
                                                        // show whichever of the two successful replies came
                                                        // back last.
                                                        getStates(pair.getKey().toString(), "shipping");
                                                        shippingcountry.setText(pair.getValue().toString());
                                                        shipping_country = pair.getKey().toString();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }

                                        }
                                    }

                                }
                                // Runs only when the saved address has a country found in the list
                                // and a non-empty state. For example, a matched billing country
                                // with a state sends a second state request that selects the saved
                                // state; an empty state leaves the picker unselected.
                                if (!billing_country.equals("") && !billing_state.equals("")) {
                                    getresponseStates(billing_country, billing_state, "billing");
                                }
                                // Same restoration for the shipping side, sharing the state map
                                // with any billing request still in flight.
                                if (!shipping_country.equals("") && !shipping_state.equals("")) {
                                    getresponseStates(shipping_country, shipping_state, "shipping");
                                }


                            } else {
                                Log.i("guestaddress", "user data status true");
                            }


                        } else {
                            // data.success is false: nothing is filled and the error toast is
                            // shown.
                            Toast toast = Toast.makeText(Ced_BillingAddress.this, "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }
                }, this, "POST", data).execute(countryurl);

            } else {
                // Reached when neither customer_id nor cart_id was added, so no request is made.
                Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
