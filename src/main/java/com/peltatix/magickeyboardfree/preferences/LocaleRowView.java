/*
 * One list row for a locale: the label sits on the left, then a weighted gap. An install button
 * follows when the locale's package is missing, and a checkbox when the adapter checks installs. A
 * checkbox click selects the row and schedules saving its locale. selectRow, clearCheck and
 * setRowEnabled all act on that checkbox, so they need adapter.checkInstalled to be true.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.R;

class LocaleRowView extends LinearLayout {

	/**
	 * Stays null unless the adapter has checkInstalled set.
	 */
	private CheckBox checkBox = null;
	final LocaleListAdapter adapter;

	public LocaleRowView(LocaleListAdapter adapter, String locale, String label,
			int position) {
		super(adapter.context);
		this.adapter = adapter;

		// determine row dimensions
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The row itself takes no clicks or focus; its button and checkbox handle input.
		this.setClickable(false);
		this.setFocusable(false);
		this.setMinimumWidth(adapter.context.getResources().getDisplayMetrics().widthPixels);
		// These AbsListView params replace the LinearLayout ones set just above, since a list row
		// needs AbsListView.LayoutParams.
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));

		// first column - description
		TextView descriptionView = new TextView(adapter.context);
		descriptionView.setText(label);
		// Weight 0 keeps the label at its natural width.
		LinearLayout.LayoutParams paramsDescription = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		paramsDescription.gravity = Gravity.CENTER_VERTICAL;
		descriptionView.setTypeface(Typeface.DEFAULT);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				LocaleListAdapter.textSize);
		descriptionView.setPadding(LocaleListAdapter.padding,
				LocaleListAdapter.padding, LocaleListAdapter.padding,
				LocaleListAdapter.padding);
		this.addView(descriptionView, paramsDescription);

		// second column - flexible space
		TextView gap = new TextView(adapter.context);
		// Weight 1 gives the gap all spare width, which pushes the button and checkbox to the
		// right edge.
		LinearLayout.LayoutParams paramsGap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		gap.setPadding(LocaleListAdapter.padding, LocaleListAdapter.padding, LocaleListAdapter.padding,LocaleListAdapter.padding);
		this.addView(gap, paramsGap);

		// last column - action button
		if (!adapter.isInstalled(locale)) {
			// Install state is read once per row, so the button reflects the state at construction
			// until refresh rebuilds the rows.
			Button button = new Button(adapter.context);
			button.setText(R.string.install);
			button.setTypeface(Typeface.DEFAULT);
			button.setPadding(LocaleListAdapter.padding,
					LocaleListAdapter.padding, LocaleListAdapter.padding,
					LocaleListAdapter.padding);
			button.setOnClickListener(new InstallClickListener(this,locale));
			button.setVisibility(VISIBLE);
			button.setEnabled(true);
			this.addView(button);
		}

		// checkbox
		if (adapter.checkInstalled) {
			checkBox = new CheckBox(adapter.context);
			checkBox.setPadding(LocaleListAdapter.padding,
					LocaleListAdapter.padding, LocaleListAdapter.padding,
					LocaleListAdapter.padding);
			// The row's position lets the listener look up which locale to save.
			checkBox.setOnClickListener(new SelectLocaleClickListener(this,position));
			this.addView(checkBox);
		}
	}

	public void setRowEnabled(boolean isEnabled) {
		checkBox.setEnabled(isEnabled);
	}

	final void clearCheck() {
		checkBox.setChecked(false);
	}

	final void selectRow() {
		// Every row is unchecked first, so at most one checkbox ends up checked.
		adapter.uncheckAll();
		checkBox.setChecked(true);
	}
}
