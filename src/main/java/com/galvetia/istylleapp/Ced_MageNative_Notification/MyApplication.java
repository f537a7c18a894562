/*
 * Stores itself in a static field during onCreate, which the platform calls before any activity or
 * service starts. From then on getInstance returns it; before that it returns null.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.app.Application;

/**
 * Keeps the running application, so code without a context of its own (NotificationUtils) can
 * reach one.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
