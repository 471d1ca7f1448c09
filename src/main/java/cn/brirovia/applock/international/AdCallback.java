/*
 * Replaces the application's ad once the current one is closed. It builds a new one with
 * AdMobBannerBuilder and stores it through setAd on the host page's application. Being shown or
 * failing leaves the stored ad unchanged.
 */
package cn.brirovia.applock.international;

import cn.brirovia.applock.settings.Globals;
import com.menue.adlibs.admob.AdMobBannerBuilder;

class AdCallback implements AdMobBannerBuilder.AdListener {
                
                final AdRewardClickListener parent;
                
                AdCallback(final AdRewardClickListener parent) {
                    this.parent = parent;
                }
                
                @Override
                public void onAdShown() {
                    
                }
                
                @Override
                public void onAdClosed() {
                    // Refreshes the host page's app field from Globals.activity before using it,
                    // so Globals.activity must be set by the time the ad closes.
                    parent.host.app = (AppLockApplication) Globals.activity.getApplication();
                    parent.host.app.setAd(new AdMobBannerBuilder(parent.host.context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").build());
                }
                
                @Override
                public void onAdFailed() {

                }
            }
