/*
 * Seek bar preference for key height percentage, with one instance per orientation. It reads its
 * range from styled attributes 0 and 1 and its orientation from attribute 2.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.peltatix.magickeyboardfree.KeyboardStyleable;
import com.peltatix.magickeyboardfree.model.AppData;

/**
 * Select the keyboard height.
 */
public class KeyHeightDialogPreference extends SeekBarDialogPreference {

    private static int portraitIndex = 1;

    private static int landscapeIndex = 2;

    private final int orientation;

    public KeyHeightDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs, context.obtainStyledAttributes(attrs,
            KeyboardStyleable.KeyHeightDialogPreference), 0, 1);

        // A second TypedArray is needed because the superclass recycles the one passed to it; the
        // orientation defaults to 1, the portrait value.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
            KeyboardStyleable.KeyHeightDialogPreference);
        orientation = styledAttrs.getInteger(2, 1);
        styledAttrs.recycle();
        // Starts from the appearance data's current height for this orientation, clamped to the
        // range.
        setValue(AppData.getAppearance().getKeyHeightPct(orientation));
    }

    @Override
    protected void saveValue(SharedPreferences.Editor editor) {

        // Only orientation 1 writes the portrait key; any other value writes the landscape key.
        if (orientation == portraitIndex) {
            editor.putInt("portraitKeyHeightPct", getValue());
        } else {
            editor.putInt("landscapeKeyHeightPct", getValue());
        }

    }

}
