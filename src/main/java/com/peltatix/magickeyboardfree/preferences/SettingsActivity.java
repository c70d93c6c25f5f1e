package com.peltatix.magickeyboardfree.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.R;

/**
 * The keyboard's settings screen, named by the input method's settings entry. A change written
 * to the preferences reaches the running keyboard through the change listener.
 */
public class SettingsActivity extends PreferenceActivity {

    /** Kept here because the preferences hold their listeners weakly. */
    private final PreferenceChangeListener changeListener = new PreferenceChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener reloads the settings through the background data service.
        startService(new Intent(this, BackgroundDataService.class));

        addPreferencesFromResource(R.xml.preferences);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(changeListener);
        super.onDestroy();
    }
}
