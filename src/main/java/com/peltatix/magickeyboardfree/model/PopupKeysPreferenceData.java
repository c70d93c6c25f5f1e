package com.peltatix.magickeyboardfree.model;

/**
 * Field names double as preference keys. Private fields are still reached because setValue calls
 * setAccessible.
 */
public class PopupKeysPreferenceData extends AbstractPreferenceData
{
    /**
     * Enables popup of the typed key to appear above the keyboard
     */
    private boolean keyPreviewEnabled = true;

    /**
     * Enables long press to do alternate action
     */
    private boolean longPressEnabled = true;

    /**
     * Enables display of the long press chars.
     */
    private boolean longPressCharsDisplayed = true;

    /**
     * Controls the length of time (in milliseconds) the key has to be pressed before long press mode
     * comes into effect.
     */
    private int longPressDelayMs = 450;

    /**
     * Returns the stored flag, default true until a preference overrides it.
     */
    public boolean isKeyPreviewEnabled()
    {
        return keyPreviewEnabled;
    }

    public boolean isLongPressEnabled()
    {
        return longPressEnabled;
    }

    public boolean isLongPressCharsDisplayed()
    {
        return longPressCharsDisplayed;
    }

    public int getLongPressDelayMs()
    {
        return longPressDelayMs;
    }
}
