/*
 * Holds application-wide lock state: a static current package and lock-activity reference, a
 * pending package and a verified flag guarded by this object's monitor, a session tag, and an
 * analytics tracker and LockManager that are created lazily. recordLoginAndCount reads raid
 * records from LockDao, counts those newer than the stored "lastlogin" time and then overwrites
 * that time with the current minute.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.menue.adlibs.admob.AdMobBannerBuilder;
import com.menue.adlibs.admob.AdmobApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.model.LockRecord;

public class AppLockApplication extends AdmobApplication {
    public static LockAppActivity lockAppActivity = null;
    
    public static String currentPackage = "";
    private String pendingPackage = "";
    private String sessionTag = "";
    private boolean verified = false;
    
    private Tracker analyticsTracker;
    private AdMobBannerBuilder.Banner ad;
    private LockManager lockManager;
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setPendingPackage( String packageName ) {
        // Locking on this shares the monitor with the synchronized getters below, so threads see
        // consistent values of the pending package and the verified flag.
        synchronized(this) {
            pendingPackage = packageName;
        }
    }
    
    public String getPendingPackage() {
        synchronized(this) {
            return pendingPackage;
        }
    }
    
    public void setVerified( boolean v ) {
        synchronized(this) {
            verified = v;
        }
    }
    
    public boolean isVerified() {
        synchronized(this) {
            return verified;
        }
    }
    
    public void setSessionTag( String tag ) {
        sessionTag = tag;
    }
    
    public String getSessionTag() {
        return sessionTag;
    }
    
    /**
     * Built on the first call and reused afterwards; synchronized so that concurrent first calls
     * create only one tracker, as getLockManager does for its manager.
     */
    synchronized Tracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics.getInstance(this)
                                          .newTracker(R.xml.global_tracker);
        }
        return analyticsTracker;
    }
    
    void setAd( AdMobBannerBuilder.Banner ad ) {
        this.ad = ad;
    }
    
    AdMobBannerBuilder.Banner getAd() {
        return ad;
    }
    
    public synchronized LockManager getLockManager() {
        if (lockManager == null) {
            lockManager = new LockManager(this);
        }
        return lockManager;
    }
    
    // Counts the records newer than the previous login time, then stores the current time as the last login.
    public static long recordLoginAndCount( Context context ) {
        long count=0;
        
        LockDao dao = LockDao.getInstance(context);
        List<LockRecord> records = new ArrayList<LockRecord>();
        records=dao.getRaidRecords();
        
        SharedPreferences preferences = context.getSharedPreferences("applock",
                Context.MODE_PRIVATE);
        // The default is earlier than any record, so the first call counts every record.
        String last = preferences.getString("lastlogin", "1999/01/01 00:00");

        for(int i=0; i<records.size(); i++) {
            String recordTime=records.get(i).time;
            // The strings compare in time order, so the stored value must use the same
            // minute-precision format.
            int ret=last.compareTo(recordTime);
  
            // Only strictly newer records count: a record at the same minute compares equal and is
            // skipped, while one a minute later compares greater and is counted.
            if(ret<0)
                count++;
        }
        
        // This is the same zero-padded pattern as the default, so that string order matches time
        // order in the loop above.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String now=sdf.format(date).toString();
        
        SharedPreferences.Editor edit = preferences.edit();
        // Stored after counting, so the next call counts only records newer than this minute.
        edit.putString("lastlogin", now);
        edit.commit();

        return count;
    }
}
