/*
 * Draws a key preview: a gradient background inset by the border, then either the key's text at
 * the centre or, when there is no text, an icon path from KeyIconShapes for key codes 10, -1 and
 * -4. All drawing state comes from setters. The gradient drawable must be set before the first
 * draw, and the text or icon paint before any text or icon is drawn.
 */
package com.peltatix.magickeyboardfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class PreviewTextView extends View {

	/**
	 * Inset applied to every side of the background drawable's bounds.
	 */
	private int border;
	private int textSize;
	private int keyCode;
	private int iconSize;

	private Paint iconPaint;
	private Paint textPaint;

	private CharSequence text;

	private Typeface typeface;
	private GradientDrawable gradientDrawable;

	public PreviewTextView(Context context) {
		super(context);
	}

	public PreviewTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public PreviewTextView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setIconPaint(Paint paint) {
		iconPaint = paint;
	}

	public void setTextPaint(Paint paint) {
		textPaint = paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		gradientDrawable.setBounds(border, border, getWidth() - border,
				getHeight() - border);
		gradientDrawable.draw(canvas);
		if (text != null && text.length() != 0) {
			Paint paint = textPaint;
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			// x is the view's midpoint, so the text is horizontally centred only if the text paint
			// uses centre alignment.
			float centerX = getWidth() / 2;
			// Moves the baseline below the midpoint by half of (size − descent), e.g. height 100,
			// size 40 and descent 8 give a baseline of 50 + 16 = 66.
			float centerY = getHeight() / 2
					+ ((paint.getTextSize() - paint.descent()) / 2.0f);
			canvas.drawText(text.toString(), centerX, centerY, paint);
		} else if (keyCode == 10) {
			// Return arrow
			canvas.drawPath(
					KeyIconShapes.createArrowIcon(iconSize, iconSize,
							getWidth(), getHeight()), iconPaint);
		} else if (keyCode == -1) {
			// Triangle icon for key code -1.
			canvas.drawPath(
					KeyIconShapes.createTriangleIcon(iconSize, iconSize,
							getWidth(), getHeight()), iconPaint);
		} else if (keyCode == -4) {
			canvas.drawPath(
					KeyIconShapes.createLeftArrowIcon(iconSize, iconSize,
							getWidth(), getHeight()), iconPaint);
		}
	}

	public void setText(CharSequence text) {
		// Only setText requests a redraw; the other setters take effect at the next draw.
		invalidate();
		this.text = text;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public void setGradientDrawable(GradientDrawable gradientDrawable) {
		this.gradientDrawable = gradientDrawable;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

}
