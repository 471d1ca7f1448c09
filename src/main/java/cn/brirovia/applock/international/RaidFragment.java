/*
 * Shows the intrusion log: three setting rows backed by the "applock" shared preferences, a count
 * badge, and a list of LockRecord entries with photo, app name and time. start loads prefs, wires
 * the rows and runs loadTask on a new thread while the progress bar shows. refreshLog rebuilds the
 * list adapter over logs and hides that bar. Clicking a list row opens a detail dialog. Clicking a
 * setting row flips PREF_KEY_SECURITY or PREF_KEY_SECURITY_NOTICE, or opens a four-option dialog
 * for PREF_KEY_SECURITY_COUNT; changes to PREF_KEY_SECURITY are pushed to any placed
 * AppLockWidget.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.LockRecord;
import cn.brirovia.applock.widget.AppLockWidget;
import cn.brirovia.applock.widget.WidgetMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Intrusion log page with three setting rows and a record list. start must run before any click,
 * because it sets prefs and settingButtons.
 */
public class RaidFragment implements AdapterView.OnItemClickListener {
	/**
	 * 显示log菜单的列表框
	 */
	private RaidLogAdapter raidLogAdapter;

	/**
	 * 操作菜单按钮组
	 */
	private RelativeLayout[] settingButtons;

	/**
	 * log菜单窗口像素
	 */
	private int logDialogWidth = 0;

	// 获取上下文对象
	Context context;
	// contentview
	View rootView;
	/**
	 * 数据库
	 */
	LockDao lockDao = null;

	/**
	 * 当前需要展现的日志
	 */
	List<LockRecord> logs = new ArrayList<LockRecord>();

	/**
	 * Set by showProgress and hidden by refreshLog, so showProgress has to run first.
	 */
	private ProgressBar loading;
	/**
	 * Started on a fresh Thread in start; each call to start starts another thread with this same
	 * Runnable.
	 */
	Runnable loadTask = new DataLoadTask(this);

	/**
	 * 配置文件
	 */
	SharedPreferences prefs;

	final Handler handler = new RefreshHandler(this);

	/**
	 * position is not stored; only the context, the root view and the dialog width are kept.
	 */
	public RaidFragment(Context apContext, int position, View contentView) {
		context = apContext;
		rootView = contentView;
		
		// 300 dp in pixels, for example 450 at density 1.5; used as the width of the failure-count
		// dialog.
		logDialogWidth = (int) (300 * FragmentMainActivity
				.getScreenDensity(context));
	}
	
	/**
	 * Order matters here. prefs must be loaded before refreshSettings. initSettingButtons must fill
	 * settingButtons before refreshSettings reads it. showProgress must set loading before the
	 * thread can reach refreshLog.
	 */
	public void start() {
		// The same "applock" file holds all three keys used by refreshSettings, the click listener
		// and updateWidget.
		prefs = this.context.getSharedPreferences("applock", Context.MODE_PRIVATE);
		lockDao = LockDao.getInstance(context);

		// 加载log数目
		updateRaidCount();
		// 初始化各项设置的按钮的状态信息和监听器
		initSettingButtons();
		// 根据设置文件创建按钮初始状态
		refreshSettings();

		// 加载可以用LIST
		showProgress();
		(new Thread(loadTask)).start();
	}
	
	/**
	 * The rows' meaning follows their order among raid_father's children: slot 0 is the security
	 * switch, 1 the failure count, 2 the alert sound. raid_father needs at least three
	 * RelativeLayout children, or later reads of settingButtons meet null slots.
	 */
	private void initSettingButtons() {
		settingButtons = new RelativeLayout[3];
		SettingsClickListener listener = new SettingsClickListener();

		int i = 0;
		int n = ((LinearLayout) this.rootView.findViewById(R.id.raid_father))
				.getChildCount();
		// A child that is not a RelativeLayout throws ClassCastException, which is printed, and i
		// is not advanced, so the rows after it move up one slot. A fourth row overflows the array
		// and is caught the same way.
		for (int j = 0; j < n; j++) {
			try {
				settingButtons[i] = (RelativeLayout) ((LinearLayout) this.rootView
						.findViewById(R.id.raid_father)).getChildAt(j);
				settingButtons[i].setOnClickListener(listener);
				i++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新logs列表ui
	 */
	final void refreshLog() {

		// 初始化列表适配器
		raidLogAdapter = new RaidLogAdapter(context, logs);
		((ListView) rootView.findViewById(R.id.raid_list)).setVisibility(View.GONE);
		((ListView) rootView.findViewById(R.id.raid_list)).setAdapter(raidLogAdapter);
		((ListView) rootView.findViewById(R.id.raid_list)).setOnItemClickListener(this);
		((ListView) rootView.findViewById(R.id.raid_list)).setScrollingCacheEnabled(false);
		((ListView) rootView.findViewById(R.id.raid_list)).setFastScrollEnabled(true);
		((ListView) rootView.findViewById(R.id.raid_list)).setOnScrollListener(new ScrollTracker(this));

		// 去除进度条
		try {
			// Only IllegalArgumentException is caught here; loading must have been set by
			// showProgress.
			loading.setVisibility(View.GONE);
		} catch (IllegalArgumentException e) {
		}

		// 如果有log，显示列表框，否则显示提示无入侵记录
		if (raidLogAdapter.getCount() > 0) {
			((ListView) rootView.findViewById(R.id.raid_list)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.raid_nolog)).setVisibility(View.GONE);
		} else {
			((ListView) rootView.findViewById(R.id.raid_list)).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.raid_nolog)).setVisibility(View.VISIBLE);
		}
		// The list stays hidden while the adapter is swapped, and is only shown once the adapter
		// holds at least one record.
		raidLogAdapter.notifyDataSetChanged();
	}

	/**
	 * Show the progressbar
	 */
	public void showProgress() {
		loading = (ProgressBar) rootView.findViewById(R.id.raid_read);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Refresh the imageview state
	 * 
	 * @param row
	 *            the given row
	 * @param state
	 *            the given state Switch the switcher image
	 * */
	public void setToggleImage(RelativeLayout row, boolean state) {

		ImageView imgv;
		int childs = row.getChildCount();

		// Only the first ImageView child gets the on or off image; an exception on any child is
		// printed and the scan moves to the next child.
		for (int i = 0; i < childs; i++) {
			try {
				if (!(row.getChildAt(i) instanceof ImageView)) {
					continue;
				} else {
					imgv = (ImageView) row.getChildAt(i);
					if (state) {
						imgv.setImageResource(R.drawable.btn_on);
					} else {
						imgv.setImageResource(R.drawable.btn_off);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据设置文件刷新设定按钮状态
	 */
	public void refreshSettings() {

		// 启用入侵检测
		boolean isLogEnabled = prefs.getBoolean("PREF_KEY_SECURITY", true);
		// A missing key counts as enabled, the same default the click listener uses.
		setToggleImage(settingButtons[0], isLogEnabled);
		TextView tv = (TextView) this.rootView
				.findViewById(R.id.textOnOff);
		if (!isLogEnabled) {
			tv.setText(R.string.security_setting_run_negative);
		} else {
			tv.setText(R.string.security_setting_run_positive);
		}

		// 显示失败N拍
		int count = prefs.getInt("PREF_KEY_SECURITY_COUNT", 0);
		tv = (TextView) this.rootView.findViewById(R.id.setting_time_lock2);
		// The stored value is an index into the count dialog's four options: 0 to 2 show
		// "log_count_positive" with value plus one, so 0 shows 1 and 2 shows 3, while 3 is the
		// "all" option.
		if (count == 3) {
			tv.setText(this.context
					.getString(R.string.security_setting_log_count_negative));
		} else {
			String message = this.context.getString(
					R.string.security_setting_log_count_positive, count + 1);
			tv.setText(message);
		}
		// 设定系统警告提示音
		boolean isNoticeEnabled = prefs.getBoolean("PREF_KEY_SECURITY_NOTICE", true);
		// settingButtons[1] has no toggle image; only its text is set above.
		setToggleImage(settingButtons[2], isNoticeEnabled);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		showLogDetail(position);
	}

	/**
	 * Show the specified position log details
	 * 
	 * @param position
	 *            the given position
	 */
	@SuppressLint("InflateParams")
	public void showLogDetail(final int position) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_raid_detail, null);
		// The dialog is shown first and its window content replaced afterwards, the same sizing as
		// the unlock dialog, in popup_width and popup_height dp.
		AlertDialog dialog = new AlertDialog.Builder(context).show();

		Window window = dialog.getWindow();
		window.setContentView(layout);
		float scale = getDensity(context);
        window.setLayout((int)(scale * context.getResources().getInteger(R.integer.popup_width)), (int)(scale * context.getResources().getInteger(R.integer.popup_height)));

		Button delete = (Button) layout.findViewById(R.id.update_del);
		Button cancel = (Button) layout.findViewById(R.id.update_cancel);
		TextView timebox = (TextView) layout.findViewById(R.id.dialg_raid_time);
		TextView namebox = (TextView) layout.findViewById(R.id.dialg_raid_name);
		ImageView imgv = (ImageView) layout.findViewById(R.id.dialg_raid_image);

		LockRecord record = this.raidLogAdapter.getItem(position);

		// The whole photo file is decoded at full size each time the dialog opens.
		try {
			// Any failure to open or decode the photo shows the no_image placeholder.
			File file = new File(record.photoPath);
			FileInputStream fio = new FileInputStream(file);
			Bitmap bm = BitmapFactory.decodeStream(fio);
			fio.close();
			imgv.setImageBitmap(bm);
		} catch (Exception e) {
			imgv.setImageResource(R.drawable.no_image);
		}

		try{
		try {
			PackageManager pm = this.context.getPackageManager();
			// Throws NameNotFoundException when the recorded package is no longer installed, which
			// leaves the name blank below.
			ApplicationInfo info = pm.getApplicationInfo(record.packageName, 0);
			namebox.setText(this.context.getString(R.string.security_log_app_name,
					info.loadLabel(pm).toString()));
		} catch (PackageManager.NameNotFoundException e) {
			namebox.setText("");
		}
		timebox.setText(this.context.getString(R.string.security_log_time,
				record.time));
		}
		catch(IndexOutOfBoundsException ex){
        }
        catch(IllegalStateException es){
        }

		// Both listeners get the dialog so they can close it; the delete listener also gets the
		// record shown.
		delete.setOnClickListener(new DeleteFileClickListener(this, record, dialog));
		cancel.setOnClickListener(new DialogDismissListener(this, dialog));
	}

	/**
	 * 设置按钮点击监听
	 */
	class SettingsClickListener implements View.OnClickListener {
		final RaidFragment raidFragment = RaidFragment.this;

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View view) {

			// Rows are told apart by identity with the slots filled in initSettingButtons, so
			// their order decides which setting a click changes.
			if (view == settingButtons[0]) {
				// Assumes the row's third child is a TextView; any other view there throws
				// ClassCastException.
				TextView onOffText = (TextView) settingButtons[0].getChildAt(2);

				boolean enable = prefs.getBoolean("PREF_KEY_SECURITY", true);

				if (!enable) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("PREF_KEY_SECURITY", true);

					// commit writes before returning, so updateWidget below reads the new value.
					editor.commit();

					setToggleImage(settingButtons[0], true);

					onOffText.setText(R.string.security_setting_run_positive);
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("PREF_KEY_SECURITY", false);

					editor.commit();
					setToggleImage(settingButtons[0], false);
					onOffText.setText(R.string.security_setting_run_negative);
				}

				// Only this setting is mirrored on the home-screen widget; the other two rows do
				// not call updateWidget.
				updateWidget();

			} else if (view == settingButtons[1]) {

				// 0 to 2 pick one of the first three options, 3 picks "all"; the same index marks
				// the selected row below.
				int value = prefs
						.getInt("PREF_KEY_SECURITY_COUNT", 0);

				String[] items = { context
						.getString(R.string.security_setting_log_1), context
						.getString(R.string.security_setting_log_2), context
						.getString(R.string.security_setting_log_3), context
						.getString(R.string.security_setting_log_all) };

				OptionsAdapter optionsAdapter = new OptionsAdapter(
						items, value);

				LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.dialogui, null);
				ListView listView = (ListView) dialogLayout
						.findViewById(R.id.dialog_listView);

				listView.setAdapter(optionsAdapter);

				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();

				// The window exists only after show(), so the custom layout and size are applied
				// after it.
				alertDialog.show();

				// 获得对话框当前的属性
				Window win = alertDialog.getWindow();

				win.setContentView(dialogLayout);
				win.setLayout(logDialogWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The item listener gets the dialog so it can close it after a choice.
				listView.setOnItemClickListener(new SecurityCountItemListener(this, alertDialog));

			} else if (view == settingButtons[2]) {
				// 警报提示音

				boolean isNoticeEnabled = prefs.getBoolean(
						"PREF_KEY_SECURITY_NOTICE", true);
				// Inverts the alert-sound flag.
				if (isNoticeEnabled) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("PREF_KEY_SECURITY_NOTICE", false);
					editor.commit();
					setToggleImage(settingButtons[2], false);
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("PREF_KEY_SECURITY_NOTICE", true);
					editor.commit();
					setToggleImage(settingButtons[2], true);
				}
			}
		}
	}

	/**
	 * log菜单项数据适配器
	 */
	private class RaidLogAdapter extends ArrayAdapter<LockRecord> {

		private LayoutInflater inflater;

		/**
		 * create a new Adapter
		 * 
		 * @param context
		 *            the given context
		 * @param objects
		 *            the given adapter objects
		 */
		public RaidLogAdapter(Context context, List<LockRecord> objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
			this.inflater = LayoutInflater.from(context);
		}

		class RaidLogViewHolder {
			ImageView photo;
			TextView time;
			TextView appName;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {

			RaidLogViewHolder viewHolder;

			// Inflates a row only when there is none to recycle, and keeps its three views in a
			// holder on the tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.template_raidlist_adapter,
						null);
				viewHolder = new RaidLogViewHolder();

				viewHolder.photo = (ImageView) convertView.findViewById(R.id.raid_Photo);
				viewHolder.time = (TextView) convertView.findViewById(R.id.raid_time);
				viewHolder.appName = (TextView) convertView.findViewById(R.id.raid_app_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RaidLogViewHolder) convertView.getTag();
			}

			LockRecord record = getItem(position);

			// 加载入侵照片和应用名
			try {
				// Each bind decodes the whole photo file; any failure to open or decode it shows
				// no_image.
				File file = new File(record.photoPath);
				FileInputStream fio = new FileInputStream(file);
				Bitmap bm = BitmapFactory.decodeStream(fio);
				fio.close();
				viewHolder.photo.setImageBitmap(bm);
			} catch (Exception e) {

				viewHolder.photo.setImageResource(R.drawable.no_image);
			}

			try {
			
				try {
					PackageManager pm = context.getPackageManager();
					// A package that is gone raises NameNotFoundException and leaves the name
					// empty rather than failing the row.
					ApplicationInfo info = pm.getApplicationInfo(record.packageName, 0);					
					viewHolder.appName.setText(context.getString(
							R.string.security_log_app_name, info.loadLabel(pm)
									.toString()));
					
				} catch (PackageManager.NameNotFoundException e) {					
					viewHolder.appName.setText("");
				}

				
				viewHolder.time.setText(this.getContext().getString(R.string.security_log_time, record.time));
			}
			 catch(IndexOutOfBoundsException ex){
	         }
	         catch(IllegalStateException es){
	         }

			return convertView;
		}
	}

	/**
	 * 选项列表适配器
	 */
	class OptionsAdapter extends BaseAdapter {

		String[] items;
		int selected;

		public OptionsAdapter(String[] items, int selectedItem) {
			this.items = items;
			selected = selectedItem;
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
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, without reusing convertView, so a row never
			// keeps the radio_press image from another position.
			RelativeLayout row = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.dialogitems, null);
			TextView textView = (TextView) row.findViewById(R.id.dialogitem_tv);
			ImageView imageView = (ImageView) row.findViewById(R.id.dialogitem_iv);
			textView.setText(items[position]);

			// 设置图标
			if (selected == position) {
				imageView.setImageResource(R.drawable.radio_press);
			}

			return row;
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public void updateWidget() {
		RemoteViews views = null;
		ComponentName widget = null;
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this.context);

		widget = new ComponentName(this.context, AppLockWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

		// With no widget placed there is nothing to update, so the RemoteViews are not built.
		if (appWidgetIds.length <= 0)
			return;

		views = new RemoteViews(this.context.getPackageName(), R.layout.widget);

		boolean isLogEnabled = prefs.getBoolean("PREF_KEY_SECURITY", true);
		if (isLogEnabled) {
			// The widget's security icon follows PREF_KEY_SECURITY with the same default of true.
			views.setImageViewResource(R.id.iv_widget_raid, R.drawable.widget_main_security_on);
		} else {
			views.setImageViewResource(R.id.iv_widget_raid, R.drawable.widget_main_security_off);
		}

		Intent intent = new Intent(this.context, WidgetMainActivity.class);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
		// replaces it with this one.
		PendingIntent pending = PendingIntent.getActivity(this.context,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		views.setOnClickPendingIntent(R.id.widgetlayout, pending);
		widget = new ComponentName(this.context, AppLockWidget.class);
		// Updating by ComponentName pushes the same views to every placed AppLockWidget instance.
		appWidgetManager.updateAppWidget(widget, views);
	}

	public String getTag() {
		return "app_raid";
	}

	public int getIconRes() {
		return R.drawable.selector_raid;
	}
	
	/**
	 * Hides the raid_count badge when the count is 0; otherwise shows it as plain text, so a count
	 * of 5 shows "5".
	 */
	public void updateRaidCount() {
		long count = AppLockApplication.recordLoginAndCount(context);
		if (count == 0) {
			((TextView) rootView.findViewById(R.id.raid_count)).setVisibility(View.GONE);
		} else {
			if((TextView) rootView.findViewById(R.id.raid_count) != null){
	    		((TextView) rootView.findViewById(R.id.raid_count)).setVisibility(View.VISIBLE);
	    		((TextView) rootView.findViewById(R.id.raid_count)).setText(count + "");
	    	}
		}
	}

}
