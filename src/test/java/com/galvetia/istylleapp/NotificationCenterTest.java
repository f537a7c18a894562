/*
 * Checks the notification center screen under Robolectric, with StoreStandIn started before each
 * test. One test taps each of the three rows and checks the activity and extras each one starts.
 * The other sets the session's store id to es before building the screen and expects an empty list
 * with the no-notification message.
 */
package com.galvetia.istylleapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.Ced_MageNative_Notification.Ced_Notification_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    /**
     * Waits for the list to get an adapter, then has the shadow populate the rows; without
     * populateItems, performItemClick has no row views to click.
     */
    private static ListView open(Ced_Notification_Activity center) throws Exception {
        final ListView list = center.findViewById(R.id.lst);
        StoreStandIn.await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void rowsOpenTheirProductCategoryAndWebPage() throws Exception {
        Ced_Notification_Activity center = Robolectric.buildActivity(Ced_Notification_Activity.class).setup().get();
        ListView list = open(center);
        // Row order is fixed. Row 0 opens a product, row 1 opens a category with both its id and
        // name, and row 2 opens a web page built from base_url plus pages/lookbook.
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent product = shadowOf(center).getNextStartedActivity();
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("product_id"));

        shadowOf(list).performItemClick(1);
        Intent category = shadowOf(center).getNextStartedActivity();
        assertEquals(Ced_Sub_Categories.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("cat_id"));
        assertEquals("Dresses", category.getStringExtra("cat_name"));

        shadowOf(list).performItemClick(2);
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(Ced_Payment_Webview.class.getName(), web.getComponent().getClassName());
        assertEquals(center.getString(R.string.base_url) + "pages/lookbook", web.getStringExtra("link"));
    }

    @Test
    public void aStoreViewWithoutNotificationsShowsTheEmptyView() throws Exception {
        // the stand-in's notifications were sent to the English store view only
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).set_storeid("es");
        // The screen must still set an adapter with zero rows. The message is looked for in the
        // text of the whole content frame rather than in one chosen view.
        Ced_Notification_Activity center = Robolectric.buildActivity(Ced_Notification_Activity.class).setup().get();
        ListView list = open(center);
        assertEquals(0, list.getAdapter().getCount());
        View content = center.findViewById(R.id.MageNative_frame_container);
        assertTrue(shadowOf(content).innerText().contains(center.getString(R.string.no_notification_message)));
    }
}
