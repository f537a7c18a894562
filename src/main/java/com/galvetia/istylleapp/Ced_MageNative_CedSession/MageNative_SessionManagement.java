/*
 * Keeps the shopper's session in one private shared-preferences file: the login email, hash and
 * customer id, a cart id, a vendor id, a drawer status, filter price bounds, a validity string and
 * a store id. Every instance opens the same file, so a value committed through one instance is
 * read by any instance built later. Login state is not stored as a flag: islogin derives it from
 * the three login keys, and logout removes those keys along with the cart id.
 */
package com.galvetia.istylleapp.Ced_MageNative_CedSession;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MageNative_SessionManagement {

	SharedPreferences pref;
	/**
	 * One editor serves every write, and each writing method commits before it returns, so the
	 * change is on disk by then.
	 */
	SharedPreferences.Editor editor;
	Context context;
	int Private_Mode = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "Login_Pref";
	public static final String KEY_ATC = "ADDTOCART";
	public static final String KEY_CART_ID = "CARTID";

	public MageNative_SessionManagement(Context context) {
		this.context = context;
		pref = this.context.getSharedPreferences(PREF_NAME, Private_Mode);
		editor = pref.edit();
	}

	public boolean clearcaert() {
		return editor.remove(KEY_ATC).commit();
	}

	/**
	 * The checkout screens send this id as cart_id whenever no customer is logged in.
	 */
	public void savecartid(String quoteid) {
		editor.putString(KEY_CART_ID, quoteid);
		editor.commit();
	}

	public boolean clearcartId() {
		return editor.remove(KEY_CART_ID).commit();
	}

	public boolean clearvendorid() {
		return editor.remove("vendor_id").commit();
	}

	public String getCartId() {
		return pref.getString(KEY_CART_ID, null);
	}

	public String getVendorId() {
		return pref.getString("vendor_id", null);

	}

	public void drawer(String str) {
		editor.putString("status", str);
		editor.commit();
	}

	/**
	 * getuserhash and getcustomer_id read the hash and customer id back.
	 */
	public void savelogin(String mEmail, String mHash, String mCustomerId) {

		editor.putString("email", mEmail);
		editor.putString("customer_id", mCustomerId);
		editor.putString("hash", mHash);
		editor.commit();
	}

	public String getdrawer() {
		return pref.getString("status", null);
	}

	public String getuseremail() {
		return pref.getString("email", null);
	}

	public String getuserhash() {
		return pref.getString("hash", null);

	}

	public String getcustomer_id() {

		return pref.getString("customer_id", null);
	}

	/**
	 * All three keys must be present, so a saved customer id with no email still reads as logged
	 * out.
	 */
	public boolean islogin() {

		if (getuseremail() != null && getuserhash() != null
				&& getcustomer_id() != null) {
			return true;
		}

		else
			return false;
	}

	/**
	 * Only the three login keys and the cart id are removed; vendor id, drawer status, filter
	 * prices, validity and store id survive logout.
	 */
	public void logout() {
		editor.remove("email").commit();
		editor.remove("hash").commit();
		editor.remove("customer_id").commit();
		clearcartId();
	}

	public void save_min_max_price(String minprice, String maxprice) {
		Log.i("filterprices", "minprice---" + minprice);
		Log.i("filterprices", "maxprice---" + maxprice);
		editor.putString("filter_min_price", minprice);
		editor.putString("filter_max_price", maxprice);
		editor.commit();
	}

	public String minprice_for_filter() {
		Log.i("filterprices",
				"minprice return---" + pref.getString("filter_min_price", null));
		return pref.getString("filter_min_price", null);
	}

	public String maxprice_for_filter() {
		Log.i("filterprices",
				"maxprice return---" + pref.getString("filter_max_price", null));
		return pref.getString("filter_max_price", null);
	}

	public void clear_filter() {
		editor.remove("filter_min_price").commit();
		editor.remove("filter_max_price").commit();
	}

	public String getvalidity() {
		return pref.getString("valid", null);
	}

	public void savevalidity(String validity) {
		editor.putString("valid", validity);
		editor.commit();
	}

	public void set_storeid(String storeid) {
		editor.putString("store_id", storeid);
		editor.commit();
	}

	public String get_store_id() {
		// Unlike the other getters, an unset store id comes back as the four-character string
		// "null", so a null check never detects the unset case.
		return pref.getString("store_id", "null");
	}

}
