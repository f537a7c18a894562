package com.galvetia.istylleapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_NewLoader;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_NoInternetConnection;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    /**
     * With 10% tax: 2 × 35 + 50 = 120.00, or 132.00 with tax, for 3 items. One more blouse gives
     * 155.00 and 170.50 for 4 items, and deleting the shirt leaves 3 × 35 = 105.00, or 115.50.
     * Clearing empties the cart: the count drops to "0", the conti view appears and the listing is
     * hidden.
     */
    @Test
    public void cartFollowsQuantityChangeLineRemovalAndClearing() throws Exception {
        // Linen Blouse $35 x 2 and Denim Shirt (variation 2021) $50; tax 10%
        guestCart("103:2", "202-2021:1");
        Ced_CartListing cart = openCart();
        assertEquals(2, lines(cart).getAdapter().getCount());
        assertTotals(cart, "$ 120.00", "$ 132.00 incl. tax", "3");

        View blouse = row(cart, 0);
        // up_quant only raises the row's quantity; edit_item sends it, and the screen restarts
        // after the answer.
        blouse.findViewById(R.id.up_quant).performClick();
        blouse.findViewById(R.id.edit_item).performClick();
        cart = reopened(cart);
        assertTotals(cart, "$ 155.00", "$ 170.50 incl. tax", "4");

        row(cart, 1).findViewById(R.id.delete_item).performClick();
        confirm();
        cart = reopened(cart);
        assertEquals(1, lines(cart).getAdapter().getCount());
        assertTotals(cart, "$ 105.00", "$ 115.50 incl. tax", "3");

        cart.findViewById(R.id.clear_cart).performClick();
        confirm();
        awaitAnswers();
        assertEquals("0", MageNative_MainActivity.latestcartcount);
        assertNotNull(cart.findViewById(R.id.conti));
        assertEquals(View.GONE, cart.findViewById(R.id.cartlistpage).getVisibility());
    }

    /**
     * Product 105 costs $55, so the plain total is 55 × 1.1 = 60.50, and SAVE10 takes 10% off:
     * 49.50 × 1.1 = 54.45. The code typed in lower case is shown back upper-cased, and an unknown
     * code gets the invalidcoupon toast.
     */
    @Test
    public void couponIsAppliedRemovedAndAnUnknownOneRefused() throws Exception {
        guestCart("105:1");
        Ced_CartListing cart = openCart();
        EditText code = cart.findViewById(R.id.MageNative_applycoupantag);
        code.setText("save10");
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        awaitAnswers();
        assertEquals("SAVE10", code.getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.MageNative_removecoupan).getVisibility());
        assertEquals("$ 54.45 incl. tax", text(cart, R.id.totalpayable));

        cart.findViewById(R.id.MageNative_removecoupan).performClick();
        awaitAnswers();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.MageNative_applycoupan).getVisibility());
        assertEquals("$ 60.50 incl. tax", text(cart, R.id.totalpayable));

        code.setText("NOSUCHCODE");
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        awaitAnswers();
        assertEquals(cart.getString(R.string.invalidcoupon), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The total of 27.50 is 25.00 plus 10% tax; FLAT15 is refused on that cart with the generic
     * somethingwrong toast, and the total stays unchanged.
     */
    @Test
    public void couponUnderItsMinimumSpendIsRefused() throws Exception {
        guestCart("401:1");
        Ced_CartListing cart = openCart();
        ((EditText) cart.findViewById(R.id.MageNative_applycoupantag)).setText("FLAT15");
        cart.findViewById(R.id.MageNative_applycoupan).performClick();
        awaitAnswers();
        assertEquals(cart.getString(R.string.somethingwrong), ShadowToast.getTextOfLatestToast());
        assertEquals("$ 27.50 incl. tax", text(cart, R.id.totalpayable));
    }

    @Test
    public void cartWithoutConnectionOpensTheNoInternetScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen starts the no-internet screen during setup, so nothing
        // is awaited.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Ced_CartListing cart = Robolectric.buildActivity(Ced_CartListing.class).setup().get();
        assertEquals(Ced_NoInternetConnection.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The item count must agree on screen and in MageNative_MainActivity.latestcartcount, the
     * static count the cart screen updates.
     */
    private static void assertTotals(Ced_CartListing cart, String subtotal, String total, String items) {
        assertEquals(subtotal, text(cart, R.id.subtotal));
        assertEquals(total, text(cart, R.id.totalpayable));
        assertEquals(items, text(cart, R.id.item_Count));
        assertEquals(items, MageNative_MainActivity.latestcartcount);
    }

    private static ListView lines(Ced_CartListing cart) {
        return cart.findViewById(R.id.cart_product);
    }

    private static View row(Ced_CartListing cart, int position) {
        // A fresh row built by the adapter, not the one on screen; its buttons still act through
        // the adapter's listeners.
        return lines(cart).getAdapter().getView(position, null, lines(cart));
    }

    private static void confirm() {
        // Clicks the positive button of the newest alert, the confirmation that delete and clear
        // ask for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The cart screen that an edit or delete restarts, a second after the stand-in answered. */
    private static Ced_CartListing reopened(Ced_CartListing cart) throws Exception {
        awaitAnswers();
        // Runs the restart the screen posts a second later, so open finds the started activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return open(cart, Ced_CartListing.class);
    }

    // ---- shared with CheckoutTest

    /** A new guest cart of "product:qty" or "product-variation:qty" lines, kept in the session. */
    static String guestCart(String... lines) throws Exception {
        // The first addtocart has no cart_id and creates the cart, and later lines pass the
        // returned id so all land in one cart. "202-2021:1" splits into 202, 2021 and 1, three
        // parts, so 2021 is the variation and 1 the quantity; "103:2" gives two parts and quantity
        // 2.
        String cartId = "";
        for (String line : lines) {
            String[] item = line.split("[-:]");
            String form = "product_id=" + item[0] + "&qty=" + item[item.length - 1] + (cartId.isEmpty() ? "" : "&cart_id=" + cartId);
            JSONObject added = StoreStandIn.post("checkout/addtocart", item.length == 3 ? form + "&variation_id=" + item[1] : form);
            cartId = added.getJSONObject("cart_id").getString("cart_id");
        }
        // Saved so the cart screen opens this cart as the guest's.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savecartid(cartId);
        return cartId;
    }

    static Ced_CartListing openCart() throws Exception {
        Ced_CartListing cart = Robolectric.buildActivity(Ced_CartListing.class).setup().get();
        awaitAnswers();
        return cart;
    }

    /** Opens the screen that the last one started, and waits for its requests. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each open consumes one started
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        awaitAnswers();
        return opened;
    }

    /** Waits until every request the app sent is answered (each shows a loader until then). */
    static void awaitAnswers() throws Exception {
        StoreStandIn.await(() -> {
            // getShownDialogs keeps dismissed dialogs too, so only a loader still showing means a
            // request is unanswered.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof Ced_NewLoader && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
