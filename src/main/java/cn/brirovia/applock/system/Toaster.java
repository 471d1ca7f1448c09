/*
 * Shows a short toast of a string resource id in the given context.
 */
package cn.brirovia.applock.system;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	public static void showToast(Context context,int id){
		Toast.makeText(context,id, Toast.LENGTH_SHORT).show();
	}
}
