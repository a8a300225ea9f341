/*
 * Reports game and purchase events to Google Analytics through one static tracker created in
 * onCreate. logEvent and logEventWithParameters share one path: a "purchase_info" event of type
 * 100 becomes an ecommerce transaction plus a single item, and four other event ids are mapped to
 * a category, action, label and value hit. Any other id is ignored. Lifecycle hooks other than
 * onCreate and all timed-event methods do nothing, so onCreate must succeed before any event is
 * sent.
 */
package com.norrivik.engine.report;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrivik.engine.EngineActivity;
import com.norrivik.engine.R;

import java.util.Map;

public class GoogleAnalyticsReportDelegate implements iReportDelegate {
    // Events constants
    private final static long ECOMMERCE_QUANTITY = 1;
    /**
     * Fraction taken off the price before it is reported as transaction revenue; 1 - 0.30 keeps
     * 70%.
     */
    private final static double ECOMMERCE_COMMISION = 0.30;
    private final static double ECOMMERCE_SHIPPING_COST = 0.00;
    private final static double ECOMMERCE_TAX_TOTAL = 0.00;

    /**
     * These are static, so all instances share the objects set by the latest onCreate; until it
     * succeeds, tracker is null.
     */
    public static GoogleAnalytics analytics; // единственный на приложение
    public static Tracker tracker; // отслеживаемый раздел
    public static final String ms_delegate_name = "GoogleAnalyticsReportDelegate";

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

    /**
     * The dispatch period is in seconds, and the tracking ID comes from a string resource. If any
     * step throws, the error is only logged and tracker may be left null or partly configured.
     */
    public void onCreate(Context Me) {
        try {
            // Создание единственного экземпляра аналитики
            analytics = GoogleAnalytics.getInstance(Me);

            // Установка периода получения данных (в секундах)
            // Данные будут отправляться на сервер каждые 30 минут
            analytics.setLocalDispatchPeriod(1800);

            // Создание отслеживаемого раздела
            tracker = analytics.newTracker(Me.getString(R.string.GATrackingId));

            // Отлов ошибок (например, фатального исключения)
            tracker.enableExceptionReporting(true);

            // Включения сбора идентификатора пользователя
            tracker.enableAdvertisingIdCollection(true);

            // Включение Activity Tracking
            // Автоматический сбор действий пользователей в приложении
            tracker.enableAutoActivityTracking(true);
        } catch(Exception e) {
            Log.e(ms_delegate_name, "OnCreate: Exception occured");
        }
    }

    public void onStart(Context Me) { }

    public void onResume(Context Me) { }

    public void onPause(Context Me) { }

    public void onStop(Context Me) { }

    public void logEvent(String strEventId, int iEvtype) {
        logEventWithParameters(strEventId, iEvtype, null);
    }

    /**
     * Despite its name, this returns whether the user has turned on limit ad tracking.
     * getAdvertisingIdInfo blocks and is not allowed on the main thread, so a call from there ends
     * in the catch and returns false.
     */
    public boolean getIDTrackEnabled()
    {
        boolean limitAdTrackingEnabled;

        try{
            limitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(EngineActivity.getInstance().getApplicationContext()).isLimitAdTrackingEnabled();
        }
        catch(Exception e)
        {
            // Any kind of exception reports limited ad tracking as disabled.
            e.printStackTrace();
            limitAdTrackingEnabled = false;
        }

        return limitAdTrackingEnabled;
    }

    /**
     * Only the branches below set strCategory; an unmatched id, or a matched id missing its
     * required keys, sends nothing. mapValues may be null, as logEvent passes.
     */
    public void logEventWithParameters(String strEventId, int iEvType, Map<String,String> mapValues) {
        String strCategory = null;
        String strAction = null;
        String strLabel = null;
        long iValue = 0;

        // 100 is the purchase event type
        if( "purchase_info".equals(strEventId) && iEvType == 100 ) {
            logPurchase(mapValues);
        } else {

            if ("game_start".equals(strEventId)) {
                strCategory = "Gameplay";
                strAction = "Start";
                strLabel = "Game";
                // The value is 1 only when the limit-ad-tracking flag reads true, and 0 otherwise,
                // including after an exception.
                if (getIDTrackEnabled())
                    iValue = 1;
                else
                    iValue = 0;
            } else if ("game_start_again".equals(strEventId)) {
                strCategory = "Gameplay";
                strAction = "StartAgain";
                strLabel = "Game";
                iValue = 1;
            } else if ("PURCHASE".equals(strEventId) && mapValues != null &&
                    mapValues.containsKey("package_id") &&
                    mapValues.containsKey("price")) {
                strCategory = "Shop";
                strAction = "Finish";
                strLabel = mapValues.get("package_id");
                // Value is the price in hundredths, rounded to the nearest, so "2.50" gives 250.
                iValue = Math.round(Double.parseDouble(mapValues.get("price")) * 100);
            } else if ("level".equals(strEventId) && mapValues != null &&
                    mapValues.containsKey("level_number")) {
                strCategory = "Gameplay";
                strAction = "LevelAchieve";
                strLabel = mapValues.get("level_number");
                // The value is the level times 100, e.g. "12" gives 1200. A non-integer label
                // throws NumberFormatException, which nothing here catches.
                iValue = Integer.parseInt(strLabel) * 100;
            }

            // If this event is applicable to analytics, send it.
            if (strCategory != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(strCategory)
                        .setAction(strAction)
                        .setLabel(strLabel)
                        .setValue(iValue)
                        .build()
                );
            }
        }
    }

    public void logTimedEvent(String strEventId, int iEvType) {

    }

    public void logTimedEventWithParameters(String strEventId, int iEvType, Map<String,String> mapValues) {

    }

    public void logEndTimedEvent(String strEventId, int iEvType) {

    }

    public void endTimedEventWithParameters(String strEventId, int iEvType, Map<String,String> mapValues) {

    }

    public void logPurchase(Map<String,String> mapValues) {
        // All five keys must be present; otherwise the purchase is skipped without any log.
        if( mapValues != null &&
                mapValues.containsKey("price") &&
                mapValues.containsKey("orderId") &&
                mapValues.containsKey("currencyCode") &&
                mapValues.containsKey("name") &&
                mapValues.containsKey("sku") ) {

            // Create the transaction
            try {
                double amount = Double.parseDouble(mapValues.get("price"));
                // The transaction carries the price after commission, while the item below carries
                // the full price. For example, price "10.00" gives transaction revenue 7.0 and
                // item price 10.0.
                tracker.send(new HitBuilders.TransactionBuilder()
                                .setTransactionId(mapValues.get("orderId"))
                                .setAffiliation("In-app Store")
                                .setRevenue(amount *(1 - ECOMMERCE_COMMISION))
                                .setTax(ECOMMERCE_TAX_TOTAL)
                                .setShipping(ECOMMERCE_SHIPPING_COST)
                                .setCurrencyCode(mapValues.get("currencyCode"))
                                .build());

                // create the purchase item

                tracker.send(new HitBuilders.ItemBuilder()
                        .setTransactionId(mapValues.get("orderId"))
                        .setName(mapValues.get("name"))
                        .setSku(mapValues.get("sku"))
                        .setCategory("inapp")
                        .setPrice(amount)
                        .setQuantity(ECOMMERCE_QUANTITY)
                        .setCurrencyCode(mapValues.get("currencyCode"))
                        .build());
            } catch(Exception e) {
                // Covers a non-numeric price and any send failure. If the second send fails, the
                // transaction hit may already have been sent without its item.
                Log.e(ms_delegate_name, "logPurchase: Exception occured");
            }
        }
    }
}
