/*
 * Empties the editor's code field on touch whenever its current text starts with the given prefix.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.MotionEvent;
import android.view.View;

class ClearPrefixTouchListener implements View.OnTouchListener {
	
	final AutoTextEditor owner;
	private final String prefix;
	
	ClearPrefixTouchListener(AutoTextEditor owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (owner.codeField.getText().toString().startsWith(prefix)) {
			owner.codeField.setText("");
		}
		// Returning false leaves the event unconsumed, so the field still gets its normal touch
		// handling.
		return false;
	}

}
