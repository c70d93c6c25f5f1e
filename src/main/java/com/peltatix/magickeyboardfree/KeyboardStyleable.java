/*
 * Each int[] lists the attribute ids to pass to obtainAttributes, and each int constant is the
 * position of one attribute in its array, used to index the returned TypedArray. Key and Row read
 * their XML attributes through these pairs. An index must stay in step with its array: reordering,
 * adding or removing ids shifts which value a constant reads.
 */
package com.peltatix.magickeyboardfree;

/**
 * Styleable attribute arrays and the offsets of their attributes.
 */
public final class KeyboardStyleable {

	/**
	 * The constants below index this three-entry array: minHeightPct at 0, maxHeightPct at 1 and
	 * orientation at 2.
	 */
	public static final int[] KeyHeightDialogPreference = { 0x7f010000, 0x7f010001, 0x7f010002 };

	public static final int KeyHeightDialogPreference_maxHeightPct = 1;
	public static final int KeyHeightDialogPreference_minHeightPct = 0;
	public static final int KeyHeightDialogPreference_orientation = 2;
	/**
	 * Key and Row both read keyWidth at index 0 and horizontalGap at index 1 through this array;
	 * only Row reads verticalGap at index 2.
	 */
	public static final int[] Keyboard = { 0x7f010009, 0x7f01000a, 0x7f01000b };
	public static final int Keyboard_horizontalGap = 1;
	public static final int Keyboard_keyWidth = 0;

	public static final int Keyboard_verticalGap = 2;
	/**
	 * Ten ids, indexed by the KeyboardView_ constants at the end of the class, which run from 0 to
	 * 9.
	 */
	public static final int[] KeyboardView = { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025 };
	/**
	 * Fifteen ids; the Keyboard_Key_ constants below cover indices 0 to 14, each used exactly
	 * once.
	 */
	public static final int[] Keyboard_Key = { 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
	public static final int Keyboard_Key_codes = 1;
	public static final int Keyboard_Key_iconPreview = 10;
	public static final int Keyboard_Key_isCursor = 8;
	public static final int Keyboard_Key_isModifier = 6;
	public static final int Keyboard_Key_isRepeatable = 9;
	public static final int Keyboard_Key_isSticky = 7;
	public static final int Keyboard_Key_keyEdgeFlags = 5;
	public static final int Keyboard_Key_keyIcon = 14;
	/** Label for the key */
	public static final int Keyboard_Key_keyLabel = 12;
	public static final int Keyboard_Key_keyOutputText = 11;
	/** Label to use when shifted */
	public static final int Keyboard_Key_keyShiftedLabel = 13;

	public static final int Keyboard_Key_keyboardMode = 0;

	public static final int Keyboard_Key_popupCharacters = 4;

	public static final int Keyboard_Key_popupKeyboard = 3;
	public static final int Keyboard_Key_shiftedCodes = 2;
	/**
	 * Two ids: Row reads rowEdgeFlags at index 0 and keyboardMode at index 1.
	 */
	public static final int[] Keyboard_Row = { 0x7f01000c, 0x7f01000d };

	public static final int Keyboard_Row_keyboardMode = 1;
	/** Row edge flags attribute */
	public static final int Keyboard_Row_rowEdgeFlags = 0;
	/**
	 * This array and the two that follow each hold the minimum at index 0 and the maximum at index
	 * 1.
	 */
	public static final int[] LongPressDelayDialogPreference = { 0x7f010007, 0x7f010008 };
	public static final int LongPressDelayDialogPreference_maxDelayMs = 1;

	public static final int LongPressDelayDialogPreference_minDelayMs = 0;
	public static final int[] SoundVolumeDialogPreference = { 0x7f010005, 0x7f010006 };

	public static final int SoundVolumeDialogPreference_maxSoundVolume = 1;

	public static final int SoundVolumeDialogPreference_minSoundVolume = 0;

	public static final int[] VibrationDurationDialogPreference = { 0x7f010003, 0x7f010004 };
	public static final int VibrationDurationDialogPreference_maxDurationMs = 1;
	public static final int VibrationDurationDialogPreference_minDurationMs = 0;
	/**
	 * Indices into the ten-entry KeyboardView array, listed in the same order as its ids.
	 */
	public static final int KeyboardView_keyboardViewStyle = 0;
	public static final int KeyboardView_keyBackground = 1;
	public static final int KeyboardView_keyTextSize = 2;
	public static final int KeyboardView_labelTextSize = 3;
	public static final int KeyboardView_keyTextColor = 4;
	public static final int KeyboardView_keyPreviewLayout = 5;
	public static final int KeyboardView_keyPreviewOffset = 6;
	public static final int KeyboardView_keyPreviewHeight = 7;
	public static final int KeyboardView_verticalCorrection = 8;
	public static final int KeyboardView_popupLayout = 9;

}
