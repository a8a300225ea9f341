/*
 * Builds EngineActivity through Robolectric's setup, which runs create, start and resume, then
 * checks that getInstance, the ad manager and the three delegates are in place by reading what
 * they logged. The static logs helper is shared by the other tests and returns, in order, the
 * messages ShadowLog captured for one tag.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norrivik.engine.ads.AdManager;
import com.norrivik.engine.report.iReportDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The start: Robolectric launches EngineActivity as Android would. */
@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void startsWithTheAdManagerAndTheDelegates() {
        ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class).setup();
        EngineActivity activity = controller.get();
        assertSame(activity, EngineActivity.getInstance());

        AdManager ads = activity.getAdManager();
        // Neither zone is loaded yet, so each showAd loads instead of showing, giving one native
        // event per zone, and main is available afterwards.
        ads.showAd("main");
        ads.showAd("bonus");
        assertEquals(List.of("main 1", "bonus 1"), logs("native"));
        assertTrue(ads.isAvailable("main"));

        List<iReportDelegate> delegates = activity.getReportDelegates();
        assertEquals(3, delegates.size());
        assertTrue(logs("Adjust").contains("onCreate adjust-app-token production"));
        assertTrue(logs("GoogleAnalytics").contains("newTracker UA-00000000-1"));
        delegates.get(1).logEvent("resumed", 0);
        // Pausing stops the Facebook delegate's logging: the event sent before pause is logged and
        // the one sent after is dropped.
        controller.pause();
        delegates.get(1).logEvent("paused", 0);
        assertTrue(logs("AppEvents").contains("logEvent resumed"));
        assertFalse(logs("AppEvents").contains("logEvent paused"));

        // Destroying the activity runs AdManager.onDestroy, after which main is no longer
        // available.
        controller.stop().destroy();
        assertFalse(ads.isAvailable("main"));
    }
}
