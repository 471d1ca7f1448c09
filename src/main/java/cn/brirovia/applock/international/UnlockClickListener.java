/*
 * Unlocks the app shown in the unlock dialog. It moves the item from the static locked list to the
 * all-apps list with state 1 and shows a toast naming the app. unprotectPackage then toggles its
 * database lock and moves any other entries with the same package. The shared adapter and count
 * are refreshed before the dialog closes.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Toast;

import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.model.AppInfo;

class UnlockClickListener implements View.OnClickListener {
    
        final ProtectedAppsPage page;
        final AppInfo item;
        final AlertDialog dialog;
        
        UnlockClickListener(final ProtectedAppsPage page,
                             final AppInfo item, final AlertDialog dialog) {
            this.page = page;
            this.item = item;
            this.dialog = dialog;
        }
        
        @Override
        public void onClick(View view) {
        	
        	// The item is removed before unprotectPackage runs, so that method finds only other
        	// entries with the same package and does not add this one to allAppList a second time.
        	AppMainFragment.lockedAppList.remove(item);
        	item.setLockState(1);
    		ResolveInfo ri = item.getResolveInfo(); 
    		AppMainFragment.allAppList.add(item);
    		
    		Toast.makeText(
    				page.context,
    				ri.loadLabel(page.context.getPackageManager())
    				.toString() + " " + page.context.getString(R.string.unlocked),
    				Toast.LENGTH_SHORT).show();
                    	
            // 更新加锁记录
    		ProtectedAppsPage.unprotectPackage(item.getResolveInfo().activityInfo.packageName, page.context);
            // 数据发送改变，通知更新UI
            ProtectedAppsPage.adapter.notifyDataSetChanged();
            // Runs after the list change so the count and the empty view reflect the removed app.
            ProtectedAppsPage.updateCount();
            
            dialog.cancel();                       
        }
    }
