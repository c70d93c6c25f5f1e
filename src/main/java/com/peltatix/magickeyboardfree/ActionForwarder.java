/*
 * Relays each key event from the keyboard view to the view's own keyListener; after a committed
 * key or text it also closes the view's popup, and after a key it repaints the keys.
 */
package com.peltatix.magickeyboardfree;

class ActionForwarder implements KeyActionListener
{
	final CustomKeyboardView keyboardView;

	ActionForwarder(CustomKeyboardView view)
	{
		keyboardView = view;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes)
	{
		keyboardView.keyListener.onKey(primaryCode, keyCodes);
		keyboardView.dismissPopup();
		keyboardView.invalidateKeys();
	}

	@Override
	public void onText(CharSequence text)
	{
		keyboardView.keyListener.onText(text);
		keyboardView.dismissPopup();
	}

	@Override
	public void onPress(int primaryCode)
	{
		keyboardView.keyListener.onPress(primaryCode);
	}

	@Override
	public void onRelease(int primaryCode)
	{
		keyboardView.keyListener.onRelease(primaryCode);
	}
}
