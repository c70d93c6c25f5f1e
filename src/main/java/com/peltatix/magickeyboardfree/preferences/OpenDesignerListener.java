/*
 * Selects the designer theme at the gallery position with false as the second argument, unlike
 * ApplyDesignerThemeListener. It then starts ThemeDesignerActivity without saving preferences.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Intent;
import android.view.View;

import com.peltatix.magickeyboardfree.model.AppData;

class OpenDesignerListener implements View.OnClickListener {
	final ThemeDesignerMenuActivity activity;
	
	OpenDesignerListener(final ThemeDesignerMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		AppData.getAppearance().selectDesignerTheme(activity.themeGallery.getSelectedItemPosition(), false);
		final Intent intent = new Intent(activity.getApplicationContext(), ThemeDesignerActivity.class);
		activity.startActivity(intent);
	}
}
