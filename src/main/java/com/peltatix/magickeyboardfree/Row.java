package com.peltatix.magickeyboardfree;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

/**
 * Row of keys in the keyboard.
 */
public class Row {

	/** Default width of a key in this row */
	public int width;
	/** Default height of a key in this row */
	public int rowDefaultHeight;
	/** Default horizontal gap between keys in this row */
	public int horizontalGap;
	/** Vertical gap following this row */
	public int verticalGap;
	/** Edge flags for this row of keys, top, left, bottom or right */
	public int edgeFlags;
	/** The keyboard mode for this row */
	public int layoutId;
	/** The keyboard this row belongs to */
	KeyboardLayout keyboard;

	/** Create an empty row with default attributes */
	public Row(KeyboardLayout parent) {
		// All defaults stay 0, so keys built from this row start with zero size, gap and edge
		// flags.
		keyboard = parent;
	}

	/** Create a row and read its attributes from the XML parser */
	public Row(Resources res, KeyboardLayout parent, XmlResourceParser parser) {
		keyboard = parent;
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), KeyboardStyleable.Keyboard);

		// Key width and horizontal gap use screenWidth as the base, while the vertical gap uses
		// screenHeight.
		width = KeyboardLayout.readDimension(a, KeyboardStyleable.Keyboard_keyWidth, keyboard.screenWidth, keyboard.keyWidth);
		// Row height is not read from the XML; every row takes the keyboard's rowSpacing.
		rowDefaultHeight = keyboard.rowSpacing;

		horizontalGap = KeyboardLayout.readDimension(a, KeyboardStyleable.Keyboard_horizontalGap, keyboard.screenWidth, keyboard.defaultHorizontalGap);
		verticalGap = KeyboardLayout.readDimension(a, KeyboardStyleable.Keyboard_verticalGap, keyboard.screenHeight, keyboard.defaultVerticalGap);
		a.recycle();

		a = res.obtainAttributes(Xml.asAttributeSet(parser), KeyboardStyleable.Keyboard_Row);
		// Both values are 0 when the attribute is absent.
		edgeFlags = a.getInt(KeyboardStyleable.Keyboard_Row_rowEdgeFlags, 0);
		layoutId = a.getResourceId(KeyboardStyleable.Keyboard_Row_keyboardMode, 0);
		a.recycle();
	}
}
