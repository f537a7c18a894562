/*
 * Handles push token refreshes: on each refresh it saves the new token through config, then reads
 * it back and posts it with type "1" to the savetokenid endpoint. After that it sends a local
 * registrationComplete broadcast with the token, which MainActivity's receiver handles only while
 * that screen is registered.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galvetia.istylleapp.Ced_MageNative_Network.AsyncResponse;
import com.galvetia.istylleapp.Ced_MageNative_Network.RestNotificatioRequest;
import com.galvetia.istylleapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
   public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshtoken =FirebaseInstanceId.getInstance().getToken();

        Log.i("fcmtoken", "Token: " + refreshtoken);
        // The token is stored and its POST started before the broadcast, so MainActivity's
        // receiver runs only after the token is saved.
        sendRegistrationToServer(refreshtoken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        // Only the action is checked by MainActivity's receiver; this token extra is not read
        // there.
        registrationComplete.putExtra("token", refreshtoken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        Log.i("fcmtoken","ontokenrefreshcalled");
    }


    private void sendRegistrationToServer(final String token) {
        // sending token to server
       storeRegIdInPref(token);
        Log.i("fcmtoken", "sendRegistrationToServer: " + token );
    }

    private void storeRegIdInPref(String token) {
        config config_obj = new config(getApplicationContext());
        Log.i("fcmtoken", "storeRegIdInPref "+token );
        config_obj.save_taoken(token);
        // Reads the token back from config rather than using the parameter, so the value sent is
        // whatever config now returns.
        displayFirebaseRegId();
    }

    private void displayFirebaseRegId() {
        HashMap<String, String> hashmap = new HashMap<>();
        String url = getResources().getString(R.string.base_url) + "customer_account/savetokenid";
        config config_obj = new config(getApplicationContext());
        String regId = config_obj.get_token();
        Log.e("fcmtoken", "Firebase reg id: " +regId);

        // A null or empty token from getToken ends here with a log and no request.
        if (!TextUtils.isEmpty(regId))
        {
            hashmap.put("token-id",regId);
            hashmap.put("type","1");
            // The POST goes through RestNotificatioRequest with the application context, as a
            // service has no activity to pass.
            new RestNotificatioRequest(new AsyncResponse() {
               @Override
                public void processFinish(Object output) throws JSONException {
                    String  Jstring = output.toString();
                    applydata(Jstring);
                }
            } , getApplicationContext(), "POST",hashmap).execute(url);
            Log.e("fcmtoken", " if Firebase reg id: " + regId);
        } else
            Log.e("fcmtoken", "else Firebase reg id: " + regId);

    }

    /**
     * Parses only to log; a reply that is not JSON throws JSONException out of processFinish.
     */
    private void applydata(String result) throws JSONException {
        JSONObject response = new JSONObject(result);
        Log.i("fcmtoken",response.toString());
    }
}
