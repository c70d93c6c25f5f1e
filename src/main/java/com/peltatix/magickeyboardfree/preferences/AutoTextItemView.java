/*
 * Builds one auto-text row from a StringPair: the first string in a white fixed-width column, the
 * second in a grey column filling the rest, then a delete button. Tapping the row opens the edit
 * dialog. After a save, update rewrites both labels and notifies the adapter.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.R;

class AutoTextItemView extends LinearLayout {
	final AutoTextAdapter owner;
	
	private TextView textView;
	private TextView detailView;
	
	public AutoTextItemView(final AutoTextAdapter owner, final Context context, final StringPair at, final int position) {
		super(context);
		this.owner = owner;
		setOrientation(HORIZONTAL);
		buildViews(context, at, position);
	}
	
	private void buildViews(final android.content.Context context, final StringPair st, final int position) {
		setOrientation(HORIZONTAL);
		// The row is at least one screen wide, and the first column takes a fifth of that width,
		// for example 96px on a 480px screen.
		final int width = context.getResources().getDisplayMetrics().widthPixels;
		setMinimumWidth(width);
		
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		params.width = width / 5;
		params.gravity = Gravity.CENTER_VERTICAL;
		
		textView = new TextView(context);
		textView.setText(st.getFirst());
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(AutoTextAdapter.textSize);
		textView.setPadding(AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding);
		textView.setLayoutParams(params);
		
		// Weight 1 against weight 0 on the other children gives this column all the space left
		// after the first column and the button.
		final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params2.gravity = Gravity.CENTER_VERTICAL;
		
		detailView = new TextView(context);
		detailView.setText(st.getSecond());
		detailView.setTextColor(Color.LTGRAY);
		detailView.setTextSize(AutoTextAdapter.smallTextSize);
		detailView.setPadding(AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding, AutoTextAdapter.padding);
		detailView.setLayoutParams(params2);
		
		addView(textView);
		addView(detailView);
		
		// Ensure that the delete button is at end of row.
		
		final ImageButton imageButton = new ImageButton(context);
		imageButton.setPadding(AutoTextAdapter.padding, 0, AutoTextAdapter.padding, 0);
		
		final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		params3.gravity = Gravity.CENTER_VERTICAL;
		imageButton.setImageResource(R.drawable.button_del);
		imageButton.setBackgroundDrawable(null);
		// The delete and edit listeners hold the same StringPair, and a save mutates it in place,
		// so a delete after an edit removes the edited pair.
		imageButton.setOnClickListener(new DeleteAutoTextListener(this, st));
		
		addView(imageButton, params3);
		
		setOnClickListener(new EditAutoTextClickListener(this, context, st));
	}
	
	/**
	 * Called after the edit dialog saves st. Notifying the adapter makes the list rebuild its
	 * rows, since getView creates fresh views.
	 */
	protected void update(final StringPair st) {
		textView.setText(st.getFirst());
		detailView.setText(st.getSecond());
		owner.notifyDataSetChanged();
	}
}
