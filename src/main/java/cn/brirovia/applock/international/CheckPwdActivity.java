/*
 * Password gate shown before a protected action. The "name" extra names the launcher, and onPause
 * carries out that launcher's action only if unlocked was set. From Setting, it applies the
 * "closelock" or "protectapp" choice passed in "key". From AppLockWidget, it turns the lock off.
 * From AppLockService, it reports the result for the "nowPackage" extra to AppLockApplication.
 * Input, pattern checking and lockout work as in AppLockActivity, except that success calls
 * unlockAndFinish instead of opening the main screen. The back key goes to the home screen.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.util.PwdVisibility;
import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.KeyListener;
import cn.brirovia.applock.view.KeyboardView;
import cn.brirovia.applock.view.PicPwdView;
import cn.brirovia.applock.view.SetPwdDialog;

import java.util.ArrayList;

import net.prinevan.ad.AdLayout;
import net.prinevan.ad.manager.AdManager;

// Before user change their setting they need to input the password from this activity
public class CheckPwdActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, LockManager.UnlockCallback,KeyListener,PicPwdView.PatternListener{

	
	EditText pwdInput;
	private Button enterButton;
	private LockManager lockManager;
	SharedPreferences prefs;
	private KeyboardView keyboardView;
	// Indicate where this activity was loaded from
	private String launchSource;
	// Indicate if the password was verified
	private boolean unlocked = false;
	private AdLayout adLayout;
	PicPwdView picPwdView;
	private CheckBox showPwdCheck;
	private SetPwdDialog setPwdDialog;
	EmailDialog pwdDialog;
	/**
	 * Filled only when the launcher is AppLockService; key is filled only when it is Setting.
	 * Otherwise each stays null.
	 */
	private String nowPackage;
	private AppLockApplication app;
	private String key;
	
	private Handler handler = new CheckPwdHandler(this);

	// The detail about applyInputfilter at AppLockActivity
	private void applyInputFilter(boolean canAttempt){
		InputFilter[] filters = null;
		if(!canAttempt){
			filters = new InputFilter[]{new AppLockLockedFilter(this)};
		}else{
			filters = new InputFilter[]{new AppLockUnlockedFilter(this)};
		}		
		pwdInput.setFilters(filters);
	}
	
	// Marks the password as verified and closes the activity
	private void unlockAndFinish() {
		unlocked = true;
		// The flag must be set before finish, because the launcher's action is carried out in the
		// onPause that finishing triggers.
		finish();
	}
	
    @Override
    public final void onUnlockAllowed() {
        handler.sendEmptyMessage(0);
    }


    @Override
    public final void appendDigit(String digit) {
        pwdInput.append(digit);
    }
	
    @Override
	public final void onPatternComplete() {
		// Cells are joined in touch order, so 2, 5 and 8 give "258". That string is what
		// LockManager.checkPassword compares.
		StringBuilder builder = new StringBuilder();
		ArrayList<Integer> points = picPwdView.getIndex();
		for(int index=0;index<points.size();index++){
			builder.append(points.get(index));
		}
		boolean isCorrect = lockManager.checkPassword(builder.toString());
		if(isCorrect){
			unlockAndFinish();
		}else{
			// A wrong pattern clears and redraws the grid. When recordFailure returns true, touch
			// is disabled until onUnlockAllowed.
			picPwdView.initCells();
			picPwdView.invalidate();
			if(lockManager.recordFailure()){
				picPwdView.setCanTouch(false);
			}
		}
	}
	
	@Override
	public final void deleteLast() { 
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			// Compared with the stored "pwd" on every press. A match resets the failure count
			// before unlocking; a miss empties the field and may lock input.
			boolean isCorrect = prefs.getString("pwd", "").equals(pwdInput.getText().toString());
			if(isCorrect){
				lockManager.resetFailures();
				unlockAndFinish();
			} else {
				pwdInput.setText("");
				if(lockManager.recordFailure()){
					pwdInput.setEnabled(false);
					applyInputFilter(false);
				}
			}
		}	
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the system keyboard, since digits come from KeyboardView, and lets the window
		// resize if it appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		app = (AppLockApplication)getApplication();
		launchSource = getIntent().getStringExtra("name");
		// Only the extra that belongs to the launcher is read.
		if(AppLockService.class.toString().equals(launchSource)){
			nowPackage = getIntent().getStringExtra("nowPackage");
		}else if(Setting.class.toString().equals(launchSource)){
			key = getIntent().getStringExtra("key");
		}
		prefs = getSharedPreferences("applock", Context.MODE_PRIVATE);
		lockManager = new LockManager(this);
		lockManager.setCallback(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adLayout!= null){
			adLayout.onDestroy();
		}
		// Called on every destroy, whether or not an AdLayout was found.
		AdManager.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen in a new task and finishes this one, instead of stepping back
		// to whatever this screen covered. The method returns true for every key, so no key, back
		// or otherwise, reaches the default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
	          Intent intent = new Intent(Intent.ACTION_MAIN);
	          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          intent.addCategory(Intent.CATEGORY_HOME);
	          startActivity(intent);
	          finish();
	       }
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		lockManager.saveState();
		if (setPwdDialog != null && setPwdDialog.isShowing()) {
			setPwdDialog.dismiss();
			setPwdDialog = null;
		}
		if (pwdDialog != null && pwdDialog.isShowing()) {
			pwdDialog.dismiss();
			pwdDialog = null;
		}
		// This chain runs on every pause, including when the user leaves without unlocking. A
		// Setting or widget launch that was not unlocked finishes the activity, so it has to be
		// launched again. A service launch reports its package with verified false. After an
		// unlock from Setting, "closelock" writes false and stops the service, while "protectapp"
		// writes false to "protectself".
		if(Setting.class.toString().equals(launchSource)&&unlocked){
			if("closelock".equals(key)){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("closelock", false);
				editor.commit();
				stopService(new Intent(this, AppLockService.class));
			}else if("protectapp".equals(key)){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("protectself", false);
				editor.commit();				
			}							

		}else if(Setting.class.toString().equals(launchSource)&&!unlocked){
			finish();
		}else if(AppLockWidget.class.toString().equals(launchSource)&&unlocked){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("closelock", false);
			editor.commit();
			stopService(new Intent(this, AppLockService.class));
		}else if(AppLockWidget.class.toString().equals(launchSource)&&!unlocked){
			finish();
		}else if(AppLockService.class.toString().equals(launchSource)&&unlocked){
			// The package and the verified flag are both handed to AppLockApplication, so the
			// result stays tied to the package it was checked for.
			app.setPendingPackage(nowPackage);
			app.setVerified(true);
		}else if(AppLockService.class.toString().equals(launchSource)&&!unlocked){
			app.setPendingPackage(nowPackage);
			app.setVerified(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// false selects the pattern layout; true, the default, selects the digit pad. The choice
		// is made again on every resume.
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
			// With no password yet, the service is started here and a SetPwdDialog is created for
			// the user to choose one.
			if (prefs.getString("pwd", "").equals("")) {
				startService(new Intent(this, AppLockService.class));
				setPwdDialog = new SetPwdDialog(this);
				setPwdDialog.setOnPwdSetListener(new CheckPwdSetPwdListener(this));
			}		
		}
		adLayout = (AdLayout) findViewById(R.id.adlayout);
		// A lockout saved earlier is reloaded and applied to whichever input the current layout
		// shows.
		lockManager.loadState();
		boolean canAttempt = lockManager.canAttempt();
		if(!canAttempt){
			if(!prefs.getBoolean("changelock",true)){
				picPwdView.setCanTouch(false);
			}else{
				pwdInput.setEnabled(false);
				applyInputFilter(false);
			}			
		}
		
	}
}
