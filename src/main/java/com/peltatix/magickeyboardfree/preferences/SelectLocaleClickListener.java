/*
 * Checks the clicked row and saves its locale after a delay.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.os.Message;
import android.view.View;

class SelectLocaleClickListener implements View.OnClickListener {
	
	final LocaleRowView row;
	private final int position;

	SelectLocaleClickListener(LocaleRowView row, int position) {
		this.row = row;
		this.position = position;
	}
	
	public void onClick(View v) {
		row.selectRow();

		// delay saving locale
		Message message = new Message();
		message.obj = row.adapter.locales.get(position);
		// Dropping every pending message first debounces the save: clicking one locale and then
		// another within 2000 ms saves only the second.
		LocaleListAdapter.handler.removeCallbacksAndMessages(null);
		LocaleListAdapter.handler.sendMessageDelayed(message, 2000);
	}
}
