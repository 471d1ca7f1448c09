/*
 * Shows a title-less screen listing five other apps through CrossAppAdapter. Each app has a
 * display name, a localized description, a package name and an icon, and a back button is handled
 * by BackClickListener.
 */
package com.beldelin.puzzle.cross;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldelin.puzzle.cross.res.DrawableRes;
import com.beldelin.puzzle.cross.res.IdRes;
import com.beldelin.puzzle.cross.res.LayoutRes;
import com.beldelin.puzzle.cross.res.StringRes;

import java.util.ArrayList;

public class CrossPromoteActivity extends Activity {
	private ListView appListView;
	private CrossAppAdapter adapter;
	private String eventId;
	private ImageView backButton;

	/**
	 * Returns false for a null or empty name and when the package manager throws
	 * NameNotFoundException. GET_UNINSTALLED_PACKAGES widens the lookup to packages the system
	 * still lists after an uninstall that kept data.
	 */
	final boolean isAppInstalled(String packageName) {
		boolean installed = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				installed = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}

	@Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(LayoutRes.tacoty_cross_app_list);
	  // Null when the starting intent has no "eventId" extra.
	  eventId = getIntent().getStringExtra("eventId");
	  // Fills the package-visible inflater field declared at the end of the class.
	  inflater = LayoutInflater.from(this);
	  appListView = (ListView) findViewById(IdRes.cross_app_list);
	  // Entries appear in the order added. Each description comes from a string resource, so it
	  // follows the device language.
	  ArrayList<CrossAppItem> items = new ArrayList<CrossAppItem>();
	  String desc = getResources().getText(StringRes.tacoty_cross_amazingsudoku).toString();
	  items.add(new CrossAppItem(this, "Sudoku", desc, "cn.brirovia.nj.amazingsudoku", DrawableRes.tacoty_cross_amazingsudoku));
	  desc = getResources().getText(StringRes.tacoty_cross_applock).toString();
	  items.add(new CrossAppItem(this, "AppLock", desc, "cn.brirovia.applock.international", DrawableRes.tacoty_cross_applock));
	  desc = getResources().getText(StringRes.tacoty_cross_cacheclear).toString();
	  items.add(new CrossAppItem(this, "CacheClear", desc, "cn.brirovia.cacheclear", DrawableRes.tacoty_cross_cacheclear));
	  desc = getResources().getText(StringRes.tacoty_cross_batterysaver).toString();
	  items.add(new CrossAppItem(this, "BatterySaver", desc, "cn.brirovia.batterysave.international", DrawableRes.tacoty_cross_batterysaver));
	  desc = getResources().getText(StringRes.tacoty_cross_systemoptimize).toString();
	  items.add(new CrossAppItem(this, "SystemOptimize", desc, "cn.brirovia.systemoptimize", DrawableRes.tacoty_cross_systemoptimize));
	  adapter = new CrossAppAdapter(this, items);
	  appListView.setAdapter(adapter);
	  backButton = (ImageView) findViewById(IdRes.cross_title_back);
	  backButton.setOnClickListener(new BackClickListener(this));
  }
	
	LayoutInflater inflater;
}
