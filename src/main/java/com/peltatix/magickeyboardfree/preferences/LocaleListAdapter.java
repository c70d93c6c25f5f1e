/*
 * Backs a list of locale rows built up front from parallel lists of locale codes and label string
 * ids; getView just hands out those prebuilt views. When checkInstalled is set, rows whose locale
 * package is missing are disabled and the keyboard's current locale is checked. Clicking a
 * checkbox posts its locale to the static handler, which saves it under the key "locale". textSize
 * and padding are static and shared with LocaleRowView, so they are set before the rows that read
 * them are built.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.model.AppData;

import java.util.List;

public class LocaleListAdapter extends BaseAdapter {
	
	private List labelIds;
	/**
	 * One handler serves every adapter, so a new selection in any list cancels a save still
	 * pending from another.
	 */
	static Handler handler = new LocaleMessageHandler();
	Context context;
	List locales;
	/**
	 * Closed by the install button before the store opens; may be null.
	 */
	Dialog dialog;
	private LocaleRowView[] rows = null;
	static int textSize;
	static int padding;

	boolean checkInstalled;

	public LocaleListAdapter(Context context, List locales, List labelIds, boolean checkInstalled) {
		this.context = context;
		this.locales = locales;
		this.labelIds = labelIds;
		rows = new LocaleRowView[locales.size()];
		this.checkInstalled = checkInstalled;
		updateDimensions();
		buildRows();
	}

	/**
	 * textSize scales with the screen. For example, 1920x1080 gives (3000/2)/180 = 8 with integer
	 * division, plus 16, so 24.
	 */
	private void updateDimensions() {
		// calculate text sizes and padding
		textSize = (context.getResources().getDisplayMetrics().heightPixels
				+ context.getResources().getDisplayMetrics().widthPixels) / 2
				/ 180 + 16;

		// Computed once per process as 10 dp in pixels; after the first adapter, the nonzero
		// static is reused.
		if (padding == 0) {
			padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
							.getDisplayMetrics());
		}
	}

	private void buildRows() {
		// create all the rows
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new LocaleRowView(this, (String) locales.get(i),
					context.getResources().getString(
							((Integer) labelIds.get(i)).intValue()), i);
			rows[i].postInvalidate();
		}

		// Check states are applied only after every row exists, because selectRow unchecks every
		// row in the array.
		updateCheckStates();
	}

	private void updateCheckStates() {
		if (checkInstalled) {
			// enable installed locales and check the current one
			for (int i = 0; i < locales.size(); i++) {
				if (!isInstalled((String) locales.get(i))) {
					rows[i].setRowEnabled(false);
				} else {
					rows[i].setRowEnabled(true);
					// No row is checked while the keyboard or its locale is null.
					if (AppData.getKeyboard() != null) {
						if (AppData.getKeyboard().getLocale() != null) {
							if (AppData.getKeyboard().getLocale()
									.equals(locales.get(i))) {
								rows[i].selectRow();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A locale counts as installed when a package named com.peltatix.magickeyboard_ plus the locale
	 * exists. A missing package gives false.
	 */
	final boolean isInstalled(String locale) {
		PackageManager pm = context.getPackageManager();
		boolean result = false;

		try {
			PackageInfo info = pm.getPackageInfo("com.peltatix.magickeyboard_"
					+ locale, 0);
			if (info != null) {
				if (info.packageName.endsWith(locale)) {
					result = true;
				}
			}
		} catch (PackageManager.NameNotFoundException exception) {
		}

		return result;
	}

	static void saveLocale(String locale) {
		SharedPreferences.Editor editor = BackgroundDataService.getSharedPrefs().edit();
		editor.putString("locale", locale);
		// commit writes synchronously on the thread that runs the handler.
		editor.commit();
	}

	public int getCount() {
		return locales.size();
	}

	public Object getItem(int position) {
		return locales.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always returns its prebuilt row.
		return rows[position];
	}

	final void uncheckAll() {
		for (LocaleRowView row : rows) {
			row.clearCheck();
		}
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void refresh() {
		// Builds every row anew, so install state is re-read through isInstalled and check states
		// are reapplied.
		buildRows();
		notifyDataSetChanged();
	}

}
