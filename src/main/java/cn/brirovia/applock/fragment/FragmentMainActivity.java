/*
 * Main activity. On first launch it opens the tutorial, then sets up a ViewPager of app, photo and
 * video fragments under a styled PagerTabStrip. Stored settings decide whether it starts the lock
 * service and shows a notification. On Lollipop and later it shows a notice dialog once. Flags
 * kept in three SharedPreferences files make the tutorial and the dialog one-time, and onResume
 * publishes the activity through Globals.activity for the fragments and the pager adapter.
 */
package cn.brirovia.applock.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.brirovia.applock.international.AppLockService;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.international.TutorialActivity;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.system.LockNotifier;

public class FragmentMainActivity extends FragmentActivity {
	public ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("Activity_FirstUse", Context.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install starts the tutorial. The flag is
		// written straight after startActivity, so the tutorial opens only once even if the user
		// leaves it early. commit() writes the flag synchronously.
		boolean tutorialShown = pref.getBoolean("isFirst2", false);
		if (tutorialShown == false) {
			Intent i = new Intent(FragmentMainActivity.this,
					TutorialActivity.class);
			i.putExtra("back", false);
			startActivity(i);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirst2", true);
			editor.commit();
		}
		// The main layout is built either way; the tutorial activity only starts on top of it.
		setContentView(R.layout.activity_fragment_main);
		pager = (ViewPager) findViewById(R.id.pager);// 获取布局文件中的控件
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
		pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.white));// 设置划动tab下面的横线的颜色
		pagerTabStrip.setDrawFullUnderline(true);// 设置划动tab下面的横线是否充满整个控件
		pagerTabStrip.setTextColor(getResources().getColor(R.color.main_color));
		pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				getResources().getInteger(R.integer.tabtitle_text_size));
		pagerTabStrip.setNonPrimaryAlpha(1.0f);// 设置不是当前tab的透明度
		// notice the app started in background.
		SharedPreferences sp = getSharedPreferences("applock", Context.MODE_PRIVATE);
		// Both keys default to true. With nothing stored, the service starts and the notification
		// is shown. "notification" only matters when "closelock" is true.
		boolean isShown = sp.getBoolean("notification", true);
		if (sp.getBoolean("closelock", true)) {
			startService(new Intent(this, AppLockService.class));
			if (isShown)
				new LockNotifier(this).showNotification();
		}
		// Lollipop and later only, and shown once, controlled by the "lock2" flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SharedPreferences lockErrorPref = getSharedPreferences("lock_error_pref", Context.MODE_PRIVATE);
			boolean check = lockErrorPref.getBoolean("lock2", false);
			if (!check) {
				RelativeLayout dialogView = (RelativeLayout) LayoutInflater
						.from(FragmentMainActivity.this).inflate(
								R.layout.dialog_lockerror, null);
				Button okButton = (Button) dialogView.findViewById(R.id.ok);
				// The dialog is shown with no content first. window.setContentView then replaces
				// the content with the inflated layout, whose OK button was already looked up
				// above.
				AlertDialog dialog = new AlertDialog.Builder(
						FragmentMainActivity.this).setCancelable(false).show();
				Window window = dialog.getWindow();
				// Sizes are given in dp and turned into pixels with the screen density. At density
				// 2.0 the width is 300 × 2.0 = 600 px. The height is the integer resource times
				// density, cut down by the int cast.
				window.setLayout(
						(int) (300 * getScreenDensity(FragmentMainActivity.this)),
						(int) (getResources().getInteger(
								R.integer.setting_ans_dialig_height) * getScreenDensity(FragmentMainActivity.this)));
				// 设置对话框的大小
				window.setContentView(dialogView);
				okButton.setText(R.string.ok);
				okButton.setTextColor(Color.WHITE);
				okButton.setOnClickListener(new DialogCancelListener(this, dialog));
				// The flag is set as soon as the dialog is shown, not when it is dismissed, so it
				// does not come back even if the app closes while it is open.
				SharedPreferences.Editor editor = lockErrorPref.edit();
				editor.putBoolean("lock2", true);
				editor.commit();
			}
		}
	}

	/**
	 * Display density scale factor: 1.0 at the mdpi baseline, 3.0 on an xxhdpi screen.
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updated on every resume, so Globals.activity always holds the most recently resumed
		// instance.
		Globals.activity = this;
	}
}
