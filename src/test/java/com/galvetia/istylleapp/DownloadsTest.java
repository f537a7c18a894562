/*
 * Robolectric tests of the downloadable-products screen for a logged-in customer: a download
 * writes the file into the app's external Downloads folder, each link has a limited number of
 * uses, and a customer without downloads gets the empty view. download() builds a row through the
 * adapter's getView instead of reading laid-out children, so a row can be read and clicked without
 * a layout pass. annasDownloads saves the login before building the screen, because the screen
 * reads the session when it is created.
 */
package com.galvetia.istylleapp;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_MyDownloadableProducts;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Runs before every test so the screen's list request can be answered.
     */
    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    /** A row of the downloads screen: the first, or with last the last one (Anna's oldest, order 1003). */
    private static View download(Ced_MyDownloadableProducts screen, boolean last) throws Exception {
        ListView list = screen.findViewById(R.id.MageNative_downloadslist);
        StoreStandIn.await(() -> list.getAdapter() != null);
        // Position count - 1 is the last row; a null convertView makes the adapter inflate a new
        // row.
        return list.getAdapter().getView(last ? list.getAdapter().getCount() - 1 : 0, null, list);
    }

    private static Ced_MyDownloadableProducts annasDownloads() {
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin("anna@example.com", "hash", "1");
        return Robolectric.buildActivity(Ced_MyDownloadableProducts.class).setup().get();
    }

    @Test
    public void downloadAProductLandsTheFileUnderItsName() throws Exception {
        Ced_MyDownloadableProducts screen = annasDownloads();
        View row = download(screen, false);
        assertEquals("Style Guide eBook", ((TextView) row.findViewById(R.id.MageNative_title)).getText().toString());
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "style-guide.pdf");
        // The file is deleted first, so content left from an earlier run cannot make the later
        // checks pass.
        file.delete();
        row.findViewById(R.id.MageNative_Downloadlink).performClick();
        // The toast is the sign the file has been written; it names the saved file and its full
        // path.
        StoreStandIn.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("style-guide.pdf saved to " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("Placeholder for style-guide.pdf"));
    }

    @Test
    public void noLinkOnceTheDownloadsAreUsedUp() throws Exception {
        View row = download(annasDownloads(), true);
        assertEquals("1003", ((TextView) row.findViewById(R.id.MageNative_order_id)).getText().toString());
        // The link is tapped remaining + 1 times: the first ones use up the downloads and the last
        // is refused. Each wait checks that every tap shows exactly one toast.
        int remaining = Integer.parseInt(((TextView) row.findViewById(R.id.MageNative_remaining_dowload)).getText().toString());
        for (int i = 1; i <= remaining + 1; i++) {
            row.findViewById(R.id.MageNative_Downloadlink).performClick();
            int toasts = i;
            StoreStandIn.await(() -> ShadowToast.shownToastCount() == toasts);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.somethingwrong), ShadowToast.getTextOfLatestToast());
        // A screen built again shows 0 remaining for the same row.
        assertEquals("0", ((TextView) download(annasDownloads(), true).findViewById(R.id.MageNative_remaining_dowload)).getText().toString());
    }

    @Test
    public void aCustomerWithNoDownloadsSeesTheEmptyView() throws Exception {
        // Customer 2 has no downloads, so the screen shows its empty view and a notdownloadable
        // toast, and it stays open.
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin("ben@example.com", "hash", "2");
        Ced_MyDownloadableProducts screen = Robolectric.buildActivity(Ced_MyDownloadableProducts.class).setup().get();
        StoreStandIn.await(() -> screen.findViewById(R.id.orderconti) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notdownloadable), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
