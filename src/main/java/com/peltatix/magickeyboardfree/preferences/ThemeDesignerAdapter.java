/*
 * Supplies the theme gallery with NUM_DESIGNER_THEMES views, each a new ThemePickerView built from
 * the designer theme at that position and the trial flag. Positions double as stable ids.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltatix.magickeyboardfree.BuildFlags;
import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.model.AppearancePreferenceData;

class ThemeDesignerAdapter extends BaseAdapter {
	final ThemeDesignerMenuActivity activity;
	
	ThemeDesignerAdapter(final ThemeDesignerMenuActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return AppearancePreferenceData.NUM_DESIGNER_THEMES;
	}
	
	@Override
	public Object getItem(final int position) {
		return new String("x");
	}
	
	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(final int position) {
		// -1 is AdapterView's ignore type, so these views are not recycled, and getView ignores
		// any view passed in.
		return -1;
	}
	
	@Override
	public View getView(final int position, final View view, final ViewGroup parentGroup) {
		// The designer theme array must hold at least NUM_DESIGNER_THEMES entries, or this index
		// goes out of bounds.
		return new ThemePickerView(activity, position, BuildFlags.isTrialVariant, AppData.getAppearance().getDesignerThemes()[position]);
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void registerDataSetObserver(final DataSetObserver theObserver) {
	}
	
	@Override
	public void unregisterDataSetObserver(final DataSetObserver theObserver) {
	}
	
	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return null;
	}
	
}
