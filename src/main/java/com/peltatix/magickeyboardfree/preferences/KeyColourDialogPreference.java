/*
 * Shows a dialog with a Gallery of themes from a ThemePickerAdapter, starting at the appearance
 * data's current screen position. On a positive close it applies the selected theme through the
 * appearance data. It then commits the theme preferences to the shared preferences file, but only
 * when the build variant permits the selected position.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Gallery;

import com.peltatix.magickeyboardfree.BuildFlags;
import com.peltatix.magickeyboardfree.R;
import com.peltatix.magickeyboardfree.model.AppData;

/**
 * Lets the user pick a key colour theme.
 */

public class KeyColourDialogPreference extends DialogPreference {

    /**
     * Static, but recomputed in every constructor as 12 dp from the current display metrics.
     */
    private static int spacing;

    private Gallery gallery;

    public KeyColourDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
            getContext().getResources().getDisplayMetrics());

        setPositiveButtonText(R.string.apply);
    }

    @Override
    protected View onCreateDialogView() {
        super.onCreateDialogView();

        ThemePickerAdapter adapter = new ThemePickerAdapter(this);
        gallery = new Gallery(getContext());
        gallery.setSpacing(spacing);
        gallery.setAdapter(adapter);
        gallery.setSelection(AppData.getAppearance().getScreenPosition());
        return gallery;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // Closing with cancel, or choosing a position that is not allowed, saves nothing and skips
        // the superclass call.
        if (positiveResult && isPositionAllowed(gallery.getSelectedItemPosition())) {
            AppData.getAppearance().selectDefaultTheme(gallery.getSelectedItemPosition());
            savePreferences();

            super.onDialogClosed(positiveResult);
        }
    }

    final boolean isPositionAllowed(int position) {
        // Trial builds allow every position; other builds allow only positions 0, 1 and 2, so
        // selecting position 3 there does nothing.
        return BuildFlags.isTrialVariant || position < 3;
    }


    private void savePreferences() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(
            "com.peltatix.magickeyboardfree_preferences", Context.MODE_PRIVATE).edit();

        AppData.getAppearance().saveThemePreferences(editor, false);
        // commit writes synchronously and returns only after the preferences file is updated.
        editor.commit();
    }
}
