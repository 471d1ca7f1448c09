/*
 * Title-less activity whose job is to show the widget's settings dialog. showDialog inflates the
 * dialog view, sizes its window from integer resources scaled by screen density, and wires the
 * close button and three rows to listeners for app lock, notification and security. Those
 * listeners and onActivityResult share prefs and dialogView. After a change they call setView to
 * redraw the dialog switches and updateWidget to redraw the placed widgets. Turning app lock or
 * security off goes through CheckPasswordActivity under request codes 1 and 2.
 */
package cn.brirovia.applock.widget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import cn.brirovia.applock.international.AppLockService;
import cn.brirovia.applock.international.BaseActivity;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.settings.AppSettings;

public class WidgetMainActivity extends BaseActivity {
	/**
	 * Package-visible so the toggle listeners read and write the same preferences.
	 */
	SharedPreferences prefs;
	/**
	 * Null until showDialog; the close, cancel, dismiss and key listeners call cancel on it.
	 */
	AlertDialog dialog = null;
	/**
	 * Kept so listeners and onActivityResult redraw the same inflated view that the dialog shows.
	 */
	View dialogView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set; the activity itself shows only the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = this.getSharedPreferences("applock", Context.MODE_PRIVATE);
		showDialog();
	}

	public void showDialog() {
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_widget_main, null);
		// show() comes first so the window exists, and setContentView then replaces the
		// AlertDialog's built-in layout with the custom view.
		dialog = new AlertDialog.Builder(this)
				.setOnKeyListener(new WidgetKeyListener(this))
				.setOnDismissListener(new WidgetDismissListener(this))
				.setOnCancelListener(new WidgetCancelListener(this)).show();
		Window window = dialog.getWindow();
		window.setContentView(dialogView);
		// Sizes are resource integers multiplied by density and truncated, so a width value of 300
		// at density 2.0 becomes 600 pixels.
		float density = getDensity(this);
		window.setLayout((int) (getResources().getInteger(
				R.integer.widget_dialog_width) * density), (int) (getResources()
				.getInteger(R.integer.widget_dialog_height) * density));
		ImageButton closeButton = (ImageButton) dialogView
				.findViewById(R.id.update_cancel);
		closeButton.setOnClickListener(new CloseClickListener(this));
		// One AppSettings instance goes to the app-lock and notification listeners; the security
		// toggle does not update it.
		AppSettings settings = AppSettings.getInstance(this);
		RelativeLayout appLockRow = (RelativeLayout) dialogView
				.findViewById(R.id.list1);
		appLockRow.setOnClickListener(new AppLockToggleListener(this,
				settings));

		// 更新通知栏开关
		RelativeLayout notificationRow = (RelativeLayout) dialogView
				.findViewById(R.id.list2);
		notificationRow
				.setOnClickListener(new NotificationToggleListener(this, settings));
		RelativeLayout securityRow = (RelativeLayout) dialogView.findViewById(R.id.list3);
		securityRow
				.setOnClickListener(new SecurityToggleListener(this));

		// First paint of the three switches from the stored preferences.
		setView(dialogView);

	}

	/**
	 * Does nothing when no widget is placed. Otherwise it rebuilds the same views as
	 * AppLockWidget.onUpdate and applies them to every instance through the provider's
	 * ComponentName.
	 */
	void updateWidget(boolean flag) {
		AppWidgetManager widgetManager = AppWidgetManager
				.getInstance(WidgetMainActivity.this);
		ComponentName widget = new ComponentName(WidgetMainActivity.this,
				AppLockWidget.class);
		if (widgetManager.getAppWidgetIds(widget).length > 0) {
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.widget);
			if (prefs.getBoolean("closelock", true)) {
				rv.setImageViewResource(R.id.iv_widget_applock,
						R.drawable.widget_main_applock_on);
			} else {
				rv.setImageViewResource(R.id.iv_widget_applock,
						R.drawable.widget_main_applock_off);
			}
			if (prefs.getBoolean("notification", true)) {
				rv.setImageViewResource(R.id.iv_widget_notice,
						R.drawable.widget_main_notice_on);
			} else {
				rv.setImageViewResource(R.id.iv_widget_notice,
						R.drawable.widget_main_notice_off);
			}
			if (prefs.getBoolean("PREF_KEY_SECURITY", true)) {
				rv.setImageViewResource(R.id.iv_widget_raid,
						R.drawable.widget_main_security_on);
			} else {
				rv.setImageViewResource(R.id.iv_widget_raid,
						R.drawable.widget_main_security_off);
			}
			Intent intent = new Intent(WidgetMainActivity.this,
					WidgetMainActivity.class);
			PendingIntent pintent = PendingIntent.getActivity(
					WidgetMainActivity.this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// A new RemoteViews replaces the widget's views in full, so the click target has to be
			// set again or taps would stop opening this activity.
			rv.setOnClickPendingIntent(R.id.widgetlayout, pintent);
			widgetManager.updateAppWidget(widget, rv);
		}
	}

	/**
	 * Sets each switch image from its preference, treating a missing key as on, in the view passed
	 * in.
	 */
	public void setView(View view) {
		if (prefs.getBoolean("closelock", true)) {
			((ImageView) view.findViewById(R.id.settings_btn_applock))
					.setImageResource(R.drawable.btn_on);
		} else {
			((ImageView) view.findViewById(R.id.settings_btn_applock))
					.setImageResource(R.drawable.btn_off);
		}
		if (prefs.getBoolean("notification", true)) {
			((ImageView) view.findViewById(R.id.settings_btn_notice))
					.setImageResource(R.drawable.btn_on);
		} else {
			((ImageView) view.findViewById(R.id.settings_btn_notice))
					.setImageResource(R.drawable.btn_off);
		}
		if (prefs.getBoolean("PREF_KEY_SECURITY", true)) {
			((ImageView) view.findViewById(R.id.settings_btn_security))
					.setImageResource(R.drawable.btn_on);
		} else {
			((ImageView) view.findViewById(R.id.settings_btn_security))
					.setImageResource(R.drawable.btn_off);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns the dp-to-pixel factor of the current display, used to scale the dialog size.
	 */
	public static float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Completes the two password-guarded toggles. Only RESULT_OK changes anything, so backing out
	 * of CheckPasswordActivity leaves prefs unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences.Editor editor = prefs.edit();
		AppSettings settings = AppSettings.getInstance(this);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Code 1: lock off, then the service is stopped.
				editor.putBoolean("closelock", false);
				editor.commit();
				Intent intent = new Intent(WidgetMainActivity.this,
						AppLockService.class);
				stopService(intent);
				// Reads back the value just committed, so AppSettings receives false.
				boolean lockOn = prefs.getBoolean("closelock", true);
				setView(dialogView);
				updateWidget(true);
				settings.setLockOn(lockOn);

			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Code 2: security off; AppSettings is not touched on this path.
				editor.putBoolean("PREF_KEY_SECURITY", false);
				editor.commit();
				setView(dialogView);
				updateWidget(true);
			}
			break;
		}
	}
}
