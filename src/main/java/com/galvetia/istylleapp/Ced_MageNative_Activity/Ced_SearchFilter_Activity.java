/*
 * Lets the user pick a price range for an earlier search and then reopens the results screen with
 * that range. On creation it posts the search text to getsearchedproducts and hands the reply to
 * filterresponse. filterresponse shows the server's price bounds, or closes the screen when no
 * price filter exists. A RangeSeekBar fixed at 0 to 500 and two edit fields hold the chosen range:
 * moving the bar writes into the fields, and a range saved in the session is restored into both.
 * Apply saves the fields to the session and clear wipes it, and each then starts Ced_Searchview
 * with the search text.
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

public class Ced_SearchFilter_Activity extends MageNative_NavigationActivity {

    LinearLayout filterlayout,rangeseekbar_layout;
    TextView minpricetext,maxpricetext,clearfilter,applyfilter;
    EditText minprice,maxprice;
    Ced_FontSetting fontSetting;
    String search_url = "";
    MageNative_SessionManagement session;
    /**
     * Server price bounds set by filterresponse; they are shown in the labels only and are not
     * applied to the seek bar range.
     */
    String minimum = "", maximum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_search_filter, contentFrameLayout);

        fontSetting = new Ced_FontSetting();

        hide_toolbar();

        minprice = (EditText) findViewById(R.id.minprice);
        maxprice = (EditText) findViewById(R.id.maxprice);
        applyfilter = (TextView) findViewById(R.id.applyfilter);
        filterlayout = (LinearLayout) findViewById(R.id.filterlayout);
        minpricetext = (TextView) findViewById(R.id.minpricetext);
        maxpricetext = (TextView) findViewById(R.id.maxpricetext);
        clearfilter = (TextView) findViewById(R.id.clearfilter);
        rangeseekbar_layout = (LinearLayout) findViewById(R.id.rangeseekbar_layout);

        fontSetting.setFontforTextviews(applyfilter,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(clearfilter,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(minpricetext,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(maxpricetext,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setfontforEditText(minprice,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setfontforEditText(maxprice,"Rounded_Elegance.ttf",Ced_SearchFilter_Activity.this);

        session = new MageNative_SessionManagement(Ced_SearchFilter_Activity.this);

        // price range seek bar
        final RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<>(this);

        // The bar's bounds are fixed here and are not changed by the minprice and maxprice values
        // from the server.
        int min = 0;
        int max = 500;

        rangeSeekBar.setRangeValues(min, max);
        rangeseekbar_layout.addView(rangeSeekBar);
        Log.i("rangeseekbar","view added");

        search_url = getResources().getString(R.string.base_url)+"getsearchedproducts";

        // The search text arrives under "searchtext", and both buttons forward it as
        // "search_text".
        final String searchtext = getIntent().getStringExtra("searchtext");

        HashMap<String, String> map = new HashMap<>();
        map.put("search", searchtext);
        AsyncResponse delegate = new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {

                filterresponse(output.toString());

            }
        };
        MageNative_ClientRequestResponse callbackrequest = new MageNative_ClientRequestResponse(delegate, Ced_SearchFilter_Activity.this, "POST", map);
        callbackrequest.execute(search_url);


        String minpriceFilter = session.minprice_for_filter();
        String maxpriceFilter = session.maxprice_for_filter();

        // Restoring needs both saved prices. Integer.parseInt throws NumberFormatException if the
        // session holds a non-integer such as "12.5". Example: a saved 50 and 200 place the thumbs
        // at 50 and 200 and fill the fields with the same text.
        if(minpriceFilter!=null && maxpriceFilter!=null)
        {
            Log.i("filterprices",minpriceFilter+"max price "+ maxpriceFilter);
            rangeseekbar_layout.removeAllViews();
            rangeSeekBar.setRangeValues(min, max);

            rangeSeekBar.setSelectedMinValue(Integer.parseInt(minpriceFilter));
            rangeSeekBar.setSelectedMaxValue(Integer.parseInt(maxpriceFilter));

            rangeseekbar_layout.addView(rangeSeekBar);
            Log.i("rangeseekbar","view added");

            minprice.setText(minpriceFilter);
            maxprice.setText(maxpriceFilter);
        }else{
            Log.i("filterprices","prices null");
        }


        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked, and the min field first, so when both are empty only
                // the min field shows the error. Any non-empty text is saved and passed on as
                // typed.
                if(minprice.getText().toString().isEmpty())
                {
                    minprice.setError(""+getResources().getString(R.string.fillsomevalue));
                }else if(maxprice.getText().toString().isEmpty()){
                    maxprice.setError(""+getResources().getString(R.string.fillsomevalue));
                }else{

                    // Saving before launching means that reopening this screen restores the same
                    // range through the session branch above.
                    session.save_min_max_price(minprice.getText().toString(),maxprice.getText().toString());
                    Log.i("fromfilter","min..."+minprice.getText().toString());
                    Log.i("fromfilter","max..."+maxprice.getText().toString());

                    Intent intent = new Intent(Ced_SearchFilter_Activity.this,Ced_Searchview.class);
                    // Both buttons set the same "fromsearchfilter" marker, but only apply adds the
                    // minprice and maxprice extras.
                    intent.putExtra("fromsearchfilter","filteractivity");
                    intent.putExtra("minprice",minprice.getText().toString());
                    intent.putExtra("maxprice",maxprice.getText().toString());
                    intent.putExtra("search_text",searchtext);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                }

            }
        });

        clearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops the saved prices and opens the results without price extras.
                session.clear_filter();
                Intent intent = new Intent(Ced_SearchFilter_Activity.this,Ced_Searchview.class);
                intent.putExtra("fromsearchfilter","filteractivity");
                intent.putExtra("search_text",searchtext);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);

            }
        });


// set listener
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

                // This also fires during a drag because notify-while-dragging is enabled below, so
                // the fields track the thumbs live. Dragging to 30 and 300 writes "30" and "300".
                // Typing in the fields does not move the bar.
                minprice.setText(String.valueOf(minValue));
                maxprice.setText(String.valueOf(maxValue));
            }
        });

// notify the listener while dragging
        rangeSeekBar.setNotifyWhileDragging(true);



    }

    /**
     * Reads filters.pricefilter from the search reply and shows its minprice and maxprice strings
     * in the labels. When filters or pricefilter is absent, the screen closes and a toast says the
     * filter is not available. A reply that is not JSON, or a pricefilter without both price keys,
     * throws JSONException to the delegate's caller.
     */
    public void filterresponse(String s) throws JSONException
    {
        JSONObject obj = new JSONObject(s);

        if(obj.has("filters"))
        {
            JSONObject filterobj = obj.getJSONObject("filters");

            if(filterobj.has("pricefilter"))
            {
                JSONObject priceobj = filterobj.getJSONObject("pricefilter");
                minimum = priceobj.getString("minprice");
                maximum = priceobj.getString("maxprice");

                filterlayout.setVisibility(View.VISIBLE);
                minpricetext.setText(minimum);
                maxpricetext.setText(maximum);
            }else{

                filterlayout.setVisibility(View.INVISIBLE);
                finish();
                Toast.makeText(this, ""+getResources().getString(R.string.filternotavailable), Toast.LENGTH_SHORT).show();
            }

        }else{
            finish();
            Toast.makeText(this, ""+getResources().getString(R.string.filternotavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar's home arrow closes this screen, the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
