/*
 * Lists four related apps, each with a fixed name, package, description string and icon, in a
 * ListView through CrossAppAdapter. It also offers helpers to open a URL and to check whether a
 * package is known to the PackageManager.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.beldelin.puzzle.cross.CrossAppAdapter;
import com.beldelin.puzzle.cross.CrossAppItem;

import java.util.ArrayList;

public class ToolActivity extends Activity {
	ListView toolList;
	ArrayList<CrossAppItem> tools;
	private CrossAppAdapter toolAdapter;
	LayoutInflater inflater;
	LayoutInflater layoutInflater;

	// 打开链接，没有可处理的应用时忽略
	static void openUrl(ToolActivity activity, String url) {
		try {
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * A null or empty name returns false without a lookup. GET_UNINSTALLED_PACKAGES also matches
	 * packages that were uninstalled but kept their data, and NameNotFoundException means false.
	 */
	final boolean isPackageInstalled(String packageName) {
		boolean flag = false;
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info != null)
				flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool);
		inflater = LayoutInflater.from(this);
		layoutInflater = LayoutInflater.from(this);

		toolList = (ListView) findViewById(R.id.list);

		// The order of items here is the order shown in the list.
		ArrayList<CrossAppItem> toolTmp = new ArrayList<CrossAppItem>();
		String description = getResources().getText(
				R.string.tacoty_cross_amazingsudoku).toString();
		CrossAppItem item1 = new CrossAppItem(this, "Sudoku", description,
				"cn.brirovia.nj.amazingsudoku",
				R.drawable.tacoty_cross_amazingsudoku);
		toolTmp.add(item1);
		description = getResources().getText(
				R.string.tacoty_cross_cacheclear).toString();
		CrossAppItem item2 = new CrossAppItem(this, "CacheClear", description,
				"cn.brirovia.cacheclear", R.drawable.tacoty_cross_cacheclear);
		toolTmp.add(item2);
		description = getResources().getText(
				R.string.tacoty_cross_batterysaver).toString();
		CrossAppItem item3 = new CrossAppItem(this, "BatterySaver", description,
				"cn.brirovia.batterysave.international",
				R.drawable.tacoty_cross_batterysaver);
		toolTmp.add(item3);
		description = getResources().getText(
				R.string.tacoty_cross_systemoptimize).toString();
		CrossAppItem item4 = new CrossAppItem(this, "SystemOptimize", description,
				"cn.brirovia.systemoptimize",
				R.drawable.tacoty_cross_systemoptimize);
		toolTmp.add(item4);
		tools = toolTmp;

		toolAdapter = new CrossAppAdapter(this, tools);
		toolList.setAdapter(toolAdapter);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
