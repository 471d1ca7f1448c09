/*
 * Constant aliases that map the cross-promotion list's drawable names onto this app's generated R
 * ids; the app-lock entry reuses the app's own icon.
 */
package com.beldelin.puzzle.cross.res;

import cn.brirovia.applock.international.R;

/** The cross-promotion list's drawable resources, named in this app. */
public class DrawableRes {
	public static final int tacoty_cross_amazingsudoku = R.drawable.tacoty_cross_amazingsudoku;
	public static final int tacoty_cross_applock = R.drawable.icon;
	public static final int tacoty_cross_cacheclear = R.drawable.tacoty_cross_cacheclear;
	public static final int tacoty_cross_batterysaver = R.drawable.tacoty_cross_batterysaver;
	public static final int tacoty_cross_systemoptimize = R.drawable.tacoty_cross_systemoptimize;
}
