/*
 * Reloads the data service's settings whenever a shared preference changes. Keys starting with an
 * underscore never trigger a reload.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.SharedPreferences;

import com.peltatix.magickeyboardfree.ServiceLocator;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (!key.startsWith("_")) {
			ServiceLocator.getInstance().getDataService().loadSettings();			
		}
	}
}
