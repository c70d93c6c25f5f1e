/*
 * Draws a 10 by 10 swatch grid whose index is row times ten plus column. Rows step brightness and
 * columns step saturation for the picker's selected hue, or the grid shows a 100-step grey ramp
 * when that value is -1. The constructor grows the picker's sliderMargin and sliderPadding to
 * centre the grid, so other readers see the adjusted values. Touches and selectByLevels set the
 * selection, but only touches notify the listener.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ColourGridView extends View {
	final ThemeDesignerColourPicker picker;
	
	/**
	 * Holds row * 10 + column, or -1 before any selection, in which case no highlight is drawn.
	 */
	private int selectedIndex;
	private int cellWidth;
	private int cellHeight;
	private int bottomPadding;
	private int selectionMargin;
	private int gridTop;
	private ColourSelectionListener listener;
	
	public ColourGridView(final ThemeDesignerColourPicker picker, final Context context) {
		super(context);
		
		this.picker = picker;
		
		// For example, a width of 485 with margin and padding of 20 gives cells of 44 and a grid
		// width of 480, so each side gains 2 and one pixel stays unused.
		cellWidth = (this.picker.width - this.picker.sliderMargin - this.picker.sliderPadding) / 10;
		cellHeight = 1;
		selectionMargin = cellWidth / 4;
		selectedIndex = -1;
		gridTop = (int) (this.picker.width * 0.03f);
		bottomPadding = (int) (this.picker.width * 0.05f);
		
		// Spread the space left over by the 10 cells evenly on both sides
		final int gridWidth = cellWidth * 10 + this.picker.sliderMargin + this.picker.sliderPadding;
		final int pad = this.picker.width - gridWidth;
		this.picker.sliderMargin += pad / 2;
		this.picker.sliderPadding += pad / 2;
		invalidate();
	}
	
	public void setListener(final ColourSelectionListener listener) {
		this.listener = listener;
	}
	
	public void selectByLevels(final float h, final float s, final float v) {
		// Near-zero hue and saturation count as grey and map v straight onto the ramp, so v 0.5
		// gives index 50.
		if ((h < 0.0001) && (s < 0.0001)) {
			selectedIndex = Math.min(Math.round(v * 100), 99);
		} else {
			// Levels under 0.05 take the first row or column, the lowest that toColour draws.
			final int vq = Math.max(Math.round(v * 10), 1);
			final int sq = Math.max(Math.round(s * 10), 1);
			// For example, v 0.73 and s 0.02 give vq 7 and sq 1, so index 60, which toColour draws
			// at saturation 0.1 and value 0.7.
			selectedIndex = ((vq - 1) * 10) + (sq - 1);
		}
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Ten equal rows share the height left after the top and bottom margins. Any remainder
		// pixels sit below the grid.
		cellHeight = (getMeasuredHeight() - gridTop - bottomPadding) / 10;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		System.currentTimeMillis();
		super.onDraw(canvas);
		
		canvas.drawColor(0xff666666);
		
		int startX = picker.sliderMargin;
		int startY = gridTop;
		final int pick = picker.getSelectedColour();
		
		for (int v = 0; v < 10; v++) {
			for (int s = 0; s < 10; s++) {
				canvas.save();
				// Clipping one pixel inside each cell leaves two-pixel gaps of the grey background
				// between cells.
				canvas.clipRect(new Rect(startX + 1, startY + 1, startX + cellWidth - 1, startY + cellHeight - 1));
				canvas.drawColor(toColour(pick, (v * 10) + s));
				startX += cellWidth;
				canvas.restore();
			}
			
			startX = picker.sliderMargin;
			startY += cellHeight;
		}
		
		if (selectedIndex >= 0) {
			final int x = (selectedIndex % 10) * cellWidth + picker.sliderMargin;
			final int y = (selectedIndex / 10) * cellHeight + gridTop;
			// Grows the selected cell by a quarter cell width on each side. One more pixel is
			// painted black as a border before the swatch is drawn over it.
			final Rect r = new Rect(x - selectionMargin - 1, y - selectionMargin - 1, x + cellWidth + selectionMargin + 1, y + cellHeight + selectionMargin + 1);
			
			canvas.save();
			canvas.clipRect(r);
			canvas.drawColor(0xff000000); // black border
			canvas.restore();
			
			canvas.save();
			canvas.clipRect(new Rect(x - selectionMargin, y - selectionMargin, x + cellWidth + selectionMargin, y + cellHeight + selectionMargin));
			canvas.drawColor(toColour(picker.getSelectedColour(), selectedIndex));
			canvas.restore();
		}
	}
	
	/**
	 * A hue of -1 gives grey c = 255 * v / 100, so index 50 is 127. Otherwise the column sets
	 * saturation and the row sets value, each from 0.1 to 1.0.
	 */
	public int toColour(final int hue, final int v) {
		int rgb;
		
		if (hue == -1) {
			// Grey scale
			final int c = (int) (255 * (v / 100f));
			rgb = Color.argb(255, c, c, c);
		} else {
			final float[] vals = new float[3];
			vals[0] = hue;
			vals[1] = (v % 10) * 0.1f + 0.1f;
			vals[2] = (v / 10) * 0.1f + 0.1f;
			
			rgb = Color.HSVToColor(vals);
		}
		return rgb;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		float x = event.getX();
		final float y = event.getY(); // 0 based (top corner = [0],[0])
		
		// For example, gridTop 14, cellHeight 30 and y 100 give row 2. The cap keeps touches below
		// the grid in row 9, and pulling x in from the right edge keeps the column at 9 or less.
		final int vq = (int) (Math.min(y - gridTop, cellHeight * 10 - 1) / cellHeight);
		x = x < picker.width - picker.sliderPadding ? x : picker.width - picker.sliderPadding - 5;
		final int sq = (int) ((x - picker.sliderMargin) / cellWidth);
		
		selectedIndex = vq * 10;
		selectedIndex += sq;
		
		if (listener != null) {
			listener.onColourChanged(toColour(picker.getSelectedColour(), selectedIndex));
		}
		
		invalidate();
		picker.invalidate();
		
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = resolveSize(picker.width, widthMeasureSpec);
		// Before layout, cellHeight is 1, so the wanted height is 10 pixels plus the margins
		// unless the parent imposes an exact height.
		setMeasuredDimension(width, resolveSize(cellHeight * 10 + gridTop + bottomPadding, heightMeasureSpec)); // Make space for our own top margin.
	}
	
}
