package cn.brirovia.applock.model;

public class LockRecord {
	public String label;
	public String packageName;
	public String className;
	public String iconPath;
	public String extra;
	
	/**
	 * Parameter order differs from field order: packageName comes first, before label.
	 */
	public LockRecord(final String packageName, final String label, final String className,	final String iconPath, final String extra) {
		this.packageName = packageName;
		this.label = label;
		this.className = className;
		this.iconPath = iconPath;
		this.extra = extra;
	}

}
