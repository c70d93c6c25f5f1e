package com.peltatix.magickeyboardfree;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.util.StringTokenizer;

/**
 * A single key of the keyboard. Its size defaults come from the {@link Row} it belongs to and can be overridden by the
 * key's own XML attributes.
 */
public class Key {

	/** All the key codes (unicode or custom code) that this key could generate */
	public int[] codes;
	/** Label to display */
	public CharSequence label;
	/** Icon to display */
	public Drawable icon;
	/** Preview version of the icon */
	public Drawable previewIcon;
	/** Width of the key, not including the gap */
	public int width;
	/** Height of the key, not including the gap */
	public int height;
	/** The horizontal gap before this key */
	public int gap;
	/** Whether this key is sticky, i.e., a toggle key */
	public boolean sticky;
	/** X coordinate of the key in the row allowing for the gap */
	public int y;
	/** Y coordinate of the key in the keyboard */
	public int row;
	/** The current on state of this key */
	public boolean on;
	/** Whether a sticky key is locked */
	public boolean locked;
	/** Text to output for the key */
	public CharSequence outputText;
	/** If this key pops up a mini keyboard, this is the resource id for the XML layout for that keyboard */
	public int popupKeyboardId;
	/** Whether this key repeats itself when held down */
	public boolean repeatable;
	/** Characters for the popup of this key */
	public CharSequence popupCharacters;
	public int[] shiftedCodes; /** Associated codes that the key could generate when shifted */
	public CharSequence shiftedLabel; /** Associated label that the key could display when shifted */
	public boolean modifier; /** Whether this is a modifier key */
	public int edgeFlags; /** Bit mask of the edges of the keyboard this key touches */
	private KeyboardLayout keyboard; /** The keyboard that this key belongs to */

	private static final int[] stateCheckableChecked = { android.R.attr.state_checkable, android.R.attr.state_checked, };
	private static final int[] statePressedCheckableChecked = { android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked, };
	private static final int[] stateCheckable = { android.R.attr.state_checkable, };
	private static final int[] statePressedCheckable = { android.R.attr.state_pressed, android.R.attr.state_checkable, };
	private static final int[] stateEmpty = {};
	private static final int[] statePressed = { android.R.attr.state_pressed, };

	/**
	 * Create a key with the defaults of its row.
	 */
	public Key(Row parent) {
		// Every size and the edge flags start as the row's defaults. Codes, labels and icons stay
		// unset until the XML is read.
		keyboard = parent.keyboard;
		height = parent.rowDefaultHeight;
		width = parent.width;
		gap = parent.horizontalGap;
		edgeFlags = parent.edgeFlags;
	}

	/** Create a key with the given size, label, codes and popup characters */
	public Key(KeyboardLayout keyboard, int height, int width, int gap, CharSequence label, int[] codes, CharSequence popupCharacters) {
		// The codes array is stored as given, not copied. edgeFlags stays 0 and no coordinates are
		// set.
		this.keyboard = keyboard;
		this.height = height;
		this.width = width;
		this.gap = gap;
		this.label = label;
		this.codes = codes;
		this.popupCharacters = popupCharacters;
	}

	/** Create a key with the given top-left coordinate and extract its attributes from the XML parser */
	public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		this(parent);

		// y holds the horizontal position and row the vertical one. The gap is added below, so x 0
		// with a gap of 10 gives y 10.
		this.y = x;
		this.row = y;

		// Width and gap live in the Keyboard array, not Keyboard_Key, so two TypedArrays are
		// needed. The first is recycled before the second is obtained.
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), KeyboardStyleable.Keyboard);
		width = KeyboardLayout.readDimension(a, KeyboardStyleable.Keyboard_keyWidth, keyboard.screenWidth, parent.width);
		gap = KeyboardLayout.readDimension(a, KeyboardStyleable.Keyboard_horizontalGap, keyboard.screenWidth, parent.horizontalGap);
		a.recycle();

		a = res.obtainAttributes(Xml.asAttributeSet(parser), KeyboardStyleable.Keyboard_Key);
		this.y += gap;

		TypedValue codesValue = new TypedValue();
		a.getValue(KeyboardStyleable.Keyboard_Key_codes, codesValue);

		// A number gives one code and a string is split on commas. An absent attribute leaves the
		// type at TYPE_NULL, which gives one code of 0. Any other type leaves codes null.
		if (codesValue.type == TypedValue.TYPE_INT_DEC || codesValue.type == TypedValue.TYPE_INT_HEX) {
			codes = new int[] { codesValue.data };
		} else if (codesValue.type == TypedValue.TYPE_STRING) {
			codes = parseCodes(codesValue.string.toString());
		} else if (codesValue.type == TypedValue.TYPE_NULL) {
			codes = new int[1];
		}

		popupKeyboardId = a.getResourceId(KeyboardStyleable.Keyboard_Key_popupKeyboard, 0);

		icon = a.getDrawable(KeyboardStyleable.Keyboard_Key_keyIcon);
		// Bounds are set to the intrinsic size because a drawable starts with empty bounds and
		// would draw nothing.
		if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		}

		popupCharacters = a.getText(KeyboardStyleable.Keyboard_Key_popupCharacters);
		repeatable = a.getBoolean(KeyboardStyleable.Keyboard_Key_isRepeatable, false);
		modifier = a.getBoolean(KeyboardStyleable.Keyboard_Key_isModifier, false);
		sticky = a.getBoolean(KeyboardStyleable.Keyboard_Key_isSticky, false);
		edgeFlags = a.getInt(KeyboardStyleable.Keyboard_Key_keyEdgeFlags, 0);

		label = a.getText(KeyboardStyleable.Keyboard_Key_keyLabel);
		shiftedLabel = a.getText(KeyboardStyleable.Keyboard_Key_keyShiftedLabel);
		outputText = a.getText(KeyboardStyleable.Keyboard_Key_keyOutputText);

		Drawable previewIcon = a.getDrawable(KeyboardStyleable.Keyboard_Key_iconPreview);
		if (previewIcon != null) {
			previewIcon.setBounds(0, 0, previewIcon.getIntrinsicWidth(), previewIcon.getIntrinsicHeight());
		}
		this.previewIcon = previewIcon;

		// The codes value is reused, so when shiftedCodes is absent it still holds the codes' value
		TypedValue shiftedCodesValue = codesValue;
		a.getValue(KeyboardStyleable.Keyboard_Key_shiftedCodes, shiftedCodesValue);

		// When shiftedCodes is absent, a key whose codes were a number or a string gets
		// shiftedCodes equal to codes. Otherwise shiftedCodes stays null.
		if (shiftedCodesValue.type == TypedValue.TYPE_INT_DEC || shiftedCodesValue.type == TypedValue.TYPE_INT_HEX) {
			shiftedCodes = new int[] { shiftedCodesValue.data };
		} else if (shiftedCodesValue.type == TypedValue.TYPE_STRING) {
			shiftedCodes = parseCodes(shiftedCodesValue.string.toString());
		}

		// The row's edge flags are OR-ed in after the key's own, so a key keeps every edge its row
		// touches.
		edgeFlags |= parent.edgeFlags;
		a.recycle();
	}

	public void toggle() {
		on = !on;
	}

	public void toggleWithSticky(boolean autoCaps) {

		// Only a sticky key also flips locked.
		on = !on;

		if (sticky) {
			locked = !locked;
		}
	}

	/**
	 * The array is sized by counting commas after the first character, then each comma-separated
	 * token is parsed. An empty string gives an empty array. A non-numeric token is logged and
	 * leaves 0 in its slot, because index advances before parsing: "97,x,99" gives {97, 0, 99}.
	 */
	int[] parseCodes(String text) {
		StringTokenizer tokenizer;
		int count = 0;
		int value;
		int[] codes;
		int index = 0;

		if (text.length() > 0) {
			count += 1;
			value = 0;
			while (true) {
				value += 1;
				value = text.indexOf(",", value);
				if (value > 0) {
					count += 1;
				} else {
					break;
				}
			}
		}

		codes = new int[count];
		tokenizer = new StringTokenizer(text, ",");
		// StringTokenizer skips empty tokens, so "97,,99" fills {97, 99, 0}.
		while (tokenizer.hasMoreTokens()) {
			try {
				codes[index++] = Integer.parseInt(tokenizer.nextToken());
			} catch (NumberFormatException e) {
				Log.e("Magic Keyboard Free", "NumberFormatException parsing keycodes " + text);
			}
		}

		return codes;
	}

}
