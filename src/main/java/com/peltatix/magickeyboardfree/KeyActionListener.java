package com.peltatix.magickeyboardfree;

/**
 * Interface to listen for key events.
 */
public interface KeyActionListener
{
	/**
	 * Called when the user presses a key.
	 * 
	 * @param primaryCode the code of the key being pressed
	 */
	public void onPress(int primaryCode);

	/**
	 * Called when the user releases a key.
	 * 
	 * @param primaryCode the code of the key that was released
	 */
	public void onRelease(int primaryCode);

	/**
	 * Send a key press to the listener.
	 * 
	 * @param primaryCode this is the key that was pressed
	 * @param keyCodes the codes for all the possible alternative keys with the primary code being
	 *            the first.
	 */
	public void onKey(int primaryCode, int[] keyCodes);

	/**
	 * Send a sequence of characters to the listener.
	 * 
	 * @param text the sequence of characters to be displayed.
	 */
	public void onText(CharSequence text);

}
