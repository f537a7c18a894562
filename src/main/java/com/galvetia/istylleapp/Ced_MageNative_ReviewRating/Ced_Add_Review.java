/*
 * Turns the inherited review screen into a review form and sends the review written there.
 * onCreate hides the add button, shows the form and drops the name and email fields for a
 * logged-in customer. fetchProductReview first lets the parent handle the reply, then records
 * whether the customer bought the product and shows the star rating only where the store enables
 * it. submit then checks the store's settings and the fields in a fixed order, relying on the
 * flags fetchProductReview set, and posts the review.
 */
package com.galvetia.istylleapp.Ced_MageNative_ReviewRating;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The review form for the product in the "product_id" extra: the reviews screen with its form
 * section shown. The review settings that fetchproductreview answers decide what the form asks
 * for and whom it refuses; the review goes to productreview, and the screen closes once the store
 * has taken it.
 */
public class Ced_Add_Review extends Ced_View_Review {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and settings used below are the parent screen's fields, so its setup runs
        // first.
        super.onCreate(savedInstanceState);
        addreviewbtn.setVisibility(View.GONE);
        reviewsection.setVisibility(View.VISIBLE);
        // the store knows a customer's name and email
        if (session.islogin()) {
            nametext.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            emailtext.setVisibility(View.GONE);
            useremail.setVisibility(View.GONE);
        }
        submitreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void fetchProductReview(String output) throws JSONException {
        super.fetchProductReview(output);
        JSONObject product_data = new JSONObject(output).optJSONObject("product_data");
        // A missing product_data object or a missing flag counts as not bought, which the
        // verified-only rule in submit then refuses.
        customer_bought = product_data != null && product_data.optBoolean("customer_bought");
        // stars are asked for only where the store shows them
        int stars = enable_star_review.equals("yes") ? View.VISIBLE : View.GONE;
        ratingtext.setVisibility(stars);
        userrating.setVisibility(stars);
    }

    /**
     * The checks run in order, and the first that fails shows its toast and sends nothing: a guest
     * where login is required, the buyer check, empty fields, then a missing rating. A guest who
     * leaves the name empty gets the empty toast even if the rating is also missing.
     */
    void submit() {
        String review = userreview.getText().toString().trim();
        String name = username.getText().toString().trim();
        String email = useremail.getText().toString().trim();
        // The cast drops any half star, so 3.5 becomes 3; an untouched bar gives 0.
        int rating = (int) userrating.getRating();
        if (review_logged_in.equals("yes") && !session.islogin()) {
            Toast.makeText(this, getResources().getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();
        } else if (only_verified_review.equals("yes") && !customer_bought) {
            Toast.makeText(this, getResources().getString(R.string.onlyverifiedreview), Toast.LENGTH_SHORT).show();
        } else if (review.isEmpty() || (!session.islogin() && (name.isEmpty() || email.isEmpty()))) {
            Toast.makeText(this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
        } else if (enable_star_review.equals("yes") && enable_star_review_required.equals("yes") && rating == 0) {
            Toast.makeText(this, getResources().getString(R.string.ratingrequired), Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("product-id", product_id);
            if (session.islogin()) {
                hashMap.put("user-id", session.getcustomer_id());
            } else {
                hashMap.put("name", name);
                hashMap.put("email", email);
            }
            hashMap.put("rating", String.valueOf(rating));
            hashMap.put("review", review);
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    addReviewResponse(output.toString());
                    // The reply goes to addReviewResponse whatever its status; only "200ok" closes
                    // the form, and a reply without a status makes getString throw.
                    if (new JSONObject(output.toString()).getString("status").equals("200ok")) {
                        finish();
                    }
                }
            }, this, "POST", hashMap).execute(add_review_url);
        }
    }
}
