/*
 * Lists the launcher apps that LockDao reports as locked and lets the user unlock one through a
 * dialog. setup puts fresh static lists on AppMainFragment, binds the static adapter to the locked
 * list and starts LoadAppsTask. That task sorts launcher activities off the UI thread and appends
 * them to both lists in onPostExecute. The static rootView, adapter and lists are shared with
 * UnlockClickListener and unprotectPackage, so whichever page was built last is the one they
 * update.
 */
package cn.brirovia.applock.international;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.applock.adapter.LockedAppAdapter;
import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.model.AppInfo;
import cn.brirovia.applock.model.AppLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 在这里显示保护的应用
 */
public class ProtectedAppsPage {
	
	Context context;
	/**
	 * Static, so each new page replaces it, and updateCount and updateEmptyView act on the latest
	 * page's views.
	 */
	private static View rootView;
	
	/**
	 * Read by UnlockClickListener to refresh the list after an unlock; setup replaces it for each
	 * new page.
	 */
	public static LockedAppAdapter adapter;

    /**
     * Calls setup at once, so rootView must already contain the protected_apps list.
     */
    public ProtectedAppsPage(Context context, int position,
                             View rootView) {
        this.context = context;
        this.rootView = rootView;
        
        setup();
    }
	
	/**
	 * Runs on the LoadAppsTask background thread. Each launcher activity goes to lockedApps
	 * with state 0 if its package equals a locked AppLabel's label. Otherwise it goes to
	 * otherApps with state 1. This app's own package is skipped. A package with two launcher
	 * activities is added twice.
	 */
	private synchronized void splitInstalledApps(List<AppInfo> lockedApps, List<AppInfo> otherApps) {
    	
    	LockDao lockDao = LockDao.getInstance(context);
    	
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PackageManager packageManager = context.getPackageManager();
		// Flag 0 applies no filter, so every activity answering MAIN with the LAUNCHER category is
		// returned, one entry per activity.
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		ArrayList<AppLabel> lockedLabels = lockDao.getLockedApps();
		
		int lockedsize = lockedLabels.size();
		int installedsize = resolveInfoList.size();
		// 按是否已加锁把应用分到两个列表
		for (int i = 0; i < installedsize; i++) {
			
			AppInfo item = new AppInfo();
			item.setResolveInfo(resolveInfoList.get(i));
			if (item.getResolveInfo().activityInfo.packageName
					.equals(context.getPackageName())) {
				continue;
			}
			
			// Linear search with its exit inside the loop. With lockedsize 0, the first pass hits
			// j >= 0 and every app goes to otherApps with state 1.
			for (int j = 0; ; j++) {

				if (j >= lockedsize) {
					item.setLockState(1);
					otherApps.add(item);
					break;
				}
				
				AppLabel tempItem = lockedLabels.get(j);
				if (item.getResolveInfo().activityInfo.packageName
						.equals(tempItem.getLabel())) {
					item.setLockState(0);
					lockedApps.add(item);
					break;
				}
			}
		}
		
    }
	
	@SuppressLint("InflateParams")
	public void showUnlockDialog(AppInfo item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog, null);
		
		// Builder.show() creates and shows the dialog first; the custom layout is then placed into
		// its window.
		AlertDialog dialog = new AlertDialog.Builder(context).show();

		Window window = dialog.getWindow();
		window.setContentView(layout);
	    float scale = getDensity(context);
        // popup_width and popup_height are taken as dp and scaled to pixels; for example, 280 at
        // density 2.0 gives a 560 px wide window.
        window.setLayout((int)(scale * context.getResources().getInteger(R.integer.popup_width)), (int)(scale * context.getResources().getInteger(R.integer.popup_height)));

		TextView titleTextView = (TextView) layout
				.findViewById(R.id.dialog_title);
		ResolveInfo ri = item.getResolveInfo();
		titleTextView.setText(ri.loadLabel(context.getPackageManager())
				.toString());
		ImageView iv = (ImageView) layout.findViewById(R.id.dialog_icon);
		iv.setImageDrawable(ri.loadIcon(context.getPackageManager()));

		Button ok = (Button) layout.findViewById(R.id.update_ok);
		ok.setOnClickListener(new UnlockClickListener(this, item, dialog));

		Button cancel = (Button) layout.findViewById(R.id.update_cancel);
		cancel.setOnClickListener(new CancelClickListener(this, dialog));

	}
	
	/**
	 * Calls toggleLock for pkg, then moves every remaining lockedAppList entry with that package
	 * to allAppList with state 1. This covers a package that has more than one launcher activity.
	 */
	public static void unprotectPackage(String pkg, Context context) {    	
    	try{
    		LockDao lockDao = LockDao.getInstance(context);
    		lockDao.toggleLock(pkg);
    		// Matches are collected first and removed afterwards, so the index loop never sees the
    		// list shrink under it.
    		List<AppInfo> tempAppList = new ArrayList<AppInfo>();
    		
    		int lockedAppListsize = AppMainFragment.lockedAppList.size();
    		for (int i = 0; i < lockedAppListsize; i++) {

    			AppInfo temp = AppMainFragment.lockedAppList.get(i);
    			String packageName = temp.getResolveInfo().activityInfo.packageName;
    			if(packageName.equals(pkg)){
    				temp.setLockState(1);
    				tempAppList.add(temp);
    			}	
    		}
    		AppMainFragment.lockedAppList.removeAll(tempAppList);
    		AppMainFragment.allAppList.addAll(tempAppList);
    	}
    	catch(NullPointerException npe){
    		
    	}
    }
	
	/**
	 * Factor from dp to pixels, for example 1.0 at 160 dpi and 2.0 at 320 dpi.
	 */
	public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    
	public void setup() {  

		// Fresh lists mean a task started by an earlier page fills only that page's lists, which
		// it captured when it was created.
		AppMainFragment.lockedAppList = new ArrayList<AppInfo>();
		AppMainFragment.allAppList = new ArrayList<AppInfo>();
		
		adapter = new LockedAppAdapter(context,
				AppMainFragment.lockedAppList);
		
		ListView pl = (ListView) rootView.findViewById(R.id.protected_apps);
		pl.setAdapter(adapter);
		pl.setOnItemClickListener(new ItemClickListener());
		// The apps are sorted off the UI thread and reach the lists in onPostExecute, which
		// notifies the adapter.
		new LoadAppsTask().execute();

		
	}

	public String getTag() {
		return "app_protected";
	}

	public int getIconRes() {
		return R.drawable.selector_protectedapps;
	}
	
	// 加载已保护软件任务
	class LoadAppsTask extends AsyncTask<Object, AppInfo, Object> {
		// The lists of the page that starts the task; a page built later has lists of its own.
		private final List<AppInfo> shownLocked = AppMainFragment.lockedAppList, shownOther = AppMainFragment.allAppList;
		/**
		 * Filled on the background thread and kept off the shown lists until onPostExecute runs on
		 * the UI thread, so the adapter's list is not changed while it is drawing.
		 */
		private final List<AppInfo> lockedApps = new ArrayList<AppInfo>(), otherApps = new ArrayList<AppInfo>();

		@Override
		protected void onProgressUpdate(AppInfo... elements) {

			addApps(elements);
		}

		@Override
		protected Object doInBackground(Object... unuseds) {
			
			// splitInstalledApps is synchronized on the page, so two tasks of the same page do not
			// run their splits at the same time.
			splitInstalledApps(lockedApps, otherApps);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			
			shownLocked.addAll(lockedApps);
			shownOther.addAll(otherApps);
			// Runs before notifyDataSetChanged so the count and the empty view already match the
			// appended lists.
			updateCount();
			adapter.notifyDataSetChanged();
		}

		public void addApps(AppInfo... elements) {
			
		}	
	}
    
	// 解除保护
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter, so position matches the row as currently drawn.
			AppInfo item = (AppInfo) parent.getAdapter().getItem(position);
			showUnlockDialog(item);
			
		}
		
	}
	
	public static void updateCount() {
		
		// When protect_count is absent the text is not set and updateEmptyView is skipped.
		if((TextView) rootView.findViewById(R.id.protect_count) != null){
			((TextView) rootView.findViewById(R.id.protect_count)).setText(
		    		String.valueOf(AppMainFragment.lockedAppList.size()));
			updateEmptyView();
		}	
	}
    
    public static void updateEmptyView() {
	    
	    // no_app is shown only while the locked list is empty, for example after the last app is
	    // unlocked.
	    if (AppMainFragment.lockedAppList.size() == 0) {
	    	((RelativeLayout) rootView.findViewById(R.id.no_app)).setVisibility(View.VISIBLE);
	    } else {
	    	((RelativeLayout) rootView.findViewById(R.id.no_app)).setVisibility(View.GONE);
	    }
	}
}
