/*
 * Wraps ConnectivityManager: the active network must exist and report itself connected. When there
 * is no active network the answer is false.
 */
package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network right now.
 */
public class MageNative_ConnectionDetector {

    private final Context _context;

    public MageNative_ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Connected only means a link is up, not that a server answers, so requests can still fail
        // afterwards.
        return info != null && info.isConnected();
    }
}
