/*
 * Feeds the auto-text list. When BuildFlags.isRestrictedVariant is set and entries exist, it gives
 * one row per entry in the entry set's iteration order. Otherwise it gives a single row holding an
 * empty, storage-warning or disabled message view.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.BuildFlags;
import com.peltatix.magickeyboardfree.model.AppData;

import java.util.TreeSet;

public class AutoTextAdapter extends BaseAdapter {
	/**
	 * Static and shared with every row view. It is set only while still 0, so the first adapter's
	 * display metrics fix it at 10dp in pixels.
	 */
	static int padding;
	static float textSize;
	static float smallTextSize;
	private Context context;
	
	public AutoTextAdapter(final Context context) {
		this.context = context;
		
		// Integer arithmetic, so an 800 by 480 screen gives (1280 / 2) / 180 = 3, a textSize of 19
		// and a smallTextSize of 15.2. Each new adapter overwrites both statics.
		textSize = 16
				+ ((context.getResources().getDisplayMetrics().heightPixels + context.getResources().getDisplayMetrics().widthPixels) / 2) / 180;
		smallTextSize = textSize * 0.80f;
		
		
		if (padding == 0) {
			padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					10,
					context.getResources().getDisplayMetrics());
		}
	}
	
	@Override
	public int getCount() {
		// Returns 1 when no entries are shown, so getView has a row for its message view.
		return (BuildFlags.isRestrictedVariant) && (AppData.getAutoText() != null) && (AppData.getAutoText().getEntries().size() > 0)
				? AppData.getAutoText().getEntries().size()
				: 1;
	}
	
	@Override
	public Object getItem(final int position) {
		StringPair sp = null;
		int count = 0;
		// Walks the sorted set up to the position, in linear time per call. It returns null when
		// the position is past the last entry.
		for (final StringPair pair : (TreeSet<StringPair>) AppData.getAutoText().getEntries()) {
			if (count++ == position) {
				sp = pair;
				break;
			}
		}
		
		return sp;
	}
	
	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	/**
	 * Make a view to hold each row
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		if (BuildFlags.isRestrictedVariant) {
			if (AppData.getAutoText() == null)
				return new AutoTextEmptyView(this, context);
			else
				if (!AppData.getAutoText().isLoaded())
					return new ExternalStorageWarningView(this, context);
				else
					if (AppData.getAutoText().getEntries().size() == 0)
						return new AutoTextEmptyView(this, context);
					else {
						// Uses the same walk as getItem, so row positions match getItem. A
						// position past the last entry gets a bare TextView.
						int count = 0;
						for (final StringPair pair : (TreeSet<StringPair>) AppData.getAutoText().getEntries()) {
							if (count++ == position) {
								final AutoTextItemView r = new AutoTextItemView(this, context, pair, position);
								return r;
							}
						}
						return new TextView(context);
					}
		} else
			return new DisabledAutoTextView(this, context);
	}
}
