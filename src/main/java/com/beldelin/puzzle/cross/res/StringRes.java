/*
 * Constants giving each promoted app's string resource id, each equal to this app's generated R
 * string of the same name, for the cross-promotion code to use.
 */
package com.beldelin.puzzle.cross.res;

import cn.brirovia.applock.international.R;

/** The cross-promotion list's string resources, named in this app. */
public class StringRes {
	public static final int tacoty_cross_amazingsudoku = R.string.tacoty_cross_amazingsudoku;
	public static final int tacoty_cross_applock = R.string.tacoty_cross_applock;
	public static final int tacoty_cross_cacheclear = R.string.tacoty_cross_cacheclear;
	public static final int tacoty_cross_batterysaver = R.string.tacoty_cross_batterysaver;
	public static final int tacoty_cross_systemoptimize = R.string.tacoty_cross_systemoptimize;
}
