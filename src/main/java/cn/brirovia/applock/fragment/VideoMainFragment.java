/*
 * Video page, built the same way as the photo page: two MediaFolderView tabs over one root view,
 * the hidden-video view at index 0 and the shown-video view at index 1. onCreateView adds both
 * tabs under the type strings the views report, marks the hidden tab and its title by hand, then
 * attaches the tab listener and starts a banner ad. Tab changes swap the title and pressed
 * background and reload the chosen view. onResume passes the current index to both views, and
 * onPause releases only the current one.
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
import cn.brirovia.applock.media.VideoHiderFragment;
import cn.brirovia.applock.media.VideoShowFragment;
import cn.brirovia.applock.settings.Globals;

import com.menue.adlibs.admob.AdMob;

public class VideoMainFragment extends Fragment implements
		TabHost.OnTabChangeListener {
	/**
	 * Package-private so VideoTabClickListener can reach it.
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
		// rootView is kept for title lookups in onTabChanged.
		rootView = inflater.inflate(R.layout.fragment_video_main, null);
		tabHost = (TabHost) rootView.findViewById(R.id.TabHost01);
		tabHost.setup();
		// Both views share rootView and each uses the grid id it is given.
		shownTab = new VideoShowFragment(Globals.activity, R.id.gv_show,
				rootView);
		hiddenTab = new VideoHiderFragment(Globals.activity, R.id.gv_hider,
				rootView);
		// Hidden first, so it is index 0; onPause and onResume rely on this order.
		tabHost.addTab(tabHost
				.newTabSpec(hiddenTab.getType())
				.setIndicator("",
						getResources().getDrawable(hiddenTab.getTabIconRes()))
				.setContent(R.id.gv_hider));
		tabHost.addTab(tabHost
				.newTabSpec(shownTab.getType())
				.setIndicator("",
						getResources().getDrawable(shownTab.getTabIconRes()))
				.setContent(R.id.gv_show));
		// Initial highlight and title are set by hand because no listener is attached yet.
		tabWidget = tabHost.getTabWidget();
		tabWidget.getChildAt(0).setBackgroundResource(
				R.drawable.bottom_btnbg_press2);
		tabWidget.getChildAt(1).setBackgroundResource(
				R.drawable.bottom_btnbg_state2);
		((TextView) rootView.findViewById(R.id.title_show))
				.setVisibility(android.view.View.GONE);
		((TextView) rootView.findViewById(R.id.title_hide))
				.setVisibility(android.view.View.VISIBLE);

		// Attached after the tabs, so the automatic first selection does not load items.
		tabHost.setOnTabChangedListener(this);
		if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 7) {
			try {
				java.lang.reflect.Field leftStrip = tabWidget.getClass()
						.getDeclaredField("mBottomLeftStrip");
				java.lang.reflect.Field rightStrip = tabWidget.getClass()
						.getDeclaredField("mBottomRightStrip");
				if (!leftStrip.isAccessible())
					leftStrip.setAccessible(true);
				if (!rightStrip.isAccessible())
					rightStrip.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				java.lang.reflect.Field leftStrip = tabWidget.getClass()
						.getDeclaredField("mLeftStrip");
				java.lang.reflect.Field rightStrip = tabWidget.getClass()
						.getDeclaredField("mRightStrip");
				if (!leftStrip.isAccessible())
					leftStrip.setAccessible(true);
				if (!rightStrip.isAccessible())
					rightStrip.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Selects by the literal "video_show", which has to match shownTab's type.
		Button toShow = (Button) rootView.findViewById(R.id.toshow);
		toShow.setOnClickListener(new VideoTabClickListener(this));
		// adView is non-null from here on, so the lifecycle methods forward to it.
		adView = new AdMob(Globals.activity);
		adView.set("ca-app-pub-0000000000000000/0000000000");
		adView.buildAd();
		adView.start((LinearLayout) rootView.findViewById(R.id.openxad));
		return rootView;
	}

	@Override
	public void onTabChanged(String tabId) {
		try {
			// In the chosen branch, loadItems runs before refreshItems.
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
			// An OutOfMemoryError during the load is printed and dropped after the tab has
			// switched.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
		// Both views get the current index: 0 while hidden is shown, 1 otherwise.
		hiddenTab.onItemSelected(tabHost.getCurrentTab());
		shownTab.onItemSelected(tabHost.getCurrentTab());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
		// Only the view on the current tab is released, chosen by index.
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
	 * The ad is destroyed with the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

}
