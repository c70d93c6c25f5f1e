/*
 * Runs the background data service under Robolectric against installed language pack providers,
 * stored pack files and the platform user dictionary provider, and checks what it loads and
 * suggests. Each test starts the service through Host after setUp has cleared the process-wide
 * state, then reads the results back through the service's getters. tearDown destroys the service
 * so the next test begins with a new one. The complete helper sends queries through Completer with
 * the same dictionaries the service holds.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.UserDictionary;

import com.peltatix.fuzzy.Completer;
import com.peltatix.fuzzy.QwertyNeighbors;
import com.peltatix.fuzzy.SpellDictionary;
import com.peltatix.fuzzy.UserWord;
import com.peltatix.languagepack.LanguagePackProvider;
import com.peltatix.magickeyboardfree.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

/** The data service loads the language pack and the user dictionary. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * Set by each test when it starts the service, so tearDown can destroy it and nothing carries
     * into the next test.
     */
    private ServiceController<BackgroundDataService> controller;

    /**
     * Clears the process-wide models and service flags before the user dictionary provider and the
     * input method settings are set up again for this test.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.installUserDictionary();
        Host.makeDefaultKeyboard();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Passes the service's current, user and model dictionaries, its active dictionaries and the
     * app-wide list to one Completer call, and returns the display texts in the order Completer
     * gives them.
     */
    static List<String> complete(BackgroundDataService service, String query, boolean autoCorrect, boolean prefixMode) {
        return Host.texts(Completer.complete(new QwertyNeighbors(), query, autoCorrect, true, 10, prefixMode, false,
                service.getCurrentDictionary(), service.getUserDictionary(), service.getModelDictionary(),
                service.getActiveDictionaries(), AppData.getDictionaries().getDictionaries()));
    }

    @Test
    public void loadsTheLanguagePackAndReloadsOnALanguageChange() {
        Host.installPack("en_GB");
        Host.installPack("de_DE");
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();

        assertEquals("en_GB", service.getCurrentLocale());
        assertTrue(service.getCurrentDictionary().indexOfWord("hello") >= 0);
        // A loaded pack gives three active dictionaries; the test with no pack expects none.
        assertEquals(3, service.getActiveDictionaries().length);

        // LanguageActivity stores the locale preference; the change listener reloads the settings.
        BackgroundDataService.getSharedPrefs().edit().putString("locale", "de_DE").commit();
        // The test calls loadSettings itself in place of the change listener, then checks the swap
        // by words that only one of the two packs holds.
        service.loadSettings();

        assertEquals("de_DE", service.getCurrentLocale());
        assertTrue(service.getCurrentDictionary().indexOfWord("schön") >= 0);
        assertEquals(-1, service.getCurrentDictionary().indexOfWord("hello"));
        assertEquals(3, service.getActiveDictionaries().length);
    }

    @Test
    public void loadsTheSameFilesFromStorageWithoutAProvider() throws Exception {
        // No provider is installed, so the pack can only come from the files written to external
        // storage, with the locale taken from the default preferences file.
        LanguagePackProvider.writePack("en_GB", Host.app().getExternalFilesDir(null));
        Host.app().getSharedPreferences("com.peltatix.magickeyboardfree_preferences", 0).edit()
                .putString("locale", "en_GB").commit();
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();

        assertTrue(service.getCurrentDictionary().indexOfWord("hello") >= 0);
        assertEquals(3, service.getActiveDictionaries().length);
    }

    @Test
    public void reloadsWhenThePackIsNewerThanTheStoredCopy() throws Exception {
        Host.installPack("en_GB");
        File storage = Host.app().getExternalFilesDir(null);
        LanguagePackProvider.writePack("en_GB", storage);
        File copy = new File(storage, "en_GB1.jpg");
        // Dates the stored copy back one day (86400000 ms), so the installed pack is newer and
        // refreshIfStale must reload.
        copy.setLastModified(System.currentTimeMillis() - 86400000L);
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();
        SpellDictionary loaded = service.getCurrentDictionary();

        service.refreshIfStale();
        assertNotSame(loaded, service.getCurrentDictionary());
        // The stored copy is marked as up to date, so the same pack does not reload again.
        loaded = service.getCurrentDictionary();
        service.refreshIfStale();
        assertSame(loaded, service.getCurrentDictionary());
    }

    @Test
    public void userWordsGoThroughTheProviderIntoSuggestions() {
        Host.installPack("en_GB");
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();

        // One add must reach the provider, the cached word list and the user dictionary that the
        // completer reads.
        service.addWord("gloopy", 200, Host.app());
        UserWord added = (UserWord) service.getUserWords().get(0);
        assertEquals("gloopy", added.word);
        assertEquals(200, added.frequency);
        assertTrue(service.getUserDictionary().indexOfWord("gloopy") >= 0);
        assertTrue(complete(service, "gloo", false, false).contains("gloopy"));

        // An update rewrites both the provider row and the cached entry, and lowerWord follows the
        // new spelling.
        service.updateUserWord(added.key, "Gloopier", 100);
        Cursor cursor = Host.app().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD, UserDictionary.Words.FREQUENCY}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Gloopier", cursor.getString(0));
        assertEquals(100, cursor.getInt(1));
        cursor.close();
        assertEquals("Gloopier", ((UserWord) service.getUserWords().get(0)).word);
        assertEquals("gloopier", ((UserWord) service.getUserWords().get(0)).lowerWord);

        // Removal by key clears both the list and the dictionary, so the old lower-case form no
        // longer matches.
        service.removeUserWord(added.key);
        assertEquals(0, service.getUserWords().size());
        assertEquals(-1, service.getUserDictionary().indexOfWord("gloopier"));
    }

    @Test
    public void completesCorrectsAndFollowsTheWordBefore() {
        Host.installPack("en_GB");
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();

        List<String> hel = complete(service, "hel", false, false);
        assertTrue(hel.toString(), hel.contains("hello"));
        // With auto-correct on, the best match of a typo comes first.
        assertEquals("hello", complete(service, "helo", true, false).get(0));

        // The word being typed is the last one; the one before picks it from the context levels.
        assertEquals("you", complete(service, "thank yo", false, false).get(0));

        // After a space the levels predict the next word, but only where the build allows it.
        assertEquals("very", complete(service, "thank you ", false, true).get(0));
        assertTrue(complete(service, "thank you ", false, BuildFlags.isLimitedVariant).isEmpty());
    }

    @Test
    public void withoutALanguagePackNothingLoads() {
        // No pack is installed here, so the service starts with no locale to load.
        controller = Host.startDataService();
        BackgroundDataService service = controller.get();

        assertTrue(service.getAvailableLocales().isEmpty());
        assertEquals(0, service.getCurrentDictionary().size());
        assertEquals(0, service.getActiveDictionaries().length);
    }
}
