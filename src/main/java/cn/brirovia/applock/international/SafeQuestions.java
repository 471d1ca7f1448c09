/*
 * Lets the user pick a security question and enter its answer. onCreate reads the "islock" extra
 * into updateMode, then builds a QuestionSetup. Its constructor sets the layout, finds the views
 * by their position under ques_father and shows the question index saved in the "applock"
 * preferences. It also hands itself and the activity to the submit and picker listeners.
 * saveSecurityQuestion stores the chosen index and answer under "safeques" and "safeans".
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.brirovia.applock.system.Toaster;

public class SafeQuestions extends Activity {
	
	/**
	 * Defaults to false and is only set from the islock extra in onCreate.
	 */
	boolean updateMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		// Settings opens this screen with islock=false, which is update mode. Without extras, extras is
		// null, so the call throws; the exception is caught and updateMode stays false.
		try {
			updateMode = !extras.getBoolean("islock");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the constructor's side effects matter here, including setContentView.
		@SuppressWarnings("unused")
		QuestionSetup qs = new QuestionSetup();
	}

	class QuestionSetup {
		Button btn, submit;
		EditText questionView, answerInput;
		int index = 0;
		final SafeQuestions owner = SafeQuestions.this;
		public QuestionSetup() {
			setContentView(R.layout.activity_start_safeques);
			LinearLayout ll = (LinearLayout) findViewById(R.id.ques_father);
			// Children are taken by position, so the layout order is a contract: child 2 holds the
			// picker row, child 4 the answer field and child 5 the submit button.
			View[] vs = new View[ll.getChildCount()];
			for (int i = 0; i < vs.length; i++) {
				vs[i] = ll.getChildAt(i);
			}

			btn = (Button) vs[2].findViewById(R.id.spinnerBtn);
			questionView = (EditText) vs[2].findViewById(R.id.safe_ques_spinners);
			
			// The saved index, 0 when none, selects the text shown from the answers array, so it
			// must stay within that array.
			index = getSharedPreferences("applock", Context.MODE_PRIVATE).getInt("safeques",0);
			final String[] answers = getResources().getStringArray(R.array.answers);
			questionView.setText(answers[index]);
			answerInput = (EditText) vs[4];
			submit = (Button) vs[5];
			submit.setOnClickListener(new SafeAnswerSubmitListener(this, SafeQuestions.this));
			btn.setOnClickListener(new AnswerPickerClickListener(this, SafeQuestions.this, answers));
		}
	}


	/**
	 * 保存用户设置的安全问题
	 */
	public void saveSecurityQuestion(int index, String answer) {
		// The toast is shown before the values are committed.
		Toaster.showToast(this, R.string.safe_comp);

		SharedPreferences sp = getSharedPreferences("applock", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// StartActivity shows its forget-password button only when "safeans" is not empty, so
		// saving an answer enables recovery there.
		et.putInt("safeques", index);
		et.putString("safeans", answer);
		et.commit();
	}

	/**
	 * get the current display density.
	 * 
	 * @param context
	 * @return the display density
	 */
	public static float getDisplayDensity(Context context) {
		// density is the dp-to-pixel scale, e.g. 2.0 on a 320 dpi screen, so 10 dp spans 20
		// pixels.
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}


	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}
}
