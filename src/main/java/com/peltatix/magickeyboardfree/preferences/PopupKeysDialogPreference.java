/*
 * Seek bar preference for the long press delay in milliseconds, ranged by styled attributes 0 and
 * 1 and saved as longPressDelayMs.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.peltatix.magickeyboardfree.KeyboardStyleable;
import com.peltatix.magickeyboardfree.model.AppData;

/**
 * Select the long press delay for popup keys.
 */
public class PopupKeysDialogPreference extends SeekBarDialogPreference {

    public PopupKeysDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs, context.obtainStyledAttributes(attrs,
            KeyboardStyleable.LongPressDelayDialogPreference), 0, 1);

        // setValue clamps this to the attribute range.
        setValue(AppData.getPopupKeys().getLongPressDelayMs());
    }

    @Override
    protected void saveValue(SharedPreferences.Editor editor) {
        editor.putInt("longPressDelayMs", getValue());
        // Commits here, and the base class commits again after saveValue returns.
        editor.commit();
    }

}
