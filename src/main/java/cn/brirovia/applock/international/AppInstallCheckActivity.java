/*
 * Asks the user whether to lock an app that has just been installed. onCreate reads the package
 * name from the "package" extra, resolves its display label and shows a dialog whose buttons and
 * key, dismiss and cancel events go to listener objects that each receive this activity. lockApp
 * and disableInstallCheck are public so those listeners can call them. Leaving the foreground
 * cancels the dialog and finishes the activity, so the prompt does not come back after the user
 * navigates away.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.applock.database.LockDao;

public class AppInstallCheckActivity extends Activity {
    /**
     * Replaced by the intent extra, which may be null; lockApp checks for that.
     */
    private String packageName="";
    /**
     * Stays "" when the package cannot be found, so the message then shows an empty name.
     */
    private String appLabel="";
    AlertDialog dialog = null;
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The dialog is only set once showCheckDialog has run.
        if ( dialog != null ) {
            dialog.cancel();
        }
        finish();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finish();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        packageName = getIntent().getStringExtra("package");
        
        PackageManager pm=getPackageManager();
        try {
          // NameNotFoundException is caught and logged, so the dialog still opens with the empty
          // label.
          ApplicationInfo ai=pm.getApplicationInfo(packageName, 0);
          appLabel=ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e){
          e.printStackTrace();
        }  
        
        showCheckDialog();
    }
    
    public void showCheckDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popupnotice_installapp_check, null);

        // show() comes first because the dialog's window only exists after showing, and its
        // content and size are set afterwards.
        dialog = new AlertDialog.Builder(this).setOnKeyListener(new AppInstallKeyListener(this)).setOnDismissListener(new AppInstallDismissListener(this)).setOnCancelListener(new AppInstallCancelListener(this)).show();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(dialogView);
        float d = getDensity(this);
        // The popup size integers are treated as dp and multiplied by density to get pixels, e.g.
        // a width of 300 at density 2.0 gives 600 px.
        dialogWindow.setLayout((int) (d * getResources().getInteger(R.integer.popup_width)), (int) (d * getResources().getInteger(R.integer.popup_height)));

        TextView tv = (TextView)dialogView.findViewById(R.id.message);
        tv.setText(getString(R.string.appinstall_check_msg,appLabel));
        
        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.close);
        closeButton.setOnClickListener(new AppInstallCloseListener(this));

        Button confirmBtn = (Button) dialogView.findViewById(R.id.update_ok);
        confirmBtn.setOnClickListener(new AppInstallConfirmListener(this));

        Button skipBtn = (Button) dialogView.findViewById(R.id.update_cancel);
        skipBtn.setOnClickListener(new AppInstallSkipListener(this));
    }
    
    public float getDensity( Context context ) {
        return context.getResources().getDisplayMetrics().density;
    }
    
    public void lockApp() {
        if ( packageName != null ) {
            LockDao dao = LockDao.getInstance( this );
            // The receiver only launches this activity for packages that are not already locked,
            // so the toggle is applied to an unlocked package.
            dao.toggleLock(packageName);
            Toast.makeText(this, this.getString(R.string.locked),Toast.LENGTH_SHORT).show();
        }
    }
    
    public void disableInstallCheck() {
        // These are the same "applock" preferences file and "appinstallcheck" key that the install
        // receiver reads, so writing false stops it from launching this check; commit writes
        // synchronously.
        SharedPreferences sharedPreferences = this.getSharedPreferences( "applock", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("appinstallcheck", false);
        editor.commit();
        Toast.makeText(this, this.getString(R.string.appinstall_check_unset),Toast.LENGTH_SHORT).show();
    }
}
