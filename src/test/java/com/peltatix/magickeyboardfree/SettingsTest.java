/*
 * Drives SettingsActivity with BackgroundDataService started for en_GB, clicking entries through
 * the screen's list as a user would and confirming dialogs with their positive button. After each
 * change the tests read the saved shared preferences and, where a KeyboardHarness is running, the
 * keyboard's behaviour, following a value from the dialog to storage to the keyboard. titled finds
 * an entry by its shown title, click taps it by position and idles the main looper, and seekBar
 * takes the first SeekBar out of an open dialog's window.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.preferences.KeyColourDialogPreference;
import com.peltatix.magickeyboardfree.preferences.SeekBarDialogPreference;
import com.peltatix.magickeyboardfree.preferences.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The settings screen, and its changes reaching the running keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPoolShadow.class)
public class SettingsTest {

    private ServiceController<BackgroundDataService> data;
    private ActivityController<SettingsActivity> settings;
    /**
     * Built only by the tests that check the keyboard; tearDown closes it when present.
     */
    private KeyboardHarness keyboard;

    @Before
    public void setUp() throws Exception {
        data = Host.start("en_GB");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (keyboard != null) {
            keyboard.close();
        }
        // The activity is torn down before the service it reads from.
        settings.pause().stop().destroy();
        data.destroy();
    }

    private Preference titled(String title) {
        ListAdapter items = settings.get().getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Titles are compared as text and the first match is returned; String.valueOf keeps an
            // entry without a title from throwing.
            if (items.getItem(i) instanceof Preference && title.equals(String.valueOf(((Preference) items.getItem(i)).getTitle()))) {
                return (Preference) items.getItem(i);
            }
        }
        // When no entry matches, the test fails and names the missing title.
        throw new AssertionError("no entry " + title);
    }

    /** A tap on the entry in the screen's list. */
    private void click(Preference preference) {
        ListAdapter items = settings.get().getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The entry is matched by identity, and its position serves as both the position and
            // the id of the click.
            if (items.getItem(i) == preference) {
                settings.get().getListView().performItemClick(null, i, i);
                // Idling the main looper lets the click's dialog or started activity appear before
                // the test goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getTitle());
    }

    private static void confirm(DialogPreference preference) {
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SeekBar seekBar(DialogPreference preference) {
        List<SeekBar> bars = new ArrayList<SeekBar>();
        Host.collect(preference.getDialog().getWindow().getDecorView(), SeekBar.class, bars);
        // The first SeekBar in the dialog's decor view is the one the test drives.
        return bars.get(0);
    }

    @Test
    public void theScreenHoldsEverySettingAndOpensTheOtherScreens() {
        // All 24 preference keys must be present on the screen.
        for (String key : new String[] {"autoCorrect", "fullStopOnDoubleSpace", "paddingOnWordCompletion", "paddingOnPunctuation",
                "profanityFilter", "useVoiceTyping", "numberVoiceSuggestions", "underlineBestSuggestion", "emboldenBestSuggestion",
                "numSuggestionsPortrait", "numSuggestionsLandscape", "preferredKeyboardLayout", "keyPreviewEnabled", "longPressEnabled",
                "longPressCharsDisplayed", "useRingerVolume", "boldKeys", "serifKeys", "dictionarySize", "portraitKeyHeightPct",
                "landscapeKeyHeightPct", "soundVolume", "keyVibrationDurationMs", "longPressDelayMs"}) {
            assertNotNull(key, settings.get().findPreference(key));
        }
        assertTrue(titled("Key colours") instanceof KeyColourDialogPreference);

        String[][] screens = {{"Languages", "LanguageActivity"}, {"User dictionary", "UserDictionaryActivity"},
                {"Auto text", "AutoTextActivity"}, {"Theme designer", "ThemeDesignerMenuActivity"}};
        for (String[] screen : screens) {
            click(titled(screen[0]));
            Intent started = shadowOf(settings.get()).getNextStartedActivity();
            // Each of the four titled entries starts the activity of that name in the preferences
            // package.
            assertEquals("com.peltatix.magickeyboardfree.preferences." + screen[1], started.getComponent().getClassName());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDialogsValueReachesTheRunningKeyboard() {
        keyboard = new KeyboardHarness();
        DialogPreference volume = (DialogPreference) settings.get().findPreference("soundVolume");
        click(volume);
        // Progress 7 is saved as 7 once the dialog is confirmed.
        seekBar(volume).setProgress(7);
        confirm(volume);
        assertEquals(7, BackgroundDataService.getSharedPrefs().getInt("soundVolume", 0));

        keyboard.tap("a");
        Object pool = KeyboardHarness.field(keyboard.ime, "soundPool");
        List<Object> played = (List<Object>) KeyboardHarness.field(org.robolectric.shadow.api.Shadow.extract(pool), "playedSounds");
        // The next key sound plays with a left volume of 0.7, so the saved 7 has reached the sound
        // pool.
        assertEquals(0.7f, (Float) KeyboardHarness.field(played.get(0), "leftVolume"), 0.001f);
    }

    @Test
    public void aCheckBoxReachesTheRunningKeyboard() {
        keyboard = new KeyboardHarness();
        CheckBoxPreference autoCorrect = (CheckBoxPreference) settings.get().findPreference("autoCorrect");
        // Auto-correct starts on; one click turns it off and saves false.
        assertTrue(autoCorrect.isChecked());
        click(autoCorrect);
        assertFalse(BackgroundDataService.getSharedPrefs().getBoolean("autoCorrect", true));
        keyboard.type("Helo ");
        // With auto-correct off, the misspelt Helo is left as typed after the space.
        assertEquals("Helo ", keyboard.text());
    }

    @Test
    public void keyColoursApplyOnlyTheFreeBuildsThemes() {
        KeyColourDialogPreference colours = (KeyColourDialogPreference) titled("Key colours");
        // Positions 2, 3 and 7 are chosen in turn, each in a newly opened dialog confirmed with
        // its positive button.
        for (int position : new int[] {2, 3, 7}) {
            click(colours);
            List<Gallery> galleries = new ArrayList<Gallery>();
            Host.collect(colours.getDialog().getWindow().getDecorView(), Gallery.class, galleries);
            galleries.get(0).setSelection(position);
            confirm(colours);
        }
        // Only position 2 is saved and applied; choosing 3 and then 7 leaves the saved position
        // and the active theme as they were.
        assertEquals(2, BackgroundDataService.getSharedPrefs().getInt("screenPosition", -1));
        assertEquals(ThemeTable.themes[2].getKeyBackgroundColour(), AppData.getAppearance().getActiveTheme().getKeyBackgroundColour());
    }

    @Test
    public void seekBarsClampToTheirRangeAndKeyHeightsKeepTheirOrientation() {
        // 40 is stored before the screen is rebuilt, so the portrait preference reads that value
        // when it is created.
        BackgroundDataService.getSharedPrefs().edit().putInt("portraitKeyHeightPct", 40).commit();
        settings.pause().stop().destroy();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SeekBarDialogPreference portrait = (SeekBarDialogPreference) settings.get().findPreference("portraitKeyHeightPct");
        // The stored 40 is shown as 20, the value it is clamped to.
        assertEquals(20, portrait.getValue());

        SeekBarDialogPreference landscape = (SeekBarDialogPreference) settings.get().findPreference("landscapeKeyHeightPct");
        // With nothing stored, landscape starts at 13.
        assertEquals(13, landscape.getValue());
        click(landscape);
        // The bar's maximum of 19 spans a range from 6 to 25, so progress 9 stands for 15.
        assertEquals(25 - 6, seekBar(landscape).getMax());
        seekBar(landscape).setProgress(9);
        confirm(landscape);
        assertEquals(15, BackgroundDataService.getSharedPrefs().getInt("landscapeKeyHeightPct", 0));
        // Only landscape is written: the stored portrait 40 stays, even though its preference
        // shows 20.
        assertEquals(40, BackgroundDataService.getSharedPrefs().getInt("portraitKeyHeightPct", 0));
    }
}
