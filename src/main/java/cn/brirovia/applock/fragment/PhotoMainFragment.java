/*
 * Photo page with two tabs over one root view: the hidden-photo folder view first and the
 * shown-photo view second, both MediaFolderView. onCreateView adds the tabs under the type strings
 * the views report, marks the hidden tab by hand, then listens for tab changes and starts a banner
 * ad. A tab change swaps the title and pressed background and reloads that view's items. onResume
 * gives both views the current tab index. onPause releases only the view whose tab is current,
 * treating index 0 as the hidden tab.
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

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.MediaFolderView;
import cn.brirovia.applock.media.PhotoFolderHider;
import cn.brirovia.applock.media.PhotoFolderShow;
import cn.brirovia.applock.settings.Globals;

import com.menue.adlibs.admob.AdMob;

public class PhotoMainFragment extends Fragment implements
		TabHost.OnTabChangeListener {
	/**
	 * Package-private so PhotoTabClickListener can switch tabs.
	 */
	TabHost tabHost;
	private MediaFolderView shownTab;
	private MediaFolderView hiddenTab;
	private TabWidget tabWidget;
	private AdMob adView;
	private View rootView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field so onTabChanged can find the two title views.
		rootView = inflater.inflate(R.layout.fragment_photo_main, null);
		tabHost = (TabHost) rootView.findViewById(R.id.TabHost01);
		tabHost.setup();
		// Both views are built over the same rootView and find their own grid by the id passed in.
		shownTab = new PhotoFolderShow(Globals.activity, R.id.gv_show, rootView);
		hiddenTab = new PhotoFolderHider(Globals.activity, R.id.gv_hider,
				rootView);

		// The hidden view is added first, so it is index 0. onPause picks which view to release by
		// that index.
		tabHost.addTab(tabHost
				.newTabSpec(hiddenTab.getType())
				.setIndicator(
						"",
						getResources().getDrawable(
								hiddenTab.getTabIconRes()))
				.setContent(R.id.gv_hider));
		tabHost.addTab(tabHost
				.newTabSpec(shownTab.getType())
				.setIndicator("",
						getResources().getDrawable(shownTab.getTabIconRes()))
				.setContent(R.id.gv_show));
		// The first tab is current and the listener is not yet attached, so its pressed background
		// and title are set directly.
		tabWidget = tabHost.getTabWidget();
		tabWidget.getChildAt(0).setBackgroundResource(
				R.drawable.bottom_btnbg_press2);
		tabWidget.getChildAt(1).setBackgroundResource(
				R.drawable.bottom_btnbg_state2);
		((TextView) rootView.findViewById(R.id.title_show))
				.setVisibility(android.view.View.GONE);
		((TextView) rootView.findViewById(R.id.title_hide))
				.setVisibility(android.view.View.VISIBLE);

		// Attached after the tabs are added, so the automatic first selection does not call
		// loadItems.
		tabHost.setOnTabChangedListener(this);
		if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7) {
			try {
				java.lang.reflect.Field leftStrip = tabWidget.getClass()
						.getDeclaredField("mBottomLeftStrip");
				java.lang.reflect.Field rightStrip = tabWidget.getClass()
						.getDeclaredField("mBottomRightStrip");
				if (!leftStrip.isAccessible()) {
					leftStrip.setAccessible(true);
				}
				if (!rightStrip.isAccessible()) {
					rightStrip.setAccessible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				java.lang.reflect.Field leftStrip = tabWidget.getClass()
						.getDeclaredField("mLeftStrip");
				java.lang.reflect.Field rightStrip = tabWidget.getClass()
						.getDeclaredField("mRightStrip");
				if (!leftStrip.isAccessible()) {
					leftStrip.setAccessible(true);
				}
				if (!rightStrip.isAccessible()) {
					rightStrip.setAccessible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Switches by the literal tag "pic_show", which has to equal the type shownTab reports.
		Button toShow = (Button) rootView.findViewById(R.id.toshow);
		toShow.setOnClickListener(new PhotoTabClickListener(this));
		// From here adView is non-null, so the lifecycle methods forward to it.
		adView = new AdMob(Globals.activity);
		adView.set("ca-app-pub-0000000000000000/0000000000");
		adView.buildAd();
		adView.start((LinearLayout) rootView.findViewById(R.id.openxad));
		return rootView;
	}

	@Override
	public void onTabChanged(String tabId) {
		try {
			// Each branch flips the two titles and backgrounds, then calls loadItems before
			// refreshItems on the view that was chosen.
			if (tabId.equals(shownTab.getType())) {
				((TextView) rootView.findViewById(R.id.title_show))
						.setVisibility(android.view.View.VISIBLE);
				((TextView) rootView.findViewById(R.id.title_hide))
						.setVisibility(android.view.View.GONE);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_press2);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_state2);
				shownTab.loadItems();
				shownTab.refreshItems();
			} else if (tabId.equals(hiddenTab.getType())) {
				((TextView) rootView.findViewById(R.id.title_show))
						.setVisibility(android.view.View.GONE);
				((TextView) rootView.findViewById(R.id.title_hide))
						.setVisibility(android.view.View.VISIBLE);
				tabWidget.getChildAt(1).setBackgroundResource(
						R.drawable.bottom_btnbg_state2);
				tabWidget.getChildAt(0).setBackgroundResource(
						R.drawable.bottom_btnbg_press2);
				hiddenTab.loadItems();
				hiddenTab.refreshItems();
			}
		} catch (OutOfMemoryError e) {
			// Only OutOfMemoryError from the load is caught; the tab stays switched.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
		// Both views receive the same index, 0 for hidden and 1 for shown.
		hiddenTab.onItemSelected(tabHost.getCurrentTab());
		shownTab.onItemSelected(tabHost.getCurrentTab());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
		// Index 0 is the hidden tab by add order, so only the view on screen is released.
		if (tabHost.getCurrentTab() == 0)
			hiddenTab.release();
		else
			shownTab.release();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The ad is destroyed together with the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

}
