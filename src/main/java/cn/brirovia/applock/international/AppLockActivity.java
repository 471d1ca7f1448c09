/*
 * Lock screen that must be passed before FragmentMainActivity opens. onCreate starts or stops
 * AppLockService according to "closelock", creates the LockManager and registers the finish
 * receiver. onResume picks the layout from "changelock": either a pattern view, or a digit pad
 * with a text field. It then applies any lockout the manager reports. Typed digits are checked in
 * onClick against the stored "pwd" preference, and patterns through LockManager.checkPassword.
 * Each failure is recorded and may disable input until onUnlockAllowed posts message 0 to the
 * handler. LockManager state is loaded on every resume and saved on every pause.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.util.PwdVisibility;
import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.KeyListener;
import cn.brirovia.applock.view.KeyboardView;
import cn.brirovia.applock.view.PicPwdView;
import cn.brirovia.applock.view.SetPwdDialog;

import java.util.ArrayList;

import net.prinevan.ad.AdLayout;

// When user click the lock icon then open this activity
public class AppLockActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, LockManager.UnlockCallback,KeyListener,PicPwdView.PatternListener{
	
	EditText pwdInput;
	private Button enterButton;
	private LockManager lockManager;
	SharedPreferences prefs;
	private KeyboardView keyboardView;
	private AdLayout adLayout;
	PicPwdView picPwdView;
	private CheckBox showPwdCheck;
	private SetPwdDialog setPwdDialog;
	EmailDialog pwdDialog;
	private IntentFilter filter;
	
	private Handler handler = new AppLockHandler(this);

	
	// Swaps the input filter on the password field
	private void applyInputFilter(boolean canAttempt){
		// setFilters replaces every filter the field had, including any length limit from the
		// layout, with the single filter chosen here.
		InputFilter[] filters = null;
		if(!canAttempt){
			filters = new InputFilter[]{new AppLockLockedFilter(this)};
		}else{
			filters = new InputFilter[]{new AppLockUnlockedFilter(this)};
		}		
		pwdInput.setFilters(filters);
	}
	
	// Called back by the lock manager when the lockout ends; handled on the UI thread
	@Override
	public final void onUnlockAllowed() {
		handler.sendEmptyMessage(0);
	}
	
	//When a key was press this method was load to deal with the key
	@Override
	public final void appendDigit(String digit) {
		pwdInput.append(digit);
	}
	
	// After the pattern lock was complete then loads this method
	@Override
	public final void onPatternComplete() {
		// Touched cell indexes are joined in touch order, so cells 0, 4 and 8 give "048". That
		// string is what LockManager compares.
		StringBuilder builder = new StringBuilder();
		ArrayList<Integer> points = picPwdView.getIndex();
		for(int index=0;index<points.size();index++){
			builder.append(points.get(index));
		}
		boolean isCorrect = lockManager.checkPassword(builder.toString());
		if(isCorrect){
			startActivity(new Intent(this, FragmentMainActivity.class));
		}else{
			// A wrong pattern clears the drawn cells and redraws the view. When recordFailure
			// returns true, touch stays off until the lockout ends.
			picPwdView.initCells();
			picPwdView.invalidate();
			if(lockManager.recordFailure()){
				picPwdView.setCanTouch(false);
			}
		}
	}
	
	//Delete the last key that has input
	@Override
	public final void deleteLast() { 
		// Drops the last character, so "1234" becomes "123", and keeps the cursor after the last
		// character. An empty field is left unchanged.
		String pwdString = pwdInput.getText().toString();
		if(pwdString.length() > 0){
			pwdInput.setText(pwdString.substring(0, pwdString.length()-1));
			pwdInput.requestFocus();
			Selection.setSelection(pwdInput.getText(), pwdInput.getText().toString().length());
		}		
	}
		

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		if (checkBox.getId() == R.id.cb_show_pwd) {
			if (isChecked)
				PwdVisibility.showPwd(pwdInput);
			else
				PwdVisibility.hidePwd(pwdInput);
		}
	}

	// Checks the typed password when the enter button is pressed
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			// The stored password is read again on every press, so a change saved in
			// DigitalPwdActivity takes effect at once.
			boolean isCorrect = prefs.getString("pwd", "").equals(pwdInput.getText().toString());
			if(isCorrect){
				// A correct password clears the failure count before the main screen opens. A
				// wrong one empties the field; once recordFailure returns true, the field is
				// disabled and the locked filter is swapped in.
				lockManager.resetFailures();
				startActivity(new Intent(this, FragmentMainActivity.class));					
			} else {
				pwdInput.setText("");
				if(lockManager.recordFailure()){
					pwdInput.setEnabled(false);
					applyInputFilter(false);
				}
			}
		}		

	}
	
	private BroadcastReceiver finishReceiver = new AppLockFinishReceiver(this);
	// Destroy the activity when onDestroy 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver call in onCreate; each instance registers once and
		// unregisters once.
		unregisterReceiver(finishReceiver);
		if(adLayout!= null){
			adLayout.onDestroy();
		}
	}
	
	// When launch the app load this
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the system keyboard hidden, since digits come from the on-screen KeyboardView, and
		// lets the window resize if the keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		prefs = getSharedPreferences("applock", Context.MODE_PRIVATE);
		// "closelock" defaults to true, so the service starts unless the lock has been explicitly
		// switched off.
		if (prefs.getBoolean("closelock", true))
			startService(new Intent(this, AppLockService.class));
		else if (!prefs.getBoolean("closelock", true)) {
			stopService(new Intent(this, AppLockService.class));
		}
		lockManager = new LockManager(this);
		lockManager.setCallback(this);
		filter = new IntentFilter();
		filter.addAction("cn.brirovia.applock.international.finish");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the lockout state so that it survives leaving this screen; onResume reloads it.
		// Open dialogs are dismissed and dropped, and onResume creates a new SetPwdDialog if there
		// is still no password.
		lockManager.saveState();
		if (setPwdDialog != null && setPwdDialog.isShowing()) {
			setPwdDialog.dismiss();
			setPwdDialog = null;
		}
		if (pwdDialog != null && pwdDialog.isShowing()) {
			pwdDialog.dismiss();
			pwdDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// The layout is chosen on every resume rather than once in onCreate, so a "changelock"
		// change takes effect when the user comes back. false selects the pattern layout; true,
		// the default, selects the digit pad.
		if(!prefs.getBoolean("changelock",true)){
			setContentView(R.layout.applockpic);
			picPwdView = (PicPwdView)findViewById(R.id.pic_view);
			picPwdView.setPatternListener(this);
		}else{
			setContentView(R.layout.applock);
			pwdInput = (EditText) findViewById(R.id.et_pwd);
			enterButton = (Button) findViewById(R.id.btn_enter);
			keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
			showPwdCheck = (CheckBox) findViewById(R.id.cb_show_pwd);
			enterButton.setOnClickListener(this);
			keyboardView.setKeyListener(this);
			showPwdCheck.setOnCheckedChangeListener(this);
			pwdInput.setOnTouchListener(new AppLockPwdTouchListener(this));
			// With no password stored yet, a SetPwdDialog is created so the user can choose one.
			if (prefs.getString("pwd", "").equals("")) {
				setPwdDialog = new SetPwdDialog(this);
				setPwdDialog.setOnPwdSetListener(new AppLockSetPwdListener(this));
			}	
		}
		adLayout = (AdLayout) findViewById(R.id.adlayout);
		lockManager.loadState();
		// The lockout is checked after loadState, so a lockout saved on an earlier visit is still
		// enforced. Only the view that belongs to the current layout is disabled.
		boolean canAttempt = lockManager.canAttempt();
		if(!canAttempt){
			if(!prefs.getBoolean("changelock",true)){
				picPwdView.setCanTouch(false);
			}else{
				pwdInput.setEnabled(false);
				applyInputFilter(false);
			}			
		}
		// Both fields can be non-null if the layout changed between resumes, because fields from
		// the old layout are never cleared. Each one is reset to a blank state.
		if(pwdInput!=null){
			pwdInput.setText("");
		}
		if(picPwdView!=null){
			picPwdView.initCells();
		}
		
	}
}
