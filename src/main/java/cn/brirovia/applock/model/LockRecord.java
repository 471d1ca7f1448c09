package cn.brirovia.applock.model;

public class LockRecord {
	public String packageName;
	public String time;
	public String photoPath;
	public String iconPath;
	public String extra;
	
	/**
	 * Parameter order differs from field order: time comes first, before packageName.
	 */
	public LockRecord(final String time, final String packageName, final String photoPath,	final String iconPath, final String extra) {
		this.time = time;
		this.packageName = packageName;
		this.photoPath = photoPath;
		this.iconPath = iconPath;
		this.extra = extra;
	}

}
