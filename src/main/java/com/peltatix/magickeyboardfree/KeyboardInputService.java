/*
 * Implements an Android input method that turns taps on its own keyboard view, picks from the
 * suggestion strip and hardware key presses into edits on the focused editor through its
 * InputConnection. Typed letters build up in composingText, which is mirrored into the editor as
 * composing text, until a space, a word break or a picked suggestion commits them through
 * replaceTypedWord and commitSequence. After most edits, updateSuggestions rereads the text around
 * the cursor, rebuilds candidates through Completer and stores them in the shared AppData
 * suggestion list that SuggestionsView draws. Preference objects in AppData notify the service as
 * an Observer, so it can rebuild its keyboards or reload typing, sound and vibration settings. The
 * framework calls onStartInput before onStartInputView: the first picks the keyboard and feature
 * flags from the editor's input type, and the second refreshes the shift state and the
 * suggestions.
 */
package com.peltatix.magickeyboardfree;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.peltatix.fuzzy.Completer;
import com.peltatix.fuzzy.NeighborSource;
import com.peltatix.fuzzy.Suggestion;
import com.peltatix.fuzzy.TextUtil;
import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.model.AppearancePreferenceData;
import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;
import com.peltatix.magickeyboardfree.model.PopupKeysPreferenceData;
import com.peltatix.magickeyboardfree.model.SpecialEffectsPreferenceData;
import com.peltatix.magickeyboardfree.model.TypingPreferenceData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IME service: handles key input from the keyboard view, the suggestions view and
 * hardware keys, and updates the user interface accordingly.
 */
public class KeyboardInputService extends InputMethodService implements KeyActionListener, Observer {

	public static long ZERO_MS = 0L;

	// 2 days
	public static long TWO_DAYS_MS = 2 * 24 * 60 * 60 * 1000L;
	
	// 2 weeks
	public static long TWO_WEEKS_MS = 14 * 24 * 60 * 60 * 1000L;
	
	// 1 day
	public static long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
		
	/**
	 * Built from the locale-specific layout id, and the only layout created with both boolean
	 * flags set to true. It stays null until buildKeyboards first runs, and onInitializeInterface
	 * uses that null to force the first build.
	 */
	private KeyboardLayout lettersKeyboard;
	private KeyboardLayout numbersKeyboard;
	private KeyboardLayout symbolsKeyboard;
	private KeyboardLayout smiliesKeyboard;
	private KeyboardLayout editingKeyboard;
	/**
	 * The layout now in use. onStartInput picks it from the editor's input type, the switch keys
	 * in onKey change it, and buildKeyboards and onFinishInput reset it to letters.
	 */
	private KeyboardLayout currentKeyboard;
	private CustomKeyboardView keyboardView;
	private SuggestionsView suggestionsView;

	private boolean autoCapitalize;
	private boolean completionsMode;
	private boolean autoCorrectEnabled;
	/**
	 * Letters typed but not yet committed, kept equal to the editor's composing region through
	 * setComposingText. Every commit, a jump of the cursor away from it, or the start of a new
	 * input clears it.
	 */
	private StringBuilder composingText = new StringBuilder();
	private boolean fullStopOnDoubleSpace;
	
	/**
	 * Up to 2000 characters read before the cursor by refreshTextContext. It includes any
	 * composing text, so the last word split from it is the word being typed. It is never null and
	 * is cleared by saveTypedWord.
	 */
	private String textBeforeCursor = "";
	
	private boolean inputAutoCorrect;
	/**
	 * Time of the last commitText. commitCharacter treats a space within 600 ms of it as a double
	 * tap, and pickSuggestion sets it 1200 ms into the future.
	 */
	private long lastCommitTime;
	private Vibrator vibrator;
	
	/**
	 * Together with lastUpdateForced, throttles updateSuggestions to at most one buffered refresh
	 * shortly after an unbuffered one.
	 */
	private long lastUpdateTime;
	/**
	 * A pool with a single stream, so a new key sound can take over from one still playing.
	 * onDestroy releases it and sets it to null, which is why playback and loading check for null
	 * first.
	 */
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private int spacebarSoundId;
	private int letterSoundId;
	private int punctuationSoundId;
	private int backspaceSoundId;
	private float soundVolume;
	/**
	 * Read once at construction and read again in reloadKeySettings whenever the special-effects
	 * preferences change or the input view starts.
	 */
	private long keyVibrationDurationMs = AppData.getSpecialEffects().getKeyVibrationDurationMs();
	private boolean lastUpdateForced;
	/**
	 * Meta-key state for hardware keys, kept by MetaKeyKeyListener across key down and key up. It
	 * resets to 0 on each onStartInput that is not a restart.
	 */
	private long metaState;
	private boolean paddingOnWordCompletion;
	/**
	 * The previous primaryCode passed to onKey. It drives word-break detection and the re-offering
	 * of pendingWord after a backspace. Code that inserts a space on its own sets it to ' ' so the
	 * next key sees a space before it.
	 */
	private int lastKeyCode;

	private String textAfterCursor = "";

	/**
	 * True when the input view started in a text-mode field with nothing before or after the
	 * cursor. saveTypedWord learns words only when this is set.
	 */
	private boolean emptyFieldStart;

	private boolean freshlyShown;

	/**
	 * The word replaced by the last auto-correction. If the next key is backspace,
	 * updateSuggestions offers it again near the front of the strip. Typing a letter or padding
	 * punctuation clears it.
	 */
	private String pendingWord = null;

	/**
	 * True only for plain text fields that are not password, no-suggestions, address, URI, filter
	 * or auto-complete fields. It enables composing, suggestion building and the routing of
	 * hardware characters.
	 */
	private boolean textInputMode;

	/**
	 * The getMaxWidth value used when the keyboards were last built. onInitializeInterface skips
	 * the rebuild while this value stays the same.
	 */
	private int lastMaxWidth;

	/**
	 * Taken from onUpdateSelection. When selectionStart equals selectionEnd there is no selection,
	 * and only then does replaceTypedWord add its padding space.
	 */
	private int selectionStart;

	private int selectionEnd;

	private boolean paddingOnPunctuation;
	
	/**
	 * Seven days in milliseconds, compared against the package's first install time in
	 * isRecentlyInstalled.
	 */
	private long newInstallWindowMs = 7 * 24 * 60 * 60 * 1000L;
	
	private com.google.android.voiceime.VoiceRecognitionTrigger voiceInput;

	/** Constructor.
	 * 
	 */
	public KeyboardInputService() {

			// The six preference objects registered here are exactly the ones onDestroy removes. A
			// java.util.Observable keeps a reference to each observer, so an observer that is not
			// removed would keep receiving update calls.
			super();
			
			// Register for preference changes
			AppData.getTyping().addObserver(this);
			AppData.getAppearance().addObserver(this);
			AppData.getKeyboard().addObserver(this);
			AppData.getCurrentWord().addObserver(this);
			AppData.getSpecialEffects().addObserver(this);
			AppData.getPopupKeys().addObserver(this);
	}
	
	@Override
	public void onDestroy() {
		
		// Unregister for preference changes
		AppData.getTyping().deleteObserver(this);
		AppData.getAppearance().deleteObserver(this);
		AppData.getKeyboard().deleteObserver(this);
		AppData.getCurrentWord().deleteObserver(this);
		AppData.getSpecialEffects().deleteObserver(this);
		AppData.getPopupKeys().deleteObserver(this);
		
		// Clears the locator's reference so other components stop reaching this instance once it
		// is destroyed.
		ServiceLocator.getInstance().setInputService(null);
		
		if (soundPool != null) {
			
			soundPool.release();
			soundPool = null;
		}

		if (vibrator != null) {
			
			vibrator.cancel();
			vibrator = null;
		}
		if (keyboardView != null) {
			
			keyboardView.destroy();
			keyboardView = null;
		}
		if (suggestionsView != null) {
			
			suggestionsView.releaseBackground();
			suggestionsView = null;
		}
		
		composingText.setLength(0);
		
		currentKeyboard = null;
		lettersKeyboard = null;
		numbersKeyboard = null;
		symbolsKeyboard = null;
		smiliesKeyboard = null;
		editingKeyboard = null;

		// The superclass teardown runs before the reflective clean-up below, while its fields
		// still hold their values.
		super.onDestroy();
		
		// Find the root view and detach its insets listeners from the view tree.
		Field[] declaredFields = this.getClass().getSuperclass().getDeclaredFields();
		for (Field field : declaredFields) {
			
			try {
				
				if (field.getName().equals("mRootView")) {
		
					field.setAccessible(true);
					
					ViewTreeObserver vto = ((View)field.get(this)).getViewTreeObserver();
					
					Class<?> cls = vto.getClass();
					Field lastInternalField = cls.getDeclaredField("mOnComputeInternalInsetsListeners");
					lastInternalField.setAccessible(true);
					
					CopyOnWriteArrayList copy = (CopyOnWriteArrayList)lastInternalField.get(vto);	
				
					// Removing from the last index down keeps every remaining index valid while
					// the list shrinks.
					for (int i = copy.size() - 1; i >= 0; i--) {
						
						copy.remove(i);
					}			
					
					lastInternalField.set(vto, null);
					field.set(this, null);
				}
			}
			catch (Exception ex) {		
				
				Log.e("Magic Keyboard Free", ex.getClass().getCanonicalName() + " : " + ex.getMessage());
			}			
		}

		// Clear all fields of the superclass.
        Field[] declaredFields2 = this.getClass().getSuperclass().getDeclaredFields();
		for (Field field : declaredFields2) {
			
			try {

				field.setAccessible(true);
				field.set(this, null);
			}
			catch (Exception ex) {
				
				if (!(ex instanceof IllegalArgumentException)) {
					
					Log.e("Magic Keyboard Free", "InputService onDestroy Exception: " + field.getName() + " : " + ex.getClass().getCanonicalName() + " : " + ex.getMessage());
				}
			}
		}
		
		System.gc();
	}
	
    @Override
    public void onComputeInsets(Insets outInsets) {

        // Any exception from the framework's inset computation is swallowed so it does not
        // propagate out of this callback. outInsets then keeps whatever values were set before the
        // exception.
        try{
        	super.onComputeInsets(outInsets);
        } catch( Exception e){
        	// Ignore failures while computing the insets.
        }
    }
	
	@Override
	public boolean onEvaluateFullscreenMode() {
		
        // When the key height is 10 percent of the screen or less, fullscreen mode is refused.
        // Otherwise the framework's default decision applies.
        if (AppData.getAppearance().getKeyHeightPct(getResources()) <= 10) {
        	
            return false;
        }
        
		return super.onEvaluateFullscreenMode();
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Registered before the reset task starts, so code reaching the service through the
		// locator finds this instance.
		ServiceLocator.getInstance().setInputService(this);
		
		// Initialize.
		new KeyboardResetTask(this).execute(null, null, null);
		
		loadSounds();

	    voiceInput = new com.google.android.voiceime.VoiceRecognitionTrigger(this);
	}
	
	@Override
	public void onInitializeInterface() {

		// Refresh the data service.
		if (ServiceLocator.getInstance().getDataService() != null) {
			
			ServiceLocator.getInstance().getDataService().refreshIfStale();
		}
		
		// The first call always builds because lettersKeyboard is still null. Later calls rebuild
		// only when getMaxWidth reports a different width, which avoids rebuilding five layouts on
		// every interface initialisation.
		if (lettersKeyboard != null) {
		
			int newMaxWidth = getMaxWidth();

			if (newMaxWidth == lastMaxWidth) {
				return;
			}
			
			lastMaxWidth = newMaxWidth;
		}

	    buildKeyboards();
	}
	
	/**
	 * Loads the four key clips from the app's assets at priority 1 and closes each descriptor
	 * after loading. An IOException stops the remaining loads, so their ids keep the int default
	 * of 0. The vibrator is fetched whether or not loading succeeded.
	 */
	private void loadSounds() {
		
	    try {
	    	
			// Load the sounds.
	    	if (soundPool != null) {
	    		
	    		AssetFileDescriptor descriptor = getApplicationContext().getAssets().openFd("spacebar.mp3");
	    		spacebarSoundId = soundPool.load(descriptor, 1);
	    		descriptor.close();
	    		
	    		descriptor = getApplicationContext().getAssets().openFd("letterkey.mp3");
	    		letterSoundId = soundPool.load(descriptor, 1);
	    		descriptor.close();
	    		
	    		descriptor = getApplicationContext().getAssets().openFd("punctkey.mp3");
	    		punctuationSoundId = soundPool.load(descriptor, 1);
	    		descriptor.close();
	
	    		descriptor = getApplicationContext().getAssets().openFd("bspace.mp3");
	    		backspaceSoundId = soundPool.load(descriptor, 1);
	    		descriptor.close();
	    	}
	    }
	    catch (IOException ex) {
	    	
			Log.e("Magic Keyboard Free", "IOException: Could not load sounds");
	    }

	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Builds all five layouts from the current preferences, sharing one proximity map and one key
	 * height. Because this discards the old layouts, any numbers, symbols or editing keyboard on
	 * screen is replaced by the new letters keyboard. Both onInitializeInterface and keyboard or
	 * appearance preference changes reach this method.
	 */
	private void buildKeyboards() {
		
		int keyboardLayoutId = AppData.getKeyboard().findKeyboardLayoutId(getResources(), getPackageName());
		
		NeighborSource proximityMap = AppData.getKeyboard().getKeyboardProximityMap();
		
		int keyHeightPx = AppData.getAppearance().getKeyHeightPx(getResources());
		
		lettersKeyboard = new KeyboardLayout(this, keyboardLayoutId, 0, proximityMap, true, true, keyHeightPx, 0);	
		numbersKeyboard = new KeyboardLayout(this, R.xml.numbers, 0, proximityMap, false, false, keyHeightPx, 0);
		symbolsKeyboard = new KeyboardLayout(this, R.xml.symbols, 0, proximityMap, false, false, keyHeightPx, 0);
		smiliesKeyboard = new KeyboardLayout(this, R.xml.smilies, 0, proximityMap, false, false, keyHeightPx, 0);
		editingKeyboard = new KeyboardLayout(this, R.xml.editing, 0, proximityMap, false, false, keyHeightPx, 0);
		
	    // Refresh the suggestion view theme.
	    if (suggestionsView != null) {
	    	
	    	suggestionsView.refreshTheme();
	    }
	    
	    // Opt for the letters keyboard.
	    if (keyboardView != null) {
	    	
	    	// Attaches the new letters layout to the existing view, so the old layouts are no
	    	// longer referenced by the view.
	    	keyboardView.setKeyboard(lettersKeyboard);
	    	
	    	// Refresh the theme.
	    	keyboardView.updateLayoutMetrics();
	    }
	    
	    currentKeyboard = lettersKeyboard;
	}
	
	@Override
	public View onCreateInputView() {
		
		LayoutParams layoutParams;
	    LinearLayout layout;
	    
		// In this build variant, when isRecentlyInstalled returns true, the input view is a black
		// panel with two lines of white text and no keyboard. keyboardView and suggestionsView
		// keep their previous values.
		if (BuildFlags.isVariantAl && this.isRecentlyInstalled()) {
			
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				
			// Scales text and margins by the mean screen side. For example, 1080 by 1920 gives
			// size 1500, a text size of 16 + 12 = 28 passed to setTextSize, and a padding of 37
			// pixels.
			int size = (displayMetrics.heightPixels + displayMetrics.widthPixels) / 2;
				
			int fontSizePx = 16 + size / 120;
			int pad = size / 40;
				
		    // Initialize the layout parameters.
		    layout = new LinearLayout(this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setBackgroundColor(Color.BLACK); 
				
			layoutParams = new LayoutParams(displayMetrics.widthPixels, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(pad, pad, pad, pad);
				
			TextView text1 = new TextView(this);
			text1.setTextSize(fontSizePx);
			text1.setTextColor(Color.WHITE);
			text1.setLayoutParams(layoutParams);
			text1.setText("Your trial has expired. ");
			TextView text2 = new TextView(this);
			text2.setTextSize(fontSizePx);
			text2.setTextColor(Color.WHITE);	
			text2.setLayoutParams(layoutParams);	
			text2.setText("The full version is available on Google Play.");
				
		    layout.addView(text1);
		    layout.addView(text2);
		}
		else {
			
	    	layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
			// Any previous keyboard view is destroyed before a new one is inflated, because the
			// framework may ask for a fresh input view several times during the service's life.
			if (keyboardView != null) {
			
				keyboardView.destroy();
				keyboardView = null;
			}
			
			keyboardView = (CustomKeyboardView)getLayoutInflater().inflate(R.layout.input, null);
			keyboardView.configure(true, true, true, this);
			keyboardView.setKeyboard(lettersKeyboard);
			keyboardView.setLayoutParams(layoutParams);		
			
			if (suggestionsView != null) {
				suggestionsView.releaseBackground();
				suggestionsView = null;
			}
			
			// The strip height is derived from the key height for the current orientation, so the
			// strip matches the keys in portrait and in landscape.
			suggestionsView = new SuggestionsView(this, 
					AppData.getAppearance().getKeyHeightPx(getResources(), getResources().getConfiguration().orientation), 
					true);
			
			suggestionsView.setLayoutParams(layoutParams);
			
		    // Initialize the layout parameters.
		    layout = new LinearLayout(this);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    // The suggestions view is added first, so it sits above the keyboard in the vertical
		    // layout.
		    layout.addView(suggestionsView);
		    layout.addView(keyboardView);
		    layout.requestLayout();
		}
		
	    return layout;
	}
	
	@SuppressLint("NewApi")
	private boolean isRecentlyInstalled() {
		
		boolean recentlyInstalled = true;
		
		PackageManager packageManager = getPackageManager();
		String packageName = getPackageName();
		int flags = 0;
		PackageInfo packageInfo;
		
		try {
			
			packageInfo = packageManager.getPackageInfo(packageName, flags);
			
			if (packageInfo != null) {
				
				if (Build.VERSION.SDK_INT > 8) {
					
					if (packageInfo.firstInstallTime >= System.currentTimeMillis() - this.newInstallWindowMs) {
						
						recentlyInstalled = false;
					}
				}
			}
			else {
				
				recentlyInstalled = false;
			}
		}
		catch (PackageManager.NameNotFoundException ex) {
			
			// Keep the default.
		}
		
		return recentlyInstalled;
	}
	
	/**
	 * Returning null means the framework shows no separate candidates area; the suggestion strip
	 * is part of the input view instead.
	 */
	@Override
	public View onCreateCandidatesView() {
		
		return null;
	}
	
	@Override
	public void onStartInputView(EditorInfo editorInfo, boolean restarting) {

		// Runs after onStartInput has chosen currentKeyboard, so the layout set here matches the
		// field's input type.
		freshlyShown = true;
		
		// Start the background data service.
		startBackgroundService();

		if (keyboardView != null) {
			
			// Set the keyboard.
			keyboardView.setKeyboard(currentKeyboard);
			
			// Dismiss any pop-ups.
			keyboardView.cancelPopups();
		}
		
		// Set the shift key.
		refreshShiftState();
		
		// Update the suggestions.
		updateSuggestions(false, true, true);
		
		// Uses the text context that updateSuggestions has just refreshed. When that call was
		// throttled, the strings from the previous refresh are used.
		if (textInputMode && textBeforeCursor.equals("") && textAfterCursor.equals("")) {
			
			emptyFieldStart = true;
		}
		else {
			
			emptyFieldStart = false;
		}
		
		reloadKeySettings();
		warnMissingLanguagePack();

		// Handles two one-time notifications, tracked by keys in the default shared preferences.
		// With neither "notify" nor "notifyPro" stored, the first is shown and now is stored under
		// "notifyPro". If only "notify" exists, "notifyPro" is backdated to now minus 14 days plus
		// 1 day. Later starts show the second notification once "notifyPro" is more than 14 days
		// old and "notifyFree" is missing. Example: a value backdated to 13 days qualifies one day
		// later.
		if (BuildFlags.isNotVariantRo) {

			SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("com.peltatix.magickeyboardfree_preferences", Context.MODE_PRIVATE);		
			if (!sharedPref.contains("notify") && !sharedPref.contains("notifyPro")) {

				showNotification("Magic Keyboard 2 out now!", "Magic Keyboard 2", "market://details?id=com.example.magickeyboard2pro");

				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putLong("notifyPro", System.currentTimeMillis());
				editor.commit();
			}
			else  if (!sharedPref.contains("notifyPro")) {
				
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putLong("notifyPro", System.currentTimeMillis() - TWO_WEEKS_MS + ONE_DAY_MS);
				editor.commit();
			}
			else {
				
				Long msNotifyPro = sharedPref.getLong("notifyPro", 0L);
				
				if (!sharedPref.contains("notifyFree") && msNotifyPro < System.currentTimeMillis() - TWO_WEEKS_MS) {
					
					showNotification("Magic Keyboard 2 Free out now!", "Magic Keyboard 2 Free", "market://details?id=com.example.magickeyboard2free");
					
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putLong("notifyFree", System.currentTimeMillis());
					editor.commit();
				}
			}		
		}
	}
	
	/**
	 * Builds a notification with the app icon, a ticker and a title; tapping it opens the given
	 * URI through ACTION_VIEW in a new task. It always posts under the fixed id 2, so a later call
	 * replaces an earlier notification still showing.
	 */
	private void showNotification(CharSequence tickerText, CharSequence contentTitle, String url) {
		
	    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

	    int icon = R.drawable.icon;
	    CharSequence contentText = "Now on Google Play!";
	    long when = System.currentTimeMillis();

	    Notification notification = new Notification(icon, tickerText, when);

	    Context context = getApplicationContext();

	    Intent notificationIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));

	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

	    notificationManager.notify(2, notification);
	}
	
	/** Warn the user if the language pack is missing.
	 * 
	 */
	private void warnMissingLanguagePack() {
		
		try {
			
			// The warned flag is set and saved after the first check whether or not the locale is
			// missing, so the toast can appear at most once across starts. Any exception is
			// ignored.
			if (!AppData.getKeyboard().isWarnedMissingLanguagePack()) {
				
				if (AppData.getKeyboard().getLocale() == null || AppData.getKeyboard().getLocale().equals("")) {
						
					String msg = getResources().getString(R.string.langpack_missing);
				      Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();	
				}
					
				AppData.getKeyboard().setWarnedMissingLanguagePack(true);
				SharedPreferences.Editor prefsEditor = BackgroundDataService.getSharedPrefs().edit();
				AppData.getKeyboard().saveKeyboardPreferences(prefsEditor);
			}
		}
		catch (Exception ex) {
			
			// Ignored.
		}
	}

	@Override
	public void onStartInput(EditorInfo editorInfo, boolean restarting) {
		
		// Process queued text, if any.
		String textOffered = AppData.getCurrentWord().getText();
		
		if (textOffered != null && textOffered.length() > 0) {
			
			replaceTypedWord(textOffered, true, false, false);
			AppData.getCurrentWord().clear();
		}
		
		if (composingText != null) {
			composingText.setLength(0);
		}
		else {
			composingText = new StringBuilder("");
		}
		// Unbuffered, so it is never throttled; a new field always starts with a fresh strip.
		updateSuggestions(false, false, true);
		
		// Reset the meta state unless restarting.
		if (!restarting) {
			metaState = 0;
		}
		
		// Starts from the field's flag bits. The TYPE_CLASS_TEXT branch replaces these defaults,
		// except for web edit text fields, which read them again.
		int inputFieldType = editorInfo.inputType & InputType.TYPE_MASK_FLAGS;
		autoCapitalize = (inputFieldType & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) > 0
				            || (inputFieldType & InputType.TYPE_TEXT_FLAG_CAP_WORDS) > 0;
		inputAutoCorrect = (inputFieldType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) > 0;
		textInputMode = false;
		completionsMode = false;
		
		// Phone, date-time and number fields get the unshifted numbers keyboard. Text fields get
		// the letters keyboard with every feature on, and the checks below then turn features off
		// for each variation. Any other class gets the letters keyboard with textInputMode false,
		// so letters are committed one by one.
		switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
			
        	case InputType.TYPE_CLASS_PHONE:
        	{
        		currentKeyboard = numbersKeyboard;
        		currentKeyboard.setShifted(false);
        		break;
        	}

            case InputType.TYPE_CLASS_DATETIME:
        	{
            	// Always use the numeric keyboard for date/time.
            	currentKeyboard = numbersKeyboard;
        		currentKeyboard.setShifted(false);
        		break;
        	}
        	
            case InputType.TYPE_CLASS_NUMBER:
            {
        		currentKeyboard = numbersKeyboard;
        		currentKeyboard.setShifted(false);
            	break;
            }
            
            case InputType.TYPE_CLASS_TEXT:
            {
            	currentKeyboard = lettersKeyboard;
            	
            	textInputMode = true;
            	inputAutoCorrect = true;
        		autoCapitalize = true;
            	
        		int fieldVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;

                if (fieldVariation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || fieldVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || fieldVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                	
                	textInputMode = false;
                	inputAutoCorrect = false;
                	autoCapitalize = false;
                }
                
                // The suggestion view is reused across fields, so it must be hidden for
                // no-suggestion fields and shown again for all other text fields.
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                	textInputMode = false;
                	inputAutoCorrect = false;
                	autoCapitalize = false;
                	
                    if (suggestionsView != null) {
                    	
                        suggestionsView.setVisibility(View.GONE);
                    }
                }
                else if (suggestionsView != null) {
                	
                    suggestionsView.setVisibility(View.VISIBLE);
                }

                // Web edit fields take capitalisation and auto-correction from their flags.
                // textInputMode is not restored here, so one that the password or no-suggestions
                // checks turned off stays off.
                if (fieldVariation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                	
                	autoCapitalize = (inputFieldType & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) > 0
				            || (inputFieldType & InputType.TYPE_TEXT_FLAG_CAP_WORDS) > 0;
            		inputAutoCorrect = (inputFieldType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) > 0;
                }
                
                // Disable text input features for address, URI and filter fields.
                if (fieldVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS 
                		|| fieldVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS 
                		|| fieldVariation == InputType.TYPE_TEXT_VARIATION_URI 
                		|| fieldVariation == InputType.TYPE_TEXT_VARIATION_FILTER  
                		|| fieldVariation == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS) {
                	
                	textInputMode = false;
                	inputAutoCorrect = false;
                	autoCapitalize = false;
                }

                // Show the editor's completions instead of suggestions.
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                	
                	textInputMode = false;
                	inputAutoCorrect = false;
                	autoCapitalize = false;
                	completionsMode = true;
                }

                break;
            }
            
            default:
            {
            	currentKeyboard = lettersKeyboard;
            	break;
            }
		}

		// Update the shift key.
		refreshShiftState();

		// Update the return key.
        currentKeyboard.setActionLabel(getResources(), editorInfo.imeOptions);
        
        if (keyboardView != null) {
        
        	keyboardView.redrawKey(10);
        }
	}
	
	/**
	 * Offers the word context to saveTypedWord before leaving, which also empties textBeforeCursor
	 * and textAfterCursor. A KeyboardLoadTask is then started before the framework's own teardown.
	 */
	@Override
	public void onFinishInputView(boolean finishingInput) {
		
		// Learn the current word, if applicable.
		saveTypedWord(textBeforeCursor);
		
		new KeyboardLoadTask(this).execute(null, null, null);
		
		super.onFinishInputView(finishingInput);
	}
	
	@Override
	public void onFinishInput() {
		
		super.onFinishInput();
		
		composingText.setLength(0);
		
		// Called with composingText already empty and unbuffered, so the strip is cleared for the
		// field that just closed.
		updateSuggestions(false, false, true);
		
		// Return to the letters keyboard.
		currentKeyboard = lettersKeyboard;
		
		// Cancel any pop-ups.
		if (keyboardView != null) {
		
			keyboardView.cancelPopups();
		}
	}
	
	/**
	 * Caches the new selection for replaceTypedWord. A non-empty selection first finishes
	 * composing, so the pending word stays as typed. Suggestions are then rebuilt with
	 * inputChanged true, so buildSuggestions appends the selected text.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {

		selectionStart = newSelStart;
		selectionEnd = newSelEnd;
		
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		
		InputConnection ic = getCurrentInputConnection();
		
		  if (newSelEnd > newSelStart) {
			  
			  // Selection
			  if (ic != null && composingText.length() > 0) {
				  
				  ic.finishComposingText();
				  composingText.setLength(0);
			  }
			  
			  updateSuggestions(true, true, true);		  
		  }
		  else {
			  
			  // Cursor moved away from the composing text?
			  if (oldSelEnd != newSelEnd && Math.abs(newSelStart - oldSelStart) > 1 && ic != null && composingText.length() > 0) {
				  
				  ic.finishComposingText();
				  composingText.setLength(0);
			  }
			  
			  updateSuggestions(false, true, true);
		  }
	}

	/**
	 * Acts only in completions mode. Entries that are null or have empty text are dropped, and a
	 * null array clears the strip. Each entry becomes a non-exact Suggestion.
	 */
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {

		if (completionsMode) {
			
			if (completions != null) {
				
				List<Suggestion> suggestions = new ArrayList<Suggestion>();
				for (int i = 0; i < completions.length; i++) {
					
					CompletionInfo ci = completions[i];
					
					if (ci != null && ci.getText() != null && ci.getText().length() > 0) {
						
						suggestions.add(new Suggestion(ci.getText().toString(), false));
					}
				}
				
				storeSuggestions(suggestions, false);
			}
			else {
				
				storeSuggestions(new ArrayList<Suggestion>(), false);
			}
		}
	}
	
	/** Handle an incoming key-down event from a hardware keyboard.
	 * 
	 * @param keyCode
	 * @param event
	 * 
	 * @return whether the key was handled
	 */
	private boolean handleHardwareKey(int keyCode, KeyEvent event) {
		
		// Determine the character to which it corresponds.
	  	metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
	  	int hardwareKey = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
	  	metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
	  	
	  	// Capture the input connection.
	  	InputConnection inputConnection = getCurrentInputConnection();
	  	
	  	boolean success;
	  	
	  	// A zero character, such as one from a navigation or modifier key, or a missing connection
	  	// returns false, so onKeyDown passes the key to the framework.
	  	if (hardwareKey != 0 && inputConnection != null) {
	  		
			// Strip the combining accent flag.
			boolean deadKey = (hardwareKey & KeyCharacterMap.COMBINING_ACCENT) != 0;
			// A dead key carries the COMBINING_ACCENT flag; masking it leaves the bare accent
			// character.
			if (deadKey) {
		    
				hardwareKey = hardwareKey & KeyCharacterMap.COMBINING_ACCENT_MASK;
			}
	  		
	  		// If the last composed character is an accent that combines with this one, getDeadChar
	  		// returns the combined letter and the accent is dropped. For example, a dead acute
	  		// followed by e yields é.
	  		if (composingText.length() > 0) {
	  			
	  			// Combine a preceding dead key with this character.
				char accent = composingText.charAt(composingText.length() - 1);
	  			int composed = KeyEvent.getDeadChar(accent, hardwareKey);
	  			if (composed != 0) {
	  				
		  			composingText.setLength(composingText.length() - 1);
					hardwareKey = composed;
	  			}
	  		}

	  		// A dead accent goes straight to typeLetter, so it is composed, not treated as a word
	  		// break by onKey, and stays available for combining with the next key.
	  		if (deadKey) {
	  			typeLetter(hardwareKey, null);
	  		}
	  		else {
	  			onKey(hardwareKey, null);
	  		}
	  		success = true;
	  	}
		else {
			
	  		success = false;
		}
	  	
	  	return success;
	}
	
	/** Send a key press to the editor.
	 * 
	 * @param key
	 */
	private void sendKeyPress(int key) {
		
		// Write to input connection.
	    InputConnection ic = getCurrentInputConnection();

	    if (ic != null) {
	    	
	    	ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
	    	ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  
		boolean success = true;
		
		switch (keyCode) {
		
		   // The first back press closes an open mini keyboard and is consumed; otherwise back
		   // goes to the framework and hides the input as usual.
		   case KeyEvent.KEYCODE_BACK:
		   {
		       if (event.getRepeatCount() == 0 && keyboardView != null && keyboardView.dismissMiniKeyboard()) {
		    	   
		           return success;
		       }
		       break;
		   }
			
		   // Returning false lets the framework and the editor handle this key themselves.
		   case 66: // Return
		   {
			   // Pass through this key for field validation to work.
			   return false;
		   }
			
		   case 67: // Backspace
		   {
			   // Only a backspace inside composing text is handled here. With nothing composed,
			   // the editor deletes committed text through the default handling.
			   if (composingText.length() > 0) {
				   
				   // In composing mode we can safely manipulate the text.
		   			onKey(-4, null);
		   			return success;
			   }
			   
		       break;
		   }
			
		   default:
		   {
		  		if (textInputMode && handleHardwareKey(keyCode, event)) {
	            	
		  			return success;
		  		}
				
		  		break;
		   }
		}
		
		success = super.onKeyDown(keyCode, event);
		   
		return success;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Key-up meta tracking is done only in text mode, matching where handleHardwareKey updates
		// metaState on key down.
		if (textInputMode) {
			
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/** Set the shift key based on the position of the text cursor
	 *  and the cap text setting.
	 * 
	 */
	private void refreshShiftState() {
		
		if (keyboardView != null && currentKeyboard.isMainKeyboardFlag()) {
			
			boolean shifted;
			
			if (textAfterCursor != null && textBeforeCursor.length() != 0) {
				
				shifted = textInputMode && TextUtil.isHeadingLine(textBeforeCursor);
			}
			else {
				
				shifted = autoCapitalize;
			}
			
			keyboardView.setShifted(currentKeyboard.isModifierLocked() || shifted);
		}
	}

	/**
	 * Flags the pop-up keyboard as on screen and redraws the strip; the language-switch branch of
	 * onKey sets the flag back to false.
	 */
	@Override
	public void onRelease(int primaryCode) {
	
		suggestionsView.setPopupKeyboardOnScreen(true);
		suggestionsView.invalidate();
	}

	@Override
	public void onText(CharSequence text) {

		// Write to input connection.
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
			
			// The batch edit makes the flush of the composing word and the inserted text reach the
			// editor as one change.
			ic.beginBatchEdit();
			
			// Finish off the composing text.
			if (composingText.length() > 0) {
				// The composing word is committed as typed; auto-correction is not applied to text
				// inserted this way.
				replaceTypedWord(composingText.toString(), false, false, false);
			}
			
			commitSequence(text, 1);
	
			ic.endBatchEdit();
	        
	        refreshShiftState();
		}
	}

	/**
	 * Chooses a sound by the kind of key, all at playback rate 1.75. Return and space share the
	 * space-bar sound, which also makes playKeyFeedback vibrate longer. Negative codes other than
	 * -4 give no feedback.
	 */
	@Override
	public void onPress(int primaryCode) {
		
			if (primaryCode == -4) {
				
			    playKeyFeedback(backspaceSoundId, soundVolume, 1.75f);
			}
			else if (primaryCode > 0) {

				// Return key.
				if (primaryCode == '\n') {
					
					playKeyFeedback(spacebarSoundId, soundVolume, 1.75f);
				}
				else if (TextUtil.isSpaceChar(primaryCode)) {
					
					playKeyFeedback(spacebarSoundId, soundVolume, 1.75f);
				}
				else if (TextUtil.isBreakCharacter(primaryCode)) {
					
				    playKeyFeedback(punctuationSoundId, soundVolume, 1.75f);
				}
				else {
					
					playKeyFeedback(letterSoundId, soundVolume, 1.75f);
				}
			}
	}

	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		
		// Must be computed before lastKeyCode is overwritten, because word-break detection
		// depends on the previous key.
		boolean wordBreak = TextUtil.isWordBreak(primaryCode, lastKeyCode);
		lastKeyCode = primaryCode;
		
		// Return key.
		if (primaryCode == '\n') {
			
		  	// Return ends composing, then sends an Enter key event rather than committing a
		  	// newline character, so the editor applies its own action.
		  	InputConnection ic = getCurrentInputConnection();
		  	
		  	ic.finishComposingText();
			composingText.setLength(0);
		  	
		    sendKeyPress(KeyEvent.KEYCODE_ENTER);
		}
		else if (TextUtil.isSpaceChar(primaryCode) || (wordBreak && !composingText.toString().contains("@"))) {
			
			commitCharacter(primaryCode);
		}
		else if (primaryCode < 0) {
			
			if (primaryCode == -4) { // Backspace.
				handleBackspace();
			}
			else if (primaryCode == -1 ) { // Toggle shift/capslock.					
				toggleShift();
			}
			else if (primaryCode == -3) { // Hide.
				flushAndHide();
			}
			else if (primaryCode == -100) { // Preferences.	
				
				flushAndHide();
				
				// Opens the input-method settings, or the general settings screen if that activity
				// cannot be started.
				try {
					
					Intent myIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    	    startActivity(myIntent);
				}
				catch (Exception ex) {
					
					final Intent myIntent2 = new Intent(Settings.ACTION_SETTINGS);
					myIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    	    startActivity(myIntent2);	
				}
			}
			else if (primaryCode == -99 ) { // Voice input.	
				
				try {
					
					// Use the voice typing trigger when available.	
					if (Build.VERSION.SDK_INT >= 14 && AppData.getVoice().isUseVoiceTyping() && this.voiceInput != null && this.voiceInput.isInstalled()) {

					    this.voiceInput.startVoiceRecognition();	
					}
					else {
					
						// Fall back to the voice recognition activity.
						Intent intent = new Intent(getApplicationContext(), VoiceRecognitionActivity.class);
			
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
						
						flushAndHide();
						
			            startActivity(intent);
					}
				}
				catch (Exception ex) {
				}
			}
			else if (primaryCode == -102) { // Down.
				
				// The arrow keys move the cursor through key events; the following buffered
				// refresh may be throttled, while onUpdateSelection also refreshes.
				sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN);
				updateSuggestions(false, true, true);
			}
			else if (primaryCode == -101) { // Up.
				
				sendKeyPress(KeyEvent.KEYCODE_DPAD_UP);	
				updateSuggestions(false, true, true);
			}
			else if (primaryCode == -103) { // Left.
				
				sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
				updateSuggestions(false, true, true);
			}
			else if (primaryCode == -104) { // Right.
				
				sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
				updateSuggestions(false, true, true);
			}
            else if (primaryCode == -200) { // Copy
            	
            	getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
            }
            else if (primaryCode == -201) { // Paste		
            	
            	getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
            }
            else if (primaryCode == -202) { // Start selecting	
            	
            	getCurrentInputConnection().performContextMenuAction(android.R.id.startSelectingText);
            }
            else if (primaryCode == -203) { // Stop selecting
            	
            	getCurrentInputConnection().performContextMenuAction(android.R.id.stopSelectingText);
            }
			else if (primaryCode <= -1000) { // Language switch.	
				
				// Codes from -1000 down index the locale list. For example, -1002 gives -(-1002) -
				// 1000 = 2, the third locale.
				String rotation = (String) KeyboardPreferenceData.allLocales.get(-primaryCode - 1000);
				
				// Set the keyboard.
				if (AppData.getKeyboard() != null) {
				
					// The locale is stored in preferences, then notifyObservers is called. When
					// the observable is marked changed, update here rebuilds the keyboards for the
					// new locale.
					SharedPreferences.Editor prefsEditor = BackgroundDataService.getSharedPrefs().edit();
					
					prefsEditor.putString("locale", rotation);
           			prefsEditor.commit();
					
					AppData.getKeyboard().setLocale(rotation);
					AppData.getKeyboard().notifyObservers();
				}

				suggestionsView.setPopupKeyboardOnScreen(false);
				suggestionsView.invalidate();
				updateSuggestions(false, false, false);
				refreshShiftState();
			}	
			else if (keyboardView != null) {
				
				// Codes -6 to -10 pick a layout. Every layout except letters starts unshifted, and
				// any other negative code just re-applies the current layout.
				if (primaryCode == -6) { 
				
					currentKeyboard = lettersKeyboard;
				}
				else if (primaryCode == -7) { 
				
					currentKeyboard = numbersKeyboard;
		    		currentKeyboard.setShifted(false);
				}
				else if (primaryCode == -8) { 
			
					currentKeyboard = symbolsKeyboard;
		    		currentKeyboard.setShifted(false);
				}
				else if (primaryCode == -9) { 
				
					currentKeyboard = smiliesKeyboard;
					currentKeyboard.setShifted(false);
				}
				else if (primaryCode == -10) {
					
					currentKeyboard = editingKeyboard;
					currentKeyboard.setShifted(false);				
				}		

		  		keyboardView.setKeyboard(currentKeyboard);
		  		
		  		refreshShiftState();
		  		
		  		// Reset the suggestions when returning to the letters keyboard.
		  		if (primaryCode == -6) {
			
		  			updateSuggestions(false, true, false);
		  		}
			}
		}
		else {
			// Typing a letter drops the word kept from the last auto-correction, so a later
			// backspace no longer offers it again.
			pendingWord = null;
			
			typeLetter(primaryCode, keyCodes);
		}
	}
	
	/** Commit a character that results in a number, space or punctuation
	 * 
	 * @param primaryCode
	 */
	private void commitCharacter(int primaryCode) {
		
		if (fullStopOnDoubleSpace && TextUtil.isSpaceChar(primaryCode)) {
			
			boolean doubleSpace = System.currentTimeMillis() - lastCommitTime < 600;
			
			if (textBeforeCursor.length() > 1 && textBeforeCursor.charAt(textBeforeCursor.length() - 1) == ' ') {
				
				char prevChar = textBeforeCursor.charAt(textBeforeCursor.length() - 2);
				
				if (doubleSpace && prevChar != ' ' && !TextUtil.isClauseSeparator(prevChar) && !TextUtil.isSentenceTerminator(prevChar)) {
					
					// Delete a preceding space.
					getCurrentInputConnection().deleteSurroundingText(1, 0);		            
					
					commitSequence(". ", 1);
					
					// Arm the space-bar sound and make sure the next typed letter goes upper case.
					lastKeyCode = ' ';
					if (currentKeyboard.isMainKeyboardFlag() && keyboardView != null) {
						
						keyboardView.setShifted(true);
					}
					
					return;
				}
				else {
					
					getCurrentInputConnection().commitText(" ", 1);
					return;
				}
			}
		}
		
		String chosenWord = "";
		boolean autoCorrected = false;
		
		List<Suggestion> suggestions = getStoredSuggestions();
		
		// Were we writing a word?
		if (composingText != null && composingText.length() > 0) {
		
			// With auto-correction on and a suggestion available, the top suggestion replaces the
			// composing word, and the word as typed is kept in pendingWord so a backspace can
			// bring it back.
			if (autoCorrectEnabled && inputAutoCorrect && suggestions.size() > 0) {
				
				pendingWord = TextUtil.splitWords(textBeforeCursor, 1, false)[0];
				
				chosenWord = suggestions.get(0).getDisplayText();
				autoCorrected = true;
			}
			else {
				chosenWord = composingText.toString();
				pendingWord = null;
			}		
		}
		
		String textToCommit;
		
		if (textInputMode) {
			
			// Removes the padding space left by a word completion before sentence punctuation. For
			// example, "hello " followed by '.' becomes "hello.".
			if (textBeforeCursor.endsWith(" ") && paddingOnWordCompletion && TextUtil.isSentenceBreak(primaryCode)) {
			
				getCurrentInputConnection().deleteSurroundingText(1, 0);
			}
			
			// Pad the punctuation character with a trailing space.
			if (currentKeyboard.isNumericFlag() && paddingOnPunctuation && TextUtil.isSentenceBoundary(primaryCode)) {
			
				textToCommit = chosenWord + new String(new char[] {(char)primaryCode, ' '});
				
				lastKeyCode = ' ';
				pendingWord = null;
			}
			else {
				
				textToCommit = chosenWord + new String(new char[] {(char)primaryCode});
			}
		}
		else {
			
			textToCommit = chosenWord + Character.toString((char)primaryCode);
		}
		
		// Do the work of substituting the auto chosen word.
		replaceTypedWord(textToCommit, false, autoCorrected, false);

		updateSuggestions(false, false, true);
		
		freshlyShown = false;
	}
	
	/**
	 * With more than one composed character, one is dropped and the composing region is updated.
	 * With exactly one, committing an empty string replaces the composing region with nothing.
	 * With none, a Delete key event lets the editor remove committed text.
	 */
	private void handleBackspace() {
		
        int length = composingText.length();
        InputConnection ic = getCurrentInputConnection();
        
        if (length > 1) {
        	
        	// If there is still text we can delete it using composing.
            composingText.delete(length - 1, length);
            
            if (ic != null) {
            	
    		  	// Update the composing text.
    		  	ic.setComposingText(composingText, 1);
            }
        }
        else if (length == 1) {
        	
        	// Clear the last composed character.
        	composingText.setLength(0);
        	
        	commitSequence("", 0);
        }
        else {
        	
        	// Emulate a key hit.
        	sendKeyPress(KeyEvent.KEYCODE_DEL);
        }

        updateSuggestions(false, false, true);
        freshlyShown = false;
	}
	
	/**
	 * On the main keyboard, each press moves from unshifted to shifted, from shifted to caps lock,
	 * and from locked back to off. Other layouts just flip the shift state.
	 */
	private void toggleShift() {
		
	   if (keyboardView != null) {
		   
		   if (currentKeyboard.isMainKeyboardFlag()) {
			   
		       // Single shift-key press.
		       // Toggle the shift state for the next character.
		       if (currentKeyboard.isModifierLocked()) {
		    	   
		           keyboardView.setCapsLock(false);
		           keyboardView.setShifted(false);
		       }
		       else if (currentKeyboard.isShifted()) {
		    	   
		           keyboardView.setCapsLock(true);
		       }
		       else {
		    	   
		           keyboardView.setShifted(true);
		       }
		   }
		   else {
			   
			   boolean currentlyShifted = keyboardView.isShifted();
			   keyboardView.setShifted(!currentlyShifted);
		   }
		   
		   updateSuggestions(false, false, false);
	   }
	}
	
	/**
	 * Letters are upper-cased only while the input view is shown and the main keyboard is shifted.
	 * In text mode they are composed and a one-shot shift is released after the first letter;
	 * otherwise each letter is committed immediately.
	 */
	private void typeLetter(int primaryCode, int[] keyCodes) {
		
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
			
			if (isInputViewShown()) {
				
				if (currentKeyboard.isMainKeyboardFlag()) {
				
					if (keyboardView.isShifted()) {
						
						primaryCode = Character.toUpperCase(primaryCode);
					}
				}
			}
		    
			if (textInputMode) {
				
			  	// Update the composing text.
		  		composingText.append((char) primaryCode);
			  	ic.setComposingText(composingText, 1);
			  	
			  	// Release a single shift once a letter has been composed.
	            if (currentKeyboard.isMainKeyboardFlag() && currentKeyboard.isShifted() && !currentKeyboard.isModifierLocked()) {
	            	
	            	if (keyboardView != null) {
	            	
	            		keyboardView.setShifted(false);
	            	}
	            }
			}
			else {
				
				// Commit the char.
				commitSequence(String.valueOf((char) primaryCode), 1);
			}
		
			updateSuggestions(false, false, true);
		
			freshlyShown = false;
		}
	}
	
	/**
	 * Commits the composing word as typed before asking the framework to hide the input view.
	 */
	private void flushAndHide() {
		
		if (composingText != null) {
			replaceTypedWord(composingText.toString(), false, false, false);
		}
		
		requestHideSelf(0);
		
		// Cancel any pop-ups.
		if (keyboardView != null) {
		
			keyboardView.cancelPopups();
		}
	}
	
	/**
	 * Sound and vibration are switched on separately. The space-bar sound id gets 1.65 times the
	 * vibration, so a 20 ms setting gives a 33 ms buzz on space and return.
	 */
	private void playKeyFeedback(int soundId, float volume, float rate) {
		
	    if (AppData.getSpecialEffects().isKeySoundEffect() && soundPool != null) {
	   
	    	soundPool.play(soundId, volume, volume, 1, 0, rate);
	    }
	    
	    if (vibrator != null && AppData.getSpecialEffects().isKeyVibrationEffect()) {
	    	
	    	if (soundId == spacebarSoundId) {
	    	
	    		vibrator.vibrate((long)(1 * keyVibrationDurationMs * 1.65));
	    	}
	    	else {
	    
	    		vibrator.vibrate(keyVibrationDurationMs);
	    	}
	    }
	}
	
	/**
	 * The call is skipped only when it is buffered, the previous call was unbuffered, and it comes
	 * within 200 ms of it. For example, typeLetter at 0 ms runs, a buffered call at 50 ms is
	 * skipped, and a buffered call at 100 ms runs, because the skipped call still set
	 * lastUpdateForced to true.
	 */
	private void updateSuggestions(boolean inputChanged,  boolean buffered, boolean refreshTextContext) {
		
		boolean skip = (System.currentTimeMillis() - lastUpdateTime < 200 && buffered && !lastUpdateForced);
		
		if (!skip) {
			
			if (refreshTextContext) {
				
				refreshTextContext();
				refreshShiftState();
			}
			
			// Build candidates.
			if (completionsMode || !textInputMode) {

				// Completion fields and non-text fields get a null list here; completion entries
				// arrive only through onDisplayCompletions.
				storeSuggestions(null, false);
			}
			else {
			
				List<Suggestion> suggestions = buildSuggestions(inputChanged);
				
				if (pendingWord != null) {
					
					// The word replaced by auto-correction comes back only right after a
					// backspace, at index 1 behind the top suggestion, or at 0 when the list is
					// empty.
					if (lastKeyCode == -4) {
					
						suggestions.add(suggestions.size() > 0 ? 1 : 0, new Suggestion(pendingWord, false));
						
						suggestions = Suggestion.removeDuplicates(suggestions);
						pendingWord = null;
					}
				}
				
				// The emoji flag passed to the strip is true only when no word is being composed.
				storeSuggestions(suggestions, (composingText.length() == 0 ? true : false));
			}
		}

		lastUpdateTime = System.currentTimeMillis();
		lastUpdateForced = buffered;
	}
	
	/**
	 * Reads fresh text on both sides of the cursor. In the paid variant, when both sides become
	 * empty and the last key was not backspace, the old text is handed to saveTypedWord before
	 * being replaced.
	 */
	private void refreshTextContext() {
		
		String beforeNow = readTextBeforeCursor();
		String afterNow = readTextAfterCursor();
		
		// Save the previous word when the field has been cleared.
		if (BuildFlags.isPaidVariant && beforeNow.length() == 0 && afterNow.length() == 0 && textBeforeCursor.length() > 0 && lastKeyCode != -4) {
			
			saveTypedWord(textBeforeCursor);
		}
		
		textBeforeCursor = beforeNow;
		textAfterCursor = afterNow;
	}
	
	// Find candidates for auto completion and auto correction.
	private List<Suggestion> buildSuggestions(boolean selection) {
		
		List<Suggestion> suggestions = new ArrayList<Suggestion>();
		
		boolean useProfanityFilter = AppData.getTyping().isProfanityFilter();
		
	    if (ServiceLocator.getInstance().getDataService() != null && ServiceLocator.getInstance().getDataService().getCurrentDictionary() != null) {
	    	
	    	if (currentKeyboard != null) {
				    						
	    	    suggestions = Completer.complete(currentKeyboard.getKeyboardSettings(), (selection ? textBeforeCursor + getSelectedText() : textBeforeCursor), autoCorrectEnabled && inputAutoCorrect, true, 10, BuildFlags.isLimitedVariant, useProfanityFilter,
	    	    		ServiceLocator.getInstance().getDataService().getCurrentDictionary(), 
	    	    		ServiceLocator.getInstance().getDataService().getUserDictionary(),
	    	    		ServiceLocator.getInstance().getDataService().getModelDictionary(),
	    	    		ServiceLocator.getInstance().getDataService().getActiveDictionaries(),
	    	    		AppData.getDictionaries().getDictionaries());		
	    	}
	    	else {
	    		
	    		suggestions = new ArrayList<Suggestion>();
	    	}  
    	}
		
		if (textBeforeCursor != null && textBeforeCursor.length() > 0) {
			
			// Make sure this word is offered as an autocorrect.
			String lastWordTyped = TextUtil.splitWords(textBeforeCursor, 1, false)[0];
			String textOffered = TextUtil.splitWords(textBeforeCursor, 1, false)[1];
			
			if (textOffered != null) {
				
				textOffered = textOffered.trim();
			}
			
			if (!(suggestions.size() == 1 && suggestions.get(0).isExact())) {
			
				// Capitalize the current word's case.
				boolean currentWordCapitalized = false;
				
				// The case pattern comes from the first letter of the typed word, or from the
				// shift state when no word has been started.
				if (lastWordTyped.length() > 0) {
					
					currentWordCapitalized = Character.isUpperCase(lastWordTyped.charAt(0));
				}
				else {
					
					currentWordCapitalized = currentKeyboard.isShifted();
				}
				
				boolean lastWordTypedPresent = false;
				for (Suggestion candidate : suggestions) {
					
					if (ServiceLocator.getInstance().getDataService().getCurrentDictionary() != null) {
						
						candidate.applyCase(ServiceLocator.getInstance().getDataService().getCurrentDictionary(), 
								currentKeyboard.isModifierLocked(), currentWordCapitalized);		
						
				
						// Compared after re-casing, so a candidate that differs from the typed
						// word only in case counts as present.
						if (candidate.getText().equals(lastWordTyped)) {
							
							lastWordTypedPresent = true;
						}
					}
				}
				
				if (autoCorrectEnabled && inputAutoCorrect && lastWordTyped.length() > 0 && !lastWordTypedPresent) {
					
					if (suggestions.size() > 0) {
						
						suggestions.add(1, new Suggestion(lastWordTyped, false));
					}
					else {
						
						suggestions.add(0, new Suggestion(lastWordTyped, false));
					}
				}		
			}
			else if (!suggestions.get(0).getText().equals(textOffered)) {
				
				// Make sure the auto complete option isn't the same for autocorrect.
				suggestions.add(new Suggestion(textOffered, true));
			}	
		}
 
		suggestions = Suggestion.removeDuplicates(suggestions);
		
		return suggestions;
	}
	
	/**
	 * Returns the list last saved by storeSuggestions, which commitCharacter and pickSuggestion
	 * index into.
	 */
	private List<Suggestion> getStoredSuggestions() {
		
		return AppData.getSuggestionList().getItems();
	}
	
	/**
	 * Nothing is stored while there is no suggestions view, so the shared list keeps its previous
	 * items.
	 */
	private void storeSuggestions(List<Suggestion> suggestions, boolean emoji) {
		
		if (this.suggestionsView != null) {
			
		    	AppData.getSuggestionList().setItems(suggestions, emoji);
		    
		    	this.suggestionsView.updateSuggestions();
		}
	}
	
	/**
	 * In completions mode the entry goes to the editor through commitCompletion and the strip is
	 * cleared. An exact entry is added to the user dictionary and the text is left as it is. Any
	 * other entry replaces the whole word around the cursor, adding a padding space when that
	 * preference is on.
	 */
	public void pickSuggestion(int combinedIndex) {
		
		String chosenText = null;
		
		List<Suggestion> suggestions = getStoredSuggestions();
		int size = suggestions.size();
		
		if (suggestions != null && combinedIndex >= 0 && combinedIndex < size) {
			
			int index = combinedIndex;
			
			// Pick suggestion.
			Suggestion candidate = suggestions.get(index);
			
			// Handle auto complete.
			if (completionsMode) {
				
				CompletionInfo completion = new CompletionInfo(index, index, candidate.getDisplayText());
				if (getCurrentInputConnection() != null) {
					
					getCurrentInputConnection().commitCompletion(completion);
				}
				
				storeSuggestions(new ArrayList<Suggestion>(), false);
			}
			else if (candidate.isExact()) {
				
				ServiceLocator.getInstance().getDataService().addWord(candidate.getDisplayText(), UserWord.TYPE_DEFAULT, getApplicationContext());
			}
			else {
				
				chosenText = candidate.getDisplayText();
			}
			
			// Reset the shift state. We have made a word now.
			if (candidate.hasAlternate()) {
			
				refreshShiftState();
			}
			else if (keyboardView != null && !currentKeyboard.isModifierLocked() && currentKeyboard.isMainKeyboardFlag()) {
				
				keyboardView.setShifted(false);
			}
		
			// Do the work of substituting the auto chosen word.
			if (chosenText != null) {
				
				replaceTypedWord(chosenText, true, true, true);
				// The commit time is set 1200 ms ahead, so a space typed within 1800 ms of picking
				// still passes the 600 ms double-space test in commitCharacter.
				lastCommitTime = System.currentTimeMillis() + 1200;
				updateSuggestions(false, true, true);
			}
			else {
				
				updateSuggestions(false, false, true);
			}
		}
	}

	
	/**
	 * The last word of textBeforeCursor includes the composing part, so eraseBefore deletes only
	 * the committed part. For example, a committed "helo" with nothing composed deletes 4
	 * characters. eraseAfter deletes up to the next whitespace when the word goes past the
	 * composing text, so "he|lo world" loses "lo". The commit then replaces any composing region.
	 * The result is the inserted length minus the deleted length.
	 */
	private int replaceTypedWord(String newText, boolean commitSpace, boolean eraseBefore, boolean eraseAfter) {
		
		// Get the length of the previously typed word.
		int lengthDeletedPlusInserted;
		
		String lastWordTyped = TextUtil.splitWords(textBeforeCursor, 1, false)[0];
		int lengthTyped = lastWordTyped.length();
		
		int composingLength = composingText.length();
		int beforeDelete = 0;
		int afterDelete = 0;
		
		if (eraseBefore) {
			
			beforeDelete = lengthTyped - composingLength;		
			
			if (beforeDelete > 0) {
	
				getCurrentInputConnection().deleteSurroundingText(beforeDelete, 0);	
			}
		}
		
		if (eraseAfter && lengthTyped > 0) {
			
			String remText = textAfterCursor;
			
			if (composingLength < lengthTyped && remText != null && remText.length() > 0) {
				afterDelete = TextUtil.indexOfWhitespace(remText);
						
				if (afterDelete < 0) {
					
					afterDelete = remText.length();
				}
			}
			
			if (afterDelete > 0) {
	
				getCurrentInputConnection().deleteSurroundingText(0, afterDelete);	
			}
		}
		
		// A padding space is added only when there is no selection, and lastKeyCode is set to ' '
		// to match.
		if (paddingOnWordCompletion && commitSpace && selectionStart == selectionEnd) {
			
			newText = newText + " ";
			lastKeyCode = ' ';
		}
		
	  	commitSequence(newText, 1);
		
	  	lengthDeletedPlusInserted = newText.length() - (beforeDelete + afterDelete);
	  	composingText.setLength(0);
	  	
		return lengthDeletedPlusInserted;
	}

	/**
	 * The commit time is recorded even when there is no connection.
	 */
	private void commitSequence(CharSequence newText, int position) {
		
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
				
			ic.commitText(newText, position);
		}
		
		lastCommitTime = System.currentTimeMillis();
	}
	
	/**
	 * Reads up to 2000 characters and returns an empty string when there is no connection or the
	 * editor returns null.
	 */
	private String readTextBeforeCursor() {
		
		String text = "";
		
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
		
			CharSequence charSequence = ic.getTextBeforeCursor(2000, 0);
			
			if (charSequence != null) {
				
				text = charSequence.toString();
			}
		}
		
		return text;
	}
	
	private String readTextAfterCursor() {
		
		String text = "";
		
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
		
			CharSequence charSequence = ic.getTextAfterCursor(2000, 0);
			
			if (charSequence != null) {
				
				text = charSequence.toString();
			}
		}
		
		return text;
	}
	
	/**
	 * Below SDK 9 the selection is cut from extracted text. Taking min and max handles a backwards
	 * selection, and the bounds check returns an empty string for positions outside the text. SDK
	 * 9 and later ask the connection for the selected text directly.
	 */
	@TargetApi(9)
	private String getSelectedText() {
		
		String text = "";
		
		InputConnection inputConnection = getCurrentInputConnection();
		
		if (Build.VERSION.SDK_INT < 9) {
		
			if (inputConnection != null)
			{
				ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
				extractedTextRequest.hintMaxChars = 5000;
			
				ExtractedText extractedText = inputConnection.getExtractedText(extractedTextRequest, 0);
			
				if (extractedText != null && extractedText.text != null)
				{
					int startPosition = Math.min(extractedText.selectionStart, extractedText.selectionEnd);
					int endPosition = Math.max(extractedText.selectionStart, extractedText.selectionEnd);
				
					if (startPosition >= 0 && endPosition > 0 && startPosition < extractedText.text.length() 
							&& endPosition <= extractedText.text.length()) {
					
						CharSequence charSequence = extractedText.text.subSequence(startPosition, endPosition);
					
						if (charSequence != null) {
							
							text = charSequence.toString();
						}
					}
				}
			}
		}
		else {
		
			CharSequence charSequence = inputConnection.getSelectedText(0);
			
			if (charSequence != null) {
				
				text = charSequence.toString();
			}
		}
		
		return text;
	}

	/**
	 * Dispatches on the kind of preference that changed. Keyboard and appearance changes both
	 * rebuild every layout, and a pop-up change only toggles key previews when a keyboard view
	 * exists.
	 */
	@Override
	public void update(Observable observable, Object data) {

		// Some preferences have changed. See what they are and rebuild what is needed.
		if (observable instanceof TypingPreferenceData) {
			
			this.updateTypingPreferences();
		}
		else if (observable instanceof SpecialEffectsPreferenceData) {
			
			this.reloadKeySettings();
		}
		else if (observable instanceof KeyboardPreferenceData) {
			
			this.buildKeyboards();
		}
		else if (observable instanceof AppearancePreferenceData) {
			
			this.buildKeyboards();
		}
		else if (observable instanceof PopupKeysPreferenceData && this.keyboardView != null) {
			
			// Update the pop-up preview.
			this.keyboardView.setShowPreview(AppData.getPopupKeys().isKeyPreviewEnabled());
		}
	}
	
	/**
	 * Reads the volume and the vibration length again so the next key press uses the current
	 * settings.
	 */
	final void reloadKeySettings() {

		updateVolume();

		this.keyVibrationDurationMs = AppData.getSpecialEffects().getKeyVibrationDurationMs();
	}	
	
	/**
	 * A ringer mode of 0 mutes key sounds. Otherwise the volume comes from a system stream or from
	 * the preference, divided by 10, so a setting of 7 plays at 0.7.
	 */
	private void updateVolume() {
		
	    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    if (audioManager.getRingerMode() == 0) {
	    	
	        this.soundVolume = 0.0f;
	    }
	    else if (AppData.getSpecialEffects().isUseRingerVolume()) {
	    	
	        this.soundVolume = audioManager.getStreamVolume(2) / 10.0f;    	
	    }
	    else {
	    	
	        this.soundVolume = AppData.getSpecialEffects().getSoundVolume() / 10.0f;
	    }
	  }

	/**
	 * Copies four typing flags into fields read on every key, so commitCharacter and
	 * replaceTypedWord do not read AppData each time.
	 */
	final void updateTypingPreferences() {

		this.autoCorrectEnabled = AppData.getTyping().isAutoCorrect();

		this.paddingOnWordCompletion = AppData.getTyping().isPaddingOnWordCompletion();
		this.paddingOnPunctuation = AppData.getTyping().isPaddingOnPunctuation();
		this.fullStopOnDoubleSpace = AppData.getTyping().isFullStopOnDoubleSpace();
	}
	
	/**
	 * Called on every input view start; startService delivers the intent to the running service if
	 * one already exists.
	 */
	final void startBackgroundService() {
		
		// Start the background data service.
		Intent intent = new Intent(this, BackgroundDataService.class);
		startService(intent);
	}
	
	/**
	 * Below SDK 9 this is the root of external storage; later versions use the app's own external
	 * files directory, which may be null.
	 */
	private File getExternalDataDir() {
		
		File dir;
		
		if (android.os.Build.VERSION.SDK_INT < 9) {
			
			dir = Environment.getExternalStorageDirectory();
		}
		else {
			
			dir = this.getExternalFilesDir(null);
		}
		
		return dir;
	}
	
	/**
	 * Learns the text only in the paid variant, for fields that started empty, when the
	 * dictionaries report being modified. The cached context is always cleared, so the next
	 * refresh starts from empty strings.
	 */
	private void saveTypedWord(CharSequence word) {
			
		// Save word.
		if (BuildFlags.isPaidVariant && emptyFieldStart && AppData.getDictionaries() != null && AppData.getDictionaries().isModified()) {
		
			AppData.getDictionaries().learnWord(word.toString());
		}
		
		textBeforeCursor = "";   
		textAfterCursor = "";
	}
	
	/**
	 * Saves the dictionaries to the external data directory, only in the paid variant and only
	 * when that directory is not null.
	 */
	final void backupToExternal() {
		
		if (BuildFlags.isPaidVariant && this.getExternalDataDir() != null) {

			AppData.getDictionaries().save(this.getExternalDataDir());
		}
	}
}
