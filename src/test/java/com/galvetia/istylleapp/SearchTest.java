/*
 * Exercises product search against StoreStandIn's catalogue: suggestions in Ced_Search, the result
 * grid in Ced_Searchview, sorting through its dialog, and the price filter in
 * Ced_SearchFilter_Activity. Robolectric does not chain activities, so each test takes the intent
 * one screen started and builds the next activity from it. The results helper waits until the grid
 * has an adapter or the no-match view conti exists. The shown helper reads product ids out of the
 * grid cells, so assertions compare id lists in display order. The same five dress results (101,
 * 102, 105, 106, 107) underlie most tests.
 */
package com.galvetia.istylleapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Data_Model;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Search;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_SearchFilter_Activity;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Searchview;
import com.galvetia.istylleapp.Ced_MageNative_Activity.HeaderAdapter;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    private static Ced_Searchview results(Intent intent) throws Exception {
        Ced_Searchview results = Robolectric.buildActivity(Ced_Searchview.class, intent).setup().get();
        GridView grid = results.findViewById(R.id.gridview);
        // Waits for either outcome; waiting only for an adapter would never be satisfied for a
        // search that matches nothing.
        StoreStandIn.await(() -> grid.getAdapter() != null || results.findViewById(R.id.conti) != null);
        return results;
    }

    private static Ced_Searchview results(String text) throws Exception {
        // A plain search hands the text to the results screen under the extra "ID".
        return results(new Intent().putExtra("ID", text));
    }

    /** The product ids the grid shows, in order. */
    private static List<String> shown(Ced_Searchview results) {
        GridView grid = results.findViewById(R.id.gridview);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as the convert view inflates a fresh cell per position, so reuse cannot
            // mix ids.
            View cell = grid.getAdapter().getView(i, null, grid);
            ids.add(((TextView) cell.findViewById(R.id.MageNative_id)).getText().toString());
        }
        return ids;
    }

    @Test
    public void typingSuggestsProductsAndPickingOneOpensIt() throws Exception {
        Ced_Search search = Robolectric.buildActivity(Ced_Search.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.MageNative_editText);
        field.setText("lin");
        // Suggestions arrive asynchronously, so the wait needs both an adapter and at least one
        // item.
        StoreStandIn.await(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        assertEquals("Linen Blouse", field.getAdapter().getItem(0));

        field.setListSelection(0);
        // Selecting position 0 and then completing acts as picking the first suggestion, which
        // must open product 103.
        field.performCompletion();
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("103", product.getStringExtra("product_id"));
    }

    @Test
    public void searchKeyShowsTheMatchesAndAResultOpensItsProduct() throws Exception {
        Ced_Search search = Robolectric.buildActivity(Ced_Search.class).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.MageNative_editText);
        field.setText("DRESS");
        // The search key submits; the results screen is only started, so the test builds it from
        // the recorded intent.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(Ced_Searchview.class.getName(), intent.getComponent().getClassName());

        Ced_Searchview results = results(intent);
        // names and descriptions match, whatever the case
        assertEquals(Arrays.asList("101", "102", "105", "106", "107"), shown(results));

        GridView grid = results.findViewById(R.id.gridview);
        // Position 1 is product 102 in the order asserted just above.
        View cell = grid.getAdapter().getView(1, null, grid);
        // 102 is on sale: regular price struck through beside the sale price
        assertEquals("$120.00", ((TextView) cell.findViewById(R.id.MageNative_reguralprice)).getText().toString());
        assertEquals("$99.00", ((TextView) cell.findViewById(R.id.MageNative_specialprice)).getText().toString());
        // A tap on the cell image is what opens the product.
        cell.findViewById(R.id.MageNative_image).performClick();
        Intent product = shadowOf(results).getNextStartedActivity();
        assertEquals(Ced_ProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("product_id"));
    }

    @Test
    public void aReusedProductCellShowsEachItemsOwnPrices() throws Exception {
        Ced_Searchview results = results("dress");
        GridView grid = results.findViewById(R.id.gridview);
        // 102 is on sale; the cell it leaves goes to 101, a variable product with no sale price
        View cell = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        // The bitwise AND isolates the strike-through bit from the other paint flags.
        assertEquals(0, ((TextView) cell.findViewById(R.id.MageNative_reguralprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // the same row layout in HeaderAdapter's list, first without and then with a special price
        ArrayList<Ced_Data_Model> items = new ArrayList<>();
        // The "0" special price marks 103 as having no sale; 102 below has one.
        items.add(new Ced_Data_Model("Linen Blouse", "", "103", "$35.00", "0", "false"));
        items.add(new Ced_Data_Model("Evening Dress", "", "102", "$120.00", "$99.00", "false"));
        HeaderAdapter adapter = new HeaderAdapter(results, items);
        // One holder of view type 1 is bound twice, first to the row without a special price and
        // then to the one with it, so visibility must be restored on reuse.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(results), 1);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.MageNative_specialprice).getVisibility());
    }

    @Test
    public void aSearchThatMatchesNothingSaysSoAndHasNoFilter() throws Exception {
        // The query matches nothing in the catalogue, so only the conti view appears.
        Ced_Searchview results = results("velvet tuxedo");
        assertNotNull(results.findViewById(R.id.conti));

        Ced_SearchFilter_Activity filter = Robolectric.buildActivity(Ced_SearchFilter_Activity.class,
                new Intent().putExtra("searchtext", "velvet tuxedo")).setup().get();
        // The filter screen closes itself when its search has no results; the wait ends once it is
        // finishing.
        StoreStandIn.await(filter::isFinishing);
    }

    @Test
    public void sortingReordersTheResultsAndTheSameChoiceAgainResetsIt() throws Exception {
        Ced_Searchview results = results("dress");
        GridView grid = results.findViewById(R.id.gridview);

        // Two rounds with the same choice: the first sorts by price, the second returns the grid
        // to the original order.
        for (List<String> expected : Arrays.asList(Arrays.asList("101", "107", "105", "106", "102"),
                Arrays.asList("101", "102", "105", "106", "107"))) {
            // Kept so the wait can detect that sorting installed a new adapter.
            Object before = grid.getAdapter();
            results.findViewById(R.id.MageNative_sortsection).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The RadioGroup is the first child of sortbylayout; its third option is low to high.
            RadioGroup options = (RadioGroup) ((ViewGroup) dialog.findViewById(R.id.sortbylayout)).getChildAt(0);
            assertEquals(4, options.getChildCount());
            RadioButton lowToHigh = (RadioButton) options.getChildAt(2);
            assertEquals("Price: low to high", lowToHigh.getText().toString());
            lowToHigh.performClick();
            StoreStandIn.await(() -> grid.getAdapter() != before);
            assertEquals(expected, shown(results));
        }
    }

    @Test
    public void sortingFilteredResultsKeepsTheirPriceRange() throws Exception {
        // Built like the intent the filter screen sends: the fromsearchfilter marker, the search
        // text and a 40 to 60 range.
        Ced_Searchview results = results(new Intent().putExtra("fromsearchfilter", "filteractivity")
                .putExtra("search_text", "dress").putExtra("minprice", "40").putExtra("maxprice", "60"));
        GridView grid = results.findViewById(R.id.gridview);
        Object before = grid.getAdapter();
        results.findViewById(R.id.MageNative_sortsection).performClick();
        RadioGroup options = (RadioGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sortbylayout)).getChildAt(0);
        options.getChildAt(2).performClick();
        StoreStandIn.await(() -> grid.getAdapter() != before);
        // After sorting, only the three products in range remain, now in price order, so the range
        // was kept.
        assertEquals(Arrays.asList("107", "105", "106"), shown(results));
    }

    @Test
    public void filteringByPriceNarrowsTheResultsAndClearingDropsTheRange() throws Exception {
        Ced_Searchview results = results("dress");
        results.findViewById(R.id.MageNative_filtersection).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        // The filter button passes the current search text to the filter screen as searchtext.
        assertEquals("dress", intent.getStringExtra("searchtext"));

        Ced_SearchFilter_Activity filter = Robolectric.buildActivity(Ced_SearchFilter_Activity.class, intent).setup().get();
        TextView lowest = filter.findViewById(R.id.minpricetext);
        // The price labels are filled once the dress results' price range has loaded; 32 and 99
        // are its lowest and highest prices.
        StoreStandIn.await(() -> lowest.getText().length() > 0);
        assertEquals("32", lowest.getText().toString());
        assertEquals("99", ((TextView) filter.findViewById(R.id.maxpricetext)).getText().toString());

        ((EditText) filter.findViewById(R.id.minprice)).setText("40");
        ((EditText) filter.findViewById(R.id.maxprice)).setText("60");
        filter.findViewById(R.id.applyfilter).performClick();
        // Applying starts a results screen for the 40 to 60 range, which keeps three of the five
        // products.
        assertEquals(Arrays.asList("105", "106", "107"), shown(results(shadowOf(filter).getNextStartedActivity())));

        MageNative_SessionManagement session = new MageNative_SessionManagement(filter);
        // The chosen minimum is also kept in the session.
        assertEquals("40", session.minprice_for_filter());
        filter.findViewById(R.id.clearfilter).performClick();
        assertNull(session.minprice_for_filter());
        assertNull(session.maxprice_for_filter());
        // Clearing removes both bounds from the session and the next results show all five
        // products again.
        assertEquals(5, shown(results(shadowOf(filter).getNextStartedActivity())).size());
    }
}
