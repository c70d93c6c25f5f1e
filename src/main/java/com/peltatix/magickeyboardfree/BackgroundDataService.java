/*
 * Keeps the keyboard's dictionary data in an Android service. It holds a spell dictionary for each
 * locale, loaded from a gzip file, plus a user dictionary read from the system UserDictionary
 * provider, a model dictionary built from auto-text entries, and three FuzzyIndex levels (2, 3 and
 * 4). onCreate sets up observers, preferences and memory limits; loadSettings, onStartCommand and
 * observer updates then call reloadLanguage. reloadLanguage stops or waits for the running
 * DictionaryLoader, clears the levels, restores the locale's dictionary and refreshes user and
 * auto-text data before starting a new loader. Other components reach the instance through
 * ServiceLocator.
 */
package com.peltatix.magickeyboardfree;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.util.Log;

import com.peltatix.fuzzy.FuzzyIndex;
import com.peltatix.fuzzy.MemoryLimits;
import com.peltatix.fuzzy.SpellDictionary;
import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.model.AppData;
import com.peltatix.magickeyboardfree.model.KeyboardPreferenceData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPInputStream;

public class BackgroundDataService extends Service implements Observer {
	/**
	 * Set by the first onCreate and cleared in onDestroy; while it is true, a later onCreate skips
	 * all setup, including super.onCreate().
	 */
	private static boolean serviceCreated = false;

	private boolean ready;

	/**
	 * Most recent loader; reloadLanguage and refreshIfStale read its isLoading flag.
	 */
	private DictionaryLoader loadTask;

	/**
	 * Locale codes with a usable language package, rebuilt by refreshAvailableLocales.
	 */
	private List availableLocales = new ArrayList();

	private FuzzyIndex level2Dictionary;
	private FuzzyIndex level3Dictionary;
	private FuzzyIndex level4Dictionary;

	/**
	 * Two-slot cache used by loadDictionaryCache; onStartCommand treats an empty slot 0 as a sign
	 * that the locale needs reloading.
	 */
	private SpellDictionary[] dictionaries = { new SpellDictionary("", false,
			true, true), new SpellDictionary("", false, true, true), };
	private List userWords = new ArrayList();

	private static SharedPreferences preferences;

	private SpellDictionary userDictionary = null;
	private SpellDictionary modelDictionary = null;
	/**
	 * Set by onLowMemory and not reset anywhere in this class; while it is true,
	 * loadDictionaryCache always reads from disk and keeps nothing in slot 1.
	 */
	boolean lowMemory = false;
	/**
	 * Locale of the dictionary held in slot 1.
	 */
	private String loadedLocale = "";
	/**
	 * Empty until a locale is chosen, and set to null when a restore fails, so code that reads it
	 * must handle both cases.
	 */
	private String currentLocale = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers get the instance through ServiceLocator.
		return null;
	}

	@Override
	public void onCreate() {
		if (!serviceCreated) {
			serviceCreated = true;
			super.onCreate();
			AppData.getAutoText().addObserver(this);
			AppData.getKeyboard().addObserver(this);
			preferences = getApplicationContext().getSharedPreferences(
					"com.peltatix.magickeyboardfree_preferences",
					Context.MODE_PRIVATE);
			AppData.getDictionarySize().loadPreferences(preferences);
			// Turns the chosen size setting into a limit through MemoryLimits.memorySizes; if the
			// map has no entry for that key, unboxing the null throws.
			long sizeLimit = (Long) MemoryLimits.memorySizes.get(AppData
					.getDictionarySize().getDictionarySize());
			// Each index gets the smaller of the two limits, e.g. a size limit of 8000000 and a
			// maxMemory of 4000000 give 4000000.
			long actualLimit = Math.min(BuildFlags.maxMemory, sizeLimit);
			level2Dictionary = new FuzzyIndex(actualLimit, 2);
			level3Dictionary = new FuzzyIndex(actualLimit, 3);
			level4Dictionary = new FuzzyIndex(actualLimit, 4);
			AppData.getAppearance().initialiseThemes(getResources());
			// Runs before refreshAvailableLocales, so firstAvailableLocale inside loadSettings
			// still sees the empty initial list.
			loadSettings();
			refreshAvailableLocales();
			// Published only after the indexes, settings and locale list are set up.
			ServiceLocator.getInstance().setDataService(this);
			ready = true;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		// Rescans on every start, so a language package installed since the last start is picked
		// up.
		refreshAvailableLocales();
		// No locale yet, or the last restore failed: adopt the first available locale and force a
		// load.
		if (currentLocale == null || currentLocale.equals("")) {
			String locale = firstAvailableLocale();
			if (locale != null) {
				AppData.getKeyboard().setDefaultLanguagePreference(locale);
				currentLocale = locale;
				reloadLanguage(true);
			}
		} else if ((dictionaries[0] == null || dictionaries[0].size() == 0)
				&& isAvailableLocale(currentLocale)) {
			// A locale is set but slot 0 is empty, so a reload is forced, but only while that
			// locale's package is still installed.
			reloadLanguage(true);
		}
		return result;
	}

	private void reloadLanguage(boolean force) {
		// Does nothing unless this keyboard is the system default input method.
		if (!isDefaultInputMethod())
			return;
		String locale = AppData.getKeyboard().getLocale();
		// Previous locale, passed to loadDictionaryCache to choose between swapping slots and
		// reading from disk.
		String oldLocale = (currentLocale != null ? new String(currentLocale)
				: null);
		// Runs when forced or when the keyboard locale differs from currentLocale; a null keyboard
		// locale skips the whole reload.
		if ((locale != null) && (force || !locale.equals(currentLocale))) {
			this.currentLocale = locale;
			// The running loader is asked to stop through the shared static flag; when no load is
			// running, the flag is cleared.
			if (loadTask != null && loadTask.isLoading) {
				FuzzyIndex.cancelled = true;
			} else {
				FuzzyIndex.cancelled = false;
			}
			if (loadTask != null) {
				// Blocks the calling thread for up to 10 × 500 ms = 5 seconds for the old loader
				// to finish, then carries on even if it is still loading.
				for (int i = 0; i < 10; i++) {
					if (!loadTask.isLoading) {
						break;
					}
					try {
						Thread.currentThread().sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			clearLevelDictionaries();
			// False when there is no storage directory or the read fails; currentLocale then
			// becomes null and no loader starts, so the next onStartCommand picks a locale again.
			boolean restored = loadDictionaryCache(oldLocale);
			reloadUserDictionary();
			persistDictionary();
			exportCache();
			if (restored) {
				System.gc();
				logMemoryUsage();
				// Cleared again before the new loader is created, so the cancel request aimed at
				// the old task does not apply to the new one.
				FuzzyIndex.cancelled = false;
				loadTask = new DictionaryLoader(this, this.currentLocale);
				System.gc();
				logMemoryUsage();
				loadTask.execute(null, null, null);
			} else {
				this.currentLocale = null;
			}
		}
	}

	private void clearLevelDictionaries() {
		if (level2Dictionary != null) {
			level2Dictionary.reset();
		}
		if (level3Dictionary != null) {
			level3Dictionary.reset();
		}
		if (level4Dictionary != null) {
			level4Dictionary.reset();
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the guard lets a later instance run full setup, and removing the observers
		// stops updates reaching this destroyed instance.
		serviceCreated = false;
		AppData.getAutoText().deleteObserver(this);
		AppData.getKeyboard().deleteObserver(this);
		super.onDestroy();
		ServiceLocator.getInstance().setDataService(null);
	}

	/**
	 * Reads each settings group from the shared preferences, then reloads the language without
	 * forcing it, so it reloads only if the keyboard locale changed.
	 */
	public void loadSettings() {
		AppData.getAppearance().loadPreferences(preferences);
		AppData.getTyping().loadPreferences(preferences);
		AppData.getVoice().loadPreferences(preferences);
		AppData.getKeyboard().setDefaultLanguagePreference(
				firstAvailableLocale());
		AppData.getKeyboard().loadPreferences(preferences);
		AppData.getSuggestions().loadPreferences(preferences);
		AppData.getSpecialEffects().loadPreferences(preferences);
		AppData.getPopupKeys().loadPreferences(preferences);
		reloadLanguage(false);
	}

	private boolean isAvailableLocale(String locale) {
		return availableLocales.contains(locale);
	}

	/**
	 * The stored locale preference is listed first even if its package is absent, so
	 * firstAvailableLocale prefers it. Other locales count only if package
	 * "com.peltatix.magickeyboard_<locale>" is installed.
	 */
	public void refreshAvailableLocales() {
		List newList = new ArrayList();
		PackageManager pk = getPackageManager();
		if (pk != null) {
			// Uses the static preferences, so onCreate must have set them; an empty stored value
			// adds nothing.
			String storedLocale = preferences.getString("locale", "");
			if (!storedLocale.equals("")) {
				newList.add(storedLocale);
			}
			// The stored locale was already added above, so it is skipped here to avoid a
			// duplicate.
			for (String testLocale : (List<String>) KeyboardPreferenceData.allLocales) {
				if (!testLocale.equals(storedLocale)) {
					try {
						// getPackageInfo throws NameNotFoundException when the package is absent,
						// which leaves the locale out.
						pk.getPackageInfo("com.peltatix.magickeyboard_"
								+ testLocale, 0);
						newList.add(testLocale);
					} catch (PackageManager.NameNotFoundException nne) {
						try {
							pk.getPackageInfo("com.peltatix.magickeyboard_"
									+ testLocale, 0);
							newList.add(testLocale);
						} catch (PackageManager.NameNotFoundException nne2) {
						}
					}
				}
			}
		}
		// The list is replaced as a whole rather than edited, so a list already returned by
		// getAvailableLocales does not change afterwards.
		availableLocales = newList;
	}

	private String firstAvailableLocale() {
		// Null when no locale is available.
		return (availableLocales.size() > 0) ? (String) availableLocales.get(0)
				: null;
	}

	public void refreshIfStale() {
		// Acts only when level 2 has entries and no load is running, and then reloads only if the
		// package file is newer than the cache file.
		if ((level2Dictionary.getEntryCount() > 0) && !loadTask.isLoading) {
			if (isPackageNewer()) {
				reloadLanguage(true);
				// After touching, the cache file's time is later than the package file's, so the
				// same package update does not trigger another reload.
				touchMarkerFile();
			}
		}
	}

	private void touchMarkerFile() {
		if (getCacheDirPath() != null) {
			String markerPath = getCacheDirPath() + "/" + getCacheFileName();
			File testFile = new File(markerPath);
			// Only updates the time of an existing file; a missing file is not created.
			testFile.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Compares the cache file's modification time with the installed package's source file; a
	 * missing storage directory, cache file or package gives false.
	 */
	private boolean isPackageNewer() {
		boolean result = false;
		if (getCacheDirPath() != null) {
			String markerPath = getCacheDirPath() + "/" + getCacheFileName();
			File testFile = new File(markerPath);
			long markerTicks = testFile.lastModified();
			if (testFile.exists()) {
				PackageManager pk = getPackageManager();
				try {
					ApplicationInfo app = pk.getApplicationInfo(
							"com.peltatix.magickeyboard_" + currentLocale, 0);
					File pkFile = new File(app.sourceDir);
					long pkTicks = pkFile.lastModified();
					if (pkTicks > markerTicks) {
						result = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void reloadUserDictionary() {
		Cursor cursor = null;
		try {
			String selection = "locale like ?";
			String locale = "";
			// Matches on the two-letter prefix, e.g. en_GB gives "en%", which matches en, en_US
			// and en_GB; a null or one-character locale gives "%", which matches every word.
			if (currentLocale != null && currentLocale.length() > 1) {
				locale = currentLocale.substring(0, 2);
			}
			String[] selectionArgs = new String[] { locale + "%" };
			UserDictionary.Words words = new UserDictionary.Words();
			String[] projection = { words._ID, words.WORD, words.FREQUENCY,
					words.LOCALE };
			cursor = getContentResolver().query(
					UserDictionary.Words.CONTENT_URI, projection, selection,
					selectionArgs, words.WORD);
			List uwList = new ArrayList();
			if (cursor.moveToFirst()) {
				do {
					// Each row becomes a UserWord with its id, lower-cased form, original spelling
					// and frequency.
					uwList.add(new UserWord(cursor.getInt(0), cursor.getString(
							1).toLowerCase(), cursor.getString(1), cursor
							.getShort(2)));
				} while (cursor.moveToNext());
			}
			cursor.close();
			Collections.sort(uwList, new DataServiceComparator(this));
			// If an exception is thrown before this point, the previous list and dictionary stay
			// in use.
			userWords = uwList;
			userDictionary = new SpellDictionary(currentLocale, false, false,
					false);
			userDictionary.loadList(uwList);
		} catch (Exception e) {
			Log.e("Magic Keyboard Free",
					"Error loading user dictionary " + e.getMessage());
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private void exportCache() {
		// Runs only in the paid build, loading the dictionaries data for the current locale from
		// the storage directory.
		if (BuildFlags.isPaidVariant) {
			File storageDir = getStorageDir();
			if (storageDir != null) {
				AppData.getDictionaries().load(storageDir, currentLocale);
			}
		}
	}

	private void persistDictionary() {
		File storageDir = getStorageDir();
		if (storageDir != null) {
			// Reloads the auto-text entries from the storage directory when there is one.
			AppData.getAutoText().load(storageDir);
		}
	}

	private void refreshModelDictionary() {
		// Rebuilt from scratch from the auto-text entries on each observer update.
		modelDictionary = new SpellDictionary(currentLocale, false, false, false);
		modelDictionary.loadCollection(AppData.getAutoText().getEntries());
	}

	public static void addUserWord(Context c, String word, int frequency,
			String locale) {
		// Writes straight to the system user dictionary; the frequency is clamped to 0..255, e.g.
		// 300 becomes 255 and -5 becomes 0, and a null or empty word is ignored.
		ContentResolver cr = c.getContentResolver();
		if (!TextUtils.isEmpty(word)) {
			if (frequency < 0) {
				frequency = 0;
			}
			if (frequency > 255) {
				frequency = 255;
			}
			ContentValues values = new ContentValues(4);
			values.put(UserDictionary.Words.WORD, word);
			values.put(UserDictionary.Words.FREQUENCY, frequency);
			values.put(UserDictionary.Words.LOCALE, locale);
			values.put(UserDictionary.Words.APP_ID, 0);
			cr.insert(UserDictionary.Words.CONTENT_URI, values);
		}
	}

	public void addWord(String word, int frequency, Context c) {
		try {
			// Inserts only words the in-memory user dictionary lacks, but reloads either way; a
			// null userDictionary throws, and the exception is logged.
			if (userDictionary.indexOfWord(word) == -1) {
				addUserWord(c, word, frequency,
						AppData.getKeyboard().getLocale());
			}
			reloadUserDictionary();
		} catch (Exception e) {
			Log.e("Magic Keyboard Free", "Error adding " + word
					+ " to user dictionary: " + e.getMessage());
		}
	}

	public void removeUserWord(int id) {
		try {
			ContentResolver cr = getContentResolver();
			// The where clause is built from the numeric id, e.g. _id=42.
			String where = UserDictionary.Words._ID + '=' + id;
			cr.delete(UserDictionary.Words.CONTENT_URI, where, null);
			reloadUserDictionary();
		} catch (Exception e) {
			Log.e("Magic Keyboard Free", "Error removing ID " + id
					+ " from user dictionary: " + e.getMessage());
		}
	}

	public void updateUserWord(int id, String word, int freq) {
		try {
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues(2);
			// Word and frequency are both rewritten; unlike addUserWord, the frequency is not
			// clamped here.
			values.put(UserDictionary.Words.FREQUENCY, freq);
			values.put(UserDictionary.Words.WORD, word);
			String where = UserDictionary.Words._ID + '=' + id;
			cr.update(UserDictionary.Words.CONTENT_URI, values, where, null);
			reloadUserDictionary();
		} catch (Exception e) {
			Log.e("Magic Keyboard Free", "Error updating ID " + id
					+ " in user dictionary: " + e.getMessage());
		}
	}

	/**
	 * Slot 0 holds the current dictionary and slot 1 the previous one, whose locale is
	 * loadedLocale. Switching back to that locale swaps the slots instead of reading from disk;
	 * reloading the current locale reads from disk.
	 * Example: en is loaded, switching to de moves en to slot 1 and sets loadedLocale to en;
	 * switching back to en then swaps.
	 */
	private boolean loadDictionaryCache(String oldLocale) {
		String srcFile = getCacheFileName();
		Uri suri = getDictionaryUri(srcFile);
		ContentProviderClient cpc = null;
		String providerSpec = getCacheDirPath();
		ParcelFileDescriptor pfd = null;
		FileInputStream rawStream = null;
		GZIPInputStream srcStream = null;
		BufferedInputStream bis = null;
		boolean success = false;
		// With no storage directory, nothing is read, both slots stay as they were, and false is
		// returned.
		if (providerSpec != null) {
			try {
				// Reads from disk when memory is low, a slot is empty, slot 1 does not hold the
				// requested locale, or the same locale is being reloaded.
				if (lowMemory || dictionaries[0] == null
						|| dictionaries[1] == null || loadedLocale == null
						|| !loadedLocale.equals(currentLocale) || currentLocale.equals(oldLocale)) {
					// Load from disk
					cpc = this.getContentResolver().acquireContentProviderClient(suri);
                    if (cpc != null) {
                        pfd = cpc.openFile(suri, providerSpec);
                        rawStream = new FileInputStream(pfd.getFileDescriptor());
                    } else {
                        File storage = getStorageDir();
                        rawStream = new FileInputStream(storage.getAbsolutePath() + "/" + srcFile);
                    }
					srcStream = new GZIPInputStream(rawStream);
					// The stream is gzip-decompressed and buffered in 32 KB blocks.
					bis = new BufferedInputStream(srcStream, 32768);
					// Under low memory the old dictionary is dropped instead of being kept in slot
					// 1.
					if (!lowMemory) {
						dictionaries[1] = dictionaries[0];
					}
					dictionaries[0] = new SpellDictionary(currentLocale, false,
							true, true);
					// Parsing uses the keyboard proximity map, so that map must be ready before
					// this call.
					dictionaries[0].loadDictionary(bis, AppData.getKeyboard()
							.getKeyboardProximityMap());
				} else {
					SpellDictionary temp = dictionaries[0];
					dictionaries[0] = dictionaries[1];
					dictionaries[1] = temp;
				}
				// release may throw IllegalStateException, which is ignored so that the streams
				// below still get closed.
				if (cpc!=null) {
                    try {
                        cpc.release();
                    } catch(IllegalStateException e) {
                    }
                }
				if (bis != null) {
					bis.close();
				}
				if (srcStream != null) {
					srcStream.close();
				}
				if (rawStream != null) {
					rawStream.close();
				}
				if (pfd != null) {
					pfd.close();
				}
				srcStream = null;
				cpc = null;
				pfd = null;
				rawStream = null;
				bis = null;
				// Slot 1 now holds the previous locale's dictionary.
				loadedLocale = oldLocale;
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (cpc!=null) {
                    try {
                        cpc.release();
                    } catch(IllegalStateException e2) {
                    }
                }
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				if (srcStream != null) {
					try {
						srcStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				if (rawStream != null) {
					try {
						rawStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				if (pfd != null) {
					try {
						pfd.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				srcStream = null;
				rawStream = null;
				bis = null;
				cpc = null;
				pfd = null;
			}
		}
		return success;
	}

	private String getCacheDirPath() {
		String result = null;
		File storageDir = getStorageDir();
		// Null when storage is unavailable or its directory does not exist; callers treat null as
		// meaning there is no cache.
		if (storageDir != null && storageDir.exists()) {
			result = storageDir.getAbsolutePath();
		}
		return result;
	}

	@SuppressLint("NewApi")
	final File getStorageDir() {
		// Before API 9 this is the external storage root; from API 9 on it is the app's own
		// external files directory, which is null when storage is unavailable.
		return (android.os.Build.VERSION.SDK_INT < 9 ? Environment
				.getExternalStorageDirectory() : getExternalFilesDir(null));
	}

	private String getCacheFileName() {
		// For example, locale en gives en1.jpg; the provider path and the local file both use this
		// name.
		return (currentLocale + "1.jpg");
	}

	final Uri getDictionaryUri(String srcFile) {
		// The authority is the language package name, so each locale's package serves its own
		// file.
		return Uri.parse("content://com.peltatix.magickeyboard_"
				+ currentLocale + "/DictionaryDataProvider/" + srcFile);
	}

	final Uri getProviderUri() {
		return Uri.parse("content://com.peltatix.magickeyboard_"
				+ currentLocale + "/DictionaryDataProvider");
	}

	public SpellDictionary getModelDictionary() {
		return modelDictionary;
	}

	public SpellDictionary getUserDictionary() {
		return userDictionary;
	}

	public List getUserWords() {
		return userWords;
	}

	public SpellDictionary getCurrentDictionary() {
		return dictionaries[0];
	}

	FuzzyIndex getDictionaryByLevel(int levelIndex) {
		FuzzyIndex dictionary = null;
		// Returns null for any level other than 2, 3 or 4, and also for level 4 after onLowMemory.
		if (levelIndex == 2) {
			dictionary = level2Dictionary;
		} else if (levelIndex == 3) {
			dictionary = level3Dictionary;
		} else if (levelIndex == 4) {
			dictionary = level4Dictionary;
		}
		return dictionary;
	}

	public FuzzyIndex[] getActiveDictionaries() {
		FuzzyIndex[] levels;
		// Highest non-empty level first: {4, 3, 2} if level 4 has entries, else {3, 2}, else {2},
		// else an empty array; the lower levels are added without checking their own counts.
		if ((level4Dictionary != null) && (level4Dictionary.getEntryCount() > 0)) {
			FuzzyIndex[] levels4 = { level4Dictionary, level3Dictionary,
					level2Dictionary };
			levels = levels4;
		} else {
			if ((level3Dictionary != null)
					&& (level3Dictionary.getEntryCount() > 0)) {
				FuzzyIndex[] levels3 = { level3Dictionary, level2Dictionary };
				levels = levels3;
			} else {
				if ((level2Dictionary != null)
						&& (level2Dictionary.getEntryCount() > 0)) {
					FuzzyIndex[] levels2 = { level2Dictionary };
					levels = levels2;
				} else {
					FuzzyIndex[] emptyLevels = {};
					levels = emptyLevels;
				}
			}
		}
		return levels;
	}

	public static SharedPreferences getSharedPrefs() {
		return preferences;
	}

	public String getCurrentLocale() {
		return currentLocale;
	}

	public List getAvailableLocales() {
		return availableLocales;
	}

	private boolean isDefaultInputMethod() {
		ComponentName thisName = new ComponentName(this,
				KeyboardInputService.class);
		String defaultId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// unflattenFromString returns null for a malformed id, and that null compares unequal.
		ComponentName defaultName = ComponentName.unflattenFromString(defaultId);
		return thisName.equals(defaultName);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops the previous dictionary and the level 4 index; level 4 is not recreated in this
		// class, so getActiveDictionaries then returns at most levels 3 and 2.
		lowMemory = true;
		dictionaries[1] = null;
		level4Dictionary = null;
	}

	final void logMemoryUsage() {
		Log.i("Magic Keyboard Free",
				"Native Heap " + android.os.Debug.getNativeHeapSize() + "/"
						+ android.os.Debug.getNativeHeapFreeSize());
		Log.i("Magic Keyboard Free",
				"Java Heap  " + Runtime.getRuntime().totalMemory() + "/"
						+ Runtime.getRuntime().freeMemory());
	}

	@Override
	public void update(Observable recreatedDictionary, Object arg1) {
		// The model dictionary is rebuilt on every notification from the auto-text or keyboard
		// data, but the language reloads only when the keyboard locale differs from currentLocale.
		refreshModelDictionary();
		if (AppData.getKeyboard().getLocale() != null
				&& !AppData.getKeyboard().getLocale().equals(currentLocale)) {
			reloadLanguage(false);
		}
	}
}
