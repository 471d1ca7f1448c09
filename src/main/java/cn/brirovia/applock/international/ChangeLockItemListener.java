/*
 * Handles a pick in the lock-type dialog. Position 0 stores "changelock" as true and any other
 * position stores false. The dialog then closes and the panel's lock-type label is refreshed.
 * Picking the second option while no picture pattern is stored opens PicPwdActivity so one can be
 * set.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ChangeLockItemListener implements AdapterView.OnItemClickListener {
	final SettingsPanel.SettingsClickListener outer;
	final AlertDialog dialog;
	final boolean previousChangeLock;

	ChangeLockItemListener(SettingsPanel.SettingsClickListener outer, AlertDialog dialog,
			boolean previousChangeLock) {
		this.outer = outer;
		this.dialog = dialog;
		this.previousChangeLock = previousChangeLock;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position == 0) {
			SharedPreferences.Editor editor = outer.panel.prefs.edit();
			editor.putBoolean("changelock", true);
			editor.commit();			
		}else {
			SharedPreferences.Editor editor = outer.panel.prefs.edit();
			editor.putBoolean("changelock", false);
			editor.commit();
			// The null default makes a missing key count as no pattern, which is what sends the
			// user to the setup screen.
			if(outer.panel.prefs.getString("picpwd", null) == null){
				outer.panel.context.startActivity(new Intent(outer.panel.context,PicPwdActivity.class));
			}
		}
		dialog.cancel();
		// The label follows the clicked position: 0 is the digital lock.
		outer.panel.setChangeLockText(position == 0);
	}
}
