/*
 * Lock screen that either sets up or checks a four-digit PIN on a keypad, or checks a drawn
 * pattern, depending on the "changelock" preference. onResume rebuilds the screen each time. It
 * creates a LockManager, loads its saved failure state, reads the nowPackage extra and picks the
 * layout. Keypad presses reach onClick, which writes into field inputIndex % 4. In check mode the
 * saved PIN is compared at the fourth digit; during setup two four-digit entries go into
 * enteredDigits for checkConfirmation. On success the user either goes to the main screen or the
 * guarded package is marked verified in the application object; failures are passed to
 * LockManager, whose answer can disable input.
 */
package cn.brirovia.applock.international;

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
import android.widget.TextView;

import com.menue.adlibs.admob.AdMobBannerBuilder;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.system.Toaster;
import cn.brirovia.applock.system.VibrateHelper;
import cn.brirovia.applock.view.PicPwdView;

import java.util.ArrayList;

public class StartActivity extends BaseActivity implements View.OnClickListener, LockManager.UnlockCallback, PicPwdView.PatternListener {

    private TextView titleView;
    Button[] digitButtons;
    private Button clearButton, backButton, okButton, forgetButton;
    private EditText[] digitFields;

    /**
     * Set only when a nowPackage extra is present; the other-app success paths use it together
     * with fromOtherApp.
     */
    private AppLockApplication appInstance;
    private AppLockApplication appContext;
    private LockManager lockManager;
    private String nowPackage;

    /**
     * Number of digits typed, 0 to 8: 1-4 form the first entry and 5-8 the confirmation during
     * setup, and inputIndex % 4 picks the field.
     */
    private int inputIndex = 0;
    private int pictureMode = 0;
    /**
     * Filled by collectDigits: four characters after the first entry and eight after the
     * confirmation, whose halves checkConfirmation compares.
     */
    private String enteredDigits = "";
    /**
     * True when no PIN is saved, so the keypad records a new PIN instead of checking one.
     */
    private boolean isSetup = false;
    private boolean vibrateEnabled, fromOtherApp;

    private boolean skipAppLock = false;
    /**
     * The saved PIN, or "" when none exists.
     */
    private String password;
    
    SharedPreferences prefs;

    /**
     * onUnlockAllowed posts here, so the handling runs on the thread that created the activity.
     */
    private final Handler uiHandler = new StartHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced in onResume by whichever screen the preferences select.
        setContentView(R.layout.activity_start);

        prefs = getSharedPreferences("applock", Context.MODE_PRIVATE);
        
        appContext = (AppLockApplication)getApplication();

        // A banner is built on every create and handed to the application object.
        appContext.setAd(new AdMobBannerBuilder(this, "ca-app-pub-0000000000000000/0000000000").build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changelock defaults to true, so the keypad is used until PicPwdActivity saves a pattern
        // and sets it to false.
        boolean changeLock= prefs.getBoolean("changelock", true);
        vibrateEnabled = prefs.getBoolean("vibrate", false);
        
        // A new LockManager is made on each resume, and its failure state is loaded before any
        // input is accepted.
        lockManager = new LockManager(this);
        lockManager.loadState();
        lockManager.setCallback(this);
        // A nowPackage extra means this screen guards another app; success then marks that package
        // verified instead of opening the main screen.
        nowPackage = this.getIntent().getStringExtra("nowPackage");
        
        if(nowPackage != null) {
            fromOtherApp = true;
            appInstance = (AppLockApplication)getApplication();
        }


        if(!changeLock){

            setContentView(R.layout.activity_applockpic);
            forgetButton = (Button) findViewById(R.id.forgetpwd);
            // The forget button is shown only after a security answer has been saved.
            if (!prefs.getString("safeans", "").equals("")) {
                forgetButton.setVisibility(View.VISIBLE);
                forgetButton.setOnClickListener(new ForgetPwdListener());
            }else {
                forgetButton.setVisibility(View.INVISIBLE);
            }

            oldPwdText = (TextView) findViewById(R.id.tv_old_pwd);

            boolean pathVisiable = prefs.getBoolean("pathvisiable", true);

            picView = (PicPwdView) findViewById(R.id.pic_view);
            picView.setPatternListener(this);
            picView.setPath(pathVisiable);
            picView.setVibrate(vibrateEnabled);

            // The pattern grid stays untouchable while LockManager allows no attempt, and the
            // prompt shows the lockout text.
            if (!lockManager.canAttempt()) {

                picView.setCanTouch(false);
                oldPwdText.setText(R.string.more_failure);
            }

            loadAd();
            adMob.resume();

        }else {

            password = prefs.getString("pwd", "");
            if (password.equals("")) {
                // With no saved PIN the keypad runs the two-entry setup flow.
                isSetup = true;
            }

            initDigitViews();

            loadAd();
            if(adMob != null)
                adMob.resume();
        }

    }

    /**
     * Binds the ten digit buttons, four fields and function keys of the keypad layout, so it must
     * run after that layout is set; onKeyDown calls it again after swapping layouts.
     */
    private void initDigitViews(){

        digitButtons = new Button[10];

        digitButtons[0] = (Button)findViewById(R.id.activity_start_btn00);
        digitButtons[1] = (Button)findViewById(R.id.activity_start_btn01);
        digitButtons[2] = (Button)findViewById(R.id.activity_start_btn02);
        digitButtons[3] = (Button)findViewById(R.id.activity_start_btn03);
        digitButtons[4] = (Button)findViewById(R.id.activity_start_btn04);
        digitButtons[5] = (Button)findViewById(R.id.activity_start_btn05);
        digitButtons[6] = (Button)findViewById(R.id.activity_start_btn06);
        digitButtons[7] = (Button)findViewById(R.id.activity_start_btn07);
        digitButtons[8] = (Button)findViewById(R.id.activity_start_btn08);
        digitButtons[9] = (Button)findViewById(R.id.activity_start_btn09);

        digitFields = new EditText[4];

        digitFields[0] = (EditText)findViewById(R.id.activity_start_edit01);
        digitFields[1] = (EditText)findViewById(R.id.activity_start_edit02);
        digitFields[2] = (EditText)findViewById(R.id.activity_start_edit03);
        digitFields[3] = (EditText)findViewById(R.id.activity_start_edit04);

        setupInputFields();

        for (Button digitButton : digitButtons) {
            digitButton.setOnClickListener(this);
        }

        clearButton = (Button)findViewById(R.id.activity_start_btnclear);
        backButton = (Button)findViewById(R.id.activity_start_btnback);
        okButton = (Button)findViewById(R.id.activity_start_btnok);
        titleView = (TextView)findViewById(R.id.activity_start_titleText);
        forgetButton = (Button) findViewById(R.id.activity_start_forget);


        // With a saved answer and a PIN to check, OK is hidden because checking happens on the
        // fourth digit.
        if (!prefs.getString("safeans", "").equals("")) {
            forgetButton.setVisibility(View.VISIBLE);
            forgetButton.setOnClickListener(new KeypadListener());
            if(!isSetup) {
                titleView.setText(R.string.input_pwd);
                okButton.setVisibility(View.GONE);
                forgetButton.setVisibility(View.VISIBLE);
            }
        }else {
            forgetButton.setVisibility(View.INVISIBLE);
        }


        clearButton.setOnClickListener(new KeypadListener());
        backButton.setOnClickListener(new KeypadListener());
        okButton.setOnClickListener(new KeypadListener());
        // OK starts disabled and is enabled only once all eight setup digits are in.
        okButton.setEnabled(false);

        // The digit buttons follow LockManager's attempt state, and setKeypadEnabled also sets the
        // title.
        if(lockManager.canAttempt()) {
            setKeypadEnabled(true);
        }else {
            setKeypadEnabled(false);
        }
    }

    /** Disables the soft keyboard on all digit fields and enables only the
     * first one. */
    private void setupInputFields() {
        for (int i = 0; i < digitFields.length; i++) {

            // TYPE_NULL keeps the system keyboard closed, so digits come only from the on-screen
            // buttons.
            digitFields[i].setInputType(InputType.TYPE_NULL);

            // Only the first field starts enabled; onClick enables each next field as the index
            // advances.
            if(i > 0) {
                digitFields[i].setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if(vibrateEnabled){
            VibrateHelper vh = new VibrateHelper(this);
            vh.vibrate();
        }

        // Each digit button writes into field inputIndex % 4, e.g. the sixth press (index 5)
        // writes field 1.
        switch (v.getId()) {
            case R.id.activity_start_btn01:
                digitFields[inputIndex%4].setText("1");
                break;
            case R.id.activity_start_btn02:
                digitFields[inputIndex%4].setText("2");
                break;
            case R.id.activity_start_btn03:
                digitFields[inputIndex%4].setText("3");
                break;
            case R.id.activity_start_btn04:
                digitFields[inputIndex%4].setText("4");
                break;
            case R.id.activity_start_btn05:
                digitFields[inputIndex%4].setText("5");
                break;
            case R.id.activity_start_btn06:
                digitFields[inputIndex%4].setText("6");
                break;
            case R.id.activity_start_btn07:
                digitFields[inputIndex%4].setText("7");
                break;
            case R.id.activity_start_btn08:
                digitFields[inputIndex%4].setText("8");
                break;
            case R.id.activity_start_btn09:
                digitFields[inputIndex%4].setText("9");
                break;
            case R.id.activity_start_btn00:
                digitFields[inputIndex%4].setText("0");
                break;
        }

        // The field is captured before inputIndex advances, and after 200 ms it is switched to a
        // masked type, so each digit shows briefly.
        new Handler().postDelayed(
                new DelayedMaskTask(digitFields[inputIndex%4]), 200);

        inputIndex++;

        // At the fourth digit, check mode compares the fields with the saved PIN at once. Setup
        // mode keeps the first entry and clears the fields for the confirmation.
        if (inputIndex == 4) {
            if (!isSetup) {

                collectDigits();
                // enteredDigits was empty before this entry, so it now holds exactly the four
                // typed digits.
                if (password.equals(enteredDigits)) {
                    // A match clears the failure count and saves it before leaving.
                    lockManager.resetFailures();
                    lockManager.saveState();

                    if (!fromOtherApp) {
                        startActivity(new Intent(this, FragmentMainActivity.class));
                    } else {
                        appInstance.setPendingPackage(nowPackage);
                        appInstance.setVerified(true);

                        if(nowPackage!=null)
                            appInstance.setSessionTag(nowPackage);
                    }
                    finish();

                } else {
                    resetInput();
                    Toaster.showToast(this, R.string.failure);
                    // When recordFailure returns true, the digit buttons are disabled and the
                    // title shows the lockout text.
                    if (lockManager.recordFailure()) {
                        setKeypadEnabled(false);
                    }
                }
                // Check mode never reaches the setup steps below.
                return;
            }

            // inputIndex stays at 4 and goes on to 8 for the confirmation, while enteredDigits
            // keeps the first four digits.
            titleView.setText(R.string.activity_start_second);
            collectDigits();
            clearDigits();
            setSecureInput();
        }

        // At the eighth digit enteredDigits holds eight characters, and OK becomes usable for
        // checkConfirmation.
        if (inputIndex == 8) {
            okButton.setEnabled(true);
            collectDigits();
        }

        // Up to index 7 the next field is enabled and focused, and the ad is loaded again on each
        // such press.
        if(inputIndex<=7){
            digitFields[inputIndex%4].setEnabled(true);
            digitFields[inputIndex%4].requestFocus();
            loadAd();
            if(adMob != null)
                adMob.resume();
        }

    }
    
    /////Picture password
	PicPwdView picView;
	TextView oldPwdText;
	

    /** Collects the digits that are currently displayed in the EditTexts of this
     * activity. */
    public void collectDigits() {

        // Appends instead of replacing, so two calls without a reset give eight characters; the
        // setup flow relies on this.
        for (int i = 0; i < digitFields.length; i++) {
            enteredDigits += digitFields[i].getText();
        }
    }

    /** Called once the user has entered the confirmation password to evaluate
     * the passwords that the user typed. The user will be kept on this activity
     * if the password could not be confirmed successfully. */
    private void checkConfirmation() {

        // Compares the first four characters with the rest, e.g. "12341234" saves the PIN and
        // "12341243" resets input.
        if (enteredDigits.substring(0, 4).equals(enteredDigits.substring(4))) {

            savePasswordAndEnter();

        } else {

            titleView.setText(R.string.activity_start_titleText);
            Toaster.showToast(this, R.string.pwdnotequal);
            resetInput();
        }
    }

    /**
     * Empties all four fields and disables all but the first; inputIndex and enteredDigits are
     * left as they are.
     */
    private void clearDigits() {
        for (int i = 0; i < digitFields.length; i++) {

            digitFields[i].setText("");
            if (i > 0) {
                digitFields[i].setEnabled(false);
            }
        }
    }

    /** Resets all digital input to allow the user to restart the password 
     * entry process. */
    private void resetInput() {
        clearDigits();
        // Clearing enteredDigits here keeps collectDigits from appending to an old entry.
        enteredDigits = "";
        inputIndex = 0;
        digitFields[0].requestFocus();
        setSecureInput();
        okButton.setEnabled(false);
    }

    /** Switches the digit fields to visible-password input; each field is
     * masked shortly after a digit is typed by DelayedMaskTask. */
    private void setSecureInput() {

        for (int i = 0; i < digitFields.length; i++) {
            digitFields[i].setInputType(
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /** Saves the newly typed password into SharedPreferences and finishes the activity
     * so that the user can continue using the app. */
    private void savePasswordAndEnter() {
        Toaster.showToast(this, R.string.complete);

        SharedPreferences sp = getSharedPreferences("applock", Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        // The second half is saved, which equals the first once checkConfirmation passed.
        et.putString("pwd", enteredDigits.substring(4));
        et.commit();

        if (!skipAppLock) {
            // Each listed package name is passed to LockDao.toggleLock once when a PIN is first
            // saved.
            String lockAppPackages[] = {
                    "com.android.email","com.android.mms",
                    "com.htc.album","com.cooliris.media",
                    "com.android.gallery"};

            for(String pkg : lockAppPackages){
                LockDao.getInstance(this).toggleLock(pkg);
            }

            Intent nextIntent = new Intent(this, FragmentMainActivity.class);
            Bundle b = new Bundle();
            nextIntent.putExtras(b);
            startActivity(nextIntent);
        } else if (!fromOtherApp) {
            startActivity(new Intent(this, FragmentMainActivity.class));
        }
        finish();
    }

    /** Listener for the three function keys. Delete all entries, delete the last
     * typed digit or evaluate password/confirmation. */
    class KeypadListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_start_btnclear:
                    resetInput();
                    if(isSetup)
                        titleView.setText(R.string.activity_start_titleText);
                    break;
                case R.id.activity_start_btnok:
                    checkConfirmation();
                    break;
                case R.id.activity_start_btnback:
                    deleteDigit();
                    break;
                case R.id.activity_start_forget:
                    // Forget opens ForgetPwd and finishes this screen.
                    startActivity(new Intent(StartActivity.this, ForgetPwd.class));
                    finish();
                    break;
            }
        }
    }

    /**
     * Posted by onClick with a 200 ms delay to mask one field after its digit was shown.
     */
    class DelayedMaskTask implements Runnable {
        private final EditText field;

        public DelayedMaskTask(EditText inputField) {
            this.field = inputField;
        }

        @Override
        public void run() {
            this.field
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// With pictureMode 1, back swaps to the keypad layout, rebinds its views and clears
    		// input without calling super.
    		if(pictureMode == 1) {
    			setContentView(R.layout.activity_start);
    			initDigitViews();
    			resetInput();
    			pictureMode = 0;
    			return false;
    		}else if (fromOtherApp) {
    			// Leaving the lock screen of another app goes to the home screen
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				finish();
				return false;
			} 
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternComplete() {

        // The pattern is compared as its joined cell indexes, e.g. "0485", by LockManager.
        if (lockManager.checkPassword(getPatternString())) {

            openMain();

        } else if(lockManager.recordFailure()){

            picView.initCells();
            picView.invalidate();
            picView.setCanTouch(false);
            oldPwdText.setText(R.string.more_failure);

        }else {
            picView.showError();
        }

    }

    @Override
    public void onUnlockAllowed() {
        uiHandler.sendEmptyMessage(0);
    }

    private String getPatternString() {
        StringBuilder sb = new StringBuilder();
        ArrayList<Integer> pic_pwd = picView.getIndex();
        for (int i = 0; i < pic_pwd.size(); i++) {
            sb.append(pic_pwd.get(i));
        }
        return sb.toString();
    }

    /**
     * Success path for the pattern. It opens the main screen and reloads the application's lock
     * state, or it marks the guarded package verified; either way this screen closes.
     */
    private void openMain() {

        if (!fromOtherApp) {
            startActivity(new Intent(this, FragmentMainActivity.class));
            appContext.getLockManager().loadState();
        } else {

            appInstance.setPendingPackage(nowPackage);
            appInstance.setVerified(true);

            if(nowPackage!=null)
                appInstance.setSessionTag(nowPackage);
        }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
		// Failure state is saved whenever the screen leaves the foreground, so a relaunch
		// continues the same count.
		lockManager.saveState();
    }

    /**
     * Disabling shows the lockout text; enabling shows the prompt only in check mode, so setup
     * keeps its title. Only the digit buttons change, not clear, back or OK.
     */
    public void setKeypadEnabled(boolean enabled){

        if(!enabled) {
            titleView.setText(R.string.more_failure);
        }else if(!isSetup) {
            titleView.setText(R.string.input_pwd);
        }
        for (Button digitButton : digitButtons) {
            digitButton.setEnabled(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** Deletes the digit that was last typed in by the user. */
    private void deleteDigit() {

        // Steps back from 1-3 and 5-7, e.g. at 2 it clears field 1 and at 6 field 1 of the
        // second entry. At 0 or 4 it clears the current field without moving.
        if (inputIndex != 4) {

            // Fields past the first lose focus before the index steps back.
            if (inputIndex > 0) {
                digitFields[inputIndex%4].clearFocus();
            }

            if(inputIndex%4 > 0) {
                inputIndex--;
            }
        }

        EditText target = digitFields[inputIndex%4];

        target.requestFocus();
        target.setText("");
    }

    /**
     * Pattern-screen forget key: it opens ForgetPwd with an empty bundle and, unlike the keypad's
     * forget key, leaves this screen open.
     */
    class ForgetPwdListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            startActivity(new Intent(StartActivity.this, ForgetPwd.class).putExtras(new Bundle()));
        }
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
