package com.peltatix.magickeyboardfree.model;

/**
 * Contains the configurable preferences for the suggestions section of the user preferences.
 */
public class SuggestionsPreferenceData extends AbstractPreferenceData
{
    /**
     * Field names double as preference keys, so renaming one detaches it from its stored value.
     */
    boolean underlineBestSuggestion = false;
    boolean emboldenBestSuggestion = true;

    /** Number of suggestions to list in landscape mode */
    int numSuggestionsLandscape = 6;
    /** Number of suggestions to list in portrait mode */
    int numSuggestionsPortrait = 4;

    public boolean isUnderlineBestSuggestion()
    {
        return underlineBestSuggestion;
    }

    public boolean isEmboldenBestSuggestion()
    {
        return emboldenBestSuggestion;
    }

    /**
     * Returned as stored, with no range check. String values are converted to int by setValue.
     */
    public int getNumSuggestionsLandscape()
    {
        return numSuggestionsLandscape;
    }

    public int getNumSuggestionsPortrait()
    {
        return numSuggestionsPortrait;
    }
}
