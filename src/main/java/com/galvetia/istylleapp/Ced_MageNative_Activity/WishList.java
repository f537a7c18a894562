/*
 * Shows the signed-in customer's wishlist inside the navigation drawer's frame. onCreate inflates
 * the list layout, sets fonts and builds the fetch URL, then posts the customer id to the server.
 * The JSON reply comes back to createwishlist, which turns each product into a Ced_Data_Model row
 * for WishListAdapter. If the reply is not a success or the list is empty, it shows an
 * empty-wishlist layout whose button returns to the home page.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class WishList extends MageNative_NavigationActivity {
ViewGroup content;
RecyclerView list;
TextView wishlist_title,items;
MageNative_SessionManagement management;
Ced_FontSetting fontSetting;
/**
 * Set in onCreate from the base_url string resource plus the endpoint name; it stays empty until
 * then.
 */
String wishurl="";
/**
 * Rows are only ever appended and never cleared, so this screen fills it once per instance. The
 * adapter keeps this same list object.
 */
ArrayList<Ced_Data_Model> wishlistdata;
@Override
protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);

    content   = (ViewGroup) findViewById(R.id.MageNative_frame_container);
    // The layout is attached into the frame container that the navigation activity supplies, so
    // the findViewById calls below must come after this inflate.
    getLayoutInflater().inflate(R.layout.activity_list,content,true);
      fontSetting =  new Ced_FontSetting();
      list          = (RecyclerView) findViewById(R.id.list);
      wishlist_title          = (TextView) findViewById(R.id.wishlisttittle);

      list.setHasFixedSize(true);
      list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
      items = (TextView) findViewById(R.id.items);

      fontSetting.setFontforTextviews(wishlist_title,"Rounded_Elegance.ttf",WishList.this);
      fontSetting.setFontforTextviews(items,"Rounded_Elegance.ttf",WishList.this);
      // The fetch must not run before this URL and the session object on the next lines exist,
      // which is why requestforfetchwishlist is called last.
      wishurl=getResources().getString(R.string.base_url)+"fetch_user_wishlist";
      wishlistdata = new ArrayList<Ced_Data_Model>();
      management = new MageNative_SessionManagement(WishList.this);

    wishlist_selected();
    requestforfetchwishlist();
}
  private void requestforfetchwishlist() {
      HashMap<String, String> params = new HashMap<String, String>();
      // The customer id is read from the stored session when the request is built.
      params.put("user-id", management.getcustomer_id());
      MageNative_ClientRequestResponse client_req = new MageNative_ClientRequestResponse(new AsyncResponse() {
          @Override
          public void processFinish(Object output) throws JSONException {
              // The reply is handled on this callback, not in onCreate. A JSONException from
              // parsing is thrown out of processFinish.
              createwishlist(output.toString());

          }
      }, WishList.this, "POST", params);

      client_req.execute(wishurl);
  }

  private void createwishlist(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
      // Rows are built only when status is "200ok" and message is "success". A failure at either
      // check falls through to the empty-wishlist layout.
      if(jsonObject.getString("status").equals("200ok")){
          Log.i("Data",""+jsonObject.opt("wishlist"));
          if(jsonObject.getString("message").equals("success")){
              JSONArray array = jsonObject.getJSONArray("wishlist");
              // The count is written before the length check, so an empty list still shows "0" and
              // the items label.
              items.setText(array.length() + " " + getResources().getString(R.string.items));
              if (array.length() > 0) {
                  WishListAdapter wadapter ;
                  for(int i=0;i<array.length();i++){
                     JSONObject object = array.getJSONObject(i);
                      // For a simple product with a sale_price key, regular_price is stored as the
                      // first price and product_price as the second. The adapter then strikes
                      // through the first, e.g. regular "50" crossed out next to "40". Without
                      // that key, product_price is the only price and "0" marks the second price
                      // as absent.
                      if(object.getString("product_type").equals("simple")){
                      if(object.has("sale_price")){
                          wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),object.getString("regular_price"),object.getString("product_price"),""));
                      }else{
                          wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),object.getString("product_price"),"0",""));
                      }
                      }else if(object.getString("product_type").equals("variable")){
                          // Variable products show a price range built from the min/max prices
                          String price = "";
                          String currency_symbol = object.getString("currency_symbol");
                          String min_price = object.getString("product_price_min");
                          String max_price = object.getString("product_price_max");
                          String min_regular_price = object.getString("product_price_min_reg");
                          String max_regular_price = object.getString("product_price_max_reg");
                          // When min and max differ the row shows a range, e.g. symbol "$", min
                          // "10", max "25" gives "$10 - $25". The second price is "0", so the
                          // adapter never strikes it through.
                          if (!min_price.equals(max_price)){
                              price = currency_symbol+min_price+" - "+currency_symbol+max_price;
                          } else {
                              if (object.getBoolean("sale")){
                                  if (min_regular_price.equals(max_regular_price)){
                                      price =  currency_symbol+min_price + " - " + currency_symbol+max_regular_price;
                                  } else {
                                      price =  currency_symbol+min_price;
                                  }
                              } else {
                                  price =  currency_symbol+min_price;
                              }
                          }

                          wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),price,"0",""));
                      }
                  }
                  // The adapter is built once, after the loop, so it gets the full list in one
                  // pass.
                  wadapter  = new WishListAdapter(WishList.this, wishlistdata);
                  list.setAdapter(wadapter);
                  wadapter.notifyDataSetChanged();

              }else{
                  // Inflating with attachToRoot true adds the empty layout into the same frame on
                  // top of what is already there, and the button lookup below finds it there.
                  getLayoutInflater().inflate(R.layout.magenative_empty_wishlist, content, true);
                  final TextView continueshopping = (TextView) findViewById(R.id.wishconti);
                  continueshopping.setOnClickListener(new View.OnClickListener()
                  {
                      public void onClick(View v)
                      {
                          Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the
                          // home page becomes the only screen. Back will not return to this list.
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          startActivity(intent);
                          WishList.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                          WishList.this.finish();
                      }
                  });
              }

          }else{
              getLayoutInflater().inflate(R.layout.magenative_empty_wishlist, content, true);
              final TextView continueshopping = (TextView) findViewById(R.id.wishconti);
              continueshopping.setOnClickListener(new View.OnClickListener()
              {
                  public void onClick(View v)
                  {
                      Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                      startActivity(intent);
                      WishList.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                      WishList.this.finish();
                  }
              });
          }
      }else{
          getLayoutInflater().inflate(R.layout.magenative_empty_wishlist, content, true);
          final TextView continueshopping = (TextView) findViewById(R.id.wishconti);
          continueshopping.setOnClickListener(new View.OnClickListener()
          {
              public void onClick(View v)
              {
                  Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  startActivity(intent);
                  WishList.this.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                  WishList.this.finish();
              }
          });
      }
  }

public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar's home/up button closes this screen instead of passing the event on.
    if (id == android.R.id.home) {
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
