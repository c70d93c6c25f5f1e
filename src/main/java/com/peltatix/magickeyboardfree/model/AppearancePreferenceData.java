/*
 * Holds appearance settings: key height percentages per orientation, bold and serif flags, the
 * active Theme, ten editable designer themes, and a signed screen position that picks the active
 * theme. Non-negative positions index ThemeTable.themes, and a negative position picks designer
 * theme -1 - position. initialiseThemes must run before loadPreferences, since the designer slots
 * are null until it fills them. Loaded and selected themes are wrapped in new Theme objects, and
 * observers are notified.
 */
package com.peltatix.magickeyboardfree.model;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.peltatix.magickeyboardfree.Theme;
import com.peltatix.magickeyboardfree.ThemeTable;

public class AppearancePreferenceData extends AbstractPreferenceData
{
    public static int NUM_DESIGNER_THEMES = 10;

    /**
     * Index into ThemeTable.themes used to fill every designer slot; in the table it is the last
     * of the dark entries at indices 20 to 27.
     */
    public static int DEFAULT_DESIGNER_THEME_NUMBER = 27;

    protected int portraitKeyHeightPct = 11;

    protected int landscapeKeyHeightPct = 13;

    private Theme activeTheme = createDefaultTheme(0);

    private Theme[] designerThemes = new Theme[NUM_DESIGNER_THEMES];

    /**
     * Set by selectDefaultTheme and selectDesignerTheme, and also by setValue from a stored
     * screenPosition key. -1 means designer theme 0, -2 means designer theme 1, and so on.
     */
    protected int screenPosition = 0;

    /**
     * These fields are private, but setValue makes fields accessible, so stored boldKeys and
     * serifKeys entries still set them.
     */
    private boolean boldKeys = false;

    private boolean serifKeys = false;

    public AppearancePreferenceData()
    {
    }

    /**
     * Scaling runs first, so the designer themes built here come from the scaled table entries.
     */
    public void initialiseThemes(Resources resources)
    {
        // Scale the theme values according to the screen resolution
        ThemeTable.scaleThemes(resources);

        // Initialise the designer theme settings
        for (int i = 0; i < NUM_DESIGNER_THEMES; i++)
            designerThemes[i] = createDefaultTheme(DEFAULT_DESIGNER_THEME_NUMBER);
    }

    /**
     * Load the preferences.
     */
    @Override
    public void loadPreferences(SharedPreferences sharedPreferences)
    {
        // Override the default settings
        for (String key : sharedPreferences.getAll().keySet())
        {
            // Unlike the base class, this does not skip a lastUpdated key and does not track
            // changes, because observers are notified unconditionally at the end.
            if (!key.startsWith("_"))
            {
                setValue(key, sharedPreferences.getAll().get(key));
            }
        }

        // Load the Designer Themes.
        for (int i = 0; i < NUM_DESIGNER_THEMES; i++)
        {
            designerThemes[i].loadFromPreferences(sharedPreferences, i);
        }

        // Load the active theme; negative positions refer to designer themes
        int lastScreenPosition = sharedPreferences.getInt("screenPosition", 0);
        if (lastScreenPosition < 0)
        {
            // With ten designer themes, positions of -11 or lower fall back to -1. For example, -3
            // loads designer theme 2.
            if (lastScreenPosition <= -1 - designerThemes.length)
                lastScreenPosition = -1;
            activeTheme = new Theme(designerThemes[-1 - lastScreenPosition]);
        }
        else
        {
            // Positions past the end of the table fall back to entry 0.
            if (lastScreenPosition >= ThemeTable.themes.length)
                lastScreenPosition = 0;
            activeTheme = new Theme(ThemeTable.themes[lastScreenPosition]);
        }

        setChanged();
        notifyObservers();
    }

    /**
     * Saves the active theme with a null index, each designer theme with its slot number 0 to 9,
     * and then the screen position that loadPreferences reads back.
     */
    public void saveThemePreferences(SharedPreferences.Editor editor, boolean retainCustomisations)
    {
        // Save the active theme
        activeTheme.saveToPreferences(editor, null);

        // Save the Designer Themes.
        int i = 0;
        for (Theme theme : designerThemes)
            theme.saveToPreferences(editor, i++);

        // Store last layout position so we can restore it.
        editor.putInt("screenPosition", screenPosition);
        editor.commit();
    }

    public int getKeyHeightPx(Resources resources)
    {
        return getKeyHeightPx(resources,resources.getConfiguration().orientation);
    }

    public int getKeyHeightPx(Resources resources, int orientation)
    {
        int keyHeightPct = (orientation == Configuration.ORIENTATION_PORTRAIT) ? portraitKeyHeightPct : landscapeKeyHeightPct;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Multiplying before dividing keeps precision: 11 percent of a 1920-pixel height gives
        // 21120 / 100 = 211.
        return (keyHeightPct * displayMetrics.heightPixels / 100);
    }


    public int getKeyHeightPct(Resources resources)
    {
        return (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? portraitKeyHeightPct : landscapeKeyHeightPct;
    }

    public  int getKeyHeightPct(int orientation)
    {
        return (orientation == Configuration.ORIENTATION_PORTRAIT) ? portraitKeyHeightPct : landscapeKeyHeightPct;
    }

    private static Theme createDefaultTheme(int defaultTheme)
    {
        return new Theme(ThemeTable.themes[defaultTheme]);
    }


    public Theme getActiveTheme()
    {
        return activeTheme;
    }

    /**
     * n must be a valid table index, or the array access throws before anything is notified.
     */
    public void selectDefaultTheme(int n)
    {
        screenPosition = n;
        setActiveTheme(ThemeTable.themes[n], true);
    }

    public Theme[] getDesignerThemes()
    {
        return designerThemes;
    }

    public void setDesignerTheme(int n, Theme theme)
    {
        designerThemes[n] = theme;
    }

    public void selectDesignerTheme(int n, boolean init)
    {
        screenPosition = -1 - n;
        setActiveTheme(designerThemes[n], init);
    }

    private void setActiveTheme(Theme theme, boolean init)
    {
        activeTheme = new Theme(theme);

        setChanged();
        notifyObservers();
    }

    /**
     * Clamps an out-of-range position the same way loadPreferences does and writes the clamped
     * value back into the field.
     */
    public final int getScreenPosition()
    {
        if (screenPosition <= -1 - designerThemes.length)
            screenPosition = -1;
        if (screenPosition >= ThemeTable.themes.length)
            screenPosition = 0;
        return screenPosition;
    }

    public boolean isBoldKeys()
    {
        return boldKeys;
    }

    public boolean isSerifKeys()
    {
        return serifKeys;
    }
}
