/*
 * Holds the views of one product-list row and handles taps on them. Tapping the image opens the
 * product screen for the id in the row's id text view. Tapping the heart calls
 * add_remove_wishlist, which, for a logged-in user, posts the user and product ids to the wishlist
 * endpoint and sets the icon from the reply message. The id text view is the only link between a
 * row and its product, so it must be filled for taps to target the right product.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_ProductList_RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView title;
    public TextView id;
    public TextView MageNative_specialprice;
    public TextView MageNative_reguralprice;
    public ImageView imageview;
    String wishlist_url = "";
    HashMap<String, String> wishlist_hashmap;
    MageNative_SessionManagement session;
    public ImageView wish_icon;
    public TextView saletag;
    Activity context;

    public Ced_ProductList_RecyclerViewHolder(View view, Activity context) {
        super(view);
        id = (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView) view.findViewById(R.id.MageNative_image);
        MageNative_specialprice = (TextView) view.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice = (TextView) view.findViewById(R.id.MageNative_reguralprice);
        title = (TextView) view.findViewById(R.id.MageNative_title);
        id =  view.findViewById(R.id.MageNative_id);
        imageview= view.findViewById(R.id.MageNative_image);
        wish_icon =  view.findViewById(R.id.wish_icon);
        saletag = view.findViewById(R.id.saletag);
        this.context = context;
        try {
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context,Ced_ProductView.class);
                    // The id is read at tap time, so a recycled holder opens the product most
                    // recently bound to it.
                    in.putExtra("product_id", id.getText().toString());
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }
            });

            wish_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add_remove_wishlist(id.getText().toString(),wish_icon);
                }
            });
            // Session and endpoint are set once per holder and both are read by
            // add_remove_wishlist.
            session = new MageNative_SessionManagement(context);
            wishlist_url = context.getResources().getString(R.string.base_url)+"set_user_wishlist";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interface method is empty; only the two listeners set in the constructor respond to
     * taps.
     */
    @Override
    public void onClick(View view) {


    }



    /**
     * Toggles a product in the server's wishlist; the server decides whether it is added or
     * removed, and the icon follows its reply message.
     */
    public void add_remove_wishlist(String product_id, final ImageView wishicon_white) {
        if (session.islogin()) {
            // A new map per call, so each pending request keeps its own body.
            wishlist_hashmap = new HashMap<>();
            wishlist_hashmap.put("user-id", session.getcustomer_id());
            wishlist_hashmap.put("product-id", product_id);
            new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    JSONObject object = new JSONObject(output.toString());
                    String message = "";
                    // Success is the status string "200ok". The icon changes only for the two
                    // exact messages: "Product added to wishlist" sets the red heart and "Product
                    // removed from wishlist" sets the plain one. Any other 200ok message is only
                    // shown as a toast.
                    if(object.getString("status").equals("200ok")){
                        message = object.getString("message");
                        if (message.equals("Product added to wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wishred);
                        }
                        if (message.equals("Product removed from wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wish);
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }else{
                        // Any other status shows a generic error and leaves the icon unchanged.
                        Toast.makeText(context, ""+context.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                    }

                    Log.i("wishlist", object.toString());

                }
            }, context, "POST", wishlist_hashmap).execute(wishlist_url);

        } else {
            // When not logged in, no request is sent and only a login prompt is shown.
            Toast.makeText(context, ""+context.getResources().getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();
        }

    }

}
