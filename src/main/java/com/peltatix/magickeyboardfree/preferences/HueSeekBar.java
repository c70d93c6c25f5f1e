/*
 * Hue slider for the theme colour picker: a seek bar whose track is a gradient bitmap drawn once
 * in the constructor. Progress 0 means no hue, and steps 1 to 31 spread across 0 to 360 degrees;
 * setHue maps a hue to a step and getHue maps it back.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

class HueSeekBar extends SeekBar {
	final ThemeDesignerColourPicker picker;
	private final int barHeight;
	private int inset;
	private int trackWidth;
	private final int[] hueColors;
	private Paint strokePaint;
	private Bitmap stripBitmap;

	public HueSeekBar(final ThemeDesignerColourPicker picker, Context context) {
		super(context);
		barHeight = getResources().getDisplayMetrics().heightPixels / 40;
		this.picker = picker;
		inset = picker.sliderPadding;
		// The strip width plus the left and right padding set at the end of the constructor adds
		// up to picker.width.
		trackWidth = (picker.width - picker.sliderMargin - picker.sliderPadding) - (inset * 2);
		setBackgroundColor(-10066330);
		hueColors = new int[]{ -12303292, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
		strokePaint = new Paint(1);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(barHeight);
		float[] pos = new float[8];
		for (int i = 0; i < 8; i++) {
			if (i == 1) {
				pos[i] = 1.0f / 31.0f;
			} else {
				// From index 1 the stops run at 1/31 and then (i-1)/6, so the colours from yellow
				// through the final red sit evenly from one sixth to the end of the strip.
				pos[i] = ((i - 1.0f) / (8 - 2)) * trackWidth / trackWidth;
			}
		}
		strokePaint.setShader(new LinearGradient(0.0f, 0.0f, trackWidth, 0.0f, hueColors, pos, Shader.TileMode.CLAMP));
		setMax(31);
		stripBitmap = Bitmap.createBitmap(trackWidth, barHeight, Bitmap.Config.ARGB_8888);
		new Canvas(stripBitmap).drawLine(0.0f, barHeight / 2.0f, trackWidth, barHeight / 2.0f, strokePaint);
		setProgressDrawable(new BitmapDrawable(stripBitmap));
		setPadding(picker.sliderMargin + inset, 0, picker.sliderPadding + inset, 0);

	}

	public void setHue(float hue, float lum) {
		if (hue == 0.0f && lum == 0.0f) {
			setProgress(0);
		} else {
			// Scales the hue onto steps 1 to 31; for example hue 180 gives round(0.5 * 30) + 1 =
			// 16, and hueForProgress(16) = round(15 * 360 / 30) = 180 returns it.
			setProgress(Math.round((hue / 360.0f) * (getMax() - 1)) + 1);
		}
	}

	final int getHue() {
		return hueForProgress(getProgress());
	}

	// Progress 0 is the grey slot and has no hue.
	private int hueForProgress(int x) {
		return x == 0 ? -1 : Math.round(((float) ((x - 1) * 360)) / (getMax() - 1));
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
}
