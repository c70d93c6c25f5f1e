/*
 * Builds the theme designer's slider tab by stacking the activity's four slider views vertically:
 * spacing, corner, highlight and gradient.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

class ThemeTabContentFactory implements TabHost.TabContentFactory {
	
	final ThemeDesignerActivity activity;
	
	ThemeTabContentFactory(ThemeDesignerActivity activity) {
		this.activity = activity;
	}

	public View createTabContent(String tag) {
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		// Padding is a tenth of screen width at the sides and a fortieth of height at top and
		// bottom, for example 108 and 48 on a 1080x1920 screen.
		wrapper.setPadding(activity.screenWidth / 10, activity.screenHeight / 40, activity.screenWidth / 10, activity.screenHeight / 40);
		wrapper.addView(activity.spacingSlider);
		wrapper.addView(activity.cornerSlider);
		wrapper.addView(activity.highlightSlider);
		wrapper.addView(activity.gradientSlider);
		
		return wrapper;
	};
}
