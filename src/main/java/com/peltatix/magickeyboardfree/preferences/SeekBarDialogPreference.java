/*
 * Base for preferences edited with a seek bar in a dialog. The constructor reads a minimum and a
 * maximum from the given styled attributes. The bar shows the value shifted down by the minimum. A
 * positive close converts the bar position back, stores it, and hands a preferences editor to the
 * subclass's saveValue before committing.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Abstract SeekBar dialog preference.
 */

public abstract class SeekBarDialogPreference extends DialogPreference {

    private int value;

    private int maxValue;

    private int minValue;

    private SeekBar seekBar;

    public SeekBarDialogPreference(Context context, AttributeSet attrs, TypedArray styledAttrs, int minAttr,
            int maxAttr) {
        super(context, attrs);

        // Missing attributes default to -1; the array is recycled here, so callers must not read
        // it afterwards.
        minValue = styledAttrs.getInteger(minAttr, -1);
        maxValue = styledAttrs.getInteger(maxAttr, -1);
        styledAttrs.recycle();
    }

    /**
     * Clamps into the range minValue to maxValue; for example, 200 with a range of 50 to 150
     * becomes 150. Subclasses call this after this constructor, so the range is already set.
     */
    protected void setValue(int value) {
        if (value < minValue) {
            this.value = minValue;
        } else if (value > maxValue) {
            this.value = maxValue;
        } else {
            this.value = value;
        }
    }

    @Override
    protected View onCreateDialogView() {
        super.onCreateDialogView();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(getContext());
        // The bar starts at 0, so a range of 50 to 150 gives it a maximum of 100, and a value of
        // 80 shows as progress 30.
        seekBar.setMax(maxValue - minValue);
        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setProgress(value - minValue);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Reverses the shift, so progress 30 with a minimum of 50 stores 80; a negative close
            // keeps the previous value.
            value = minValue + seekBar.getProgress();
            saveToPreferences();
            super.onDialogClosed(positiveResult);
        }
    }

    private void saveToPreferences() {
        // Every subclass writes to the same named preferences file in private mode.
        SharedPreferences.Editor editor = getContext().getSharedPreferences(
            "com.peltatix.magickeyboardfree_preferences", Context.MODE_PRIVATE).edit();
        saveValue(editor);
        editor.commit();
    }

    protected abstract void saveValue(SharedPreferences.Editor editor);

    public int getValue() {
        return value;
    }

}
