/*
 * Empties the editor's value field when the field gains focus while its text starts with the given
 * prefix; losing focus changes nothing.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.View;

class ClearOnFocusListener implements View.OnFocusChangeListener {
	
	final AutoTextEditor owner;
	private final String prefix;
	
	ClearOnFocusListener(AutoTextEditor owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && owner.valueField.getText().toString().startsWith(prefix)) {
			owner.valueField.setText("");
		}
	}
}
