/*
 * Holds the views of one product cell and handles its taps. The constructor binds only the id text
 * view and the image, and tapping the image opens the product screen for the id shown in that text
 * view. add_remove_wishlist posts the logged-in user's id and a product id to the wishlist
 * endpoint. It then sets the heart icon and shows a toast according to the server's reply.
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

public class Ced_RecyclerViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public TextView title, MageNative_reguralprice, MageNative_specialprice, saletag;
    Activity context;
    MageNative_SessionManagement session;
    public ImageView imageview, wish_icon;
    public TextView id;
    HashMap<String, String> wishlist_hashmap;
    String wishlist_url = "";

    public Ced_RecyclerViewHolder(View itemView, final Activity c) {

        super(itemView);
        id = (TextView) itemView.findViewById(R.id.MageNative_id);
        imageview = (ImageView) itemView.findViewById(R.id.MageNative_image);

        context = c;
        session = new MageNative_SessionManagement(context);
        // The endpoint is the base_url string resource with "set_user_wishlist" appended.
        wishlist_url = context.getResources().getString(R.string.base_url) + "set_user_wishlist";
        try {
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,
                            Ced_ProductView.class);
                    // The id is read when the tap happens, so it is whatever the adapter last
                    // bound into this recycled holder.
                    intent.putExtra("product_id", id.getText().toString());
                    // NEW_TASK lets the start work from any context passed in as the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Requires a logged-in session; otherwise only a "login first" toast is shown and no request
     * is made. The parameter map is rebuilt on every call.
     */
    public void add_remove_wishlist(final String id, final ImageView wishicon_white) {

         if (session.islogin()) {
             wishlist_hashmap = new HashMap<>();
             wishlist_hashmap.put("user-id", session.getcustomer_id());
             wishlist_hashmap.put("product-id", id);

             // The request runs asynchronously; processFinish is called later with the raw
             // response, and the icon passed in is updated only from there.
             MageNative_ClientRequestResponse call_varify = new MageNative_ClientRequestResponse(new AsyncResponse() {
                 @Override
                 public void processFinish(Object output) throws JSONException {
                     // Throws JSONException if the response is not JSON or lacks "status" or, on
                     // success, "message".
                     JSONObject json = new JSONObject(output.toString());
                     String status = json.getString("status");
                     // Only the exact status "200ok" counts as success. A success message other
                     // than the two compared strings leaves the icon unchanged but is still shown
                     // as a toast.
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
