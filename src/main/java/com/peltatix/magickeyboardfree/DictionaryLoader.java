package com.peltatix.magickeyboardfree;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.peltatix.fuzzy.FuzzyIndex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Loads dictionary levels from gzip files on a background thread, one level at a time.
 */
class DictionaryLoader extends AsyncTask {
	
	ParcelFileDescriptor descriptor = null;

	InputStream is = null;
	GZIPInputStream zis = null;
	BufferedInputStream bis = null;

	String language = null;
	ContentProviderClient providerClient;
	
	boolean isLoading = false;
	
	final BackgroundDataService service;

	@Override
	protected Object doInBackground(Object... params) {

		return loadDictionary();
	}

	public DictionaryLoader(BackgroundDataService service, String language) {
		
		super();
		this.service = service;
		this.language = language;
	}

	/**
	 * Load a serialized dictionary - in background
	 */
	protected Boolean loadDictionary(Boolean... params) {

		providerClient = service.getContentResolver().acquireContentProviderClient(service.getProviderUri());
		
		isLoading = true;

		int n = 0;

		try {

			File homeDirectory = service.getExternalFilesDir(null);

			if (homeDirectory == null) {
				Log.w("Magic Keyboard Free","Can't load dict. External storage not ready");
				return false;
			}

			// Levels 2 to 4 are loaded, or only 2 to 3 when memory is low.
			int firstLevel = 2;
			int lastLevel;
			if (service.lowMemory == true)
				lastLevel = 3;
			else
				lastLevel = 4;

			// Load all levels
			for (n = firstLevel; n <= lastLevel; n++) {

				// Create the path to the file of the dictionary level.
				String path = language + n + ".jpg";
				// Get the file for reading
				if (providerClient != null) {
					// Read the level file through the content provider
					Uri uriForFile = service.getDictionaryUri(path);
					// Reads through the content provider when one was acquired, otherwise straight
					// from the storage directory.
					descriptor = providerClient.openFile(uriForFile, homeDirectory.getAbsolutePath());
					is = new FileInputStream(descriptor.getFileDescriptor());
				} else {
					// Read the level file from the storage directory
					File dir = service.getStorageDir();
					is = new FileInputStream(dir.getAbsolutePath() + "/"+ path);
				}

				// Get the inputStream for reading the level file
				zis = new GZIPInputStream(is);
				// get the buffered inputstream
				bis = new BufferedInputStream(zis, 32768);
				// Release Memory and log memory usage
				System.gc();
				service.logMemoryUsage();
				// Load the dictionary level
				service.getDictionaryByLevel(n).load(bis);

				// Closing after each level keeps only one level's streams open; the finally block
				// closes whatever an exception left open.
				closeStreams();

				// Cancellation is only checked between levels, so a level already started always
				// finishes loading.
				if (FuzzyIndex.cancelled) {
					
					Log.w("Magic Keyboard Free","Cancel requested, stop loading "+ language);
					return false;
				}

			}

		} catch (RemoteException e) {

			e.printStackTrace();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			Log.e("Magic Keyboard Free", "IOException processing locale " + language + " n=" + n);
			e.printStackTrace();

		} catch (Exception io) {
			
			io.printStackTrace();

		} finally {
			
			//close Stream of last load
			closeStreams();
			// and release the provider
			releaseProvider();
			
			isLoading = false;
			// Clears the shared cancel flag so the next load is not aborted by an old request.
			FuzzyIndex.cancelled = false;

		}

		// Every path returns false, including a full successful load.
		return false;

	}
	
	private void releaseProvider() {
		
		// Release the content provider of the Uri
		if (providerClient != null) {
			try {
				// An IllegalStateException from release is ignored.
				providerClient.release();
			} catch (IllegalStateException e) {
			}
			// Nulling the field means a second call does nothing.
			providerClient = null;
		}
	}
	
	
	/**
	 * Close opened Input Streams to release memory and prevent leaks.
	 */
	private void closeStreams() {
		
		try {

			// Close the bufferedStream
			if (bis != null) {
				bis.close();
				bis = null;
			}

			// Close the gzipStream
			if (zis != null) {
				zis.close();
				zis = null;
			}

			// Close the fileInputStream
			if (is != null) {
				is.close();
				is = null;
			}

			// Close the file descriptor
			if (descriptor != null) {
				descriptor.close();
				descriptor = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	

}
