/*
 * Holds the views of one related-product row and handles its two taps. The constructor binds the
 * title, id, price, sale tag, image and wishlist icon views. It also builds the session and the
 * wishlist endpoint url. Tapping the image opens the product screen for the id in the id view.
 * Tapping the icon calls add_remove_wishlist, which posts the user and product ids and updates
 * that icon when the server replies.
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

public class Ced_RelatedProducts_Holder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public TextView title,MageNative_reguralprice,MageNative_specialprice,saletag;
    Activity context;
    MageNative_SessionManagement session;
    public ImageView imageview,wish_icon;
    public TextView id;
    HashMap<String, String> wishlist_hashmap;
    String wishlist_url = "";

    public Ced_RelatedProducts_Holder(View itemView, final Activity c) {

        super(itemView);
       // Both price views are looked up here so the adapter can fill, hide or strike them on each
       // bind.
       MageNative_specialprice= (TextView) itemView.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice= (TextView) itemView.findViewById(R.id.MageNative_reguralprice);

        title = (TextView) itemView.findViewById(R.id.MageNative_title);
        id = (TextView) itemView.findViewById(R.id.MageNative_id);
        imageview = (ImageView) itemView.findViewById(R.id.MageNative_image);
        wish_icon=(ImageView)itemView.findViewById(R.id.wish_icon);
        saletag=(TextView)itemView.findViewById(R.id.saletag);
        context = c;
        try {
        imageview.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The product id is read from the id view at tap time, so it matches the item most
                // recently bound to this recycled holder.
                Intent intent = new Intent(context,
                        Ced_ProductView.class);
                intent.putExtra("product_id", id.getText().toString());
                // NEW_TASK lets the start work from whatever context the holder was given.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
            wish_icon.setOnClickListener(new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon view itself is passed in so the async reply can update it once
                        // the server answers.
                        add_remove_wishlist(id.getText().toString(),wish_icon);

                    }
                });
            session= new MageNative_SessionManagement(context);
            // The endpoint is the base_url string resource followed by "set_user_wishlist".
            wishlist_url = context.getResources().getString(R.string.base_url) + "set_user_wishlist";
    } catch (Exception e) {
        e.printStackTrace();

    }
}



    @Override
    public void onClick(View view) {
    }

    /**
     * Works only for a logged-in session; otherwise a "login first" toast is shown and no request
     * is sent. The parameter map is rebuilt on each call with "user-id" and "product-id".
     */
    public void add_remove_wishlist(final String id, final ImageView wishicon_white) {

        if (session.islogin()) {
            wishlist_hashmap = new HashMap<>();
            wishlist_hashmap.put("user-id", session.getcustomer_id());
            wishlist_hashmap.put("product-id", id);

            // The POST runs asynchronously, and processFinish receives the raw response later.
            MageNative_ClientRequestResponse call_varify = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    // A response that is not JSON, or that lacks "status" or, on success,
                    // "message", throws JSONException here.
                    JSONObject json = new JSONObject(output.toString());
                    String status = json.getString("status");
                    // Only the exact status "200ok" is success. The icon turns red for "Product
                    // added to wishlist" and plain for "Product removed from wishlist". Any other
                    // success message leaves the icon as it is but is still shown.
                    if (status.equals("200ok")) {
                        String message = json.getString("message");
                        if (message.equals("Product added to wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wishred);
                        }
                        if (message.equals("Product removed from wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wish);
                        }
                        Toast.makeText(context, message,
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Any non-success status shows the generic "something wrong" text instead
                        // of the server's message.
                        Toast.makeText(context, ""+context.getResources().getString(R.string.somethingwrong),
                                Toast.LENGTH_SHORT).show();
                    }
                    Log.i("wishlist", json.toString());
                }
            }, context, "POST", wishlist_hashmap);
            call_varify.execute(wishlist_url);

        } else {
            Toast.makeText(context, ""+context.getResources().getString(R.string.loginfirst),
                    Toast.LENGTH_SHORT).show();

        }
    }

}
