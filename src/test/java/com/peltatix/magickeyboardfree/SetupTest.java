/*
 * Walks SetupActivity's three steps as a new user would, starting from the package's launch intent
 * with only the phone's keyboard enabled and chosen. Between steps the test edits the secure
 * settings to reflect what the user does in the system screens, then asks the activity for its
 * buttons again. Step one opens the input method settings. Step two asks InputMethodManager for
 * the picker, which PickerShadow counts. Step three shows a language dialog whose Install rows
 * open the store.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The setup wizard, launched as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class SetupTest {

    /** The phone's own keyboard, enabled and chosen before this one. */
    private static final String SYSTEM_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";

    private ActivityController<SetupActivity> setup;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        setSecure(Settings.Secure.ENABLED_INPUT_METHODS, SYSTEM_KEYBOARD);
        setSecure(Settings.Secure.DEFAULT_INPUT_METHOD, SYSTEM_KEYBOARD);
        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // The launcher's intent for the package must name SetupActivity.
        assertEquals(SetupActivity.class.getName(), launch.getComponent().getClassName());
        setup = Robolectric.buildActivity(SetupActivity.class, launch).setup();
    }

    private static void setSecure(String name, String value) {
        // Writes the secure settings that the wizard reads to judge whether each step is done.
        Settings.Secure.putString(Host.app().getContentResolver(), name, value);
    }

    /** The three step buttons, in order. */
    private List<Button> steps() {
        // Focus is reported before the buttons are read, so they reflect the secure settings that
        // were just changed.
        setup.windowFocusChanged(true);
        List<Button> buttons = new ArrayList<Button>();
        // Buttons are collected in view order, which gives the three steps in order.
        Host.collect(setup.get().getWindow().getDecorView(), Button.class, buttons);
        return buttons;
    }

    private String texts() {
        List<TextView> views = new ArrayList<TextView>();
        Host.collect(setup.get().getWindow().getDecorView(), TextView.class, views);
        StringBuilder text = new StringBuilder();
        for (TextView view : views) {
            // Each text ends with |, so the joined string can be searched and also shown when an
            // assertion fails.
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void eachStepOpensWhatItNeedsAndShowsWhenItIsDone() {
        List<Button> steps = steps();
        // At the start only the first step can be pressed.
        assertTrue(steps.get(0).isEnabled());
        assertFalse(steps.get(1).isEnabled());
        assertFalse(steps.get(2).isEnabled());
        steps.get(0).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());

        // Enabled input methods are joined with ':', so adding this keyboard's id completes step
        // one.
        setSecure(Settings.Secure.ENABLED_INPUT_METHODS, SYSTEM_KEYBOARD + ":" + Host.IME_ID);
        steps = steps();
        assertFalse(steps.get(0).isEnabled());
        assertEquals("Done", steps.get(0).getText().toString());
        assertTrue(steps.get(1).isEnabled());
        // The counter is static, so it is zeroed before the click that should raise it to 1.
        PickerShadow.pickerRequests = 0;
        steps.get(1).performClick();
        assertEquals(1, PickerShadow.pickerRequests);

        // Making this keyboard the default completes step two.
        setSecure(Settings.Secure.DEFAULT_INPUT_METHOD, Host.IME_ID);
        steps = steps();
        assertEquals("Done", steps.get(1).getText().toString());
        assertTrue(steps.get(2).isEnabled());
        steps.get(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<ListView> lists = new ArrayList<ListView>();
        Host.collect(dialog.getWindow().getDecorView(), ListView.class, lists);
        ListAdapter languages = lists.get(0).getAdapter();
        // Thirteen languages are offered, as on the languages screen.
        assertEquals(13, languages.getCount());
        // French is the fifth language; without its pack the row offers Install.
        List<Button> install = new ArrayList<Button>();
        Host.collect(languages.getView(4, null, lists.get(0)), Button.class, install);
        install.get(0).performClick();
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.peltatix.magickeyboard_fr_FR", store.getDataString());
        // Opening the store also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // Installing the en_GB pack completes step three and brings up the ready message.
        Host.installPack("en_GB");
        steps = steps();
        assertEquals("Done", steps.get(2).getText().toString());
        assertTrue(texts(), texts().contains("The keyboard is ready to use."));
    }
}
