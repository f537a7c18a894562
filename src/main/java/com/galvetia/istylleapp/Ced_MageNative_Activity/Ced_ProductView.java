/*
 * Shows one store product. onCreate binds the page views and posts the product id to
 * get_single_product, and createProductView fills in prices, descriptions, images, related
 * products, extra attributes and, for variable products, option pickers from the JSON reply. Each
 * option pick writes into check_opt_select and calls check_all_selected, which finds the matching
 * entry of variation_data and copies its price, image, stock flag and variation_id into fields.
 * The two cart buttons read those fields, post to checkout/addtocart and pass the reply to
 * addtocart_response. Wishlist state is read and toggled through two more endpoints, and the
 * description panels open and close with the static height animations expand and collapse.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.Ced_MageNative_ReviewRating.Ced_View_Review;
import com.galvetia.istylleapp.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the navigation-drawer activity and draws its page inside that activity's frame
 * container. Network callbacks and click listeners share state only through the instance fields
 * below.
 */
public class Ced_ProductView extends MageNative_NavigationActivity {
    TextView product_name,saleprice,currencysym,product_description,currencysymbol,product_price,up_quant,down_quant,quant,relatedidstitle,buysection,quantity_text,review_text,addtocart_text;
    TextView productid,short_prod_desc;
    TextView producttype;
    RecyclerView relatedidsviewpager;
    ViewPager pager;
    RelativeLayout MageNative_imagesection,relatedidslayout,review_button,long_desc,additional_info,customizebutton,main_product_view;
    ImageView productimage,shareproduct,qr_img,wish_icon;
    MageNative_SessionManagement session;
    LinearLayout opt_list,long_desc_linear,additional_info_linear,desc_layout;
    PageIndicatorView pageIndicatorView;
    /**
     * Gallery image URLs from the reply. It starts as an empty array, and check_all_selected only
     * moves the pager when it has entries.
     */
    JSONArray product_gallery;
    /**
     * URLs given to the image pager. product_image comes first and each gallery entry follows, so
     * index 0 is always the main image.
     */
    ArrayList<String> product_images_list;
    /**
     * This and the other endpoint URLs are built in onCreate from the base_url string resource.
     */
    String productView_url = "";
    String product_id = "";
    /**
     * The whole parsed product reply. check_all_selected reads variation_data from it later.
     * Pickers only exist after this field is set from the same reply, so it is always filled by
     * the time an option is picked.
     */
    JSONObject object;
    /**
     * The product_data handler value. It is both the text shared by the share button and the
     * content of the QR code.
     */
    String qr_url = "";
    String name = "";
    /**
     * Result of the latest add-to-cart reply. The buy section reads it right after
     * addtocart_response sets it.
     */
    boolean success_msg;
    String id = "";
    String description = "";
    String price = "";
    String regular_price= "";
    String sale_price= "";
    String product_type= "";
    String currency_symbol= "";
    String product_image= "";
    /**
     * Compared with "outofstock" before every cart request, ahead of any other check.
     */
    String stock_status= "";
    String image_url = "";
    /**
     * The variant_ fields and variation_id are filled only when check_all_selected matches a
     * variation. An empty variant_regular_price together with an empty regular_price blocks the
     * cart request.
     */
    String variant_display_price  ="";
    String variant_regular_price  ="";
    String variation_id = "";
    String quantity = "";
    RelativeLayout magenative_buysection;
    /**
     * Starts true, so simple products pass the stock check. check_all_selected sets it false on
     * every call and sets it true again only from a matching variation that reports stock.
     */
    boolean is_in_stock;
    RelativeLayout addtocartsection;
    Ced_FontSetting fontSetting;
    JSONArray relatedids;
    String selected_options= "";
    ArrayList<String> colors;
    ArrayList<String> size;
    JSONObject variation_attr;
    JSONArray variation_data;
    HashMap<String, String> hashMap_VariationData;
    boolean related_ids_status;
    String add_to_cart_url= "";
    String wishlist_url= "";
    HashMap<String, String> wishlist_hashmap;
    String wishurl=  "";
    String short_description= "";
    String enable_review =  "";
    /**
     * Number of option pickers built. check_all_selected compares it with the number of options
     * picked so far.
     */
    int no_opt =0;
    TextView choose_opt;
    /**
     * Open state of the description panel and the additional-info panel. Both start false, so the
     * first tap on each expands it.
     */
    boolean open = false,additional_open=false;
    boolean is_qr_enable= false;
    boolean display_customizer_button = false;
    JSONObject additional;
    /**
     * Maps a lower-cased attribute key to the chosen option slug, or to "--select--" when a
     * spinner sits on its placeholder. A key appears only after its picker has been used once.
     */
    HashMap<String,String> check_opt_select = new HashMap<>();
    /**
     * True while some option is still unpicked. The cart buttons refuse variable products while it
     * is true.
     */
    boolean all_not_selected = true;
    /**
     * Binds the views, builds the endpoint URLs, starts the product request and installs the
     * listeners. The listeners read fields only when clicked. A click before the reply arrives
     * therefore sees the start values: empty strings and is_in_stock true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Inflating with attachToRoot true places the page inside the frame container. That is
        // what lets the findViewById calls below reach its views.
        getLayoutInflater().inflate(R.layout.magenative_product_view_page, contentFrameLayout, true);
        fontSetting = new Ced_FontSetting();
        hide_toolbar();
        product_name = (TextView)findViewById(R.id.product_name);
        saleprice = (TextView)findViewById(R.id.sale_price);
        currencysym = (TextView)findViewById(R.id.currency_sym);
        magenative_buysection = (RelativeLayout)findViewById(R.id.MageNative_buysection);
        product_description = (TextView)findViewById(R.id.product_description);
        short_prod_desc=(TextView)findViewById(R.id.short_description);
        currencysymbol = (TextView)findViewById(R.id.currency_symbol);
        product_price = (TextView)findViewById(R.id.price);
        productimage = (ImageView)findViewById(R.id.productimage);
        opt_list = (LinearLayout)findViewById(R.id.options_list);
        up_quant = (TextView)findViewById(R.id.up_quant);
        down_quant = (TextView)findViewById(R.id.down_quant);
        quant = (TextView)findViewById(R.id.quant);
        qr_img = (ImageView)findViewById(R.id.qr_image);
        shareproduct = (ImageView)findViewById(R.id.share_product);
        addtocartsection = (RelativeLayout)findViewById(R.id.MageNative_addtobagsection);
        relatedidsviewpager =(RecyclerView) findViewById(R.id.relatedidsviewpager);
        relatedidsviewpager.setHasFixedSize(true);
        // The related-products list scrolls sideways and is not reversed.
        RecyclerView.LayoutManager MyLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL,false);
        relatedidsviewpager.setLayoutManager(MyLayoutManager);
        relatedidslayout =(RelativeLayout)findViewById(R.id.relatedids);
        relatedidstitle = (TextView)findViewById(R.id.relatedidstittle);
        desc_layout = (LinearLayout)findViewById(R.id.desc_layout);
        buysection = (TextView)findViewById(R.id.MageNative_atwl);
        wish_icon = (ImageView)findViewById(R.id.wish_icon);
        review_button = (RelativeLayout)findViewById(R.id.review_button);
        customizebutton= (RelativeLayout)findViewById(R.id.customizer_button);
        long_desc = (RelativeLayout)findViewById(R.id.long_description);
        long_desc_linear = (LinearLayout)findViewById(R.id.long_desc_linear);
        additional_info = (RelativeLayout)findViewById(R.id.additional_info);
        additional_info_linear = (LinearLayout)findViewById(R.id.additional_info_linear);
        main_product_view= (RelativeLayout)findViewById(R.id.main_product_view);
        MageNative_imagesection =(RelativeLayout)findViewById(R.id.MageNative_imagesection);
        pageIndicatorView = (PageIndicatorView)findViewById(R.id.pageIndicatorView);
        quantity_text = (TextView)findViewById(R.id.quantity_text);
        review_text = (TextView)findViewById(R.id.review_text);
        addtocart_text = (TextView)findViewById(R.id.MageNative_atc);
        product_images_list= new ArrayList<String>();
        pager =  (ViewPager) findViewById(R.id.MageNative_productimages);
        session = new MageNative_SessionManagement(getApplicationContext());
        is_in_stock= true;
        success_msg = false;
        productView_url = getResources().getString(R.string.base_url)+"get_single_product";
        wishurl =getResources().getString(R.string.base_url)+"fetch_user_wishlist";
        add_to_cart_url= getResources().getString(R.string.base_url)+"checkout/addtocart";
        wishlist_url = getResources().getString(R.string.base_url)+"set_user_wishlist";
        // getStringExtra returns null when the extra is absent, and that null is then put into
        // every later request map.
        product_id = getIntent().getStringExtra("product_id");
        hashMap_VariationData = new HashMap<String, String>();
        // Starts as an empty array, so length checks on it work before the reply has been handled.
        product_gallery = new JSONArray();
        // The only call that loads the product. createProductView runs from its callback with the
        // reply text.
        requestProductView("firstattempt");



        /*Setting font for textview*/

        fontSetting.setFontforTextviews(product_name, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(saleprice, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(currencysym, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(product_description, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(short_prod_desc, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(currencysymbol, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(product_price, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(quant, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(relatedidstitle, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(buysection, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(quantity_text, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(review_text, "Rounded_Elegance.ttf", this);
        fontSetting.setFontforTextviews(addtocart_text, "Rounded_Elegance.ttf", this);


        /*Increment quantity*/
        up_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.change_button_bg);
                v.startAnimation(animation1);
                // Parses the shown count, so quant must always hold an integer, or Integer.valueOf
                // throws NumberFormatException. For example, 3 becomes 4.
                int up_qu = Integer.valueOf(quant.getText().toString()) + 1 ;
                quant.setText(String.valueOf(up_qu));

            }
        });

        /*Decrease Quantiy*/
        down_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.change_button_bg);
                v.startAnimation(animation1);
                // Never goes below 1: 3 becomes 2, and 1 (or any value under 1) is reset to 1.
                if(Integer.valueOf(quant.getText().toString()) >  1 ){
                    int down_qu = Integer.valueOf(quant.getText().toString()) - 1 ;
                    quant.setText(String.valueOf(down_qu));
                }
                else
                    quant.setText("1");
            }
        });


        /*Sharing product*/
        shareproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.change_button_bg);
                v.startAnimation(animation1);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // qr_url stays empty until the product reply has been handled, so an early share
                // sends empty text.
                String shareBody = qr_url;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareproduct)));
                overridePendingTransition(R.anim.magenative_slide_in_right, R.anim.magenative_slide_out_left);

            }
        });


        /*Adding to cart*/
        addtocartsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("cart section","button clicked");
                // The checks run in a fixed order, and only the first that applies shows its
                // toast. Before the product reply arrives every field still holds its start value,
                // so the chain falls through to the price check and shows "regular price empty".
                if(stock_status.equals("outofstock"))
                {
                    Log.i("cart section","stock status condition true");
                    Toast.makeText(Ced_ProductView.this,"product is out of stock",Toast.LENGTH_SHORT).show();
                }
                else if(all_not_selected && product_type.equals("variable")){
                    Toast.makeText(Ced_ProductView.this,"choose some option first",Toast.LENGTH_SHORT).show();
                    Log.i("cart section","all not selected condition true");
                }
                else  if(!is_in_stock)
                {
                    Log.i("cart section","is in stock condition true");
                    Toast.makeText(Ced_ProductView.this,"variable product is out of stock",Toast.LENGTH_SHORT).show();
                }
                else  if(variant_regular_price.equals("") && regular_price.equals(""))
                {
                    Toast.makeText(Ced_ProductView.this,"regular price empty",Toast.LENGTH_SHORT).show();

                }

                else{

                    Log.i("cart section","else executes add to cart");
                    try{

                        HashMap<String, String> hashMap = new HashMap<String, String>();

                        hashMap.put("product_id", product_id);
                        // The quantity is sent as the shown text, which the two quantity buttons
                        // keep at 1 or more.
                        hashMap.put("qty", quant.getText().toString());
                        if (session.islogin())
                            hashMap.put("customer_id", session.getcustomer_id());
                        // A stored cart id is sent only for guests. Logged-in users are identified
                        // by customer_id alone.
                        if (session.getCartId() != null ) {
                            if (!session.islogin())
                                hashMap.put("cart_id", session.getCartId());
                        }

                        if(product_type.equals("simple"))
                        {

                        }

                        // A variable product gets here only if check_all_selected cleared
                        // all_not_selected and set is_in_stock from a matched variation. So
                        // variation_id holds that variation's id.
                        if(product_type.equals("variable"))
                        {
                            hashMap.put("variation_id",variation_id);

                        }


                        new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output)  throws JSONException  {
                                // Only parses and reports the reply. This button leaves the user
                                // on the page after a success.
                                addtocart_response(output.toString());

                            }

                        }, Ced_ProductView.this, "POST", hashMap).execute(add_to_cart_url);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Same checks and same request as the add-to-cart section. The only difference is that a
        // successful reply opens the cart listing.
        magenative_buysection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("cart section","button clicked");
                if(stock_status.equals("outofstock"))
                {
                    Log.i("cart section","stock status condition true");
                    Toast.makeText(Ced_ProductView.this,"product is out of stock",Toast.LENGTH_SHORT).show();
                }
                else if(all_not_selected && product_type.equals("variable")){
                    Toast.makeText(Ced_ProductView.this,"choose some option first",Toast.LENGTH_SHORT).show();
                    Log.i("cart section","all not selected condition true");
                }
                else  if(!is_in_stock)
                {
                    Log.i("cart section","is in stock condition true");
                    Toast.makeText(Ced_ProductView.this,"variable product is out of stock",Toast.LENGTH_SHORT).show();
                }
                else  if(variant_regular_price.equals("") && regular_price.equals(""))
                {
                    Toast.makeText(Ced_ProductView.this,"regular price empty",Toast.LENGTH_SHORT).show();

                }

                else{

                    try{

                        HashMap<String, String> hashMap = new HashMap<String, String>();

                        hashMap.put("product_id", product_id);
                        hashMap.put("qty", quant.getText().toString());
                        if (session.islogin())
                            hashMap.put("customer_id", session.getcustomer_id());
                        if (session.getCartId() != null ) {
                            if (!session.islogin())
                                hashMap.put("cart_id", session.getCartId());
                        }

                        if(product_type.equals("simple"))
                        {

                        }

                        if(product_type.equals("variable"))
                        {
                            hashMap.put("variation_id",variation_id);

                        }


                        new MageNative_ClientRequestResponse(new AsyncResponse() {

                            @Override
                            public void processFinish(Object output) throws JSONException  {
                                addtocart_response(output.toString());
                                // addtocart_response has just set success_msg from this reply, so
                                // the listing opens only after a successful add. A JSONException
                                // thrown while parsing skips this step.
                                if(success_msg)
                                {
                                    buynowshow();
                                }

                            }

                        }, Ced_ProductView.this, "POST", hashMap).execute(add_to_cart_url);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        });

        wish_icon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The same tap adds or removes the product. The reply message decides which
                // happened.
                add_remove_wishlist();

            }
        });

        review_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ced_ProductView.this, Ced_View_Review.class);
                // The review screen gets only the product id and loads everything else itself.
                intent.putExtra("product_id", product_id);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

        long_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag, not the panel's visibility, decides the direction. It must stay in
                // step with the expand and collapse calls.
                if( open){
                    collapse(long_desc_linear);
                    open = false;
                    Log.i("longdesc","if "+open);
                }
                else
                {
                    expand(long_desc_linear);
                    open = true;
                    Log.i("longdesc","else "+open);
                }
            }
        });


        additional_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the description panel, with its own flag and container.
                if( additional_open){
                    collapse(additional_info_linear);
                    additional_open = false;
                    Log.i("longdesc","if "+open);
                }
                else
                {
                    expand(additional_info_linear);
                    additional_open = true;
                    Log.i("longdesc","else "+open);
                }
            }
        });




    }

    /* Making request for product view*/

    private void requestProductView(final String from) {
        // The key here is "product-id" with a hyphen, while the cart request uses "product_id".
        // The from tag travels with the reply to createProductView.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("product-id", product_id);
        Log.i("cart", "product_id" + product_id);
        new MageNative_ClientRequestResponse(new AsyncResponse() {

            @Override
            public void processFinish(Object output) throws JSONException  {
                // The reply is passed on as text. A JSONException from parsing it is thrown out of
                // this callback.
                createProductView(output.toString(),from);
            }

        }, Ced_ProductView.this, "POST", hashMap).execute(productView_url);
    }



    /*creating product view*/
    private void createProductView(String response,String from) throws  JSONException
    {
        // Nothing is read until status is exactly "200Ok" and message is exactly "success".
        // Otherwise the page is hidden or only a toast appears. Every getString and getBoolean on
        // product_data throws JSONException for a missing key, which ends the method at that point
        // with the page only partly filled.
        Log.i("productview","method called");
        object = new JSONObject(response);
        String status = object.getString("status");
        String message= object.getString("message");

        if(status.equals("200Ok"))
        {
            Log.i("productview","success");
            if(message.equals("success"))
            {   main_product_view.setVisibility(View.VISIBLE);
                name  = object.getJSONObject("product_data").getString("name");
                id = object.getJSONObject("product_data").getString("id");
                description = object.getJSONObject("product_data").getString("description");
                short_description= object.getJSONObject("product_data").getString("short_description");

                price = object.getJSONObject("product_data").getString("display_price");
                regular_price = object.getJSONObject("product_data").getString("display_regular_price");
                sale_price= object.getJSONObject("product_data").getString("sale_price");
                product_type = object.getJSONObject("product_data").getString("product-type");
                currency_symbol= object.getJSONObject("product_data").getString("currency_symbol");
                product_image= object.getJSONObject("product_data").getString("product_image");
                stock_status= object.getJSONObject("product_data").getString("stock_status");
                qr_url= object.getJSONObject("product_data").getString("handler");
                related_ids_status  = object.getJSONObject("product_data").getBoolean("related_ids_status");
                enable_review = object.getJSONObject("product_data").getString("enable-review");
                // display_customizer_button is the only optional flag read here. When it is
                // absent, the field keeps its false start value and the button is hidden.
                if(object.getJSONObject("product_data").has("display_customizer_button")){
                    display_customizer_button= object.getJSONObject("product_data").getBoolean("display_customizer_button");
                }
                is_qr_enable= object.getJSONObject("product_data").getBoolean("enable-qrcode");

                // INVISIBLE, unlike GONE, keeps the QR image's space in the layout when the code
                // is off.
                if(is_qr_enable){
                    qr_img.setVisibility(View.VISIBLE);
                }
                else
                    qr_img.setVisibility(View.INVISIBLE);

                if(display_customizer_button){
                    Log.i("customizebutton","visible");
                    customizebutton.setVisibility(View.VISIBLE);
                }
                else{
                    Log.i("customizebutton","invisible");
                    customizebutton.setVisibility(View.GONE);
                }



                Log.i("customizebutton",""+product_image);


                // Only the exact text "yes" shows the review button.
                if(enable_review.equals("yes"))
                review_button.setVisibility(View.VISIBLE);
                else
                    review_button.setVisibility(View.GONE);

                // Each key of the additional object holds a label and a data pair. Rows are
                // appended to additional_info_linear, which is not cleared here, so this method
                // relies on running once per activity, as onCreate arranges.
                if(object.getJSONObject("product_data").has("additional"))
                {    additional_info.setVisibility(View.VISIBLE);
                    additional = object.getJSONObject("product_data").getJSONObject("additional");
                    Iterator<String> keys_of_additional_info = additional.keys();
                    while (keys_of_additional_info.hasNext())
                    {
                        String key = keys_of_additional_info.next().toString();
                        String label = additional.getJSONObject(key).getString("label");
                        String data = additional.getJSONObject(key).getString("data");


                        View additional_data = View.inflate(this, R.layout.magenative_additional_data, null);

                        LinearLayout additional_data_layout = (LinearLayout) additional_data.findViewById(R.id.additional_data_layout);
                        TextView additional_label = (TextView)additional_data.findViewById(R.id.additional_label);
                        TextView additional_data_text = (TextView)additional_data.findViewById(R.id.additional_data);
                        additional_label.setText(label);
                        additional_data_text.setText(data);
                        // addView needs a view with no parent, so additional_data_layout must be
                        // the root of the inflated row layout.
                        additional_info_linear.addView(additional_data_layout);


                    }
                }
                else
                {
                    additional_info.setVisibility(View.GONE);
                }





                // The related list is shown only when the flag is true and the array is non-empty.
                // Both other cases hide the title and the list.
                if(related_ids_status)
                {
                    relatedids = object.getJSONObject("product_data").getJSONArray("related_ids");
                    if(relatedids.length()>0)
                    {       relatedidstitle.setVisibility(View.VISIBLE);
                        relatedidsviewpager.setVisibility(View.VISIBLE);
                        Log.i("related ids","length"+relatedids.length());
                        relatedidslayout.setVisibility(View.VISIBLE);

                        ArrayList<Ced_Data_Model> list = new ArrayList<Ced_Data_Model>();
                        for(int i = 0; i<relatedids.length();i++)
                        {
                            JSONObject data = relatedids.getJSONObject(i);
                            Log.i("related ids","data"+data.getString("product_name"));
                            if(data.getString("product-type").equals("simple"))
                            {
                                // A simple related item with a sale_price key gets regular_price
                                // and product_price as its two prices. Without that key it gets
                                // product_price and "0".
                                if(data.has("sale_price"))
                                {
                                    list.add(new Ced_Data_Model(data.getString("product_name"),data.getString("product_image"),data.getString("product_id"),data.getString("regular_price"),data.getString("product_price"),data.getString("wishlist")));
                                }
                                else
                                    list.add(new Ced_Data_Model(data.getString("product_name"),data.getString("product_image"),data.getString("product_id"),data.getString("product_price"),"0",data.getString("wishlist")));





                            }

                            else if(data.getString("product-type").equals("variable"))
                            {
                                String price_symbol = data.getString("currency_symbol");
                                String price_min = data.getString("product_price_min");
                                String price_max = data.getString("product_price_max");


                                String price_min_reg = data.getString("product_price_min_reg");
                                String price_max_reg = data.getString("product_price_max_reg");

                                String price_min_re_sale = "";
                                String price_max_re_sale = "";
                                String final_price = "";

                                // Price text for a variable related item, with symbol "$". Min 10
                                // and max 20 give "$10 - $20". Min and max both 8, on sale, with
                                // both regular bounds 12, give "$8 - $12". On sale with differing
                                // regular bounds, or not on sale, give "$8".
                                if(!price_min.equals(price_max))
                                {
                                    price_min_re_sale = price_symbol+price_min;
                                    price_max_re_sale = price_symbol+price_max;
                                    final_price = price_min_re_sale+ " - "+price_max_re_sale;
                                }
                                else if(data.getBoolean("sale"))
                                {
                                    if(price_min_reg.equals(price_max_reg)){
                                        price_min_re_sale = price_symbol+price_min;
                                        price_max_re_sale = price_symbol+price_max_reg;
                                        final_price = price_min_re_sale+ " - "+price_max_re_sale;
                                    }
                                    else
                                    {
                                        price_min_re_sale = price_symbol+price_min;
                                        price_max_re_sale = price_symbol+price_max;
                                        final_price = price_min_re_sale ;
                                    }
                                }
                                else
                                {
                                    price_min_re_sale = price_symbol+price_min;
                                    final_price = price_min_re_sale ;
                                }


                                list.add(new Ced_Data_Model(data.getString("product_name"),data.getString("product_image"),data.getString("product_id"),final_price,"0",data.getString("wishlist")));

                            }
                        }


                        // The adapter gets the finished list in one go, so the notify call only
                        // refreshes what setAdapter already bound.
                        Ced_RelatedProducts_Adapter adapter = new Ced_RelatedProducts_Adapter(this,list);
                        relatedidsviewpager.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        relatedidstitle.setVisibility(View.GONE);
                        relatedidsviewpager.setVisibility(View.GONE);
                    }

                }
                else
                {
                    relatedidstitle.setVisibility(View.GONE);
                    relatedidsviewpager.setVisibility(View.GONE);
                }


                // Without the gallery flag only the single image view is shown, loaded through
                // Glide with a placeholder for both loading and failure.
                if(!object.getJSONObject("product_data").getBoolean("product-gallery-status"))
                {
                    productimage.setVisibility(View.VISIBLE);
                    MageNative_imagesection.setVisibility(View.GONE);

                    Glide.with(getApplicationContext()).load(product_image)
                            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                            .into(productimage);




                }
                else
                {


                    // The pager list is the main image followed by the gallery. For example, main
                    // a.jpg with gallery [b.jpg, c.jpg] gives pages [a.jpg, b.jpg, c.jpg].
                    product_gallery = object.getJSONObject("product_data").optJSONArray("product-gallery");
                    if(product_gallery.length()>0)
                    {
                        MageNative_imagesection.setVisibility(View.VISIBLE);
                        productimage.setVisibility(View.GONE);

                        product_images_list.add(product_image);

                        for(int i = 0 ;i <product_gallery.length();i++)
                        {
                            product_images_list.add(product_gallery.get(i).toString());
                        }

                        Log.i("productgallery","size-- "+product_images_list.size()+" array-- "+product_images_list.toString());
                        Ced_ProductViewImagSlider adapter = new Ced_ProductViewImagSlider(getSupportFragmentManager(),getApplicationContext(),product_images_list);
                        pager.setAdapter(adapter);
                        // The indicator is bound after the adapter is set, so it can read the page
                        // count.
                        pageIndicatorView.setViewPager(pager);
                        pager.requestFocus();

                    }
                    else
                    {
                        productimage.setVisibility(View.VISIBLE);
                        MageNative_imagesection.setVisibility(View.GONE);




                    }




                }

                // Fills the price, name, descriptions and QR for a simple product from the fields
                // read above.
                if(product_type.equals("simple"))
                {



                    product_name.setText(name);
                    // A non-empty sale_price switches to two prices: the regular price struck
                    // through and display_price as sale text. With "$", regular 50 and display 40,
                    // it shows "$50" crossed out and "$40".
                    if(!sale_price.equals(""))
                    {
                        product_price.setText(currency_symbol+regular_price);
                        saleprice.setVisibility(View.VISIBLE);
                        saleprice.setText(currency_symbol+price);
                        currencysym.setText(currency_symbol);
                        product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else
                    {
                        product_price.setText(currency_symbol+price);
                        saleprice.setVisibility(View.GONE);
                    }

                    if(!description.equals("")){
                        long_desc.setVisibility(View.VISIBLE);

                        // Inside this block the local long_desc hides the field of the same name.
                        // The else branch below therefore hides the field's clickable panel.
                        View view = View.inflate(this, R.layout.magenative_long_description, null);
                        RelativeLayout long_desc = (RelativeLayout)view.findViewById(R.id.long_desc);
                        TextView long_desc_text = (TextView)view.findViewById(R.id.product_description);
                        fontSetting.setFontforTextviews(long_desc_text,"Rounded_Elegance.ttf",this);
                        long_desc_text.setText(Html.fromHtml(description));
                        // Like the additional rows, the inflated long_desc view must be its
                        // layout's root for addView to accept it.
                        long_desc_linear.addView(long_desc);

                    }

                    else   long_desc.setVisibility(View.GONE);





                    if(!short_description.equals("")){
                        short_prod_desc.setVisibility(View.VISIBLE);
                        short_prod_desc.setText(Html.fromHtml(short_description));
                    }
                    else
                        short_prod_desc.setVisibility(View.GONE);

                    currencysymbol.setText(currency_symbol);
                    // The QR bitmap is built whether or not is_qr_enable is set. The flag only
                    // controls visibility.
                    QRgenerate();

                }


                // The variable header price follows the same range rules as the related items. It
                // stands until check_all_selected matches a variation and overwrites
                // product_price.
                if(product_type.equals("variable"))
                {
                    String price_symbol = object.getJSONObject("product_data").getString("currency_symbol");
                    String price_min = object.getJSONObject("product_data").getString("product_price_min");
                    String price_max = object.getJSONObject("product_data").getString("product_price_max");


                    String price_min_reg = object.getJSONObject("product_data").getString("product_price_min_reg");
                    String price_max_reg = object.getJSONObject("product_data").getString("product_price_max_reg");

                    String price_min_re_sale = "";
                    String price_max_re_sale = "";
                    String final_price = "";

                    if(!price_min.equals(price_max))
                    {
                        price_min_re_sale = price_symbol+price_min;
                        price_max_re_sale = price_symbol+price_max;
                        final_price = price_min_re_sale+ " - "+price_max_re_sale;
                    }
                    else if(object.getJSONObject("product_data").getBoolean("sale"))
                    {
                        if(price_min_reg.equals(price_max_reg)){
                            price_min_re_sale = price_symbol+price_min;
                            price_max_re_sale = price_symbol+price_max_reg;
                            final_price = price_min_re_sale+ " - "+price_max_re_sale;
                        }
                        else
                        {
                            price_min_re_sale = price_symbol+price_min;
                            price_max_re_sale = price_symbol+price_max;
                            final_price = price_min_re_sale ;
                        }
                    }
                    else
                    {
                        price_min_re_sale = price_symbol+price_min;
                        final_price = price_min_re_sale ;
                    }



                    product_price.setText(final_price);
                    product_name.setText(name);

                    if(!description.equals("")){
                        long_desc.setVisibility(View.VISIBLE);

                        View view = View.inflate(this, R.layout.magenative_long_description, null);
                        RelativeLayout long_desc = (RelativeLayout)view.findViewById(R.id.long_desc);
                        TextView long_desc_text = (TextView)view.findViewById(R.id.product_description);
                        fontSetting.setFontforTextviews(long_desc_text,"Rounded_Elegance.ttf",this);
                        long_desc_text.setText(Html.fromHtml(description));
                        long_desc_linear.addView(long_desc);

                    }

                    else   long_desc.setVisibility(View.GONE);


                    if(!short_description.equals("")){
                        short_prod_desc.setVisibility(View.VISIBLE);
                        short_prod_desc.setText(Html.fromHtml(short_description));
                    }
                    else
                        short_prod_desc.setVisibility(View.GONE);

                    currencysymbol.setText(currency_symbol);
                    QRgenerate();

                    // pa_size gets a row of tappable cards, and every other attribute gets a
                    // spinner.
                    Iterator<String> keys = object.getJSONObject("product_data").getJSONObject("variation_attr").keys();

                    colors = new ArrayList<String>();
                    size = new ArrayList<String>();
                    variation_attr = object.getJSONObject("product_data").getJSONObject("variation_attr");

                    while(keys.hasNext()) {
                        // Only keys whose data is non-empty get a picker and are counted below.
                        // check_all_selected needs that many entries in check_opt_select. The
                        // listeners below read this field when they fire, so they see the total
                        // reached after the loop.
                        String key = keys.next();
                        // Lower-casing lets the map key match the attribute_ keys of
                        // variation_data once check_all_selected has also turned spaces into
                        // hyphens. For example, "Pa Color" is stored as "pa color" and compared
                        // with "attribute_pa-color".
                        final String hashmapkey = key.toLowerCase();
                        Log.i("variablecolor","key "+key);

                        if(key.equals("pa_size"))
                        {
                            int key_length = variation_attr.getJSONObject("pa_size").getJSONObject("data").length();
                            Log.i("variablecolor","pa_size"+key_length);
                            if(key_length>0)
                            {
                                no_opt++;

                                View view = View.inflate(getApplicationContext(), R.layout.magenative_create_pallete, null);
                                TextView opt_text = (TextView) view.findViewById(R.id.opt_text);
                                opt_text.setText(variation_attr.getJSONObject("pa_size").getString("label"));
                                final LinearLayout pallet = (LinearLayout) view.findViewById(R.id.pallet);
                                opt_list.addView(view);


                                Iterator<String> data_keys = variation_attr.getJSONObject("pa_size").getJSONObject("data").keys();
                                while (data_keys.hasNext()) {
                                    final String variant_name;

                                    // Data keys are option slugs and their values are the labels
                                    // shown. The slug is what gets stored for matching.
                                    variant_name = data_keys.next().toString();
                                    Log.i("variablecolor","data keys"+variant_name);
                                    Log.i("variablecolor","---------1------------");
                                    View view1 = View.inflate(getApplicationContext(), R.layout.variant_layout_first, null);
                                    final TextView txt = (TextView) view1.findViewById(R.id.txt1);
                                    Log.i("variablecolor","----2---"+variation_attr.getJSONObject("pa_size").getJSONObject("data").getString(variant_name));

                                    txt.setText(variation_attr.getJSONObject("pa_size").getJSONObject("data").getString(variant_name));
                                    pallet.addView(view1);
                                    size.add(variant_name);
                                    Log.i("variablecolor",variation_attr.getJSONObject("pa_size").getJSONObject("data").getString(variant_name));


                                    txt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.i("selected", variant_name);
                                            // Clears every card in this row back to white with
                                            // black text before highlighting the tapped one. So
                                            // exactly one card per row looks selected.
                                            for (int a = 0; a < pallet.getChildCount(); a++) {
                                                View child = pallet.getChildAt(a);
                                                if (child instanceof CardView) {
                                                    CardView cardView = (CardView) child;
                                                    cardView.setCardBackgroundColor(getResources().getColor(R.color.white));
                                                    TextView text = (TextView) cardView.getChildAt(0);
                                                    text.setTextColor(getResources().getColor(R.color.black));
                                                }
                                            }
                                            // txt must sit directly inside a CardView in
                                            // variant_layout_first, or this cast fails.
                                            CardView selectedcard = (CardView) txt.getParent();
                                            selectedcard.setCardBackgroundColor(getResources().getColor(R.color.AppTheme));
                                            txt.setTextColor(getResources().getColor(R.color.white));

                                            // A later tap in the same row overwrites the earlier
                                            // pick, because the map key stays the same.
                                            check_opt_select.put(hashmapkey, variant_name);
                                            check_all_selected(no_opt);
                                        }
                                    });
                                }

                            }
                        }

                        else
                        {
                            int key_length = variation_attr.getJSONObject(key).getJSONObject("data").length();
                            Log.i("variableother","keylength=="+key_length+" "+variation_attr.getJSONObject(key).getJSONObject("data").length());
                            if(key_length>0)
                            {
                                no_opt++;
                                View view = View.inflate(getApplicationContext(), R.layout.magenative_create_spinner_pallete, null);
                                TextView opt_text = (TextView) view.findViewById(R.id.opt_text);
                                opt_text.setText(variation_attr.getJSONObject(key).getString("label"));
                                final Spinner pallet = (Spinner) view.findViewById(R.id.pallet);
                                opt_list.addView(view);

                                final ArrayList<String> spinner_items = new ArrayList<String>();
                                final HashMap<String,String> valuekey= new HashMap<String,String>();
                                // The placeholder maps to itself, so picking it stores
                                // "--select--".
                                spinner_items.add("--select--");
                                valuekey.put("--select--","--select--");
                                Iterator<String> data_keys = variation_attr.getJSONObject(key).getJSONObject("data").keys();
                                while (data_keys.hasNext()) {
                                    String variant_name;

                                    variant_name = data_keys.next().toString();
                                    String value = variation_attr.getJSONObject(key).getJSONObject("data").get(variant_name).toString();
                                    spinner_items.add(value);
                                    // valuekey maps a shown label back to its slug. Two options
                                    // with the same label keep only the last slug.
                                    valuekey.put(value,variant_name);

                                }

                                pallet.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                                        R.layout.magenative_textview, spinner_items));
                                pallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Picking the placeholder stores "--select--", which
                                        // check_all_selected treats as unpicked.
                                        String selected_value = pallet.getSelectedItem().toString();
                                        String variation_name = valuekey.get(selected_value);
                                        Log.i("variableother","variation name "+variation_name+" hashmapkey "+hashmapkey+" noofoption "+no_opt);
                                        check_opt_select.put(hashmapkey,variation_name);
                                        check_all_selected(no_opt);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });


                            }
                        }




                    }





                }


                if(product_type.equals("grouped"))
                {


                }

                if(product_type.equals("external"))
                {


                }



                // Guests skip the wishlist lookup, and the icon stays as the layout set it.
                if(session.islogin())
                {
                    check_product_in_wishlist();
                }



            }
            else
            {
                // A 200Ok status with any other message hides the product page and shows the
                // generic error.
                main_product_view.setVisibility(View.GONE);
                Toast.makeText(this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();

            }


        }
        else  Toast.makeText(this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
    }

    /**
     * Only logs its arguments and changes no state.
     */
    private void checkVariant(String name,int count) {

        Log.i("selected",name+" "+count);

    }

    /**
     * Encodes qr_url as a 512 by 512 module matrix and paints it pixel by pixel: set modules in
     * the AppTheme color, the rest white. That is 262,144 setPixel calls per run. RGB_565 drops
     * alpha, which two opaque colors do not need. A WriterException is printed, and the previous
     * image stays.
     */
    public void QRgenerate() {


        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(qr_url, BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? getResources().getColor(R.color.AppTheme) : Color.WHITE);
                }
            }
            qr_img.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a full choice exists and then which variation it names. Both flags are reset
     * first, so any call that does not end in a match leaves is_in_stock false and blocks the cart
     * buttons.
     */
    public void check_all_selected(int options)
    {
        int size = check_opt_select.size();
        all_not_selected = false;
        is_in_stock = false;
        Log.i("hashmapsize",""+size);
        // Fewer map entries than pickers means some picker was never used. For example, two
        // pickers with only the size picked give 1 against 2, which sets all_not_selected.
        if(options == size)
        {
            Log.i("successmatch","options equal");
            for (String name: check_opt_select.keySet()){

                String value = check_opt_select.get(name);
                Log.i("dd:","Key = " + name + ", Value = " + value);

                // A spinner left on or returned to its placeholder counts as unpicked even though
                // its key is present.
                if(value.equals("--select--")){
                    all_not_selected = true;
                }


            }
            if(all_not_selected){
                Log.i("successmatch","all not selected");
            }
            else
            {
                Log.i("successmatch","all selected else executes");
                try{

                    variation_data = object.getJSONObject("product_data").getJSONArray("variation_data");
                    Log.i("successmatch","variation data length"+variation_data.length());
                    // Every variation is tested, and a later match overwrites an earlier match's
                    // fields. So the last matching entry wins.
                    for(int i = 0 ;i<variation_data.length();i++)
                    {
                        Log.i("successmatch","current data length "+i);
                        HashMap<String, String> matchkeys= new HashMap<String, String>();
                        JSONObject current_data = variation_data.getJSONObject(i);
                        JSONObject attributes = current_data.getJSONObject("attributes");
                        Log.i("successmatch","print attribute json"+attributes.toString());
                        Iterator<String> keys = attributes.keys();
                        Log.i("successmatch","attribute keys"+keys);
                        int no_attr = 0;
                        int no_selected_attr =0;

                        // Each attribute of the variation is compared against every picked option.
                        // An attribute matches when its key is "attribute_" plus the option key
                        // with spaces turned into hyphens, and its value equals the picked slug or
                        // is empty. An empty value accepts any choice.
                        while (keys.hasNext()){
                            no_attr++;

                            String key = keys.next();
                            String value = attributes.getString(key);

                            Log.i("successmatch","current key"+key+" current value"+value);
                            Log.i("successmatch","no of attributes"+no_attr);
                            for (String name: check_opt_select.keySet()){

                                String keyh = name.toString();
                                String new_key = "";
                                if(keyh.contains(" "))
                                {
                                    Log.i("newkey","if true"+" mapkey "+keyh);
                                    new_key  = keyh.replace(" ","-");
                                }
                                else
                                {
                                    new_key  = keyh;
                                }




                                // For example, attributes {attribute_pa_size: "m",
                                // attribute_color: ""} with picks {pa_size: "m", color: "red"}
                                // match both attributes, giving 2 of 2.
                                if((key.equals("attribute_"+new_key)) && (value.equals(check_opt_select.get(name)) || value.equals("")))
                                {
                                    no_selected_attr++;
                                    Log.i("successmatch","map key"+keyh+" map value"+check_opt_select.get(name));
                                    Log.i("successmatch","no of selected attributes"+no_selected_attr);
                                }
                                else
                                    Log.i("not match becoz key is"," "+name+"value "+(check_opt_select.get(name)));





                                String value1 = check_opt_select.get(name);
                                Log.i("dd:","Key = " + name + ", Value = " + value1);

                                if(value1.equals("--select--")){
                                    all_not_selected = true;
                                }




                            }



                        }
                        // All attributes matched, so this variation's image, prices, stock flag
                        // and id become current.
                        if(no_attr==no_selected_attr) {
                            all_not_selected = false;
                            image_url  = current_data.getJSONObject("image").getString("url");
                            variant_display_price = current_data.getString("display_price");
                            variant_regular_price = current_data.getString("display_regular_price");
                            is_in_stock = current_data.getBoolean("is_in_stock");
                            variation_id  =current_data.getString("variation_id");
                            // The pager moves only when a gallery was built. The Glide load below
                            // always targets productimage, which is hidden whenever the gallery is
                            // shown.
                            if(product_gallery.length()>0)
                            {
                                // get_arraylist_index returns a position within the pager's own
                                // list (main image first), and falls back to 0 when the image is
                                // not found.
                                int arraylist_index = get_arraylist_index(image_url,new JSONArray(product_images_list));
                                pager.setCurrentItem(arraylist_index);



                            }
                            Glide.with(getApplicationContext()).load(image_url)
                                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                                    .into(productimage);
                            if(!variant_display_price.equals("")) {
                                currencysymbol.setText(currency_symbol);
                            }
                            if(!variant_regular_price.equals("")) {
                                currencysym.setText(currency_symbol);
                            }
                            // Equal prices mean no sale: one plain price, strike-through cleared
                            // with a mask, sale text hidden. Otherwise, for example, regular 30
                            // and display 25 with "$" show "$30" struck and "$25".
                            if(variant_display_price.equals(variant_regular_price)){
                                product_price.setText(currency_symbol+variant_display_price);
                                product_price.setPaintFlags(product_price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                saleprice.setVisibility(View.GONE);
                            }
                            else
                            {
                                product_price.setText(currency_symbol+variant_regular_price);
                                saleprice.setVisibility(View.VISIBLE);
                                saleprice.setText(currency_symbol+variant_display_price);
                                product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            Log.i("successmatch",image_url);

                        }

                    }
                }
                catch (Exception e)
                {
                    // Any failure, such as a missing key in a variation, is printed. The fields
                    // keep what was set so far, and is_in_stock may still be false.
                    e.printStackTrace();
                }

            }



        }

        else
        {
            all_not_selected = true;
        }

    }

    /**
     * All result fields sit inside the cart_id object of the reply. On success the returned cart
     * id is stored for later guest requests, and the shared cart count grows by items_count: "3"
     * plus 2 gives "5". Integer.parseInt throws NumberFormatException if latestcartcount is not a
     * whole number. On failure the server's message is shown.
     */
    public void addtocart_response(String response)  throws JSONException {
        JSONObject object = new JSONObject(response);
        success_msg = object.getJSONObject("cart_id").getBoolean("success");
        if(success_msg)
        {
            session.savecartid(object.getJSONObject("cart_id").getString("cart_id"));
            MageNative_MainActivity.latestcartcount = String.valueOf(Integer.parseInt(MageNative_MainActivity.latestcartcount) + (object.getJSONObject("cart_id").getInt("items_count")));
            // Forces the options menu to be recreated, so it is built again from current values.
            changecartcount();
            Toast.makeText(this,""+getResources().getString(R.string.itemadded),Toast.LENGTH_SHORT).show();
            Log.i("cart section","response"+MageNative_MainActivity.latestcartcount);
        }
        else
        {
            Toast.makeText(this,""+object.getJSONObject("cart_id").getString("message"),Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Opens the cart listing with the slide animation. The product page stays on the back stack.
     */
    public void buynowshow()
    {

        Intent intent = new Intent(getApplicationContext(), Ced_CartListing.class);
        startActivity(intent);
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

    }

    @Override
    protected void onResume() {
        // Recreates the menu whenever the page comes back to the front, so values changed on other
        // screens are picked up.
        invalidateOptionsMenu();
        super.onResume();
    }

    public void changecartcount()
    {
        invalidateOptionsMenu();
    }

    /**
     * One request toggles the product. Only the two exact reply messages change the icon, and any
     * other message is only shown as a toast. The status must be exactly "200ok", with a
     * lower-case k, unlike the product reply's "200Ok". Guests get only a toast.
     */
    public void add_remove_wishlist(){

        if(session.islogin()) {
            wishlist_hashmap = new HashMap<String, String>();
            wishlist_hashmap.put("user-id",session.getcustomer_id());
            wishlist_hashmap.put("product-id",product_id);

            new MageNative_ClientRequestResponse(new AsyncResponse() {

                @Override
                public void processFinish(Object output)  throws JSONException  {
                JSONObject response = new JSONObject(output.toString());
                    if(response.getString("status").equals("200ok"))
                    {
                        String msg = response.getString("message");
                        if(msg.equals("Product added to wishlist"))
                        {
                            wish_icon.setImageResource(R.drawable.wishred);
                        }
                        if(msg.equals("Product removed from wishlist"))
                        {
                            wish_icon.setImageResource(R.drawable.wish);
                        }

                        Toast.makeText(Ced_ProductView.this,msg,Toast.LENGTH_SHORT).show();
                    }

                    else

                        Toast.makeText(Ced_ProductView.this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();

                    Log.i("wishlist", response.toString());

                }
            }, Ced_ProductView.this, "POST", wishlist_hashmap).execute(wishlist_url);

        }
        else
            Toast.makeText(this,""+getResources().getString(R.string.loginfirst),Toast.LENGTH_SHORT).show();
    }
    /**
     * Fetches the user's whole wishlist and turns the icon red if any entry has this product_id.
     * It never sets the plain icon, so a non-match leaves the icon unchanged.
     */
    public void check_product_in_wishlist(){
        final HashMap<String, String> wishlist = new HashMap<String, String>();
        wishlist.put("user-id", session.getcustomer_id());
        new MageNative_ClientRequestResponse(new AsyncResponse() {

            @Override
            public void processFinish(Object output) throws JSONException  {

                JSONObject response = new JSONObject(output.toString());
                if(response.getString("status").equals("200ok"))
                {
                    if(response.getString("message").equals("success"))
                    {
                        JSONArray array = response.getJSONArray("wishlist");
                        if(array.length()>0)
                        {
                            for(int i = 0;i<array.length();i++)
                            {
                                if(array.getJSONObject(i).getString("product_id").equals(product_id))
                                {

                                    wish_icon.setImageResource(R.drawable.wishred);
                                }

                            }
                        }
                    }
                }



            }
        }, this, "POST", wishlist).execute(wishurl);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes this screen. Every other item goes to the drawer
        // activity's handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        // Adds nothing to the default back behaviour.
        super.onBackPressed();
    }
    /**
     * Measures v at the parent's exact width with unbounded height to learn its full height, then
     * grows it from 1 pixel to that height. On the last frame the height becomes WRAP_CONTENT, so
     * later content changes still fit. The parent must already be laid out, since its width is
     * used. Duration is height divided by density; for example, 300 px at density 2 gives 150 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Setting the height to 1 before making the view visible keeps the first frame from
        // showing the panel at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its last measured height toward zero and sets GONE on the final frame. The
     * height stays at its last shrunk value, and a later expand is what restores it. At density 2,
     * a 300 px panel takes 150 ms to close.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Linear search with no early exit, so the last equal entry wins, and 0 is returned when
     * nothing matches. For example, [a, b, c] with c gives 2, and with d gives 0. A JSONException
     * on one entry is printed, and the search goes on.
     */
    public int get_arraylist_index(String image_name,JSONArray product_gallery)
    {
        int index = 0 ;
        for(int i= 0 ;i<product_gallery.length();i++)
        {
            try{

                if(product_gallery.getString(i).equals(image_name))
                {
                    index = i;
                }

            }
            catch (JSONException e){
                e.printStackTrace();
            }


        }
        return index;
    }
}
