/*
 * Drives the all-apps list page. setupAppList binds a shared adapter over
 * AppMainFragment.allAppList, a tap locks the tapped app, and a long press opens a detail dialog
 * whose rows are wired to lock, settings, uninstall and reward listeners. Locking moves entries
 * from allAppList to lockedAppList and refreshes the static appAdapter, which the dialog listeners
 * also use. suppressClick is shared with those listeners: a long press sets it, and the next tap
 * or any dialog close clears it.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.brirovia.applock.adapter.LockedAppAdapter;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.model.AppInfo;
import com.menue.adlibs.admob.AdMobBannerBuilder;

public class AllAppsPage {

    private View rootView;
    Context context;
    /**
     * Static so the dialog listeners and the tap handler can refresh the list after changing
     * allAppList; each setupAppList call replaces it.
     */
    public static LockedAppAdapter appAdapter;
    /**
     * Set by a long press so the item click that follows it is ignored once; cleared by that click
     * or when the detail dialog closes.
     */
    public boolean suppressClick = false;
    /**
     * Holds the dialog from the most recent showAppDetail call; the dialog listeners cancel it
     * through this field.
     */
    AlertDialog dialog = null;
    AppLockApplication app;

    public AllAppsPage(Context context, int position, View view) {
        this.context = context;
        rootView = view;
        // Globals.activity must already be set, since the application object is taken from it
        // rather than from context.
        this.app = (AppLockApplication) Globals.activity.getApplication();
        this.app.setAd(new AdMobBannerBuilder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX").build());
    }

    // Moves every entry of the package from the all-apps list to the locked list
    public static void moveLockedPackage(String name) {
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being indexed.
        List<AppInfo> matches = new ArrayList<AppInfo>();
        try {
            // An entry without resolve info or activity info ends the scan with a
            // NullPointerException, caught below, before either list is changed.
            int size = AppMainFragment.allAppList.size();
            for (int i = 0; i < size; ++i) {
                AppInfo info = AppMainFragment.allAppList.get(i);
                if (info.getResolveInfo().activityInfo.packageName.equals(name)) {
                    info.setLockState(0);
                    matches.add(info);
                }
            }
            // All entries that share the package move together, so one package is not split across
            // both lists.
            AppMainFragment.allAppList.removeAll(matches);
            AppMainFragment.lockedAppList.addAll(matches);
        } catch (NullPointerException e) {
        }
    }

    public void showAppDetail(final String pkg, final AppInfo info) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_app_detail, null);
        // The dialog is shown first and its window content is replaced afterwards, so the inflated
        // layout and the size below apply to the shown window.
        dialog = new AlertDialog.Builder(this.context).setOnKeyListener(new AppDetailKeyListener(this)).show();
        Window window = this.dialog.getWindow();
        window.setContentView(view);
        float density = getDensity(this.context);
        // Both sizes come from integer resources and are scaled by density; for example, 300 at
        // density 2.0 gives 600 pixels.
        window.setLayout((int) (this.context.getResources().getInteger(R.integer.app_longclick_dialog_width) * density), (int) (density * this.context.getResources().getInteger(R.integer.app_longclick_dialog_height)));
        ((Button) view.findViewById(R.id.update_cancel)).setOnClickListener(new AppDetailCancelListener(this));
        ((RelativeLayout) view.findViewById(R.id.list1)).setOnClickListener(new AppDetailLockListener(this, info));
        ((RelativeLayout) view.findViewById(R.id.list2)).setOnClickListener(new AppDetailSettingsListener(this, pkg));
        ((RelativeLayout) view.findViewById(R.id.list3)).setOnClickListener(new UninstallClickListener(this, pkg));
        ((RelativeLayout) view.findViewById(R.id.list4)).setOnClickListener(new AdRewardClickListener(this));
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public void setupAppList() {
        // Each call creates a new adapter over the live allAppList, so later list changes appear
        // after notifyDataSetChanged.
        appAdapter = new LockedAppAdapter(this.context, AppMainFragment.allAppList);
        ((ListView) rootView.findViewById(R.id.all_apps)).setAdapter(appAdapter);
        ((ListView) rootView.findViewById(R.id.all_apps)).setOnItemClickListener(new AppClickListener());
        ((ListView) rootView.findViewById(R.id.all_apps)).setOnItemLongClickListener(new AppLongClickListener());
        appAdapter.notifyDataSetChanged();
    }

    public String getListTag() {
        return "app_all";
    }

    public int getIconRes() {
        return R.drawable.selector_allapps;
    }

    class AppLongClickListener implements AdapterView.OnItemLongClickListener {
        AppLongClickListener() {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The flag is set before the dialog opens. Returning false leaves the event
            // unconsumed, so the item click that follows sees this flag.
            AllAppsPage.this.suppressClick = true;
            final AppInfo info = (AppInfo) parent.getAdapter().getItem(position);
            String pkg = info.getResolveInfo().activityInfo.packageName;
            AllAppsPage.this.showAppDetail(pkg, info);
            return false;
        }
    }

    class AppClickListener implements AdapterView.OnItemClickListener {
        AppClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A long click is followed by a click; that click is skipped once
            if (!AllAppsPage.this.suppressClick) {
                AppInfo item = (AppInfo) parent.getAdapter().getItem(position);
                LockDao lockDao = LockDao.getInstance(AllAppsPage.this.context);
                String pkgName = item.getResolveInfo().activityInfo.packageName;
                lockDao.toggleLock(pkgName);
                // The tapped item is moved by hand first. moveLockedPackage then moves any
                // remaining entries of the same package, so the item itself is not added twice.
                AppMainFragment.allAppList.remove(item);
                item.setLockState(0);
                AppMainFragment.lockedAppList.add(item);
                AllAppsPage.moveLockedPackage(pkgName);
                ResolveInfo ri = item.getResolveInfo();
                // The toast shows the app label, then two spaces, then the locked string.
                Toast.makeText(AllAppsPage.this.context, ri.loadLabel(AllAppsPage.this.context.getPackageManager()).toString() + "  " + AllAppsPage.this.context.getString(R.string.locked), Toast.LENGTH_SHORT).show();
                AllAppsPage.appAdapter.notifyDataSetChanged();
            } else {
                AllAppsPage.this.suppressClick = false;
            }
        }
    }
}
