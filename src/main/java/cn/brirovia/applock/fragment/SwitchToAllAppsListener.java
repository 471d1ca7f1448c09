/*
 * Click handler that switches AppMainFragment's TabHost to the tab tagged "app_all".
 */
package cn.brirovia.applock.fragment;

import android.view.View;

class SwitchToAllAppsListener implements View.OnClickListener {
	final AppMainFragment fragment;

	SwitchToAllAppsListener(AppMainFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.tabHost.setCurrentTabByTag("app_all");
	}
}
