/*
 * Opens a title-less dialog holding an AutoTextEditor for the row's StringPair. Save hands the
 * editor and pair to SaveAutoTextListener, and Cancel does nothing.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.R;

class EditAutoTextClickListener implements View.OnClickListener {
	final AutoTextItemView owner;
	private final Context context;
	private final StringPair entry;
	
	EditAutoTextClickListener(final AutoTextItemView owner, final Context context, final StringPair entry) {
		this.owner = owner;
		this.context = context;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final View v) {
		final AlertDialog alertDialog = new AlertDialog.Builder(owner.getContext()).create();
		
		final android.content.Context c = context;
		
		final AutoTextEditor editor = new AutoTextEditor(c, entry);
		
		alertDialog.setView(editor);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, owner.getResources().getString(R.string.save), new SaveAutoTextListener(this, editor, entry));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, owner.getResources().getString(R.string.cancel), new CancelAutoTextEditListener(this));
		
		// Must run before show, since the dialog builds its window content when it is first shown.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		final int height = owner.getResources().getDisplayMetrics().heightPixels;
		// Screens at least 480 pixels tall place the dialog a tenth of the height down, for
		// example 80 pixels on an 800-pixel screen. Shorter screens keep it at the top edge.
		if (height >= 480) {
			wmlp.y = height / 10; // 10% from top.
		}
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
		alertDialog.getWindow().setAttributes(wmlp);
		alertDialog.show();
	}
}
