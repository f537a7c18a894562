/*
 * Shows the checkout step where the shopper picks a shipping rate, then hands the chosen rate's id
 * on to the payment step. onCreate inflates the page into the navigation activity's frame and
 * posts the customer id or guest cart id to the checkout detail endpoint. The response callback
 * fills in the subtotal, tax and grand total, and builds one radio button per rate with the first
 * one preselected. Only after that does it attach the save listener. The listener maps the checked
 * button back to its rate id and calls payment_method_request, which starts the payment activity.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_FontSetting;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_ShippingMethod extends MageNative_NavigationActivity {

    MageNative_SessionManagement session;
    String shippingmethod_url = "";
    /**
     * Request body for the detail call; it holds exactly one of customer_id or cart_id.
     */
    HashMap<String, String> shippingmethod_map;
    LinearLayout shippingmethodlayout, taxsection;
    TextView saveshipping, subtotal, grandtotal, taxtotal;

    LinearLayout shipping_page;
    Ced_FontSetting fontSetting;
    TextView subtotal_text, tax_text, grandtotal_text;
    /**
     * Filled from the response before being shown; they stay empty strings if the call fails or
     * returns no rates.
     */
    String cart_subtotal = "", cart_total = "", tax_label = "";
    /**
     * Keeps 0.0 when the response has no taxes_total, in which case the tax row is hidden.
     */
    Double tax_total = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame container comes from the parent activity's layout, so super.onCreate must run
        // before this lookup and the inflate below.
        ViewGroup mFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_shipping_method, mFrameLayout, true);
        hide_toolbar();
        session = new MageNative_SessionManagement(getApplicationContext());
        shippingmethod_url = getResources().getString(R.string.base_url) + "checkout/checkoutdetailpage";
        shippingmethod_map = new HashMap<>();
        fontSetting = new Ced_FontSetting();

        saveshipping = (TextView) findViewById(R.id.saveshipping);
        subtotal = (TextView) findViewById(R.id.subtotal);
        grandtotal = (TextView) findViewById(R.id.grandtotal);
        shippingmethodlayout = (LinearLayout) findViewById(R.id.shippingmethodlayout);
        taxsection = (LinearLayout) findViewById(R.id.taxsection);
        taxtotal = (TextView) findViewById(R.id.taxtotal);
        shipping_page = (LinearLayout) findViewById(R.id.shipping_page);

        subtotal_text = (TextView) findViewById(R.id.subtotal_text);
        tax_text = (TextView) findViewById(R.id.tax_text);
        grandtotal_text = (TextView) findViewById(R.id.grandtotal_text);

        fontSetting.setFontforTextviews(tax_text, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(grandtotal_text, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(subtotal_text, "Rounded_Elegance.ttf", this);

        fontSetting.setFontforTextviews(saveshipping, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(subtotal, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(grandtotal, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(taxtotal, "Rounded_Elegance.ttf", this);

        // The server identifies the cart by customer id when logged in, otherwise by the guest
        // cart id.
        if (session.islogin()) {
            shippingmethod_map.put("customer_id", session.getcustomer_id());
        } else {
            shippingmethod_map.put("cart_id", session.getCartId());
        }

        MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The page is made visible before the JSON is checked, so it also appears, with
                // empty totals, when the call fails.
                shipping_page.setVisibility(View.VISIBLE);
                JSONObject result = new JSONObject(output.toString());
                Log.i("shippingmethod", result.toString());
                // Any of three outcomes ends in a toast: success false gives a generic error,
                // while rates_status false or a missing rates object gives "shipping not
                // available".
                if (result.getBoolean("success")) {
                    if (result.getJSONObject("data").getBoolean("rates_status")) {
                        if (result.getJSONObject("data").has("rates")) {
                            JSONObject rates = result.getJSONObject("data").getJSONObject("rates");
                            String currency = result.getJSONObject("data").getString("currency_symbol");
                            cart_subtotal = result.getJSONObject("data").getString("cart_subtotal");
                            cart_total = result.getJSONObject("data").getString("cart_total");
                            tax_label = result.getJSONObject("data").getString("tax_label");
                            subtotal.setText(currency + " " + cart_subtotal);
                            // For example currency "$", cart_total "40.00" and a tax label L give
                            // "$ 40.00 L".
                            grandtotal.setText(currency + " " + cart_total + " " + tax_label);
                            if (result.getJSONObject("data").has("taxes_total")) {
                                taxsection.setVisibility(View.VISIBLE);
                                // Read as a double, so a server value of 12 is shown as "$ 12.0".
                                tax_total = result.getJSONObject("data").getDouble("taxes_total");
                                taxtotal.setText(currency + " " + tax_total);
                            } else {
                                taxsection.setVisibility(View.GONE);
                            }
                            // The outer key names are used only to reach each rate object; the
                            // rate's own "id" field becomes the key.
                            Iterator dynamicKeys = rates.keys();
                            final RadioGroup radioGroup = new RadioGroup(getApplicationContext());
                            final HashMap<String, String> shippingrates_hashmap = new HashMap<>();
                            // getIdentifier returns 0 when the platform has no drawable by that
                            // name.
                            int thisIcon = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                            int i = 0;
                            while (dynamicKeys.hasNext()) {
                                // Each rate object must carry label, id and final_cost; a missing
                                // one throws JSONException out of processFinish.
                                JSONObject rates_data = rates.getJSONObject(dynamicKeys.next().toString());
                                Log.i("rates", rates_data.getString("label"));
                                String key = rates_data.getString("id");
                                // For example label "Flat Rate" and final_cost "5.00" with
                                // currency "$" and tax label L give the button text "Flat Rate $
                                // 5.00 L".
                                String cap_cost = currency + " " + rates_data.getString("final_cost");
                                String value = rates_data.getString("label") + " " + cap_cost + " " + tax_label;
                                shippingrates_hashmap.put(key, value);
                                RadioButton radioButton = new RadioButton(getApplicationContext());
                                radioGroup.addView(radioButton);
                                radioButton.setText(value);
                                radioButton.setTag(key);
                                // View ids follow insertion order, 0 to n-1, which is why check(0)
                                // below selects the first rate.
                                radioButton.setId(i);
                                radioButton.setButtonDrawable(thisIcon);
                                radioButton.setTextColor(getResources().getColor(R.color.black));

                                // The first rate is preselected, so tapping save without touching
                                // the group still has a choice.
                                if (i == 0) {
                                    radioGroup.check(0);
                                }
                                i++;
                            }
                            // Each successful response adds a new group, and the request runs once
                            // per onCreate.
                            shippingmethodlayout.addView(radioGroup);

                            // The listener is attached only here, after the rates are built, so it
                            // refers to this group and map.
                            saveshipping.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // When nothing is checked the group reports -1, and
                                    // findViewById(-1) yields null, which leads to the toast.
                                    int id = radioGroup.getCheckedRadioButtonId();
                                    RadioButton radioButton = (RadioButton) findViewById(id);
                                    if (radioButton == null) {
                                        Toast.makeText(Ced_ShippingMethod.this, "choose some option first", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String selectedrate_name = "";
                                        Log.i("selected rate", "====" + selectedrate_name);
                                        selectedrate_name = radioButton.getText().toString();
                                        // The selection is mapped back to its id by the key kept on
                                        // the button, so rates with the same text still open the
                                        // payment step once, for the picked one.
                                        for (Map.Entry<String, String> entry : shippingrates_hashmap.entrySet()) {
                                            if (entry.getKey().equals(radioButton.getTag())) {
                                                try {
                                                    Log.i("selected", "key===" + entry.getKey());
                                                    payment_method_request(entry.getKey());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(Ced_ShippingMethod.this, getResources().getString(R.string.shippingnotavailable) + "", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Ced_ShippingMethod.this, getResources().getString(R.string.shippingnotavailable) + "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Ced_ShippingMethod.this, getResources().getString(R.string.somethingwrong) + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, Ced_ShippingMethod.this, "POST", shippingmethod_map);
        mageNative_clientRequestResponse.execute(shippingmethod_url);
    }

    /**
     * Starts the payment step for the given shipping rate id, or shows a toast when the id is null
     * or empty.
     */
    public void payment_method_request(String shipping_id) {
        if (shipping_id != null && !shipping_id.equals("")) {
            Intent shipping = new Intent(Ced_ShippingMethod.this, Ced_PaymentMethod.class);
            shipping.putExtra("shipping_id", shipping_id);
            startActivity(shipping);
            // Must follow startActivity to apply the slide animation to that transition.
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            Toast.makeText(Ced_ShippingMethod.this, getResources().getString(R.string.shippingidblank) + "", Toast.LENGTH_SHORT).show();
        }
    }
}
