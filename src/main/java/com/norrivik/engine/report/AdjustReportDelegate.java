/*
 * Forwards app lifecycle and analytics events to the Adjust SDK. onCreate configures Adjust for
 * the production environment, and onResume and onPause report the matching Adjust session calls;
 * init, deinit, onStart, onStop, the application callbacks and every timed-event method do
 * nothing. Plain events are tracked by id only, and parameterized events are sent only when they
 * are purchases.
 */
package com.norrivik.engine.report;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.norrivik.engine.R;

import java.util.Map;

public class AdjustReportDelegate implements iReportDelegate {
	public static final String ms_delegate_name = "AdjustReportDelegate";

    public String delegateName() {
        return ms_delegate_name;
    }

    public void init() {

    }

    public void deinit() {

    }

    public void applicationDidBecomeActive() {

    }

    public void applicationDidEnterBackground() {

    }

    public void onCreate(Context Me) {
        try {
            // The app token comes from a string resource. If reading it or Adjust.onCreate throws,
            // the error is only logged and Adjust stays unconfigured for the later calls.
            String appToken = Me.getString(R.string.AdjustAppToken);
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(Me, appToken, environment);
            Adjust.onCreate(config);
        } catch (Exception e) {
            Log.e(ms_delegate_name, "OnCreate: Exception occured");
        }
    }

    public void onStart(Context Me) {

    }

    public void onResume(Context Me) {
	    Adjust.onResume();
    }

    public void onPause(Context Me) {
	    Adjust.onPause();
    }

    public void onStop(Context Me) {

    }

    /**
     * The event type is ignored; every id becomes a bare Adjust event with no parameters.
     */
    public void logEvent(String strEventId, int iEvtype) {
        AdjustEvent event = new AdjustEvent(strEventId);
        Adjust.trackEvent(event);
    }

	public void logEventWithParameters(String strEventId, int iEvType,
			Map<String, String> mapValues) {
        // 100 is the purchase event type
        if (iEvType == 100) {
            logPurchase(mapValues);
        }
	}

    public void logTimedEvent(String strEventId, int iEvType) {

    }

	public void logTimedEventWithParameters(String strEventId, int iEvType,
			Map<String, String> mapValues) {

	}

    public void logEndTimedEvent(String strEventId, int iEvType) {

    }

	public void endTimedEventWithParameters(String strEventId, int iEvType,
			Map<String, String> mapValues) {
	}

    public void logPurchase(Map<String, String> mapValues) {
        // When user made a purchase in the app, sends the transaction.
        try {
            // A missing or non-numeric "price" throws here, and the catch below swallows it. For
            // example, price "4.99" with currencyCode "EUR" tracks "purchase_info" with revenue
            // 4.99 EUR.
            double amount = Double.parseDouble(mapValues.get("price"));
            AdjustEvent event = new AdjustEvent("purchase_info");
            event.setRevenue(amount, mapValues.get("currencyCode"));
            Adjust.trackEvent(event);
        } catch(Exception e) {
            Log.e(ms_delegate_name, "logPurchase: Exception occured");
        }

    }
}
