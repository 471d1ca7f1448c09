/*
 * Lets the user regain access by answering the stored safety question. The saved "safeques" index
 * selects an entry of R.array.answers for display, and the typed answer must equal the stored
 * "safeans" exactly. A correct answer clears the failure count kept by LockManager and finishes
 * this screen. It then opens ChangePwd, without extras so no old PIN is asked, or PicPwdActivity
 * when this screen was itself started with extras.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.brirovia.applock.model.LockManager;

public class ForgetPwd extends BaseActivity implements View.OnClickListener {
	private EditText questionText;  
    private EditText answerInput;  
    private Button okButton;
    /**
     * Stored answer. With nothing saved it is "", so an empty answer field then matches.
     */
    private String answer="";
    private boolean fromOther = false;
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_start_safeques);
    	
    	initViews();
    	//安全问题 得到其它activity传来的值
    	Bundle bundle=this.getIntent().getExtras();
    	if(bundle!=null){
    		fromOther=true;
    	}
    }
    private void initViews() {  
        questionText = (EditText) findViewById(R.id.safe_ques_spinners);  
        answerInput = (EditText) findViewById(R.id.activity_start_safe_ansinput);  
        okButton = (Button) findViewById(R.id.activity_start_safe_ok);  
        final SharedPreferences prefs=getSharedPreferences("applock",Context.MODE_PRIVATE);
		answer=prefs.getString("safeans", "");
		//问题
		int ques = prefs.getInt("safeques", 0);
		String[] questions = getResources().getStringArray(R.array.answers);
		
		
		// With no saved index, the default 0 shows the first array entry.
		questionText.setText(questions[ques]);
		
        okButton.setOnClickListener(this);  
    }  
	
	@Override
	public void onClick(View v) {
		
		final String ans = answerInput.getText().toString();  
        // The comparison is exact and case-sensitive, with no trimming of the typed text.
        if (!answer.equals(ans)) {//不相同，则执行
            Toast.makeText(this, R.string.wrong_ans, Toast.LENGTH_SHORT).show();  
        } else {
        	new LockManager(this).resetFailures();
        	
        		
			if(!fromOther){
				Intent intent=new Intent(ForgetPwd.this, ChangePwd.class);
				startActivity(intent);
			}else{
				Bundle mbundle= new Bundle();
				Intent picIntent = new Intent(ForgetPwd.this,PicPwdActivity.class);
				picIntent.putExtras(mbundle);
				startActivity(picIntent);
			}
			finish();

            
        }
        
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back opens StartActivity and finishes this screen, then still passes the key on to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK) { 
			Intent mainIntent = new Intent (ForgetPwd.this, StartActivity.class);
			startActivity(mainIntent);
			finish();
		} 
		return super.onKeyDown(keyCode, event); 
		}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
}
