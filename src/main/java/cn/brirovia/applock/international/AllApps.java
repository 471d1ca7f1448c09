package cn.brirovia.applock.international;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.brirovia.applock.adapter.ProtectedAppAdapter;
import cn.brirovia.applock.core.AppInfo;

import java.util.ArrayList;
import java.util.List;

// Shows all the protected application
public class AllApps extends Activity {

	private ListView protectedAppsList;
	
	public static ProtectedAppAdapter adapter;
	
	public static void refreshAdapter(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	// Moves every entry of the given package from the protected list back to the unprotected list
	public static void unprotectApps(String packagename){
		List<AppInfo> removeList = new ArrayList<AppInfo>();
		int size = ProtectedActivity.protectedApps.size();
		for(int i=0;i<size;i++){
			AppInfo temp = ProtectedActivity.protectedApps.get(i);
			String tpn = temp.getResolveInfo().activityInfo.packageName;
			if(tpn.equals(packagename)){
				temp.setState(0);
				removeList.add(temp);
			}
		}
		ProtectedActivity.protectedApps.removeAll(removeList);
		ProtectedActivity.unprotectedApps.addAll(removeList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protectedapp);
		
		protectedAppsList = (ListView)findViewById(R.id.protected_apps);
		adapter = new ProtectedAppAdapter(this, ProtectedActivity.protectedApps);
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
		adapter.notifyDataSetChanged();
	}
}
