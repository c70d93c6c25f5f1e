/*
 * Deletes the row's StringPair from AppData's auto-text entries and notifies the row's adapter,
 * which then rebuilds the list from the remaining entries.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.View;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.model.AppData;

class DeleteAutoTextListener implements View.OnClickListener {
	final AutoTextItemView owner;
	private final StringPair entry;
	
	DeleteAutoTextListener(final AutoTextItemView owner, final StringPair entry) {
		this.owner = owner;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final View view) {
		AppData.getAutoText().removeEntry(entry);
		owner.owner.notifyDataSetChanged();
	}
}
