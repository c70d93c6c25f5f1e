/*
 * Builds, in code, a three-step setup screen: enable this keyboard as an input method, make it the
 * default, then install a language pack. Each step's button state comes from live system settings
 * or the installed package list. A satisfied step shows a disabled green "done" button, and a
 * later step's button is clickable only once the step before it is satisfied. The whole view tree,
 * and with it the language dialog, is rebuilt on create and on every window focus change, so
 * returning from system screens refreshes every state. The activity finishes itself on leave hint
 * or stop once the keyboard is both enabled and default.
 */
package com.peltatix.magickeyboardfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;
import com.peltatix.magickeyboardfree.preferences.LocaleListAdapter;

import java.util.List;

public class SetupActivity extends Activity {

	Dialog dialog;

	private void buildSetupView() {

		// Query the display manager for metrics on the display
		final DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();

		// All sizes scale with the average of screen height and width. For a 1920x1080 screen,
		// screenPixels is 1500, textSize is 16+8=24, smallTextSize is 19 and margin is 37.
		int screenPixels = displayMetrics.heightPixels
				+ displayMetrics.widthPixels;

		screenPixels /= 2;
		int textSize = 16 + (int) screenPixels / 180;
		int smallTextSize = (int) (textSize * 0.8);
		int margin = screenPixels / 40;

		ScrollView sv = new ScrollView(this);
		sv.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// tlp is shared by the title rows and the link. hintlp indents hints by a double left
		// margin. buttonlp gives buttons an even margin on every side.
		LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tlp.setMargins(margin, margin, margin, margin / 2);

		LayoutParams hintlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintlp.setMargins(margin * 2, margin / 2, margin, margin / 2);

		LayoutParams buttonlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonlp.setMargins(margin, margin, margin, margin);

		TextView tv = new TextView(this);
		tv.setText(R.string.setup_thank_you);
		tv.setTextSize(textSize);
		tv.setLayoutParams(tlp);

		ll.addView(tv);
		
		TextView enableTitle = new TextView(this);
		enableTitle.setText("1: "+this.getResources().getString(R.string.setup_enable));
		enableTitle.setTextSize(textSize);
		enableTitle.setTypeface(null, Typeface.BOLD);
		enableTitle.setLayoutParams(tlp);
		
		ll.addView(enableTitle);	

		TextView hintView = new TextView(this);
		String hint = this.getResources().getString(R.string.setup_enable_hint);
		hintView.setText(hint);
		hintView.setLayoutParams(hintlp);
		hintView.setTextSize(textSize);
		ll.addView(hintView);

		final Button enableButton = new Button(this);
		enableButton.setLayoutParams(buttonlp);
		enableButton.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);

		// Step 1 counts as done when this app's input service is in the enabled input-method list;
		// only the unfinished state gets a click listener.
		if (isKeyboardEnabled()) {
			enableButton.setEnabled(false);
			enableButton.setText(R.string.setup_done);
			enableButton.setTextColor(0xFF00AA00);

		} else {
			enableButton.setEnabled(true);
			enableButton.setText(R.string.setup_enable);
			enableButton
					.setOnClickListener(new InputMethodSettingsClickListener(
							this));
		}

		enableButton.setTextSize(textSize);
		ll.addView(enableButton);
		
		TextView selectTitle = new TextView(this);		
		selectTitle.setText("2: "+this.getResources().getString(R.string.setup_select));
		selectTitle.setTextSize(textSize);
		selectTitle.setTypeface(null, Typeface.BOLD);
		selectTitle.setLayoutParams(tlp);
		
		ll.addView(selectTitle);

		final Button selectButton = new Button(this);
		selectButton.setLayoutParams(buttonlp);
		selectButton.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);

		if (isKeyboardDefault()) {
			selectButton.setEnabled(false);
			selectButton.setTextColor(0xFF00AA00);
			selectButton.setText(R.string.setup_done);
			
		} else {
			// A disabled enable button means step 1 is done, so the select button is clickable
			// only after the keyboard has been enabled.
			selectButton.setEnabled(!enableButton.isEnabled());
			selectButton.setText(R.string.setup_select);
			selectButton.setOnClickListener(new InputMethodPickerClickListener(this));
		}

		selectButton.setTextSize(textSize);
		ll.addView(selectButton);
		
		// Creates a fresh language dialog without showing it and stores it in the dialog field,
		// which onPause later dismisses.
		showLanguageDialog();

		TextView installTitle = new TextView(this);		
		installTitle.setText("3: "+this.getResources().getString(R.string.setup_install_language));
		installTitle.setTextSize(textSize);
		installTitle.setTypeface(null, Typeface.BOLD);
		installTitle.setLayoutParams(tlp);
		
		ll.addView(installTitle);

		final Button installButton = new Button(this);
		installButton.setLayoutParams(buttonlp);
		installButton
				.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);

		if (isLanguagePackInstalled()) {
			installButton.setEnabled(false);
			installButton.setTextColor(0xFF00AA00);
			installButton.setText(R.string.setup_done);
			
		} else {
			// Installing a language is offered only once this keyboard is the default input
			// method.
			installButton.setEnabled(isKeyboardDefault());
			installButton.setText(R.string.setup_install_language);
			installButton.setOnClickListener(new DialogClickListener(this));
		}

		installButton.setTextSize(textSize);
		ll.addView(installButton);

		// The success line appears only when steps 2 and 3 are both satisfied; step 1 is not
		// checked here.
		if (isKeyboardDefault() && isLanguagePackInstalled()) {
			tv = new TextView(this);
			tv.setLayoutParams(hintlp);
			tv.setTextColor(0xFF00FF00);
			tv.setText(R.string.setup_success);
			tv.setTextSize(textSize);
			ll.addView(tv);
			
		} 
		
		// The trial_expiry notice is added only when BuildFlags.isVariantAl is true, in the
		// smaller text size.
		if (BuildFlags.isVariantAl) {
			
			TextView expiryNotice = new TextView(this);
			expiryNotice.setLayoutParams(tlp);
			expiryNotice.setText(R.string.trial_expiry);
			expiryNotice.setTextSize(smallTextSize);
			ll.addView(expiryNotice);
		}
		
	    TextView linkView = new TextView(this);
	    linkView.setLayoutParams(tlp);
	    linkView.setText("http://www.keyboard-app.example");
	    // Turns the web address text into a clickable link.
	    Linkify.addLinks(linkView, Linkify.WEB_URLS);	    
	    linkView.setTextSize(smallTextSize);
	    ll.addView(linkView);

		sv.addView(ll);

		setContentView(sv);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The first build also creates the dialog field that onPause depends on.
		buildSetupView();
	}

	
	@Override
	protected void onStart() {
		
		super.onStart();

		
	}

	private void showLanguageDialog() {

		dialog = new Dialog(this);
		dialog.setTitle(R.string.setup_install_language);

		ListView lv = new ListView(this);
		lv.setVerticalScrollBarEnabled(false);

		LocaleListAdapter la = new LocaleListAdapter(this,
				KeyboardPreferenceData.allLocales,
				KeyboardPreferenceData.allLocaleIds, false);

		lv.setAdapter(la);
		lv.setCacheColorHint(0);
		la.setDialog(dialog);

		dialog.setContentView(lv);

	}

	@Override
	protected void onPause() {

		// The dialog field is non-null here because onCreate always runs buildSetupView, which
		// assigns it.
		dialog.dismiss();

		super.onPause();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Runs on both gaining and losing focus, and setContentView replaces the previous tree
		// each time, so step states follow changes made in system settings or the picker.
		buildSetupView();
	}


	private boolean isKeyboardDefault() {

		// Parses the flattened default-IME setting into a ComponentName and compares it with this
		// app's KeyboardInputService component.
		ComponentName componentName = new ComponentName(this,
				com.peltatix.magickeyboardfree.KeyboardInputService.class);
		String defaultIme = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);

		ComponentName current = ComponentName.unflattenFromString(defaultIme);
		return componentName.equals(current);
	}

	private boolean isKeyboardEnabled() {

		ComponentName componentName = new ComponentName(this,
				com.peltatix.magickeyboardfree.KeyboardInputService.class);

		String enabledIme = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ENABLED_INPUT_METHODS);

		boolean result = false;

		// an array of the IME's
		String[] enabledImesArray = enabledIme.split(":");

		for (String ime : enabledImesArray) {

			if (componentName.equals(ComponentName.unflattenFromString(ime))) {

				result = true;
				break;
			}
		}

		return result;
	}
	
	private boolean isLanguagePackInstalled() {

		boolean installed = false;
		
		// A language pack counts as installed when an app's package name has the same root prefix
		// as this app and ends with any entry of allLocales. The outer loop breaks as soon as one
		// is found.
		List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		
		for (ApplicationInfo app : apps) {
			
			if (app.packageName.startsWith("com.peltatix")) {
			
				for (Object loc : KeyboardPreferenceData.allLocales) {
					
					if (app.packageName.endsWith((String) loc)) {			
						installed = true;
						break;
					}
					
				}
				
				if (installed)
					break;
			}

		}
		
		return installed;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Leaving the screen closes it only once setup's first two steps are both satisfied.
		if (isKeyboardDefault() && isKeyboardEnabled())
			finish();

	}

	@Override
	protected void onStop() {
		super.onStop();

	
		// Same rule as on leave hint, so a stopped activity with both steps satisfied is not kept.
		if (isKeyboardDefault() && isKeyboardEnabled())
			finish();

	}

}
