/*
 * Save button of the word edit dialog. A non-blank word is trimmed into the entry with its
 * frequency, stored under the unchanged key, and the row is rebound.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.ServiceLocator;

class SaveWordListener implements DialogInterface.OnClickListener {
	final EditWordClickListener owner;
	private final UserDictionaryEditor editor;
	private final UserWord entry;
	
	SaveWordListener(final EditWordClickListener owner, final UserDictionaryEditor editor, final UserWord entry) {
		this.owner = owner;
		this.editor = editor;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if ((editor.getWord() != null) && (editor.getWord().trim().length() > 0)) {
			
			// The cast to short keeps only the low 16 bits of the editor's frequency.
			entry.frequency = (short) editor.getFrequency();
			entry.lowerWord = editor.getWord().toLowerCase().trim();
			entry.word = editor.getWord().trim(); // Note that word changed
			
			ServiceLocator.getInstance().getDataService().updateUserWord(entry.key, entry.word, entry.frequency);
			
			owner.row.bind(entry);
		}
	}
}
