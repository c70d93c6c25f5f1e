/*
 * Holds typing toggles with their defaults. AbstractPreferenceData.setValue overwrites them by
 * reflection when a stored preference key equals a field name, and the getters only read them.
 */
package com.peltatix.magickeyboardfree.model;

/**
 * Contains the configurable preferences for the typing section of the user preferences.
 */
public class TypingPreferenceData extends AbstractPreferenceData
{
    /**
     * Field names double as preference keys, so renaming a field stops its stored value from
     * loading.
     */
    boolean autoCorrect = true;
    boolean fullStopOnDoubleSpace = true;
    boolean paddingOnWordCompletion = true;
    boolean paddingOnPunctuation = true;
    boolean profanityFilter = false;

    public boolean isAutoCorrect()
    {
        return autoCorrect;
    }

    public boolean isFullStopOnDoubleSpace()
    {
        return fullStopOnDoubleSpace;
    }

    public boolean isPaddingOnWordCompletion()
    {
        return paddingOnWordCompletion;
    }

    public boolean isPaddingOnPunctuation()
    {
        return paddingOnPunctuation;
    }

    public boolean isProfanityFilter()
    {
        return profanityFilter;
    }
}
