/*
 * Declares what a report delegate answers. EngineActivity calls the five Context hooks as its own
 * lifecycle runs, and events are logged by id with an int type and, optionally, a map of string
 * parameters.
 */
package com.norrivik.engine.report;

import android.content.Context;

import java.util.Map;

/**
 * <h1>A report delegate</h1>
 * The engine calls each delegate with the activity's lifecycle and with game events.
 */
public interface iReportDelegate {
    String delegateName();

    void init();

    void deinit();

    void applicationDidBecomeActive();

    void applicationDidEnterBackground();

    /**
     * In every call EngineActivity makes, Me is the EngineActivity itself.
     */
    void onCreate(Context Me);

    void onStart(Context Me);

    void onResume(Context Me);

    void onPause(Context Me);

    void onStop(Context Me);

    void logEvent(String strEventId, int iEvtype);

    void logEventWithParameters(String strEventId, int iEvType, Map<String, String> mapValues);

    void logTimedEvent(String strEventId, int iEvType);

    void logTimedEventWithParameters(String strEventId, int iEvType, Map<String, String> mapValues);

    void logEndTimedEvent(String strEventId, int iEvType);

    void endTimedEventWithParameters(String strEventId, int iEvType, Map<String, String> mapValues);
}
