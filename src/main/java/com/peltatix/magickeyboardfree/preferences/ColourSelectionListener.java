/*
 * Callback that receives a newly chosen colour as an int.
 */
package com.peltatix.magickeyboardfree.preferences;

public interface ColourSelectionListener {
	public void onColourChanged(int colour);
}
