/*
 * Lists all keyboard locales from KeyboardPreferenceData through a LocaleListAdapter, and starts
 * BackgroundDataService when the screen is created.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;

/**
 * Lists the available keyboard languages.
 */
public class LanguageActivity extends ListActivity {

    private LocaleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);

        // Start the background data service
        Intent service = new Intent(this, BackgroundDataService.class);
        startService(service);

        createAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter so the list is recreated for the new configuration.
        createAdapter();
    }

    private void createAdapter() {
        adapter = new LocaleListAdapter(this, KeyboardPreferenceData.allLocales,
            KeyboardPreferenceData.allLocaleIds, true);
        setListAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the adapter exists here; refresh runs each time the
        // screen becomes visible.
        adapter.refresh();
    }

}
