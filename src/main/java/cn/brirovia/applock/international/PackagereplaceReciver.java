/*
 * Restarts AppLockService after this app itself is updated. When a package-replaced broadcast
 * names this package, the service is stopped. It is started again only if "closelock" is true, the
 * default, and then the status notification is shown again when "notification" is on.
 */
package cn.brirovia.applock.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.brirovia.applock.system.LockNotifier;

public class PackagereplaceReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			
			
			// The broadcast data is a package: URI, so its string carries a scheme prefix before
			// the name; contains() still matches the bare package name where equals() would not.
			String pkgName = intent.getData().toString();
			if(pkgName != null && pkgName.contains(context.getPackageName())){
				// 本程序已更新，先停止服务
				context.stopService(new Intent(context,AppLockService.class));
				
				/*实例化SharedPreferences对象,得到程序设置的内容*/
			    SharedPreferences prefs = context.getSharedPreferences("applock",Context.MODE_PRIVATE);
			    /*取出SharedPreference里存下的值*/
				boolean lockOn = prefs.getBoolean("closelock",true);
				// "closelock" true means the lock is on
				if (lockOn) {
					// The service was stopped just above, so this starts it again rather than
					// leaving it stopped.
					context.startService(new Intent(context, AppLockService.class));
					// 重新启动服务后
					if(prefs.getBoolean("notification", true)){
						// 显示通知栏
						new LockNotifier(context).showNotification();
					}
				}
			}
		}
		
	}

}
