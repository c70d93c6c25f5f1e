/*
 * Checks, on Robolectric, the limits the free build puts on two settings screens and how a stored
 * screen position picks the active theme. Each test runs against a BackgroundDataService started
 * for en_GB in setUp and destroyed in tearDown. Preferences the tests write reach the app only
 * through that service's loadSettings. Views are found by walking an activity's window with the
 * all helper. Each activity a test builds is taken down through pause, stop and destroy.
 */
package com.peltatix.magickeyboardfree.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.Host;
import com.peltatix.magickeyboardfree.model.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Auto text and the theme menu, with the theme slot rule. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Controller for the service started in setUp; get() gives the live service, whose
     * loadSettings re-reads shared preferences.
     */
    private ServiceController<BackgroundDataService> data;

    @Before
    public void setUp() throws Exception {
        data = Host.start("en_GB");
    }

    @After
    public void tearDown() {
        data.destroy();
    }

    /**
     * Returns the views of the given type under root, in the order Host.collect adds them; the
     * tests index into this list, so Edit and Apply are told apart only by position.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        Host.collect(root, type, found);
        return found;
    }

    @Test
    public void theFreeBuildShowsTheAutoTextUpgradeNoticeAndKeepsNoFile() {
        ActivityController<AutoTextActivity> screen = Robolectric.buildActivity(AutoTextActivity.class).setup();
        assertEquals(1, screen.get().getListAdapter().getCount());
        View notice = screen.get().getListAdapter().getView(0, null, screen.get().getListView());
        assertTrue(notice instanceof DisabledAutoTextView);
        assertEquals("Auto text is not part of the free version.", all(notice, TextView.class).get(0).getText().toString());
        // Android shows no options menu when onCreateOptionsMenu returns false, so the free build
        // offers no menu here.
        assertFalse(screen.get().onCreateOptionsMenu(shadowOf(screen.get()).getOptionsMenu()));

        // The file and load checks come after destroy, so anything the activity saves while
        // closing is caught too.
        screen.pause().stop().destroy();
        assertFalse(AppData.getAutoText().isLoaded());
        assertFalse(new File(Host.app().getExternalFilesDir(null), "autotext.txt").exists());
    }

    @Test
    public void theMenuShowsTheDesignerThemesWithEditAndApplyOffInTheFreeBuild() {
        ActivityController<ThemeDesignerMenuActivity> menu = Robolectric.buildActivity(ThemeDesignerMenuActivity.class).setup();
        Gallery gallery = all(menu.get().getWindow().getDecorView(), Gallery.class).get(0);
        assertEquals(10, gallery.getAdapter().getCount());
        List<Button> buttons = all(menu.get().getWindow().getDecorView(), Button.class);
        assertEquals("Edit", buttons.get(0).getText().toString());
        assertEquals("Apply", buttons.get(1).getText().toString());
        assertFalse(buttons.get(0).isEnabled());
        assertFalse(buttons.get(1).isEnabled());
        menu.pause().stop().destroy();
    }

    @Test
    public void aNegativeScreenPositionSelectsItsDesignerSlot() {
        // With screenPosition -3 the theme comes from the _2_ keys: the colour stored there
        // becomes active, and the gallery selects position 2.
        BackgroundDataService.getSharedPrefs().edit().putInt("_2_keyBackgroundColour", 0xFF123456)
                .putInt("screenPosition", -3).commit();
        // The committed values take effect only after the service reloads its settings here.
        data.get().loadSettings();
        assertEquals(0xFF123456, AppData.getAppearance().getActiveTheme().getKeyBackgroundColour());
        ActivityController<ThemeDesignerMenuActivity> menu = Robolectric.buildActivity(ThemeDesignerMenuActivity.class).setup();
        assertEquals(2, menu.get().themeGallery.getSelectedItemPosition());
        menu.pause().stop().destroy();

        // Past the last slot the first is taken.
        BackgroundDataService.getSharedPrefs().edit().putInt("_0_keyBackgroundColour", 0xFF654321)
                .putInt("screenPosition", -20).commit();
        // Reloaded after the second commit; the _0_ colour becoming active shows the fallback for
        // -20.
        data.get().loadSettings();
        assertEquals(0xFF654321, AppData.getAppearance().getActiveTheme().getKeyBackgroundColour());
    }
}
