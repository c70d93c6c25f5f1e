/*
 * Swatch for one theme colour: a sample key drawn with the designer's shared drawables and paints,
 * and beneath it a rounded bar filled with the swatch colour. A two-tone frame is added when the
 * view is selected. A style of 1 to 4 draws the key's background, highlight, label or symbol
 * respectively with its selected variant.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;

import com.peltatix.magickeyboardfree.CustomKeyboardView;
import com.peltatix.magickeyboardfree.Key;

class ThemeSwatchView extends ColourSwatchView {
	boolean compact;
	int keyCode;
	final ThemeDesignerActivity owner;

	public ThemeSwatchView(ThemeDesignerActivity colourKeyboardDesigner, Context context, int colour, boolean compact, String label, int keyCode, int style) {
		super(colourKeyboardDesigner, context, label, colour, style);
		owner = colourKeyboardDesigner;
		this.compact = compact;
		this.keyCode = keyCode;
	}

	protected void onDraw(Canvas canvas) {
		// All three paddings are a twentieth of the height; with height 100 each is 5, so pad1 -
		// pad3 is 0. The outer selection rectangle therefore covers the whole view, and the inner
		// one is inset by 5.
		int pad1 = getMeasuredHeight() / 20;
		int pad2 = getMeasuredHeight() / 20;
		int pad3 = getMeasuredHeight() / 20;
		if (isSelected()) {
			canvas.save();
			canvas.clipRect(new Rect(pad1 - pad3, pad1 - pad3, (getMeasuredWidth() - pad1) + pad3, (getMeasuredHeight() - pad1) + pad3));
			canvas.drawColor(-3342456);
			canvas.restore();
			canvas.save();
			canvas.clipRect(new Rect(pad1, pad1, getMeasuredWidth() - pad1, getMeasuredHeight() - pad1));
			canvas.drawColor(-10057660);
			canvas.restore();
		}
		canvas.save();
		pad1 += pad2;
		// pad1 is now doubled: for height 100 it is 10, the key is (100 - 20) * 0.8 = 64 tall, and
		// the colour bar below runs from y = 79 to 90.
		int keyHeight = (int) ((getMeasuredHeight() - (pad1 * 2)) * 0.8d);
		int keyWidth = getMeasuredWidth() - (pad1 * 2);
		canvas.translate(pad1, pad1);
		canvas.clipRect(new Rect(0, 0, keyWidth, keyHeight));
		GradientDrawable keyBackground = ThemeDesignerActivity.keyBackgroundDrawable;
		GradientDrawable keyHighlight = ThemeDesignerActivity.keyHighlightDrawable;
		Paint labelPaint = ThemeDesignerActivity.labelPaint;
		Paint symbolPaint = ThemeDesignerActivity.symbolPaint;
		Key key = new Key(owner.keyboard, keyHeight, keyWidth, 0, label, new int[]{keyCode}, "*");
		if (style == 1) {
			keyBackground = ThemeDesignerActivity.keyBackgroundDrawableSelected;
		}
		if (style == 2) {
			keyHighlight = ThemeDesignerActivity.keyHighlightDrawableSelected;
		}
		if (style == 3) {
			labelPaint = ThemeDesignerActivity.labelPaintSelected;
		}
		if (style == 4) {
			symbolPaint = ThemeDesignerActivity.symbolPaintSelected;
		}
		// These text sizes are set on paints held statically by ThemeDesignerActivity, so each
		// swatch resets them for its own height before drawing.
		if (compact) {
			labelPaint.setTextSize(keyHeight * 0.45f);
		} else {
			labelPaint.setTextSize(keyHeight * 0.6f);
		}
		symbolPaint.setTextSize(keyHeight * 0.5f);
		int fontFract = (int) (ThemeDesignerActivity.labelPaint.getTextSize() / 1.8f);
		int keyGap = keyHeight / 10;
		int selectionPadding = keyHeight / 10;
		CustomKeyboardView.drawKey(canvas, key, label, true, keyBackground, keyHighlight, labelPaint, symbolPaint, keyHeight / 3, keyHeight / 2, 0, selectionPadding, fontFract, 0.0f, -keyGap, false, true);
		canvas.restore();
		canvas.save();
		canvas.clipRect(new Rect(pad1, (keyHeight + pad1) + pad2, getMeasuredWidth() - pad1, getMeasuredHeight() - pad1));
		PaintDrawable drawable = new PaintDrawable(colour);
		drawable.setCornerRadius(4.0f);
		drawable.setBounds(canvas.getClipBounds());
		drawable.draw(canvas);
		canvas.restore();
	}
}
