/*
 * Keeps one boolean flag under the key instance in a private shared-preferences file named
 * Pushnoti_Pref. saveUrlRun writes the flag and getUrlRun reads it back.
 */
package com.galvetia.istylleapp.Ced_MageNative_SharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Ced_Session_PushNotification {
    private Context con;
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Shared pref mode
    int Private_Mode = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "Pushnoti_Pref";
    // All Shared Preferences Keys
    public static final String KEY_INSTANCE = "instance";
    private boolean defaultvalue = true;

    // Constructor
    public Ced_Session_PushNotification(Context c) {
        con = c;
        pref = con.getSharedPreferences(PREF_NAME, Private_Mode);
        // One editor is created here and reused for every save made by this instance.
        editor = pref.edit();
    }

    public void saveUrlRun(Boolean value) {
        editor.putBoolean(KEY_INSTANCE, value);
        // commit writes to disk synchronously before saveUrlRun returns.
        editor.commit();
    }

    public Boolean getUrlRun() {
        Log.i("fcmtoken", "saveurlrun " + defaultvalue);
        Log.i("fcmtoken", "geturlrun " +  defaultvalue);
        Log.i("fcmtoken", "preference value " + pref.getBoolean(KEY_INSTANCE, defaultvalue));
        // Until a value has been saved, the flag reads as true, because defaultvalue is true.
        return pref.getBoolean(KEY_INSTANCE, defaultvalue);
    }
}
