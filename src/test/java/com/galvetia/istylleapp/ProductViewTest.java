/*
 * Drives the product page and the zoom screen under Robolectric, with StoreStandIn started and the
 * static cart count reset to 0 before each test. open builds Ced_ProductView for a product id and
 * returns once the name is filled, the tests' sign that the product has loaded. Size is chosen by
 * clicking a card in the first option row and colour by a spinner selection in the second, so
 * option rows are reached by position in R.id.options_list. Add to bag, buy now and wishlist taps
 * are checked through their toast, the static cart count, the session's cart id and the next
 * started activity.
 */
package com.galvetia.istylleapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ZoomImagePagerActivity;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_MainActivity;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductViewTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
        MageNative_MainActivity.latestcartcount = "0";
    }

    private static Ced_ProductView open(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ced_ProductView.class).putExtra("product_id", productId);
        Ced_ProductView page = Robolectric.buildActivity(Ced_ProductView.class, intent).setup().get();
        TextView name = page.findViewById(R.id.product_name);
        StoreStandIn.await(() -> name.getText().length() > 0);
        return page;
    }

    /**
     * Searches the whole decor view, so any text on the page can be read by id.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Searches only under the given parent, for text inside one option row or section.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a view and waits for the toast its request ends in. */
    private static String tapAndAwaitToast(View view) throws Exception {
        // Reset before the tap so the wait ends on this tap's toast, not an older one.
        ShadowToast.reset();
        view.performClick();
        StoreStandIn.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks txt1 of the given card in the first option row's pallet; the tests use cards 0 and 1
     * as sizes.
     */
    private static void chooseSize(Ced_ProductView page, int card) {
        LinearLayout sizes = ((ViewGroup) page.findViewById(R.id.options_list)).getChildAt(0).findViewById(R.id.pallet);
        sizes.getChildAt(card).findViewById(R.id.txt1).performClick();
    }

    /**
     * Selects a spinner position in the second option row, then calls await with an always-true
     * condition before returning to the caller that reads the price or image.
     */
    private static void chooseColor(Ced_ProductView page, int position) throws Exception {
        Spinner colors = ((ViewGroup) page.findViewById(R.id.options_list)).getChildAt(1).findViewById(R.id.pallet);
        colors.setSelection(position);
        StoreStandIn.await(() -> true);
    }

    /**
     * Reads, through the shadow, the resource id the current drawable was built from; the wishlist
     * test uses it to tell wish from wishred.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsASimpleAndAVariableProduct() throws Exception {
        Ced_ProductView simple = open("102");
        assertEquals("Evening Dress", text(simple, R.id.product_name));
        TextView regular = simple.findViewById(R.id.price);
        assertEquals("$120.00", regular.getText().toString());
        // For product 102 the regular price must carry the strike-through flag next to the sale
        // price.
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$99.00", text(simple, R.id.sale_price));
        // main image and one gallery image; one related product; one additional row
        assertEquals(2, ((ViewPager) simple.findViewById(R.id.MageNative_productimages)).getAdapter().getCount());
        assertEquals(1, ((RecyclerView) simple.findViewById(R.id.relatedidsviewpager)).getAdapter().getItemCount());
        assertEquals("Silk", text(simple.findViewById(R.id.additional_info_linear), R.id.additional_data));

        Ced_ProductView variable = open("101");
        // Before any option is chosen, product 101 shows a price range.
        assertEquals("$32.00 - $44.00", text(variable, R.id.price));
        ViewGroup options = variable.findViewById(R.id.options_list);
        assertEquals("Size", text(options.getChildAt(0), R.id.opt_text));
        // The sizes are three child cards and the colours a three-entry spinner.
        assertEquals(3, ((ViewGroup) options.getChildAt(0).findViewById(R.id.pallet)).getChildCount());
        assertEquals(3, ((Spinner) options.getChildAt(1).findViewById(R.id.pallet)).getCount());
    }

    @Test
    public void guestAddsAVariationAndASimpleProductAndTheBadgeFollows() throws Exception {
        Ced_ProductView page = open("101");
        chooseSize(page, 0);
        chooseColor(page, 1);
        // size S in red is on sale, and its own image is the first gallery image (after the main one)
        assertEquals("$32.00", text(page, R.id.sale_price));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.MageNative_productimages)).getCurrentItem());
        // One up_quant tap makes the quantity 2, which the cart count then shows.
        page.findViewById(R.id.up_quant).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.itemadded), tapAndAwaitToast(page.findViewById(R.id.MageNative_addtobagsection)));
        assertEquals("2", MageNative_MainActivity.latestcartcount);
        // The first add created a guest cart whose id the session holds; the second add must reuse
        // that id and raise the count to 3.
        String cart = new MageNative_SessionManagement(page).getCartId();
        assertNotNull(cart);

        Ced_ProductView simple = open("103");
        tapAndAwaitToast(simple.findViewById(R.id.MageNative_addtobagsection));
        assertEquals("3", MageNative_MainActivity.latestcartcount);
        assertEquals(cart, new MageNative_SessionManagement(simple).getCartId());
    }

    @Test
    public void missingOptionsAndStockAreRefusedBeforeAnyRequest() throws Exception {
        Ced_ProductView page = open("101");
        View add = page.findViewById(R.id.MageNative_addtobagsection);
        // Each refusal toast is read straight after the click with no wait, so it is shown before
        // any request is made.
        add.performClick();
        assertEquals("choose some option first", ShadowToast.getTextOfLatestToast());
        chooseSize(page, 0);
        add.performClick();
        assertEquals("choose some option first", ShadowToast.getTextOfLatestToast());
        // size S in blue has no stock left
        chooseColor(page, 2);
        add.performClick();
        assertEquals("variable product is out of stock", ShadowToast.getTextOfLatestToast());

        // Buy now on product 104 is refused with its own message, and the count stays 0 after all
        // four refusals.
        open("104").findViewById(R.id.MageNative_buysection).performClick();
        assertEquals("product is out of stock", ShadowToast.getTextOfLatestToast());
        assertEquals("0", MageNative_MainActivity.latestcartcount);
    }

    @Test
    public void anOptionWithoutValuesGetsNoPickerAndHoldsNothingBack() throws Exception {
        // the Denim Shirt's Fit has no values; its variations name only the size
        Ced_ProductView page = open("202");
        // Only the size row is built, since Fit has no values, and choosing a size alone is enough
        // to add.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.options_list)).getChildCount());
        chooseSize(page, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.itemadded), tapAndAwaitToast(page.findViewById(R.id.MageNative_addtobagsection)));
        assertEquals("1", MageNative_MainActivity.latestcartcount);
    }

    @Test
    public void buyNowAddsAndGoesOnToTheCart() throws Exception {
        Ced_ProductView page = open("105");
        // Buy now adds first, bringing the count to 1, then starts the cart listing.
        tapAndAwaitToast(page.findViewById(R.id.MageNative_buysection));
        assertEquals("1", MageNative_MainActivity.latestcartcount);
        assertEquals(Ced_CartListing.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wishlistHeartsToggleForACustomerAndRefuseAGuest() throws Exception {
        String loginFirst = RuntimeEnvironment.getApplication().getString(R.string.loginfirst);
        Ced_ProductView guest = open("201");
        assertEquals(loginFirst, tapAndAwaitToast(guest.findViewById(R.id.wish_icon)));

        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin("anna@example.com", "hash", "1");
        Ced_ProductView page = open("201");
        RecyclerView related = page.findViewById(R.id.relatedidsviewpager);
        // Related rows are laid out later, so the wait makes child 0 exist before its heart is
        // taken.
        StoreStandIn.await(() -> related.getChildCount() > 0);
        for (ImageView heart : new ImageView[]{page.findViewById(R.id.wish_icon), related.getChildAt(0).findViewById(R.id.wish_icon)}) {
            // A heart may start in either state, so two taps are compared with each other. The
            // second toast must be the opposite of the first, and the icon must match the second
            // toast and differ from the one after the first.
            String first = tapAndAwaitToast(heart);
            int firstIcon = resourceOf(heart);
            String second = tapAndAwaitToast(heart);
            assertEquals(first.equals("Product added to wishlist") ? "Product removed from wishlist" : "Product added to wishlist", second);
            assertEquals(second.equals("Product added to wishlist") ? R.drawable.wishred : R.drawable.wish, resourceOf(heart));
            assertTrue(firstIcon != resourceOf(heart));
        }
    }

    @Test
    public void zoomOpensAtTheTappedImageAndPagesAndZooms() throws Exception {
        Ced_ProductView page = open("101");
        // Taps the image whose fragment has position 1; the zoom intent must carry 1 as POS.
        imageOfPage(page, "position", 1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("POS", 0));
        Ced_ZoomImagePagerActivity zoom = Robolectric.buildActivity(Ced_ZoomImagePagerActivity.class, intent).setup().get();
        ViewPager pager = zoom.findViewById(R.id.MageNative_zoompager);
        // The zoom pager gets three images and opens at POS; tapping thumbnail 2 moves it to item
        // 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Gallery thumbnails = zoom.findViewById(R.id.MageNative_thumbnails);
        thumbnails.performItemClick(null, 2, 2);
        assertEquals(2, pager.getCurrentItem());
        StoreStandIn.await(() -> true);

        // The fragment of item 2 is found by its current argument, which equals the third IMAGEURL
        // entry.
        ImageView image = imageOfPage(zoom, "current", intent.getCharSequenceArrayExtra("IMAGEURL")[2]);
        float fitted = scale(image);
        assertTrue(fitted > 0);
        long t = SystemClock.uptimeMillis();
        // Two taps at one point, 100 ms apart and each 50 ms long, form a double tap that must
        // double the fitted x scale, e.g. 0.5 becomes 1.0.
        for (long at : new long[]{t, t + 100}) {
            image.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        assertEquals(2 * fitted, scale(image), 0.001);
    }

    /** The image of the pager's page whose fragment was given this argument. */
    private static ImageView imageOfPage(FragmentActivity activity, String key, Object value) {
        // Returns the MageNative_image of the first fragment whose argument under key equals
        // value, or null when none has it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && value.equals(fragment.getArguments().get(key))) {
                return fragment.getView().findViewById(R.id.MageNative_image);
            }
        }
        return null;
    }

    /**
     * Reads the x-scale entry of the image matrix, the zoom factor the double-tap check compares.
     */
    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void sharesTheProductLinkThatItsQrCodeHolds() throws Exception {
        Ced_ProductView page = open("102");
        page.findViewById(R.id.share_product).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The share chooser wraps the send intent in EXTRA_INTENT, and the link is that intent's
        // EXTRA_TEXT.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link.endsWith("/product/evening-dress"));

        ImageView qr = page.findViewById(R.id.qr_image);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR bitmap's pixels are decoded with ZXing's QRCodeReader through a hybrid binarizer,
        // and the text must equal the shared link exactly.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
