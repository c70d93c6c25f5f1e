/*
 * Holds voice typing settings whose defaults setValue replaces, by reflection, when a preference
 * key matches a field name.
 */
package com.peltatix.magickeyboardfree.model;

/**
 * Contains the configurable preferences for voice typing
 */
public class VoicePreferenceData extends AbstractPreferenceData
{
    boolean useVoiceTyping = false;
    int numberVoiceSuggestions = 4;

    public boolean isUseVoiceTyping()
    {
        return useVoiceTyping;
    }

    public int getNumberVoiceSuggestions()
    {
        return numberVoiceSuggestions;
    }
}
