/*
 * Opens the theme designer the way its menu does, then checks that it starts from the active
 * theme, that swatch selection, colour picks and slider moves reach the preview keyboard and
 * suggestion bar, and that pausing stores the theme in preferences. setUp calls the menu's first
 * button's listener, builds the designer from the intent it started and then closes the menu.
 * Touches are built as MotionEvents and dispatched to views, and swatch drawing is captured by a
 * Canvas that records only text.
 */
package com.peltatix.magickeyboardfree.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.Host;
import com.peltatix.magickeyboardfree.KeyboardHarness;
import com.peltatix.magickeyboardfree.SuggestionsView;
import com.peltatix.magickeyboardfree.Theme;
import com.peltatix.magickeyboardfree.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The theme designer, opened from behind the trial check by the menu's Edit listener. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDesignerTest {

    private ServiceController<BackgroundDataService> data;
    private ActivityController<ThemeDesignerActivity> designer;

    @Before
    public void setUp() throws Exception {
        // Only en_GB is started, so the numbers swatch later shows "GB" as its hint.
        data = Host.start("en_GB");
        ActivityController<ThemeDesignerMenuActivity> menu = Robolectric.buildActivity(ThemeDesignerMenuActivity.class).setup();
        List<Button> buttons = new ArrayList<Button>();
        // Buttons come in view tree order; index 0 is taken as Edit.
        Host.collect(menu.get().getWindow().getDecorView(), Button.class, buttons);
        // Edit is disabled in the free build; its listener is called past the check.
        buttons.get(0).callOnClick();
        // The designer is built from the intent Edit started, so it gets the same extras.
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        designer = Robolectric.buildActivity(ThemeDesignerActivity.class, started).setup();
        // The menu is taken through pause, stop and destroy once the designer is up.
        menu.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        designer.pause().stop().destroy();
        data.destroy();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event comes from the pool
        // and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A canvas that keeps the text drawn on it. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<String>();

        TextCanvas() {
            // A 200 by 200 bitmap backs the canvas, so drawing other than text still has somewhere
            // to go.
            super(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The super call is skipped, so text is only recorded, not painted.
            texts.add(text);
        }
    }

    @Test
    public void opensOnTheActiveThemeAndPicksChangeThePreview() {
        ThemeDesignerActivity screen = designer.get();
        Theme theme = AppData.getAppearance().getActiveTheme();
        // The designer opens with screen position -1, the value pause later stores.
        assertEquals(-1, AppData.getAppearance().getScreenPosition());
        assertEquals(theme.getKeyBackgroundColour(), screen.alphaKeyStyle1.getColour());
        assertEquals(theme.getSuggBarBackgroundColour(), screen.firstSuggestion.getColour());
        assertEquals(theme.getKeyCornerPx(), screen.cornerSlider.getValue());
        // The key background swatch starts selected, so the first colour pick goes to it.
        assertTrue(screen.alphaKeyStyle1.isSelected());

        // A colour picked for the selected swatch, the key background, reaches the preview keyboard.
        touch(screen.colourPicker.svView, MotionEvent.ACTION_DOWN, screen.colourPicker.svView.getWidth() / 2f,
                screen.colourPicker.svView.getHeight() / 3f);
        // Touching the saturation-value area half across and a third down gives a colour unlike
        // the theme's.
        int picked = screen.alphaKeyStyle1.getColour();
        assertNotEquals(theme.getKeyBackgroundColour(), picked);
        // The preview keyboard view's keyBackground, read by name, takes the picked colour as its
        // first gradient colour.
        GradientDrawable keyBackground = (GradientDrawable) KeyboardHarness.field(screen.keyboardView, "keyBackground");
        assertEquals(picked, keyBackground.getColors()[0]);

        // The suggestion bar's swatch, then a colour for it.
        touch(screen.firstSuggestion, MotionEvent.ACTION_DOWN, 5, 5);
        // Touching the swatch selects it, so the next pick at 5, 5 colours the bar.
        assertTrue(screen.firstSuggestion.isSelected());
        touch(screen.colourPicker.svView, MotionEvent.ACTION_DOWN, 5, 5);
        // The bar's background is a ColorDrawable carrying the swatch's colour.
        SuggestionsView bar = (SuggestionsView) KeyboardHarness.field(screen, "suggestionsView");
        assertEquals(screen.firstSuggestion.getColour(), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void aMovedSliderChangesThePreviewAndLeavingSavesTheTheme() {
        ThemeDesignerActivity screen = designer.get();
        List<SeekBar> bars = new ArrayList<SeekBar>();
        // The slider wraps a SeekBar; a DPAD right key press steps it up.
        Host.collect(screen.cornerSlider, SeekBar.class, bars);
        int before = screen.cornerSlider.getValue();
        bars.get(0).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int corner = screen.cornerSlider.getValue();
        assertTrue(corner > before);
        // The change reaches the active theme at once, before anything is saved.
        assertEquals(corner, AppData.getAppearance().getActiveTheme().getKeyCornerPx());

        // Pausing saves the theme: theme 0's values are stored under a "_0_" prefix and the screen
        // position as -1; each default differs from the expected value, so a missing key fails.
        designer.pause();
        SharedPreferences preferences = BackgroundDataService.getSharedPrefs();
        assertEquals(corner, preferences.getInt("_0_keyCornerPx", -1));
        assertEquals(screen.alphaKeyStyle1.getColour(), preferences.getInt("_0_keyBackgroundColour", 0));
        assertEquals(-1, preferences.getInt("screenPosition", 0));
        // Resumed so tearDown's pause, stop and destroy start from a resumed activity.
        designer.resume();
    }

    @Test
    public void keySwatchesDrawTheirKeysLook() {
        ThemeDesignerActivity screen = designer.get();
        TextCanvas letter = new TextCanvas();
        screen.alphaKeyStyle1.draw(letter);
        // The letter swatch draws "a" and then "*".
        assertEquals(List.of("a", "*"), letter.texts);
        // The "123" swatches show the numbers key, with the language as its hint.
        TextCanvas numbers = new TextCanvas();
        screen.symbolKeyStyle1.draw(numbers);
        assertEquals(List.of("123", "GB"), numbers.texts);
    }
}
