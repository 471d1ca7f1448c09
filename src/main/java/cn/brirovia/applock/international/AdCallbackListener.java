/*
 * Reacts to the closing of the settings-screen ad. It builds a fresh banner ad and stores it on
 * the application, so the ad row has one to show next time. Opening and failure do nothing.
 */
package cn.brirovia.applock.international;

import cn.brirovia.applock.settings.Globals;
import com.menue.adlibs.admob.AdMobBannerBuilder;

class AdCallbackListener implements AdMobBannerBuilder.Callback {
    final SettingsPanel.SettingsClickListener outer;

    AdCallbackListener(SettingsPanel.SettingsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        outer.panel.app = (AppLockApplication) Globals.activity.getApplication();
        outer.panel.app.setAd(new AdMobBannerBuilder(outer.panel.context, "ca-app-pub-0000000000000000/0000000000").build());
    }

    @Override
    public void onAdFailed() {
    }
}
