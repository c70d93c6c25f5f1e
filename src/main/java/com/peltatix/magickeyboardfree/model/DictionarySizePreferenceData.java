package com.peltatix.magickeyboardfree.model;

/**
 * Contains the configurable preferences for the dictionary size.
 */
public class DictionarySizePreferenceData extends AbstractPreferenceData
{
    /**
     * Stays 0 until a "dictionarySize" preference is loaded through setValue.
     */
    int dictionarySize = 0;

    public int getDictionarySize()
    {
        return dictionarySize;
    }
}
