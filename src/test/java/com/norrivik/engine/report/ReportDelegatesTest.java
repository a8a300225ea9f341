/*
 * Takes the three delegates from EngineActivity's list by position and checks what each hands to
 * its service, reading it back from the stubs' log tags. hits keeps only the Google Analytics
 * lines that are sends, so the settings lines logged at creation do not enter those comparisons.
 */
package com.norrivik.engine.report;

import static com.norrivik.engine.EngineActivityTest.logs;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.norrivik.engine.EngineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The report delegates as EngineActivity creates them; the services' work is read from the log. */
@RunWith(RobolectricTestRunner.class)
public class ReportDelegatesTest {
    /**
     * One event hit as the Tracker stub prints it: the tracking id, then the fields sorted by key.
     */
    private static final String HIT = "send UA-00000000-1 {action=%s, category=%s, label=%s, type=event, value=%d}";

    private ActivityController<EngineActivity> controller;
    private iReportDelegate adjust;
    private iReportDelegate facebook;
    private iReportDelegate analytics;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(EngineActivity.class).setup();
        List<iReportDelegate> delegates = EngineActivity.getInstance().getReportDelegates();
        adjust = delegates.get(0);
        facebook = delegates.get(1);
        analytics = delegates.get(2);
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        for (String line : logs("GoogleAnalytics")) {
            if (line.startsWith("send ")) {
                hits.add(line);
            }
        }
        return hits;
    }

    @Test
    public void adjustTracksTheSessionEventsAndPurchases() {
        adjust.logEvent("level_up", 0);
        // Only this purchase is tracked with revenue. A missing price, a price that is not a
        // number, or an event type other than 100 produce no trackEvent.
        adjust.logEventWithParameters("purchase_info", 100, Map.of("price", "2.5", "currencyCode", "EUR"));
        adjust.logEventWithParameters("purchase_info", 100, Map.of("currencyCode", "EUR"));
        adjust.logEventWithParameters("purchase_info", 100, Map.of("price", "free", "currencyCode", "EUR"));
        adjust.logEventWithParameters("purchase_info", 7, Map.of("price", "2.5", "currencyCode", "EUR"));
        controller.pause();
        assertEquals(List.of("onCreate adjust-app-token production", "onResume", "trackEvent level_up",
                "trackEvent purchase_info 2.5 EUR", "onPause"), logs("Adjust"));
        assertEquals(2, logs(AdjustReportDelegate.ms_delegate_name).size());
    }

    @Test
    public void facebookLogsByTypeWhileResumed() {
        // A mutable copy, so the check below proves that logEventWithParameters leaves the
        // caller's map unchanged.
        Map<String, String> values = new HashMap<String, String>(Map.of("cummulitive", "3", "level", "2"));
        facebook.logEvent("plain", 0);
        facebook.logTimedEvent("timed", 0);
        facebook.logEndTimedEvent("ended", 0);
        // Type 50 turns the cummulitive entry into the value to sum (3.0) and sends the remaining
        // keys. Type 100 sends sum and currency as a purchase, with the other keys as parameters.
        // Type 1 sends every key as it is.
        facebook.logEventWithParameters("coins", 50, values);
        facebook.logTimedEventWithParameters("buy", 100, Map.of("currency", "USD", "sum", "2.5", "sku", "gems"));
        facebook.endTimedEventWithParameters("other", 1, Map.of("sum", "2.5"));
        assertEquals(Map.of("cummulitive", "3", "level", "2"), values);
        controller.pause();
        // After pause nothing more is logged, so deactivateApp is the last line.
        facebook.logEvent("late", 0);
        facebook.logEventWithParameters("late", 50, values);
        assertEquals(List.of("activateApp", "logEvent plain", "logEvent timed", "logEvent ended",
                "logEvent coins 3.0 {level=2}", "logPurchase 2.5 USD {sku=gems}", "logEvent other {sum=2.5}",
                "deactivateApp"), logs("AppEvents"));
    }

    @Test
    public void analyticsSendsTheGameEvents() {
        analytics.logEvent("game_start", 0);
        // The AdvertisingIdClient stub reports this setting, and the later Gameplay hits carry
        // value 1 instead of 0.
        Settings.Secure.putInt(EngineActivity.getInstance().getContentResolver(), "limit_ad_tracking", 1);
        analytics.logEvent("game_start", 0);
        analytics.logEvent("game_start_again", 0);
        // Values are scaled by 100: price 2.50 gives 250 with the package id as label, and level 7
        // gives 700 with the level number as label.
        analytics.logEventWithParameters("PURCHASE", 0, Map.of("package_id", "gems", "price", "2.50"));
        analytics.logEventWithParameters("level", 0, Map.of("level_number", "7"));
        // An unknown id, level without level_number, and PURCHASE without package_id all send no
        // hit.
        analytics.logEvent("unknown", 0);
        analytics.logEvent("level", 0);
        analytics.logEventWithParameters("PURCHASE", 0, Map.of("price", "2.50"));
        assertEquals(List.of("dispatchPeriod 1800", "newTracker UA-00000000-1", "exceptionReporting true",
                "advertisingIdCollection true", "autoActivityTracking true"), logs("GoogleAnalytics").subList(0, 5));
        assertEquals(List.of(String.format(HIT, "Start", "Gameplay", "Game", 0),
                String.format(HIT, "Start", "Gameplay", "Game", 1),
                String.format(HIT, "StartAgain", "Gameplay", "Game", 1),
                String.format(HIT, "Finish", "Shop", "gems", 250),
                String.format(HIT, "LevelAchieve", "Gameplay", "7", 700)), hits());
    }

    @Test
    public void analyticsSendsAWholePurchaseOnly() {
        Map<String, String> purchase = Map.of("price", "10", "orderId", "o-1", "currencyCode", "USD", "name", "Gems", "sku", "gems");
        for (String key : purchase.keySet()) {
            // Dropping any one of the five fields, or a price that is not a number, sends no hit
            // at all.
            Map<String, String> partial = new HashMap<String, String>(purchase);
            partial.remove(key);
            analytics.logEventWithParameters("purchase_info", 100, partial);
        }
        Map<String, String> unpriced = new HashMap<String, String>(purchase);
        unpriced.put("price", "free");
        analytics.logEventWithParameters("purchase_info", 100, unpriced);
        assertEquals(List.of(), hits());
        assertEquals(1, logs(GoogleAnalyticsReportDelegate.ms_delegate_name).size());

        // A whole purchase sends a transaction hit and an item hit that share the order id. The
        // item keeps the price 10.0, the transaction's revenue is 7.0 (seven tenths of that
        // price), and tax and shipping are 0.
        analytics.logEventWithParameters("purchase_info", 100, purchase);
        assertEquals(List.of("send UA-00000000-1 {affiliation=In-app Store, currencyCode=USD, revenue=7.0, shipping=0.0, tax=0.0, transactionId=o-1, type=transaction}",
                "send UA-00000000-1 {category=inapp, currencyCode=USD, name=Gems, price=10.0, quantity=1, sku=gems, transactionId=o-1, type=item}"), hits());
    }
}
