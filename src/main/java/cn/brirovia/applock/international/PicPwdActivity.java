/*
 * Sets or changes the pattern password that the lock screen checks. On a first run, or when
 * launched with extras, the user goes straight to drawing a new pattern; otherwise the old pattern
 * must be matched first in onPatternComplete, and three misses end the screen. The button's
 * visibility and label carry the current step. Hidden means the old pattern is being verified,
 * "next" means a first entry and "finish" means a confirmation. onClick records the first entry in
 * pwd and compares the second against it before saving to the "applock" preferences, and onPause
 * writes the miss count and lockout time back.
 */
package cn.brirovia.applock.international;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.view.PicPwdView;

import java.util.ArrayList;

public class PicPwdActivity extends BaseActivity implements
		android.view.View.OnClickListener, PicPwdView.PatternListener {
	/**
	 * The "applock" file is also read by StartActivity, which switches to the pattern screen once
	 * "changelock" is false.
	 */
	private SharedPreferences prefs;
	private PicPwdView picView;
	/**
	 * The first entry of the new pattern, set when "next" is accepted and compared on "finish".
	 */
	private String pwd;
	private Button clickBtn;
	private TextView textTv;
	private int failureCount = 0;           //记录输入错误的次数
	/**
	 * Stays -1 unless this session hit the miss limit; onPause only writes "lft" when it was set.
	 */
	private long lockoutTime = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picpwd);
		prefs=this.getSharedPreferences("applock", MODE_PRIVATE);
		// The miss count is restored from preferences, so closing and reopening the screen does
		// not clear it.
		failureCount = prefs.getInt("failure_count", 0);
		textTv = (TextView) this.findViewById(R.id.tv_pic);
		clickBtn = (Button) this.findViewById(R.id.btn_pic);
		clickBtn.setOnClickListener(this);
		picView = (PicPwdView) this.findViewById(R.id.pic_view);
		picView.setPatternListener(this);
		picView.setReservedRows(3);
		// A first-time setup or any launch with extras skips the old-pattern check.
		if (prefs.getBoolean("isfirstpic", Globals.defaultFirstPic)||getIntent().getExtras()!=null) {
			textTv.setText(R.string.new_pwd);
			clickBtn.setText(R.string.next);
		}
		else {
			textTv.setText(R.string.old_pwd);
			// With the button gone the screen is in verify mode, and each completed pattern is
			// checked in onPatternComplete.
			clickBtn.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_pic) {
			if(v.getVisibility()==View.GONE)
			{
				return;
			}
			// The label is the step marker: "next" accepts the first entry and "finish" confirms
			// it.
			String label =((Button)v).getText().toString();
			if (label.equals(this.getResources().getString(R.string.next))) {
				// A pattern needs more than three cells, so four or more; a three-cell pattern
				// shows the count error and stays on this step.
				if (picView.getIndex().size() > 3) {
					pwd = getPatternString();
					
					textTv.setText(R.string.new_pwd_again);
					clickBtn.setText(R.string.finish);
				} else {
					Toast.makeText(this,
							this.getResources().getString(R.string.pic_count_error), Toast.LENGTH_SHORT)
							.show();
				}
				// The grid is cleared in both cases so the next drawing starts empty.
				picView.initCells();
				picView.invalidate();
			} else if (label.equals(this.getResources().getString(R.string.finish))) {
				// pwd is set here because the label only reads "finish" after a first entry was
				// accepted.
				if (pwd.equals(getPatternString())) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("picpwd", pwd);
					// changelock false makes StartActivity show the pattern screen instead of the
					// keypad.
					editor.putBoolean("changelock", false);
					if(prefs.getBoolean("isfirstpic", Globals.defaultFirstPic))
						editor.putBoolean("isfirstpic", false);
					editor.commit();
					Toast.makeText(this,this.getResources().getString(R.string.successfully_modified), 3000).show();
					finish();
				} else {
					Toast.makeText(this,
							this.getResources().getString(R.string.pwdnotequal), Toast.LENGTH_SHORT).show();
					// A mismatch returns to the first step; the next accepted entry overwrites
					// pwd.
					textTv.setText(R.string.new_pwd);
					clickBtn.setText(R.string.next);
					picView.initCells();
					picView.invalidate();
				}
			}
		}
	}

	/**
	 * Joins the selected cell indexes with no separator, e.g. cells 0, 4, 8, 5 give "0485"; the
	 * same string is saved and compared.
	 */
	private String getPatternString() {
		StringBuilder sb = new StringBuilder();
		ArrayList<Integer> pic_pwd = picView.getIndex();
		for (int i = 0; i < pic_pwd.size(); i++) {
			sb.append(pic_pwd.get(i));
		}
		return sb.toString();

	}
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("failure_count", failureCount);
		if(lockoutTime!=-1){
			editor.putLong("lft", lockoutTime);
		}
		editor.commit();
		// Any pause also finishes the activity, so leaving the screen abandons a setup in
		// progress.
		finish();
	}

	@Override
	public void onPatternComplete() {
		
		// Patterns are checked only in verify mode; while a new pattern is entered, the button
		// drives the flow.
		if(clickBtn.getVisibility()==View.GONE)
		{
			// Globals.defaultPicPwd is used when no pattern has been saved yet.
			String oldPwd = prefs.getString("picpwd", Globals.defaultPicPwd);
			if(oldPwd.equals(getPatternString()))
			{
				failureCount = 0;
				textTv.setText(R.string.new_pwd);
				clickBtn.setVisibility(View.VISIBLE);
				clickBtn.setText(R.string.next);
			}
			else {
				failureCount++;
				// The third miss in a row records the time and closes the screen. A match sets
				// failureCount back to 0.
				if (failureCount >= 3) {
					lockoutTime = System.currentTimeMillis();
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.more_failure),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(
							this,
							this.getResources().getString(R.string.failure),
							Toast.LENGTH_SHORT).show();
				}
			}
			// The grid is reset after every verify attempt, matched or not.
			picView.initCells();
			picView.invalidate();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
