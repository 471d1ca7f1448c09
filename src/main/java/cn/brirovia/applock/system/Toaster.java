package cn.brirovia.applock.system;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	/**
	 * id is a string resource id, shown for the short toast duration.
	 */
	public static void showToast(Context ct,int id){
		Toast.makeText(ct,id, Toast.LENGTH_SHORT).show();
	}
}
