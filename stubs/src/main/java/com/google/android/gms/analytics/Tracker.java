/*
 * Only logs settings and hits that Google Analytics would apply or dispatch.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for a Google Analytics tracker: logs its settings and each hit under "GoogleAnalytics". */
public class Tracker {
    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.d("GoogleAnalytics", "exceptionReporting " + enabled);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d("GoogleAnalytics", "advertisingIdCollection " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d("GoogleAnalytics", "autoActivityTracking " + enabled);
    }

    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", "send " + mTrackingId + " " + hit);
    }
}
