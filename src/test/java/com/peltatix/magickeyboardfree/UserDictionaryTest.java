/*
 * Exercises the user dictionary screen over Android's user dictionary, with one English and one
 * German word seeded before the data service and the screen start. Only the English word is
 * listed, since en_GB is the installed pack. Helpers read each row's text and fill and save the
 * latest editor dialog; each change is checked on screen, and for adds and edits also in the data
 * service's user words and completions.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.preferences.UserDictionaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The user dictionary screen over Android's user dictionary. */
@RunWith(RobolectricTestRunner.class)
public class UserDictionaryTest {

    private ServiceController<BackgroundDataService> data;
    private ActivityController<UserDictionaryActivity> screen;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.installUserDictionary();
        // Seeded before the data service and the screen start; only this word matches the
        // installed en_GB pack.
        BackgroundDataService.addUserWord(Host.app(), "gloopy", 150, "en_GB");
        BackgroundDataService.addUserWord(Host.app(), "Wunderbar", 150, "de_DE");
        Host.installPack("en_GB");
        Host.makeDefaultKeyboard();
        data = Host.startDataService();
        screen = Robolectric.buildActivity(UserDictionaryActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The screen goes through its lifecycle before the service is destroyed.
        screen.pause().stop().destroy();
        data.destroy();
    }

    private List<String> listed() {
        ListAdapter adapter = screen.get().getListAdapter();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh by the adapter; its first TextView holds the word, or the
            // empty message when no words remain.
            View row = adapter.getView(i, null, screen.get().getListView());
            words.add(String.valueOf(find(row, TextView.class).getText()));
        }
        return words;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        Host.collect(root, type, found);
        // The first match in Host.collect's order; an empty result throws
        // IndexOutOfBoundsException.
        return found.get(0);
    }

    /** Fills the open editor dialog and presses Save. */
    private static void save(String word, int stars) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(word);
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the Save click before the caller checks the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsAddsEditsAndDeletesTheLanguagesWords() {
        assertEquals(List.of("gloopy"), listed());

        // Menu item 0 opens the editor for a new word.
        shadowOf(screen.get()).clickMenuItem(0);
        save("snorkel", 4);
        assertEquals(List.of("gloopy", "snorkel"), listed());
        // Four stars are stored as frequency 200 and five as 250, 50 per star; the new word sits
        // after "gloopy" at index 1.
        assertEquals(200, ((UserWord) data.get().getUserWords().get(1)).frequency);
        assertTrue(DataServiceTest.complete(data.get(), "snork", false, false).contains("snorkel"));

        View row = screen.get().getListAdapter().getView(1, null, screen.get().getListView());
        // Clicking a row's text opens the editor on that word, and saving replaces it rather than
        // adding one.
        find(row, TextView.class).performClick();
        save("snorkels", 5);
        UserWord edited = (UserWord) data.get().getUserWords().get(1);
        assertEquals("snorkels", edited.word);
        assertEquals(250, edited.frequency);

        row = screen.get().getListAdapter().getView(0, null, screen.get().getListView());
        // The row's image button deletes its word, here "gloopy".
        find(row, ImageButton.class).performClick();
        assertEquals(List.of("snorkels"), listed());
        assertEquals(1, data.get().getUserWords().size());
    }

    @Test
    public void anEmptyWordIsNotSavedAndAnEmptyListSaysSo() {
        shadowOf(screen.get()).clickMenuItem(0);
        // A word of only spaces is not saved, so the list is unchanged.
        save("   ", 3);
        assertEquals(List.of("gloopy"), listed());

        View row = screen.get().getListAdapter().getView(0, null, screen.get().getListView());
        find(row, ImageButton.class).performClick();
        // With no words left the adapter shows a single row with the empty message.
        assertEquals(List.of("The user dictionary is empty."), listed());
    }
}
