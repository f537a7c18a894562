/*
 * Drives the home screen shell under Robolectric. Each test starts StoreStandIn, resets the static
 * cart count and category string on MageNative_MainActivity, then builds MageNative_Homepage and
 * taps the cart badge, drawer rows, bottom bar icons, store switcher, banners and retry dialogs.
 * For each tap it checks which activity starts and with which extras. homepage() is the shared
 * entry point and returns only once the featured list has an adapter. guestCartWith must run
 * before homepage() so the page is built with the saved cart id. Dialogs and radios are found by
 * walking Robolectric's shown dialogs and the view tree.
 */
package com.galvetia.istylleapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Search;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Login;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.Ced_MageNative_Notification.Ced_Notification_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationShellTest {

    /**
     * Taken when the test instance is built, so restoreLocale can put back the default Locale
     * after each test; a test that switches language would otherwise leave its locale to the next.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Built on the Robolectric application context, so a cart id saved here is the one the
     * activities load, and the store test reads back the store id they write.
     */
    private MageNative_SessionManagement session;

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
        // These static fields outlive any one activity; without the reset, a count of "3" left by
        // one test could end another test's wait early.
        MageNative_MainActivity.latestcartcount = "0";
        MageNative_MainActivity.categories = "";
        session = new MageNative_SessionManagement(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Builds and sets up the home activity, then waits until the featured products RecyclerView
     * has an adapter, the sign the tests use that the page has loaded; taps made straight after
     * setup could otherwise hit empty views.
     */
    private MageNative_Homepage homepage() throws Exception {
        MageNative_Homepage homepage = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        RecyclerView featured = homepage.findViewById(R.id.featureproducts);
        StoreStandIn.await(() -> featured.getAdapter() != null);
        return homepage;
    }

    /**
     * Posts the form to checkout/addtocart, reads cart_id from the nested cart_id object, and
     * saves it as the session's cart; e.g. product_id=103&qty=3 gives a cart the badge should show
     * as 3.
     */
    private String guestCartWith(String form) throws Exception {
        String cartId = StoreStandIn.post("checkout/addtocart", form).getJSONObject("cart_id").getString("cart_id");
        session.savecartid(cartId);
        return cartId;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call checks exactly
     * one tap; if the tap started nothing it returns null and getComponent throws a
     * NullPointerException.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cartBadgeShowsTheCountOfTheGuestCart() throws Exception {
        guestCartWith("product_id=103&qty=3");
        MageNative_Homepage homepage = homepage();
        // The count arrives asynchronously, so the static field is waited on before the toolbar
        // badge is read; otherwise the badge could still show 0.
        StoreStandIn.await(() -> MageNative_MainActivity.latestcartcount.equals("3"));
        Toolbar toolbar = homepage.findViewById(R.id.MageNative_toolbar);
        // The menu is inflated after setup, so the cart item may not exist yet when the page first
        // returns.
        StoreStandIn.await(() -> toolbar.getMenu().findItem(R.id.MageNative_action_cart) != null);
        View cart = toolbar.getMenu().findItem(R.id.MageNative_action_cart).getActionView();
        assertEquals("3", ((TextView) cart.findViewById(R.id.MageNative_hotlist_hot)).getText().toString());

        // A click on the action view itself must open the cart listing.
        cart.performClick();
        assertEquals(Ced_CartListing.class.getName(), started(homepage));
    }

    @Test
    public void drawerAndBarsLeadToTheirScreens() throws Exception {
        MageNative_Homepage homepage = homepage();
        LinearLayout categories = homepage.findViewById(R.id.drawermain_categories);
        // Rows are added to the drawer as the categories load, so the count is awaited before any
        // row is indexed.
        StoreStandIn.await(() -> categories.getChildCount() == 5);
        // six top categories: five rows and the "more" row
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.more_categories).getVisibility());
        assertEquals("Bags & Belts", ((TextView) categories.getChildAt(3).findViewById(R.id.cat_title)).getText().toString());

        // The first row leads to Ced_Sub_Categories and the third to Ced_ProductListing; each
        // intent carries the category's id in the cat_id extra, 10 and 30 here.
        categories.getChildAt(0).performClick();
        Intent women = shadowOf(homepage).getNextStartedActivity();
        assertEquals(Ced_Sub_Categories.class.getName(), women.getComponent().getClassName());
        assertEquals("10", women.getStringExtra("cat_id"));
        categories.getChildAt(2).performClick();
        Intent shoes = shadowOf(homepage).getNextStartedActivity();
        assertEquals(Ced_ProductListing.class.getName(), shoes.getComponent().getClassName());
        assertEquals("30", shoes.getStringExtra("cat_id"));

        // No login has been saved in this test, so both the user icon and the wishlist icon lead
        // to Login.
        homepage.findViewById(R.id.user_icon).performClick();
        assertEquals(Login.class.getName(), started(homepage));
        homepage.findViewById(R.id.wish_icon).performClick();
        assertEquals(Login.class.getName(), started(homepage));
        homepage.findViewById(R.id.notification_icon).performClick();
        assertEquals(Ced_Notification_Activity.class.getName(), started(homepage));
        // The home icon starts MageNative_Homepage again even from the home page.
        homepage.findViewById(R.id.home_icon).performClick();
        assertEquals(MageNative_Homepage.class.getName(), started(homepage));
        // Search is a menu item rather than a view in the layout, so it is clicked through the
        // shadow's clickMenuItem.
        shadowOf(homepage).clickMenuItem(R.id.MageNative_action_search);
        assertEquals(Ced_Search.class.getName(), started(homepage));
    }

    @Test
    public void selectingAnotherBarIconUntintsTheOneSelectedBefore() throws Exception {
        MageNative_Homepage homepage = homepage();
        ImageView home = homepage.findViewById(R.id.home_icon);
        // On a fresh home page the home icon carries a tint; wishlist_selected must clear it and
        // tint the wish icon instead.
        assertNotNull(home.getColorFilter());
        homepage.wishlist_selected();
        assertNull(home.getColorFilter());
        assertNotNull(((ImageView) homepage.findViewById(R.id.wish_icon)).getColorFilter());
    }

    @Test
    public void storeSwitchEmptiesTheCartAndStartsAgainInTheChosenLanguage() throws Exception {
        // The cart holds one item before the switch, so the test can later check that the switch
        // emptied it.
        String cartId = guestCartWith("product_id=103&qty=1");
        MageNative_Homepage homepage = homepage();
        // The session's store id must read "en" before the switcher is opened, so that the later
        // "es" comes from the click.
        StoreStandIn.await(() -> session.get_store_id().equals("en"));
        homepage.findViewById(R.id.store).performClick();
        // The store picker is the dialog whose layout holds R.id.sortbylayout, and exactly one
        // such dialog must be showing.
        StoreStandIn.await(() -> shownDialogWith(R.id.sortbylayout).length == 1);
        // The language radio is found by its label anywhere under that layout, since it may sit
        // inside nested groups.
        RadioButton spanish = findRadio((ViewGroup) shownDialogWith(R.id.sortbylayout)[0].findViewById(R.id.sortbylayout), "Español");
        spanish.performClick();

        // The store id is checked straight after the click with no wait, so the click saves it
        // right away; the restart goes through MageNative_MainActivity.
        assertEquals("es", session.get_store_id());
        Intent restart = shadowOf(homepage).getNextStartedActivity();
        assertEquals(MageNative_MainActivity.class.getName(), restart.getComponent().getClassName());
        // Asks getcartcount for the old cart id until status turns false, showing the switch
        // cleared the cart on the store side; this can lag the click, hence the wait.
        StoreStandIn.await(() -> !StoreStandIn.post("customer_account/getcartcount", "cart_id=" + cartId).getBoolean("status"));

        // Replays the restart intent so launch runs with the new store id; the first drawer row
        // must then carry the Spanish label.
        Robolectric.buildActivity(MageNative_MainActivity.class, restart).setup();
        MageNative_Homepage again = homepage();
        LinearLayout categories = again.findViewById(R.id.drawermain_categories);
        StoreStandIn.await(() -> categories.getChildCount() == 5);
        assertEquals("Mujer", ((TextView) categories.getChildAt(0).findViewById(R.id.cat_title)).getText().toString());
    }

    /**
     * Depth-first search for a RadioButton whose text equals the label exactly. It returns the
     * first match in child order, or null when none matches; e.g. a radio inside a group inside
     * the dialog layout is found one level down.
     */
    private static RadioButton findRadio(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(text)) {
                return (RadioButton) child;
            }
            if (child instanceof ViewGroup) {
                RadioButton found = findRadio((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerTapOpensItsCategoryProductOrPage() throws Exception {
        MageNative_Homepage homepage = homepage();
        ViewPager banners = homepage.findViewById(R.id.MageNative_homepagebanner);
        // A page can only be tapped once the pager has an adapter and at least one laid-out child.
        StoreStandIn.await(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        assertEquals(3, banners.getAdapter().getCount());

        // One row per banner page: the target activity, the extra key, the expected value; the
        // third value is the base_url resource plus pages/lookbook.
        String[][] expected = {
                {Ced_Sub_Categories.class.getName(), "cat_id", "10"},
                {Ced_ProductView.class.getName(), "product_id", "301"},
                {Ced_Payment_Webview.class.getName(), "link", homepage.getString(R.string.base_url) + "pages/lookbook"}};
        for (int page = 0; page < 3; page++) {
            // Jumping without animation puts the chosen page at the scroll position at once.
            banners.setCurrentItem(page, false);
            StoreStandIn.await(() -> currentBanner(banners) != null);
            currentBanner(banners).performClick();
            Intent intent = shadowOf(homepage).getNextStartedActivity();
            assertEquals(expected[page][0], intent.getComponent().getClassName());
            assertEquals(expected[page][2], intent.getStringExtra(expected[page][1]));
        }
    }

    /**
     * Picks the child whose left edge, minus the pager's scroll, is zero and whose width is
     * positive: the page now on screen. E.g. with scrollX 1080, the child whose left is 1080 is
     * chosen. It returns null while no child matches, which keeps the await polling.
     */
    private static View currentBanner(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0 && child.getWidth() > 0) {
                return child.findViewById(R.id.MageNative_bannerimage);
            }
        }
        return null;
    }

    @Test
    public void whenTheStoreIsDownItsRetryButtonSendsTheRequestAgain() throws Exception {
        // With StoreStandIn stopped, the page's requests fail; at least two dialogs holding
        // R.id.conti must show before the store is started again.
        StoreStandIn.stop();
        MageNative_Homepage homepage = Robolectric.buildActivity(MageNative_Homepage.class).setup().get();
        StoreStandIn.await(() -> shownDialogWith(R.id.conti).length >= 2);
        StoreStandIn.start();
        // Each dialog's conti view is clicked only after the restart, so the requests it sends
        // again can succeed; the featured list must then hold four items.
        for (Dialog dialog : shownDialogWith(R.id.conti)) {
            dialog.findViewById(R.id.conti).performClick();
        }
        RecyclerView featured = homepage.findViewById(R.id.featureproducts);
        StoreStandIn.await(() -> featured.getAdapter() != null);
        assertEquals(4, featured.getAdapter().getItemCount());
    }

    /**
     * Filters every dialog Robolectric recorded as shown down to those still showing that contain
     * the view id. The array is empty when none match, which the length checks in the waits rely
     * on.
     */
    private static Dialog[] shownDialogWith(int id) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(id) != null)
                .toArray(Dialog[]::new);
    }
}
