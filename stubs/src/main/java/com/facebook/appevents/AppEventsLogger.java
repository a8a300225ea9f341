/*
 * Only logs each call, with parameters sorted by key, where Facebook's SDK would send the events;
 * the context arguments are ignored.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

/** Stand-in for Facebook's app events logger: logs what it would send under "AppEvents". */
public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEvents", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEvents", "deactivateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEvents", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEvents", "logEvent " + eventName + " " + sorted(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("AppEvents", "logEvent " + eventName + " " + valueToSum + " " + sorted(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d("AppEvents", "logPurchase " + purchaseAmount + " " + currency + " " + sorted(parameters));
    }

    private static TreeMap<String, String> sorted(Bundle parameters) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (String key : parameters.keySet()) {
            map.put(key, parameters.getString(key));
        }
        return map;
    }
}
