/*
 * Keeps the auto text entries in a sorted set and notifies observers after each add, each remove
 * and each complete load. It reads and writes the entries as a UTF-8 file named autotext.txt
 * inside a given directory, one code, a tab and a value per line. Files are read or written only
 * when BuildFlags.isRestrictedVariant is set. Saving also requires a completed load, so the file
 * is rewritten only from a set that was first filled from it or found to have no file. Storage
 * state is checked before either file operation.
 */
package com.peltatix.magickeyboardfree.model;

import android.os.Environment;
import android.util.Log;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.BuildFlags;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Observable;
import java.util.TreeSet;

/**
 * Maintains the set of auto text entries.
 */
public class AutoTextStore extends Observable {

    /**
     * Set only by a load that read the whole file or found no file. It is cleared at the start of
     * every load, so a failed load blocks later saves.
     */
    private boolean loaded = false;

    /**
     * A raw TreeSet ordered by AutoTextComparator, so two entries it ranks equal are stored once
     * and iteration follows that order.
     */
    private TreeSet entries;

    /**
     * Constructor.
     */
    public AutoTextStore() {
        entries = new TreeSet(new AutoTextComparator(this));
    }

    /**
     * Observers are notified even when nothing was removed, for example when the entry is absent.
     */
    public void removeEntry(StringPair entry) {
        entries.remove(entry);
        setChanged();
        notifyObservers();
    }

    /**
     * Adding an entry that the comparator ranks equal to an existing one keeps the old entry, but
     * observers are still notified.
     */
    public void addEntry(StringPair entry) {
        entries.add(entry);
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the live set, not a copy, so changes made through it bypass observer notification.
     */
    public TreeSet getEntries() {
        return entries;
    }

    /**
     * Saves the autotext entries to storage.
     */
    public boolean save(File file) {

        // Starts false and becomes true once storage is writable. It drops back to false if any
        // exception is thrown while writing.
        boolean result = false;
        BufferedOutputStream bufferedOut = null;
        if (file == null) {
            // No dir given
        } else {
            try {
                if (!isStorageWritable()) {
                    // Can't write to storage.
                } else {
                    // Stays true even when nothing is written because the variant flag is off or
                    // no load has completed.
                    result = true;
                    // Write one tab separated code/value pair per line
                    if (BuildFlags.isRestrictedVariant && loaded) {
                        String filePath = file.getAbsolutePath();
                        if (loaded) {
                            // Creates or truncates autotext.txt, so the file ends up holding
                            // exactly the entries in memory; for example the pair "brb" and "be
                            // right back" becomes the line brb, a tab, be right back.
                            FileOutputStream out = new FileOutputStream(filePath + "/" + "autotext.txt");
                            bufferedOut = new BufferedOutputStream(out);
                            Iterator i = entries.iterator();
                            while (i.hasNext()) {
                                StringPair entry = (StringPair) i.next();
                                bufferedOut.write(entry.getFirst().getBytes("UTF-8"));
                                bufferedOut.write('\t');
                                bufferedOut.write(entry.getSecond().getBytes("UTF-8"));
                                bufferedOut.write('\n');
                            }
                            bufferedOut.close();
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the stream is closed quietly to release the file handle, and a partly
                // written file is left as it is.
                Log.e("Magic Keyboard Free", "Error writing autoText " + e.getMessage());
                result = false;
                try { if (bufferedOut != null) bufferedOut.close(); } catch (IOException e2) { }
            }
        }
        return result;
    }

    /**
     * Load autotext entries from storage.
     */
    public boolean load(File file) {

        boolean result = false;
        BufferedReader bufferedIn = null;
        // Cleared before any check so that every early return leaves the store marked as not
        // loaded.
        loaded = false;
        if (file == null) {
            // No dir given
        } else if (!file.exists() || !isStorageAvailable()) {
            // No memory card
        } else {
            try {
                if (!isStorageAvailable()) {
                    // No media
                } else {
                    result = true;
                    // Read autotext entries from local store
                    if (BuildFlags.isRestrictedVariant) {
                        String filePath = file.getAbsolutePath();
                        // Opens the same file name that save writes.
                        FileInputStream in = new FileInputStream(filePath + "/" + "autotext.txt");
                        bufferedIn = new BufferedReader(new InputStreamReader(in, "UTF-8"), 1024);
                        // Read records line by line
                        String line = bufferedIn.readLine();
                        // Records are added to the existing set without clearing it, so repeated
                        // loads merge with what is already in memory and entries the comparator
                        // ranks equal are kept once.
                        while (line != null) {
                            // Everything before the first tab is the code and everything after it
                            // is the value, so a value may itself contain tabs. On a line with no
                            // tab, indexOf returns -1 and substring throws; the catch below then
                            // marks the load failed and keeps the lines already added.
                            String first = line.substring(0, line.indexOf('\t'));
                            String second = line.substring(line.indexOf('\t') + 1);
                            StringPair entry = new StringPair(first, second);
                            entries.add(entry);
                            line = bufferedIn.readLine();
                        }
                        bufferedIn.close();
                        // Set only after the whole file has been read, and then observers are told
                        // about the new entries.
                        loaded = true;
                        setChanged();
                        notifyObservers();
                    }
                }
            } catch (FileNotFoundException e) {
                // No file yet
                loaded = true; // OK
                // A missing file counts as a successful empty load, so the first save can create
                // the file.
                result = true;
            } catch (Exception e) {
                // Any other error leaves loaded false, which stops save from writing.
                Log.e("Magic Keyboard Free", "Error reading autoText " + e.getMessage());
                result = false;
                try { if (bufferedIn != null) bufferedIn.close(); } catch (IOException e2) { }
            }
        }

        return result;
    }

    private boolean isStorageWritable() {
        // Media can be read and written
        boolean mExternalStorageAvailable = false;
        // Only MEDIA_MOUNTED counts as writable; read-only and every other state return false.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        } else {
            // Something else is wrong.
        }
        return mExternalStorageAvailable;
    }

    private boolean isStorageAvailable() {
        // Media can at least be read
        boolean mExternalStorageAvailable = false;
        // Storage counts as readable in either MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong.
        }
        return mExternalStorageAvailable;
    }


    /**
     * AutoTextActivity uses this to decide whether to offer the add menu item.
     */
    public boolean isLoaded() {
        return loaded;
    }

}
