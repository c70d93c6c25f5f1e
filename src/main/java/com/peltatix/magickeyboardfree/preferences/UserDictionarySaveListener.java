/*
 * Save button of the add-word dialog. A non-blank word is trimmed into the entry with its
 * frequency and added through the data service. The adapter's list is then replaced with what
 * getUserWords returns, and the list is redrawn.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.ServiceLocator;

class UserDictionarySaveListener implements DialogInterface.OnClickListener {
	final UserDictionaryActivity activity;
	private final UserDictionaryEditor editor;
	private final UserWord entry;
	
	UserDictionarySaveListener(final UserDictionaryActivity activity, final UserDictionaryEditor editor, final UserWord entry) {
		this.activity = activity;
		this.editor = editor;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if ((editor.getWord() != null) && (editor.getWord().trim().length() > 0)) {
			
			entry.frequency = (short) editor.getFrequency();
			entry.lowerWord = editor.getWord().toLowerCase().trim();
			entry.word = editor.getWord().trim();
			// Adds by word and frequency only, without the entry's key. The reload that follows is
			// what brings the new word into the list.
			ServiceLocator.getInstance().getDataService().addWord(entry.word, entry.frequency, activity.getApplicationContext());
			
			((UserDictionaryAdapter) activity.getListAdapter()).setItems(ServiceLocator.getInstance().getDataService().getUserWords());
			((UserDictionaryAdapter) activity.getListAdapter()).notifyDataSetChanged();
		}
	}
}
