/*
 * Pairs a ResolveInfo with a lock state. The adapters treat 0 as locked and other values, such as
 * 1, as unlocked, so a new instance counts as locked.
 */
package cn.brirovia.applock.model;

import android.content.pm.ResolveInfo;

public class AppInfo {
	private ResolveInfo resolveInfo;
	private int lockState;

	public void setResolveInfo(ResolveInfo ri) {
		resolveInfo = ri;
	}

	public void setLockState(int ls) {
		lockState = ls;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}
	
	public int getLockState() { return lockState; }
}
