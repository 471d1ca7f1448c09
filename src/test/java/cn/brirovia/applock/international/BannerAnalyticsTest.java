/*
 * Builds StartActivity through create and start only, then checks the analytics tracker and the
 * banner together. It expects one screen-view hit named after the class and a banner placed in the
 * openxad container whose single load fails. A later start must not rebuild the banner, and
 * closing an ad must produce an event hit. The hit list is fetched once and read again after the
 * close, so the test expects it to grow in place.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;
import com.menue.adlibs.admob.AdMob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerAnalyticsTest {

    @Test
    public void screenSendsItsHitLoadsItsBannerAndReportsTheClose() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create().start();
        StartActivity screen = controller.get();
        Tracker tracker = ((AppLockApplication) screen.getApplication()).getAnalyticsTracker();
        List<Map<String, String>> hits = tracker.getHits();
        // Exactly one hit after create and start, so any second hit sent during startup fails this
        // check.
        assertEquals(1, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("StartActivity", hits.get(0).get("&cd"));

        // The banner goes into the screen's openxad container; no ad is served, so the load fails.
        AdMob banner = screen.adMob;
        assertNotNull(banner);
        assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
        assertSame(screen.findViewById(R.id.openxad), banner.getContainer());
        assertEquals(1, banner.getFailedLoads());

        // Built once per screen: a later start keeps the same banner.
        controller.stop().start();
        assertSame(banner, screen.adMob);
        assertEquals(1, banner.getFailedLoads());

        // When an ad the banner opened is closed, an event labelled with the screen name is sent.
        banner.getListener().onAdClosed();
        // The close event is read as the last entry of the same hit list.
        Map<String, String> event = hits.get(hits.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals("Admob", event.get("&ec"));
        assertEquals("click", event.get("&ea"));
        assertEquals("StartActivity", event.get("&el"));
    }
}
