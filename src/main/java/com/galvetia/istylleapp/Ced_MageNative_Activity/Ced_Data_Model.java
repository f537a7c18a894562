/*
 * Immutable holder for one product's title, image, id, regular and special price, and wishlist
 * flag. Every value is stored as a string and returned unchanged by its getter.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.util.Log;

public class Ced_Data_Model {

    private String title;
    private String image;
    private String id;
    private String regural_price;
    private String special_price;
    private String wish_list;



    public Ced_Data_Model(String title, String image,String id, String regural_price, String special_price, String wishlist) {
        this.title = title;
        this.image = image;
        this.id=id;
        this.regural_price=regural_price;
        this.special_price = special_price;
        this.wish_list=wishlist;
        // Logs the wishlist value under the tag "wishlistyes" each time a model is built.
        Log.i("wishlistyes",this.wish_list);

    }
    public String getId(){
        return  id;
    }
    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getRegural_price() {
        return regural_price;
    }

    public String getSpecial_price() {
        return special_price;
    }
    public String getWishlist(){
        return wish_list;
    }
}
