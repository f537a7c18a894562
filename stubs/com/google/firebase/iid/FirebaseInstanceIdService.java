/*
 * Stand-in for Firebase's FirebaseInstanceIdService (see README: the served Firebase libraries are
 * androidx-based and need a newer play-services-basement than sign-in's). The push service is not
 * rebuilt: it would call onTokenRefresh() when it issues this app instance a new token.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
