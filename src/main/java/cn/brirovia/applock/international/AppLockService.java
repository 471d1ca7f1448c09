/*
 * Watches which app comes to the foreground and, when that app is in the lock list, starts
 * LockAppActivity with its package in "nowPackage". Two threads feed the same lockPackage path:
 * LogcatReaderThread parses activity events from a running logcat process, and
 * ProcessMonitorThread polls the activity manager every 100 ms, falling back to usage events. Both
 * share the application's pending package and verified flag, the static lockedApps list and the
 * busy flag. onCreate must run initState before starting the threads, because both read
 * lockRepository, lockedApps, ownPackage and homeLaunchers. Screen and menu broadcasts go to an
 * AppLockServiceReceiver, and the widget icons are redrawn from the "applock" preferences on
 * create and destroy.
 */
package cn.brirovia.applock.international;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.model.AppLabel;
import cn.brirovia.applock.settings.AppSettings;
import cn.brirovia.applock.widget.AppLockWidget;
import cn.brirovia.applock.widget.WidgetMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AppLockService extends Service {
	private AppLockApplication application;
	private SharedPreferences prefs;
	private LogcatReaderThread logcatThread;
	private ProcessMonitorThread processThread;
	private List<String> homeLaunchers;
	/**
	 * Cleared only in onDestroy. Each thread sees the change at its next loop check, so a logcat
	 * read blocked in readLine goes on until one more line arrives.
	 */
	private boolean running=true;
	/**
	 * Cleared together with running. It ends the inner read loop with a non-null line, so no new
	 * logcat is started, and the outer loop then stops.
	 */
	private boolean logcatRunning=true;
	private LockDao lockRepository;
	/**
	 * Replaced whole by reloadLockedApps. Each entry's getLabel() is compared for equality with a
	 * package name in lockPackage, and searched for as a substring of the raw log line in
	 * isLockedPackage.
	 */
	public static  ArrayList<AppLabel> lockedApps;
	/**
	 * While this is false, ProcessMonitorThread blocks on monitorLock once per pass, so resuming
	 * it needs a notify on monitorLock.
	 */
	boolean monitorActive = true;
	Object monitorLock = new Object();

	/**
	 * Takes the package of the top task from getRunningTasks. If the repository marks it locked,
	 * StartActivity is started as a new task, which a Service context requires.
	 */
	public void checkTopApp() {
		String packageName = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(2).get(0).topActivity.getPackageName();
		if (lockRepository.isLocked(packageName)) {
			Intent intent = new Intent(this, StartActivity.class);
			intent.putExtra("name", AppLockService.class.toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("nowPackage", packageName);
			startActivity(intent);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// "closelock" is written before initState so that updateWidget shows the lock icon as on.
		// BootReceiver starts this service only while that value is true.
		prefs=getSharedPreferences("applock", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("closelock", true);
		editor.commit();
	    registerScreenReceiver();
	    initState();
	    logcatThread = new LogcatReaderThread();
	    logcatThread.start();
        processThread = new ProcessMonitorThread();
        processThread.start();
	}
	/**
	 * lockRepository must be assigned before reloadLockedApps, which reads from it.
	 */
	private void initState() {
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		updateWidget(false);
		lockRepository = LockDao.getInstance(this);
		reloadLockedApps();
		ownPackage = getPackageName();
		homeLaunchers = getHomePackages();
	}
	/**
	 * Collects the package of every activity that answers MAIN/HOME. A package with several home
	 * activities appears more than once, which is harmless to the equality loop in
	 * ProcessMonitorThread.
	 */
	private List<String> getHomePackages() {
		List<String> result = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> matching = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < matching.size(); i++) {
			result.add(matching.get(i).activityInfo.packageName);
		}
		return result;
	}
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// These two app-defined actions reach screenReceiver along with the screen on/off
		// broadcasts.
		filter.addAction("cn.brirovia.applock.international.more");
		filter.addAction("cn.brirovia.applock.international.rate");
		registerReceiver(screenReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		logcatRunning=false;
		running=false;
		// Redraws the widget from the preferences as they stand once both loop flags have dropped.
		updateWidget(true);
	}
	/**
	 * Does nothing when no AppLockWidget is placed. Each of the three icons follows one boolean
	 * preference, with true used when the key is missing. The `all` argument does not change the
	 * result. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
	 */
	private void updateWidget(boolean all) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this,
				AppLockWidget.class));
		if(ids.length>0){
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.widget);
			if (prefs.getBoolean("closelock", true)) {
				remoteViews.setImageViewResource(R.id.iv_widget_applock,
						R.drawable.widget_main_applock_on);
			} else {
				remoteViews.setImageViewResource(R.id.iv_widget_applock,
						R.drawable.widget_main_applock_off);
			}
			if (prefs.getBoolean("notification", true)) {
				remoteViews.setImageViewResource(R.id.iv_widget_notice,
						R.drawable.widget_main_notice_on);
			} else {
				remoteViews.setImageViewResource(R.id.iv_widget_notice,
						R.drawable.widget_main_notice_off);
			}
			if (prefs.getBoolean("PREF_KEY_SECURITY", true)) {
				remoteViews.setImageViewResource(R.id.iv_widget_raid,
						R.drawable.widget_main_security_on);
			} else {
				remoteViews.setImageViewResource(R.id.iv_widget_raid,
						R.drawable.widget_main_security_off);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, WidgetMainActivity.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
			appWidgetManager.updateAppWidget(new ComponentName(this,
					AppLockWidget.class), remoteViews);
		}
	}
	/**
	 * Field initializers run during construction, before onCreate, so registerScreenReceiver can
	 * rely on this receiver already existing.
	 */
	private BroadcastReceiver screenReceiver = new AppLockServiceReceiver(this);
	private String ownPackage;
	/**
	 * Set and tested under the service monitor in lockPackage, so a second thread calling in while
	 * a lock check runs returns at once and its request is dropped, not queued.
	 */
	private boolean busy = false;
	private Intent lockIntent;
	int sdkVersion;
	/**
	 * -s hides every tag except the six am_ tags listed, in the events buffer; run() looks for the
	 * same tag names in each line.
	 */
	final String eventLogCommand = "logcat -b events -s am_restart_activity am_resume_activity am_create_activity am_pause_activity am_stop_activity am_destroy_activity";
	/**
	 * Clearing the events buffer first keeps entries from before a new logcat starts from being
	 * replayed and locking again.
	 */
	final String clearLogCommand = "logcat -c -b events";
	/**
	 * Maps a package to the time in ms when it last paused, stopped or was destroyed while it was
	 * the session tag. Only read while delay lock is on.
	 */
	private static Map<String, Long> lastActiveTimes = new Hashtable<String, Long>();

	private class LogcatReaderThread extends Thread {
		private Process logcatProcess = null;
		public LogcatReaderThread() {
			try {						
				Runtime.getRuntime().exec(clearLogCommand);
				// The process is started in the constructor, on the thread that calls new, so it
				// is already producing output before start() is called.
				logcatProcess = Runtime.getRuntime().exec(eventLogCommand);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			try {
				// The inner loop ends on end of stream or when logcatRunning drops. The outer loop
				// then reads the next logcat's stream until running drops.
				while (running) {
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);
						String line = null;
						while ((line = reader.readLine()) != null && logcatRunning) {							
							// Only resume, restart and create events can open the lock screen.
							// Pause, stop and destroy events only update lastActiveTimes.
							if (line.contains("am_resume_activity") || line.contains("am_restart_activity") || line.contains("am_create_activity")) {
								String pkgName = null;								
									// the package name sits between the last ',' and the last '/'
									try{
										// For a line ending ",45,com.example/.Main]" this yields
										// "com.example". A line with no '/' throws in both
										// attempts, and the line is skipped.
										pkgName=line.substring(0,line.lastIndexOf("/")).substring(line.substring(0,line.lastIndexOf("/")).lastIndexOf(",") + 1,line.substring(0,line.lastIndexOf("/")).length());										
									}catch(Exception e){
										e.printStackTrace();
										try{
											pkgName=line.substring(0,line.lastIndexOf("/")).substring(line.substring(0,line.lastIndexOf("/")).lastIndexOf(",") + 1,line.substring(0,line.lastIndexOf("/")).length());
										}catch(Exception e1){
											e1.printStackTrace();
											continue;
										}
									}
								if(AppSettings.getInstance(AppLockService.this).isLockOn()&&!pkgName.equals(ownPackage)){									
									// A home-category start makes the launcher the pending
									// package. A later resume of an app verified earlier then no
									// longer matches pending, so that app is checked again.
									if (line.contains("android.intent.category.HOME")) {
										getAppLock().setPendingPackage(pkgName);
										continue;
									} else if (!pkgName.equals(getAppLock().getPendingPackage()) || (pkgName.equals(getAppLock().getPendingPackage()) && getAppLock().isVerified() == false)) {
										// With self-protection on, any line naming
										// InstalledAppDetails, SubSettings or
										// ManageApplicationsActivity opens the lock screen for the
										// hosting package directly, whether or not it is in
										// lockedApps. Each branch skips the later checks.
										if(AppSettings.getInstance(AppLockService.this).isProtectSelf()){
											if ((line.contains("InstalledAppDetails") || line.contains("SubSettings")) && line.contains(getPackageName())) {
												if(!pkgName.equals("cn.brirovia.applock.international")){
													startActivity(getLockIntent(pkgName));
												}
												continue;
											}else if((line.contains("InstalledAppDetails") || line.contains("SubSettings")) && isLockedPackage(line)) {
												if(!pkgName.equals("cn.brirovia.applock.international")){
													startActivity(getLockIntent(pkgName));
												}
												continue;
											}else if(line.contains("InstalledAppDetails") || line.contains("SubSettings")||line.contains("ManageApplicationsActivity")){
												if(!pkgName.equals("cn.brirovia.applock.international")){
													startActivity(getLockIntent(pkgName));
												}
												continue;
											}
										}								
										// Play Store resumes are ignored while the pending package
										// is this app or empty.
										if(pkgName.equals("com.android.vending")&&(getAppLock().getPendingPackage().equals(ownPackage)||getAppLock().getPendingPackage().equals(""))){
											continue;
										}
										// Example with a timeout of 60000: paused at 1000 and
										// resumed at 31000, the 30000 ms gap is short, so the
										// entry stays and nothing locks. Resumed at 62000, the
										// entry is removed and lockPackage runs unless the package
										// is pending and verified. Either way, continue skips the
										// general check below. Packages with no entry fall
										// through.
										if(AppSettings.getInstance(AppLockService.this).isDelayLock()){
											if (lastActiveTimes.containsKey(pkgName)) {
												if (System.currentTimeMillis() - lastActiveTimes.get(pkgName) >= AppSettings.getInstance(AppLockService.this).getTimeout()) {
													lastActiveTimes.remove(pkgName);
													if (pkgName.equals(getAppLock().getPendingPackage()) && (!pkgName.equals(getAppLock().getPendingPackage()) || getAppLock().isVerified() == true)) {
													}else{
														lockPackage(pkgName);
													}
												}
												continue;
											}
										}
										// The empty branch skips only a pending package that is
										// already verified. lockPackage still shows nothing for
										// packages outside lockedApps.
										if (pkgName.equals(getAppLock().getPendingPackage()) && (!pkgName.equals(getAppLock().getPendingPackage()) || getAppLock().isVerified() == true)) {

										}else{
											lockPackage(pkgName);
										}
									}									
								}
							} else if (line.contains("am_pause_activity") || line.contains("am_stop_activity") || line.contains("am_destroy_activity")) {
								// With delay lock off, pause-type events just empty the map, so
								// turning the delay on later starts with no stale times.
								if(!AppSettings.getInstance(AppLockService.this).isDelayLock()){
									if(lastActiveTimes.size()>0) {
										lastActiveTimes.clear();
									}
									continue;
								}
								String pkgName = null;								
									try{
										pkgName=line.substring(0,line.lastIndexOf("/")).substring(line.substring(0,line.lastIndexOf("/")).lastIndexOf(",") + 1,line.substring(0,line.lastIndexOf("/")).length());										
									}catch(Exception e){
										e.printStackTrace();
										try{
											pkgName=line.substring(0,line.lastIndexOf("/")).substring(line.substring(0,line.lastIndexOf("/")).lastIndexOf(",") + 1,line.substring(0,line.lastIndexOf("/")).length());
										}catch(Exception e1){
											e1.printStackTrace();
											continue;
										}
									}
								if (pkgName != null) {
									if(getAppLock().getSessionTag()!=null){
										// Only the application's session tag gets a timestamp, so
										// the delay applies to that one package.
										if (pkgName.equals(getAppLock().getSessionTag())) {
											lastActiveTimes.put(pkgName, System.currentTimeMillis());
										}
									}
								}
							}
						}
						// End of stream: this logcat has ended, so the next pass follows a new one,
						// started as the constructor starts the first.
						if (line == null) {
							logcatProcess.destroy();
							Runtime.getRuntime().exec(clearLogCommand);
							logcatProcess = Runtime.getRuntime().exec(eventLogCommand);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
			            if (reader != null)
			                try { reader.close(); } catch (IOException e) {}
			        }
				}
			} finally {
				// Runs when the outer loop ends or an unchecked exception escapes, so the logcat
				// process is not left running.
				if (logcatProcess != null) {
					logcatProcess.destroy();
					logcatProcess = null;
				}
			}
		}	
	}
	/**
	 * Used for settings screens. It is true when any locked entry's label occurs anywhere in the
	 * log line, and false for an empty list.
	 */
	private boolean isLockedPackage(String line){
		boolean match = false;
		for(int i=0;i<lockedApps.size();i++){
			if(line.contains(lockedApps.get(i).getLabel())){
				match=true;
				break;
			}
		}
		return match;
	}
	private class ProcessMonitorThread extends Thread {
		@Override
		public void run() {
			ActivityManager activityManager = (ActivityManager) AppLockService.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			while (running == true) {
				if(!monitorActive){
					synchronized(monitorLock){
						try {
							monitorLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				String packageName = null;												
				// Above KITKAT_WATCH (API 20), this takes the first package of the first
				// foreground-importance process; on older releases it takes the top task. When no
				// process is foreground, the usage-event fallback below runs with minEvents 0,
				// which reads only the last 10 s.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
			            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			            	packageName =appProcess.pkgList[0];
			            	break;
			            }
			        }
								}else{
									packageName = (activityManager.getRunningTasks(1).get(0)).topActivity.getPackageName();
								}
					
				if(packageName==null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						String fg = getForegroundPackage(AppLockService.this, 0);
						if (fg != null)
							packageName = fg;						
					}
				}					
				if(packageName!=null){
				// A foreground home launcher becomes the pending package, as in the logcat thread,
				// but this does not end the pass: the lock check below still runs for it unless it
				// is one of the two stock launcher names.
				for(String homeLauncher : homeLaunchers){
					if(packageName.equals(homeLauncher)){
						getAppLock().setPendingPackage(packageName);
					}
				}				
				if(packageName.equals(
						"com.android.launcher")||packageName.equals("com.android.launcher2")){	
					getAppLock().setPendingPackage(packageName);
				}else{
					// Same rule as the logcat thread: lock unless the package is pending and
					// verified.
					if (!packageName
							.equals(getAppLock().getPendingPackage())
							|| (packageName.equals(getAppLock()
									.getPendingPackage()) && getAppLock()
									.isVerified() == false)) {
						lockPackage(packageName);
				}
			}
			}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Caches the application object on first use. Without a lock, both threads may assign it, but
	 * always to the same object.
	 */
	final AppLockApplication getAppLock() {
		if (application == null) {
			application = (AppLockApplication) getApplication();
		}
		return application;
	}
	/**
	 * Swaps the list reference under the service monitor, so a reload never waits on a running
	 * lock check.
	 */
	public void reloadLockedApps() {
		synchronized (this) {
			lockedApps = lockRepository.getLockedApps();
		}
	}
	/**
	 * This uses the same monitor as lockPackage, which calls it while holding the lock; Java
	 * monitors are reentrant, so this does not deadlock.
	 */
	public void setBusy(boolean value) {
		synchronized (this) {
			busy = value;
		}
	}
	public boolean isBusy() {
		synchronized (this) {
			return busy;
		}
	}
	/**
	 * The busy test and set happen in one synchronized block, so only one caller at a time gets
	 * past it. The list scan and startActivity then run outside the lock, and busy is cleared at
	 * the end.
	 */
	public void lockPackage(String pkg) {
		boolean needShowLock = false;
		synchronized (this) {
			if(this.isBusy()){
				return;
			}
			this.setBusy(true);
		}
		
		for(int i=0;i<lockedApps.size();i++){
			if(pkg.equals(lockedApps.get(i).getLabel())){			
				needShowLock=true;
				break;
			}
		}
		if (needShowLock) {
			// This app's own package never gets a lock screen, even if it appears in lockedApps.
			if(!pkg.equals("cn.brirovia.applock.international")){
				startActivity(getLockIntent(pkg));
			}						
			
		}
		synchronized (this) {
			this.setBusy(false);
		}
	}
	/**
	 * Both threads call this: each call sets "nowPackage" on the one template under the lock and
	 * returns a copy of it.
	 */
	public synchronized Intent getLockIntent(String pkg) {
		// The template is built once. NEW_TASK is needed to start an activity from a Service, and
		// NO_HISTORY keeps the lock screen out of the back stack after it is left.
		if (lockIntent == null) {
			lockIntent = new Intent(this, LockAppActivity.class);
			lockIntent.putExtra("name", AppLockService.class.toString());
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		lockIntent.putExtra("nowPackage", pkg);
		return new Intent(lockIntent);
	} 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after it is killed, which runs onCreate
		// again and sets "closelock" back to true.
		return START_STICKY;
	}
	/**
	 * Returns the package of the latest MOVE_TO_FOREGROUND event found, or null if none are found.
	 */
	public static String getForegroundPackage(Context context, int minEvents) {
        List<String> lastEvents = new ArrayList<String>();

        long time = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        // Read usage stats while searching for a resume event..
        long span = 10000L;
        // The window grows tenfold while fewer than minEvents events are found: 10 s, 100 s, … up
        // to 10^8 ms (about 27.8 h), at most five queries. With minEvents 0 only the 10 s window is
        // read.
        do {
            UsageEvents usageEvents = usageStatsManager.queryEvents(time - span, time);
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                if (usageEvents.getNextEvent(event)) {
                    int type = event.getEventType();
                    if (type != UsageEvents.Event.MOVE_TO_FOREGROUND)
                        continue;
                    // Inserting at the front leaves the newest event read at index 0. A wider
                    // window reads the earlier events again, and those repeats count toward
                    // minEvents. Example: with minEvents 3, one event in the 10 s window and two
                    // in the 100 s window give a size of 3, so the loop stops.
                    lastEvents.add(0, event.getPackageName());
                }
            }
            span = span * 10;
        } while (lastEvents.size() < minEvents && span <= 10000 * 10000);

        String foregroundApp = null;
        if (lastEvents.size() > 0) {
            foregroundApp = lastEvents.get(0);
        }
        return foregroundApp;
    }

}
