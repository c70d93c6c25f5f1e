/*
 * Builds the key geometry for a keyboard, either by parsing a layout XML resource or by generating
 * keys in wrapped rows from a character string or a list of language codes. The main constructor
 * reads screen size from the display metrics, then loadKeyboard walks the parser events, builds
 * rows and keys through createRow and createKey, reads keyboard-wide sizes in
 * parseKeyboardAttributes and tracks the running x, y, maxWidth and totalHeight. The two
 * generating constructors first run the main one on a template resource, then append their own
 * keys to the same list. Shift, modifier-lock and enter-key label state are changed by setters
 * after construction.
 */
package com.peltatix.magickeyboardfree;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.peltatix.fuzzy.NeighborSource;
import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads an XML description of a keyboard and stores the attributes of the keys. A keyboard
 * consists of rows of keys.
 */
public class KeyboardLayout
{
    private static final String TAG_ROW = "Row";

    private static final String TAG_KEY = "Key";

    /** Horizontal gap default for all rows */
    /* package */int defaultHorizontalGap;

    /** Vertical gap between rows */
    /* package */int defaultVerticalGap;

    /** Key instance for the shift key, if present */
    private Key shiftKey;

    /** Key index for the shift key, if present */
    private int shiftKeyIndex = -1;

    /** Total height of the keyboard, including the padding and keys */
    private int totalHeight;

    /** Total width of the keyboard */
    private int maxWidth;

    /** List of keys in this keyboard */
    private List keys;

    /** Shift and mode change keys of this keyboard */
    private List specialKeys;

    /**
     * Multiplier on keyWidth that yields touchSlopSquared; static, so every instance shares it.
     */
    private static float scaleFactor = 1.8f;

    /** Width of the screen available to fit the keyboard */
    /* package */int screenWidth;

    /** Height of the screen */
    /* package */int screenHeight;

    /* package */int keyWidth;

    /* package */int rowSpacing;

    private boolean isShifted;

    private boolean isModifierLocked;

    /**
     * Last parsed key whose first code is 10; setActionLabel rewrites its label, and it stays null
     * if no such key was parsed.
     */
    private Key enterKey;
    private NeighborSource keyboardSettings;

    /**
     * Selects which XML rows load: a row whose layoutId is nonzero and differs from mode is
     * skipped.
     */
    private int mode;
    private boolean isMainKeyboard = false;
    private boolean isNumeric = false;

    /**
     * Set only when a Keyboard tag is parsed, so it stays 0 for a layout without one.
     */
    private int touchSlopSquared;

    /**
     * Screen size must be read before parsing, since parseKeyboardAttributes sizes fractional
     * dimensions and the default key width from screenWidth and screenHeight.
     */
    public KeyboardLayout(Context context, int layoutTemplateResId, int mode, NeighborSource keyboardSettings, boolean isMainKeyboard, boolean isNumeric, int rowSpacing, int keyWidth)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        defaultHorizontalGap = 0;
        this.rowSpacing = rowSpacing;
        this.keyWidth = keyWidth;
        defaultVerticalGap = 0;
        this.keys = new ArrayList();
        this.specialKeys = new ArrayList();

        this.mode = mode;
        this.isMainKeyboard = isMainKeyboard;
        this.isNumeric = isNumeric;
        this.keyboardSettings = keyboardSettings;
        XmlResourceParser parser = context.getResources().getXml(layoutTemplateResId);

        // Parse errors are logged inside loadKeyboard rather than thrown, so the constructor
        // completes with whatever keys were built before the failure.
        loadKeyboard(context, parser);
        parser.close();
    }

    /**
     * Lays one key per character in wrapped rows after any keys the template produced; columns of
     * -1 lifts the column limit, leaving only screen width to force wrapping.
     */
    public KeyboardLayout(Context context, int layoutTemplateResourceId, CharSequence characters, int columns, int horizontalPadding, int rowSpacing, int keyWidth)
    {
        // Mode 0 loads only template rows whose layoutId is 0, and no NeighborSource is kept.
        this(context, layoutTemplateResourceId, 0, null, false, false, rowSpacing, keyWidth);

        int x = 0;
        int y = 0;
        int column = 0;
        maxWidth = 0;

        final Row row = new Row(this);
        row.rowDefaultHeight = this.rowSpacing;
        row.width = this.keyWidth;
        row.horizontalGap = defaultHorizontalGap;
        row.verticalGap = defaultVerticalGap;
        row.edgeFlags = 12; // top and bottom edge
        final int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;

        for (int i = 0; i < characters.length(); i++)
        {
            char c = characters.charAt(i);
            // Starts a new row once maxColumns keys are placed or the next key plus
            // horizontalPadding would cross screenWidth; with keyWidth 100, padding 20 and
            // screenWidth 1080, x=980 gives 1100 > 1080 and wraps.
            if (column >= maxColumns || x + this.keyWidth + horizontalPadding > screenWidth)
            {
                x = 0;
                y += defaultVerticalGap + this.rowSpacing;
                column = 0;
            }
            final Key key = new Key(row);
            key.y = x;
            key.row = y;
            key.label = String.valueOf(c);
            key.codes = new int[1];
            column++;
            x += key.width + key.gap;
            keys.add(key);
            // maxWidth becomes the widest row's right edge, including the last key's gap.
            if (x > maxWidth)
            {
                maxWidth = x;
            }
        }
        // Height is the last row's top plus one row spacing, so an empty string still yields one
        // row's height.
        totalHeight = y + this.rowSpacing;
    }

    /**
     * Places three fixed-code keys first, then one key per language code, wrapping like the
     * character constructor; maxKeyCount of -1 lifts the column limit.
     */
    public KeyboardLayout(Context context, int layoutTemplateResourceId, List languageCodes, int maxKeyCount, int horizontalPadding, int rowSpacing, int keyWidth)
    {
        this(context, layoutTemplateResourceId, 0, null, false, false, rowSpacing, keyWidth);

        int x = 0;
        int y = 0;
        // The three fixed keys occupy the first columns
        int column = 3;
        maxWidth = 0;

        final Row row = new Row(this);
        row.rowDefaultHeight = this.rowSpacing;
        row.width = this.keyWidth;
        row.horizontalGap = defaultHorizontalGap;
        row.verticalGap = defaultVerticalGap;
        row.edgeFlags = 12; // top and bottom edge
        final int maxColumns = maxKeyCount == -1 ? Integer.MAX_VALUE : maxKeyCount;

        {
            final Key key = new Key(row);
            key.y = x;
            key.row = y;
            key.label = null;
            key.codes = new int[] {-99};
            x += key.width + key.gap;
            keys.add(key);
            if (x > maxWidth)
            {
                maxWidth = x;
            }
        }
        {
            final Key key = new Key(row);
            key.y = x;
            key.row = y;
            key.label = null;
            key.codes = new int[] {-100};
            x += key.width + key.gap;
            keys.add(key);
            if (x > maxWidth)
            {
                maxWidth = x;
            }
        }
        {
            final Key key = new Key(row);
            key.y = x;
            key.row = y;
            key.label = null;
            key.codes = new int[] {-3};
            x += key.width + key.gap;
            keys.add(key);
            if (x > maxWidth)
            {
                maxWidth = x;
            }
        }

        // A null list leaves just the three fixed keys on the first row.
        if (languageCodes != null)
        {
            for (final Iterator iterator = languageCodes.iterator(); iterator.hasNext();)
            {
                String code = (String)iterator.next();
                if (column >= maxColumns || x + this.keyWidth + horizontalPadding > screenWidth)
                {
                    x = 0;
                    y += defaultVerticalGap + this.rowSpacing;
                    column = 0;
                }
                final Key key = new Key(row);
                key.y = x;
                key.row = y;
                // The label is the code from its fourth character on; a code shorter than three
                // characters makes substring throw.
                key.label = code.substring(3);
                AppData.getKeyboard();
                // Language keys are coded downwards from -1000 by locale index
                key.codes = new int[] {-1000 - KeyboardPreferenceData.allLocales.indexOf(code)};
                column++;
                x += key.width + key.gap;
                keys.add(key);
                if (x > maxWidth)
                {
                    maxWidth = x;
                }
            }
        }
        totalHeight = y + this.rowSpacing;
    }

    public List getKeys()
    {
        return keys;
    }

    protected int getKeyWidth()
    {
        return keyWidth;
    }

    /**
     * Returns the total height of the keyboard
     * @return the total height of the keyboard
     */
    public int getTotalHeight()
    {
        return totalHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * Always writes the shift key's locked flag, but returns true only when the stored state
     * changes: calling with true twice returns true, then false.
     */
    public boolean setShifted(boolean shiftState)
    {
        if (shiftKey != null)
        {
            shiftKey.locked = shiftState;
        }

        if (isShifted != shiftState)
        {
            isShifted = shiftState;
            return true;
        }

        return false;
    }

    /**
     * Returns the shift state of the keyboard.
     * @return true if the keyboard is shifted, false otherwise.
     */
    public boolean isShifted()
    {
        return isShifted;
    }

    public void setModifierLocked(boolean isModifierLocked)
    {
        this.isModifierLocked = isModifierLocked;
    }

    /**
     * Returns whether the modifier is locked.
     * @return true if the modifier is locked, false otherwise.
     */
    public boolean isModifierLocked()
    {
        return isModifierLocked;
    }

    /**
     * Creates a row from the current element of the parser.
     * @return a row instance
     */
    protected Row createRow(Resources res, XmlResourceParser parser)
    {
        return new Row(res, this, parser);
    }

    /**
     * Creates a key from the current element of the parser and remembers the enter key.
     * @return a key instance
     */
    protected Key createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser)
    {
        // If several keys carry code 10, the last one parsed becomes enterKey.
        final Key key = new Key(res, parent, x, y, parser);
        if (key.codes[0] == 10)
        {
            enterKey = key;
        }
        return key;
    }

    /**
     * 
     * Loads a keyboard from an XML file.  
     * @param context the application or service context
     * @param parser the XML parser containing the keyboard layout.
     */
    private void loadKeyboard(Context context, XmlResourceParser parser)
    {
        boolean inKey = false;
        boolean inRow = false;
        int row = 0;
        Key key = null;
        Row currentRow = null;
        Resources res = context.getResources();

        int x = 0;
        int y = 0;

        // Shadows the screenWidth field with a value from the same display metrics; key widths
        // snap to this edge.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int eventType;
        try
        {
            while ((eventType = parser.next()) != XmlResourceParser.END_DOCUMENT)
            {
                StringBuffer attributesDebug = new StringBuffer("");
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    attributesDebug.append(parser.getAttributeValue(i));
                    attributesDebug.append(" ");
                }

                if (eventType == XmlResourceParser.START_TAG)
                {
                    String tag = (String)parser.getName();
                    if (TAG_ROW.equals(tag))
                    {
                        inRow = true;
                        x = 0;
                        currentRow = createRow(res, parser);

                        boolean skipRow = false;
                        // Rows with layoutId 0 load in every mode; any other id loads only when it
                        // equals mode.
                        if (currentRow.layoutId != 0 && currentRow.layoutId != mode)
                        {
                            skipRow = true;
                        }
                        if (skipRow)
                        {
                            // skipToRowEnd consumes the row's end tag, so a skipped row never
                            // reaches the row-end branch below and adds no height.
                            skipToRowEnd(parser);
                            inRow = false;
                        }
                    }
                    else if (TAG_KEY.equals(tag))
                    {
                        inKey = true;
                        key = createKey(res, currentRow, x, y, parser);
                        keys.add(key);
                        // Keys with first code -1 or -2 go into specialKeys; a -1 key also becomes
                        // shiftKey, and if there are several, the last one parsed wins.
                        if (key.codes[0] == -1)
                        {
                            // Remember the shift key
                            shiftKey = key;
                            shiftKeyIndex = keys.size() - 1;
                            specialKeys.add(key);
                        }
                        else if (key.codes[0] == -2)
                        {
                            specialKeys.add(key);
                        }
                    }
                    else if ("Keyboard".equals(tag))
                    {
                        parseKeyboardAttributes(res, parser);
                    }
                }
                else if (eventType == XmlResourceParser.END_TAG)
                {
                    // inKey is tested first because a key's end tag arrives while inRow is still
                    // true; only an end tag with no open key closes the row.
                    if (inKey)
                    {
                        inKey = false;
                        x += key.gap + key.width;
                        // Snaps the key to the screen edge when it ends within 3 pixels of it or
                        // past it: at screenWidth 1080, x=1078 widens the key by 2 and x=1090
                        // narrows it by 10, and either way x becomes 1080.
                        if (screenWidth - x <= 3)
                        {
                            key.width = key.width + (screenWidth - x);
                            x = x + (screenWidth - x);
                        }
                        if (x > maxWidth)
                        {
                            maxWidth = x;
                        }
                    }
                    else if (inRow)
                    {
                        inRow = false;
                        // This row's own gap plus its height gives the top of the next row.
                        y += currentRow.verticalGap;
                        y += currentRow.rowDefaultHeight;
                        row++;
                    }
                }
            }
        }

        catch (Exception e)
        {
            // Parsing stops but the error is swallowed; keys already added stay in the list and
            // totalHeight is still computed below.
            Log.e("Magic Keyboard Free", "loadKeyboard Parsing error:" + e);
            e.printStackTrace();
        }
        // Subtracts the default vertical gap from the bottom of the last loaded row; with no rows
        // loaded the result is minus that gap.
        totalHeight = y - defaultVerticalGap;
    }

    /**
     * Advances the parser to the first Row end tag or to the end of the document, whichever comes
     * first.
     */
    private void skipToRowEnd(XmlResourceParser parser) throws IOException, XmlPullParserException
    {
        int look = 0;
        while ((look = parser.next()) != XmlResourceParser.END_DOCUMENT)
        {
            if (look == XmlResourceParser.END_TAG && parser.getName().equals(TAG_ROW))
            {
                break;
            }
        }
    }

    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser)
    {
        TypedArray keyboardAttributes = res.obtainAttributes(Xml.asAttributeSet(parser), KeyboardStyleable.Keyboard);

        // A positive keyWidth from the constructor takes precedence over the XML; otherwise a
        // missing attribute gives a tenth of the screen width.
        if (keyWidth <= 0)
        {
            keyWidth = readDimension(keyboardAttributes, 0, screenWidth, screenWidth / 10);
        }
        defaultHorizontalGap = readDimension(keyboardAttributes, 1, screenWidth, 0);
        defaultVerticalGap = readDimension(keyboardAttributes, 2, screenHeight, 0);

        // Uses keyWidth after any default above is applied; keyWidth 100 gives 180 after
        // truncation, stored as 32400.
        touchSlopSquared = (int)(keyWidth * scaleFactor);
        touchSlopSquared *= touchSlopSquared; // Square it for distance comparison

        // After recycle no value may be read from keyboardAttributes, so all reads must come
        // before it.
        keyboardAttributes.recycle();
    }

    /**
     * Dimension values become whole pixels; fractions are multiplied by base, so 10% of base 1080
     * gives 108; any other value type, or no value, returns defValue.
     */
    static int readDimension(TypedArray keyboardElement, int index, int base, int defValue)
    {
        TypedValue value = keyboardElement.peekValue(index);
        int result = defValue;

        if (value != null)
        {
            if (value.type == TypedValue.TYPE_DIMENSION)
            {
                result = keyboardElement.getDimensionPixelOffset(index, defValue);
            }
            else if (value.type == TypedValue.TYPE_FRACTION)
            {
                // Round it to avoid values like 47.9999 from getting truncated
                result = Math.round(keyboardElement.getFraction(index, base, base, defValue));
            }
        }
        return result;
    }

    public void setActionLabel(Resources res, int options)
    {
        // Does nothing when no parsed key had code 10.
        if (enterKey != null)
        {
            // With IME_FLAG_NO_ENTER_ACTION set, the masked value matches no case and the label is
            // cleared. SEARCH clears it too, so the key shows its return icon.
            switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION))
            {
                case EditorInfo.IME_ACTION_GO:
                    enterKey.label = res.getText(R.string.go);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    enterKey.label = res.getText(R.string.next);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    enterKey.label = null;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    enterKey.label = res.getText(R.string.send);
                    break;
                default:
                    enterKey.label = null;
                    break;
            }
        }
    }

    public NeighborSource getKeyboardSettings()
    {
        return keyboardSettings;
    }

    public boolean isMainKeyboardFlag()
    {
        return isMainKeyboard;
    }

    public boolean isNumericFlag()
    {
        return isNumeric;
    }

}
