/*
 * Seek bar preference for key sound volume, ranged by styled attributes 0 and 1, starting from the
 * special effects data and saved as soundVolume.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.peltatix.magickeyboardfree.KeyboardStyleable;
import com.peltatix.magickeyboardfree.model.AppData;

/**
 * Select the key sound volume.
 */
public class SoundVolumeDialogPreference extends SeekBarDialogPreference {

    public SoundVolumeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs, context.obtainStyledAttributes(attrs,
            KeyboardStyleable.SoundVolumeDialogPreference), 0, 1);

        setValue(AppData.getSpecialEffects().getSoundVolume());
    }

    @Override
    protected void saveValue(SharedPreferences.Editor editor) {
        editor.putInt("soundVolume", getValue());
        // Commits here, and the base class commits again after saveValue returns.
        editor.commit();
    }

}
