/*
 * Handles the auto-text dialog's save button. When both code and value hold non-blank text, it
 * copies them into the entry and adds the entry to the auto-text store, then refreshes the
 * activity's list.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.DialogInterface;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.model.AppData;

class AutoTextSaveListener implements DialogInterface.OnClickListener {
	final AutoTextActivity activity;
	private final AutoTextEditor editor;
	private final StringPair entry;

	AutoTextSaveListener(AutoTextActivity activity, AutoTextEditor editor, StringPair entry) {
		this.activity = activity;
		this.editor = editor;
		this.entry = entry;
	}

	public void onClick(DialogInterface dialog, int which) {
		// A null or whitespace-only code or value leaves the entry and the store untouched, but
		// the list is still refreshed.
		if (editor.getCode() == null ||
				editor.getCode().trim().length() <= 0 ||
				editor.getValue() == null ||
				editor.getValue().trim().length() <= 0) {
		}
		else {
			entry.setFirst(editor.getCode().trim());
			entry.setSecond(editor.getValue());
			AppData.getAutoText().addEntry(entry);
		}
		((AutoTextAdapter)activity.getListAdapter()).notifyDataSetChanged();
	}
}
