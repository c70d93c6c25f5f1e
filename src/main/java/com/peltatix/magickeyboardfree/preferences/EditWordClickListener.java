/*
 * Opens a title-less edit dialog for a user word, seeding a UserDictionaryEditor with its word,
 * key and frequency. Save passes the editor and entry to SaveWordListener, and Cancel closes
 * without change.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.R;

class EditWordClickListener implements View.OnClickListener {
	final UserDictionaryItemView row;
	private final Context context;
	private final UserWord entry;
	
	EditWordClickListener(final UserDictionaryItemView row, final Context context, final UserWord entry) {
		this.row = row;
		this.context = context;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final View v) {
		final AlertDialog alertDialog = new AlertDialog.Builder(row.getContext()).create();
		
		final android.content.Context c = context;
		
		// The editor receives the field values, not the entry, so the entry changes only if
		// SaveWordListener writes them back.
		final UserDictionaryEditor editor = new UserDictionaryEditor(c, entry.word, entry.key, entry.frequency);
		
		alertDialog.setView(editor);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, row.getResources().getString(R.string.save), new SaveWordListener(this, editor, entry));
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, row.getResources().getString(R.string.cancel), new CancelWordEditListener(this));
		
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		final int height = row.getResources().getDisplayMetrics().heightPixels;
		// Screens at least 480 pixels tall drop the dialog a tenth of the height, for example 72
		// pixels at 720. Shorter screens keep it at the top.
		if (height >= 480) {
			wmlp.y = height / 10; // 10% from top.
		}
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
		alertDialog.getWindow().setAttributes(wmlp);
		alertDialog.show();
	}
}
