/*
 * Robolectric test that both the reward entry in an app's detail dialog and settings row 13 show
 * the single banner the application object holds, each passing its own callback. The test reads
 * which callback was used through getShownTo. It then closes the banner through that callback and
 * checks that the application holds a new banner afterwards.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.menue.adlibs.admob.AdMobBannerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brirovia.applock.fragment.FragmentMainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdRewardTest {

    @Test
    public void rewardEntryAndSettingsRowShowTheApplicationsAd() {
        // One launchable app besides this one.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The long press at position 0 below relies on this launcher entry.
        shadowOf(pm).addActivityIfNotPresent(mail);
        shadowOf(pm).addIntentFilterForActivity(mail, launcher);
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // Drains the main looper so the app list loaded at setup is in place.
        shadowOf(Looper.getMainLooper()).idle();
        AppLockApplication app = (AppLockApplication) main.getApplication();
        TabHost tabs = (TabHost) main.findViewById(R.id.TabHost01);

        // All apps: a long press on Mail opens the detail dialog; its reward entry shows the ad.
        tabs.setCurrentTab(1);
        ListView list = (ListView) main.findViewById(R.id.all_apps);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        // The banner is captured before the click, so the later assertNotSame shows that the close
        // replaced it.
        AdMobBannerBuilder.Banner ad = app.getAd();
        detail.findViewById(R.id.list4).performClick();
        // No ad is served: the stand-in answered the app's AdCallback with a failure; the dialog closed.
        assertTrue(ad.getShownTo() instanceof AdCallback);
        // The failed show closes the detail dialog.
        assertFalse(detail.isShowing());
        // Had an ad been shown and closed, a fresh one would be built for the next show.
        ((AdCallback) ad.getShownTo()).onAdClosed();
        assertNotSame(ad, app.getAd());
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", app.getAd().getAdUnitId());

        // Settings row 13 shows the same application ad, with the panel's callback.
        tabs.setCurrentTab(2);
        // Reread, because the earlier close replaced the banner.
        ad = app.getAd();
        ((LinearLayout) main.findViewById(R.id.setting_father)).getChildAt(13).performClick();
        // The settings row passes an AdCallbackListener rather than an AdCallback.
        assertTrue(ad.getShownTo() instanceof AdCallbackListener);
        ((AdCallbackListener) ad.getShownTo()).onAdClosed();
        assertNotSame(ad, app.getAd());
    }
}
