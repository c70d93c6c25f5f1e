/*
 * Draws a preview of a keyboard in the given Theme: a suggestion bar with two sample words, then
 * four rows of placeholder keys painted by CustomKeyboardView.drawKey with the theme's gradients,
 * paints and corner sizes. Every size comes from a scale factor set in the constructor, and
 * initAdvances fills the per-key horizontal steps that onDraw uses to walk the canvas along each
 * row. onMeasure reports a fixed size of ten keys by five rows. Rows are placed by translating the
 * canvas, so each row must undo exactly the distance it moved.
 */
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

public class ThemePickerView extends View {
    /**
     * scale and the four advance arrays are static, so each constructor overwrites them and onDraw
     * in every instance uses the advances of the most recently built view.
     */
    private static float scale;
    /**
     * Horizontal step after each key in a row, in pixels; row 1 has ten letter keys and row 2 has
     * nine.
     */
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
        // Averages screen width and height in pixels using integer division, then divides by 480.
        // A 720 by 1200 screen gives 960 / 480 = 2.0, so keyWidth 48, keyGap 24, rowHeight 60 and
        // textSizeBase 40.
        scale = (getResources().getDisplayMetrics().widthPixels + getResources().getDisplayMetrics().heightPixels) / 2 / 480.0f;
        this.keyWidth = (int) (24.0f * scale);
        this.keyGap = (int) (12.0f * scale);
        this.rowHeight = (int) (30.0f * scale);
        this.textSizeBase = (int) (20.0f * scale);
        initAdvances();
        this.showBrand = brand;
        this.theme = theme;
    }

    private void initAdvances() {
        int i;
        for (i = 0; i < 10; i++) {
            row1Advances[i] = this.keyWidth;
        }
        for (i = 0; i < 9; i++) {
            row2Advances[i] = this.keyWidth;
        }
        // The row-3 end keys step one key plus a gap; in the scale example 48 + 24 = 72, which
        // equals the 1.5-key modifier width drawn in onDraw.
        row3Advances[0] = this.keyWidth + this.keyGap;
        for (i = 1; i < 9; i++) {
            row3Advances[i] = this.keyWidth;
        }
        // Overwrites the value the loop just wrote, so index 8 gets the wide step too; row 3 then
        // sums to nine keys plus two gaps.
        row3Advances[8] = this.keyWidth + this.keyGap;
        row4Advances[0] = this.keyWidth + this.keyGap;
        row4Advances[1] = this.keyWidth;
        // Row 4 is modifier, key, a five-key space bar, key, modifier, also nine keys plus two
        // gaps in total.
        row4Advances[2] = this.keyWidth * 5;
        row4Advances[3] = this.keyWidth;
        row4Advances[4] = this.keyWidth + this.keyGap;
    }

    protected void onDraw(Canvas canvas) {
        int advance;
        canvas.drawColor(this.theme.getScreenBackgroundColour());
        Paint label = new Paint();
        label.setAlpha(255);
        label.setAntiAlias(true);
        label.setTextSize(this.textSizeBase);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextAlign(Align.CENTER);
        // keyRadius is a twelfth of the theme corner size; for example 24 px gives 2.
        int keyRadius = this.theme.getKeyCornerPx() / 12;
        // Half of text size minus descent; with text size 40 and descent 10 this is 15.
        float labelY = (label.getTextSize() - label.descent()) / 2.0f;
        Paint labelSymbol = new Paint();
        labelSymbol.setAlpha(255);
        labelSymbol.setAntiAlias(true);
        labelSymbol.setTextSize(this.textSizeBase / 2);
        labelSymbol.setTypeface(Typeface.DEFAULT_BOLD);
        labelSymbol.setTextAlign(Align.CENTER);
        Paint brand = new Paint();
        brand.setAlpha(255);
        brand.setAntiAlias(true);
        brand.setTextSize((float) (this.textSizeBase * 1.5d));
        brand.setTypeface(Typeface.DEFAULT_BOLD);
        brand.setTextAlign(Align.CENTER);
        Paint labelHighlight = new Paint();
        labelHighlight.setAlpha(255);
        labelHighlight.setAntiAlias(true);
        labelHighlight.setTextSize(this.textSizeBase);
        labelHighlight.setTypeface(Typeface.DEFAULT_BOLD);
        labelHighlight.setTextAlign(Align.CENTER);
        Paint labelSymbolHighlight = new Paint();
        labelSymbolHighlight.setAlpha(255);
        labelSymbolHighlight.setAntiAlias(true);
        labelSymbolHighlight.setTextSize(this.textSizeBase / 2);
        labelSymbolHighlight.setTypeface(Typeface.DEFAULT_BOLD);
        labelSymbolHighlight.setTextAlign(Align.CENTER);
        Paint suggestionPaint = new Paint();
        suggestionPaint.setAlpha(255);
        suggestionPaint.setAntiAlias(true);
        suggestionPaint.setTextSize((float) (this.textSizeBase * 0.8d));
        suggestionPaint.setTypeface(Typeface.DEFAULT);
        suggestionPaint.setTextAlign(Align.LEFT);
        Paint autoSuggestionPaint = new Paint();
        autoSuggestionPaint.setAlpha(255);
        autoSuggestionPaint.setAntiAlias(true);
        autoSuggestionPaint.setTextSize((float) (this.textSizeBase * 0.8d));
        autoSuggestionPaint.setTypeface(Typeface.DEFAULT);
        autoSuggestionPaint.setTextAlign(Align.LEFT);
        Paint keyBackground = new Paint();
        Paint highlightBackground = new Paint();
        Paint suggestionBarBackground = new Paint();
        keyBackground.setColor(this.theme.getKeyBackgroundColour());
        highlightBackground.setColor(this.theme.getAltKeyBackgroundColour());
        suggestionBarBackground.setColor(this.theme.getSuggBarBackgroundColour());
        label.setColor(this.theme.getKeyForegroundColour());
        labelSymbol.setColor(this.theme.getKeySymbolForegroundColour());
        labelHighlight.setColor(this.theme.getAltKeyForegroundColour());
        labelSymbolHighlight.setColor(this.theme.getAltKeySymbolForegroundColour());
        suggestionPaint.setColor(this.theme.getSuggBarForegroundColour());
        autoSuggestionPaint.setColor(this.theme.getSuggBarAutoForegroundColour());
        brand.setColor(this.theme.getKeyForegroundColour());
        brand.setShadowLayer(0.1f, 1.0f, 1.0f, this.theme.getKeyBackgroundColour());
        // Suggestion bar: ten keys wide and one row tall less a pixel. Sample text "xx" sits one
        // key in and the auto-suggestion "<yy>" three keys in, with baselines half a text size
        // above the row bottom.
        Rect bgRect = new Rect(0, 0, this.keyWidth * 10, this.rowHeight - 1);
        canvas.drawRect(bgRect, suggestionBarBackground);
        canvas.drawText("xx", this.keyWidth, this.rowHeight - (this.textSizeBase / 2), suggestionPaint);
        int autoSuggestionX = this.keyWidth * 3;
        canvas.drawText("<yy>", autoSuggestionX, this.rowHeight - (this.textSizeBase / 2), autoSuggestionPaint);
        int shift = (int) (this.keyWidth * 2.5d);
        // The three shifts and the single reverse translate cancel out horizontally, so the net
        // effect moves the origin down one row to the top-left of the first key row.
        for (int x = 0; x < 3; x++) {
            canvas.translate(shift, 0.0f);
        }
        canvas.translate((-shift) * 3, this.rowHeight);
        // The current keyboard's layout is loaded only so the sample Key objects below can be
        // built against it.
        int layoutId = AppData.getKeyboard().findKeyboardLayoutId(getResources(), getContext().getPackageName());
        KeyboardLayout layout = new KeyboardLayout(getContext(), layoutId, 0, new QwertyNeighbors(), true, true, this.rowHeight, 0);
        // letterKey is one key wide, modifierKey and modifierKeyAlt are 1.5 keys wide, and spaceKey
        // is 5 keys wide. modifierKeyAlt differs from modifierKey only in its last argument.
        Key letterKey = new Key(layout, this.rowHeight, this.keyWidth, 0, "-", new int[]{45}, "-");
        Key modifierKey = new Key(layout, this.rowHeight, (int) (this.keyWidth * 1.5d), 0, "_", new int[]{95}, "");
        Key modifierKeyAlt = new Key(layout, this.rowHeight, (int) (this.keyWidth * 1.5d), 0, "_", new int[]{95}, "-");
        Key spaceKey = new Key(layout, this.rowHeight, this.keyWidth * 5, 0, " ", new int[]{32}, "");
        GradientDrawable keyGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getKeyBackgroundColour(), this.theme.getKeyBackgroundColourDark()});
        GradientDrawable keyGradientDark = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getKeyBackgroundHighlightColour(), this.theme.getKeyBackgroundHighlightColourDark()});
        GradientDrawable altKeyGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getAltKeyBackgroundColour(), this.theme.getAltKeyBackgroundColourDark()});
        GradientDrawable altKeyGradientDark = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{this.theme.getAltKeyBackgroundHighlightColour(), this.theme.getAltKeyBackgroundHighlightColourDark()});
        // Both radii round half up; for example keyCornerPx 9 and keyHighlightPx 4 give bitRadius
        // 5 and innerRadius 3. The base gradients take the inner radius and the highlight
        // gradients the outer one.
        int bitRadius = (this.theme.getKeyCornerPx() + 1) / 2;
        int innerRadius = bitRadius - (this.theme.getKeyHighlightPx() / 2);
        keyGradient.setCornerRadius(innerRadius);
        keyGradientDark.setCornerRadius(bitRadius);
        altKeyGradient.setCornerRadius(innerRadius);
        altKeyGradientDark.setCornerRadius(bitRadius);
        // Row 1 draws ten letter keys, each at the current origin, and then steps right by that
        // key's advance. Every drawKey call passes three quarters of textSizeBase twice, plus half
        // the theme's key gap and highlight widths rounded up.
        for (int column = 0; column < 10; column++) {
            advance = row1Advances[column];
            CustomKeyboardView.drawKey(canvas, letterKey, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            canvas.translate(advance, 0.0f);
        }
        // Undoes the ten advances, which are all keyWidth, and moves down a row.
        canvas.translate((-this.keyWidth) * 10, this.rowHeight);
        // Row 2 starts half a key in for the staggered look; the next translate removes that
        // offset again.
        canvas.translate(this.keyWidth / 2, 0.0f);
        for (int column = 0; column < 9; column++) {
            advance = row2Advances[column];
            CustomKeyboardView.drawKey(canvas, letterKey, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            canvas.translate(advance, 0.0f);
        }
        canvas.translate((-this.keyWidth) * 9, this.rowHeight);
        canvas.translate((-this.keyWidth) / 2, 0.0f);
        // Row 3's advances are unequal, so their total is summed while drawing and then used to
        // return to the left edge.
        int row3Width = 0;
        for (int column = 0; column < row3Advances.length; column++) {
            advance = row3Advances[column];
            row3Width += advance;
            // The end keys use the 1.5-wide modifier with the alternate gradients and highlight
            // paints; the seven middle keys are ordinary letter keys.
            if (column == 0 || column == row3Advances.length - 1) {
                CustomKeyboardView.drawKey(canvas, modifierKey, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            } else {
                CustomKeyboardView.drawKey(canvas, letterKey, "-", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            }
            canvas.translate(advance, 0.0f);
        }
        canvas.translate(-row3Width, this.rowHeight);
        int row4Width = 0;
        for (int column = 0; column < row4Advances.length; column++) {
            advance = row4Advances[column];
            row4Width += advance;
            // Each column gets its own key: modifierKeyAlt first, modifierKey last, letter keys in
            // columns 1 and 3, and the space key in column 2.
            if (column == 0) {
                CustomKeyboardView.drawKey(canvas, modifierKeyAlt, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            } else if (column == row4Advances.length - 1) {
                CustomKeyboardView.drawKey(canvas, modifierKey, "_", true, altKeyGradient, altKeyGradientDark, labelHighlight, labelSymbolHighlight, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            } else if (column == 1 || column == row4Advances.length - 2) {
                CustomKeyboardView.drawKey(canvas, letterKey, "_", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            } else {
                CustomKeyboardView.drawKey(canvas, spaceKey, " ", true, keyGradient, keyGradientDark, label, labelSymbol, (int) (this.textSizeBase * 0.75d), (int) (this.textSizeBase * 0.75d), (this.theme.getKeyGapPx() + 1) / 2, (this.theme.getKeyHighlightPx() + 1) / 2, labelY, keyRadius, 0.0f, false, true);
            }
            canvas.translate(advance, 0.0f);
        }
        // Moves to the midpoint of row 4's width and 1.2 rows up from row 4's top, so the centred
        // brand baseline falls 0.2 rows above the top of row 3.
        canvas.translate((-row4Width) / 2, (float) ((-this.rowHeight) * 1.2d));
        if (!this.showBrand) {
            canvas.drawText("Magic Keyboard 2", 0.0f, 0.0f, brand);
            canvas.translate(0.0f, this.rowHeight);
        }
    }

    protected void onMeasure(int arg0, int arg1) {
        // Ignores the measure specs: ten keys wide and five rows tall (the suggestion bar plus
        // four key rows), which is 480 by 300 with the 2.0 scale example.
        setMeasuredDimension(this.keyWidth * 10, (this.rowHeight * 4) + this.rowHeight);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, so the preview never reacts to input and
        // events go back to the parent.
        return false;
    }
}
