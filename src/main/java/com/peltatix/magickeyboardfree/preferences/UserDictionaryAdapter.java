/*
 * Adapts a list of UserWord objects to dictionary rows, showing one EmptyUserDictionaryView row
 * when the list is null or empty. The list is held by reference, so DeleteWordListener edits it
 * directly.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltatix.fuzzy.UserWord;

import java.util.List;

public class UserDictionaryAdapter extends BaseAdapter {
	static int padding;
	static int textSize;
	private Context context;
	List items;
	
	public UserDictionaryAdapter(final Context c, final List u) {
		context = c;
		items = u;
		
		// Uses the same formula as AutoTextAdapter, truncated to int, so an 800 by 480 screen
		// gives 19. Row views apply it as sp.
		textSize = (int) ((16
						+ ((context.getResources().getDisplayMetrics().heightPixels + context.getResources().getDisplayMetrics().widthPixels) / 2) / 180));
		
		if (padding == 0) {
			padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					10,
					context.getResources().getDisplayMetrics());
		}
		
	}
	
	@Override
	public int getCount() {
		return (items == null || items.size() <= 0) ? 1 : items.size();
	}
	
	@Override
	public Object getItem(final int position) {
		return (items == null || items.size() <= 0) ? null : items.get(position);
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
		return (items == null || items.size() == 0) ? new EmptyUserDictionaryView(this, context) : new UserDictionaryItemView(this,
				context, (UserWord) items.get(position), position);
	}
	
	/**
	 * Does not notify the list, so callers follow it with notifyDataSetChanged, as
	 * UserDictionarySaveListener does.
	 */
	public void setItems(final List u) {
		items = u;
	}
}
