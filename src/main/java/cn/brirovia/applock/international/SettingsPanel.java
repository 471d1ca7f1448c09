/*
 * Drives the settings screen. It binds each row of the settings list to one click listener, paints
 * every switch and label from the "applock" shared preferences, and on each tap flips the stored
 * value and repaints the row. It then mirrors the change into AppSettings, the notification, the
 * lock service or the home-screen widget. Dialog rows open small list dialogs whose picks are
 * handled by separate listeners, which reach back through SettingsClickListener.panel. Callers
 * must construct the panel and then call init before any row is used, since prefs and rows stay
 * null until then.
 */
package cn.brirovia.applock.international;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.settings.AppSettings;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.system.LockNotifier;
import cn.brirovia.applock.widget.AppLockWidget;
import cn.brirovia.applock.widget.WidgetMainActivity;
import com.menue.adlibs.admob.AdMobBannerBuilder;

public class SettingsPanel {
	/**
	 * Dialog width in pixels: 300 density-independent units scaled by screen density, so at
	 * density 2.0 it is 600.
	 */
	private int dialogWidth = 0;
	/**
	 * Rows in the order they appear under setting_father. Every handler and label method addresses
	 * a setting by its index here, e.g. index 2 is the delay-time row whose second child holds the
	 * label.
	 */
	RelativeLayout rows[];
	Context context;
	private View rootView ;
	private Button lockButton  = null;
	private TextView timeLabel = null;
	/**
	 * Null until init runs; every method that reads or writes a setting needs it.
	 */
	SharedPreferences prefs;

	public String getTag() {
		return "app_setting";
	}

	public int getIconRes() {
		return R.drawable.selector_settings;
	}

	/**
	 * Needs Globals.activity to be set, because the application is read from it. A banner ad is
	 * built here and handed to the application so the ad row has one ready.
	 */
	public SettingsPanel(Context context ,int tabIndex ,View rootView) {
		this.context = context;
		this.rootView = rootView;
		this.dialogWidth =  (int) (300 * FragmentMainActivity.getScreenDensity(context));
		app = (AppLockApplication) Globals.activity.getApplication();
		app.setAd(new AdMobBannerBuilder(context,"ca-app-pub-0000000000000000/0000000000").build());
	}

	/**
	 * Order matters: prefs must be loaded and rows bound before updateStates reads values and
	 * paints rows.
	 */
	public void init() {
		prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
		bindViews();
		updateStates();
	}
	/**
	 * Application that holds the current banner ad; AdCallbackListener replaces the ad after one
	 * is closed.
	 */
	AppLockApplication app;

	private void bindViews() {
		timeLabel = (TextView)rootView.findViewById(R.id.setting_time_lock);
		lockButton   = (Button)rootView.findViewById(R.id.settings_btn_lockscreen);
		// Lollipop and later get a sixteenth slot and show the settings12 row; older versions hide
		// that row and keep fifteen slots.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			rows = new RelativeLayout[16];
			((RelativeLayout) rootView.findViewById(R.id.settings12)).setVisibility(View.VISIBLE);
		}else{
			rows = new RelativeLayout[15];
			((RelativeLayout) rootView.findViewById(R.id.settings12)).setVisibility(View.GONE);
		}
		SettingsClickListener listener = new SettingsClickListener();
		int childCount = ((LinearLayout) rootView.findViewById(R.id.setting_father)).getChildCount();
		int curIndex = 0;
		// curIndex only advances after a successful cast and store. A child that is not a
		// RelativeLayout, or one that no longer fits in the array, is logged and skipped without
		// leaving a gap.
		for(int i = 0 ; i < childCount ; i++ ){
			try {
				rows[curIndex] = (RelativeLayout) ((LinearLayout) rootView.findViewById(
						R.id.setting_father)).getChildAt(i);
				rows[curIndex].setOnClickListener(listener);
				curIndex++;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Display density, the factor from density-independent units to pixels.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	@SuppressLint("InflateParams")
	public void showAnswerDialog() {
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ansdialog, null);
		TextView qus = (TextView)contentView.findViewById(R.id.ansdialog_question);
		TextView ans = (TextView)contentView.findViewById(R.id.ansdialog_ans);
		Button okBtn = (Button)contentView.findViewById(R.id.dialog_btn);
		String[] answers = context.getResources().getStringArray(R.array.answers);				
		SharedPreferences sp = context.getSharedPreferences("applock", Context.MODE_PRIVATE);		
		int safeques = sp.getInt("safeques", 0);
		String safeans = sp.getString("safeans", "");
		qus.setText(answers[safeques]);
		ans.setText(safeans);
		
		// The dialog is shown first, and only then does its window get the custom view and the
		// size.
		AlertDialog dialog = new AlertDialog.Builder(context).show();
		Window window = dialog.getWindow();
		// Height is an integer resource in dp times density, e.g. 200 at density 1.5 gives 300 px.
		int height =(int) (context.getResources().getInteger(R.integer.setting_ans_dialig_height)*getDensity(context));
		window.setLayout(dialogWidth, height);
		window.setContentView(contentView);
		okBtn.setText(R.string.ok);
		okBtn.setOnClickListener(new CancelDialogListener(this, dialog));		
	}

	/**
	 * Opens SafeQuestions with "islock" set to false.
	 */
	public void openSafeQuestions(){
		Intent intent = new Intent(context,SafeQuestions.class);
		Bundle bd = new Bundle();
		bd.putBoolean("islock",false);
		intent.putExtras(bd);
		context.startActivity(intent);
	}

	/**
	 * Only the first ImageView child gets the on or off image and the loop then stops. A row
	 * without one is left unchanged, and any exception is logged while the loop goes on.
	 */
	public void setSwitchState(RelativeLayout layout,boolean open) {
		int count = layout.getChildCount();
		for(int i = 0 ; i < count ; i++) {
			try {
				if(layout.getChildAt(i) instanceof ImageView) {
					ImageView s = (ImageView) layout.getChildAt(i);
					if(open) {						
						s.setImageResource(R.drawable.btn_on);
					}else {
						s.setImageResource(R.drawable.btn_off);						
					}
					break;
				}			
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Repaints every switch and label from stored values. The defaults here match the ones read in
	 * SettingsClickListener, so a tap on a never-set key flips from the state that is shown:
	 * appinstallcheck and vibrate start off, the other switches start on.
	 */
	public void updateStates() {
		boolean closelock = prefs.getBoolean("closelock", true);
		setSwitchState(rows[0], closelock);
		// The third child of the main row is its on/off text.
		TextView onOff = (TextView) rows[0].getChildAt(2);
		if(closelock) {
			onOff.setText(R.string.on);
		}else {
			onOff.setText(R.string.off);	
		}

		boolean delaylock = prefs.getBoolean("delaylock", true);
		setSwitchState(rows[1], delaylock);
		// The delay-time row is greyed or enabled to follow the delay-lock switch.
		setDelayEnabled(delaylock);

		boolean screenlock = prefs.getBoolean("screenlock", true);
		setSwitchState(rows[3], screenlock);
		// Index 0 to 4 into the delay labels, 0 when never picked.
		int delayTime = prefs.getInt("delaytime",0 );
		setDelayText(delayTime);

		boolean notification = prefs.getBoolean("notification", true);
		setSwitchState(rows[4], notification);

		boolean protectself = prefs.getBoolean("protectself", true);
		setSwitchState(rows[5], protectself);

		boolean appinstallcheck = prefs.getBoolean("appinstallcheck",false);
		setSwitchState(rows[6], appinstallcheck);

		boolean vibrate = prefs.getBoolean("vibrate", false);
		setSwitchState(rows[10], vibrate);
		
		boolean changelock = prefs.getBoolean("changelock", true);
		// May store changelock back as true; see setChangeLockText.
		setChangeLockText(changelock);
		boolean pathvisiable = prefs.getBoolean("pathvisiable", true);
		setSwitchState(rows[9], pathvisiable);
	}

	/**
	 * When off, greys row 2, dims its label to 0xFF666666 and swaps lockButton's background. When
	 * on, it restores the selector background, the black label and lockButton's normal background.
	 */
	void setDelayEnabled(boolean delayenable) {
		if(!delayenable) {
			rows[2].setEnabled(false);
			rows[2].setBackgroundResource(R.drawable.gray_bg);
			timeLabel.setTextColor(0xFF666666);
			lockButton.setBackgroundResource(R.drawable.more_state_enable);
			
		}else {
			rows[2].setEnabled(true);
			rows[2].setBackgroundResource(R.drawable.settingsitem_selector);
			lockButton.setBackgroundResource(R.drawable.more_state);
			timeLabel.setTextColor(0xFF000000);
		}
	}
	
	/**
	 * The label order must match the millisecond table in DelayTimeItemListener; an index outside
	 * 0 to 4 throws.
	 */
	void setDelayText(int delaytime) {
		String [] delayOptions = new String[] {
			context.getString(R.string.sound15),
			context.getString(R.string.sound30),
			context.getString(R.string.minute1),
			context.getString(R.string.minute2),
			context.getString(R.string.minute5)
		};
		TextView timeText = (TextView) rows[2].getChildAt(1);
		timeText.setText(delayOptions[delaytime]);
	}

	/**
	 * Labels the lock-type row as current digital or picture lock. When asked for picture but the
	 * picpwd lookup, with Globals.defaultPicPwd as its default, returns null, it shows digital
	 * instead and stores changelock as true, so the stored type and the label agree.
	 */
	void setChangeLockText(boolean istext){
		TextView changeLockText = (TextView) rows[7].getChildAt(1);
		String text = "";
		if (istext){
			text = context.getString(R.string.digital_lock);
		}else{
			if(prefs.getString("picpwd", Globals.defaultPicPwd) == null) {
				text = context.getString(R.string.digital_lock);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("changelock", true);
				editor.commit();
			}else{
				text = context.getString(R.string.pic_lock);
			}
		}
		changeLockText.setText(context.getString(R.string.current)+ ":" + text);
	}
	/**
	 * Refreshes every home-screen instance of AppLockWidget to match closelock and notification;
	 * with no instance placed, nothing is built.
	 */
	public void updateWidget(){
		AppWidgetManager  awm = AppWidgetManager.getInstance(context);
		int[]appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, AppLockWidget.class));
		if (appWidgetIds.length > 0) {
			RemoteViews remoteViews =  new RemoteViews(context.getPackageName(), R.layout.widget);
			if(prefs.getBoolean("closelock", true)){
				remoteViews.setImageViewResource(R.id.iv_widget_applock,R.drawable.widget_main_applock_on);
			}else{
				remoteViews.setImageViewResource(R.id.iv_widget_applock,R.drawable.widget_main_applock_off);
			}
			if(prefs.getBoolean("notification", true)){
				remoteViews.setImageViewResource(R.id.iv_widget_notice,R.drawable.widget_main_notice_on);
			}else{
				remoteViews.setImageViewResource(R.id.iv_widget_notice,R.drawable.widget_main_notice_off);
			}
			Intent intent = new Intent(context, WidgetMainActivity.class);
			// Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent for the
			// same intent and creates a new one for the tap target.
			PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widgetlayout ,pendingIntent);
			awm.updateAppWidget(new ComponentName(context, AppLockWidget.class), remoteViews);
		}
	}

	/**
	 * One listener for all rows. It finds the tapped row by identity against rows and acts on that
	 * row only.
	 */
	class SettingsClickListener implements View.OnClickListener {
		// Lets the dialog listeners in this package reach the enclosing panel.
		final SettingsPanel panel = SettingsPanel.this;

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			AppSettings settings = AppSettings.getInstance(context);
			// Main lock switch. Turning it off cancels the notification and stops AppLockService.
			// Turning it on starts the service and shows the notification only when that setting
			// is on.
			if(v == rows[0]) {
				TextView onOff = (TextView) rows[0].getChildAt(2);
				boolean closelock = prefs.getBoolean("closelock", true);
		    	if(closelock) {
		    		SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("closelock", false);
					editor.commit();
					 setSwitchState(rows[0], false);
					onOff.setText(R.string.off);					
					LockNotifier notifier = new LockNotifier(context);
					notifier.cancelNotification();
					context.stopService(new Intent(context, AppLockService.class));
				}else {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("closelock", true);
					editor.commit();					
                    setSwitchState(rows[0], true);
                    onOff.setText(R.string.on);                	
					boolean notification = prefs.getBoolean("notification", true);
					if(notification) {
						LockNotifier notifier = new LockNotifier(context);
						notifier.showNotification();
					}
					context.startService(new Intent(context, AppLockService.class));				
				}
		    	// Each toggle passes the new value, the opposite of the one read, to AppSettings.
		    	// The widget is refreshed because it shows this switch.
		    	settings.setLockOn(!closelock);
		    	updateWidget();
			}else if(v == rows[1]) {
				boolean delaylock = prefs.getBoolean("delaylock", true);
				if(delaylock) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("delaylock", false);
					editor.commit();
					setSwitchState(rows[1], false);
                    rows[2].setEnabled(false);
                    rows[2].setBackgroundResource(R.drawable.gray_bg);
                    lockButton.setEnabled(false);
                    lockButton.setBackgroundResource(R.drawable.more_state_enable);
                    timeLabel.setTextColor(0xFF666666);
				}else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("delaylock", true);
					editor.commit();
					setSwitchState(rows[1], true);
                    rows[2].setEnabled(true);
                    rows[2].setBackgroundResource(R.drawable.settingsitem_selector);
                    lockButton.setEnabled(true);
                    lockButton.setBackgroundResource(R.drawable.more_state);
                    timeLabel.setTextColor(0xFF000000);
				}
				settings.setDelayLock(!delaylock);
			}else if(v == rows[2]) {
				int delaytime = prefs.getInt("delaytime", 0);
				String[] delayarr = new String[] {
					context.getString(R.string.sound15),
					context.getString(R.string.sound30),
					context.getString(R.string.minute1),
					context.getString(R.string.minute2),
					context.getString(R.string.minute5)
				};
				OptionAdapter adapter = new OptionAdapter(delayarr,delaytime);
				LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialogui, null);
				ListView listview = (ListView) dialogView.findViewById(R.id.dialog_listView);
				listview.setAdapter(adapter);			
				AlertDialog dialog = new  AlertDialog.Builder(context).create();
				// The dialog is shown before its window gets the custom view and width; the height
				// wraps the list.
				dialog.show();
				Window  window = dialog.getWindow();
				window.setContentView(dialogView);
				window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				listview.setOnItemClickListener(new DelayTimeItemListener(this, dialog));
			}else if(v == rows[3]) {
				boolean screenlock = prefs.getBoolean("screenlock", true);
				if(screenlock) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("screenlock", false);
					editor.commit();		
					setSwitchState(rows[3], false);
				}else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("screenlock", true);
					editor.commit();		
					setSwitchState(rows[3], true);
				}
				settings.setScreenLock(!screenlock);
			}else if(v == rows[4]) {
				boolean notification = prefs.getBoolean("notification", true);
				if(notification) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("notification", false);
					editor.commit();					
					setSwitchState(rows[4], false);
					LockNotifier notifier = new LockNotifier(context);
					notifier.cancelNotification();
				}else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("notification", true);
					editor.commit();
					setSwitchState(rows[4], true);
					LockNotifier notifier = new LockNotifier(context);
					notifier.showNotification();
				}
				settings.setNotification(!notification);
				updateWidget();
			}else if(v == rows[5]) {
				boolean protectself = prefs.getBoolean("protectself", true);
				if(protectself) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("protectself", false);
					editor.commit();					
					setSwitchState(rows[5], false);
				}else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("protectself", true);
					editor.commit();
					setSwitchState(rows[5], true);
				}
				settings.setProtectSelf(!protectself);
			}else if(v == rows[6]) {
				boolean appinstallcheck = prefs.getBoolean("appinstallcheck",false);
				if(appinstallcheck) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("appinstallcheck", false);
					editor.commit();					
					setSwitchState(rows[6], false);
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("appinstallcheck", true);
					editor.commit();
					setSwitchState(rows[6], true);
				}
			}else if(v == rows[7]) {
				String[] changelock = new String[]{
					context.getString(R.string.digital_lock),
					context.getString(R.string.pic_lock),
				};
				boolean changelocksettings = prefs.getBoolean("changelock", true);
				OptionAdapter adapter = new OptionAdapter(changelock, !changelocksettings ? 1 : 0);
				LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialogui, null);
				ListView listview = (ListView) dialogView.findViewById(R.id.dialog_listView);
				listview.setAdapter(adapter);
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(dialogView);
				// Fixed height from an integer resource in dp times density, the same rule as the
				// answer dialog.
				int height =(int) (context.getResources().getInteger(R.integer.safeques_dialog_height)*getDensity(context));
				window.setLayout(dialogWidth, height);
				listview.setOnItemClickListener(new ChangeLockItemListener(this, dialog, changelocksettings));
			}else if(v == rows[8]) {
				boolean changelock = prefs.getBoolean("changelock", true);
				if(changelock) {
					Bundle bd = new Bundle();
					Intent intent = new Intent(context,ChangePwd.class);
					intent.putExtras(bd);
					context.startActivity(intent);
				}else{
					context.startActivity(new Intent(context,PicPwdActivity.class));
				}
			}else if(v == rows[9]) {
				boolean isvisiable = prefs.getBoolean("pathvisiable", true);
				if(isvisiable) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("pathvisiable", false);
					editor.commit();					
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("pathvisiable", true);
					editor.commit();
				}
				setSwitchState(rows[9], !isvisiable);
			}else if(v == rows[10]) {
				boolean isvibrate = prefs.getBoolean("vibrate", false);
				if(isvibrate) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", false);
					editor.commit();					
					setSwitchState(rows[10], false);
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("vibrate", true);
					editor.commit();
					setSwitchState(rows[10], true);
				}
				settings.setVibrate(!isvibrate);
			}else if(v == rows[11]) {
				SharedPreferences sp= context.getSharedPreferences("applock", Context.MODE_PRIVATE);
				String safeans = sp.getString("safeans", "");
				if(safeans.equals("")){
					openSafeQuestions();
				}else{
					showAnswerDialog();
				}
			}else if(v == rows[12]) {
				// Opens the tutorial with the "back" extra set to true.
				Intent intent = new Intent(context,TutorialActivity.class);
				intent.putExtra("back",true);
				context.startActivity(intent);
			}else if(v == rows[13]) {
				// Shows the ad held by the application; when it closes, AdCallbackListener puts a
				// new one in its place.
				app.getAd().show(new AdCallbackListener(this));
			}else if (v == rows[14]){
			Uri uri = Uri.parse("https://privacy-policy.example/pub");
			// ACTION_VIEW lets the system choose an app to open the privacy policy page.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			}else if(v == rows[15]) {
				// Opens LockErrorActivity.
				context.startActivity(new Intent(context, LockErrorActivity.class));
			}
		}
	}

	/**
	 * List adapter for the option dialogs: one row per label, with the radio image set on the row
	 * at selected.
	 */
	class OptionAdapter extends BaseAdapter {
		String [] items;
		int selected;
		public OptionAdapter(String[] items , int selected) {
			this.items = items;
			this.selected = selected;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the positions, so item listeners can use position and id
			// interchangeably.
			return position;
		}
		@Override
		@SuppressLint({"InflateParams", "ViewHolder"})
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is not reused; unselected rows
			// keep the layout's default image.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialogitems, null);
			TextView title = (TextView) view.findViewById(R.id.dialogitem_tv);
			ImageView item = (ImageView) view.findViewById(R.id.dialogitem_iv);
			title.setText(items[position]);
			if(selected == position) {
				item.setImageResource(R.drawable.radio_press);
			}
			return view;
		}
	}
}
