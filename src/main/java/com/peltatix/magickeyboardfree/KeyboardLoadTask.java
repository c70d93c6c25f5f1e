package com.peltatix.magickeyboardfree;

import android.os.AsyncTask;

/** Kicks off the process in the background. */
class KeyboardLoadTask extends AsyncTask<Boolean, Void, Boolean> {

	final KeyboardInputService service; /** The owning input service */

	@Override
	protected Boolean doInBackground(Boolean... params) {
		return loadInBackground(params);
	}

	protected Boolean loadInBackground(Boolean... ignore) {

		// Runs on the AsyncTask worker thread. The parameters are ignored and the result is always
		// true.
		service.backupToExternal();
		return true;
	}

	KeyboardLoadTask(KeyboardInputService service) {
		this.service = service;
	}

}
