/*
 * Click handler that opens the system input method settings screen, and falls back to the general
 * settings screen if starting the first one throws.
 */
package com.peltatix.magickeyboardfree;

import android.content.Intent;
import android.view.View;

class InputMethodSettingsClickListener implements View.OnClickListener {

	final SetupActivity activity;

	@Override
	public void onClick(View arg0) {
		try {
			Intent i = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
			// Both intents get the same three flags, so the fallback screen opens the same way as
			// the first choice.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(i);
		} catch (Exception e) {
			// Reached on any exception from the first start; an exception thrown here is not
			// caught.
			Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(i);
		}

	}

	InputMethodSettingsClickListener(SetupActivity activity) {
		this.activity = activity;
	}

}
