/*
 * Drives the keyboard service through a KeyboardHarness, with a data service started for en_GB and
 * de_DE, and checks what ends up in the edited field, the suggestion bar, popups, the clipboard,
 * notifications and preferences. Each test builds its own harness and keeps it in the keyboard
 * field so tearDown can close it before the data service is destroyed. Settings change through
 * setPreference, which commits the value and then has the running service reload its settings.
 * Several tests read internal fields by name through KeyboardHarness.field, or tap keys by their
 * negative codes, and check the exact order of what the field or connection received.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.peltatix.fuzzy.UserWord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Suggestions, commits, popups and the other keys. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    /**
     * The running data service; a new one is started for each test in setUp and destroyed in
     * tearDown.
     */
    private ServiceController<BackgroundDataService> data;
    /**
     * Null until a test builds a harness; tearDown closes it only when set.
     */
    private KeyboardHarness keyboard;

    @Before
    public void setUp() throws Exception {
        // Starts the service with both en_GB and de_DE, which the language switch test needs to
        // reach de_DE.
        data = Host.start("en_GB", "de_DE");
    }

    @After
    public void tearDown() {
        // A test that never builds a harness still tears down without a null dereference.
        if (keyboard != null) {
            keyboard.close();
        }
        data.destroy();
    }

    private void setPreference(String key, boolean value) {
        // The stored value is followed by loadSettings so the running service picks up the change.
        BackgroundDataService.getSharedPrefs().edit().putBoolean(key, value).commit();
        data.get().loadSettings();
    }

    @Test
    public void theBarSuggestsAndATapReplacesTheWord() {
        keyboard = new KeyboardHarness();
        // "Hel" already offers Hello; once "o" is added the typed word equals Hello and it sits
        // first in the bar.
        keyboard.type("Hel");
        assertTrue(keyboard.bar().toString(), keyboard.bar().contains("Hello"));
        keyboard.tap("o");
        assertEquals("Hello", keyboard.bar().get(0));

        // Picking replaces the partial word and adds a trailing space, so "Hello" becomes "Hello
        // ".
        keyboard.tapSuggestion(0);
        assertEquals("Hello ", keyboard.text());
    }

    @Test
    public void anUnknownWordIsOfferedAsNewAndLearnt() {
        keyboard = new KeyboardHarness();
        // With auto-correct off, the space leaves "zorb" as typed instead of swapping in a
        // dictionary word.
        setPreference("autoCorrect", false);
        keyboard.type("zorb ");
        // After the space the bar holds only the committed unknown word, offered for learning.
        assertEquals(List.of("zorb"), keyboard.bar());

        // Tapping it stores it as the first user word, with the default frequency.
        keyboard.tapSuggestion(0);
        UserWord learnt = (UserWord) data.get().getUserWords().get(0);
        assertEquals("zorb", learnt.word);
        assertEquals(UserWord.TYPE_DEFAULT, learnt.frequency);

        // The learnt word is then offered when its start is typed again.
        keyboard.type("zor");
        assertTrue(keyboard.bar().toString(), keyboard.bar().contains("zorb"));
    }

    @Test
    public void aFullBarScrollsByDrag() {
        keyboard = new KeyboardHarness();
        // A single capital letter yields enough suggestions to overflow the bar; drawBar lays it
        // out so its scroll range and width are real.
        keyboard.type("T");
        keyboard.drawBar();
        assertTrue(keyboard.suggestionsView.computeHorizontalScrollRange() > keyboard.suggestionsView.getWidth());

        // The finger goes from x 300 to 150, so the bar scrolls by 300 − 150 = 150.
        keyboard.barTouch(MotionEvent.ACTION_DOWN, 300);
        keyboard.barTouch(MotionEvent.ACTION_MOVE, 250);
        keyboard.barTouch(MotionEvent.ACTION_MOVE, 150);
        keyboard.barTouch(MotionEvent.ACTION_UP, 150);
        // The bar follows the whole drag.
        assertEquals(150, keyboard.suggestionsView.getScrollX());
        // A second drag, started elsewhere, moves on from there.
        keyboard.barTouch(MotionEvent.ACTION_DOWN, 300);
        keyboard.barTouch(MotionEvent.ACTION_MOVE, 250);
        keyboard.barTouch(MotionEvent.ACTION_MOVE, 200);
        keyboard.barTouch(MotionEvent.ACTION_UP, 200);
        // 150 from the first drag plus 300 − 200 = 100 from the second gives 250.
        assertEquals(250, keyboard.suggestionsView.getScrollX());
        // A drag picks nothing.
        assertEquals("T", keyboard.text());
    }

    @Test
    public void spaceCommitsAndAutoCorrects() {
        // With auto-correct off the typed word stays; SettingsTest turns it off through its check box.
        keyboard = new KeyboardHarness();
        // "Helo" followed by a space is replaced by the dictionary's "Hello", and the space is
        // kept.
        keyboard.type("Helo ");
        assertEquals("Hello ", keyboard.text());
    }

    @Test
    public void aQuickDoubleSpaceEndsTheSentence() {
        keyboard = new KeyboardHarness();
        // Two spaces straight after a word become a full stop and one space, and shift is turned
        // on for the next sentence.
        keyboard.type("Tea  ");
        assertEquals("Tea. ", keyboard.text());
        assertTrue(keyboard.keyboardView.isShifted());
        keyboard.type("Now");
        assertEquals("Tea. Now", keyboard.text());
    }

    @Test
    public void punctuationIsPaddedPerSettings() {
        keyboard = new KeyboardHarness();
        // With padding on, the full stop gets a space after it.
        keyboard.type("Tea.");
        assertEquals("Tea. ", keyboard.text());
        // A comma after a picked word takes the padding space before it.
        keyboard.type("Hel");
        // indexOf finds Hello wherever it sits in the bar.
        keyboard.tapSuggestion(keyboard.bar().indexOf("Hello"));
        keyboard.tap(",");
        // The picked word's padding space is dropped before the comma, and one space follows the
        // comma.
        assertEquals("Tea. Hello, ", keyboard.text());
        keyboard.close();

        // Both paddings are turned off before a new harness is built for the second half.
        setPreference("paddingOnPunctuation", false);
        setPreference("paddingOnWordCompletion", false);
        keyboard = new KeyboardHarness();
        // Now nothing is added after the full stop, and the picked word gets no trailing space.
        keyboard.type("Tea.");
        assertEquals("Tea.", keyboard.text());
        keyboard.type(" Hel");
        keyboard.tapSuggestion(keyboard.bar().indexOf("Hello"));
        assertEquals("Tea. Hello", keyboard.text());
    }

    @Test
    public void aLongPressTypesAPopupCharacterAndAPressShowsThePreview() {
        keyboard = new KeyboardHarness();
        keyboard.type("Caf");
        // A long press on "e" opens its popup, and picking "é" appends it to the word.
        keyboard.longPressAndPick(keyboard.key("e"), "é");
        assertEquals("Café", keyboard.text());

        // A press without a release keeps the preview up, showing the key's text.
        keyboard.press(keyboard.key("s"));
        PopupWindow preview = keyboard.keyboardView.previewPopup;
        assertTrue(preview.isShowing());
        assertEquals("s", String.valueOf(KeyboardHarness.field(preview.getContentView(), "text")));
        keyboard.release(keyboard.key("s"));

        // With previews off, the old preview is dismissed by hand so the later check shows that
        // the tap opens no new one.
        BackgroundDataService.getSharedPrefs().edit().putBoolean("keyPreviewEnabled", false).commit();
        data.get().loadSettings();
        preview.dismiss();
        keyboard.tap("t");
        assertFalse(preview.isShowing());
    }

    @Test
    public void popupsOnTheRightHalfOpenLeftwardWithTheDefaultLast() {
        keyboard = new KeyboardHarness();
        keyboard.tap("a");
        // Holding "o" while the main looper runs for a second opens its mini keyboard of
        // alternatives.
        keyboard.press(keyboard.key("o"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        CustomKeyboardView mini = (CustomKeyboardView) KeyboardHarness.field(keyboard.keyboardView, "miniKeyboard");
        StringBuilder labels = new StringBuilder();
        for (Object key : mini.getKeyboard().getKeys()) {
            labels.append(((Key) key).label).append(' ');
        }
        // The labels are in the order the right-half popup lays them out, ending with the default
        // "9".
        assertEquals("ø ö ô ò ó 9 ", labels.toString());
    }

    @Test
    public void aLanguageKeySwitchesLayoutAndDictionary() {
        keyboard = new KeyboardHarness();
        // Holding the key with code -7 opens its popup; the keys' first codes are then read in
        // order.
        keyboard.press(keyboard.key(-7));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        CustomKeyboardView mini = (CustomKeyboardView) KeyboardHarness.field(keyboard.keyboardView, "miniKeyboard");
        List<Integer> codes = new ArrayList<Integer>();
        for (Object key : mini.getKeyboard().getKeys()) {
            codes.add(((Key) key).codes[0]);
        }
        assertEquals(List.of(-99, -100, -3, -1000, -1005), codes);

        // Picking "DE" stores de_DE as the locale, swaps the layout so the sixth key reads "z",
        // and the service's current locale follows.
        keyboard.longPressAndPick(keyboard.key(-7), "DE");
        assertEquals("de_DE", BackgroundDataService.getSharedPrefs().getString("locale", null));
        assertEquals("z", String.valueOf(keyboard.keys().get(5).label));
        assertEquals("de_DE", data.get().getCurrentLocale());
        // Suggestions now come from the German dictionary.
        keyboard.type("Hal");
        assertTrue(keyboard.bar().toString(), keyboard.bar().contains("Hallo"));
    }

    @Test
    public void editingKeysMoveTheCursorAndReachTheField() {
        keyboard = new KeyboardHarness();
        keyboard.type("Tea ");
        // Only the four codes after -7 and -10 reach the field: -103, -104, -101 and -102 arrive
        // as DPAD left, right, up and down, in that order.
        keyboard.tap(-7);
        keyboard.tap(-10);
        keyboard.tap(-103);
        keyboard.tap(-104);
        keyboard.tap(-101);
        keyboard.tap(-102);
        assertEquals(List.of(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN), keyboard.fieldKeys);

        // The selection 0 to 3 covers "Tea"; -200 copies it to the clipboard.
        keyboard.field.setSelection(0, 3);
        keyboard.tap(-200);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Tea", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With the cursor after "Tea " at offset 4, -201 pastes "Tea" there, giving "Tea Tea".
        keyboard.field.setSelection(4);
        keyboard.tap(-201);
        assertEquals("Tea Tea", keyboard.text());
        // Copy and paste were also sent as context menu actions, and -202 and -203 add start and
        // stop of selection after them.
        keyboard.tap(-202);
        keyboard.tap(-203);
        assertEquals(List.of(android.R.id.copy, android.R.id.paste, android.R.id.startSelectingText,
                android.R.id.stopSelectingText), keyboard.connection.menuActions);
    }

    @Test
    public void aSmileyIsFollowedByWhatIsTypedNext() {
        keyboard = new KeyboardHarness();
        // The smiley is committed as one piece, and the letter typed after -6 follows it directly.
        keyboard.tap(-7);
        keyboard.tap(-9);
        keyboard.tap(":-)");
        keyboard.tap(-6);
        keyboard.tap("a");
        assertEquals(":-)a", keyboard.text());
    }

    /** A physical keyboard's key, and a dead acute accent as layouts with accents give it. */
    static KeyEvent hardwareKey(int keyCode, int unicode) {
        // The subclass returns the given character for any meta state, so no real key character
        // map is needed.
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode) {
            @Override
            public int getUnicodeChar(int metaState) {
                return unicode;
            }
        };
    }

    @Test
    public void hardwareKeysTypeThroughTheSameWordHandling() {
        keyboard = new KeyboardHarness();
        keyboard.hardwareKey(hardwareKey(KeyEvent.KEYCODE_C, 'c'));
        keyboard.hardwareKey(hardwareKey(KeyEvent.KEYCODE_A, 'a'));
        keyboard.hardwareKey(hardwareKey(KeyEvent.KEYCODE_F, 'f'));
        // The COMBINING_ACCENT flag marks the acute as dead, so it joins the following "e" into
        // "é" instead of being typed alone.
        keyboard.hardwareKey(hardwareKey(KeyEvent.KEYCODE_APOSTROPHE,
                KeyCharacterMap.COMBINING_ACCENT | '\u00b4'));
        keyboard.hardwareKey(hardwareKey(KeyEvent.KEYCODE_E, 'e'));
        assertEquals("café", keyboard.text());
        assertTrue(keyboard.bar().toString(), keyboard.bar().contains("café"));
    }

    @Test
    public void anAutoCompleteFieldShowsTheEditorsCompletions() {
        // An auto-complete field with a Done action makes the bar show the editor's completions.
        keyboard = new KeyboardHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        // The null entry is skipped, so three entries give a two-word bar.
        keyboard.ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "London"), null,
                new CompletionInfo(2, 1, "Leeds")});
        assertEquals(List.of("London", "Leeds"), keyboard.bar());

        // Tapping "Leeds" hands its CompletionInfo back through the connection and empties the
        // bar.
        keyboard.tapSuggestion(1);
        assertEquals("Leeds", keyboard.connection.completions.get(0).getText().toString());
        assertTrue(keyboard.bar().isEmpty());
    }

    @Test
    public void theNoticeIsPostedOnceAndItsSequelFourteenDaysLater() {
        keyboard = new KeyboardHarness();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Building the harness starts input once, which posts one notification and stores a time
        // under notifyPro.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        SharedPreferences preferences = BackgroundDataService.getSharedPrefs();
        assertTrue(preferences.contains("notifyPro"));

        // Starting input again within two weeks posts nothing new.
        keyboard.ime.onStartInputView(keyboard.editorInfo, false);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Magic Keyboard 2 out now!", shadowOf(notifications).getAllNotifications().get(0).tickerText);

        // notifyPro is backdated one second past TWO_WEEKS_MS, so the next start posts the sequel;
        // the start after it adds nothing, and only the sequel is listed, with notifyFree now
        // stored.
        preferences.edit().putLong("notifyPro", System.currentTimeMillis() - KeyboardInputService.TWO_WEEKS_MS - 1000).commit();
        keyboard.ime.onStartInputView(keyboard.editorInfo, false);
        keyboard.ime.onStartInputView(keyboard.editorInfo, false);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Magic Keyboard 2 Free out now!", shadowOf(notifications).getAllNotifications().get(0).tickerText);
        assertTrue(preferences.contains("notifyFree"));
    }

    @Test
    public void aPickOutOfRangeDoesNothing() {
        keyboard = new KeyboardHarness();
        keyboard.type("Tea");
        // -1 is below the bar's range and size is one past its last index; neither changes the
        // field.
        keyboard.ime.pickSuggestion(-1);
        keyboard.ime.pickSuggestion(keyboard.bar().size());
        assertEquals("Tea", keyboard.text());
    }
}
