/*
 * Stand-in for Google Analytics (play-services-analytics). No served version of that library runs
 * beside play-services-auth 16.0.1, and the analytics service itself is not rebuilt here: this
 * class only hands out trackers that log their hits, so the app's screen tracking can run.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
