/*
 * When a row's install button is clicked, this opens the store page for the locale's package. It
 * first dismisses the adapter's dialog if that dialog is showing.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class InstallClickListener implements View.OnClickListener {
	
	final LocaleRowView row;
	private final String locale;
	
	InstallClickListener(LocaleRowView row, String locale) {
		this.row = row;
		this.locale = locale;
	}

	public void onClick(View v) {
		String url = "market://details?id=com.peltatix.magickeyboard_" + locale;
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		// NEW_TASK allows starting the activity from the row's context, which need not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		if (row.adapter.dialog != null && row.adapter.dialog.isShowing()) {
			try {
				// An IllegalArgumentException from dismiss is ignored, so the store page still
				// opens.
				row.adapter.dialog.dismiss();
			} catch (IllegalArgumentException iae) {
			}
		}

		row.getContext().startActivity(intent);
	}
}
