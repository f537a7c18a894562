/*
 * Exercises the order list and order detail screens for logged-in customers under Robolectric.
 * login writes a customer into the session before any activity is built. annasOrders builds the
 * listing, waits for the first page, and keeps selecting the last row to pull later pages until
 * order 1001 appears. groupOf finds an order by the order_id in its group map, so tests name rows
 * by order number rather than position. The detail test replays the intent a list row starts into
 * MageNative_OrderView.
 */
package com.galvetia.istylleapp;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_OrderActivity.MageNative_OrderListing;
import com.galvetia.istylleapp.Ced_MageNative_OrderActivity.MageNative_OrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    /**
     * Saves a login in the session with a fixed hash and the given customer id; it must run before
     * the activity that reads it is built.
     */
    private static void login(String email, String customerId) {
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin(email, "hash", customerId);
    }

    /** Anna's order list once her oldest order (1001, on the second page) has arrived. */
    private static ExpandableListView annasOrders() throws Exception {
        login("anna@example.com", "1");
        MageNative_OrderListing listing = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        ExpandableListView list = listing.findViewById(R.id.MageNative_orderlist);
        // Waiting for the newest order first ensures the adapter exists before scrolling starts.
        StoreStandIn.await(() -> groupOf(list, "1007") >= 0);
        // a page fills more than the screen: scroll to the end until the next pages bring 1001
        StoreStandIn.await(() -> {
            // The selection is redone on every poll, because each page that arrives moves the end
            // of the list.
            list.setSelection(list.getCount() - 1);
            return groupOf(list, "1001") >= 0;
        });
        return list;
    }

    /**
     * Walks the adapter's groups and returns the index whose map holds this order_id. It returns
     * -1 when no adapter is set yet or no group matches, which keeps the awaits polling.
     */
    private static int groupOf(ExpandableListView list, String orderNumber) {
        for (int i = 0; list.getExpandableListAdapter() != null && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (orderNumber.equals(((HashMap) list.getExpandableListAdapter().getGroup(i)).get("order_id"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myOrdersListTheNextPageOnScroll() throws Exception {
        ExpandableListView list = annasOrders();
        // seven seed orders, newest first, five a page: 1001 and 1002 come with the second page
        int newest = groupOf(list, "1007");
        assertEquals(newest + 6, groupOf(list, "1001"));
        // The group's child view holds the amount and status; it is built straight from the
        // adapter with no convertView.
        View row = list.getExpandableListAdapter().getChildView(newest, 0, true, null, list);
        assertEquals("$ 61.00", ((TextView) row.findViewById(R.id.amount_text_value)).getText().toString());
        assertEquals("pending", ((TextView) row.findViewById(R.id.order_status_text_value)).getText().toString());
    }

    @Test
    public void viewAnOrderShowsItsLinesAndTotals() throws Exception {
        ExpandableListView list = annasOrders();
        View row = list.getExpandableListAdapter().getChildView(groupOf(list, "1003"), 0, true, null, list);
        row.findViewById(R.id.viewdata).performClick();
        // The test reads the started intent from the application's shadow, not the listing's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1003", open.getStringExtra("orderid"));

        MageNative_OrderView order = Robolectric.buildActivity(MageNative_OrderView.class, open).setup().get();
        ListView lines = order.findViewById(R.id.order_view_lines);
        StoreStandIn.await(() -> lines.getAdapter() != null);
        assertEquals("1003", ((TextView) order.findViewById(R.id.order_id)).getText().toString());
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Style Guide eBook x 1", ((TextView) line.findViewById(R.id.additional_label)).getText().toString());
        assertEquals("$ 9.00", ((TextView) line.findViewById(R.id.additional_data)).getText().toString());
        LinearLayout totals = order.findViewById(R.id.order_view_totals);
        // subtotal, discount, shipping, tax, then the total
        assertEquals("$ 39.00", ((TextView) totals.getChildAt(4).findViewById(R.id.additional_data)).getText().toString());
        // A positive layout height means the list was given an explicit size; WRAP_CONTENT and
        // MATCH_PARENT are negative constants and would fail this check.
        assertTrue(lines.getLayoutParams().height > 0);
    }

    @Test
    public void anotherCustomersOrderDoesNotOpen() throws Exception {
        login("ben@example.com", "2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MageNative_OrderView.class).putExtra("orderid", "1003");
        MageNative_OrderView order = Robolectric.buildActivity(MageNative_OrderView.class, open).setup().get();
        // Customer 2 opening order 1003 must end with the activity finishing and the
        // somethingwrong toast shown.
        StoreStandIn.await(order::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.somethingwrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomerWithNoOrdersSeesTheEmptyView() throws Exception {
        login("ben@example.com", "2");
        MageNative_OrderListing listing = Robolectric.buildActivity(MageNative_OrderListing.class).setup().get();
        // R.id.orderconti is waited for because it is not in the layout at first; its click must
        // finish the listing.
        StoreStandIn.await(() -> listing.findViewById(R.id.orderconti) != null);
        listing.findViewById(R.id.orderconti).performClick();
        assertTrue(listing.isFinishing());
    }
}
