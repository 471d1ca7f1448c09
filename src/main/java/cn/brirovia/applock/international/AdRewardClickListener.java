/*
 * On click, shows the host page's stored ad with an AdCallback that builds its replacement when
 * closed, then clears the page's suppressClick flag and cancels its dialog.
 */
package cn.brirovia.applock.international;

import android.view.View;

class AdRewardClickListener implements View.OnClickListener {
        final AllAppsPage host;
        AdRewardClickListener(final AllAppsPage host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            host.app.getAd().show(new AdCallback(this));

            host.suppressClick  = false;
            host.dialog.cancel();
        }
    }
