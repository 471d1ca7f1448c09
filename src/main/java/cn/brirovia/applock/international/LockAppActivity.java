/*
 * Lock screen that must be passed before a protected app, named by the "nowPackage" extra, or this
 * app's own main screen is shown. onResume picks the mode from the "changelock" preference. One
 * mode is a four-digit keypad checked against the stored "pwd"; the other is a pattern view
 * checked through LockManager, which also keeps the failure count and decides when input is
 * blocked. A wrong entry can create an intruder record: a front-camera capture once failCount
 * reaches the configured threshold, or a database row when there is no camera. A correct entry
 * either opens FragmentMainActivity or marks the package as verified on AppLockApplication, then
 * finishes.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.applock.camera.CameraManager;
import cn.brirovia.applock.camera.CameraView;
import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.system.Toaster;
import cn.brirovia.applock.system.VibrateHelper;
import cn.brirovia.applock.view.PicPwdView;

import com.menue.adlibs.admob.AdMob;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LockAppActivity extends Activity implements View.OnClickListener,LockManager.UnlockCallback,PicPwdView.PatternListener{
	private TextView titleText;
	Button[] digitButtons;
	private EditText[] pwdInputs;
	private Button clearButton,backButton,okButton;
	/**
	 * Digits typed in the current keypad attempt. It returns to 0 on every wrong attempt, so it
	 * normally stays between 0 and 4.
	 */
	private int inputIndex=0;
	/**
	 * Built up by collectPassword and emptied by resetAll.
	 */
	private String enteredPwd="";
	private String savedPassword;
	private CameraView cameraView;
	private boolean hasFrontCamera=false;//判断摄像头状态
	/**
	 * Wrong attempts made in this instance, compared with the PREF_KEY_SECURITY_COUNT setting. It
	 * is separate from the count LockManager saves and loads.
	 */
	private int failCount=0;//错误次数
	/**
	 * Set once a "nowPackage" extra is seen, and never set back to false.
	 */
	private boolean fromLaunch;//判断从哪传值
	private String nowPackage;//返回的包名
	private AppLockApplication appLock;
	SharedPreferences prefs;
	TextView oldPwdText;
	PicPwdView picPwdView;
	private LockManager lockManager;
	private boolean vibrateEnabled;
	private boolean noCamera=false;//是否没有可用摄像机
	private AdMob adView;   
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_password);
		
		//实例化SharedPreferences对象,得到程序设置的内容
	    prefs = getSharedPreferences("applock",Context.MODE_PRIVATE);
		
	    //预先加载AsyncTask类
	    try{
			// Forces AsyncTask to be loaded and initialised here on the main thread. A missing
			// class is ignored.
			Class.forName("android.os.AsyncTask");
			}catch(ClassNotFoundException e){}
	    
	    
	    
		noCamera=false;
			// A null camera from CameraManager marks the device as camera-less, which later sends
			// intruder records to the database instead of the camera.
			if(CameraManager.getInstance().getCamera()==null){
				noCamera=true;
			}
		// The front camera is selected up front so later captures use it. onDestroy switches back
		// with useBackCamera.
		if(!noCamera){
			//判断前置摄像机是否存在
			hasFrontCamera=CameraManager.getInstance().hasFrontCamera();
			//如果有前置摄像机
			if(hasFrontCamera){
				//前置摄像头转换
				CameraManager.getInstance().switchCamera();
			}
			//重置错误次数
			failCount=0;
		}
		adView=new AdMob(Globals.activity);
       adView.set("ca-app-pub-0000000000000000/0000000000");
       adView.buildAd();
       adView.start((LinearLayout)this.findViewById(R.id.openxad));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//记录当前activity，记录入侵者信息时会用到
		AppLockApplication.lockAppActivity = this;
		//是否使用数字密码
		boolean changelock=prefs.getBoolean("changelock", true);
		//是否开启振动
		vibrateEnabled=prefs.getBoolean("vibrate", false);
	    
	    	// A fresh LockManager is built on every resume and its saved state is loaded, so a
	    	// reset done by another screen, such as ForgetPwd, is seen here.
	    	lockManager = new LockManager(this); 
	    
		lockManager.loadState(); //读取状态
		// Registers this activity with LockManager as its UnlockCallback, the interface that
		// declares onUnlockAllowed.
		lockManager.setCallback(this);
										
		//如果是从被锁的app启动
		if ((nowPackage=getIntent().getStringExtra("nowPackage"))!=null) {
			//存下启动的app包名
			fromLaunch=true;
			appLock=(AppLockApplication) getApplication();
			AppLockApplication.currentPackage = nowPackage;//记录当前被锁app的包名
			
		}
		// changelock defaults to true, meaning the keypad. False swaps in the pattern layout,
		// replacing the one set in onCreate.
		if(!changelock){
			//如果设置的是图案锁，就启动PicPwdView()
			setContentView(R.layout.activity_lock_applockpic);
			
			oldPwdText = (TextView)findViewById(R.id.tv_old_pwd);
			boolean pathVisiable = prefs.getBoolean("pathvisiable",true);//是否有轨迹
		   	picPwdView = (PicPwdView) findViewById(R.id.pic_view);
			picPwdView.setPatternListener(this);
			picPwdView.setPath(pathVisiable);
			picPwdView.setVibrate(vibrateEnabled);
			// When LockManager refuses further attempts, the pattern view is made untouchable and
			// the warning is shown.
			if(!lockManager.canAttempt()){
				picPwdView.setCanTouch(false);
				oldPwdText.setText(R.string.more_failure);
			}
			// Returns before initViews and adView.resume, so in pattern mode the keypad arrays
			// stay unset.
			return;
			
		}
		//取出SharedPreference下pwd值，若空，则为""
		if ((savedPassword=prefs.getString("pwd", "")).equals("")) {
		}
		// Runs on every resume, rebuilding the view arrays and listeners on the current layout.
		initViews();
		if (adView != null) {
            adView.resume();
       }
	}
	
	//initialize every Views
	private void initViews() {
		digitButtons = new Button[10];
		digitButtons[0] = (Button) this.findViewById(R.id.activity_start_btn00);
		digitButtons[1] = (Button) this.findViewById(R.id.activity_start_btn01);
		digitButtons[2] = (Button) this.findViewById(R.id.activity_start_btn02);
		digitButtons[3] = (Button) this.findViewById(R.id.activity_start_btn03);
		digitButtons[4] = (Button) this.findViewById(R.id.activity_start_btn04);
		digitButtons[5] = (Button) this.findViewById(R.id.activity_start_btn05);
		digitButtons[6] = (Button) this.findViewById(R.id.activity_start_btn06);
		digitButtons[7] = (Button) this.findViewById(R.id.activity_start_btn07);
		digitButtons[8] = (Button) this.findViewById(R.id.activity_start_btn08);
		digitButtons[9] = (Button) this.findViewById(R.id.activity_start_btn09);
		
		/*密码输入框*/
		pwdInputs = new EditText[4];
		pwdInputs[0] = (EditText) this.findViewById(R.id.activity_start_edit01);
		pwdInputs[1] = (EditText) this.findViewById(R.id.activity_start_edit02);
		pwdInputs[2] = (EditText) this.findViewById(R.id.activity_start_edit03);
		pwdInputs[3] = (EditText) this.findViewById(R.id.activity_start_edit04); 
		setupInputs();
		
		//设置监听事件
		int count = digitButtons.length;
		for (int i = 0; i < count; i++) {
			digitButtons[i].setOnClickListener(this);
		}
		
		clearButton=(Button)this.findViewById(R.id.activity_start_btnclear);
		backButton=(Button)this.findViewById(R.id.activity_start_btnback);
		okButton =(Button)this.findViewById(R.id.activity_start_btnok);
		titleText =(TextView)this.findViewById(R.id.activity_start_titleText);
		
		clearButton.setOnClickListener(new LockActionListener());
		backButton.setOnClickListener(new LockActionListener());
		okButton.setOnClickListener(new LockActionListener());
		
		okButton.setEnabled(false);
		//错误次数未超限时允许输入
		if(!lockManager.canAttempt()){
			setInputEnabled(false);
		}else{
			setInputEnabled(true);
		}	
	}
	
	private void setupInputs(){
		int count = pwdInputs.length;
		for (int i = 0; i < count; i++) {
			pwdInputs[i].setInputType(InputType.TYPE_NULL);
			//禁用后三个密码框
			if(i>0){
				pwdInputs[i].setEnabled(false);
			}
				
		}
	}

	
	@Override
	public void onClick(View v) {
		
		// Vibrates on each key press, before the digit is handled.
		if(vibrateEnabled){
			new VibrateHelper(this).vibrate();
		}
		switch (v.getId()) {  
	        case R.id.activity_start_btn00: {  
	        	pwdInputs[inputIndex%4].setText("0"); break;   
	        }  
	        case R.id.activity_start_btn01: {  
	        	pwdInputs[inputIndex%4].setText("1"); break;   
	        }  
	        case R.id.activity_start_btn02: {  
	        	pwdInputs[inputIndex%4].setText("2"); break;   
	        }  
	        case R.id.activity_start_btn03: {  
	        	pwdInputs[inputIndex%4].setText("3"); break;   
	        }  
	        case R.id.activity_start_btn04: {  
	        	pwdInputs[inputIndex%4].setText("4"); break;   
	        }  
	        case R.id.activity_start_btn05: {  
	        	pwdInputs[inputIndex%4].setText("5"); break;   
	        }  
	        case R.id.activity_start_btn06: {  
	        	pwdInputs[inputIndex%4].setText("6"); break;   
	        }  
	        case R.id.activity_start_btn07: {  
	        	pwdInputs[inputIndex%4].setText("7"); break;   
	        }  
	        case R.id.activity_start_btn08: {  
	        	pwdInputs[inputIndex%4].setText("8"); break;   
	        }  
	        case R.id.activity_start_btn09: {  
	        	pwdInputs[inputIndex%4].setText("9"); break;   
	        }   
	        default: break;   
		}
		// Digits stay visible for 200 ms before LockPwdMaskTask masks them.
		new Handler().postDelayed(new LockPwdMaskTask(pwdInputs[inputIndex%4]), 200);
		    
		inputIndex++;  
	    if (inputIndex == 4) {  
	    	collectPassword();
	    	
	    	// Counted for every completed four-digit attempt. A correct attempt finishes the
	    	// activity, so in practice failCount equals the wrong attempts so far.
	    	failCount++;//每输入一次密码，增加一次
	    	
	    	// Example: with "1234" stored, typing 1,2,3,4 gives enteredPwd "1234", a match; typing
	    	// 1,2,3,5 gives "1235", a failure.
	    	if(savedPassword.equals(enteredPwd)){
	    	
		    // Clearing and saving LockManager's count on success means the next lock screen starts
		    // with no failures.
		    lockManager.resetFailures();
	    	lockManager.saveState();
				
				//如果不是从lockapp传来
			   if(!fromLaunch){
				   	startActivity(new Intent(this, FragmentMainActivity.class));
				   }else{//如果是从LockApp传来
					   // Tells AppLockApplication which package was just unlocked and that
					   // verification passed. openNextScreen makes the same three calls for
					   // patterns.
					   appLock.setPendingPackage(nowPackage);
					   appLock.setVerified(true);
					   if (nowPackage!=null) {
						   appLock.setSessionTag(nowPackage);
					   }
			   }
			   finish();
			   
	      }else {//密码不正确
	    	
	    	//错误提示
	    	resetAll();
			Toaster.showToast(this, R.string.failure);
			
			//判断错误次数是否超限
			if(lockManager.recordFailure()){
				setInputEnabled(false);//错误次数超限，数字禁用
			}
			
			// Intruder recording defaults to on.
			if(prefs.getBoolean("PREF_KEY_SECURITY", true)){//是否开启入侵者记录
				if(!noCamera){// 若存在摄像头
					// Threshold example: with PREF_KEY_SECURITY_COUNT at 2, capture starts from
					// the third wrong attempt (failCount 3 >= 2+1). With 0 it starts on the first
					// wrong attempt.
					if(failCount>=(prefs.getInt("PREF_KEY_SECURITY_COUNT", 0)+1)  && hasFrontCamera ){
						// 错误次数达到设定值，摄像头开始拍照
						CameraManager.getInstance().startCapture(this, new LockAppCameraListener(this));
					}
				}else{// 若不存在摄像头
					// Without a camera, every wrong attempt is recorded and the threshold is
					// ignored. The row holds the time formatted as "yyyy/MM/dd HH:mm" and
					// AppLockApplication.currentPackage.
					LockDao lockdao = LockDao.getInstance(AppLockApplication.lockAppActivity);
					// 当前时间 
				    Date now = new Date(System.currentTimeMillis());    
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			    	//记录入侵者信息, 保存到数据库
				    lockdao.saveRaidRecord(sdf.format(now).toString(), AppLockApplication.currentPackage, "", "", "0000");
				}
				
						
					
			}
	    }  
	    }else{//inputIndex 不等于4，执行
	    	if (inputIndex == 8) {  
	        	okButton.setEnabled(true);
	        	collectPassword();
	        }
	    	// Opens the next field, 1 to 3, after each of the first three digits.
	    	if (inputIndex <= 7) {  
		    	pwdInputs[inputIndex%4].setEnabled(true);
		    	pwdInputs[inputIndex%4].requestFocus();
			}	
	    } 
	    

	}
	/**
	 * Appends without clearing, so it must run once per attempt. resetAll empties enteredPwd
	 * between attempts.
	 */
	public void collectPassword(){
		for (int i = 0; i < pwdInputs.length; i++) {  
	        enteredPwd = enteredPwd + pwdInputs[i].getText(); 	     		
	    }  
	}

	/**
	 * Field 0 stays enabled so the next attempt can start there.
	 */
	private void clearInputs(){
		int count=pwdInputs.length;
		for (int i = 0; i < count; i++) {
			pwdInputs[i].setText("");
			if (i > 0) {
				pwdInputs[i].setEnabled(false);
			}
		}
	}
	/**
	 * Reached only from the OK button, which this class enables only when inputIndex reaches 8.
	 * substring(0, 4) needs enteredPwd to hold at least four characters.
	 */
	private void verifyPassword() {
		String confirmPwd = enteredPwd.substring(4);  

		if (enteredPwd.substring(0, 4).equals(confirmPwd)) {//两次输入一致
				Toaster.showToast(this, R.string.pwd_pass);
		} else {//两次输入不一致
			titleText.setText(R.string.activity_start_titleText);  
	        Toaster.showToast(this,R.string.pwdnotequal); 
	        resetAll();
		}
		
	}
	private void resetAll() {
		clearInputs();
		enteredPwd="";
		inputIndex=0;
		// inputIndex is 0 here, so the first field gets focus.
		pwdInputs[inputIndex].requestFocus();
		setVisibleInputType();
		okButton.setEnabled(false);
	}
	private void setVisibleInputType(){
		for (int i = 0; i < pwdInputs.length; i++) {
			pwdInputs[i].setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) { 
			
			// Back opens the home screen in a new task and finishes the lock screen, instead of
			// returning to whatever lies beneath it. Returning false skips the superclass
			// handling.
			Intent i= new Intent(Intent.ACTION_MAIN);    
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			i.addCategory(Intent.CATEGORY_HOME);    
			LockAppActivity.this.startActivity(i);    
			finish(); 
			return false;
			
		} 
		return super.onKeyDown(keyCode, event);
		
	}
	@Override
	public void onPatternComplete() {
		// LockManager compares the pattern as a string of cell indices built by getPatternString.
		if(lockManager.checkPassword(getPatternString())){
			
			openNextScreen();
			
			
		}else{
			// Uses the same counter and threshold as the keypad path.
			failCount++; 
				
			// Once the limit is hit, the pattern is cleared, touch is blocked, and no intruder
			// record is made for that last attempt.
			if(lockManager.recordFailure()){
				picPwdView.initCells();
				picPwdView.invalidate();
				picPwdView.setCanTouch(false);
				oldPwdText.setText(R.string.more_failure);
			}else{
				picPwdView.showError();
				
				Toaster.showToast(this, R.string.failure);
				
				// 密码错误，记录入侵者信息
				if(prefs.getBoolean("PREF_KEY_SECURITY", true)){
					if(!noCamera){// 若存在摄像头
						// This path passes a LockAppCameraCallback, while the keypad path passes a
						// LockAppCameraListener; both are given this activity.
						if(failCount>=(prefs.getInt("PREF_KEY_SECURITY_COUNT", 0)+1)  && hasFrontCamera ){
							// 错误次数达到设定值，摄像头开始拍照         
							CameraManager.getInstance().startCapture(this, new LockAppCameraCallback(this));        
						}
					}else{// 若不存在摄像头
						LockDao lockdao = LockDao.getInstance(AppLockApplication.lockAppActivity);
						// 当前时间 
					    Date now = new Date(System.currentTimeMillis());    
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				    	//记录入侵者信息, 保存到数据库
					    lockdao.saveRaidRecord(sdf.format(now).toString(), AppLockApplication.currentPackage, "", "", "0000");
					}
					
				} 
			}
			
			
		}
	}
	@Override
	public void onUnlockAllowed() {
		// Passes the callback on to handler, a LockAppHandler built with this activity, as an
		// empty message with what 0.
		handler.sendEmptyMessage(0);
		
	}
	/**
	 * Concatenates the selected cell indices in order, so cells 0, 4 and 8 give "048".
	 */
	private String getPatternString(){
		StringBuilder sb =new StringBuilder();
		ArrayList<Integer> index = picPwdView.getIndex();
		for(int i=0;i<index.size();i++){
			sb.append(index.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * Success path for the pattern. It has the same effect as the keypad's success branch in
	 * onClick.
	 */
	private void openNextScreen(){
		if(!fromLaunch){
			   	startActivity(new Intent(this, FragmentMainActivity.class));
			   }else{
				   appLock.setPendingPackage(nowPackage);
				   // 通过图案密码
				   appLock.setVerified(true);
				   if (nowPackage!=null) {
					   appLock.setSessionTag(nowPackage);
				   }
		   }
		   finish();
	}


	@Override
	protected void onPause() {
		super.onPause();
		
		// Saves LockManager's failure state whenever the screen leaves the foreground, so the next
		// loadState in onResume sees it.
		lockManager.saveState();
		
		// 停止摄像活动
		if(!noCamera && cameraView != null){
			cameraView.setSurfaceChangedEnable(true);
		}
		
		 if (adView != null) {
             adView.pause();
         }
	}


	/**
	 * Changes only the title and the digit buttons. It needs initViews to have run, since
	 * digitButtons and titleText come from the keypad layout.
	 */
	public void setInputEnabled(boolean accept){
		if(!accept){
			titleText.setText(R.string.more_failure);
		}else{
			titleText.setText(R.string.input_pwd);
		}
		int count = digitButtons.length;
		for (int i = 0; i < count; i++) {
			digitButtons[i].setEnabled(accept);			
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer lock screen may already have registered itself in its own onResume; clearing the
		// reference unconditionally would drop it.
		if (AppLockApplication.lockAppActivity == this) {
			AppLockApplication.lockAppActivity = null;
		}
		// 结束摄像区域播放
		if(!noCamera && hasFrontCamera){
			
			if(cameraView != null){
				cameraView.setSurfaceDestroyEnable(false);
			}
				
			// Undoes the front-camera switch made in onCreate.
			CameraManager.getInstance().useBackCamera();
		}
		
		 if (adView != null) {
             adView.destroy();
         }
	}
	
	
	
	/**
	 * Back key on the keypad. For inputIndex 1 to 3 it steps back one field and empties it: with
	 * two digits typed (inputIndex 2), it clears focus from field 2, moves to 1 and empties field
	 * 1. At 0 it just empties field 0; at 4 or more the index is not lowered.
	 */
	private void deleteLastDigit(){
		EditText et;
		if (inputIndex!=4&&inputIndex>0) {
			pwdInputs[inputIndex%4].clearFocus();
		}
        if (inputIndex > 0 && inputIndex <4) {  
            inputIndex--;  
        }
        et = pwdInputs[inputIndex%4];
        et.requestFocus();
        et.setText("");  
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启摄像区域播放
		if(!noCamera){
			try{
				// 需要摄像模式
				if(hasFrontCamera ){
					cameraView = (CameraView)findViewById(R.id.preview);
					cameraView.setSurfaceChangedEnable(false);
					cameraView.setCamera();
				}
			}catch(NullPointerException ex){}
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 释放摄像资源
		CameraManager.getInstance().release();
	}
	
    //延时将输入框改为密码掩码
  	class LockPwdMaskTask implements Runnable{
  		private final EditText target;	//目标输入框
  	
  		public LockPwdMaskTask(EditText input) {
  			target=input; 
  			}
  		@Override
  		public void run() {
  			target.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);  		
  			}
  	}
  	
  	/**
  	 * Here back deletes one digit, unlike ChangePwd, where it closes the screen.
  	 */
  	class LockActionListener implements View.OnClickListener{
  		@Override
  		public void onClick(View v) {
  			switch (v.getId()) {
  			case R.id.activity_start_btnback:
  				deleteLastDigit();
  				break;
  			case R.id.activity_start_btnclear:
  				resetAll();
  				break;
  			case R.id.activity_start_btnok:
  				verifyPassword();
  				break;
  			default:
  				break;
  			}
  		}
  	}
  	
  	/**
  	 * Created by the field initialiser, so it already exists when onUnlockAllowed is called.
  	 */
  	private final Handler handler=new LockAppHandler(this);
	  
}
