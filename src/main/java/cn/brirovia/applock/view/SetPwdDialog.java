/*
 * Builds a password-entry dialog in code, with two masked fields and an OK button stacked
 * vertically, and shows it from the constructor. A click checks the first field's length, then
 * whether it matches the second field. On either failure it toasts and the dialog stays open. On
 * success it stores the value under "pwd" in the "applock" preferences, closes, and hands the
 * password to the listener if one is set.
 */
package cn.brirovia.applock.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brirovia.applock.international.R;

/**
 * Asks for a first password twice and saves it as "pwd"; shown as soon as it is built and not
 * cancelable. Like DigitalPwdActivity it takes six characters at least.
 */
public class SetPwdDialog extends Dialog implements View.OnClickListener {
	private EditText pwdInput;
	private EditText confirmInput;
	private OnPwdSetListener listener;

	public interface OnPwdSetListener {
		void onPwdSet(String pwd);
	}

	public SetPwdDialog(Context context) {
		super(context);
		setTitle(R.string.set_pwd);
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		pwdInput = addField(layout, R.string.new_pwd);
		confirmInput = addField(layout, R.string.new_pwd_again);
		Button okButton = new Button(context);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
		show();
	}

	/**
	 * Makes a masked text field with the given hint resource and appends it to the layout, so the
	 * fields appear in call order.
	 */
	static EditText addField(LinearLayout layout, int hint) {
		EditText field = new EditText(layout.getContext());
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(field);
		return field;
	}

	/**
	 * May be set after construction even though the dialog is already showing, because onPwdSet
	 * only fires on a later click.
	 */
	public void setOnPwdSetListener(OnPwdSetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		String pwd = pwdInput.getText().toString();
		if (pwd.length() < 6) {
			Toast.makeText(getContext(), R.string.pwd_count_error, Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(confirmInput.getText().toString())) {
			Toast.makeText(getContext(), R.string.pwdnotequal, Toast.LENGTH_SHORT).show();
		} else {
			// commit() writes synchronously, so the stored password is already readable when the
			// listener runs.
			getContext().getSharedPreferences("applock", Context.MODE_PRIVATE).edit().putString("pwd", pwd).commit();
			dismiss();
			if (listener != null) {
				listener.onPwdSet(pwd);
			}
		}
	}
}
