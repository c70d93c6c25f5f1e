/*
 * Cancel button of the word edit dialog. It does nothing, so the dialog closes and the word stays
 * unchanged.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

class CancelWordEditListener implements DialogInterface.OnClickListener {
	final EditWordClickListener owner;
	
	CancelWordEditListener(final EditWordClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
