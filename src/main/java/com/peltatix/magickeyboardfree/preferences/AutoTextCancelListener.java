/*
 * Does nothing, so a dialog button using it only closes the dialog, which AlertDialog does after
 * any button listener runs.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

class AutoTextCancelListener implements DialogInterface.OnClickListener {
	final AutoTextActivity activity;
	
	AutoTextCancelListener(final AutoTextActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
