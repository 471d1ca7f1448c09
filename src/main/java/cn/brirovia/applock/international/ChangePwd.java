/*
 * Runs a four-digit PIN change on an on-screen keypad. Digits go one by one into four fields, are
 * gathered into pwdBuffer, and the new PIN is typed twice before OK can save it. When the activity
 * is started with any extras, it first asks for the current PIN and compares it with the "pwd"
 * value in the "applock" preferences. inputIndex drives the flow: at 4 the first entry is checked
 * or kept and the fields are cleared for the second entry, and at 8 the OK button is enabled. OK
 * then compares both halves of pwdBuffer, saves the first half and finishes the screen.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.applock.system.Toaster;

public class ChangePwd extends BaseActivity implements View.OnClickListener{
	//定义控件
	private TextView titleText;
	private Button[] digitButtons;
	private EditText[] pwdInputs;
	private Button clearButton,backButton,okButton,forgetButton;
	/**
	 * Counts digits typed since the last reset, from 0 up to 8. inputIndex%4 picks the field for
	 * the next digit, so digits 5 to 8 reuse the same four fields.
	 */
	private int inputIndex=0;	//输入索引
	/**
	 * Holds the digits gathered by collectPassword. After the second entry it holds both entries
	 * back to back, for example "12341234".
	 */
	private String pwdBuffer="";
	/**
	 * True when the activity was started with extras. confirmNewPassword uses it to decide whether
	 * StartActivity is opened after saving.
	 */
	private boolean fromOther;
	/**
	 * While true, the first four digits are checked against the stored PIN instead of being taken
	 * as the new one. It is cleared once they match.
	 */
	private boolean enterOldPassword=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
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
	        case R.id.activity_start_btn00: {  
				pwdInputs[inputIndex%4].setText("0"); break;   
	        }
	        default:
		}  
		// Each digit stays readable for one second. After that, PwdMaskTask switches that same
		// field to a masked password type.
		new Handler().postDelayed(new PwdMaskTask(pwdInputs[inputIndex%4]), 1000);
		
		// This runs even for a view id that matched no digit case, so every call of this listener
		// counts as one digit.
		inputIndex++;  
	    if (inputIndex == 4) {
	    	
	    	if(enterOldPassword){//输入旧密码
	    		
	    		// The typed digits are compared with the PIN saved by savePassword. With no saved
	    		// PIN, the default "" never equals four collected digits, so the check fails.
	    		final SharedPreferences prefs = getSharedPreferences("applock",Context.MODE_PRIVATE);
	    		String oldPwd=prefs.getString("pwd", "");
	    		
	    		collectPassword();
	    		
	    		if(pwdBuffer.equals(oldPwd)){
					enterOldPassword=false;
					titleText.setText(R.string.new_pwd);//输入旧密码正确，提示输入新密码
				}else{
					//提示错误
	    		Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT).show();
				
				}
	    		
	    		// resetAll empties pwdBuffer and sets inputIndex to 0 whether or not the old PIN
	    		// matched. After a match the user starts the new PIN from the first field; after a
	    		// miss they try the old PIN again.
	    		resetAll();
	            pwdBuffer="";
	    		return;
				
				
			}

	    	// This is the first entry of the new PIN. Its four digits are kept in pwdBuffer and
	    	// the fields are emptied, but inputIndex stays at 4, so the next digit lands in field
	    	// 0 (4%4) for the confirmation entry.
	    	collectPassword();
	    	resetInputs();
	    	setVisibleInputType();
	    	titleText.setText(R.string.new_pwd_again);
	    }
	    // After the eighth digit, collectPassword appends the second entry, so pwdBuffer holds the
	    // eight characters that confirmNewPassword splits.
	    if (inputIndex == 8) {  
	    	okButton.setEnabled(true);
	    	collectPassword();
	    }
	    // Enables and focuses the field for the next digit. Fields 1 to 3 start disabled, so this
	    // is what opens them in turn; after the eighth digit no field is opened.
	    if (inputIndex <= 7) {  
			pwdInputs[inputIndex%4].setEnabled(true);
			pwdInputs[inputIndex%4].requestFocus();
		}	
	    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		//得到其他activity传过来的值 
		Bundle bundle = this.getIntent().getExtras();
			// Any extras at all, whatever their content, make the screen ask for the old PIN
			// first.
			if(bundle!=null){
				enterOldPassword=true;//输入旧密码
				fromOther=true; //是否从其他界面传来
			}
		initViews();
	}
	private void initViews() {
		//初始化view的代码
		//初始化十个数字按键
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
        //初始化四个密码输入框
        pwdInputs = new EditText[4];  
        pwdInputs[0] = (EditText) this.findViewById(R.id.activity_start_edit01);  
        pwdInputs[1] = (EditText) this.findViewById(R.id.activity_start_edit02);  
        pwdInputs[2] = (EditText) this.findViewById(R.id.activity_start_edit03);  
        pwdInputs[3] = (EditText) this.findViewById(R.id.activity_start_edit04); 
        setupInputs();
        
        
        int count = digitButtons.length;  
        for (int i = 0; i < count; i++) {  
            //设置监听事件  
            digitButtons[i].setOnClickListener(this);        
        }  
        clearButton = (Button) this.findViewById(R.id.activity_start_btnclear);  
        backButton = (Button) this.findViewById(R.id.activity_start_btnback);  
        okButton = (Button) this.findViewById(R.id.activity_start_btnok);  
        forgetButton = (Button) this.findViewById(R.id.activity_start_forget);
        
        titleText = (TextView) this.findViewById(R.id.activity_start_titleText);  
        //设置监听事件  
        clearButton.setOnClickListener(new ChangePwdActionListener());  
        backButton.setOnClickListener(new ChangePwdActionListener());  
        okButton.setOnClickListener(new ChangePwdActionListener());  
        forgetButton.setOnClickListener(new ChangePwdActionListener());
        //设置Button可用还是不可用
        //输入新密码时，使用该代码
        titleText.setText(R.string.new_pwd);
        // OK stays disabled until the eighth digit, because confirmNewPassword splits pwdBuffer at
        // index 4 and substring would throw on a string shorter than four characters.
        okButton.setEnabled(false);
        
        // Replaces the title set just above when the old PIN must be entered first.
        if(enterOldPassword){//输入旧密码时,使用该代码
        	titleText.setText(R.string.old_pwd);
        }
	}
	private void setupInputs() {
		int count=pwdInputs.length;
		for (int i = 0; i < count; i++) {
			pwdInputs[i].setInputType(InputType.TYPE_NULL);//禁止弹出软键盘
			if (i>0) {//设置后三个editText 暂时不可用
				pwdInputs[i].setEnabled(false);
			}	
		}
	}
	/**
	 * Handles the four non-digit buttons. Unlike the keypad, none of these count toward
	 * inputIndex.
	 */
	class ChangePwdActionListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			 switch (v.getId()) { 
			case R.id.activity_start_forget:{
				// The forget-PIN screen is started without extras, and this screen is finished.
				startActivity(new Intent(ChangePwd.this, ForgetPwd.class));
				finish();
				break;	
			}
	        case R.id.activity_start_btnclear: {
	        	resetAll();  
	            break;  
	        }  
	        // Back closes the screen without deleting a digit and without saving anything.
	        case R.id.activity_start_btnback: {  
	        	finish();
	            break;  
	        }
	        case R.id.activity_start_btnok:{
				confirmNewPassword();
	        	break;
	        	}
	        }  
		}
		}
	/**
	 * Appends the current text of all four fields to pwdBuffer without clearing it first. A second
	 * call after the fields are refilled adds four more characters: "1234" becomes "12341234".
	 */
	public void collectPassword(){
		for (int i = 0; i < pwdInputs.length; i++) {  
	        pwdBuffer = pwdBuffer + pwdInputs[i].getText(); 
	             		
	    }  
	}
	/**
	 * Empties every field and disables fields 1 to 3. Field 0 keeps its enabled state so typing
	 * can continue there.
	 */
	private void resetInputs(){
		int count=pwdInputs.length;
		for (int i = 0; i < count; i++) {
			pwdInputs[i].setText("");
			if (i>0) {//设置后三个输入框不可用
				pwdInputs[i].setEnabled(false);
			}
		}
	}
	private void confirmNewPassword() {
		// Example: "12341234" splits into "1234" and "1234", which match. "12345678" splits into
		// "1234" and "5678", which do not, and everything is reset for a fresh first entry.
		if (pwdBuffer.substring(0, 4).equals(pwdBuffer.substring(4))) {    
		    Toaster.showToast(this,R.string.pwd_pass);
					//如果不是从其他activity传过来
			if (!fromOther) {
				startActivity(new Intent(this, StartActivity.class));//跳转到第一个页面
					}
					savePassword();//执行保存密码操作
					finish();//结束本页

		}else{//新密码两次输入不一致
			Toaster.showToast(this, R.string.pwdnotequal);
			resetAll();
		}
	}

	private void resetAll() {
		resetInputs();
		pwdBuffer="";
		inputIndex=0;
		pwdInputs[inputIndex].requestFocus();
		setVisibleInputType();
		okButton.setEnabled(false);		
	}
	/**
	 * Replaces every field's input type, including the TYPE_NULL set in setupInputs, with the
	 * visible-password variation. New digits then show until PwdMaskTask masks them.
	 */
	private void setVisibleInputType(){
		for (int i = 0; i < pwdInputs.length; i++) {
			pwdInputs[i].setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
	/**
	 * Saves only the first four characters of pwdBuffer under "pwd" in the "applock" preferences.
	 * commit writes synchronously, before the caller finishes the activity.
	 */
	public void savePassword() {
		Toaster.showToast(this, R.string.complete);
		SharedPreferences prefs=getSharedPreferences("applock",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pwd", pwdBuffer.substring(0, 4));
		editor.commit();
	
	}
	
	
	
	
	/**
	 * These lifecycle overrides add nothing beyond the superclass calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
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
	
	
	
	
	//延时将输入框改为密码掩码
	class PwdMaskTask implements Runnable{
		/**
		 * The field that held the digit when the task was posted. Later changes to inputIndex do
		 * not change which field gets masked.
		 */
		private EditText target;	//目标输入框
	
		public PwdMaskTask(EditText target) {
			this.target=target; 
		}
		@Override
		public void run() {
			// Switching to the text-password variation masks the digit already shown in the field.
			target.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
		}
	}
	
	
}
