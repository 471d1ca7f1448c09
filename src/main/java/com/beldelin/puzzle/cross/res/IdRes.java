/*
 * Aliases the cross-promotion screen's list and back-arrow ids onto this app's R ids.
 */
package com.beldelin.puzzle.cross.res;

import cn.brirovia.applock.international.R;

/** The cross-promotion list's id resources, named in this app. */
public class IdRes {
	public static final int cross_app_list = R.id.list;
	public static final int cross_title_back = R.id.cross_title_back;
}
