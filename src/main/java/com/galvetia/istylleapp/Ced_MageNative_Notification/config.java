/*
 * Saves and reads back one push registration token in a private SharedPreferences file, and holds
 * shared constants for topics, broadcast actions and notification ids. A config instance opens the
 * preferences and an editor once in its constructor, and its two token methods use that shared
 * pair.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class config {
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";

    int Private_Mode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "Token_Pref";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context con;

    public config(Context con) {
        this.con = con;
        // Both methods use the file named by SHARED_PREF, so any other code that reads the token
        // must open that same file.
        pref = con.getSharedPreferences(SHARED_PREF, Private_Mode);
        editor = pref.edit();
    }

    /**
     * Stores the token under "regId" and commits synchronously, so a get_token call made right
     * after this returns the new value.
     */
    public void save_taoken(String token) {
        editor.putString("regId", token);
        editor.commit();
        Log.i("fcmtoken", "reg idb saved " + token);
    }

    /**
     * Returns null if no token has been saved yet, so callers must handle a missing registration.
     */
    public String get_token() {
        Log.i("fcmtoken", "id returned" + pref.getString("regId", null));
        return pref.getString("regId", null);
    }


}
