/*
 * A touchable theme-designer tile that shows its label on a light or dark gradient above a rounded
 * bar of its colour. Touching it makes it the activity's one selected swatch and loads its colour
 * into the activity's colour picker. Picker changes then flow back into this swatch's colour
 * through the activity. While selected it also draws a two-tone frame.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.MotionEvent;
import android.view.View;

class ColourSwatchView extends View {
	final ThemeDesignerActivity activity;

	/**
	 * The colour painted in the bottom bar, which is also written from outside when the picker
	 * changes.
	 */
	int colour;
	/**
	 * 0 or 1 select the light gradient and 3 selects the light text paint; any other value keeps
	 * the dark one in each case.
	 */
	int style;
	String label;

	public ColourSwatchView(ThemeDesignerActivity activity, Context context, String label, int colour, int style) {
		super(context);
		this.activity = activity;
		
		this.setLayoutParams(ThemeDesignerActivity.weightedParams);
		this.colour = colour;
		this.style = style;
		this.label = label;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only press events select the swatch; move and up events do nothing but are still
		// consumed by the true return.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			// Clearing every other swatch first means at most one shows the frame.
			activity.deselectAll();
			this.setSelected(true);
			activity.selectedButton = this;
			activity.colourPicker.setSelectedColour(activity.selectedButton.colour);
			this.invalidate();
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each inset is one twentieth of the height with integer division, so heights under 20
		// give 0 and draw no frame or margins.
		int horizontal = this.getMeasuredHeight() / 20;
		int vertical = this.getMeasuredHeight() / 20;
		int border = this.getMeasuredHeight() / 20;

		if (this.isSelected()) {
			canvas.save();
			// With height 100, the border is 5, so this outer rect covers the whole view. The
			// inner rect, inset by 5, is painted over it, leaving a 5 px ring of the first colour.
			canvas.clipRect(new Rect(horizontal - border, vertical - border,
					this.getMeasuredWidth() - horizontal + border, this.getMeasuredHeight() - vertical + border));
			canvas.drawColor(Color.rgb(204, 255, 136));
			canvas.restore();
			
			canvas.save();
			canvas.clipRect(new Rect(horizontal, vertical,
					this.getMeasuredWidth() - horizontal, this.getMeasuredHeight() - vertical));
			canvas.drawColor(Color.rgb(102, 136, 68));
			canvas.restore();
		}

		// Content moves in by a further twentieth, so at height 100 it starts at 10 and clears the
		// frame.
		horizontal += this.getMeasuredHeight() / 20;
		vertical += this.getMeasuredHeight() / 20;

		// The view splits at 80% of its height: the label area sits above and ends one twentieth
		// earlier, and the colour bar sits below. At height 100 the label spans 10–75 and the bar
		// 80–90.
		int verticalMid = (int) (this.getMeasuredHeight() * 0.8);
		int width = this.getMeasuredWidth();

		GradientDrawable gradient = ThemeDesignerActivity.darkGradient;
		Paint suggestionPaint = ThemeDesignerActivity.darkPaint;

		if (style == 1 || style == 0) {
			gradient = ThemeDesignerActivity.lightGradient;
		}

		if (style == 3) {
			suggestionPaint = ThemeDesignerActivity.lightPaint;
		}
		canvas.save();
		canvas.clipRect(new Rect(horizontal, vertical, width - horizontal, verticalMid - this.getMeasuredHeight() / 20));
		// After this translate, coordinates are relative to the label area's corner, which is why
		// horizontal and vertical are subtracted from the text position.
		canvas.translate(horizontal, vertical);
		gradient.setBounds(canvas.getClipBounds());
		gradient.draw(canvas);

		int yPos = (int) (suggestionPaint.getTextSize() - suggestionPaint.descent()) / 2;
		canvas.drawText(label, (width / 2) - horizontal, yPos + verticalMid / 2 - vertical, suggestionPaint);
		canvas.restore();

		// draw colour under suggestion
		canvas.save();
		canvas.clipRect(new Rect(horizontal, verticalMid, this.getMeasuredWidth() - horizontal, this.getMeasuredHeight()
				- vertical));
		PaintDrawable swatch = new PaintDrawable(colour);
		swatch.setCornerRadius(4);
		swatch.setBounds(canvas.getClipBounds());
		swatch.draw(canvas);
		canvas.restore();
	}

	public void deselect() {
		this.setSelected(false);
		this.invalidate();
	}

	public int getColour() {
		return colour;
	}
}
