/*
 * Robolectric tests for the two AdMob custom-event adapters, loaded by class name the way the
 * mediation layer loads them. A recording listener plays the AdMob side and logs each callback as
 * a word, in order. Each test asserts the whole log, so both the kind and the order of forwarded
 * events are fixed. Under the test runtime a request reports failure at once, and later events are
 * driven by calling the adapters' AppLovin-side listeners directly.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventsTest {

    /** AdMob's side: records what the custom events report. */
    static class AdMobSide implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order; banner and interstitial callbacks append to this same
         * list.
         */
        final List<String> seen = new ArrayList<String>();
        View bannerView;
        /**
         * Keeps the view so the test can check which view was handed over.
         */
        public void onReceivedAd(View view) { bannerView = view; seen.add("received"); }
        public void onReceivedAd() { seen.add("received"); }
        public void onFailedToReceiveAd() { seen.add("failed"); }
        public void onClick() { seen.add("click"); }
        public void onPresentScreen() { seen.add("present"); }
        public void onLeaveApplication() { seen.add("leave"); }
        public void onDismissScreen() { seen.add("dismiss"); }
    }

    @Test
    public void bannerRequestGetsNoAdAndClicksAreForwarded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdMobSide admob = new AdMobSide();
        // AdMob loads the handler by its class name.
        CustomEventBanner banner = (CustomEventBanner) Class.forName("cn.brirovia.applock.international.AdMobMediationBannerEvent").newInstance();
        // Uses an empty parameter string and null extras; the request must still end in exactly
        // one failure callback.
        banner.requestBannerAd(admob, activity, "applovin", "", new AdSize(), new MediationAdRequest(), null);
        assertEquals(Arrays.asList("failed"), admob.seen);

        // A click on the AppLovin view reaches AdMob as click, present, leave.
        AdMobMediationBannerEvent event = (AdMobMediationBannerEvent) banner;
        // Fires the click listener the adapter installed on its AppLovin view, with no ad object.
        event.adView.getAdClickListener().adClicked(null);
        assertEquals(Arrays.asList("failed", "click", "present", "leave"), admob.seen);

        // An ad that did come would be rendered in that view and the view handed to AdMob.
        new AdMobBannerLoadListener(event, admob).adReceived(null);
        assertSame(event.adView, admob.bannerView);
        // destroy releases the adapter once the checks are done.
        banner.destroy();
    }

    @Test
    public void interstitialRequestGetsNoAdAndDisplaysAreForwarded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdMobSide admob = new AdMobSide();
        CustomEventInterstitial inter = (CustomEventInterstitial) Class.forName("cn.brirovia.applock.international.AdMobMediationInterEvent").newInstance();
        // The interstitial request likewise ends in a single failure callback.
        inter.requestInterstitialAd(admob, activity, "applovin", "", new MediationAdRequest(), null);
        assertEquals(Arrays.asList("failed"), admob.seen);

        // AppLovin's display and hide reach AdMob as present and dismiss.
        AdMobMediationInterEvent event = (AdMobMediationInterEvent) inter;
        // Two separate display listeners over one event both reach the same AdMob listener, so the
        // event itself holds that listener.
        new AdMobInterDisplayListener(event).adDisplayed(null);
        new AdMobInterDisplayListener(event).adHidden(null);
        assertEquals(Arrays.asList("failed", "present", "dismiss"), admob.seen);
        inter.destroy();
    }
}
