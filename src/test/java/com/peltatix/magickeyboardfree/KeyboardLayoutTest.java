/*
 * Checks KeyboardLayout, and the choice of letters layout for each locale, against the app's XML
 * layouts under Robolectric. The layout helper looks up a layout's resource id by name and builds
 * it with 50 as the row height that the assertions rely on. The codes helper flattens the keys to
 * their first codes, so a test can look for the keys it needs. Most tests share the host context;
 * one resets host state first, and the shift-icon test needs native graphics to measure a real
 * path.
 */
package com.peltatix.magickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Region;
import android.view.inputmethod.EditorInfo;

import com.peltatix.fuzzy.QwertyNeighbors;
import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the layouts rest on: parsing, the letters layout of each language, shift and the return key. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    private final Context context = Host.app();

    private KeyboardLayout layout(String name) {
        int id = context.getResources().getIdentifier(name, "xml", context.getPackageName());
        // Of the constructor arguments only 50 is checked by these tests: the second row sits at
        // 50, and four rows come to 200.
        return new KeyboardLayout(context, id, 0, new QwertyNeighbors(), true, true, 50, 0);
    }

    private static List<Integer> codes(KeyboardLayout layout) {
        List<Integer> codes = new ArrayList<Integer>();
        for (Object key : layout.getKeys()) {
            // Only the first code of each key is kept, which is enough to find shift (-1),
            // backspace (-4), the layout key (-7), space (32) and return (10).
            codes.add(((Key) key).codes[0]);
        }
        return codes;
    }

    @Test
    public void eachLanguageGetsItsLettersLayout() throws Exception {
        // The host is reset first because this test changes the locale on the shared AppData
        // keyboard object.
        Host.reset();
        // Polish has no entry of its own in this table and is expected to get qwerty, as English
        // does.
        String[][] expected = {{"en_GB", "qwerty"}, {"fr_FR", "azerty"}, {"de_DE", "qwertz"}, {"ru_RU", "jcuken"},
                {"he_IL", "hebrew"}, {"pl_PL", "qwerty"}};
        KeyboardPreferenceData keyboard = AppData.getKeyboard();
        for (String[] pair : expected) {
            keyboard.setLocale(pair[0]);
            int id = keyboard.findKeyboardLayoutId(context.getResources(), context.getPackageName());
            // The locale is the failure message, so a mismatch names the language; for example,
            // fr_FR must give the resource id of the azerty XML.
            assertEquals(pair[0], context.getResources().getIdentifier(pair[1], "xml", context.getPackageName()), id);
        }
    }

    @Test
    public void lettersLayoutsHoldEveryKeyTheKeyboardNeedsAndFitTheScreen() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        for (String name : new String[] {"qwerty", "azerty", "qwertz", "jcuken", "hebrew"}) {
            KeyboardLayout layout = layout(name);
            List<Integer> codes = codes(layout);
            // Every letters layout needs shift, backspace, the layout key, space and return.
            for (int code : new int[] {-1, -4, -7, 32, 10}) {
                assertTrue(name + " " + code, codes.contains(code));
            }
            for (Object o : layout.getKeys()) {
                Key key = (Key) o;
                if (key.codes[0] == -4) {
                    // Backspace must repeat while held; KeyboardTest relies on this when it holds
                    // the key for 750 ms.
                    assertTrue(name, key.repeatable);
                }
                // A key labelled with a full stop or a comma must offer at least two popup
                // characters; the null check skips keys without a label.
                if (key.label != null && (key.label.charAt(0) == '.' || key.label.charAt(0) == ',')) {
                    assertTrue(name, key.popupCharacters.length() >= 2);
                }
                // A key's y plus its width may not pass the screen width, so no key runs off the
                // right edge.
                assertTrue(name + " " + key.label, key.y + key.width <= screenWidth);
            }
            // Four rows of 50 give the expected total height of 200.
            assertEquals(name, 4 * 50, layout.getTotalHeight());
        }
    }

    @Test
    public void keysTakeTheirPlaceFromTheRowAndTheirCodesFromTheXml() {
        KeyboardLayout qwerty = layout("qwerty");
        Key q = (Key) qwerty.getKeys().get(0);
        // Index 10 is the first key of the second row, since the first row holds the ten letters q
        // to p.
        Key a = (Key) qwerty.getKeys().get(10);
        assertEquals("q", q.label);
        assertEquals("Q", q.shiftedLabel);
        // q is expected to carry 0 as its first code, with its lower and upper case held in label
        // and shiftedLabel.
        assertEquals(0, q.codes[0]);
        // The second row starts half a key in and one row down.
        assertEquals(q.width / 2, a.y);
        // Here row holds the key's vertical offset in pixels, one 50 px row down, not a row index.
        assertEquals(50, a.row);

        // A popup built from a string gets one key per character: three keys 30 wide give a width
        // of 90 and place the third key at 60.
        KeyboardLayout popup = new KeyboardLayout(context, R.layout.popup_keyboard, "àáâ", -1, 0, 40, 30);
        assertEquals(3, popup.getKeys().size());
        assertEquals(90, popup.getMaxWidth());
        assertEquals(60, ((Key) popup.getKeys().get(2)).y);

        KeyboardLayout languages = new KeyboardLayout(context, R.layout.popup_keyboard, Arrays.asList("en_GB", "de_DE"), -1, 0, 40, 30);
        // The three fixed keys come first, then one key per locale in the order given.
        assertEquals(Arrays.asList(-99, -100, -3, -1000, -1005), codes(languages));
        // The last key stands for de_DE and is labelled with its country part, DE.
        assertEquals("DE", ((Key) languages.getKeys().get(4)).label);
    }

    @Test
    public void searchClearsTheActionLabel() {
        KeyboardLayout qwerty = layout("qwerty");
        // The loop keeps the last key whose code is 10; if the layout had none, enter would stay
        // null and the final assertion would throw.
        Key enter = null;
        for (Object o : qwerty.getKeys()) {
            if (((Key) o).codes[0] == 10) {
                enter = (Key) o;
            }
        }
        // A search field after a send field shows the return icon, not "Send".
        qwerty.setActionLabel(context.getResources(), EditorInfo.IME_ACTION_SEND);
        // Without the send call first, the label might have been null from the start, and the
        // check would prove nothing.
        qwerty.setActionLabel(context.getResources(), EditorInfo.IME_ACTION_SEARCH);
        assertNull(enter.label);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShiftKeyShowsATriangle() {
        // In a 40 px key the triangle's base spans the bottom, where an arrow has only its stem.
        Region shape = new Region();
        // Native graphics mode lets Region rasterise the real path, and the clip keeps the shape
        // inside the 40 by 40 key.
        shape.setPath(KeyIconShapes.createTriangleIcon(30, 30, 40, 40), new Region(0, 0, 40, 40));
        // The point is low and well left of centre, so only a wide base covers it.
        assertTrue(shape.contains(8, 36));
    }
}
