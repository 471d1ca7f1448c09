/*
 * Lists apps with a lock button each, backed by the AppInfo list the caller passes in and mutates
 * in place. getView recycles rows through ViewHolder and binds a new AppLockClickListener per row.
 * Clicking an app whose state is 0 opens showConfirmDialog, whose buttons are handled by
 * UnlockConfirmListener and DialogCancelListener. Any other state is switched at once: the lock is
 * toggled in LockDao, the app moves to AppMainFragment.lockedAppList with state 0, its row
 * disappears, and a posted LockToastRunnable shows the toast afterwards.
 */
package cn.brirovia.applock.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.international.AllAppsPage;
import cn.brirovia.applock.international.ProtectedAppsPage;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.model.AppInfo;

import java.util.List;

@SuppressLint("InflateParams") public class LockedAppAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	Context context;
	/**
	 * The caller's list object itself, not a copy, so removals made here and by
	 * UnlockConfirmListener are seen by anyone holding it.
	 */
	List<AppInfo> apps;

	public LockedAppAdapter(final Context context, final List<AppInfo> apps) {
		this.apps = apps;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override public int getCount() {
		return apps.size();
	}

	@Override public Object getItem(int position) {
		return apps.get(position);
	}

	/**
	 * Ids are positions, so they shift for every later row when an app is removed.
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		try {
			ViewHolder holder;
			if (rowView != null) {
				// A recycled row carries the holder stored by setTag below, so no findViewById
				// calls are repeated.
				holder = (ViewHolder) rowView.getTag();
			} else {
				rowView = inflater.inflate(R.layout.template_lockapp_adapter, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) rowView.findViewById(R.id.app_icon);
				holder.label = (TextView) rowView.findViewById(R.id.app_name);
				holder.lockButton = (Button) rowView.findViewById(R.id.app_lock);
				rowView.setTag(holder);
			}

			AppInfo appInfo = apps.get(position);

			// State 0 gets the locked-style selector; every other value gets the unlock button.
			if (appInfo.getLockState() == 0)
				holder.lockButton.setBackgroundResource(R.drawable.applocked_selector);
			else
				holder.lockButton.setBackgroundResource(R.drawable.btn_unlock);
			// A new listener on every bind, because a recycled row would otherwise keep the
			// listener of the app it showed before.
			holder.lockButton.setOnClickListener(new AppLockClickListener(appInfo));

			// If loading the icon or label fails, the error is only logged, and a recycled row
			// keeps the icon and label it had before.
			try {
				ResolveInfo ri = appInfo.getResolveInfo();
				holder.icon.setImageDrawable(ri.loadIcon(context.getPackageManager()));
				holder.label.setText(ri.loadLabel(context.getPackageManager()).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IllegalStateException e) {
			new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_load_error_title))
					.setMessage(context.getString(R.string.app_load_error_msg)).setPositiveButton("OK", null).show();
		}
		return rowView;
	}

	public void showConfirmDialog(AppInfo appInfo, LockDao lockDao) {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		// The dialog is shown first, and its window content is then replaced with the custom
		// layout.
		AlertDialog dialog = new AlertDialog.Builder(context).show();
		Window window = dialog.getWindow();
		window.setContentView(dialogView);

		ResolveInfo ri = appInfo.getResolveInfo();
		float density = ProtectedAppsPage.getDensity(context);
		// Width and height are dp values from integer resources scaled by screen density; a width
		// of 300 at density 2.0 gives 600 px.
		window.setLayout((int) ((context.getResources().getInteger(R.integer.popup_width)) * density),
				(int) (context.getResources().getInteger(R.integer.popup_height) * density));

		Button okBtn = (Button) dialogView.findViewById(R.id.update_ok);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.update_cancel);
		TextView textView = (TextView) dialogView.findViewById(R.id.dialog_title);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.dialog_icon);
		imageView.setImageDrawable(ri.loadIcon(context.getPackageManager()));
		String label = ri.loadLabel(context.getPackageManager()).toString();
		textView.setText(label);
		okBtn.setOnClickListener(new UnlockConfirmListener(this, appInfo, label, dialog));
		cancelBtn.setOnClickListener(new DialogCancelListener(this, dialog));
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView label;
		public Button lockButton;
	}

	class AppLockClickListener implements View.OnClickListener {

		// enclosing adapter, used by LockToastRunnable
		final LockedAppAdapter adapter = LockedAppAdapter.this;

		AppInfo appInfo;
		String packageName;

		public AppLockClickListener(final AppInfo info) {
			// The package name is read once, when the listener is created for this row.
			packageName = info.getResolveInfo().activityInfo.packageName;
			appInfo = info;
		}

		@Override public void onClick(View view) {
			// State 0 goes through the confirm dialog; any other state is locked without asking.
			LockDao lockDao = LockDao.getInstance(context);
			if (appInfo.getLockState() == 0) {
				showConfirmDialog(appInfo, lockDao);
			} else {
				// The lock is toggled in LockDao before the in-memory lists change, then the
				// adapter is redrawn once all the lists agree.
				lockDao.toggleLock(packageName);
				apps.remove(appInfo);
				appInfo.setLockState(0);
				String label = appInfo.getResolveInfo().loadLabel(context.getPackageManager()).toString();
				AppMainFragment.lockedAppList.add(appInfo);
				AllAppsPage.moveLockedPackage(appInfo.getResolveInfo().activityInfo.packageName);
				notifyDataSetChanged();
				// Posting defers the toast and the ProtectedAppsPage refresh until after this
				// click has been handled.
				new Handler().post(new LockToastRunnable(this, label));
			}
		}
	}
}
