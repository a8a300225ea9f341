/*
 * Drives the AdManager that EngineActivity builds, reading its private zone maps by reflection and
 * its native events from ShadowAdManager's log lines. Each test gets a fresh activity in start and
 * tears it down in stop. await polls for events fired by the timer, idling the main looper so that
 * work posted back to the UI thread can run.
 */
package com.norrivik.engine.ads;

import static com.norrivik.engine.EngineActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.norrivik.engine.EngineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** AdManager as EngineActivity creates it; the native side's events are read from the log. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityController<EngineActivity> controller;
    private AdManager ads;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(EngineActivity.class).setup();
        ads = EngineActivity.getInstance().getAdManager();
    }

    @After
    public void stop() {
        // onDestroy cancels the loads left pending on the timer.
        controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private <T> Map<String, T> map(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, T>) field.get(ads);
    }

    private int delay(String zone) throws Exception {
        return this.<Integer>map("mZone2Delay").get(zone);
    }

    private MoPubInterstitial ad(String zone) throws Exception {
        return this.<MoPubInterstitial>map("mZone2Interstitial").get(zone);
    }

    // Lets the timer threads run and the UI thread take what they post.
    private void await(int events) throws InterruptedException {
        // Gives up after 50 rounds of 100 ms, about five seconds, and leaves the caller's
        // assertion to fail.
        for (int i = 0; i < 50 && logs("native").size() < events; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachResourceItemIsAZone() throws Exception {
        // Two zones, main and bonus, each start with a delay of 1000 and a state of false.
        assertEquals(Set.of("main", "bonus"), map("mZone2Interstitial").keySet());
        assertEquals(Map.of("main", 1000, "bonus", 1000), map("mZone2Delay"));
        assertEquals(Map.of("main", false, "bonus", false), map("mZone2State"));
    }

    @Test
    public void showAdLoadsThenShows() {
        // The first showAd loads (event 1) and makes main available; the second shows the ad
        // (event 3) and uses it up. Null and unknown zones log nothing.
        ads.showAd("main");
        assertTrue(ads.isAvailable("main"));
        ads.showAd("main");
        assertFalse(ads.isAvailable("main"));
        ads.showAd(null);
        ads.showAd("unknown");
        assertEquals(List.of("main 1", "main 3"), logs("native"));
    }

    @Test
    public void loadAdMakesTheZoneAvailable() {
        assertFalse(ads.isAvailable("main"));
        // A second load of an already loaded zone adds no event, and null or unknown zones are
        // ignored, so only one "main 1" is logged.
        ads.loadAd("main");
        ads.loadAd("main");
        ads.loadAd(null);
        ads.loadAd("unknown");
        assertEquals(List.of("main 1"), logs("native"));
        assertTrue(ads.isAvailable("main"));
        assertFalse(ads.isAvailable("bonus"));
        assertFalse(ads.isAvailable(null));
        assertFalse(ads.isAvailable("unknown"));
    }

    @Test
    public void loadAdAsyncLoadsOnceAfterTheDelay() throws Exception {
        // Two async loads schedule only one. The delay has already grown from 1000 to 1500 before
        // anything loads, and it drops back to 1000 once the load happens.
        ads.loadAdAsync("main");
        ads.loadAdAsync("main");
        assertEquals(1500, delay("main"));
        assertTrue(logs("native").isEmpty());
        await(1);
        assertEquals(List.of("main 1"), logs("native"));
        assertEquals(1000, delay("main"));
        ads.loadAdAsync(null);
    }

    @Test
    public void eachFailureRaisesTheDelayUntilTenMinutes() throws Exception {
        MoPubInterstitial ad = ad("main");
        // The delays match multiplying by 1.5 and dropping the fraction: 1000, 1500, 2250, 3375,
        // 5062, 7593, … 437806, then 656709 after sixteen failures. Once past 600000 the delay
        // stops growing, so a seventeenth failure leaves it at 656709.
        ads.onInterstitialFailed(ad, MoPubErrorCode.NO_FILL);
        assertEquals(1500, delay("main"));
        for (int i = 1; i < 16; i++) {
            ads.onInterstitialFailed(ad, MoPubErrorCode.NO_FILL);
        }
        assertEquals(656709, delay("main"));
        ads.onInterstitialFailed(ad, MoPubErrorCode.NO_FILL);
        assertEquals(656709, delay("main"));
    }

    @Test
    public void callbacksReachNativeCode() throws Exception {
        MoPubInterstitial ad = ad("main");
        ads.showAd("main");
        ads.showAd("main");
        // Click and dismiss reach the native side as 4 and 5. The dismiss also reloads the zone,
        // logging "main 1" again, so main is available.
        ads.onInterstitialClicked(ad);
        ads.onInterstitialDismissed(ad);
        assertTrue(ads.isAvailable("main"));
        ads.showAd("main");
        // The failure logs "main 2", makes main unavailable and schedules a retry; await lets that
        // load run, which gives the final "main 1".
        ads.onInterstitialFailed(ad, MoPubErrorCode.NO_FILL);
        assertFalse(ads.isAvailable("main"));
        await(8);
        assertEquals(List.of("main 1", "main 3", "main 4", "main 5", "main 1", "main 3", "main 2", "main 1"), logs("native"));
        assertTrue(ads.isAvailable("main"));
    }

    @Test
    public void anInterstitialInNoZoneHasANullZone() {
        // An interstitial made outside AdManager belongs to no zone, yet every callback still
        // reaches native code, with null as the zone.
        MoPubInterstitial stranger = new MoPubInterstitial(EngineActivity.getInstance(), "stranger");
        ads.onInterstitialLoaded(stranger);
        ads.onInterstitialFailed(stranger, MoPubErrorCode.NO_FILL);
        ads.onInterstitialShown(stranger);
        ads.onInterstitialClicked(stranger);
        ads.onInterstitialDismissed(stranger);
        assertEquals(List.of("null 1", "null 2", "null 3", "null 4", "null 5"), logs("native"));
    }

    @Test
    public void onDestroyDestroysEveryInterstitial() {
        ads.loadAd("main");
        ads.loadAd("bonus");
        ads.onDestroy();
        assertFalse(ads.isAvailable("main"));
        assertFalse(ads.isAvailable("bonus"));
    }

    @Test
    public void setContextMovesTheUiWork() {
        // With a null context loadAd leaves main unavailable; once another activity is set, the
        // same call loads it.
        ads.setContext(null);
        ads.loadAd("main");
        assertFalse(ads.isAvailable("main"));
        ads.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        ads.loadAd("main");
        assertTrue(ads.isAvailable("main"));
    }
}
