/*
 * Points the cross-promotion list layout name at this app's tool layout.
 */
package com.beldelin.puzzle.cross.res;

import cn.brirovia.applock.international.R;

/** The cross-promotion list's layout resources, named in this app. */
public class LayoutRes {
	public static final int tacoty_cross_app_list = R.layout.tool;
}
