/*
 * Stand-in for Firebase's FirebaseMessaging (see FirebaseMessagingService in this folder). The push
 * service is not rebuilt: a topic subscription is only logged (tag "FirebaseMessaging").
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
