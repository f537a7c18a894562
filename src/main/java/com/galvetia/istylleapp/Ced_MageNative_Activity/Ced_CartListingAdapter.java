/*
 * Binds each cart line, held as a string map, to a row showing its name, variation, quantity,
 * subtotal and image, and turns taps on that row into cart requests. Plus and minus change only
 * the quantity shown on screen. The edit action posts that quantity to the update-cart endpoint.
 * The delete action asks for confirmation and then posts to the remove-cart endpoint. Both
 * requests identify the cart by customer id when the session is logged in, and by cart id
 * otherwise. On a success reply the adapter shows the server's message and, one second later,
 * starts the cart listing activity again with CLEAR_TOP.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_CartListingAdapter extends BaseAdapter {
    /**
     * Applies the custom typeface to the text views of newly inflated rows only; recycled rows
     * keep the typeface they already have.
     */
    Ced_FontSetting fontSetting;
    /**
     * Backing list of cart lines, shared with the caller rather than copied. A successful delete
     * removes an entry from it directly.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and reassigned on every inflate, so all instances share the last inflater that was
     * fetched.
     */
    private static LayoutInflater inflater = null;
    private Activity act;
    /**
     * Both endpoints are built once in the constructor from the base_url string resource plus a
     * fixed path, so a change to base_url needs a new adapter.
     */
    private String updatecart_url = "";
    private String removecart_url = "";
    /**
     * Decides which identity goes into each request: customer_id when logged in, otherwise the
     * guest cart_id.
     */
    private MageNative_SessionManagement session;

    public Ced_CartListingAdapter(Activity a, ArrayList<HashMap<String, String>> data) {
        act = a;
        this.data = data;
        updatecart_url = act.getResources().getString(R.string.base_url) + "checkout/updatecart";
        removecart_url = act.getResources().getString(R.string.base_url) + "checkout/removecart";
        session = new MageNative_SessionManagement(act);
        fontSetting = new Ced_FontSetting();

    }

    /**
     * Row count follows the live size of data, so removing an entry shrinks the list on the next
     * layout pass.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row map, so a caller that needs the cart line must
     * index data directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Both branches bind the same fields and attach the same six listeners. The fresh-inflate
     * branch also sets fonts. Every listener captures this call's position and field values, so a
     * recycled view is rebound with listeners for its new position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // styled here.
        if (convertView == null) {
            inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.magenative_cart_list_item, null);
            final TextView productid = (TextView) vi.findViewById(R.id.MageNative_productId1);
            final TextView title = (TextView) vi.findViewById(R.id.MageNative_productName1);
            final TextView variant = (TextView) vi.findViewById(R.id.variant);
            final TextView item_qty = (TextView) vi.findViewById(R.id.item_qty);
            final TextView down = (TextView) vi.findViewById(R.id.down_quant);
            final TextView price = (TextView) vi.findViewById(R.id.MageNative_productspecailPrice1);
            final ImageView image = (ImageView) vi.findViewById(R.id.MageNative_productImage1);
            TextView up = (TextView) vi.findViewById(R.id.up_quant);
            final TextView edit_item = (TextView) vi.findViewById(R.id.edit_item);
            final TextView delete_item = (TextView) vi.findViewById(R.id.delete_item);

            // Typeface setup happens only at inflate time because a recycled view keeps the fonts
            // it was given.
            fontSetting.setFontforTextviews(title, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(variant, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(item_qty, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(price, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(edit_item, "Rounded_Elegance.ttf", act);
            fontSetting.setFontforTextviews(delete_item, "Rounded_Elegance.ttf", act);

            // Keys read from each cart map: product_id, variation_id, product_name, quantity,
            // currency_symbol, product_subtotal and product_image. A missing key yields null, and
            // that null is then shown as text.
            HashMap<String, String> products = data.get(position);
            final String product_id = products.get("product_id");
            final String variation_id = products.get("variation_id");
            productid.setText(product_id);
            title.setText(products.get("product_name"));
            // The variant view shows the raw variation_id, not a readable variation name.
            variant.setText(products.get("variation_id"));
            item_qty.setText(products.get("quantity"));
            // Joins the symbol and subtotal with a space. For example, "$" and "40.00" become "$
            // 40.00".
            price.setText(products.get("currency_symbol") + " " + products.get("product_subtotal"));
            // Glide loads the image as a bitmap scaled to 120x120 pixels, showing the placeholder
            // drawable while loading and again if the load fails.
            Glide
                    .with(act)
                    .load(products.get("product_image"))
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(120, 120)
                    .into(image);

            // The plus button changes only the on-screen text. Nothing reaches the server until
            // edit_item is tapped.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parses the current text and adds one, so "2" becomes "3". Integer.valueOf
                    // throws NumberFormatException if the text is not an integer.
                    item_qty.setText(String.valueOf(Integer.valueOf(item_qty.getText().toString()) + 1));
                }
            });
            // The minus button keeps the quantity at a floor of 1.
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "3" becomes "2". Both "1" and any value below it become "1", so the quantity
                    // never drops under one.
                    if (Integer.valueOf(item_qty.getText().toString()) > 1) {
                        item_qty.setText(String.valueOf(Integer.valueOf(item_qty.getText().toString()) - 1));
                    } else {
                        item_qty.setText("1");
                    }

                }
            });

            // Tapping the image opens the product detail screen for this product_id.
            // FLAG_ACTIVITY_NEW_TASK starts it as a new task.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ix = new Intent(act, Ced_ProductView.class);
                    ix.putExtra("product_id", product_id);
                    ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(ix);
                }
            });

            // Sends the quantity currently displayed, which may differ from the server's value
            // after plus or minus taps, to the update-cart endpoint.
            edit_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Form parameters for the POST. Exactly one of customer_id or cart_id is
                    // included, chosen by login state.
                    HashMap<String, String> user_detail = new HashMap<String, String>();
                    if (session.islogin()) {
                        user_detail.put("customer_id", session.getcustomer_id());
                    } else {
                        user_detail.put("cart_id", session.getCartId());
                    }
                    user_detail.put("product_id", product_id);
                    user_detail.put("qty", item_qty.getText().toString());
                    // A variation_id of "0" marks a product without a variation, so the key is
                    // left out of the request.
                    if (!variation_id.equals("0")) {
                        user_detail.put("variation_id", variation_id);
                    }
                    AsyncResponse asyncResponse = new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            // The reply is expected to wrap its status in a nested "cart_id"
                            // object holding a boolean "success" and a "message". getJSONObject
                            // and getBoolean throw JSONException if either is absent.
                            JSONObject jsonObject = new JSONObject(output.toString());
                            if (jsonObject.getJSONObject("cart_id").getBoolean("success")) {
                                String message = jsonObject.getJSONObject("cart_id").getString("message");
                                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                                // The list is not edited locally. The cart screen is started again
                                // after a delay instead.
                                refreshlistview();
                            } else {
                                Toast.makeText(act, "" + act.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                            }

                        }
                    };
                    // The request runs asynchronously, and processFinish is called with the
                    // response body when it completes.
                    MageNative_ClientRequestResponse web = new MageNative_ClientRequestResponse(asyncResponse, act, "POST", user_detail);
                    web.execute(updatecart_url);

                }
            });

            // Captures the row view so the delete callback, which runs after the network reply,
            // can animate and hide this row.
            final View rowView = vi;
            delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting needs explicit confirmation. The dialog uses the app name and
                    // launcher icon as its title and icon.
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(act);
                    dialog.setTitle(R.string.app_name);
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setMessage(R.string.confirm_first);
                    // Cancel has an empty handler, so the dialog just closes and nothing is sent.
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Only the Yes button triggers the remove request.
                    dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, String> user_detail = new HashMap<String, String>();
                            if (session.islogin()) {
                                Log.i("updatecart", "if true" + session.getcustomer_id());
                                user_detail.put("customer_id", session.getcustomer_id());
                            } else {
                                user_detail.put("cart_id", session.getCartId());
                            }
                            // Unlike the update request, the remove request carries no qty.
                            user_detail.put("product_id", product_id);
                            if (!variation_id.equals("0")) {
                                user_detail.put("variation_id", variation_id);
                            }

                            AsyncResponse asyncResponse = new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                    JSONObject jsonObject = new JSONObject(output.toString());
                                    Log.i("deletecart","response"+jsonObject.toString() );
                                    if (jsonObject.getJSONObject("cart_id").getBoolean("success")) {
                                        String message = jsonObject.getJSONObject("cart_id").getString("message");
                                        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                                        // Slides the row left using the 500 ms animation, then
                                        // hides it. data.remove(position) relies on position still
                                        // matching this row's index when the reply arrives.
                                        rowView.startAnimation(outToLeftAnimation());
                                        rowView.setVisibility(View.GONE);
                                        data.remove(position);
                                        // Also called after a successful delete, so the screen is
                                        // restarted even though the row was already removed
                                        // locally.
                                        refreshlistview();
                                    }
                                    else {
                                        Toast.makeText(act, "" + act.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                                    }
                                    Log.i("updatecart", "response" + jsonObject.toString());

                                }
                            };
                            MageNative_ClientRequestResponse web = new MageNative_ClientRequestResponse(asyncResponse, act, "POST", user_detail);
                            web.execute(removecart_url);

                        }
                    });
                    dialog.show();

                }
            });

        }
        else{
            // Recycled-row branch: the same view lookups and bindings as above, without font
            // setup, because the recycled view already carries its fonts.
            final TextView productid = (TextView) vi.findViewById(R.id.MageNative_productId1);
            final TextView title = (TextView) vi.findViewById(R.id.MageNative_productName1);
            final TextView variant = (TextView) vi.findViewById(R.id.variant);
            final TextView item_qty = (TextView) vi.findViewById(R.id.item_qty);
            final TextView down = (TextView) vi.findViewById(R.id.down_quant);
            final TextView price = (TextView) vi.findViewById(R.id.MageNative_productspecailPrice1);
            final ImageView image = (ImageView) vi.findViewById(R.id.MageNative_productImage1);
            TextView up = (TextView) vi.findViewById(R.id.up_quant);
            final TextView edit_item = (TextView) vi.findViewById(R.id.edit_item);
            final TextView delete_item = (TextView) vi.findViewById(R.id.delete_item);

            // Rebinds every field from this position's map, so no value from the row's previous
            // position survives.
            HashMap<String, String> products = data.get(position);
            final String product_id = products.get("product_id");
            final String variation_id = products.get("variation_id");
            productid.setText(product_id);
            title.setText(products.get("product_name"));
            variant.setText(products.get("variation_id"));
            item_qty.setText(products.get("quantity"));
            price.setText(products.get("currency_symbol") + " " + products.get("product_subtotal"));
            Glide
                    .with(act)
                    .load(products.get("product_image"))
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(120, 120)
                    .into(image);

            // Listeners are replaced on every bind, so each one captures this position's product
            // and quantity view rather than stale ones.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item_qty.setText(String.valueOf(Integer.valueOf(item_qty.getText().toString()) + 1));
                }
            });
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.valueOf(item_qty.getText().toString()) > 1) {
                        item_qty.setText(String.valueOf(Integer.valueOf(item_qty.getText().toString()) - 1));
                    } else {
                        item_qty.setText("1");
                    }

                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ix = new Intent(act, Ced_ProductView.class);
                    ix.putExtra("product_id", product_id);
                    ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(ix);
                }
            });

            // Same update-cart flow as the fresh branch: identity, product_id, displayed qty and
            // an optional variation_id.
            edit_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> user_detail = new HashMap<String, String>();
                    if (session.islogin()) {
                        user_detail.put("customer_id", session.getcustomer_id());
                    } else {
                        user_detail.put("cart_id", session.getCartId());
                    }
                    user_detail.put("product_id", product_id);
                    user_detail.put("qty", item_qty.getText().toString());
                    if (!variation_id.equals("0")) {
                        user_detail.put("variation_id", variation_id);
                    }
                    AsyncResponse asyncResponse = new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject jsonObject = new JSONObject(output.toString());
                            if (jsonObject.getJSONObject("cart_id").getBoolean("success")) {
                                String message = jsonObject.getJSONObject("cart_id").getString("message");
                                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                                refreshlistview();
                            } else {
                                Toast.makeText(act, "" + act.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                            }

                        }
                    };
                    MageNative_ClientRequestResponse web = new MageNative_ClientRequestResponse(asyncResponse, act, "POST", user_detail);
                    web.execute(updatecart_url);

                }
            });

            // convertView is the same object as vi in this branch, so the captured row is the view
            // being returned.
            final View rowView = convertView;
            // Same confirm-then-remove flow as the fresh branch, including the local removal from
            // data on success.
            delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(act);
                    dialog.setTitle(R.string.app_name);
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setMessage(R.string.confirm_first);
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, String> user_detail = new HashMap<String, String>();
                            if (session.islogin()) {
                                Log.i("updatecart", "if true" + session.getcustomer_id());
                                user_detail.put("customer_id", session.getcustomer_id());
                            } else {
                                user_detail.put("cart_id", session.getCartId());
                            }
                            user_detail.put("product_id", product_id);
                            if (!variation_id.equals("0")) {
                                user_detail.put("variation_id", variation_id);
                            }

                            AsyncResponse asyncResponse = new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                    JSONObject jsonObject = new JSONObject(output.toString());
                                    Log.i("deletecart","response"+jsonObject.toString() );
                                    if (jsonObject.getJSONObject("cart_id").getBoolean("success")) {
                                        String message = jsonObject.getJSONObject("cart_id").getString("message");
                                        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                                        rowView.startAnimation(outToLeftAnimation());
                                        rowView.setVisibility(View.GONE);
                                        data.remove(position);
                                        refreshlistview();
                                    }
                                    else {
                                        Toast.makeText(act, "" + act.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                                    }
                                    Log.i("updatecart", "response" + jsonObject.toString());

                                }
                            };
                            MageNative_ClientRequestResponse web = new MageNative_ClientRequestResponse(asyncResponse, act, "POST", user_detail);
                            web.execute(removecart_url);

                        }
                    });
                    dialog.show();

                }
            });

        }

        // Returns the inflated or recycled row. In both cases its listeners are bound to this
        // position.
        return vi;
    }



    // This is the animation used when a row is deleted.
    private Animation outToLeftAnimation() {
        // Moves the row horizontally from its own place to one full parent width to the left, with
        // no vertical movement.
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // Runs for 500 ms, with AccelerateInterpolator making the slide start slowly and speed up.
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Called from the success callbacks of both update and delete to reload the cart screen.
     */
    public void refreshlistview() {
        // The no-argument Handler posts to the calling thread's Looper. The 1000 ms delay leaves
        // time for the toast and the delete animation to show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(act, Ced_CartListing.class);
                // CLEAR_TOP finishes any activities above an existing Ced_CartListing in the task
                // so that instance comes to the front, instead of stacking another copy on top.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(mIntent);
            }
        }, 1000);
    }

}
