package com.norrivik.engine.ads;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's native side under Robolectric: replaces the native
 * AdManager.eventHappened, logs "zone action" under "native" and returns true.
 */
@Implements(AdManager.class)
public class ShadowAdManager {
    @Implementation
    protected static boolean eventHappened(String zone, int action) {
        Log.d("native", zone + " " + action);
        return true;
    }
}
