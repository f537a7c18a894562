/*
 * Holds the views for one wishlist row and wires its two actions. Tapping delete posts the
 * customer and product ids to the server; on a "200ok" reply it shows the server message and
 * reopens WishList so the list is fetched again. Tapping the image opens Ced_ProductView for that
 * product.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class WishListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView title;
    public TextView id;
    public ImageView imageview;
    public TextView MageNative_reguralprice;
    public TextView MageNative_specialprice;
    public ImageView delete;
    Context context;
    MageNative_SessionManagement management;
    /**
     * Built in the constructor from the base_url resource plus the endpoint name.
     */
    String wishlistdeleteurl = "";
    public WishListHolder(View v, final Activity activity) {
        super(v);
        MageNative_specialprice = (TextView) v.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice = (TextView) v.findViewById(R.id.MageNative_reguralprice);
        title = (TextView) v.findViewById(R.id.MageNative_title);
        id    = (TextView) v.findViewById(R.id.MageNative_id);
        imageview      = (ImageView) v.findViewById(R.id.MageNative_image);
        delete      = (ImageView) v.findViewById(R.id.delete);
        context = activity;
        management = new MageNative_SessionManagement(context);
        wishlistdeleteurl = context.getResources().getString(R.string.base_url) + "set_user_wishlist";
        // If wiring a listener throws, the stack trace is printed and the holder is still created.
        try {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user-id", management.getcustomer_id());
                    // The product id is read from the TextView at click time, not at construction.
                    // A recycled holder therefore sends the id of the row it currently shows.
                    params.put("product-id", id.getText().toString());

                    MageNative_ClientRequestResponse client_req = new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject jsonObject = new JSONObject(output.toString());
                            // Any status other than "200ok" does nothing: no message and no
                            // reload.
                            if(jsonObject.getString("status").equals("200ok")){
                                // Reload the wishlist screen after the item was removed
                                Toast.makeText(activity,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                                // Instead of removing the row from the adapter, a new WishList is
                                // started and this one is finished, so the list is fetched again
                                // from the server.
                                Intent intent = new Intent(activity, WishList.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                activity.finish();
                            }
                            }
                    }, activity, "POST", params);

                    client_req.execute(wishlistdeleteurl);
                }
            });
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,Ced_ProductView.class);
                    // The same bound id text is passed as the "product_id" extra for the product
                    // screen.
                    intent.putExtra("product_id",id.getText().toString());
                    activity.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
    }

}
