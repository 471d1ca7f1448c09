/*
 * Builds the app-lock page: a TabHost with four bottom tabs for protected apps, all apps, settings
 * and the RaidFragment page. Each tab is backed by a page object built over the same inflated root
 * view. onCreateView creates the pages, adds them as tabs, marks the first tab by hand, then
 * registers itself as the tab-change listener and starts a banner ad. onTabChanged matches the tag
 * each page reports, shows that tab's title, moves the pressed background and asks that page to
 * load its content. The two public static lists are replaced each time the view is created.
 */
package cn.brirovia.applock.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.brirovia.applock.international.AllAppsPage;
import cn.brirovia.applock.international.ProtectedAppsPage;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.international.RaidFragment;
import cn.brirovia.applock.international.SettingsPanel;
import cn.brirovia.applock.model.AppInfo;
import cn.brirovia.applock.settings.Globals;

import com.menue.adlibs.admob.AdMob;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppMainFragment extends Fragment implements
		TabHost.OnTabChangeListener {
	/**
	 * Package-private so SwitchToAllAppsListener can change the current tab by tag.
	 */
	TabHost tabHost;
	private ProtectedAppsPage protectedTab;
	private AllAppsPage allTab;
	private SettingsPanel settingTab;
	private RaidFragment securityTab;
	private TabWidget tabWidget;
	/**
	 * Shared through the class, so any code can reach them. onCreateView replaces both with new
	 * empty lists, which drops whatever an earlier view left in them.
	 */
	public static List<AppInfo> lockedAppList;
	public static List<AppInfo> allAppList;
	private View rootView;
	private AdMob adView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept in a field because onTabChanged looks up the title TextViews through it
		// long after this method returns.
		rootView = inflater.inflate(R.layout.fragment_app_main, null);
		tabHost = (TabHost) rootView.findViewById(R.id.TabHost01);
		// A TabHost found by id, not hosted by a TabActivity, needs setup() before addTab can be
		// called.
		tabHost.setup();
		lockedAppList = new ArrayList<AppInfo>();
		allAppList = new ArrayList<AppInfo>();
		// The protected page gets getActivity(), while the other three pages get Globals.activity.
		protectedTab = new ProtectedAppsPage(getActivity(),
				R.id.protected_app, rootView);
		allTab = new AllAppsPage(Globals.activity, R.id.all_app, rootView);
		settingTab = new SettingsPanel(Globals.activity, R.id.setting_app,
				rootView);
		securityTab = new RaidFragment(Globals.activity, R.id.raid_app, rootView);
		// Runs on every view creation, before any tab has been chosen.
		securityTab.updateRaidCount();
		// Tabs are added in a fixed order, so the protected, all, settings and raid tabs are
		// indices 0 to 3, and the getChildAt calls here and in onTabChanged depend on that. Each
		// tag comes from a page getter that onTabChanged compares against again.
		tabHost.addTab(tabHost
				.newTabSpec(protectedTab.getTag())
				.setIndicator(
						"",
						getResources().getDrawable(
								protectedTab.getIconRes()))
				.setContent(R.id.protected_app));
		// The all-apps tab is tagged with getListTag(). SwitchToAllAppsListener selects it by the
		// literal "app_all", so the two must stay equal.
		tabHost.addTab(tabHost.newTabSpec(allTab.getListTag())
				.setIndicator("",
						getResources().getDrawable(allTab.getIconRes()))
				.setContent(R.id.all_app));
		tabHost.addTab(tabHost.newTabSpec(settingTab.getTag())
				.setIndicator("",
						getResources().getDrawable(settingTab.getIconRes()))
				.setContent(R.id.setting_app));
		tabHost.addTab(tabHost
				.newTabSpec(securityTab.getTag())
				.setIndicator(
						"",
						getResources().getDrawable(
								securityTab.getIconRes()))
				.setContent(R.id.raid_app));
		// The first tab added becomes current, and the listener is not registered yet. The pressed
		// background and the visible title for tab 0 are therefore set here by hand.
		tabWidget = tabHost.getTabWidget();
		tabWidget.getChildAt(0).setBackgroundResource(
				R.drawable.bottom_btnbg_press);
		tabWidget.getChildAt(1).setBackgroundResource(
				R.drawable.bottom_btnbg_state);
		tabWidget.getChildAt(2).setBackgroundResource(
				R.drawable.bottom_btnbg_state);
		tabWidget.getChildAt(3).setBackgroundResource(
				R.drawable.bottom_btnbg_state);
		((TextView) rootView.findViewById(R.id.title_locked_app))
				.setVisibility(android.view.View.VISIBLE);
		((TextView) rootView.findViewById(R.id.title_all_app))
				.setVisibility(android.view.View.GONE);
		((TextView) rootView.findViewById(R.id.title_setting))
				.setVisibility(android.view.View.GONE);
		((TextView) rootView.findViewById(R.id.title_security))
				.setVisibility(android.view.View.GONE);

		// Registered only after the tabs exist, so choosing the first tab does not call
		// onTabChanged, and protectedTab.setup() is not run for it here.
		tabHost.setOnTabChangedListener(this);
		if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7) {
			try {
				Field leftStrip = tabWidget.getClass().getDeclaredField(
						"mBottomLeftStrip");
				Field rightStrip = tabWidget.getClass().getDeclaredField(
						"mBottomRightStrip");
				if (!leftStrip.isAccessible())
					leftStrip.setAccessible(true);
				if (!rightStrip.isAccessible())
					rightStrip.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Field leftStrip = tabWidget.getClass().getDeclaredField(
						"mLeftStrip");
				Field rightStrip = tabWidget.getClass().getDeclaredField(
						"mRightStrip");
				if (!leftStrip.isAccessible())
					leftStrip.setAccessible(true);
				if (!rightStrip.isAccessible())
					rightStrip.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sends the user to the all-apps tab.
		Button toAll = (Button) rootView.findViewById(R.id.tolockapp);
		toAll.setOnClickListener(new SwitchToAllAppsListener(this));
		// Once this runs, adView is non-null and the lifecycle methods below pass resume, pause
		// and destroy to it.
		adView = new AdMob(Globals.activity);
		adView.set("ca-app-pub-0000000000000000/0000000000");
		adView.buildAd();
		adView.start((LinearLayout) rootView.findViewById(R.id.openxad));
		return rootView;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every branch does the same steps: show one title, hide the other three, give the chosen
		// index the pressed background and the rest the normal one, then load that page. Only
		// OutOfMemoryError is caught. If a page load runs out of memory, the title and backgrounds
		// have already switched.
		try {
			// A tag that matches none of the four pages changes nothing.
			if (tabId.equals(protectedTab.getTag())) {
				((TextView) rootView.findViewById(R.id.title_locked_app))
						.setVisibility(android.view.View.VISIBLE);
				((TextView) rootView.findViewById(R.id.title_all_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_setting))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_security))
						.setVisibility(android.view.View.GONE);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_press);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(2).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(3).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				// Each page has its own load call: setup, setupAppList, init or start.
				protectedTab.setup();
			} else if (tabId.equals(allTab.getListTag())) {
				((TextView) rootView.findViewById(R.id.title_locked_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_all_app))
						.setVisibility(android.view.View.VISIBLE);
				((TextView) rootView.findViewById(R.id.title_setting))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_security))
						.setVisibility(android.view.View.GONE);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_press);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(2).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(3).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				allTab.setupAppList();
			} else if (tabId.equals(settingTab.getTag())) {
				((TextView) rootView.findViewById(R.id.title_locked_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_all_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_setting))
						.setVisibility(android.view.View.VISIBLE);
				((TextView) rootView.findViewById(R.id.title_security))
						.setVisibility(android.view.View.GONE);
				tabWidget.getChildAt(2).setBackgroundResource(
						R.drawable.bottom_btnbg_press);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(3).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				settingTab.init();
			} else if (tabId.equals(securityTab.getTag())) {
				((TextView) rootView.findViewById(R.id.title_locked_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_all_app))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_setting))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_security))
						.setVisibility(android.view.View.VISIBLE);
				tabWidget.getChildAt(3).setBackgroundResource(
						R.drawable.bottom_btnbg_press);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				tabWidget.getChildAt(2).setBackgroundResource(
						R.drawable.bottom_btnbg_state);
				securityTab.start();
			}
		} catch (OutOfMemoryError e) {
			// The error is printed and dropped, so the tab stays selected.
			e.printStackTrace();
		}
	}

	/**
	 * adView is null only if onCreateView did not reach the ad setup.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The ad is released in onDestroy, not when the view is torn down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

}
