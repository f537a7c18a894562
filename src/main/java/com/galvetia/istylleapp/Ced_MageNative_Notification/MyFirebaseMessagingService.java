/*
 * Turns incoming data-only push messages into system notifications. onMessageReceived wraps the
 * data map in a JSONObject; handleDataMessage reads the fields, picks a target screen from the
 * nested payload's link_type and hands the intent to NotificationUtils, with or without a big
 * image. Every failure is caught and logged, so a bad message shows no notification and does not
 * crash the service.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_ProductView;
import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "fcmtoken";

    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored here, so notification-only pushes never
        // reach handleDataMessage.
        if (remoteMessage.getData().size() > 0)
        {
            Log.i("fcmtoken", "Data Payload: " + remoteMessage.getData());

            try {

                // Builds the JSON from the data map, so every value, payload included, arrives as
                // a string.
                JSONObject json = new JSONObject(remoteMessage.getData());

                handleDataMessage(json);
            } catch (Exception e) {
                Log.i("fcmtoken", "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.i("fcmtoken", "push json: " + json.toString());

        try {
            Intent resultIntent = null;

                // title, message, image, timestamp and payload are all required; a missing key
                // throws JSONException before any notification is built.
                String title = json.getString("title");
                String message = json.getString("message");
                String imageUrl = json.getString("image");
                String timestamp = json.getString("timestamp");
                String payloads = json.getString("payload");
                // payload is itself JSON encoded as a string, e.g.
                // {"link_type":"product","link_id":"42"}, and must be parsed a second time.
                JSONObject payload = new JSONObject(payloads);


                Log.i("fcmtoken", "title: " + title);
                Log.i("fcmtoken", "message: " + message);
                Log.i("fcmtoken", "payload: " + payload);
                Log.i("fcmtoken", "imageUrl: " + imageUrl);
                Log.i("fcmtoken", "timestamp: " + timestamp);

                // Three independent case-insensitive checks; a link_type matching none leaves
                // resultIntent null, and the setFlags call in the show helpers then throws, which
                // the generic catch logs.
                if(payload.getString("link_type").equalsIgnoreCase("category")) {
                    resultIntent = new Intent(MyFirebaseMessagingService.this,Ced_Sub_Categories.class);
                    resultIntent.putExtra("cat_id", payload.getString("link_id"));
                    // Category pushes also need link_cat_name; without it JSONException is thrown
                    // and nothing is shown.
                    resultIntent.putExtra("cat_name",payload.getString("link_cat_name"));
                }
                if(payload.getString("link_type").equalsIgnoreCase("product")) {
                    resultIntent = new Intent(MyFirebaseMessagingService.this,Ced_ProductView.class);
                    resultIntent.putExtra("product_id", payload.getString("link_id"));
                }
                if(payload.getString("link_type").equalsIgnoreCase("website")) {
                    resultIntent = new Intent(MyFirebaseMessagingService.this, Ced_Payment_Webview.class);
                    resultIntent.putExtra("link", payload.getString("link_id"));
                }
                // An empty image field gives a text notification; any other value goes to the
                // big-image path, which NotificationUtils may still render as text.
                if(TextUtils.isEmpty(imageUrl)){
                    showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                }else{

                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, resultIntent, imageUrl);

                }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent) {

        // A new NotificationUtils is made per message, and the field keeps only the last one.
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK lets the activity start from the notification, as a service context has no task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl);
    }

}
