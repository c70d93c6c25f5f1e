/*
 * Click handler that asks the system input method service to open its picker, so the user can
 * switch the active keyboard.
 */
package com.peltatix.magickeyboardfree;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputMethodPickerClickListener implements View.OnClickListener {

	final SetupActivity activity;

	@Override
	public void onClick(View arg0) {
		// The owning activity supplies the system service, so the listener keeps no context of its
		// own.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}

	InputMethodPickerClickListener(SetupActivity activity) {
		this.activity = activity;
	}

}
