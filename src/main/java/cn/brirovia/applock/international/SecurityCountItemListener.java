/*
 * Handles a choice in the security-count dialog. It saves the chosen row, closes the dialog and
 * rewrites the count label in the fragment's root view to match.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SecurityCountItemListener implements AdapterView.OnItemClickListener {

    final RaidFragment.SettingsClickListener owner;
    final AlertDialog dialog;

    SecurityCountItemListener(RaidFragment.SettingsClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences.Editor edit = owner.raidFragment.prefs.edit();
        // The stored value is the 0-based list position, not the count shown to the user.
        edit.putInt("PREF_KEY_SECURITY_COUNT", position);
        edit.commit();

        dialog.cancel();

        TextView countLabelView =
                (TextView)owner.raidFragment.rootView.findViewById(R.id.setting_time_lock2);

        // Position 3 shows the negative text; any other position n shows n + 1, so position 0
        // shows 1 and position 2 shows 3.
        if (position == 3) {
            countLabelView.setText(owner.raidFragment.context.getString(
                    R.string.security_setting_log_count_negative));
        } else {
            countLabelView.setText(owner.raidFragment.context.getString(
                    R.string.security_setting_log_count_positive, position + 1));
        }
    }
}
