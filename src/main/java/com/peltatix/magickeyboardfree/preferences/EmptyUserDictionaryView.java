/*
 * Single row shown when the user dictionary list is empty: a message at the adapter's text size
 * and a hint line at 80% of that size.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.R;

class EmptyUserDictionaryView extends LinearLayout {
	final UserDictionaryAdapter adapter;
	
	public EmptyUserDictionaryView(final UserDictionaryAdapter adapter, final Context context) {
		super(context);
		
		this.adapter = adapter;
		
		setOrientation(VERTICAL);
		
		final TextView emptyMsg = new TextView(context);
		emptyMsg.setText(context.getString(R.string.user_dictionary_empty));
		// Reads UserDictionaryAdapter's statics, which stay 0 until an adapter is constructed, so
		// an adapter must exist before this view.
		emptyMsg.setTextSize(UserDictionaryAdapter.textSize);
		emptyMsg.setPadding(UserDictionaryAdapter.padding, UserDictionaryAdapter.padding, UserDictionaryAdapter.padding, 0);
		
		final TextView addMsg = new TextView(context);
		addMsg.setText(context.getString(R.string.user_dictionary_add));
		addMsg.setTextSize((float) (UserDictionaryAdapter.textSize * 0.8));
		addMsg.setPadding(UserDictionaryAdapter.padding, 0, UserDictionaryAdapter.padding, UserDictionaryAdapter.padding);
		
		addView(emptyMsg);
		addView(addMsg);
	}
}
