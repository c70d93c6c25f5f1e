/*
 * Groups three Dictionary objects built with the same memory limit and different integer
 * arguments. Each operation is passed on to all three: loading from a directory and locale,
 * saving, and learning a word. getDictionaries returns them in reverse order of creation, and the
 * modified flag records that a load was requested.
 */
package com.peltatix.magickeyboardfree.model;

import com.peltatix.fuzzy.Dictionary;
import com.peltatix.magickeyboardfree.BuildFlags;

import java.io.File;
import java.util.Observable;

public class Dictionaries extends Observable {

    private Dictionary primaryDictionary;
    private Dictionary secondaryDictionary;
    private Dictionary tertiaryDictionary;

    private boolean modified;

    public Dictionaries() {
        primaryDictionary = new Dictionary(BuildFlags.maxMemory, 2);
        secondaryDictionary = new Dictionary(BuildFlags.maxMemory, 3);
        tertiaryDictionary = new Dictionary(BuildFlags.maxMemory, 4);
        modified = false;
    }

    /**
     * The constructor assigns all three fields and nothing here sets them to null, so the first
     * branch is taken and the array holds tertiary, secondary and primary in that order. The
     * shorter branches cover null fields.
     */
    public Dictionary[] getDictionaries() {
        Dictionary[] dictionaries;
        if (tertiaryDictionary != null ) {
            dictionaries = new Dictionary[] { tertiaryDictionary, secondaryDictionary, primaryDictionary };
        } else if (secondaryDictionary != null) {
            dictionaries = new Dictionary[] { secondaryDictionary, primaryDictionary };
        } else if (primaryDictionary != null) {
            dictionaries = new Dictionary[] { primaryDictionary };
        } else {
            dictionaries = new Dictionary[0];
        }
        return dictionaries;
    }


    /**
     * Loads each dictionary from the same directory and locale string, then sets modified no
     * matter how the individual loads went.
     */
    public void load(File dir, String localeStr) {
        if (primaryDictionary != null) {
            primaryDictionary.load(dir, localeStr);
        }
        if (secondaryDictionary != null) {
            secondaryDictionary.load(dir, localeStr);
        }
        if (tertiaryDictionary != null) {
            tertiaryDictionary.load(dir, localeStr);
        }
        modified = true;
    }

    /**
     * Saving leaves the modified flag unchanged.
     */
    public void save(File dir) {
        if (primaryDictionary != null) {
            primaryDictionary.save(dir);
        }
        if (secondaryDictionary != null) {
            secondaryDictionary.save(dir);
        }
        if (tertiaryDictionary != null) {
            tertiaryDictionary.save(dir);
        }
    }

    /**
     * Passes the same word to loadFromText on every dictionary, so all three learn it together.
     */
    public void learnWord(String word) {
        if (primaryDictionary != null) {
            primaryDictionary.loadFromText(word);
        }
        if (secondaryDictionary != null) {
            secondaryDictionary.loadFromText(word);
        }
        if (tertiaryDictionary != null) {
            tertiaryDictionary.loadFromText(word);
        }
    }

    public boolean isModified() {
        return modified;
    }
}
