/*
 * Cancel button of the auto-text edit dialog. It does nothing, so pressing it closes the dialog
 * and leaves the entry unchanged.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

class CancelAutoTextEditListener implements DialogInterface.OnClickListener {
	final EditAutoTextClickListener owner;
	
	CancelAutoTextEditListener(final EditAutoTextClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
