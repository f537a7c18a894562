/*
 * Splash screen that shows a loader for five seconds and then opens the homepage, while sending
 * the stored push token to the server's savetokenid endpoint. It registers one local broadcast
 * receiver for two actions: on registrationComplete it subscribes to the global messaging topic,
 * and on pushNotification it shows a toast and posts a system notification. The token is read
 * through config, where MyFirebaseInstanceIDService saves it on refresh. onDestroy cancels the
 * delayed homepage launch and unregisters the receiver.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Token store shared with MyFirebaseInstanceIDService, which writes with save_taoken; this
     * screen only reads with get_token.
     */
    config config_obj;
     String Jstring = "",url="";
    HashMap<String, String> hashmap;
    /**
     * Sent as the type parameter; MyFirebaseInstanceIDService sends the same literal "1" to the
     * same endpoint.
     */
    static final String TYPE="1";
    ProgressBar circularProgressBar;
    ImageView loaderimage;
    /**
     * Kept as a field so onDestroy can remove the pending homepage launch.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("fcmtoken", "main activity called");
        setContentView(R.layout.magenative_gcmloading);
        config_obj = new config(this);
        circularProgressBar = (ProgressBar) findViewById(R.id.MageNative_loader);
        loaderimage =(ImageView)findViewById(R.id.MageNative_backloader);
        circularProgressBar.setVisibility(View.VISIBLE);
        loaderimage.setVisibility(View.VISIBLE);
        // finish() after starting the homepage removes this screen, so back does not return to it.
        // onDestroy removes the task, so leaving this screen first opens no homepage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after onCreate, whether or not the token request has finished.
                Intent i = new Intent(getApplicationContext(), MageNative_Homepage.class);
                startActivity(i);
                finish();
            }
        }, 5000);

        hashmap = new HashMap<>();

        // Same endpoint MyFirebaseInstanceIDService posts to, so both paths register the token in
        // one place.
        url = getResources().getString(R.string.base_url) + "customer_account/savetokenid";
        // FCM registration complete receiver
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("fcmtoken", "on receive called");
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    Log.i("fcmtoken", "registration complete");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    // The message extra may be null, in which case the toast shows the text
                    // "null".
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                    // Reuses the broadcast intent itself as the notification's content intent, so
                    // its action and extras are passed on unchanged.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with FLAG_CANCEL_CURRENT means each new push cancels the
                    // PendingIntent of the previous one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);

                    Notification mNotification = new Notification.Builder(context)

                            .setContentTitle("Exercise of Notification!")
                            .setContentText(message)
                            .setTicker("Notification!")
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .build();

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // Fixed id 100, so each new push replaces the previous notification instead of
                    // adding another.
                    notificationManager.notify(100, mNotification);
                    Log.i("fcmtoken", "push notification calls");

                }

            }
        };
        // One receiver is registered under two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        // Runs right away, so the token is sent only if one was already stored before this screen
        // opened.
        displayFirebaseRegId();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    private void displayFirebaseRegId() {
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = config_obj.get_token();
        Log.e("fcmtoken", "Firebase reg id: " +regId);

        // isEmpty is true for both null and "", so a missing token sends nothing and only logs.
        if (!TextUtils.isEmpty(regId))
        {
            // Request body keys token-id and type must match what savetokenid expects, and the
            // service sends the same pair.
            hashmap.put("token-id",regId);
            hashmap.put("type",TYPE);
            new MageNative_ClientRequestResponse(new AsyncResponse() {

                @Override
                public void processFinish(Object output) throws JSONException {
                    Jstring = output.toString();

                        applydata(Jstring);

                }
            } , MainActivity.this , "POST" , hashmap).execute(url);
            Log.e("fcmtoken", " if Firebase reg id: " + regId);
        } else
            Log.e("fcmtoken", "else Firebase reg id: " + regId);

    }

    /**
     * Parses only to log; a non-JSON reply throws JSONException out of processFinish.
     */
    private void applydata(String result) throws JSONException {
        JSONObject response = new JSONObject(result);
        Log.i("fcmtoken",response.toString());
    }
}
