package com.peltatix.magickeyboardfree.model;

/**
 * Field names double as preference keys and are set by reflection in loadPreferences.
 */
public class SpecialEffectsPreferenceData extends AbstractPreferenceData
{
    /** The volume for the sound effect at key press, 0= no sound */
    int soundVolume = 0;

    /** Use the ringer volume instead of the main volume */
    boolean useRingerVolume = false;

    /** Duration of the key press vibration on keys. 6 or less for no vibration */
    int keyVibrationDurationMs = 10;

    public int getSoundVolume()
    {
        return soundVolume;
    }

    public boolean isUseRingerVolume()
    {
        return useRingerVolume;
    }

    /**
     * Any volume not above zero, including negative values, disables the sound.
     */
    public boolean isKeySoundEffect()
    {
        return (soundVolume > 0);
    }

    public boolean isKeyVibrationEffect()
    {
        // The default of 10 enables vibration. A value of 6 or less does not.
        return (keyVibrationDurationMs > 6);
    }

    public int getKeyVibrationDurationMs()
    {
        return keyVibrationDurationMs;
    }
}
