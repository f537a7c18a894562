/*
 * Bridges a web checkout page to the app: the page calls ContinueShopping with a status string,
 * which is handled on the UI thread. "Continue Shopping" posts the customer id or guest cart id to
 * the endpoint that empties the cart, and the response's success flag chooses the completion or
 * failure screen. "Cancelled Redirecting to Cart" and any other string go straight to the failure
 * screen. Every route starts its screen in a cleared task.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_WebAppInterface {

    /**
     * Must be an Activity, both for runOnUiThread and to start the result screens.
     */
    private Activity mContext;

    private String clearcart_url;
    private MageNative_SessionManagement session;
    HashMap<String, String> data = new HashMap<>();

    /**
     * Instantiate the interface and set the mContext
     */
    public Ced_WebAppInterface(Activity c) {
        mContext = c;
        session = new MageNative_SessionManagement(mContext);
        clearcart_url = mContext.getResources().getString(R.string.base_url) + "checkout/empty_paypal_cart";
    }

    /**
     * Called from the web page; shows the message and redirects according to the payment outcome
     */
    @JavascriptInterface
    public void ContinueShopping(final String toast) {
        // The page calls in on the WebView's own thread; the toasts and the request need the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                continueShopping(toast);
            }
        });
    }

    /**
     * The toast must not be null, because equals is called on it; matching is exact and
     * case-sensitive.
     */
    private void continueShopping(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        if (toast.equals("Continue Shopping")) {
            // Identifies the cart the same way as the shipping step: customer id when logged in,
            // otherwise guest cart id.
            if (session.islogin()) {
                data.put("customer_id", session.getcustomer_id());
            } else {
                data.put("cart_id", session.getCartId());
            }
            MageNative_ClientRequestResponse mageNative_clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    JSONObject result = new JSONObject(output.toString());
                    // Only the success flag is read; a reply that isn't JSON or lacks "success"
                    // throws JSONException instead of reaching either screen.
                    if (result.getBoolean("success")) {
                        Intent intent = new Intent(mContext, Ced_PaymentCompletion.class);
                        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the result
                        // screen cannot return to the web checkout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, Ced_PaymentFailure.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            }, mContext, "POST", data);
            mageNative_clientRequestResponse.execute(clearcart_url);
        } else if (toast.equals("Cancelled Redirecting to Cart")) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, Ced_PaymentFailure.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "something went wrong", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, Ced_PaymentFailure.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
