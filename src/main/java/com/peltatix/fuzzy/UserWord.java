package com.peltatix.fuzzy;

/**
 * A word of Android's user dictionary: its provider id, its lower-cased form that lookups match,
 * the word as the user wrote it, and its frequency (0 to 255).
 */
public class UserWord {

    /** The frequency given to a word the user adds from the suggestion bar. */
    public static final short TYPE_DEFAULT = 127;

    public int key;
    public String lowerWord;
    public String word;
    public short frequency;

    public UserWord(int key, String lowerWord, String word, short frequency) {
        this.key = key;
        this.lowerWord = lowerWord;
        this.word = word;
        this.frequency = frequency;
    }
}
