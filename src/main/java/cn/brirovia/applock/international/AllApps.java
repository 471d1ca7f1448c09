/*
 * Lists the protected apps held in the static AppMainFragment.lockedAppList. The adapter is kept
 * in a static field so that other classes can call refreshAdapter and unprotectApps without a
 * reference to this screen. unprotectApps changes the shared lists but does not notify the
 * adapter, so a caller that wants a visible list to update must call refreshAdapter afterwards.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.brirovia.applock.adapter.LockedAppAdapter;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

// Shows all the protected application
public class AllApps extends Activity {

	private ListView protectedAppsList;
	
	public static LockedAppAdapter adapter;
	
	public static void refreshAdapter(){
		// adapter stays null until this screen has been created once, so refreshing before then
		// does nothing.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	// Moves every entry of the given package from the protected list back to the unprotected list
	public static void unprotectApps(String packagename){
		// Matches are collected first and removed after the loop, because removing inside the
		// indexed loop would shift later elements past the cached size. Every entry with that
		// package name is moved, not just the first.
		List<AppInfo> removeList = new ArrayList<AppInfo>();
		int size = AppMainFragment.lockedAppList.size();
		for(int i=0;i<size;i++){
			AppInfo temp = AppMainFragment.lockedAppList.get(i);
			String pkgName = temp.getResolveInfo().activityInfo.packageName;
			if(pkgName.equals(packagename)){
				temp.setLockState(1);
				removeList.add(temp);
			}
		}
		AppMainFragment.lockedAppList.removeAll(removeList);
		AppMainFragment.allAppList.addAll(removeList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protectedapp);
		
		protectedAppsList = (ListView)findViewById(R.id.protected_apps);
		adapter = new LockedAppAdapter(this, AppMainFragment.lockedAppList);
		protectedAppsList.setAdapter(adapter);
		protectedAppsList.setOnItemClickListener(new AllAppsItemClickListener(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes whenever the screen returns, since the static lists may have been changed
		// while another screen was in front.
		adapter.notifyDataSetChanged();
	}
}
