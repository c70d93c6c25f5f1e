/*
 * Deletes a user word by key through the data service, then removes the same object from the
 * adapter's shared list and notifies it, so the row disappears without a reload.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.view.View;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.ServiceLocator;

class DeleteWordListener implements View.OnClickListener {
	final UserDictionaryItemView row;
	private final UserWord entry;
	
	DeleteWordListener(final UserDictionaryItemView row, final UserWord entry) {
		this.row = row;
		this.entry = entry;
	}
	
	@Override
	public void onClick(final View v) {
		ServiceLocator.getInstance().getDataService().removeUserWord(entry.key);
		row.adapter.items.remove(entry);
		row.adapter.notifyDataSetChanged();
	}
}
