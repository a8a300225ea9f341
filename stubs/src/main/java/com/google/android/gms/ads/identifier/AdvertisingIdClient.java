package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the advertising id client (an ad service): reads whether the device limits ad
 * tracking from the secure setting "limit_ad_tracking" (0 when unset).
 */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0);
    }

    public static final class Info {
        private final boolean mLimitAdTracking;

        Info(boolean limitAdTracking) {
            mLimitAdTracking = limitAdTracking;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
