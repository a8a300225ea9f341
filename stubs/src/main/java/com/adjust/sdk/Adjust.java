package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the Adjust SDK (ad attribution): logs what it would send under "Adjust". */
public class Adjust {
    public static void onCreate(AdjustConfig config) {
        Log.d("Adjust", "onCreate " + config.appToken + " " + config.environment);
    }

    public static void onResume() {
        Log.d("Adjust", "onResume");
    }

    public static void onPause() {
        Log.d("Adjust", "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event);
    }
}
