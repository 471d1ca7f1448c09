package com.beldelin.puzzle.cross;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * One sister app of the list CrossPromoteActivity and the app's ToolActivity show. A tap opens the
 * app when it is installed, else its store page.
 */
public class CrossAppItem implements View.OnClickListener {
	final Activity activity;
	final String name;
	final String description;
	final String packageName;
	final int icon;

	public CrossAppItem(Activity activity, String name, String description, String packageName, int icon) {
		this.activity = activity;
		this.name = name;
		this.description = description;
		this.packageName = packageName;
		this.icon = icon;
	}

	@Override
	public void onClick(View v) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null launch intent means the package is not installed or has no launcher entry.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
