/*
 * Seek-bar dialog preference for key vibration length in milliseconds. It starts from the value
 * held in AppData's special-effects settings and saves the chosen value under
 * keyVibrationDurationMs.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.peltatix.magickeyboardfree.KeyboardStyleable;
import com.peltatix.magickeyboardfree.model.AppData;

public class VibrationDurationDialogPreference extends SeekBarDialogPreference {
	
	public VibrationDurationDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs, context.obtainStyledAttributes(attrs, KeyboardStyleable.VibrationDurationDialogPreference), 0, 1);
		setValue(AppData.getSpecialEffects().getKeyVibrationDurationMs());
	}

	@Override
	protected void saveValue(SharedPreferences.Editor editor) {
		editor.putInt("keyVibrationDurationMs", getValue());
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
}
