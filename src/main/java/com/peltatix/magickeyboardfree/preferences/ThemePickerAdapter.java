/*
 * Supplies a spinner with one view per theme in ThemeTable. Each view is built fresh, and the
 * preference decides whether that position is allowed.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.peltatix.magickeyboardfree.ThemeTable;

class ThemePickerAdapter implements SpinnerAdapter {

	final KeyColourDialogPreference preference;
	
	ThemePickerAdapter(KeyColourDialogPreference preference) {
		this.preference = preference;
	}
	
	public int getCount() {
		return ThemeTable.themeCount;
	}

	public Object getItem(int position) {
		return new String("x");
	}

	public long getItemId(int position) {
		// Ids are the positions, so they stay stable as long as the theme table does.
		return position;
	}

	public int getItemViewType(int position) {
		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates a new ThemePickerView for the theme at
		// that index.
		return new ThemePickerView(preference.getContext(), position, preference.isPositionAllowed(position), ThemeTable.themes[position]);
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean hasStableIds() {
		return true;
	}

}
