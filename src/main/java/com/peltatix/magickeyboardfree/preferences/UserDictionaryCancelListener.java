/*
 * Does nothing when clicked, so a dialog button using it just closes the dialog and nothing is
 * saved.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

class UserDictionaryCancelListener implements DialogInterface.OnClickListener {
	final UserDictionaryActivity activity;
	
	UserDictionaryCancelListener(final UserDictionaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
