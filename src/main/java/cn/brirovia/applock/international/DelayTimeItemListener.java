/*
 * Handles a pick in the delay-time dialog. It saves the picked index as "delaytime", turns it into
 * a timeout in milliseconds for AppSettings, shows the matching label in the delay-time row and
 * closes the dialog. The position must be 0 to 4, the five options the dialog lists.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brirovia.applock.settings.AppSettings;

class DelayTimeItemListener implements AdapterView.OnItemClickListener {
	final SettingsPanel.SettingsClickListener outer;
	final AlertDialog dialog;

	DelayTimeItemListener(SettingsPanel.SettingsClickListener outer, AlertDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences.Editor editor = outer.panel.prefs.edit();
		editor.putInt("delaytime", position);
		editor.commit();
		String[] delayarr = new String[] {
			outer.panel.context.getString(R.string.sound15),
			outer.panel.context.getString(R.string.sound30),
			outer.panel.context.getString(R.string.minute1),
			outer.panel.context.getString(R.string.minute2),
			outer.panel.context.getString(R.string.minute5)
		};
		// Parallel to delayarr: index 3 gives 2 * 60 * 1000 = 120000 ms with the minute2 label.
		long[] delay = new long[] {15 * 1000,30 * 1000,60 * 1000,2 * 60 * 1000,5 * 60 * 1000};
		AppSettings.getInstance(outer.panel.context).setTimeout(delay[position]);
		TextView timeText = (TextView) outer.panel.rows[2].getChildAt(1);
		timeText.setText(delayarr[position]);
		dialog.cancel();
	}
}
