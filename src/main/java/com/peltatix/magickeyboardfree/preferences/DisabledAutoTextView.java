/*
 * Single list row shown when auto-text is unavailable in this build: a headline at the adapter's
 * text size above a smaller second line, both from string resources.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.R;

class DisabledAutoTextView extends LinearLayout {
	final AutoTextAdapter adapter;
	
	public DisabledAutoTextView(final AutoTextAdapter adapter, final Context c) {
		super(c);
		
		this.adapter = adapter;
		
		setOrientation(VERTICAL);
		
		final TextView emptyMsg = new TextView(c);
		emptyMsg.setText(c.getString(R.string.auto_text_disabled));
		emptyMsg.setTextSize(AutoTextAdapter.textSize);
		// The top message has no bottom padding and the second line has no top padding, so the two
		// sit together as one padded block.
		emptyMsg.setPadding(AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding, 0);
		
		final TextView addMsg = new TextView(c);
		addMsg.setText(c.getString(R.string.upgrade_pro));
		addMsg.setTextSize(AutoTextAdapter.smallTextSize);
		addMsg.setPadding(AutoTextAdapter.padding, 0, AutoTextAdapter.padding, AutoTextAdapter.padding);
		
		addView(emptyMsg);
		addView(addMsg);
	}
}
