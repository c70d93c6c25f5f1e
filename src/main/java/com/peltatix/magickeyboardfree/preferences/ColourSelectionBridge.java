/*
 * Routes colour changes into the theme designer: the colour is stored on the currently selected
 * swatch, which is redrawn, and then the preview is refreshed.
 */
package com.peltatix.magickeyboardfree.preferences;

class ColourSelectionBridge implements ColourSelectionListener {
	
	final ThemeDesignerActivity activity;
	
	ColourSelectionBridge(ThemeDesignerActivity activity) {
		this.activity = activity;
	}

	public void onColourChanged(int colour) {
		// Needs a selected swatch; touching a swatch sets selectedButton.
		activity.selectedButton.colour = colour;
		activity.selectedButton.invalidate();
		activity.refreshPreview(); 
	}
}
