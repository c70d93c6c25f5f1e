/*
 * Redraws the picker's svView whenever the hue slider's progress changes, whether the user or code
 * moved it; touch start and stop do nothing.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.widget.SeekBar;

class ColourPickerProgressListener implements SeekBar.OnSeekBarChangeListener {
	final ThemeDesignerColourPicker picker;

	ColourPickerProgressListener(ThemeDesignerColourPicker picker) {
		this.picker = picker;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		picker.svView.invalidate();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
