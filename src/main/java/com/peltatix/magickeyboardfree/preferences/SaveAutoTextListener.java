/*
 * Save button of the auto-text edit dialog. When both code and value are non-blank, it writes them
 * into the pair and refreshes the row; otherwise the dialog closes with nothing saved.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.model.AppData;

class SaveAutoTextListener implements DialogInterface.OnClickListener {
	final EditAutoTextClickListener owner;
	private final AutoTextEditor editor;
	private final StringPair entry;
	
	SaveAutoTextListener(final EditAutoTextClickListener owner, final AutoTextEditor editor, final StringPair entry) {
		this.owner = owner;
		this.editor = editor;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if ((editor.getCode() != null) && (editor.getCode().trim().length() > 0) && (editor.getValue() != null) && (editor.getValue().trim().length() > 0)) {
			// Removed before its fields change and added after, so the sorted entry set can find
			// the pair and re-place it by its new values.
			AppData.getAutoText().removeEntry(entry);
			entry.setFirst(editor.getCode());
			entry.setSecond(editor.getValue());
			AppData.getAutoText().addEntry(entry);
			owner.owner.update(entry); // This will update the list view's item
		}
	}
}
