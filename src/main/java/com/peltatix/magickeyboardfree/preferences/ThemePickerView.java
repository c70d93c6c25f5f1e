package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.view.View;

import com.peltatix.fuzzy.QwertyNeighbors;
import com.peltatix.magickeyboardfree.CustomKeyboardView;
import com.peltatix.magickeyboardfree.Key;
import com.peltatix.magickeyboardfree.KeyboardLayout;
import com.peltatix.magickeyboardfree.Theme;
import com.peltatix.magickeyboardfree.model.AppData;

/**
 * Draws a fixed preview of the keyboard in the given theme: a suggestion strip, then four rows of
 * placeholder keys. It only displays and never handles input.
 */
public class ThemePickerView extends View {
    /**
     * These fields are static, so every instance shares them. Each construction overwrites them
     * with that instance's sizes.
     */
    private static float scale;
    private static int[] row1Advances = new int[10];
    private static int[] row2Advances = new int[9];
    private static int[] row3Advances = new int[9];
    private static int[] row4Advances = new int[5];
    private int keyWidth;
    private int keyGap;
    private int rowHeight;
    private int textSizeBase;
    private boolean showBrand;
    private Theme theme;

    ThemePickerView(Context context, int keyHeight, boolean brand, Theme theme) {
        super(context);
        // The scale is the average screen side over 480. (w + h) / 2 is integer division, done
        // before the float divide. Example: 480x800 gives 640 / 480 = 1.333, so keyWidth = 32,
        // keyGap = 16, rowHeight = 40 and textSizeBase = 26.
        scale = (getResources().getDisplayMetrics().widthPixels + getResources().getDisplayMetrics().heightPixels) / 2 / 480.0f;
        this.keyWidth = (int) (24.0f * scale);
        this.keyGap = (int) (12.0f * scale);
        this.rowHeight = (int) (30.0f * scale);
        this.textSizeBase = (int) (20.0f * scale);
        // Must run after keyWidth and keyGap are set, because the advances copy them.
        initAdvances();
        this.showBrand = brand;
        this.theme = theme;
    }

    /**
     * An advance is the horizontal step taken after drawing a key. Rows 3 and 4 both total 9 *
     * keyWidth + 2 * keyGap: one extra gap at each end, and the 5-key-wide space bar in row 4.
     */
    private void initAdvances() {
        int i;
        for (i = 0; i < 10; i++) {
            row1Advances[i] = this.keyWidth;
        }
        for (i = 0; i < 9; i++) {
            row2Advances[i] = this.keyWidth;
        }
        row3Advances[0] = this.keyWidth + this.keyGap;
        for (i = 1; i < 9; i++) {
            row3Advances[i] = this.keyWidth;
        }
        // Overwrites the value the loop wrote, widening the last key of row 3.
        row3Advances[8] = this.keyWidth + this.keyGap;
        row4Advances[0] = this.keyWidth + this.keyGap;
        row4Advances[1] = this.keyWidth;
        row4Advances[2] = this.keyWidth * 5;
        row4Advances[3] = this.keyWidth;
        row4Advances[4] = this.keyWidth + this.keyGap;
    }

    protected void onDraw(Canvas canvas) {
        int keyTop;
        canvas.drawColor(this.theme.getScreenBackgroundColour());
        Paint label = new Paint();
        label.setAlpha(255);
        label.setAntiAlias(true);
        label.setTextSize((float) this.textSizeBase);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextAlign(Align.CENTER);
        // Example: a 24px key corner gives a label radius of 2.
        int keyRadius = this.theme.getKeyCornerPx() / 12;
        float labelY = (label.getTextSize() - label.descent()) / 2.0f;
        Paint labelSymbol = new Paint();
        labelSymbol.setAlpha(255);
        labelSymbol.setAntiAlias(true);
        labelSymbol.setTextSize((float) (this.textSizeBase / 2));
        labelSymbol.setTypeface(Typeface.DEFAULT_BOLD);
        labelSymbol.setTextAlign(Align.CENTER);
        Paint brand = new Paint();
        brand.setAlpha(255);
        brand.setAntiAlias(true);
        brand.setTextSize((float) (((double) this.textSizeBase) * 1.5d));
        brand.setTypeface(Typeface.DEFAULT_BOLD);
        brand.setTextAlign(Align.CENTER);
        Paint labelHighlight = new Paint();
        labelHighlight.setAlpha(255);
        labelHighlight.setAntiAlias(true);
        labelHighlight.setTextSize((float) this.textSizeBase);
        labelHighlight.setTypeface(Typeface.DEFAULT_BOLD);
        labelHighlight.setTextAlign(Align.CENTER);
        Paint labelSymbolHighlight = new Paint();
        labelSymbolHighlight.setAlpha(255);
        labelSymbolHighlight.setAntiAlias(true);
        labelSymbolHighlight.setTextSize((float) (this.textSizeBase / 2));
        labelSymbolHighlight.setTypeface(Typeface.DEFAULT_BOLD);
        labelSymbolHighlight.setTextAlign(Align.CENTER);
        Paint xx = new Paint();
        xx.setAlpha(255);
        xx.setAntiAlias(true);
        xx.setTextSize((float) (((double) this.textSizeBase) * 0.8d));
        xx.setTypeface(Typeface.DEFAULT);
        xx.setTextAlign(Align.LEFT);
        Paint yy = new Paint();
        yy.setAlpha(255);
        yy.setAntiAlias(true);
        yy.setTextSize((float) (((double) this.textSizeBase) * 0.8d));
        yy.setTypeface(Typeface.DEFAULT);
        yy.setTextAlign(Align.LEFT);
        Paint keyBackground = new Paint();
        Paint highlightBackground = new Paint();
        Paint xxBackground = new Paint();
        keyBackground.setColor(this.theme.getKeyBackgroundColour());
        highlightBackground.setColor(this.theme.getAltKeyBackgroundColour());
        xxBackground.setColor(this.theme.getSuggBarBackgroundColour());
        label.setColor(this.theme.getKeyForegroundColour());
        labelSymbol.setColor(this.theme.getKeySymbolForegroundColour());
        labelHighlight.setColor(this.theme.getAltKeyForegroundColour());
        labelSymbolHighlight.setColor(this.theme.getAltKeySymbolForegroundColour());
        xx.setColor(this.theme.getSuggBarForegroundColour());
        yy.setColor(this.theme.getSuggBarAutoForegroundColour());
        brand.setColor(this.theme.getKeyForegroundColour());
        brand.setShadowLayer(0.1f, 1.0f, 1.0f, this.theme.getKeyBackgroundColour());
        // The strip spans all ten key widths and stops 1px short of the row height.
        Rect bgRect = new Rect(0, 0, this.keyWidth * 10, this.rowHeight - 1);
        canvas.drawRect(bgRect, xxBackground);
        canvas.drawText("xx", (float) this.keyWidth, (float) (this.rowHeight - (this.textSizeBase / 2)), xx);
        int yyX = this.keyWidth * 3;
        canvas.drawText("<yy>", (float) yyX, (float) (this.rowHeight - (this.textSizeBase / 2)), yy);
        // The three shifts are undone by the next translate. The net move is one row down, back at
        // x = 0.
        int shift = (int) (((double) this.keyWidth) * 2.5d);
        for (int x = 0; x < 3; x++) {
            canvas.translate((float) shift, 0.0f);
        }
        canvas.translate((float) ((-shift) * 3), (float) this.rowHeight);
        int layoutId = AppData.getKeyboard().findKeyboardLayoutId(getResources(), getContext().getPackageName());
        // The layout exists only to own the template keys below. They are drawn many times at
        // different canvas positions.
        KeyboardLayout layout = new KeyboardLayout(getContext(), layoutId, 0, new QwertyNeighbors(), true, true, this.rowHeight, 0);
        // key1 is one key wide, key5 and key5alt are 1.5 keys wide, and key0 (space) is 5 keys
        // wide. key5alt differs from key5 only in its last argument.
        Key key1 = new Key(layout, this.rowHeight, this.keyWidth, 0, "-", new int[]{45}, "-");
        Key key5 = new Key(layout, this.rowHeight, (int) (((double) this.keyWidth) * 1.5d), 0, "_", new int[]{95}, "");
        Key key5alt = new Key(layout, this.rowHeight, (int) (((double) this.keyWidth) * 1.5d), 0, "_", new int[]{95}, "-");
        Key key0 = new Key(layout, this.rowHeight, this.keyWidth * 5, 0, " ", new int[]{32}, "");
        GradientDrawable keyGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getKeyBackgroundColour(), this.theme.getKeyBackgroundColourDark()});
        GradientDrawable keyGradientDark = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getKeyBackgroundHighlightColour(), this.theme.getKeyBackgroundHighlightColourDark()});
        GradientDrawable altKeyGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getAltKeyBackgroundColour(), this.theme.getAltKeyBackgroundColourDark()});
        GradientDrawable altKeyGradientDark = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getAltKeyBackgroundHighlightColour(), this.theme.getAltKeyBackgroundHighlightColourDark()});
        // Half the theme corner, rounded up. The inner fill is then shrunk by half the highlight
        // width. Example: corner 5, highlight 2 gives bitRadius 3 and innerRadius 2.
        int bitRadius = (this.theme.getKeyCornerPx() + 1) / 2;
        int innerRadius = bitRadius - (this.theme.getKeyHighlightPx() / 2);
        keyGradient.setCornerRadius((float) innerRadius);
        keyGradientDark.setCornerRadius((float) bitRadius);
        altKeyGradient.setCornerRadius((float) innerRadius);
        altKeyGradientDark.setCornerRadius((float) bitRadius);
        // Each key is drawn at the current origin, then the canvas steps right by that key's
        // advance.
        for (int i2 = 0; i2 < 10; i2++) {
            keyTop = row1Advances[i2];
            CustomKeyboardView.drawKey(canvas, key1, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            canvas.translate((float) keyTop, 0.0f);
        }
        // Returning by 10 * keyWidth is exact only while every row-1 advance equals keyWidth. Row
        // 2 is then indented by half a key.
        canvas.translate((float) ((-this.keyWidth) * 10), (float) this.rowHeight);
        canvas.translate((float) (this.keyWidth / 2), 0.0f);
        for (int x2 = 0; x2 < 9; x2++) {
            keyTop = row2Advances[x2];
            CustomKeyboardView.drawKey(canvas, key1, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            canvas.translate((float) keyTop, 0.0f);
        }
        // Undoes the 9 row-2 advances and the half-key indent.
        canvas.translate((float) ((-this.keyWidth) * 9), (float) this.rowHeight);
        canvas.translate((float) ((-this.keyWidth) / 2), 0.0f);
        // Summing the real advances makes the return exact, even with the wider end keys.
        int totalWidth = 0;
        for (int x3 = 0; x3 < row3Advances.length; x3++) {
            keyTop = row3Advances[x3];
            totalWidth += keyTop;
            // The first and last keys use the alt (modifier) gradients and paints.
            if (x3 == 0 || x3 == row3Advances.length - 1) {
                CustomKeyboardView.drawKey(canvas, key5, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            } else {
                CustomKeyboardView.drawKey(canvas, key1, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            }
            canvas.translate((float) keyTop, 0.0f);
        }
        canvas.translate((float) (-totalWidth), (float) this.rowHeight);
        int totalWidth2 = 0;
        // Row 4 layout: alt key, key, space bar, key, alt key.
        for (int i2 = 0; i2 < row4Advances.length; i2++) {
            keyTop = row4Advances[i2];
            totalWidth2 += keyTop;
            if (i2 == 0) {
                CustomKeyboardView.drawKey(canvas, key5alt, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            } else if (i2 == row4Advances.length - 1) {
                CustomKeyboardView.drawKey(canvas, key5, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            } else if (i2 == 1 || i2 == row4Advances.length - 2) {
                CustomKeyboardView.drawKey(canvas, key1, "_", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            } else {
                CustomKeyboardView.drawKey(canvas, key0, " ", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (((double) this.textSizeBase) * 0.75d), (int) (((double) this.textSizeBase) * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, (float) keyRadius, 0.0f, false, true);
            }
            canvas.translate((float) keyTop, 0.0f);
        }
        // Goes back to the horizontal centre of row 4 and up 1.2 rows. The brand paint is
        // centre-aligned, so the text is centred there.
        canvas.translate((float) ((-totalWidth2) / 2), (float) (((double) (-this.rowHeight)) * 1.2d));
        // The brand text is drawn only when showBrand is false.
        if (!this.showBrand) {
            canvas.drawText("Magic Keyboard 2", 0.0f, 0.0f, brand);
            canvas.translate(0.0f, (float) this.rowHeight);
        }
    }

    protected void onMeasure(int arg0, int arg1) {
        // The measure specs are ignored. Width is ten keys; height is the strip plus four rows.
        // Example at scale 1.333: 320 x 200.
        setMeasuredDimension(this.keyWidth * 10, (this.rowHeight * 4) + this.rowHeight);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed.
        return false;
    }
}
