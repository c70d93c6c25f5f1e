/*
 * Scales the RGB channels of a packed color toward black or toward white; both helpers build the
 * result with Color.rgb, so any alpha is dropped and the result is opaque.
 */
package com.peltatix.magickeyboardfree;

import android.graphics.Color;

public class ColorUtils {

	public static int darkenColor(int color, int percent) {
		// percent 20 gives factor 0.8, so a red of 200 becomes 160 after truncation.
		float factor = ((float)(100 - percent))/100.0f;
		int red =  (int)(Color.red(color)*factor);
		int green =  (int)(Color.green(color)*factor);
		int blue =  (int)(Color.blue(color)*factor);
		
		return Color.rgb(red, green, blue);
	}

	/**
	 * Lightens current color
	 * @param percentage range is 0 - 1.0
	 * @return lightened color
	 */
	public static int lightenColor(int color, float percentage) {
		// Moves each channel that fraction of its distance to 255: red 100 at 0.5 becomes 100 + 77
		// = 177.
		int red =  Math.min(255, Color.red(color) + (int)((255 - Color.red(color))*percentage));
		int green =  Math.min(255, Color.green(color) + (int)((255 - Color.green(color))*percentage));
		int blue =  Math.min(255, Color.blue(color) + (int)((255 - Color.blue(color))*percentage));

		return Color.rgb(red, green, blue);
	}
}
