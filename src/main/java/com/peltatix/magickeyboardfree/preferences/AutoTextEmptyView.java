/*
 * Builds the placeholder shown when the auto-text list has no entries. It stacks a larger headline
 * above a smaller hint, sized and padded from AutoTextAdapter's static dimensions.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.R;

class AutoTextEmptyView extends LinearLayout {
	final AutoTextAdapter owner;

	public AutoTextEmptyView(AutoTextAdapter owner, Context context) {
		super(context);
		this.owner = owner;
		this.setOrientation(VERTICAL);
		
		TextView first = new TextView(context);
		first.setText(context.getString(R.string.auto_text_empty));
		first.setTextSize(AutoTextAdapter.textSize);
		// Only this view gets top padding and only the second gets bottom padding, so the two
		// lines read as one padded block with no gap between them.
		first.setPadding(AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding, 0);
		
		TextView second = new TextView(context);
		second.setText(context.getString(R.string.auto_text_add));
		second.setTextSize(AutoTextAdapter.smallTextSize);
		second.setPadding(AutoTextAdapter.padding, 0, AutoTextAdapter.padding, AutoTextAdapter.padding);
		
		this.addView(first);
		this.addView(second);
	}
}
