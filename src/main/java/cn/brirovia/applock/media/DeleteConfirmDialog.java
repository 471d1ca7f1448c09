/*
 * Two-button confirmation dialog. Its ok view gets a ConfirmClickListener, which calls the given
 * ConfirmCallback and then closes the dialog. Its cancel view gets a CancelClickListener, which
 * only closes it. The window is sized from integer resources scaled by density and given a
 * transparent background.
 */
package cn.brirovia.applock.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import cn.brirovia.applock.international.R;

public class DeleteConfirmDialog extends Dialog {

	protected DeleteConfirmDialog(Context context, int theme, ConfirmCallback callback, float density) {
		super(context);
		this.setContentView(R.layout.dialog_photo_delete);

		WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Pixels are the resource value times density, e.g. 280 at density 1.5 gives 420; the int
        // cast truncates any fraction.
        p.width = (int) (context.getResources().getInteger(R.integer.popup_width) * density);
        p.height = (int) (context.getResources().getInteger(R.integer.popup_height) * density);
        this.getWindow().setAttributes(p);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View ok = this.findViewById(R.id.update_ok);
        ok.setOnClickListener(new ConfirmClickListener(this, callback));
        View cancel = this.findViewById(R.id.update_cancel);
        cancel.setOnClickListener(new CancelClickListener(this));
	}
	
	/**
	 * Supplied by the caller; onConfirm runs only on an ok click, before the dialog closes.
	 */
	public interface ConfirmCallback{
		public void onConfirm();
	}
}
