/*
 * Applies the designer theme at the gallery's current position, passing true to
 * selectDesignerTheme unlike OpenDesignerListener, then asks the activity to save its preferences.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.View;

import com.peltatix.magickeyboardfree.model.AppData;

class ApplyDesignerThemeListener implements View.OnClickListener {
	final ThemeDesignerMenuActivity activity;
	
	ApplyDesignerThemeListener(final ThemeDesignerMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		AppData.getAppearance().selectDesignerTheme(activity.themeGallery.getSelectedItemPosition(), true);
		activity.savePreferences();
	}
}
