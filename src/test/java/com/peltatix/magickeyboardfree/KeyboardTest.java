/*
 * Drives the running input method through KeyboardHarness: each test builds a harness on a field,
 * taps keys by label or by code, and reads back the field's text, the keys shown and the shift
 * state. setUp starts BackgroundDataService for en_GB and de_DE through Host, and tearDown closes
 * any harness before destroying that service. Settings reach the keyboard by committing shared
 * preferences and then calling loadSettings on the service. SoundPoolShadow is installed for
 * SoundPool, so the sounds played can be read by reflection from its playedSounds list.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.peltatix.magickeyboardfree.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The keyboard shown in a text field, typing and its keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPoolShadow.class)
public class KeyboardTest {

    /**
     * The service controller from setUp, kept so that tearDown can destroy the service.
     */
    private ServiceController<BackgroundDataService> data;
    /**
     * The harness under test; tearDown closes only this one, so a test that builds several closes
     * the earlier ones itself.
     */
    private KeyboardHarness keyboard;

    @Before
    public void setUp() throws Exception {
        data = Host.start("en_GB", "de_DE");
    }

    @After
    public void tearDown() {
        if (keyboard != null) {
            keyboard.close();
        }
        data.destroy();
    }

    /**
     * Joins the labels of the keys whose row is 0, so qwerty reads as qwertyuiop; a key without a
     * label would add the text null.
     */
    private String firstRow() {
        StringBuilder row = new StringBuilder();
        for (Key key : keyboard.keys()) {
            if (key.row == 0) {
                row.append(key.label);
            }
        }
        return row.toString();
    }

    /**
     * Integers are stored with putInt and any other value is cast to String. commit writes at
     * once, and loadSettings makes the running service read the new value before the next tap.
     */
    private void setPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor = BackgroundDataService.getSharedPrefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
        data.get().loadSettings();
    }

    @Test
    public void showsTheBarAboveTheLettersOfTheLanguageInTheTheme() {
        keyboard = new KeyboardHarness();
        // The input view holds the suggestions bar first and the keyboard second.
        assertTrue(keyboard.inputView.getChildAt(0) instanceof SuggestionsView);
        assertTrue(keyboard.inputView.getChildAt(1) instanceof CustomKeyboardView);
        assertEquals("qwertyuiop", firstRow());

        Theme theme = AppData.getAppearance().getActiveTheme();
        assertEquals(theme.getSuggBarBackgroundColour(), ((ColorDrawable) keyboard.suggestionsView.getBackground()).getColor());
        // keyBackground is private, so it is read by reflection; its first gradient colour must be
        // the theme's key colour.
        GradientDrawable keyBackground = (GradientDrawable) KeyboardHarness.field(keyboard.keyboardView, "keyBackground");
        assertEquals(theme.getKeyBackgroundColour(), keyBackground.getColors()[0]);

        // Changing the locale preference swaps the letters for the German qwertz layout.
        setPreference("locale", "de_DE");
        assertEquals("qwertzuiop", firstRow());
    }

    @Test
    public void lettersComposeTheWordWithShiftAndCapsLock() {
        keyboard = new KeyboardHarness();
        // An empty field starts shifted, and one capital releases the shift.
        assertTrue(keyboard.keyboardView.isShifted());
        keyboard.tap("h");
        assertFalse(keyboard.keyboardView.isShifted());
        for (String letter : new String[] {"e", "l", "l", "o"}) {
            keyboard.tap(letter);
        }
        assertEquals("Hello", keyboard.text());

        keyboard.tap(32);
        // Shift pressed after the space makes the next letter a capital, giving Hello We.
        keyboard.tap(-1);
        keyboard.tap("w");
        keyboard.tap("e");
        assertEquals("Hello We", keyboard.text());

        // A second press of shift locks the capitals until a third.
        keyboard.tap(-1);
        keyboard.tap(-1);
        keyboard.tap("b");
        keyboard.tap("b");
        keyboard.tap(-1);
        keyboard.tap("c");
        // With shift locked, both b letters come out as capitals, and the third press leaves c in
        // lower case: Hello WeBBc.
        assertEquals("Hello WeBBc", keyboard.text());
    }

    @Test
    public void backspaceDeletesAndRepeatsWhileHeld() {
        keyboard = new KeyboardHarness();
        keyboard.type("Hello world");
        // One tap removes one character, leaving the 10 characters of Hello worl.
        keyboard.tap(-4);
        assertEquals("Hello worl", keyboard.text());

        // Holding for 750 ms must delete at least four more characters, so at most 6 remain, and
        // what remains must be a start of Hello worl.
        keyboard.hold(keyboard.key(-4), 750);
        int left = keyboard.text().length();
        assertTrue(keyboard.text(), left <= 10 - 4);
        assertTrue(keyboard.text(), "Hello worl".startsWith(keyboard.text()));

        keyboard.tap("s");
        // After the hold ends, a letter adds exactly one character, which shows the repeat has
        // stopped.
        assertEquals(left + 1, keyboard.text().length());
    }

    @Test
    public void layoutKeysReachEachLayoutAndComeBack() {
        keyboard = new KeyboardHarness();
        // -7 leaves the letters for a layout with digits. From there -8 and -9 reach the layouts
        // holding £ and :-), -10 reaches one with the key -101, and -6 returns to the letters each
        // time.
        keyboard.tap(-7);
        assertNotNull(keyboard.key("1"));
        keyboard.tap(-8);
        assertNotNull(keyboard.key("£"));
        keyboard.tap(-7);
        keyboard.tap(-9);
        assertNotNull(keyboard.key(":-)"));
        keyboard.tap(":-)");
        keyboard.tap(-6);
        assertEquals("qwertyuiop", firstRow());
        keyboard.tap(-7);
        keyboard.tap(-10);
        assertNotNull(keyboard.key(-101));
        keyboard.tap(-6);
        assertEquals("qwertyuiop", firstRow());
        // Only the smiley typed text, so the layout keys themselves type nothing.
        assertEquals(":-)", keyboard.text());
    }

    @Test
    public void returnShowsTheFieldsActionAndSendsEnter() {
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND};
        String[] labels = {"Go", "Next", "Send"};
        for (int i = 0; i < actions.length; i++) {
            // Each action needs its own field, so a harness is built and closed for each one.
            keyboard = new KeyboardHarness(InputType.TYPE_CLASS_TEXT, actions[i]);
            assertEquals(labels[i], String.valueOf(keyboard.key(10).label));
            keyboard.close();
        }
        // A multi-line field with IME_FLAG_NO_ENTER_ACTION shows no action label, and return types
        // a new line.
        keyboard = new KeyboardHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals(null, keyboard.key(10).label);
        keyboard.type("Hi");
        keyboard.tap(10);
        // A new line starts a sentence.
        assertTrue(keyboard.keyboardView.isShifted());
        keyboard.type("Yo");
        assertEquals("Hi\nYo", keyboard.text());
    }

    @Test
    public void settingsAndHideKeysInTheLanguagePopup() {
        keyboard = new KeyboardHarness();
        // A long press on the layout key opens the language popup; picking -100 there starts the
        // system's input method settings.
        keyboard.longPressAndPick(keyboard.key(-7), -100);
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.getAction());

        keyboard.type("Hi");
        // The log is cleared first, so only the hide request made by picking -3 can match.
        ShadowLog.clear();
        keyboard.longPressAndPick(keyboard.key(-7), -3);
        // Hiding the keyboard must leave the text alone.
        assertEquals("Hi", keyboard.text());
        boolean hideRequested = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            hideRequested |= item.msg.contains("onRequestHide") && item.msg.contains("HIDE_SOFT_INPUT_FROM_IME");
        }
        assertTrue(hideRequested);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keySoundsAndVibrationFollowTheSettings() {
        keyboard = new KeyboardHarness();
        // soundPool is private in the service and playedSounds is private in its shadow, so both
        // are reached by reflection; the same list is read again after later taps.
        SoundPool pool = (SoundPool) KeyboardHarness.field(keyboard.ime, "soundPool");
        List<Object> played = (List<Object>) KeyboardHarness.field(Shadow.extract(pool), "playedSounds");
        Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);

        // Sound is off by default; vibration is on for 10 ms, more on the space bar.
        keyboard.tap("a");
        assertTrue(played.isEmpty());
        // getMilliseconds gives the length of the last vibration: 10 for a letter and 16 for
        // space.
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        keyboard.tap(32);
        assertEquals(16, shadowOf(vibrator).getMilliseconds());

        // The set volume itself is checked where the settings screen sets it; silent mode mutes it.
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // With the ringer silent and the volume set to 8, the sound is still played, but at a left
        // volume of 0.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        setPreference("soundVolume", 8);
        keyboard.tap("c");
        assertEquals(1, played.size());
        assertEquals(0f, (Float) KeyboardHarness.field(played.get(0), "leftVolume"), 0.001f);

        setPreference("keyVibrationDurationMs", 30);
        keyboard.tap("d");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        // The first letter came out as a capital because the empty field started shifted, so the
        // taps give A cd.
        assertEquals("A cd", keyboard.text());
    }
}
