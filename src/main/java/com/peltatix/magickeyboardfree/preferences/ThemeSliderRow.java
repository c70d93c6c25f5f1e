/*
 * One labelled slider row for the theme designer: white label text above a seek bar, stacked
 * vertically with a layout weight of 0.25. The bar starts at the given value within 0 to max and
 * reports changes to a ThemeSliderChangeListener built with this row; getValue reads its current
 * progress.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class ThemeSliderRow extends LinearLayout {
	final ThemeDesignerActivity activity;
	private SeekBar slider;

	public ThemeSliderRow(ThemeDesignerActivity activity, Context context, int value, int max, String label, int txtSize) {
		super(context);
		this.activity = activity;
		setOrientation(VERTICAL);
		LayoutParams sliderParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 0.25f);
		setLayoutParams(sliderParams);

		slider = new SeekBar(context);
		slider.setMax(max);
		slider.setProgress(value);
		slider.setLayoutParams(ThemeDesignerActivity.matchWrapParams);
		slider.setOnSeekBarChangeListener(new ThemeSliderChangeListener(this));

		TextView tv = new TextView(context);
		tv.setText(label);
		tv.setTextSize(txtSize);
		tv.setTextColor(Color.WHITE);

		addView(tv);
		addView(slider);
	}

	public int getValue() {
		return slider.getProgress();
	}
}
