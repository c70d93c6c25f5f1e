/*
 * Menu screen with a title, a horizontal Gallery of themes and a row of Edit and Apply buttons
 * whose clicks go to OpenDesignerListener and ApplyDesignerThemeListener, each given this
 * activity. buildMenu rebuilds the whole view on every call. onCreate builds it with the first
 * theme, and onResume rebuilds it with the designer slot decoded from the stored screen position.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.BuildFlags;
import com.peltatix.magickeyboardfree.R;
import com.peltatix.magickeyboardfree.model.AppData;

public class ThemeDesignerMenuActivity extends Activity {

    private LinearLayout rootLayout;
    Gallery themeGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);

        buildMenu(0);

        setContentView(rootLayout);
    }

    private void buildMenu(int selectTheme) {
        // Clearing first lets repeated calls replace the views instead of stacking them.
        rootLayout.removeAllViews();

        TextView title = new TextView(this, null, android.R.attr.textAppearanceLarge);
        title.setText(R.string.themes_designer);
        // The title's left padding is half its text size and its bottom padding a full text size.
        // The variable is then reused for the button row at a fortieth of screen height, which is
        // 48 on a 1920px screen.
        int padding = (int) title.getTextSize()/2;
        title.setPadding(padding, 0, 0, (int) title.getTextSize());
        rootLayout.addView(title);

        themeGallery = new Gallery(this);
        themeGallery.setSpacing(10);
        themeGallery.setSelection(0);
        ThemeDesignerAdapter themeAdapter = new ThemeDesignerAdapter(this);
        themeGallery.setAdapter(themeAdapter);
        themeGallery.setSelection(selectTheme);

        rootLayout.addView(themeGallery);

        LinearLayout applyEditRow = new LinearLayout(this);

        int height = getResources().getDisplayMetrics().heightPixels;
        padding = height / 40;
        applyEditRow.setPadding(padding, padding, padding, 0);

        final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        applyEditRow.setOrientation(LinearLayout.HORIZONTAL);
        applyEditRow.setGravity(Gravity.CENTER_HORIZONTAL);

        // Minimum size is a twelfth of screen height by a quarter of screen width (160 × 270 on
        // 1080×1920). Both buttons share weightedParams, so they split the row evenly, and both
        // are enabled only when BuildFlags.isTrialVariant is true.
        Button buttonPos = new Button(this);
        buttonPos.setMinHeight(getResources().getDisplayMetrics().heightPixels / 12);
        buttonPos.setMinWidth(getResources().getDisplayMetrics().widthPixels / 4);
        buttonPos.setText(R.string.theme_edit);
        buttonPos.setLayoutParams(weightedParams);
        buttonPos.setEnabled(BuildFlags.isTrialVariant);
        buttonPos.setOnClickListener(new OpenDesignerListener(this));

        Button buttonNeg = new Button(this);
        buttonNeg.setMinHeight(getResources().getDisplayMetrics().heightPixels / 12);
        buttonNeg.setMinWidth(getResources().getDisplayMetrics().widthPixels / 4);
        buttonNeg.setText(R.string.apply);
        buttonNeg.setLayoutParams(weightedParams);
        buttonNeg.setEnabled(BuildFlags.isTrialVariant);
        buttonNeg.setOnClickListener(new ApplyDesignerThemeListener(this));

        applyEditRow.addView(buttonPos);
        applyEditRow.addView(buttonNeg);

        rootLayout.addView(applyEditRow);
    }

    /**
     * Writes the appearance settings with false as the flag, and commit writes them synchronously.
     */
    final void savePreferences() {
        // Save the user preferences
        SharedPreferences.Editor editor =
                getSharedPreferences("com.peltatix.magickeyboardfree_preferences",
                        Context.MODE_PRIVATE).edit();
        AppData.getAppearance().saveThemePreferences(editor, false);
        editor.commit();
    }

    /**
     * Decodes the designer slot with −1 − p, the inverse of the designer's encoding: −1 gives 0
     * and −3 gives 2, and a non-negative position falls back to 0. This also runs right after
     * onCreate, so on first start the menu is built twice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int position = AppData.getAppearance().getScreenPosition();
        int selectTheme = (position < 0? (-1 - position): 0);

        buildMenu(selectTheme);
    }
}
