/*
 * Covers reading and writing product reviews under Robolectric. open builds either review screen
 * and waits until its list gets an adapter or a toast appears, so a screen that fails to load
 * still returns. comments reads the comment text of every row. submit fills the form and returns
 * the text of the toast the submission ends in. Ced_Add_Review extends Ced_View_Review, which is
 * what lets one open helper serve both screens.
 */
package com.galvetia.istylleapp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_ReviewRating.Ced_Add_Review;
import com.galvetia.istylleapp.Ced_MageNative_ReviewRating.Ced_View_Review;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductReviewTest {

    @Before
    public void startStore() throws Exception {
        StoreStandIn.start();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void login(String email, String customerId) {
        new MageNative_SessionManagement(RuntimeEnvironment.getApplication()).savelogin(email, "hash", customerId);
    }

    /** Opens a reviews screen (the list, or the form) and waits for the product's reviews. */
    private static <T extends Ced_View_Review> T open(Class<T> screen, Intent intent) throws Exception {
        // Cleared first so that a toast left by an earlier screen cannot end this wait.
        ShadowToast.reset();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = activity.findViewById(R.id.reviewlist);
        StoreStandIn.await(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** The comments the reviews screen lists for the product. */
    private static List<String> comments(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ced_View_Review.class).putExtra("product_id", productId);
        ListView list = open(Ced_View_Review.class, intent).findViewById(R.id.reviewlist);
        List<String> comments = new ArrayList<>();
        // If the wait ended on a toast and no adapter was set, the loop yields an empty list
        // rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            comments.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment)).getText().toString());
        }
        return comments;
    }

    private static Ced_Add_Review form(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ced_Add_Review.class).putExtra("product_id", productId);
        return open(Ced_Add_Review.class, intent);
    }

    /** Fills the form and submits it; answers the toast it ends in. */
    private static String submit(Ced_Add_Review form, int stars, String review) throws Exception {
        ((RatingBar) form.findViewById(R.id.userrating)).setRating(stars);
        ((EditText) form.findViewById(R.id.userreview)).setText(review);
        ((EditText) form.findViewById(R.id.user_name)).setText("Guest");
        ((EditText) form.findViewById(R.id.useremail)).setText("guest@example.com");
        // Reset after the fields are filled, so only the toast from this submission is returned.
        ShadowToast.reset();
        form.findViewById(R.id.submitreview).performClick();
        StoreStandIn.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void customerReadsTheReviewsAndWritesOneThatIsPublished() throws Exception {
        // the stand-in holds three reviews of the evening dress, one of them not approved
        assertEquals(2, comments("102").size());

        // As customer 1, the list screen's add button starts the form, and that intent is what
        // builds the form next.
        login("anna@example.com", "1");
        Ced_View_Review reviews = open(Ced_View_Review.class,
                new Intent(RuntimeEnvironment.getApplication(), Ced_View_Review.class).putExtra("product_id", "103"));
        reviews.findViewById(R.id.addreviewbtn).performClick();
        Intent add = shadowOf(reviews).getNextStartedActivity();
        Ced_Add_Review form = open(Ced_Add_Review.class, add);
        // The nanoTime suffix keeps the text unique, so contains cannot match a review left by an
        // earlier run.
        String review = "Soft linen " + System.nanoTime();
        assertEquals(string(R.string.commentsuccessful), submit(form, 4, review));
        assertTrue(form.isFinishing());
        // The list is opened afresh through comments, so the new review has to come back from the
        // store.
        assertTrue(comments("103").contains(review));
    }

    @Test
    public void theFormFollowsTheStoresReviewRules() throws Exception {
        // a guest's review waits for approval, and a rating is asked for
        Ced_Add_Review guest = form("105");
        // Zero stars is refused with ratingrequired; the same form is then submitted again with 3
        // stars.
        assertEquals(string(R.string.ratingrequired), submit(guest, 0, "Nice wrap dress"));
        String review = "Nice wrap dress " + System.nanoTime();
        assertEquals(string(R.string.commentsuccessful), submit(guest, 3, review));
        // Accepted, yet missing from the list: a guest's review is not listed right away.
        assertFalse(comments("105").contains(review));

        // the sneakers are reviewed only by customers who bought them
        assertEquals(string(R.string.loginfirst), submit(form("301"), 5, "Great"));
        // As customer 2, the same product now gives onlyverifiedreview instead of loginfirst.
        login("ben@example.com", "2");
        assertEquals(string(R.string.onlyverifiedreview), submit(form("301"), 5, "Great"));
    }
}
