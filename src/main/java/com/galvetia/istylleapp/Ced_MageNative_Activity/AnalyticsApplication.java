/*
 * Extends the application singleton with one analytics tracker. It is built on first request from
 * the tracking id in the string resources, and every later call gets that same tracker back.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.galvetia.istylleapp.Ced_MageNative_Notification.MyApplication;
import com.galvetia.istylleapp.R;

/**
 * The application class: MyApplication's instance, plus the Google Analytics tracker every screen
 * sends its hits to.
 */
public class AnalyticsApplication extends MyApplication {

    private Tracker mTracker;

    /**
     * Synchronized so that two threads asking at once can't both see null and build two trackers.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getResources().getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
