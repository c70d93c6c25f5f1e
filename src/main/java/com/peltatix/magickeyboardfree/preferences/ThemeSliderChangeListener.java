package com.peltatix.magickeyboardfree.preferences;

import android.widget.SeekBar;

class ThemeSliderChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ThemeSliderRow row;

	ThemeSliderChangeListener(ThemeSliderRow row) {
		this.row = row;
	}

	/**
	 * A move by the user redraws the preview with the new style value, as a colour pick does.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			row.activity.refreshPreview();
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
