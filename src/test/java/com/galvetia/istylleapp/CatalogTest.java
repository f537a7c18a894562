/*
 * Robolectric tests that drive the catalog screens end to end, from the drawer to the
 * all-categories list, category pages, product listings with paging, sorting, the price filter and
 * the wishlist heart. Each test builds a real activity, waits with StoreStandIn.await until its
 * answers have reached the views, and then checks what the views show. Navigation is checked by
 * taking the next started intent from the activity's shadow rather than letting it launch. Where
 * the following screen matters, the test opens that screen itself with the same intent. The paging
 * tests count page requests by the number of dialogs shown so far, one for each request.
 */
package com.galvetia.istylleapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CategoriesRecyclerViewHolder;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Data_Model;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Filter_Activity;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductList_RecyclerView_Adapter;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductList_RecyclerViewHolder;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_RecyclerView_Adapter;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainCategories;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Subcategories;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The catalog: all categories, a category page, product lists with paging, sort and price filter. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Runs before every test, so each test finds StoreStandIn started before any screen sends its
     * first request.
     */
    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its first requests have been sent when the instance is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns only once the products RecyclerView has an adapter, because the adapter stays null
     * until the first answer is handled and ids() would fail on it before then.
     */
    private static Ced_ProductListing listing(Intent intent) throws Exception {
        Ced_ProductListing listing = open(Ced_ProductListing.class, intent);
        RecyclerView products = listing.findViewById(R.id.products);
        StoreStandIn.await(() -> products.getAdapter() != null);
        return listing;
    }

    /**
     * Shortcut for a listing opened only by category id, with no filter or sort extras.
     */
    private static Ced_ProductListing listing(String catId) throws Exception {
        return listing(new Intent().putExtra("cat_id", catId));
    }

    /**
     * Reads ids from the adapter's featurelist rather than from bound rows, so every loaded
     * product counts even if it is not laid out. The two adapter types are told apart with
     * instanceof; any other adapter type fails on the cast.
     */
    private static List<String> ids(Activity screen) {
        RecyclerView products = screen.findViewById(R.id.products);
        List<String> ids = new ArrayList<>();
        ArrayList<Ced_Data_Model> shown = products.getAdapter() instanceof Ced_RecyclerView_Adapter
                ? ((Ced_RecyclerView_Adapter) products.getAdapter()).featurelist
                : ((Ced_ProductList_RecyclerView_Adapter) products.getAdapter()).featurelist;
        for (Ced_Data_Model product : shown) {
            ids.add(product.getId());
        }
        return ids;
    }

    /**
     * Idling the main looper first finishes any pending layout. A small scroll up and then a large
     * scroll down produce a fresh scroll event that reaches the bottom even when the list is
     * already there, and that event is what asks for the next page.
     */
    private static void scrollToEnd(Activity screen) {
        RecyclerView products = screen.findViewById(R.id.products);
        shadowOf(Looper.getMainLooper()).idle();
        products.scrollBy(0, -100);
        products.scrollBy(0, 100000);
    }

    @Test
    public void drawerOpensAllCategoriesAndARowOpensItsCategory() throws Exception {
        // The drawer's shop-for entry must start MageNative_MainCategories; that intent is then
        // used to open the screen for real.
        MageNative_Homepage home = open(MageNative_Homepage.class, new Intent());
        home.findViewById(R.id.shopfor).performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(MageNative_MainCategories.class.getName(), all.getComponent().getClassName());

        MageNative_MainCategories categories = open(MageNative_MainCategories.class, all);
        RecyclerView list = categories.findViewById(R.id.all_categories);
        // Waits until rows are laid out, because findViewHolderForAdapterPosition returns null for
        // positions that have no view yet.
        StoreStandIn.await(() -> list.getChildCount() > 0);
        assertEquals(7, list.getAdapter().getItemCount());
        Ced_CategoriesRecyclerViewHolder women = (Ced_CategoriesRecyclerViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Women", women.title.getText().toString());
        // The row body and the row title lead to different screens: the body opens the category
        // page and the title opens the product listing, both for category 10.
        women.main_categories.performClick();
        Intent page = shadowOf(categories).getNextStartedActivity();
        assertEquals(Ced_Sub_Categories.class.getName(), page.getComponent().getClassName());
        assertEquals("10", page.getStringExtra("cat_id"));
        women.title.performClick();
        Intent products = shadowOf(categories).getNextStartedActivity();
        assertEquals(Ced_ProductListing.class.getName(), products.getComponent().getClassName());
        assertEquals("10", products.getStringExtra("cat_id"));
    }

    @Test
    public void categoryPageShowsSubCategoriesAndProductsAndKeepsItsOwnId() throws Exception {
        // Ced_Sub_Categories gets its category only from the cat_id extra, and waiting for the
        // adapter means the first answer has filled the title, the strip and the list.
        Ced_Sub_Categories page = open(Ced_Sub_Categories.class, new Intent().putExtra("cat_id", "10"));
        RecyclerView products = page.findViewById(R.id.products);
        StoreStandIn.await(() -> products.getAdapter() != null);
        assertEquals("Women", ((TextView) page.findViewById(R.id.cat_title)).getText().toString());
        LinearLayout subcategories = page.findViewById(R.id.sub_cat_layout);
        assertEquals(2, subcategories.getChildCount());
        // The first page holds six products, 101 to 106; the seventh comes only with the next
        // page.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), ids(page));

        // The second strip entry is Tops, and tapping it opens a listing for sub-category 12, not
        // for the page's own 10.
        TextView tops = subcategories.getChildAt(1).findViewById(R.id.subcat_title);
        assertEquals("Tops", tops.getText().toString());
        tops.performClick();
        Intent sub = shadowOf(page).getNextStartedActivity();
        assertEquals(Ced_ProductListing.class.getName(), sub.getComponent().getClassName());
        assertEquals("12", sub.getStringExtra("cat_id"));

        // the next page (on scroll) arrives after the tap; the title still opens this category
        NestedScrollView scroll = page.findViewById(R.id.scroll);
        // Scrolling the outer NestedScrollView to the bottom asks for page two, which brings the
        // total from six to seven.
        scroll.scrollTo(0, 100000);
        StoreStandIn.await(() -> ids(page).size() == 7);
        // Still two strip entries after the second page, so a page answer does not add the
        // sub-categories again.
        assertEquals(2, subcategories.getChildCount());
        // The title tap must still carry 10 after page two and the earlier tap on Tops.
        page.findViewById(R.id.cat_title).performClick();
        assertEquals("10", shadowOf(page).getNextStartedActivity().getStringExtra("cat_id"));
    }

    @Test
    public void categoryWithoutProductsSaysSo() throws Exception {
        // Category 60 has no products, so the test waits on the title text rather than on a list
        // adapter.
        Ced_Sub_Categories page = open(Ced_Sub_Categories.class, new Intent().putExtra("cat_id", "60"));
        TextView title = page.findViewById(R.id.cat_title);
        StoreStandIn.await(() -> title.getText().length() > 0);
        assertEquals("Gift Cards", title.getText().toString());
        // The empty answer still fills the title and also shows the noproduct toast.
        assertEquals(page.getString(R.string.noproduct), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listingShowsGridOrListAndPagesToTheEnd() throws Exception {
        Ced_ProductListing listing = listing("10");
        RecyclerView products = listing.findViewById(R.id.products);
        assertEquals(6, products.getAdapter().getItemCount());
        // The listing starts as a two-column grid; the change-view button sets the span count to 1
        // on the same GridLayoutManager instead of replacing it.
        assertEquals(2, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());
        listing.findViewById(R.id.MageNative_changeviewsection).performClick();
        assertEquals(1, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());

        // Page two adds one product, so the count goes from six to seven.
        scrollToEnd(listing);
        StoreStandIn.await(() -> products.getAdapter().getItemCount() == 7);
        // page 3 is past the end: it is asked for once, then scrolling asks no more
        int requests = ShadowDialog.getShownDialogs().size();
        // Page three is requested once, and the test waits for its dialog to close so the answer
        // has been handled.
        scrollToEnd(listing);
        StoreStandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        // Another scroll to the end shows no new dialog, so after an empty page the listing stops
        // asking, and the count stays at seven.
        scrollToEnd(listing);
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(7, products.getAdapter().getItemCount());
        // the sub-category strip is built once, not again for each page
        assertEquals(1, ((LinearLayout) listing.findViewById(R.id.homepage_categories)).getChildCount());
    }

    @Test
    public void scrollEventsWhileAPageIsAskedForAskForItOnce() throws Exception {
        // Starts from the loaded first page so the dialog count taken next includes only earlier
        // requests.
        Ced_ProductListing listing = listing("10");
        RecyclerView products = listing.findViewById(R.id.products);
        int requests = ShadowDialog.getShownDialogs().size();
        scrollToEnd(listing);
        // A second scroll pair arrives while page two is still being requested, and the dialog
        // count may rise by one only.
        products.scrollBy(0, -100);
        products.scrollBy(0, 100000);
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        // Waiting for the seventh product lets the single request finish before the test ends.
        StoreStandIn.await(() -> products.getAdapter().getItemCount() == 7);
    }

    @Test
    public void sortBeforeTheFirstAnswerSaysItIsNotAvailable() throws Exception {
        // Holding AsyncTask runnables in a list instead of running them keeps the first answer
        // from arriving, so sorting is tried while no product data exists.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Ced_ProductListing listing = open(Ced_ProductListing.class, new Intent().putExtra("cat_id", "10"));
        listing.findViewById(R.id.MageNative_sortsection).performClick();
        // With nothing loaded yet, the sort tap shows a toast instead of the sort dialog.
        assertEquals("sorting not available", ShadowToast.getTextOfLatestToast());
        // Restores the default executor, then runs the held requests on their own threads so the
        // listing can finish loading before the test ends.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(request -> new Thread(request).start());
        StoreStandIn.await(() -> ((RecyclerView) listing.findViewById(R.id.products)).getAdapter() != null);
    }

    @Test
    public void subcategoriesScreenOpensItsPanelAndPagesBeforeAndAfterASort() throws Exception {
        // Subcategories reads both cat_id and cat_name, and it is ready once seven rows are laid
        // out, that is, both pages are loaded.
        Subcategories screen = open(Subcategories.class, new Intent().putExtra("cat_id", "10").putExtra("cat_name", "Women"));
        RecyclerView products = screen.findViewById(R.id.products);
        StoreStandIn.await(() -> products.getChildCount() == 7);
        LinearLayout panel = screen.findViewById(R.id.subcats);
        assertEquals(2, panel.getChildCount());
        // The sub-category panel already holds its two entries before the subcat tap makes it
        // visible.
        screen.findViewById(R.id.subcat).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.productheader).getVisibility());
        screen.findViewById(R.id.MageNative_sortsection).performClick();
        // The sort options are the RadioGroup that is the first child of the dialog's
        // sortbylayout, and index 4 is the high-to-low price option here.
        RadioGroup options = (RadioGroup) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sortbylayout)).getChildAt(0);
        RadioButton highest = (RadioButton) options.getChildAt(4);
        assertEquals("Price: high to low", highest.getText().toString());
        highest.performClick();
        // After the sort all seven products come back in the new order, so the screen also fetches
        // the page after the first one again.
        List<String> highToLow = Arrays.asList("102", "106", "105", "107", "103", "101", "104");
        StoreStandIn.await(() -> ids(screen).equals(highToLow) && products.getChildCount() == 7);
    }

    @Test
    public void subCategoryStripGroupsRowsAndOpensASubCategory() throws Exception {
        // Category 10 has two sub-categories, so the strip holds a single row with two entries.
        Ced_ProductListing women = listing("10");
        LinearLayout top = women.findViewById(R.id.homepage_categories);
        assertEquals(1, top.getChildCount());
        LinearLayout row = (LinearLayout) top.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // The tap goes on the entry's image view, and it opens a listing for sub-category 12.
        row.getChildAt(1).findViewById(R.id.MageNative_image).performClick();
        Intent tops = shadowOf(women).getNextStartedActivity();
        assertEquals(Ced_ProductListing.class.getName(), tops.getComponent().getClassName());
        assertEquals("12", tops.getStringExtra("cat_id"));

        // four sub-categories: three and the expand button on top, the fourth in the second section
        Ced_ProductListing kids = listing("50");
        // Category 50 has four sub-categories: the top row takes three of them plus the expand
        // button, four views in all, and the fourth goes into the second section.
        top = kids.findViewById(R.id.homepage_categories);
        assertEquals(1, top.getChildCount());
        assertEquals(4, ((LinearLayout) top.getChildAt(0)).getChildCount());
        LinearLayout second = kids.findViewById(R.id.homepage_categories_section2);
        assertEquals(1, second.getChildCount());
        row = (LinearLayout) second.getChildAt(0);
        assertEquals(1, row.getChildCount());
        assertEquals("Teens", ((TextView) row.getChildAt(0).findViewById(R.id.MageNative_title)).getText().toString());
    }

    @Test
    public void sortOrdersTheListByEachOption() throws Exception {
        // LinkedHashMap keeps insertion order, so the options are applied in this sequence. Each
        // list is the first page of six under that order, so 107 can appear while another id drops
        // out.
        Map<String, List<String>> orders = new LinkedHashMap<>();
        orders.put("Popularity", Arrays.asList("103", "101", "105", "102", "107", "104"));
        orders.put("Newest first", Arrays.asList("103", "105", "101", "102", "104", "106"));
        orders.put("Price: low to high", Arrays.asList("104", "101", "103", "107", "105", "106"));
        orders.put("Price: high to low", Arrays.asList("102", "106", "105", "107", "103", "101"));
        orders.put("Default sorting", Arrays.asList("101", "102", "103", "104", "105", "106"));
        Ced_ProductListing listing = listing("10");
        for (Map.Entry<String, List<String>> order : orders.entrySet()) {
            // The sort dialog is opened again for every option, and each time it must offer
            // exactly as many choices as the map has entries, five.
            listing.findViewById(R.id.MageNative_sortsection).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RadioGroup options = (RadioGroup) ((LinearLayout) dialog.findViewById(R.id.sortbylayout)).getChildAt(0);
            assertEquals(orders.size(), options.getChildCount());
            // The option is found by its label, not by its position, so this loop does not depend
            // on the order of the buttons.
            for (int i = 0; i < options.getChildCount(); i++) {
                RadioButton option = (RadioButton) options.getChildAt(i);
                if (option.getText().toString().equals(order.getKey())) {
                    option.performClick();
                }
            }
            // Default sorting comes last and must bring back 101 to 106, so an earlier sort does
            // not stay in force.
            StoreStandIn.await(() -> ids(listing).equals(order.getValue()));
        }
    }

    @Test
    public void priceFilterNarrowsTheListAndClearingRestoresIt() throws Exception {
        Ced_ProductListing listing = listing("10");
        // The filter button passes the listing's category as category_id, a different key from the
        // cat_id the listing itself reads.
        listing.findViewById(R.id.MageNative_filtersection).performClick();
        Intent toFilter = shadowOf(listing).getNextStartedActivity();
        assertEquals("10", toFilter.getStringExtra("category_id"));
        Ced_Filter_Activity filter = open(Ced_Filter_Activity.class, toFilter);
        TextView highest = filter.findViewById(R.id.maxpricetext);
        // The filter screen loads the price range from its own request, 18 to 99 for category 10,
        // so the test waits for the maximum text first.
        StoreStandIn.await(() -> highest.getText().length() > 0);
        assertEquals("18", ((TextView) filter.findViewById(R.id.minpricetext)).getText().toString());
        assertEquals("99", highest.getText().toString());
        ((EditText) filter.findViewById(R.id.minprice)).setText("30");
        ((EditText) filter.findViewById(R.id.maxprice)).setText("60");
        // Applying 30 to 60 starts a fresh listing, and only the five products priced in that
        // range stay.
        filter.findViewById(R.id.applyfilter).performClick();
        Ced_ProductListing filtered = listing(shadowOf(filter).getNextStartedActivity());
        assertEquals(Arrays.asList("101", "103", "105", "106", "107"), ids(filtered));

        // The filter screen opened again shows the minimum already applied, 30. Clearing it starts
        // a listing with the unfiltered first page again.
        filtered.findViewById(R.id.MageNative_filtersection).performClick();
        filter = open(Ced_Filter_Activity.class, shadowOf(filtered).getNextStartedActivity());
        assertEquals("30", ((EditText) filter.findViewById(R.id.minprice)).getText().toString());
        filter.findViewById(R.id.clearfilter).performClick();
        Ced_ProductListing cleared = listing(shadowOf(filter).getNextStartedActivity());
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), ids(cleared));
    }

    @Test
    public void filterRefusesAWrongRange() throws Exception {
        // Each invalid range is refused on the filter screen itself, and no activity is started at
        // any point.
        Ced_Filter_Activity filter = open(Ced_Filter_Activity.class, new Intent().putExtra("category_id", "10"));
        EditText min = filter.findViewById(R.id.minprice);
        EditText max = filter.findViewById(R.id.maxprice);
        // An empty minimum sets an error on the minimum field.
        min.setText("");
        filter.findViewById(R.id.applyfilter).performClick();
        assertEquals(filter.getString(R.string.fillsomevalue), min.getError().toString());
        // A minimum above the maximum, 80 against 40, shows a toast rather than a field error.
        min.setText("80");
        max.setText("40");
        filter.findViewById(R.id.applyfilter).performClick();
        assertEquals(filter.getString(R.string.minvaluelessthanmax), ShadowToast.getTextOfLatestToast());
        // A maximum of 600 puts an error on the maximum field.
        min.setText("10");
        max.setText("600");
        filter.findViewById(R.id.applyfilter).performClick();
        assertEquals(filter.getString(R.string.ranngevalue), max.getError().toString());
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void productTapOpensTheProductPage() throws Exception {
        // Category 30 uses Ced_ProductList_RecyclerView_Adapter, so its rows are
        // Ced_ProductList_RecyclerViewHolder.
        Ced_ProductListing listing = listing("30");
        RecyclerView products = listing.findViewById(R.id.products);
        Ced_ProductList_RecyclerViewHolder first = (Ced_ProductList_RecyclerViewHolder) products.findViewHolderForAdapterPosition(0);
        // Tapping the product image opens Ced_ProductView with that product's id, 301, as
        // product_id.
        first.imageview.performClick();
        Intent product = shadowOf(listing).getNextStartedActivity();
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("301", product.getStringExtra("product_id"));
    }

    @Test
    public void wishlistHeartAsksAGuestToLogInAndTogglesForACustomer() throws Exception {
        // With no login saved, the heart only shows the loginfirst toast.
        Ced_ProductListing guest = listing("30");
        RecyclerView products = guest.findViewById(R.id.products);
        ((Ced_ProductList_RecyclerViewHolder) products.findViewHolderForAdapterPosition(0)).wish_icon.performClick();
        assertEquals(guest.getString(R.string.loginfirst), ShadowToast.getTextOfLatestToast());

        // The login is saved before a new listing is built, so the new screen reads the session
        // when it is created.
        new MageNative_SessionManagement(guest).savelogin("anna@example.com", "hash", "1");
        Ced_ProductListing customer = listing("30");
        products = customer.findViewById(R.id.products);
        ImageView heart = ((Ced_ProductList_RecyclerViewHolder) products.findViewHolderForAdapterPosition(0)).wish_icon;
        // The starting state comes from the first product's wishlist flag, so the test works
        // whether or not the product starts on the list.
        boolean wished = ((Ced_ProductList_RecyclerView_Adapter) products.getAdapter()).featurelist.get(0).getWishlist().equals("yes");
        // wished is flipped after each tap, and two taps return the product to its starting state.
        // Each tap must show the matching toast and swap the heart between wishred and wish.
        for (int tap = 0; tap < 2; tap++, wished = !wished) {
            heart.performClick();
            String message = wished ? "Product removed from wishlist" : "Product added to wishlist";
            StoreStandIn.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(wished ? R.drawable.wish : R.drawable.wishred, shadowOf(heart.getDrawable()).getCreatedFromResId());
        }
    }
}
