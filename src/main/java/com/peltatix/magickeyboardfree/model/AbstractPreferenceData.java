package com.peltatix.magickeyboardfree.model;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Observable;

/**
 * Preference keys map onto field names of the concrete subclass by reflection. Renaming a field
 * breaks the link to its stored key.
 */
public abstract class AbstractPreferenceData extends Observable
{
    /**
     * Match the supplied property to a declared field of this class. Convert
     * the value from String to int if the field is an integer.
     * <p/>
     * Set the field using reflection if the supplied value is different.
     * <p/>
     *
     * @param property to match
     * @param value    may be String or correct type
     * @return true if the property was found and its value has changed
     */
    public boolean setValue(String property, Object value)
    {
        boolean valueHasChanged = false;

        // getDeclaredFields covers only the runtime class's own fields, so settable fields must be
        // declared in the subclass, not inherited.
        for (Field field : this.getClass().getDeclaredFields())
        {
            Object internalValue = value;

            if (property.equals(field.getName()))
            {
                try
                {
                    field.setAccessible(true);

                    // List preferences are stored as strings, so "450" becomes Integer 450 for int
                    // fields. Non-numeric text throws, is logged by the last catch, and the field
                    // keeps its value.
                    if ((internalValue instanceof String) && ((field.getType() == int.class) || (field.getType() == Integer.class)))
                    {
                        internalValue = Integer.valueOf((String) internalValue);
                    }
                    // A field currently holding null is never updated here: the equals call throws
                    // and the exception is only logged.
                    if (!field.get(this).equals(internalValue))
                    {
                        valueHasChanged = true;
                        field.set(this, internalValue);
                        valueHasChanged = true;
                    }
                }
                catch (IllegalArgumentException e)
                {
                    Log.e("Magic Keyboard Free", "Illegal argument " + property);
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    Log.e("Magic Keyboard Free", "Illegal access " + property);
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    Log.e("Magic Keyboard Free", "Exception on " + property);
                    e.printStackTrace();
                }
            }
        }
        return valueHasChanged;
    }

    /**
     * Load preferences from the user preferences data store - SharedPreferences.
     *
     * @param sharedPreferences the preferences to read from
     */
    public void loadPreferences(SharedPreferences sharedPreferences)
    {
        boolean changed = false;

        for (String key : sharedPreferences.getAll().keySet())
        {
            // Keys starting with "_" and the "lastUpdated" key are not mapped onto fields.
            if (!key.startsWith("_") && !key.equals("lastUpdated"))
            {
                boolean changedNow = this.setValue(key, sharedPreferences.getAll().get(key));
                changed = changed || changedNow;
            }
        }

        // Observers hear about a load only when at least one field actually changed value.
        if (changed)
        {
            setChanged();
            notifyObservers();
        }
    }
}
