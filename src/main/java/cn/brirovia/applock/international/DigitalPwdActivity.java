/*
 * Two-step password change within one activity. The first layout checks the old password against
 * "pwd". A match swaps in the second layout, where the new password is typed twice and saved.
 * Failed old-password tries are counted in "failure_count", which onCreate reads and onPause
 * writes back, so the count carries across visits. The third failure records a time in "lft" and
 * closes the screen.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

// Set the new digit password from this activity
public class DigitalPwdActivity extends Activity implements View.OnClickListener{

	private SharedPreferences prefs;
	
	/**
	 * Loaded from "failure_count" in onCreate and reset to 0 after a correct old password.
	 */
	private int failureCount = 0;
	/**
	 * -1 means no lockout happened during this visit; onPause writes "lft" only when the value was
	 * changed.
	 */
	private long lockoutTime = -1;
	
	EditText oldPwdInput;
	private Button nextButton;
	private CheckBox showPwdCheck;
	
	// Set new password activity layout
	EditText newPwdInput;
	private Button finishButton;
	EditText confirmPwdInput;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {

			boolean equals = prefs.getString("pwd", "").equals(oldPwdInput.getText().toString());
			if(equals){
				failureCount = 0;
				// Replaces the first layout in place. The new finish button uses this same
				// listener, so its clicks come back to onClick through the btn_finish branch.
				setContentView(R.layout.digitalpwd2);
				finishButton = (Button)findViewById(R.id.btn_finish);
				newPwdInput = (EditText)findViewById(R.id.et_new_pwd);
				confirmPwdInput = (EditText)findViewById(R.id.et_new_pwd_again);
				finishButton.setOnClickListener(this);
				newPwdInput.addTextChangedListener(new NewPwdWatcher(this));
				confirmPwdInput.addTextChangedListener(new ConfirmPwdWatcher(this));
				showPwdCheck = (CheckBox)findViewById(R.id.cb_show_pwd);
				showPwdCheck.setOnCheckedChangeListener(new NewPwdShowListener(this));
			}else{
				// With a saved count of 2, one more wrong entry makes 3. That records the lockout
				// time, shows the long toast and closes the screen. Below 3, only the short
				// failure toast appears.
				failureCount ++;
				if(failureCount >= 3){
					lockoutTime = System.currentTimeMillis();
					Toast.makeText(this, getResources().getString(R.string.more_failure), Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();					
				}
			}
		}else if(v.getId() == R.id.btn_finish){
			String newPwd = newPwdInput.getText().toString();
			String confirm = confirmPwdInput.getText().toString();
			if(newPwd!=null){
				// Fewer than 6 characters is rejected, so "12345" fails. This is checked before
				// the comparison with the confirmation.
				if(newPwd.length()<6){
					Toast.makeText(this, getResources().getString(R.string.pwd_count_error), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Only an exact match with the confirmation is saved. commit writes it synchronously
			// before the screen finishes.
			boolean equals = (newPwd!=null&&confirm!=null&&newPwd.equals(confirm));
			if(equals){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("pwd", newPwd);
				editor.commit();
				Toast.makeText(this, getResources().getString(R.string.successfully_modified), Toast.LENGTH_LONG).show();
				finish();
			}else {
				Toast.makeText(this, getResources().getString(R.string.pwdnotequal), Toast.LENGTH_SHORT).show();
			}
		}				

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.digitalpwd1);
		prefs = getSharedPreferences("applock", Context.MODE_PRIVATE);
		oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		failureCount = prefs.getInt("failure_count", 0);
		oldPwdInput.addTextChangedListener(new OldPwdWatcher(this));
		showPwdCheck = (CheckBox)findViewById(R.id.cb_show_pwd);
		showPwdCheck.setOnCheckedChangeListener(new OldPwdShowListener(this));	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes this screen. Returning true for every key means no other key is
		// passed on.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
	          finish();
	       }
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("failure_count", failureCount);
		// "failure_count" is always written, so a correct old password saves the count as 0.
		if(lockoutTime!=-1){
			edit.putLong("lft", lockoutTime);
		}
		edit.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();			
	}
}
