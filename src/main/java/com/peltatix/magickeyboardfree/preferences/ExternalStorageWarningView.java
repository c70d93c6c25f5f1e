/*
 * Builds the message shown in place of the auto-text list when external storage cannot be used. It
 * stacks a larger headline over a smaller explanation, using AutoTextAdapter's shared text sizes
 * and padding.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.R;

class ExternalStorageWarningView extends LinearLayout {
	final AutoTextAdapter owner;

	public ExternalStorageWarningView(AutoTextAdapter owner, Context context) {
		super(context);
		this.owner = owner;
		this.setOrientation(VERTICAL);
		
		TextView first = new TextView(context);
		first.setText(context.getString(R.string.external_storage_unavailable));
		first.setTextSize(AutoTextAdapter.textSize);
		// The first view has no bottom padding and the second has no top padding, so the two lines
		// sit together inside one padded block.
		first.setPadding(AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding, 0);
		
		TextView second = new TextView(context);
		second.setText(context.getString(R.string.external_storage_missing));
		second.setTextSize(AutoTextAdapter.smallTextSize);
		second.setPadding(AutoTextAdapter.padding, 0, AutoTextAdapter.padding, AutoTextAdapter.padding);
		
		this.addView(first);
		this.addView(second);
	}
}
