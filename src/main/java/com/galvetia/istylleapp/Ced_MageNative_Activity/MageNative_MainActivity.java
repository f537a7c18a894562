/*
 * Shows no screen of its own and finishes at once. It resets the shared category cache, applies
 * the saved store language, checks connectivity, and starts either the next screen or the offline
 * screen as the root of a fresh task.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvetia.istylleapp.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ConnectionDetector;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MainActivity;

/**
 * The launcher, and where the app starts again (no connection, store switch). It holds the state
 * every screen shares, applies the chosen store's language, and goes on to the loading screen, or
 * to Ced_NoInternetConnection when the device is offline.
 */
public class MageNative_MainActivity extends Activity {

    /**
     * The cart badge count, as decimal text.
     */
    public static String latestcartcount = "0";
    /**
     * The raw category/get_main_categories answer; empty until the drawer has fetched it.
     */
    public static String categories = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new start may follow a store switch, so categories are fetched again in its language.
        categories = "";
        // The language is applied first so that the next activity is created with the store's
        // resources.
        new Ced_Load_Language().setLanguagetoLoad(new MageNative_SessionManagement(this).get_store_id(), this);
        Intent intent;
        if (new MageNative_ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), Ced_NoInternetConnection.class);
        }
        // CLEAR_TASK together with NEW_TASK drops every activity left from the previous run, so
        // Back can't return to screens of the old store or language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing keeps this launcher out of the back stack.
        finish();
    }
}
