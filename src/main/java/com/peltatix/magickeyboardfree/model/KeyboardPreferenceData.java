package com.peltatix.magickeyboardfree.model;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.peltatix.fuzzy.CyrillicAdjacency;
import com.peltatix.fuzzy.HebrewAdjacency;
import com.peltatix.fuzzy.LatinNeighbors;
import com.peltatix.fuzzy.NeighborSource;
import com.peltatix.fuzzy.QwertyNeighbors;
import com.peltatix.fuzzy.QwertzNeighbors;
import com.peltatix.magickeyboardfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains the configurable preferences for the keyboard.
 */
public class KeyboardPreferenceData extends AbstractPreferenceData
{
    /** The list of supported locales */
    public static List allLocales = new ArrayList(Arrays.asList("en_GB", "en_US", "es_ES", "it_IT",
            "fr_FR", "de_DE", "ru_RU", "he_IL", "pl_PL", "cs_CZ", "sv_SE", "da_DK", "nb_NO"));

    /** The string identifiers that name those languages. */
    public static List allLocaleIds = new ArrayList(Arrays.asList(
            R.string.en_GB, R.string.en_US, R.string.es_ES, R.string.it_IT,
            R.string.fr_FR, R.string.de_DE, R.string.ru_RU, R.string.he_IL,
            R.string.pl_PL, R.string.cs_CZ, R.string.sv_SE, R.string.da_DK, R.string.nb_NO));

    /**
     * The names of the keyboard layouts for each supported language.
     */
    public static List allLocaleLayouts = new ArrayList(Arrays.asList("qwerty", "qwerty", "qwerty",
            "qwerty", "azerty", "qwertz", "jcuken", "hebrew", "qwerty", "qwerty", "qwerty", "qwerty", "qwerty"));


    /**
     * "auto" derives the layout from the locale. Any other value is used as the layout resource
     * name, except for ru_RU and he_IL.
     */
    String preferredKeyboardLayout = "auto";

    /**
     * An empty string means no locale chosen yet, which lets setDefaultLanguagePreference fill it.
     */
    String locale = "";

    boolean warnedMissingLanguagePack = false;

    /**
     * Only the warning flag is written here. Other fields reach this object through
     * loadPreferences.
     */
    public void saveKeyboardPreferences(SharedPreferences.Editor editor)
    {
        editor.putBoolean("warnedMissingLanguagePack", warnedMissingLanguagePack);
        editor.commit();
    }

    /**
     * Sets the locale to the supplied one if no locale has been set yet.
     *
     * @param shortLanguage the locale to use as default
     */
    public void setDefaultLanguagePreference(String shortLanguage)
    {
        // A null argument is ignored, and an already chosen locale is kept.
        if ((shortLanguage != null) && (locale == null || locale.equals("")))
        {
            this.locale = shortLanguage;
        }
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
        // Marks the object changed without notifying. Observers hear of it only at the next
        // notifyObservers call.
        setChanged();
    }

    public String getLocale()
    {
        return locale;
    }

    public int findKeyboardLayoutId(Resources resources, String packageName)
    {
        String bestLayout = calculateBestLayout();
        // getIdentifier returns 0 when no xml resource has that name, for instance a custom layout
        // name with no matching file.
        int layoutId = resources.getIdentifier(bestLayout, "xml", packageName);
        return layoutId;
    }

    public boolean isWarnedMissingLanguagePack()
    {
        return warnedMissingLanguagePack;
    }

    public void setWarnedMissingLanguagePack(boolean b)
    {
        warnedMissingLanguagePack = b;
    }

    /**
     * Inspects the combination of the current locale and the user's nominated layout to calculate
     * the name of the best keyboard layout to use.
     *
     * @return name of the best keyboard layout
     */
    private String calculateBestLayout()
    {
        String bestLayout = "qwerty";

        if ("auto".equals(preferredKeyboardLayout))
        {
            // allLocales and allLocaleLayouts are parallel lists, so "fr_FR" at index 4 gives
            // "azerty". Both must keep the same order and length. An unlisted locale stays on
            // "qwerty".
            if (KeyboardPreferenceData.allLocales.indexOf(locale) >= 0)
                bestLayout = (String) KeyboardPreferenceData.allLocaleLayouts.get(KeyboardPreferenceData.allLocales.indexOf(locale));
        }
        else
        {
            // Any special rules for layouts here
            if ("ru_RU".equals(locale))
            {
                // In the case of Cyrillic we must use the Jcuken layout
                bestLayout = "jcuken";
            }
            else if ("he_IL".equals(locale))
            {
                // In the case of Hebrew we must use the Hebrew layout
                bestLayout = "hebrew";
            }
            else if (preferredKeyboardLayout != null)
                bestLayout = preferredKeyboardLayout;
        }

        return bestLayout;
    }

    /**
     * Returns a map of key proximity data.
     *
     * @return the neighbor source to use
     */
    public NeighborSource getKeyboardProximityMap()
    {
        NeighborSource neighborSource;
        String bestLayout = calculateBestLayout();

        // "qwerty" and any unrecognised layout name both fall through to QwertyNeighbors.
        if (bestLayout.equals("azerty"))
        {
            neighborSource = new LatinNeighbors();
        }
        else if (bestLayout.equals("qwertz"))
        {
            neighborSource = new QwertzNeighbors();
        }
        else if (bestLayout.equals("jcuken"))
        {
            neighborSource = new CyrillicAdjacency();
        }
        else if (bestLayout.equals("hebrew"))
        {
            neighborSource = new HebrewAdjacency();
        }
        else
            neighborSource = new QwertyNeighbors();

        return neighborSource;
    }
}
