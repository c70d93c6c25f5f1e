/*
 * Follows voice input from the microphone entry of the language key's popup to the voice results
 * screen, through a recognizer result handed back by the test, and into the field. Each test gets
 * a fresh data service and harness. installRecognizer registers a recognize-speech activity and a
 * web-search entry with details metadata; without them the screen finishes at once. The chosen
 * text is held in AppData's current word until input restarts, when the keyboard writes it with a
 * trailing space and the held text is emptied.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.peltatix.magickeyboardfree.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The microphone key, the voice results screen and the text it writes. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private ServiceController<BackgroundDataService> data;
    private KeyboardHarness keyboard;

    @Before
    public void setUp() throws Exception {
        data = Host.start("en_GB");
        keyboard = new KeyboardHarness();
    }

    @After
    public void tearDown() {
        keyboard.close();
        data.destroy();
    }

    /** The host's speech recognizer: an activity for the recognize action and the web-search entry naming its details. */
    private static void installRecognizer() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

        ResolveInfo search = new ResolveInfo();
        search.activityInfo = new ActivityInfo();
        search.activityInfo.packageName = "com.example.speech";
        search.activityInfo.name = "com.example.speech.Search";
        search.activityInfo.metaData = new Bundle();
        search.activityInfo.metaData.putString(RecognizerIntent.DETAILS_META_DATA, "com.example.speech.Details");
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), search);
    }

    /** The microphone key of the language popup starts the voice results screen. */
    private ActivityController<VoiceRecognitionActivity> tapMicrophone() {
        // Picks code -99 from the held language key's popup.
        keyboard.longPressAndPick(keyboard.key(-7), -99);
        // The screen is started from the application, so its intent is taken from the
        // application's shadow and used to build the activity.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(VoiceRecognitionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VoiceRecognitionActivity.class, started).setup();
    }

    /** The recognizer hands back what it heard. */
    private static void recognize(ActivityController<VoiceRecognitionActivity> screen, String... heard) {
        ShadowActivity shadow = shadowOf(screen.get());
        // The screen must have asked for a result with the recognize action and the language tag
        // "en-GB" for the en_GB locale.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("en-GB", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<String>(List.of(heard));
        // Answers that request with RESULT_OK and the heard phrases, in order, as EXTRA_RESULTS.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }

    @Test
    public void theChosenResultIsWrittenIntoTheField() {
        installRecognizer();
        ActivityController<VoiceRecognitionActivity> screen = tapMicrophone();
        recognize(screen, "nice to meet you", "nice to eat you");

        // With the default setting both results are listed for the user to choose.
        assertEquals(2, screen.get().resultList.getAdapter().getCount());
        // Position 1 is the second result, "nice to eat you"; choosing it finishes the screen.
        screen.get().resultList.performItemClick(null, 1, 1);
        assertTrue(screen.get().isFinishing());
        assertEquals("nice to eat you", AppData.getCurrentWord().getText());

        // Back in the field, the keyboard starts input again and writes the text.
        keyboard.ime.onCreateInputMethodInterface().restartInput(keyboard.connection, keyboard.editorInfo);
        // The held text is written with a trailing space and then emptied.
        assertEquals("nice to eat you ", keyboard.text());
        assertEquals("", AppData.getCurrentWord().getText());
    }

    @Test
    public void withOneSuggestionTheFirstResultIsTakenAtOnce() {
        installRecognizer();
        // With numberVoiceSuggestions at "1" no list is shown: the first result is taken and the
        // screen finishes.
        BackgroundDataService.getSharedPrefs().edit().putString("numberVoiceSuggestions", "1").commit();
        data.get().loadSettings();
        ActivityController<VoiceRecognitionActivity> screen = tapMicrophone();
        recognize(screen, "see you soon", "sea you soon");

        assertTrue(screen.get().isFinishing());
        assertEquals("see you soon", AppData.getCurrentWord().getText());
    }

    @Test
    public void withoutARecognizerTheScreenCloses() {
        // No recognizer is registered, so the screen finishes as soon as it starts.
        ActivityController<VoiceRecognitionActivity> screen = tapMicrophone();
        assertTrue(screen.get().isFinishing());
    }
}
