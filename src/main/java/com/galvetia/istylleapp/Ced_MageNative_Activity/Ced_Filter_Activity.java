/*
 * Shows a price-range filter for a product category and sends the chosen range back to the product
 * listing. onCreate inflates the filter layout into the navigation frame, adds a 0 to 500
 * RangeSeekBar, and posts the category id to get_all_cat_products so that filterresponse can show
 * the server's price bounds. A range saved earlier in the session preselects the bar and both
 * price fields. Dragging the bar rewrites the fields, and Apply validates those fields, saves them
 * to the session and passes them to Ced_ProductListing. Clear wipes the saved range and opens the
 * listing without prices.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Filter_Activity extends MageNative_NavigationActivity {


    EditText minprice,maxprice;
    MageNative_SessionManagement session;
    TextView applyfilter,clearfilter,minpricetext,maxpricetext;
    LinearLayout filterlayout,rangeseekbar_layout;
    Ced_FontSetting fontSetting;
    String subcategoryurl="";
    /**
     * Price bounds taken from the server reply by filterresponse; they are only used as label
     * text.
     */
    String minimum = "";
    String maximum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // Relies on super.onCreate having set a content view that contains
        // MageNative_frame_container, because the filter layout is attached inside it.
        ViewGroup main = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_custom_options_filter, main, true);

        fontSetting = new Ced_FontSetting();

        hide_toolbar();

        minprice = (EditText)findViewById(R.id.minprice);
        maxprice = (EditText)findViewById(R.id.maxprice);
        applyfilter = (TextView) findViewById(R.id.applyfilter);
        clearfilter = (TextView)findViewById(R.id.clearfilter);
        filterlayout = (LinearLayout) findViewById(R.id.filterlayout);
        minpricetext = (TextView) findViewById(R.id.minpricetext);
        maxpricetext = (TextView) findViewById(R.id.maxpricetext);
        rangeseekbar_layout = (LinearLayout) findViewById(R.id.rangeseekbar_layout);

        fontSetting.setFontforTextviews(applyfilter,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);
        fontSetting.setFontforTextviews(clearfilter,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);
        fontSetting.setFontforTextviews(minpricetext,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);
        fontSetting.setFontforTextviews(maxpricetext,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);
        fontSetting.setfontforEditText(minprice,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);
        fontSetting.setfontforEditText(maxprice,"Rounded_Elegance.ttf",Ced_Filter_Activity.this);

        session = new MageNative_SessionManagement(Ced_Filter_Activity.this);

        subcategoryurl = getResources().getString(R.string.base_url) + "get_all_cat_products";

        // Null if the caller passed no category_id extra; the value is sent as is in the request
        // and in the extras for the listing.
        final String category_id = getIntent().getStringExtra("category_id");


        // Fixed bounds of the bar; 500 is also the upper limit that Apply enforces on the typed
        // maximum.
        int max = 500;
        int min = 0;

        // Create the Range Seek Bar
        final RangeSeekBar rangeSeekbar = new RangeSeekBar<>(this);

        // Set the range
        rangeSeekbar.setRangeValues(min, max);
        rangeseekbar_layout.addView(rangeSeekbar);


        // The request body carries the category under the hyphenated key category-id.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("category-id",category_id);

        MageNative_ClientRequestResponse subcategoryresponse = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {

                // The reply text goes straight to filterresponse, and any JSONException it throws
                // propagates out of processFinish.
                filterresponse(output.toString());

            }
        },Ced_Filter_Activity.this,"POST",hashMap);

        subcategoryresponse.execute(subcategoryurl);


        // Both values come from the session; the range is restored only when both are non-null.
        String min_price = session.minprice_for_filter();
        String max_price = session.maxprice_for_filter();

        if(min_price!=null && max_price!=null){
            Log.i("filterprices",min_price+"max price "+max_price);

            // The bar is detached, given its range again, set to the saved values and re-added to
            // the layout.
            rangeseekbar_layout.removeAllViews();
            rangeSeekbar.setRangeValues(min, max);
            // parseInt throws NumberFormatException if a saved value is not a whole number. A
            // saved pair of 50 and 200 puts the thumbs at 50 and 200 and writes the same strings
            // into the fields.
            rangeSeekbar.setSelectedMinValue(Integer.parseInt(min_price));
            rangeSeekbar.setSelectedMaxValue(Integer.parseInt(max_price));

            rangeseekbar_layout.addView(rangeSeekbar);

            minprice.setText(min_price);
            maxprice.setText(max_price);

        }else {
            Log.i("filterprices","prices null");
        }

        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: empty min, empty max, min
                // above max, max above 500. For example, min 50 with max 20 shows the toast, and
                // min 600 with max 700 passes the order check but fails the 500 cap. Because min
                // may not exceed max, the cap on max also keeps min at 500 or below. Text that is
                // not a whole number makes parseInt throw NumberFormatException.
                if(minprice.getText().toString().isEmpty()) {
                    minprice.setError(getResources().getString(R.string.fillsomevalue) + "");
                }else if(maxprice.getText().toString().isEmpty()){
                    maxprice.setError(getResources().getString(R.string.fillsomevalue) + "");
                }else if(Integer.parseInt(minprice.getText().toString())>Integer.parseInt(maxprice.getText().toString())){
                    Toast.makeText(Ced_Filter_Activity.this,getResources().getString(R.string.minvaluelessthanmax) + "", Toast.LENGTH_SHORT).show();
                }
                else if(Integer.parseInt(maxprice.getText().toString())>500)
                {
                    maxprice.setError(getResources().getString(R.string.ranngevalue));
                }
                else {
                    // Saved before launching; this is the pair that the restore step in onCreate
                    // reads the next time the screen opens.
                    session.save_min_max_price(minprice.getText().toString(),maxprice.getText().toString());
                    Log.i("fromfilter", "min..."+minprice.getText().toString());
                    Log.i("fromfilter", "max..."+maxprice.getText().toString());

                    // The listing is started as a new activity with the fromfilter marker, both
                    // price strings and the category id.
                    Intent backtolisting = new Intent(Ced_Filter_Activity.this,Ced_ProductListing.class);
                    backtolisting.putExtra("fromfilter","filteractivity");
                    backtolisting.putExtra("minprice",minprice.getText().toString());
                    backtolisting.putExtra("maxprice",maxprice.getText().toString());
                    backtolisting.putExtra("catid",category_id);
                    startActivity(backtolisting);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                }

            }
        });

        clearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the session range cleared, the next onCreate takes the prices-null path,
                // and the listing receives no minprice or maxprice extras.
                session.clear_filter();
                Intent backtolisting = new Intent(Ced_Filter_Activity.this,Ced_ProductListing.class);
                backtolisting.putExtra("fromfilter","filteractivity");
                backtolisting.putExtra("catid",category_id);
                startActivity(backtolisting);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

        // Set a change listener
        rangeSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Moving either thumb overwrites both text fields and discards anything typed
                // there.
                minprice.setText(String.valueOf(minValue));
                maxprice.setText(String.valueOf(maxValue));
            }
        });

        // Update the price fields while the thumbs are dragged
        rangeSeekbar.setNotifyWhileDragging(true);

    }

    /**
     * Reads filters.pricefilter.minprice and maxprice as strings. A reply with no filters key only
     * shows a toast and leaves the layout unchanged. When filters has no pricefilter, the filter
     * layout is hidden but still takes its space, since INVISIBLE is used rather than GONE. The
     * fetched bounds only fill the two labels; the seek bar keeps its 0 to 500 range.
     */
    public void filterresponse(String response) throws JSONException {
        JSONObject filter = new JSONObject(response);

        if (filter.has("filters")) {
            if (filter.getJSONObject("filters").has("pricefilter")) {
                minimum = filter.getJSONObject("filters").getJSONObject("pricefilter").getString("minprice");
                maximum = filter.getJSONObject("filters").getJSONObject("pricefilter").getString("maxprice");
                filterlayout.setVisibility(View.VISIBLE);
                minpricetext.setText(minimum);
                maxpricetext.setText(maximum);
            }else{
                filterlayout.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(Ced_Filter_Activity.this,getResources().getString(R.string.filternotavailable)+"",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle action bar item clicks
        int id = item.getItemId();
        // The toolbar's home button closes this screen without saving or clearing any range.
        if (id == android.R.id.home) {
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
