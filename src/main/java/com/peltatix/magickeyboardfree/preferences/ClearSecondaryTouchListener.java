/*
 * Does the same touch-to-clear as for the code field, but on the editor's value field. The check
 * runs on every touch event, and once the field is cleared the text no longer matches.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.MotionEvent;
import android.view.View;

class ClearSecondaryTouchListener implements View.OnTouchListener {
	
		final AutoTextEditor owner;
		private final String prefix;
		
		ClearSecondaryTouchListener(AutoTextEditor owner, String prefix) {
			this.owner = owner;
			this.prefix = prefix;
		}

		public boolean onTouch(View v, MotionEvent event) {
			if (owner.valueField.getText().toString().startsWith(prefix)) {
				owner.valueField.setText("");
			}
			// false passes the touch on to the field itself.
			return false;
		}
	
}
