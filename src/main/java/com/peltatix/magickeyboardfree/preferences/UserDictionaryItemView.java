/*
 * Builds one dictionary row: the word in a text view taking all spare width, a small five-star bar
 * for its frequency, and a delete button at the end. Tapping the word or the stars opens the edit
 * dialog, and bind refreshes the row after a save.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.R;

class UserDictionaryItemView extends LinearLayout {
	
	final UserDictionaryAdapter adapter;
	private TextView titleView;
	private RatingBar ratingBar;
	
	public UserDictionaryItemView(final UserDictionaryAdapter adapter, final Context context, final UserWord entry, final int position) {
		super(context);
		this.adapter = adapter;
		buildViews(context, entry);
	}
	
	private void buildViews(final android.content.Context context, final UserWord entry) {
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		// Replaces the params set two lines above, so the row fills the list's width and wraps its
		// height.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		titleView = new TextView(context);
		titleView.setText(entry.word);
		titleView.setClickable(true);
		final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params2.gravity = Gravity.CENTER_VERTICAL;
		
		final OnClickListener editListener = new EditWordClickListener(this, context, entry);
		titleView.setOnClickListener(editListener);
		
		// The adapter's integer size is taken as sp, so the user's font scale applies.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserDictionaryAdapter.textSize);
		titleView.setPadding(UserDictionaryAdapter.padding, UserDictionaryAdapter.padding, UserDictionaryAdapter.padding,
				UserDictionaryAdapter.padding);
		addView(titleView, params2);
		
		ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		params3.gravity = Gravity.CENTER_VERTICAL;
		ratingBar.setLayoutParams(params3);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1f);
		// Integer division gives one star per 50 of frequency: 130 shows 2 stars and 49 shows
		// none. Values above 299 ask for more than five stars, which the bar's maximum caps.
		ratingBar.setRating(entry.frequency / 50);
		ratingBar.setOnClickListener(editListener); // Set same as text view
		addView(ratingBar);
		
		// Ensure that the delete button is on the right.
		final ImageButton imageButton = new ImageButton(context);
		
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		imageButton.setImageResource(R.drawable.button_del);
		imageButton.setBackgroundDrawable(null);
		imageButton.setPadding(UserDictionaryAdapter.padding, UserDictionaryAdapter.padding, UserDictionaryAdapter.padding,
				UserDictionaryAdapter.padding);
		// The delete listener holds this row and the entry, so it can reach the adapter's list and
		// remove that same object.
		imageButton.setOnClickListener(new DeleteWordListener(this, entry));
		
		addView(imageButton, params);
	}
	
	/**
	 * Called by SaveWordListener after the entry is updated. It shows the new word and star count
	 * by the same 50-per-star rule, then notifies the adapter.
	 */
	public void bind(final UserWord entry) {
		titleView.setText(entry.word);
		ratingBar.setRating(entry.frequency / 50);
		adapter.notifyDataSetChanged();
	}
}
