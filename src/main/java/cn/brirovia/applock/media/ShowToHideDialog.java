/*
 * Titleless options dialog with three captioned rows and a cancel button, sized from integer
 * resources scaled by screen density. A caller gives one click listener to setOptionListener,
 * which attaches it to all four views. That listener tells the views apart by id, as
 * MenuClickListener does with list1, list2, list3 and update_cancel.
 */
package cn.brirovia.applock.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;

public class ShowToHideDialog extends Dialog{
	private RelativeLayout option1Layout;
	private RelativeLayout option2Layout;
	private RelativeLayout option3Layout;
	private Button cancelButton;
	public ShowToHideDialog(Context context, String[] menuTitles, float density, String title) {
        super(context, R.style.FullHeightDialog);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_media_showtohide);

        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Pixels are the resource value times density, e.g. 300 at density 1.5 gives 450; the int
        // cast truncates.
        p.width = (int) (context.getResources().getInteger(R.integer.app_detail_dialog_width) * density);
        p.height = (int) (context.getResources().getInteger(R.integer.app_detail_dialog_height) * density);
        this.getWindow().setAttributes(p);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
		TextView option1 = (TextView)findViewById(R.id.text1);
		// menuTitles needs at least three entries; any further entries are ignored.
		option1.setText(menuTitles[0]);
		TextView option2 = (TextView)findViewById(R.id.text2);
		option2.setText(menuTitles[1]);
		TextView option3 = (TextView)findViewById(R.id.text3);
		option3.setText(menuTitles[2]);
        this.option1Layout = (RelativeLayout) ShowToHideDialog.this.findViewById(R.id.list1);
        this.option2Layout = (RelativeLayout) ShowToHideDialog.this.findViewById(R.id.list2);
        this.option3Layout = (RelativeLayout) ShowToHideDialog.this.findViewById(R.id.list3);
        this.cancelButton = (Button) ShowToHideDialog.this.findViewById(R.id.update_cancel);
	}
	
	/**
	 * Call after construction; calling again replaces the previous listener on each view.
	 */
	public void setOptionListener(View.OnClickListener listener){
		this.option1Layout.setOnClickListener(listener);
		this.option2Layout.setOnClickListener(listener);
		this.option3Layout.setOnClickListener(listener);
		this.cancelButton.setOnClickListener(listener);
	}
}
