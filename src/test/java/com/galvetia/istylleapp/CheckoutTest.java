/*
 * Robolectric tests that follow checkout from the cart through the billing address, shipping
 * method and payment method to the payment web page and the screens it ends on. Carts are built
 * with CartTest's helpers, and each step opens the screen the previous one started, so the steps
 * must run in order, with awaitAnswers after every action that sends a request. The local helpers
 * fill text fields in pairs, pick entries from the country and state list dialogs, and call the
 * web page's JavaScript interface on a thread of its own.
 */
package com.galvetia.istylleapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_PaymentCompletion;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_PaymentFailure;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_PaymentMethod;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_ShippingMethod;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.galvetia.istylleapp.CartTest.awaitAnswers;
import static com.galvetia.istylleapp.CartTest.open;
import static com.galvetia.istylleapp.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Runs before every test so each cart is built with StoreStandIn already started.
     */
    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    @Test
    public void guestChecksOutWithSeparateShippingAddress() throws Exception {
        CartTest.guestCart("203:2");
        Ced_CartListing cart = CartTest.openCart();
        cart.findViewById(R.id.place_order).performClick();
        // A guest cart's place-order tap shows a dialog, and its Guest choice leads straight to
        // the billing address.
        ShadowDialog.getLatestDialog().findViewById(R.id.Guest).performClick();
        Ced_BillingAddress billing = open(cart, Ced_BillingAddress.class);
        fillBilling(billing);
        // Picking India after United States checks that the state list follows the last country
        // chosen, since Karnataka must be found in it.
        pick(billing, R.id.country, "United States");
        pick(billing, R.id.country, "India");
        pick(billing, R.id.region, "Karnataka");
        // Ticking this box shows the separate shipping fields, and they are filled and picked just
        // like the billing ones.
        billing.findViewById(R.id.isshippingaddress).performClick();
        assertEquals(View.VISIBLE, billing.findViewById(R.id.showshippingaddress).getVisibility());
        fill(billing, R.id.shippingemail, "gift@example.com", R.id.shippingfirstname, "Sam", R.id.shippinglastname, "Guest",
                R.id.shippingstreet, "5 Oak Road", R.id.shippingcity, "Austin", R.id.shippingzipcode, "73301", R.id.shippingphonenumber, "5550002222");
        pick(billing, R.id.shippingcountry, "United States");
        pick(billing, R.id.shippingregion, "Texas");
        billing.findViewById(R.id.continueaddress).performClick();
        awaitAnswers();

        Ced_ShippingMethod shipping = open(billing, Ced_ShippingMethod.class);
        // The shipping rates are the RadioGroup that is the last child of the layout.
        RadioGroup rates = (RadioGroup) last(shipping.findViewById(R.id.shippingmethodlayout));
        // The label includes tax: a flat $5.00 plus 10% gives 5.50.
        assertEquals("Flat rate $ 5.50 incl. tax", ((RadioButton) rates.getChildAt(0)).getText().toString());
        shipping.findViewById(R.id.saveshipping).performClick();

        // Chinos $45 x 2, flat rate $5, tax 10%
        Ced_PaymentMethod payment = open(shipping, Ced_PaymentMethod.class);
        assertEquals("$ 90.00", text(payment, R.id.subtotal));
        assertEquals("$ 5.00", text(payment, R.id.shippingcost));
        // Tax is taken on subtotal plus shipping: 10% of 95.00 is 9.5, shown without padding; 90 +
        // 5 + 9.5 gives 104.50.
        assertEquals("$ 9.5", text(payment, R.id.taxtotal));
        assertEquals("$ 104.50", text(payment, R.id.grandtotal));
        // Saving the payment method starts the payment web page, and its link must point at the
        // checkout/pay/ path.
        payment.findViewById(R.id.savepaymentmethod).performClick();
        awaitAnswers();
        Intent page = shadowOf(payment).getNextStartedActivity();
        assertEquals(Ced_Payment_Webview.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("link").contains("checkout/pay/"));
    }

    @Test
    public void customerChecksOutWithSavedAddressAfterTheLoginChoice() throws Exception {
        CartTest.guestCart("401:1");
        Ced_CartListing guest = CartTest.openCart();
        guest.findViewById(R.id.place_order).performClick();
        // Choosing User sends the guest to Login, tagged with the Checkout extra so that login
        // knows it came from checkout.
        ShadowDialog.getLatestDialog().findViewById(R.id.User).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("CheckoutModule", login.getStringExtra("Checkout"));

        // Saves customer 1's login and fills that customer's cart directly, instead of going
        // through the login screen.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin("anna@example.com", "hash", "1");
        StoreStandIn.post("checkout/addtocart", "customer_id=1&product_id=401&qty=1");
        try {
            Ced_CartListing cart = CartTest.openCart();
            // For a logged-in customer, place order opens billing with no guest-or-user dialog,
            // already filled from the saved address.
            cart.findViewById(R.id.place_order).performClick();
            Ced_BillingAddress billing = open(cart, Ced_BillingAddress.class);
            assertEquals("Anna", text(billing, R.id.firstname));
            assertEquals("United States", text(billing, R.id.country));
            assertEquals("California", text(billing, R.id.region));
            billing.findViewById(R.id.continueaddress).performClick();
            awaitAnswers();
            open(billing, Ced_ShippingMethod.class);
        } finally {
            // The finally block empties customer 1's cart even when an assertion fails, so later
            // tests do not find item 401 left in it.
            StoreStandIn.post("checkout/deletecart", "customer_id=1");
        }
    }

    @Test
    public void cartWithoutShippingSkipsToPaymentWithTypedState() throws Exception {
        CartTest.guestCart("601:1");
        // Product 601 needs no shipping. The billing screen is built with no intent, and
        // awaitAnswers lets its first requests finish before the fields are filled.
        Ced_BillingAddress billing = Robolectric.buildActivity(Ced_BillingAddress.class).setup().get();
        awaitAnswers();
        fillBilling(billing);
        pick(billing, R.id.country, "United Kingdom");
        // The United Kingdom has no state list here, so the state is typed into regiontext instead
        // of picked.
        fill(billing, R.id.regiontext, "Greater London");
        billing.findViewById(R.id.continueaddress).performClick();
        awaitAnswers();

        Ced_PaymentMethod payment = open(billing, Ced_PaymentMethod.class);
        // The shipping step is skipped: the payment screen gets an empty shipping_id and shows
        // $0.00 for shipping.
        assertEquals("", payment.getIntent().getStringExtra("shipping_id"));
        assertEquals("$ 0.00", text(payment, R.id.shippingcost));
        assertEquals("$ 9.90", text(payment, R.id.grandtotal));
    }

    @Test
    public void emptyRequiredFieldIsRefusedWithoutSending() throws Exception {
        CartTest.guestCart("401:1");
        Ced_BillingAddress billing = Robolectric.buildActivity(Ced_BillingAddress.class).setup().get();
        awaitAnswers();
        fillBilling(billing);
        pick(billing, R.id.country, "United States");
        pick(billing, R.id.region, "New York");
        // The city is cleared after fillBilling, so it is the only empty required field.
        fill(billing, R.id.city, "");
        billing.findViewById(R.id.continueaddress).performClick();
        // The error goes on the city field and nothing is started, so no request leaves the
        // screen.
        assertEquals(billing.getString(R.string.fillsomevalue), ((EditText) billing.findViewById(R.id.city)).getError().toString());
        assertNull(shadowOf(billing).getNextStartedActivity());
    }

    @Test
    public void paymentPageEndsAtCompletionWithTheCartEmptiedOrAtFailure() throws Exception {
        String cart = CartTest.guestCart("401:1");
        // The address and checkout are posted straight to StoreStandIn, and the redirect link from
        // processcheckout is what the web page is given.
        StoreStandIn.post("checkout/saveuseraddress", "cart_id=" + cart + "&ship_to_same=true&billing_first_name=Gina&billing_last_name=Guest"
                + "&billing_country=GB&billing_state=Kent&billing_address_1=High St&billing_city=Dover&billing_postcode=CT16"
                + "&billing_phone=1304000000&billing_email=gina@example.com");
        String link = StoreStandIn.post("checkout/processcheckout", "cart_id=" + cart + "&shipping_method=international:3&payment_method=paypal")
                .getJSONObject("payment_response").getString("redirect");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ced_Payment_Webview.class).putExtra("link", link);
        Ced_Payment_Webview page = Robolectric.buildActivity(Ced_Payment_Webview.class, intent).setup().get();
        WebView web = page.findViewById(R.id.payment_webview);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The page reaches the app through the interface registered under the name Android.
        Ced_WebAppInterface bridge = (Ced_WebAppInterface) shadowOf(web).getJavascriptInterface("Android");

        // A cancel message leads to Ced_PaymentFailure, and the cart still holds its one item.
        assertEquals(Ced_PaymentFailure.class.getName(), fromPage(page, () -> bridge.ContinueShopping("Cancelled Redirecting to Cart")));
        assertEquals("1", text(CartTest.openCart(), R.id.item_Count));
        // Continue Shopping leads to Ced_PaymentCompletion, and the cart is emptied: the
        // empty-cart view shows and latestcartcount is 0.
        assertEquals(Ced_PaymentCompletion.class.getName(), fromPage(page, () -> bridge.ContinueShopping("Continue Shopping")));
        assertNotNull(CartTest.openCart().findViewById(R.id.conti));
        assertEquals("0", MageNative_MainActivity.latestcartcount);
    }

    /** Calls the page's interface on a thread of its own, as a WebView does; the screen it opens. */
    private static String fromPage(Activity page, Runnable call) throws Exception {
        // join returns once the call itself is done; the screen it starts may appear later, hence
        // the wait that follows.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // peek waits without using up the intent, and getNextStartedActivity then takes it, so a
        // second call to fromPage sees only its own screen.
        StoreStandIn.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    private static void fillBilling(Activity billing) {
        fill(billing, R.id.email, "gina@example.com", R.id.firstname, "Gina", R.id.lastname, "Guest",
                R.id.street, "1 Main Road", R.id.city, "Springfield", R.id.zipcode, "12345", R.id.phonenumber, "5550001111");
    }

    /**
     * Takes ids and texts in pairs, id first, so the argument count must be even. An empty text
     * clears the field.
     */
    private static void fill(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Taps a country or state field and picks the entry from its list. */
    private static void pick(Activity screen, int field, String entry) throws Exception {
        // Picking a country loads its state list, so awaitAnswers runs before the next field is
        // used.
        screen.findViewById(field).performClick();
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        list.clickOnItem(Arrays.asList(list.getItems()).indexOf(entry));
        awaitAnswers();
    }

    /**
     * Returns the last child; on an empty group getChildAt gets -1 and returns null.
     */
    private static View last(ViewGroup group) {
        return group.getChildAt(group.getChildCount() - 1);
    }
}
