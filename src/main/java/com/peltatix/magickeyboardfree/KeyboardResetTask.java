/*
 * Background task that runs three steps on the owning input service in order: start the background
 * service, update typing preferences, then reload key settings. The parameters are ignored, and it
 * returns true unless a step throws.
 */
package com.peltatix.magickeyboardfree;

import android.os.AsyncTask;

/** Kicks off the process in the background. */
class KeyboardResetTask extends AsyncTask<Boolean, Void, Boolean> {

	final KeyboardInputService service; /** The owning input service */

	@Override
	protected Boolean doInBackground(Boolean... params) {
		return resetInBackground(params);
	}

	protected Boolean resetInBackground(Boolean... ignore) {

		service.startBackgroundService();
		service.updateTypingPreferences();
		service.reloadKeySettings();
		return true;
	}

	KeyboardResetTask(KeyboardInputService service) {
		this.service = service;
	}

}
