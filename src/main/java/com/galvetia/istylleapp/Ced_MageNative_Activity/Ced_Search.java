/*
 * Shows a product search field with autocomplete suggestions from the autosuggestions endpoint,
 * and opens either a full search or a single product page. Once the text reaches three characters,
 * onTextChanged posts it. The reply goes to applydata, which merges new product names into
 * suggestions and their ids into product_name_id, and addautocomplete then rebuilds the dropdown
 * from that list. The request flag, the suggestions list and change_text are shared by these
 * steps. Emptying the field is the only action that clears the list and re-arms requesting.
 * Pressing the keyboard search action opens the results screen with the raw text.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Search extends MageNative_NavigationActivity {

    AutoCompleteTextView search;
    TextView cancel;
    Ced_FontSetting fontSetting;
    JSONArray suggestion = null;
    JSONObject object;
    /**
     * Post body for the suggestion request; its single "search" key is overwritten on each send.
     */
    HashMap<String, String> hashmap;
    /**
     * Product names shown in the dropdown, in order of first arrival; applydata keeps them free of
     * duplicates.
     */
    ArrayList<String> suggestions;
    String search_url = "", suggestion_url = "";
    /**
     * Guards against overlapping suggestion requests: cleared when a request goes out, and set
     * again when its reply arrives or the field is emptied.
     */
    boolean request = true;
    String Jstring = "";
    /**
     * Maps each suggested name to the product id of its first occurrence, because later duplicates
     * are skipped.
     */
    HashMap<String, String> product_name_id;
    String product_name = "";
    String product_id;
    /**
     * Latest text seen by onTextChanged, written back into the field whenever the dropdown is
     * rebuilt.
     */
    CharSequence change_text = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation base layout supplies this frame container, and this screen's layout is
        // inflated into it rather than set as the content view.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_searchpage, contentFrameLayout);

        fontSetting = new Ced_FontSetting();

        search = (AutoCompleteTextView) findViewById(R.id.MageNative_editText);
        cancel = (TextView) findViewById(R.id.MageNative_cancel);

        fontSetting.setFontforTextviews(cancel,"Rounded_Elegance.ttf",Ced_Search.this);

        hashmap = new HashMap<>();
        product_name_id = new HashMap<>();

        object = new JSONObject();
        suggestions = new ArrayList<>();

        search_url = getResources().getString(R.string.base_url)+"getsearchedproducts";
        suggestion_url = getResources().getString(R.string.base_url)+"autosuggestions";


        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action lets the field handle it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i("searchpage","activity called");

                    Intent intent = new Intent(getApplicationContext(),Ced_Searchview.class);
                    // The typed text goes to Ced_Searchview under the key "ID" exactly as entered,
                    // so an empty query is sent too.
                    intent.putExtra("ID",search.getText().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.i("searchpage","activity called before");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("searchpage","activity called on text");
                change_text = s;

                // Deleting all text is the only way the list is emptied and request re-armed, so a
                // new word gets fresh suggestions only after the field is cleared.
                if (s.length() == 0)
                {
                    suggestions.clear();
                    request = true;
                    Log.i("currentLenght1:", suggestions.size()+"");
                }

                // Example: typing "s" and then "sh" sends nothing, and "shi" sends one request
                // with search=shi. If that reply adds products, later keystrokes send nothing and
                // request stays false until the field is cleared. If the reply adds no products,
                // the list stays empty and the next keystroke asks again.
                if(s.length()>= 3) {

                    if(request) {
                        request = false;
                        if(suggestions.size()==0) {
                            Log.i("search","suggestions == 0");
                            hashmap.put("search",s.toString());
                            AsyncResponse delegate = new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                    // Because request is set to true before parsing, a
                                    // JSONException from applydata still leaves it true.
                                    Jstring = output.toString();
                                    request = true;
                                    applydata(Jstring);
                                }
                            };
                            MageNative_ClientRequestResponse callbackrequest = new MageNative_ClientRequestResponse(delegate,Ced_Search.this,"POST",hashmap,"noloader");
                            callbackrequest.execute(suggestion_url);
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.i("searchpage","activity called after");
            }
        });




    }

    /**
     * Accepts the reply only when status is "200ok" and message is "success". A missing status,
     * message or products key, or a product lacking product_name or product_id, raises
     * JSONException to the caller. Each new name is appended and mapped to its id, and the
     * dropdown is rebuilt after every added product, so a reply with five new names rebuilds it
     * five times.
     */
    private void applydata(String s) throws JSONException
    {
        object = new JSONObject(s);
        Log.i("searchview", object.toString());
        String status = object.getString("status");
        String message = object.getString("message");

        if(status.equals("200ok") && message.equals("success"))
        {
            suggestion = object.getJSONArray("products");

            for (int i= 0 ; i<suggestion.length(); i++)
            {
                JSONObject c = suggestion.getJSONObject(i);
                product_name = c.getString("product_name");
                product_id = c.getString("product_id");

                // A duplicate name skips both the map update and the rebuild, so the first id seen
                // for that name is kept.
                if(suggestions.size()>0) {
                    if (suggestions.contains(product_name)) {
                        continue;
                    } else {
                        suggestions.add(product_name);
                        product_name_id.put(product_name,product_id);
                    }
                }else{
                    suggestions.add(product_name);
                    product_name_id.put(product_name,product_id);
                }

                addautocomplete(change_text);

            }
        }

    }

    /**
     * Rebuilds the dropdown adapter from a snapshot array of suggestions and does nothing when the
     * list is empty. The click listener maps the tapped name back to its id through
     * product_name_id and opens the product page with it.
     */
    public void addautocomplete(CharSequence s)
    {

        if(suggestions.size()>0) {

            // Creating the instance of ArrayAdapter containing list of product names
            String[] sugge = suggestions.toArray(new String[suggestions.size()]);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (getApplicationContext(), R.layout.textview, sugge);

            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getApplicationContext(),Ced_ProductView.class);
                    intent.putExtra("product_id",product_name_id.get(adapter.getItem(position).toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    Log.i("searchkey", "serach key-- "+ product_name_id.get(adapter.getItem(position).toString()));
                }
            });
            // Threshold 1 lets the dropdown filter on any single character. setText writes
            // change_text back and fires onTextChanged again; with a non-empty list that pass
            // sends no request but sets request to false. setSelection then puts the cursor after
            // the last character.
            search.setThreshold(1);
            search.setAdapter(adapter);
            search.setText(s);
            search.showDropDown();
            search.setSelection(search.getText().length());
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
