/*
 * Sends app events and purchases to Facebook App Events through an AppEventsLogger that exists
 * only while the activity is resumed. onResume activates the app and creates the logger, and
 * onPause deactivates it and drops the logger, so every logging call made outside that window is
 * silently discarded. Timed and end-timed calls are logged as ordinary events with no duration.
 * Parameterized events are split by type into cumulative-value, purchase and plain
 * string-parameter events.
 */
package com.norrivik.engine.report;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FacebookReportDelegate implements iReportDelegate {
    /**
     * Null before the first onResume and after each onPause; every logging path checks it first.
     */
    private AppEventsLogger mAppEventLogger = null;

    public static final String ms_delegate_name = "facebookrd";

    public String delegateName() {
        return ms_delegate_name;
    }

    public void init() {

    }

    public void deinit() {

    }

    public void onCreate(Context Me) { }

    public void onStart(Context Me) { }

    public void onResume(Context Me) {
        AppEventsLogger.activateApp(Me);
        mAppEventLogger = AppEventsLogger.newLogger(Me);
    }

    public void onPause(Context Me) {
        AppEventsLogger.deactivateApp(Me);
        mAppEventLogger = null;
    }

    public void onStop(Context Me) { }

    public void applicationDidBecomeActive() {
    }

    public void applicationDidEnterBackground() {
    }

    public void logEvent(String strEventId, int iEvtype) {
        if (mAppEventLogger != null)
            mAppEventLogger.logEvent(strEventId);
    }

    public void logEventWithParameters(String strEventId, int iEvType,
			Map<String,String> mapValues) {
        if (mAppEventLogger != null) {
            // Working on a copy lets the special keys be removed without changing the caller's
            // map.
            Map<String, String> tempArgs = new HashMap<String, String>(mapValues);
            // 50 is the cumulative value event type, 100 the purchase event type
            if (iEvType == 50) {
                // A missing "cummulitive" key makes parseDouble throw, and nothing here catches
                // it. The key is removed so the number is sent only as the event value, not again
                // as a parameter.
                String cummulitiveValue = tempArgs.get("cummulitive");
                double value = Double.parseDouble(cummulitiveValue);
                tempArgs.remove("cummulitive");
                logCummulitiveValue(strEventId, value, tempArgs);
            } else if (iEvType == 100) {
                String currency = tempArgs.get("currency");
                String sum = tempArgs.get("sum");
                double value = Double.parseDouble(sum);
                // Both keys are removed so the purchase bundle holds only the extra parameters,
                // e.g. {currency=USD, sum=1.99, item=gem} sends 1.99 USD with item=gem.
                tempArgs.remove("currency");
                tempArgs.remove("sum");
                logPurchase(currency, value, tempArgs);
            } else {
                // The original map is used here; with nothing removed it matches the copy.
                mAppEventLogger.logEvent(strEventId, convertmapToBundle(mapValues));
            }
        }
	}

    public void logTimedEvent(String strEventId, int iEvType) {
        logEvent(strEventId, iEvType);
    }

    public void logTimedEventWithParameters(String strEventId, int iEvType,
			Map<String,String> mapValues) {
        logEventWithParameters(strEventId, iEvType, mapValues);
    }

    public void logEndTimedEvent(String strEventId, int iEvType) {
        logEvent(strEventId, iEvType);
    }

    public void endTimedEventWithParameters(String strEventId, int iEvType,
			Map<String,String> mapValues) {
        logEventWithParameters(strEventId, iEvType, mapValues);
    }

    private void logPurchase(String strCurrency, double value, Map<String,String> args) {
        BigDecimal amount = BigDecimal.valueOf(value);
        // Currency.getInstance throws for a null or unknown ISO 4217 code, and the exception
        // reaches the caller.
        Currency c = Currency.getInstance(strCurrency);
        mAppEventLogger.logPurchase(amount, c, convertmapToBundle(args));
    }

    private void logCummulitiveValue(String strEventId, double value, Map<String,String> args) {
        mAppEventLogger.logEvent(strEventId, value, convertmapToBundle(args));
    }

    /**
     * Every value is stored as a string, so numbers arrive at Facebook as text parameters.
     */
    private Bundle convertmapToBundle(Map<String, String> m) {
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            bundle.putString(e.getKey(), e.getValue());
        }
        return  bundle;
    }
}
