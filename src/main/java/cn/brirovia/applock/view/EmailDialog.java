/*
 * Builds its own layout of an address field and an OK button, fills the field from the saved
 * "email", and shows itself, so callers only construct it. OK saves the trimmed address and closes
 * the dialog.
 */
package cn.brirovia.applock.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.brirovia.applock.international.R;

/**
 * Asks for the e-mail address that Setting's "restoreemail" sends the passwords to, and saves it
 * as "email". Shown as soon as it is built.
 */
public class EmailDialog extends Dialog implements View.OnClickListener {
	private EditText emailInput;
	private SharedPreferences prefs;

	public EmailDialog(Context context) {
		super(context);
		setTitle(R.string.set_email);
		// "applock" is the preferences file that the other settings use as well.
		prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		emailInput = new EditText(context);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// An address saved earlier is filled in for editing; with none, the field starts empty.
		emailInput.setText(prefs.getString("email", ""));
		layout.addView(emailInput);
		Button okButton = new Button(context);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
		show();
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed before saving, so a field of only spaces stores an empty string;
		// commit writes it before the dialog closes.
		prefs.edit().putString("email", emailInput.getText().toString().trim()).commit();
		dismiss();
	}
}
