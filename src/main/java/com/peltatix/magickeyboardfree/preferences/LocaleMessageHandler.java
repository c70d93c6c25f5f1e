/*
 * Persists the locale string carried in a message's obj through LocaleListAdapter.saveLocale.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.os.Handler;
import android.os.Message;

class LocaleMessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		LocaleListAdapter.saveLocale((String) msg.obj);
	}

}
