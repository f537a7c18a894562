/*
 * On creation, posts the chosen shipping id to checkout/changeshipping, fills in the order totals
 * and builds one radio button per payment gateway from the reply. Tapping the save text maps the
 * checked button back to its gateway key and calls payment_completion_request. That method posts
 * to checkout/processcheckout and, on a successful payment response, opens Ced_Payment_Webview
 * with the returned redirect link. Both requests identify the shopper the same way: by customer_id
 * when the session is logged in, otherwise by the stored guest cart_id. The payment page is made
 * visible only when the first reply arrives.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

public class Ced_PaymentMethod extends MageNative_NavigationActivity {

	TextView savepaymentmethod;
	LinearLayout paymentmethodlayout;
	/**
	 * shipping_id comes from the launching intent and is sent as shipping_id in the first request
	 * and as shipping_method in the completion request.
	 */
	String shipping_id = "", paymentmethod_url = "", paymentcompletion_url = "";
	MageNative_SessionManagement session;
	Ced_FontSetting fontSetting;
	TextView subtotal, shipping_cost, total, subtotal_text, tax_text,
			shippingcost_text, grandtotal_text, payment_text;
	TextView tax;
	String shippingcost = "";
	/**
	 * Stays 0.00 unless the reply has taxes_total; shown as text it reads "0.0", but the tax row
	 * is hidden in that case.
	 */
	Double taxes = 0.00d;
	String totalcost = "";
	String subtotalcost = "";
	LinearLayout payment_page, taxsection;
	String choosen_shippingmethod = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup group = (ViewGroup) findViewById(R.id.MageNative_frame_container);
		LayoutInflater inflater = this
				.getLayoutInflater();
		inflater.inflate(R.layout.magenative_payment_method, group, true);
		fontSetting = new Ced_FontSetting();
		hide_toolbar();
		// The launching intent is expected to carry extras that include shipping_id.
		Bundle extras = getIntent().getExtras();
		paymentmethod_url = this.getResources().getString(R.string.base_url)
				+ "checkout/changeshipping";
		paymentcompletion_url = this.getResources()
				.getString(R.string.base_url) + "checkout/processcheckout";
		session = new MageNative_SessionManagement(getApplicationContext());
		// Filled once, according to the login state at creation time, and then handed to the
		// request.
		final HashMap<String, String> value = new HashMap<String, String>();
		shipping_id = extras.getString("shipping_id");
		savepaymentmethod = (TextView) findViewById(R.id.savepaymentmethod);
		paymentmethodlayout = (LinearLayout) findViewById(R.id.paymentmethodlayout);

		subtotal = (TextView) findViewById(R.id.subtotal);
		total = (TextView) findViewById(R.id.grandtotal);
		tax = (TextView) findViewById(R.id.taxtotal);
		taxsection = (LinearLayout) findViewById(R.id.taxsection);
		shipping_cost = (TextView) findViewById(R.id.shippingcost);
		payment_page = (LinearLayout) findViewById(R.id.payment_page);

		tax_text = (TextView) findViewById(R.id.tax_text);
		shippingcost_text = (TextView) findViewById(R.id.shippingcost_text);
		subtotal_text = (TextView) findViewById(R.id.subtotal_text);
		grandtotal_text = (TextView) findViewById(R.id.grandtotal_text);
		payment_text = (TextView) findViewById(R.id.paymenttext);

		fontSetting.setFontforTextviews(subtotal, "Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(total, "Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(tax, "Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(shipping_cost, "Rounded_Elegance.ttf",
				this);
		fontSetting.setFontforTextviews(savepaymentmethod,
				"Rounded_Elegance.ttf", this);

		fontSetting.setFontforTextviews(tax_text, "Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(shippingcost_text,
				"Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(subtotal_text,
				"Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(grandtotal_text,
				"Rounded_Elegance.ttf", this);
		fontSetting.setFontforTextviews(payment_text,
				"Rounded_Elegance.ttf", this);

		if (session.islogin()) {
			value.put("customer_id", session.getcustomer_id());
			value.put("shipping_id", shipping_id);
		} else {
			value.put("cart_id", session.getCartId());
			value.put("shipping_id", shipping_id);
		}
		// processFinish gets the raw reply. The totals are read with get calls, so if
		// currency_symbol, shipping_total, cart_subtotal or cart_total is missing, a JSONException
		// is thrown and the fields are not left blank.
		MageNative_ClientRequestResponse async = new MageNative_ClientRequestResponse(
				new AsyncResponse() {

					@Override
					public void processFinish(Object output)
							throws JSONException {
						payment_page.setVisibility(View.VISIBLE);
						Log.i("paymentmethod", "response===" + output.toString());
						JSONObject json = new JSONObject(output.toString());
						Boolean success = json.getBoolean("success");
						// There are three outcomes: success with gateways builds the choices,
						// success without gateways shows the gatewaysempty toast, and an
						// unsuccessful reply shows the somethingwrong toast.
						if (success) {
							if (json.getJSONObject("data")
									.has("gateways")) {
								JSONObject payment_method = json
										.getJSONObject("data").getJSONObject(
												"gateways");
								Iterator keys = payment_method.keys();
								String cur = json.getJSONObject("data")
										.getString("currency_symbol");
								if (json.getJSONObject("data")
										.has("taxes_total")) {
									taxsection.setVisibility(View.VISIBLE);
									taxes = json.getJSONObject("data")
											.getDouble("taxes_total");
								} else {
									taxsection.setVisibility(View.GONE);
								}
								shippingcost = json.getJSONObject("data")
										.getString("shipping_total");
								subtotalcost = json.getJSONObject("data")
										.getString("cart_subtotal");
								totalcost = json.getJSONObject("data")
										.getString("cart_total");

								// Each amount is shown as the symbol, a space and the value; for
								// example, symbol "$" with shipping_total "5.00" gives "$ 5.00",
								// and a tax of 12.5 read as a double gives "$ 12.5".
								tax.setText(cur + " " + taxes);
								shipping_cost.setText(cur + " " + shippingcost);
								subtotal.setText(cur + " " + subtotalcost);
								total.setText(cur + " " + totalcost);

								final RadioGroup rg = new RadioGroup(getApplicationContext());
								// gateway key -> displayed title
								final HashMap<String, String> payment_id_map = new HashMap<String, String>();
								// Looks up the platform's btn_check_holo_light drawable by name at
								// run time; getIdentifier returns 0 if the system has no such
								// resource.
								final int myImageResource = Resources
										.getSystem().getIdentifier(
												"btn_check_holo_light",
												"drawable", "android");
								// i also serves as each button's view id, so the gateways get ids
								// 0, 1, 2 and so on, in the order the key iterator returns them.
								int i = 0;
								while (keys.hasNext()) {
									String key = keys.next().toString();
									String title = payment_method.getJSONObject(
											key).getString("title");
									payment_id_map.put(key, title);
									final RadioButton rb = new RadioButton(getApplicationContext());
									rg.addView(rb);
									rb.setText(title);
									rb.setTag(key);
									rb.setId(i);
									rb.setButtonDrawable(myImageResource);
									rb.setTextColor(getResources().getColor(R.color.black));

									// Only the first button is checked in advance, so a choice
									// already exists even if the shopper taps none.
									if(i==0){
										rg.check(0);
									}
									i++;
								}

								paymentmethodlayout.addView(rg);
								// The save listener is attached only after a successful reply with
								// gateways, so tapping save before that has no effect.
								savepaymentmethod.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										int radiobuttonid = rg.getCheckedRadioButtonId();

										RadioButton rb = (RadioButton) findViewById(radiobuttonid);

										// A null button means the checked id matched no view, so
										// the shopper is asked to choose.
										if (rb == null) {
											Toast.makeText(
													Ced_PaymentMethod.this,
													""
															+ Ced_PaymentMethod.this
																	.getResources()
																	.getString(
																			R.string.pleasechoose),
													Toast.LENGTH_SHORT).show();

										} else {

											// The title is read only for the log; the request uses
											// the gateway key stored in the button's tag.
											String payment = rb.getText()
													.toString();
											Log.i("selected",
													"=payment===" + payment);

											// find the gateway key of the selected button
											for (Map.Entry<String, String> entry : payment_id_map
													.entrySet()) {
												// Matching is by the key kept on the button, so only
												// the picked gateway gets a completion request, even
												// when another shares its title.
												if (entry.getKey().equals(rb.getTag())) {
													try {
														Log.i("selected",
																"key==="
																		+ entry.getKey());
														// Any exception from starting the request is printed
														// and swallowed, so the shopper sees no message for
														// it.
														payment_completion_request(entry
																.getKey());
													} catch (Exception e) {
														e.printStackTrace();
													}

												}
											}

										}

									}
								});

							} else {
								Toast.makeText(
										Ced_PaymentMethod.this,
										""
												+ Ced_PaymentMethod.this
														.getResources()
														.getString(
																R.string.gatewaysempty),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(
									Ced_PaymentMethod.this,
									""
											+ Ced_PaymentMethod.this
													.getResources()
													.getString(
															R.string.somethingwrong),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, Ced_PaymentMethod.this, "POST", value);
		async.execute(paymentmethod_url);
	}

	/**
	 * For a null or empty id, only a toast is shown. Otherwise the method posts shipping_method
	 * and payment_method, with the same customer or cart identification as the first request.
	 */
	public void payment_completion_request(final String payment_method_id) {
		if (!(payment_method_id == null) && !payment_method_id.equals("")) {
			final HashMap<String, String> value = new HashMap<String, String>();
			if (session.islogin()) {
				value.put("customer_id", session.getcustomer_id());
				value.put("shipping_method", shipping_id);
				value.put("payment_method", payment_method_id);
			} else {
				value.put("cart_id", session.getCartId());
				value.put("shipping_method", shipping_id);
				value.put("payment_method", payment_method_id);
			}
			MageNative_ClientRequestResponse async = new MageNative_ClientRequestResponse(
					new AsyncResponse() {

						@Override
						public void processFinish(Object output)
								throws JSONException {
							Log.i("completion", "response===" + output.toString());
							JSONObject json = new JSONObject(output.toString());
							// The web view opens only if the top-level success flag is true and
							// payment_response.result equals "success". Any other reply is logged
							// and then ignored, and the shopper stays on this screen.
							if (json.getBoolean("success")) {
								if (json.getJSONObject("payment_response")
										.getString("result").equals("success")) {
									String message = json.getString("message");
									String url = json
											.getJSONObject("payment_response")
											.getString("redirect");
									Log.i("URL", "paymentpage" + url);
									Toast.makeText(Ced_PaymentMethod.this, message, Toast.LENGTH_SHORT).show();
									// The redirect URL goes in the link extra. This activity is
									// not finished, so it stays on the back stack beneath the web
									// view.
									Intent i = new Intent(Ced_PaymentMethod.this, Ced_Payment_Webview.class);
									i.putExtra("link", url);
									startActivity(i);
									overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
								}
							}
						}
					}, Ced_PaymentMethod.this, "POST", value);
			async.execute(paymentcompletion_url);
		} else {
			Toast.makeText(this, "shipping id blank", Toast.LENGTH_SHORT).show();
		}
	}
}
