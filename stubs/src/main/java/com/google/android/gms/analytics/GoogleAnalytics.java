/*
 * Only logs settings that Google Analytics would apply; getInstance ignores its context.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Analytics: one instance an app; logs its settings under "GoogleAnalytics". */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.d("GoogleAnalytics", "dispatchPeriod " + seconds);
    }

    public Tracker newTracker(String trackingId) {
        Log.d("GoogleAnalytics", "newTracker " + trackingId);
        return new Tracker(trackingId);
    }
}
