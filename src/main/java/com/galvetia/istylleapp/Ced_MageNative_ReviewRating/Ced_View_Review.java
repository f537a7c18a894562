/*
 * Shows a product's reviews. On creation it inflates its layout into the navigation frame and
 * builds a POST body with the product id, plus the customer id when someone is logged in. It sends
 * that body to the fetchproductreview endpoint. The network callback passes the response text to
 * fetchProductReview, which reads the product's review settings, keeps only approved reviews as
 * string maps, gives them to the review adapter, and then stretches the list view to fit every
 * row. A button opens the add-review screen for the same product, and addReviewResponse turns an
 * add-review reply into a success or failure toast.
 */
package com.galvetia.istylleapp.Ced_MageNative_ReviewRating;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_View_Review extends MageNative_NavigationActivity {

    /**
     * This is replaced in onCreate by the intent extra, which is null if the launching intent did
     * not set product_id.
     */
    String product_id = "";
    ListView reviewlist;
    Button addreviewbtn;
    ArrayList<HashMap<String, String>> review_data_arraylist;
    Ced_Review_Adapter adapter;
    String review_url = "";
    MageNative_SessionManagement session;
    RatingBar userrating;
    EditText userreview;
    String enable_review = "";
    String enable_star_review = "";
    String enable_star_review_required = "";
    EditText username;
    EditText useremail;
    TextView addreview;
    TextView submitreview;
    TextView ratingtext;
    TextView nametext;
    TextView emailtext;

    LinearLayout reviewsection;
    Boolean customer_bought = false;
    /**
     * This is the POST body for the review fetch: always product-id, plus user-id for a logged-in
     * customer.
     */
    HashMap<String, String> review_request_hashmap;
    String only_verified_review = "";
    String add_review_url = "";
    String review_logged_in="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame container comes from the layout that super.onCreate sets up, so this lookup
        // must come after that call.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_view_review, contentFrameLayout, true);
        hide_toolbar();
        session = new MageNative_SessionManagement(getApplicationContext());
        product_id = getIntent().getStringExtra("product_id");
        // Both endpoints are built by appending a path name to the base_url string resource.
        review_url = getResources().getString(R.string.base_url) + "fetchproductreview";
        add_review_url = getResources().getString(R.string.base_url) + "productreview";
        addreviewbtn = (Button) findViewById(R.id.addreviewbtn);
        review_request_hashmap = new HashMap<>();
        reviewlist = (ListView) findViewById(R.id.reviewlist);
        userrating = (RatingBar) findViewById(R.id.userrating);
        userreview = (EditText) findViewById(R.id.userreview);
        username = (EditText) findViewById(R.id.user_name);
        useremail = (EditText) findViewById(R.id.useremail);
        addreview = (TextView) findViewById(R.id.addreview);
        submitreview = (TextView) findViewById(R.id.submitreview);
        reviewsection = (LinearLayout) findViewById(R.id.addreviewsection);
        ratingtext = (TextView) findViewById(R.id.ratingtext);
        nametext = (TextView) findViewById(R.id.nametext);
        emailtext = (TextView) findViewById(R.id.emailtext);


        addreviewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ced_View_Review.this, Ced_Add_Review.class);
                // The product id is passed on so the add-review screen targets the same product.
                intent.putExtra("product_id", product_id);
                startActivity(intent);
            }
        });
        // The list is created before the request is sent, so the callback has an empty list to
        // append approved reviews to.
        review_data_arraylist = new ArrayList<>();

        // Only the logged-in branch adds user-id; both branches send product-id.
        if (session.islogin()) {
            review_request_hashmap.put("user-id", session.getcustomer_id());
            review_request_hashmap.put("product-id", product_id);

        } else {
            review_request_hashmap.put("product-id", product_id);
        }


        // The callback stringifies the response and parses it in fetchProductReview. A
        // JSONException from parsing leaves processFinish, which declares it.
        MageNative_ClientRequestResponse clientRequestResponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                fetchProductReview(output.toString());
            }
        }, Ced_View_Review.this, "POST", review_request_hashmap);
        clientRequestResponse.execute(review_url);
    }

    public void fetchProductReview(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        String status = jsonObject.getString("status");
        String message = jsonObject.getString("message");
        // Only the exact pair "200Ok" and "success" goes ahead. Any other reply leaves the list as
        // it was laid out and shows no toast.
        if (status.equals("200Ok") && message.equals("success")) {
            // Of these settings, this class later reads only enable_review and enable_star_review.
            enable_review = jsonObject.getJSONObject("product_data").getString("enable-review");
            enable_star_review = jsonObject.getJSONObject("product_data").getString("enable-star-review");
            enable_star_review_required = jsonObject.getJSONObject("product_data").getString("enable-star-review-required");
            only_verified_review= jsonObject.getJSONObject("product_data").getString("only-verified-review");
            review_logged_in= jsonObject.getJSONObject("product_data").getString("review_logged_in");

            if (enable_review.equals("yes")) {
                reviewlist.setVisibility(View.VISIBLE);
                // getJSONArray throws a JSONException if review-data is missing or is not an
                // array.
                JSONArray jsonArray = jsonObject.getJSONObject("product_data").getJSONArray("review-data");
                if (jsonArray.length() > 0) {
                    reviewlist.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String approved = jsonObject1.getString("comment_approved");
                        // Only reviews whose comment_approved is "1" become rows. For example,
                        // three reviews marked 1, 0, 1 give two rows. If none are approved, the
                        // adapter is still set on an empty list and no toast appears.
                        if (approved.equals("1")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            String comment = jsonObject1.getString("comment_content");
                            String date = jsonObject1.getString("comment_date");
                            String rating = jsonObject1.getString("rating");
                            String comment_author = jsonObject1.getString("comment_author");
                            Log.i("rating", "storing" + rating);
                            hashMap.put("comment", comment);
                            hashMap.put("date", date);
                            hashMap.put("rating", rating);
                            // The star setting is copied into every row map because the adapter
                            // reads it per row, not from this activity.
                            hashMap.put("enable_star_review", enable_star_review);
                            hashMap.put("comment_author", comment_author);
                            review_data_arraylist.add(hashMap);
                        }
                    }
                    adapter = new Ced_Review_Adapter(Ced_View_Review.this, review_data_arraylist);

                    reviewlist.setAdapter(adapter);
                    // This must run after setAdapter, because setlistviewheight reads the adapter
                    // back from the list view.
                    setlistviewheight(reviewlist);
                } else {
                    // Both the empty-array case and the reviews-disabled case hide the list and
                    // show the same toast.
                    reviewlist.setVisibility(View.GONE);
                    Toast.makeText(Ced_View_Review.this, "" + Ced_View_Review.this.getResources().getString(R.string.reviewsnotavailable), Toast.LENGTH_SHORT).show();

                }
            } else {
                reviewlist.setVisibility(View.GONE);
                Toast.makeText(Ced_View_Review.this, "" + Ced_View_Review.this.getResources().getString(R.string.reviewsnotavailable), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Only a status of exactly "200ok" counts as success, and any other value shows the generic
     * error toast. A reply with no status key throws a JSONException from getString.
     */
    public void addReviewResponse(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        String status = jsonObject.getString("status");

        if (status.equals("200ok")) {
            Toast.makeText(Ced_View_Review.this, "" + Ced_View_Review.this.getResources().getString(R.string.commentsuccessful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Ced_View_Review.this, "" + Ced_View_Review.this.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Sets a list view's height to the sum of its rows' measured heights plus a fixed 80 pixels,
     * so the list can show every row when it sits inside a scrolling parent. If the list has no
     * adapter, only a log line is written.
     */
    public static void setlistviewheight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            Log.i("listviewheight", "childrens- " + listAdapter.getCount());
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as the recycled view makes the adapter inflate a new row for each
                // position, so each row is measured on its own.
                View listItem = listAdapter.getView(i, null, listView);
                // A measure spec of 0 is UNSPECIFIED for both width and height, so each row
                // reports the size it wants with no limit applied.
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
            Log.i("listviewheight", "total " + "height " + totalHeight);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For example, three rows of 150 pixels give 450 + 80 = 530. An empty adapter gives
            // 80. Divider heights are not added to the height that is set.
            params.height = totalHeight + (80);
            Log.i("listviewheight", "" + totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
            listView.setLayoutParams(params);
            listView.requestLayout();
        } else {
            Log.i("listviewheight", "list adapter null");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's home button closes this screen, as back does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


}
