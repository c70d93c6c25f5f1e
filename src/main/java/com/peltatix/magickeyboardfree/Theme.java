/*
 * Stores one keyboard theme as plain int colours plus gap, corner, highlight and gradient sizes,
 * and moves it to and from SharedPreferences. The four dark background colours are derived from
 * their base colours through ColorUtils.darkenColor when a theme is built or copied. Loading reads
 * them back as stored values. Load and save build keys the same way, so a theme saved under an id
 * is loaded back under that id. Getters expose every value, but only the three pixel sizes have
 * setters.
 */
package com.peltatix.magickeyboardfree;

import android.content.SharedPreferences;

/**
 * The keyboard (and suggestions bar) theme. Holds the colours and key geometry in one place.
 */
public class Theme {

	/* The colours of the keys, the screen and the suggestions bar */
	private int keyBackgroundColour;
	private int keyBackgroundHighlightColour;
	/**
	 * These dark variants are kept in their own fields, so after a load they can differ from what
	 * darkenColor gives for the current base colour.
	 */
	private int keyBackgroundColourDark;
	private int keyBackgroundHighlightColourDark;

	private int keyForegroundColour;
	private int keySymbolForegroundColour;

	private int altKeyBackgroundColour;
	private int altKeyBackgroundHighlightColour;
	/**
	 * Dark variants for the alt background pair, filled in the same way as the key pair.
	 */
	private int altKeyBackgroundColourDark;
	private int altKeyBackgroundHighlightColourDark;

	private int altKeyForegroundColour;
	private int altKeySymbolForegroundColour;

	private int screenBackgroundColour;

	private int suggBarBackgroundColour;
	private int suggBarForegroundColour;
	private int suggBarAutoForegroundColour;

	/* Key gap, corner and highlight sizes in pixels */
	private int keyGapPx;
	private int keyCornerPx;
	/**
	 * Like the gap and corner sizes, this can be changed by a setter after construction, and no
	 * colour depends on it.
	 */
	private int keyHighlightPx;

	/* The percentage of gradient applied to the keys */
	private int keyGradientPct;

	/**
	 * Constructs a theme; the dark background colours are derived using the gradient percentage.
	 */
	public Theme(int keyBackgroundColour, int keyBackgroundHighlightColour, int keyForegroundColour, int keySymbolForegroundColour, int altKeyBackgroundColour, int altKeyBackgroundHighlightColour,
			int altKeyForegroundColour, int altKeySymbolForegroundColour, int screenBackgroundColour, int suggBarBackgroundColour, int suggBarForegroundColour, int suggBarAutoForegroundColour,
			int keyGapPx, int keyCornerPx, int keyHighlightPx, int keyGradientPct) {

		this.keyBackgroundColour = keyBackgroundColour;
		this.keyBackgroundHighlightColour = keyBackgroundHighlightColour;
		// The dark colours are computed here from the base colour and keyGradientPct, so a caller
		// cannot pass them in directly.
		this.keyBackgroundColourDark = ColorUtils.darkenColor(keyBackgroundColour, keyGradientPct);
		this.keyBackgroundHighlightColourDark = ColorUtils.darkenColor(keyBackgroundHighlightColour, keyGradientPct);

		this.keyForegroundColour = keyForegroundColour;
		this.keySymbolForegroundColour = keySymbolForegroundColour;

		this.altKeyBackgroundColour = altKeyBackgroundColour;
		this.altKeyBackgroundHighlightColour = altKeyBackgroundHighlightColour;
		// The alt dark pair uses the same keyGradientPct as the key pair; there is no separate
		// gradient for alt keys.
		this.altKeyBackgroundColourDark = ColorUtils.darkenColor(altKeyBackgroundColour, keyGradientPct);
		this.altKeyBackgroundHighlightColourDark = ColorUtils.darkenColor(altKeyBackgroundHighlightColour, keyGradientPct);
		this.altKeyForegroundColour = altKeyForegroundColour;
		this.altKeySymbolForegroundColour = altKeySymbolForegroundColour;

		this.screenBackgroundColour = screenBackgroundColour;

		this.suggBarBackgroundColour = suggBarBackgroundColour;
		this.suggBarForegroundColour = suggBarForegroundColour;
		this.suggBarAutoForegroundColour = suggBarAutoForegroundColour;

		this.keyGapPx = keyGapPx;
		this.keyCornerPx = keyCornerPx;
		this.keyHighlightPx = keyHighlightPx;
		// The gradient is stored after it has been used above, and no later code recomputes the
		// dark colours from it.
		this.keyGradientPct = keyGradientPct;

	}

	/**
	 * Copy constructor
	 */
	public Theme(Theme theme) {
		this.keyBackgroundColour = theme.keyBackgroundColour;
		this.keyBackgroundHighlightColour = theme.keyBackgroundHighlightColour;
		// The copy recomputes the dark colours from the source's base colours and gradient instead
		// of copying its dark fields. Dark values loaded from preferences into the source
		// therefore carry over only if they equal the recomputed ones.
		this.keyBackgroundColourDark = ColorUtils.darkenColor(theme.keyBackgroundColour, theme.keyGradientPct);
		this.keyBackgroundHighlightColourDark = ColorUtils.darkenColor(theme.keyBackgroundHighlightColour, theme.keyGradientPct);
		this.keyForegroundColour = theme.keyForegroundColour;
		this.keySymbolForegroundColour = theme.keySymbolForegroundColour;

		this.altKeyBackgroundColour = theme.altKeyBackgroundColour;
		this.altKeyBackgroundHighlightColour = theme.altKeyBackgroundHighlightColour;
		this.altKeyBackgroundColourDark = ColorUtils.darkenColor(theme.altKeyBackgroundColour, theme.keyGradientPct);
		this.altKeyBackgroundHighlightColourDark = ColorUtils.darkenColor(theme.altKeyBackgroundHighlightColour, theme.keyGradientPct);
		this.altKeyForegroundColour = theme.altKeyForegroundColour;
		this.altKeySymbolForegroundColour = theme.altKeySymbolForegroundColour;
		this.screenBackgroundColour = theme.screenBackgroundColour;

		this.suggBarBackgroundColour = theme.suggBarBackgroundColour;
		this.suggBarForegroundColour = theme.suggBarForegroundColour;
		this.suggBarAutoForegroundColour = theme.suggBarAutoForegroundColour;

		this.keyGapPx = theme.keyGapPx;
		this.keyCornerPx = theme.keyCornerPx;
		this.keyHighlightPx = theme.keyHighlightPx;
		this.keyGradientPct = theme.keyGradientPct;
	}

	/* Preference keys are prefixed with "_" and preferenceId; current values are the defaults */
	public void loadFromPreferences(SharedPreferences sp, int preferenceId) {

		// With preferenceId 2 the prefix is "_2", which gives keys such as "_2_keyGapPx". This
		// method always adds a prefix, so it never reads the unprefixed keys that
		// saveToPreferences writes for a null id.
		String idPrefix = "_" + preferenceId;

		keyBackgroundColour = sp.getInt(idPrefix + "_keyBackgroundColour", keyBackgroundColour);
		// The stored dark colour is taken as is, with the current dark value as the fallback; it
		// is not recomputed from the base colour loaded just above.
		keyBackgroundColourDark = sp.getInt(idPrefix + "_keyBackgroundColourDark", keyBackgroundColourDark);

		keyBackgroundHighlightColour = sp.getInt(idPrefix + "_keyBackgroundHighlightColour", keyBackgroundHighlightColour);
		keyBackgroundHighlightColourDark = sp.getInt(idPrefix + "_keyBackgroundHighlightColourDark", keyBackgroundHighlightColourDark);

		keyForegroundColour = sp.getInt(idPrefix + "_keyForegroundColour", keyForegroundColour);
		keySymbolForegroundColour = sp.getInt(idPrefix + "_keySymbolForegroundColour", keySymbolForegroundColour);

		altKeyBackgroundColour = sp.getInt(idPrefix + "_altKeyBackgroundColour", altKeyBackgroundColour);
		altKeyBackgroundColourDark = sp.getInt(idPrefix + "_altKeyBackgroundColourDark", altKeyBackgroundColourDark);

		altKeyBackgroundHighlightColour = sp.getInt(idPrefix + "_altKeyBackgroundHighlightColour", altKeyBackgroundHighlightColour);
		altKeyBackgroundHighlightColourDark = sp.getInt(idPrefix + "_altKeyBackgroundHighlightColourDark", altKeyBackgroundHighlightColourDark);

		altKeyForegroundColour = sp.getInt(idPrefix + "_altKeyForegroundColour", altKeyForegroundColour);
		altKeySymbolForegroundColour = sp.getInt(idPrefix + "_altKeySymbolForegroundColour", altKeySymbolForegroundColour);

		suggBarBackgroundColour = sp.getInt(idPrefix + "_suggBarBackgroundColour", suggBarBackgroundColour);
		screenBackgroundColour = sp.getInt(idPrefix + "_screenBackgroundColour", screenBackgroundColour);

		suggBarForegroundColour = sp.getInt(idPrefix + "_suggBarForegroundColour", suggBarForegroundColour);
		suggBarAutoForegroundColour = sp.getInt(idPrefix + "_suggBarAutoForegroundColour", suggBarAutoForegroundColour);

		keyGapPx = sp.getInt(idPrefix + "_keyGapPx", keyGapPx);
		keyCornerPx = sp.getInt(idPrefix + "_keyCornerPx", keyCornerPx);
		keyHighlightPx = sp.getInt(idPrefix + "_keyHighlightPx", keyHighlightPx);
		// The gradient is loaded last, and the dark colours are not recomputed from it, so they
		// reflect only what was stored or held before.
		keyGradientPct = sp.getInt(idPrefix + "_keyGradientPct", keyGradientPct);
	}

	/**
	 * Writes all twenty values into the editor, under the same names that loadFromPreferences
	 * reads. Nothing reaches storage until the caller commits or applies the editor.
	 */
	public void saveToPreferences(SharedPreferences.Editor ed, Integer preferenceId) {

		// A null id leaves the prefix empty, which gives keys such as "_keyGapPx"; id 2 gives
		// "_2_keyGapPx", the same form loadFromPreferences builds.
		String idPrefix = "";
		if (preferenceId != null) {
			idPrefix = "_" + preferenceId.toString();
		}

		ed.putInt(idPrefix + "_keyBackgroundColour", keyBackgroundColour);
		// Dark colours are saved next to their base colours, so a later load restores them exactly
		// instead of recomputing them.
		ed.putInt(idPrefix + "_keyBackgroundColourDark", keyBackgroundColourDark);

		ed.putInt(idPrefix + "_keyBackgroundHighlightColour", keyBackgroundHighlightColour);
		ed.putInt(idPrefix + "_keyBackgroundHighlightColourDark", keyBackgroundHighlightColourDark);

		ed.putInt(idPrefix + "_keyForegroundColour", keyForegroundColour);
		ed.putInt(idPrefix + "_keySymbolForegroundColour", keySymbolForegroundColour);

		ed.putInt(idPrefix + "_altKeyBackgroundColour", altKeyBackgroundColour);
		ed.putInt(idPrefix + "_altKeyBackgroundColourDark", altKeyBackgroundColourDark);

		ed.putInt(idPrefix + "_altKeyBackgroundHighlightColour", altKeyBackgroundHighlightColour);
		ed.putInt(idPrefix + "_altKeyBackgroundHighlightColourDark", altKeyBackgroundHighlightColourDark);

		ed.putInt(idPrefix + "_altKeyForegroundColour", altKeyForegroundColour);
		ed.putInt(idPrefix + "_altKeySymbolForegroundColour", altKeySymbolForegroundColour);

		ed.putInt(idPrefix + "_suggBarBackgroundColour", suggBarBackgroundColour);
		ed.putInt(idPrefix + "_screenBackgroundColour", screenBackgroundColour);

		ed.putInt(idPrefix + "_suggBarForegroundColour", suggBarForegroundColour);
		ed.putInt(idPrefix + "_suggBarAutoForegroundColour", suggBarAutoForegroundColour);

		ed.putInt(idPrefix + "_keyGapPx", keyGapPx);
		ed.putInt(idPrefix + "_keyCornerPx", keyCornerPx);
		ed.putInt(idPrefix + "_keyHighlightPx", keyHighlightPx);
		ed.putInt(idPrefix + "_keyGradientPct", keyGradientPct);

	}

	@Override
	public String toString() {
		// Builds five lines: key colours, alt key colours, the screen colour and the bar colours
		// in hex, then the four sizes in decimal. The four dark colours are left out.
		String theme = "Theme.. \n";

		// toHexString treats the int as unsigned, so an opaque colour such as 0xFF336699 prints as
		// ff336699, with no minus sign.
		theme += Integer.toHexString(keyBackgroundColour) + " " + Integer.toHexString(keyBackgroundHighlightColour) + " " + Integer.toHexString(keyForegroundColour) + " "
				+ Integer.toHexString(keySymbolForegroundColour) + "\n";

		theme += Integer.toHexString(altKeyBackgroundColour) + " " + Integer.toHexString(altKeyBackgroundHighlightColour) + " " + Integer.toHexString(altKeyForegroundColour) + " "
				+ Integer.toHexString(altKeySymbolForegroundColour) + "\n";

		theme += Integer.toHexString(screenBackgroundColour) + "\n";

		theme += Integer.toHexString(suggBarBackgroundColour) + " " + Integer.toHexString(suggBarForegroundColour) + " " + Integer.toHexString(suggBarAutoForegroundColour) + "\n";

		// The sizes print in decimal, so gap 4, corner 6, highlight 2 and gradient 30 give "4 6 2
		// 30".
		theme += Integer.toString(keyGapPx) + " " + Integer.toString(keyCornerPx) + " " + Integer.toString(keyHighlightPx) + " " + Integer.toString(keyGradientPct);

		return theme;
	}

	public int getKeyBackgroundColour() {
		return keyBackgroundColour;
	}

	/**
	 * Returns the stored dark value, which after a load may differ from what darkenColor gives for
	 * the current base colour.
	 */
	public int getKeyBackgroundColourDark() {
		return keyBackgroundColourDark;
	}

	public int getKeyBackgroundHighlightColour() {
		return keyBackgroundHighlightColour;
	}

	public int getKeyBackgroundHighlightColourDark() {
		return keyBackgroundHighlightColourDark;
	}

	public int getKeyForegroundColour() {
		return keyForegroundColour;
	}

	public int getKeySymbolForegroundColour() {
		return keySymbolForegroundColour;
	}

	public int getAltKeyBackgroundColour() {
		return altKeyBackgroundColour;
	}

	public int getAltKeyBackgroundColourDark() {
		return altKeyBackgroundColourDark;
	}

	public int getAltKeyBackgroundHighlightColour() {
		return altKeyBackgroundHighlightColour;
	}

	public int getAltKeyBackgroundHighlightColourDark() {
		return altKeyBackgroundHighlightColourDark;
	}

	public int getAltKeyForegroundColour() {
		return altKeyForegroundColour;
	}

	public int getAltKeySymbolForegroundColour() {
		return altKeySymbolForegroundColour;
	}

	public int getSuggBarBackgroundColour() {
		return suggBarBackgroundColour;
	}

	public int getScreenBackgroundColour() {
		return screenBackgroundColour;
	}

	public int getSuggBarForegroundColour() {
		return suggBarForegroundColour;
	}

	public int getSuggBarAutoForegroundColour() {
		return suggBarAutoForegroundColour;
	}

	public int getKeyGapPx() {
		return keyGapPx;
	}

	/**
	 * Only this field changes; the colours and the other sizes stay as they are.
	 */
	public void setKeyGapPx(int keyGapPx) {
		this.keyGapPx = keyGapPx;
	}

	public int getKeyCornerPx() {
		return keyCornerPx;
	}

	public void setKeyCornerPx(int keyCornerPx) {
		this.keyCornerPx = keyCornerPx;
	}

	public int getKeyHighlightPx() {
		return keyHighlightPx;
	}

	public void setKeyHighlightPx(int keyHighlightPx) {
		this.keyHighlightPx = keyHighlightPx;
	}

	/**
	 * There is no matching setter, so after construction the gradient changes only through
	 * loadFromPreferences.
	 */
	public int getKeyGradientPct() {
		return keyGradientPct;
	}
}
