/*
 * Click handler that shows the setup activity's dialog field each time the attached view is
 * clicked.
 */
package com.peltatix.magickeyboardfree;

import android.view.View;

class DialogClickListener implements View.OnClickListener {

	final SetupActivity activity;

	@Override
	public void onClick(View arg0) {
		activity.dialog.show();

	}

	DialogClickListener(SetupActivity activity) {
		this.activity = activity;
	}

}
