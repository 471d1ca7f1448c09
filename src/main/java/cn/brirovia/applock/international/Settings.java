/*
 * Draws a custom settings page from the RelativeLayout rows inside setting_father, using on/off
 * images instead of preference widgets. onCreate indexes the rows and attaches one
 * ItemClickListener to all of them. onResume then reads the "applock" preferences and sets each
 * row's switch image, texts and enabled state by its fixed index. It also shows the current unlock
 * type, falling back to digital when no pattern is stored.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.applock.settings.Globals;

import com.directtap.DirectTap;

public class Settings extends Activity {
	/**
	 * Rows in layout order, counting only children that cast to RelativeLayout. Onward, index 0 is
	 * the lock switch, 1 delay lock, 2 delay time, 3 screen lock, 4 notification, 5
	 * self-protection, 6 lock type, 8 path visibility and 9 vibrate.
	 */
	RelativeLayout[] itemLayouts;
	SharedPreferences preferences;
	/**
	 * 300 scaled by the density from ProtectedAppsPage.getDensity. For example, a density of 2.0
	 * gives 600.
	 */
	int scaledThreshold = 0;

	Button lockScreenButton = null;// 延时锁定中更多按钮
	TextView timeLockText = null;// 延时锁定中的文字

	/**
	 * 方法描述：获取屏幕密度
	 * 
	 * @param context
	 * @return float
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 方法描述：设置设置栏目list上面按钮开启和关闭的背景（打开和关闭的图片）。
	 * 只设置第一个ImageView子控件。
	 * 
	 * @param layout
	 * @param isOn
	 *            boolean
	 */
	public static void setSwitchImage(RelativeLayout layout, boolean isOn) {
		// Uses the first child that casts to ImageView; other children throw ClassCastException,
		// are logged and skipped, and the loop stops after the first image is set.
		ImageView switchImage;
		int count = layout.getChildCount();
		// 打开和关闭的图片
		for (int i = 0; i < count; ++i) {
			try {
				switchImage = (ImageView) layout.getChildAt(i);
				if (isOn) {
					switchImage.setImageResource(R.drawable.btn_on);
				} else {
					switchImage.setImageResource(R.drawable.btn_off);
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 方法描述：设置解锁方式TextView的文本。
	 * 
	 * @param isPwd
	 *            void
	 */
	final void updateLockTypeText(boolean isPwd) {
		TextView lockTypeText = (TextView) itemLayouts[6].getChildAt(1);
		String ss;
		if (isPwd) {
			ss = getString(R.string.digital_lock);
		} else {
			// With no stored pattern, digital is shown and "changelock" is committed as true, so
			// later reads also select digital.
			if (preferences.getString("picpwd", Globals.defaultPicPwd) == null) {
				ss = getString(R.string.digital_lock);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("changelock", true);
				editor.commit();
			} else {
				ss = getString(R.string.pic_lock);
			}
		}
		lockTypeText.setText(new StringBuilder(String.valueOf(
				getString(R.string.current))).append(":").append(ss).toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		timeLockText = (TextView) super.findViewById(R.id.setting_time_lock);
		lockScreenButton = (Button) findViewById(R.id.settings_btn_lockscreen);

		LinearLayout itemParent = (LinearLayout) findViewById(R.id.setting_father);
		itemLayouts = new RelativeLayout[11];
		int count;
		int i = 0;
		ItemClickListener iclistener = new ItemClickListener(this);
		count = itemParent.getChildCount();
		// A child that is not a RelativeLayout fails the cast and does not advance i, so row
		// indices skip non-row children.
		for (int j = 0; j < count; j++) {
			try {
				itemLayouts[i] = (RelativeLayout) itemParent.getChildAt(j);
				itemLayouts[i].setOnClickListener(iclistener);
				i += 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		preferences = getSharedPreferences("applock", MODE_PRIVATE);
		scaledThreshold = (int) (ProtectedAppsPage.getDensity(this) * 300.0F);
	}

	// 进入后台时调用 DirectTap 图标的加载
	@Override
	public void onPause() {
		super.onPause();
		DirectTap.Icon.load(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 程序锁开关控件的图片和文字的初始化
		boolean closeLock = !preferences.getBoolean("closelock", true);
		setSwitchImage(itemLayouts[0], !closeLock);
		TextView onOffText = (TextView) findViewById(R.id.textOnOff);
		if (!closeLock) {
			onOffText.setText(R.string.on);
		} else {
			onOffText.setText(R.string.off);
		}
		// 延时锁定开关控件的图片的初始化
		boolean autoLock = preferences.getBoolean("delaylock", true);
		setSwitchImage(itemLayouts[1], autoLock);
		// 延时锁定时间控件状态的初始化
		if (!autoLock) {
			itemLayouts[2].setEnabled(false);
			itemLayouts[2].setBackgroundResource(R.drawable.gray_bg);
			// change the textColor of this
			timeLockText.setTextColor(0xff666666);
			lockScreenButton.setBackgroundResource(R.drawable.more_state_enable);
		} else {
			itemLayouts[2].setEnabled(true);
			itemLayouts[2].setBackgroundResource(R.drawable.settingsitem_selector);
			// change the textColor of this
			timeLockText.setTextColor(0xff000000);
			lockScreenButton.setBackgroundResource(R.drawable.more_state);
		}
		// 锁屏后立即锁定控件的按钮图片的初始化
		boolean screenLock = preferences.getBoolean("screenlock", true);
		setSwitchImage(itemLayouts[3], screenLock);
		// 延时时间文字的初始化
		int eachTime = preferences.getInt("delaytime", 0);
		String[] strs = { getString(R.string.sound15),
				getString(R.string.sound30), getString(R.string.minute1),
				getString(R.string.minute2), getString(R.string.minute5) };
		TextView timeText = (TextView) itemLayouts[2].getChildAt(1);
		timeText.setText(strs[eachTime]);
		// 通知栏控件的初始化
		boolean hasNote = preferences.getBoolean("notification", true);
		setSwitchImage(itemLayouts[4], hasNote);
		// 保护程序控件的初始化
		boolean protectApp = preferences.getBoolean("protectself", true);
		setSwitchImage(itemLayouts[5], protectApp);
		// 进入需要解锁程序震动的初始化
		boolean vibrate = preferences.getBoolean("vibrate", true);
		setSwitchImage(itemLayouts[9], vibrate);
		// 设置解锁方式
		boolean isPwd = preferences.getBoolean("changelock", true);
		// 设置解锁方式的文本的初始化
		updateLockTypeText(isPwd);
		// 路径轨迹的初始化
		boolean isVisiable = preferences.getBoolean("pathvisiable", true);
		setSwitchImage(itemLayouts[8], isVisiable);
	}
}
