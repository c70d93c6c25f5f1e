/*
 * Exercises LanguageActivity with BackgroundDataService started for en_GB and de_DE, a running
 * keyboard harness and the settings activity beneath it, all torn down in reverse order. Rows are
 * built straight from the list adapter and searched for their first view of an exact class. The
 * tests check which packs can be chosen, that a choice reaches the preferences, the service and
 * the keyboard, and that a missing pack's Install button opens its store page.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.preferences.LanguageActivity;
import com.peltatix.magickeyboardfree.preferences.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The languages screen, opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private ServiceController<BackgroundDataService> data;
    private ActivityController<SettingsActivity> settings;
    private ActivityController<LanguageActivity> languages;
    private KeyboardHarness keyboard;

    @Before
    public void setUp() throws Exception {
        data = Host.start("en_GB", "de_DE");
        keyboard = new KeyboardHarness();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        languages = Robolectric.buildActivity(LanguageActivity.class).setup();
    }

    @After
    public void tearDown() {
        languages.pause().stop().destroy();
        settings.pause().stop().destroy();
        keyboard.close();
        data.destroy();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row on each call, so a row read after a
        // click shows the adapter's current state.
        return languages.get().getListAdapter().getView(position, null, languages.get().getListView());
    }

    /** The row's first view of exactly this class. */
    private static <T extends View> T find(View row, Class<T> type) {
        List<T> found = new ArrayList<T>();
        Host.collect(row, type, found);
        for (T view : found) {
            // The exact class is compared because a CheckBox is also a Button and a TextView, and
            // instanceof would let it count as either.
            if (view.getClass() == type) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void listsTheLanguagesAndChoosingOneSwitchesTheKeyboard() {
        ListAdapter list = languages.get().getListAdapter();
        // Thirteen languages are listed: row 0 is English, row 5 is German and can be chosen, and
        // row 4 cannot.
        assertEquals(13, list.getCount());
        assertEquals("English (UK)", find(row(0), TextView.class).getText().toString());
        // Installed packs can be chosen; the current one is checked.
        assertTrue(find(row(0), CheckBox.class).isEnabled());
        assertTrue(find(row(0), CheckBox.class).isChecked());
        assertTrue(find(row(5), CheckBox.class).isEnabled());
        assertEquals(null, find(row(5), Button.class));
        assertFalse(find(row(4), CheckBox.class).isEnabled());

        find(row(5), CheckBox.class).performClick();
        assertTrue(find(row(5), CheckBox.class).isChecked());
        assertFalse(find(row(0), CheckBox.class).isChecked());
        // The choice is saved after a short delay.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

        // Once 2100 ms have passed, the preference, the service and the keyboard all show de_DE.
        assertEquals("de_DE", BackgroundDataService.getSharedPrefs().getString("locale", null));
        assertEquals("de_DE", data.get().getCurrentLocale());
        // Key 5 of qwertz is z, where qwerty has y.
        assertEquals("z", String.valueOf(keyboard.keys().get(5).label));
    }

    @Test
    public void installOpensTheStorePageOfAMissingPack() {
        Button install = find(row(7), Button.class);
        assertEquals("Install", install.getText().toString());
        install.performClick();
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        // Row 7 is he_IL, whose pack is missing, so its button opens the store details page for
        // that pack.
        assertEquals("market://details?id=com.peltatix.magickeyboard_he_IL", store.getDataString());
    }
}
