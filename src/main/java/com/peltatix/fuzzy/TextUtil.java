/*
 * Text helpers for the dictionary. splitWords and splitAndTrimWords pull the last few words off a
 * line by scanning it backwards, and a set of character tests decide what counts as a word
 * character, opening bracket, whitespace or break. compareWords and compareChars give the ordering
 * and prefix matching that sorted search needs, and two copy helpers take array slices. Every
 * member is a static method and no state is shared.
 */
package com.peltatix.fuzzy;

import java.util.Arrays;

public class TextUtil {

	/**
	 * Puts the longest phrase found, trimmed, in words[0] and cuts every other slot down to its
	 * first word. For "the cat sat " with 2 columns, splitWords gives ["", "sat ", "cat sat "] and
	 * this returns ["cat sat", "sat", "cat"].
	 */
	public static final String[] splitAndTrimWords(String line, int columns, boolean bLongWordOnly) {
		String[] words = splitWords(line, columns, bLongWordOnly);
		for (int column = columns; column > 0; --column)
			if (words[column].length() > 0) { words[0] = words[column].trim(); break; }
		for (int column = 1; column <= columns; ++column)
			if (words[column].contains(" ")) words[column] = words[column].substring(0, words[column].indexOf(' '));
		return words;
	}
	
	/**
	 * Scans from the end, so words[k] for k ≥ 1 holds the last k words, each followed by a space
	 * and lowercased when bLongWordOnly is set. words[0] gets a word only when the line does not
	 * end in whitespace. The scan stops after columns words, at a non-word character other than an
	 * opening bracket, or at a break character at the line's end or just before a collected word.
	 * '\0' stands for no character.
	 */
	public static final String[] splitWords(String line, int columns, boolean bLongWordOnly) {
		String[] words = new String[columns+1];
		Arrays.fill(words, "");
		if (line != null && line.length() != 0) {
			StringBuilder word = new StringBuilder("");
			int nWord = 0;
			boolean newWord = false;
			boolean beforeSpace = false;
			boolean afterSpace = false;
			int current = line.length()-1;
			char curr = line.charAt(current);
			char before = '\0';
			while (current >= 0) {
				char prev = '\0';
				if (current > 0) prev = line.charAt(current-1);
				$:{
				
			//  if not whitespace
				if (!isWhitespaceChar(curr) || curr == '\0') {
					if (isWordBreak(curr, prev) && (newWord || current == (line.length()-1)))
						return words;
					else newWord = false;
					if (isWordChar(curr))
						word.insert(0, curr);
					else
					if (isOpenBracket(curr)) {
						word.insert(0, curr);
						// An opening bracket right after whitespace or the line start is removed
						// from its word at the next boundary, and the scan ends once that word is
						// stored.
						if (isWhitespaceChar(prev) || prev == '\0')
							afterSpace = true;
						else
						if (isWhitespaceChar(before))
							return words;
						else
						if (before == '\0')
							beforeSpace = true;
					}
					else
						return words;
				}
			//  if at a word break
				if (isWhitespaceChar(curr) || current == 0) {
					if (!newWord) {
						newWord = true;
						if (afterSpace) {
							if (beforeSpace)
								return words;
							word.deleteCharAt(0);
						}
						if (word.length() > 0) {
							if (bLongWordOnly) {
								words[nWord] = word.toString().toLowerCase();
							}
							else
								words[nWord] = word.toString();
						}
						// Only the first word is reset; later slots keep growing, so each one
						// holds every word collected so far.
						if (nWord == 0) word.setLength(0);
						++nWord;
						word.insert(0, ' ');
						if (!afterSpace && curr == ' ' && nWord <= columns) {
							beforeSpace = false;
							afterSpace = false;
							break $;  	// new word
						}
						else return words;
					}
				}
			} --current; before = curr; curr = prev; }
		}
		return words;
	}
	
	/**
	 * Scans back from the end and returns true on reaching a newline, the line start, or a '.',
	 * '?' or '!' that is not the final character, having met only spaces, tabs and opening
	 * brackets or quotes; a final '.', '?' or '!' is skipped. "Done. (" gives true, while "Done."
	 * and "OK" give false.
	 */
	public static final boolean isHeadingLine(CharSequence line) {
		boolean lastPunc = true;
		for (int loc = line.length()-1; loc >= 0; --loc) {
			char ch = line.charAt(loc);
			if (ch >= 'a' && ch <= 'z') return false;
			if (ch == '\n' || ch == '\r') return true;
			if (ch == '?' || ch == '!' || ch == '.') {
				// only the last character may be sentence punctuation
				if (!lastPunc) return true;
			}
			else
				if (ch != ' ' && ch != '\t' && ch != '<' && ch != '(' && ch != 0x00AB &&
						ch != '"' && ch != '\'' && ch != '[' && ch != '{') return false;
			lastPunc = false;
		}
		return true;
	}

	public static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '@';
	}

	public static boolean isOpenBracket(char c) {
		return c == '"' || c == '\'' || c == 0x00AB || c == '(' || c == '[' || c == '{';
	}

	/**
	 * Code points 1 through 32, so '\0', the scan's no-character marker, is not whitespace.
	 */
	public static boolean isWhitespaceChar(int c) {
		return c <= 32 && c > 0;
	}

	/**
	 * Checks the first wordSize characters for a decimal with no leading zero: "120" passes, while
	 * "012" and "0" fail.
	 */
	public static boolean isNumeric(String word, int wordSize) {
		if (wordSize == 0 || !Character.isDigit(word.charAt(0)) || word.charAt(0) == '0') return false;
		for (int index = 1; index < wordSize; ++index)
			if (!Character.isDigit(word.charAt(index)))
				return false;
		return true;
	}

	/**
	 * Compares character by character; a current that runs out first returns 1. When target is
	 * used up, an equal-length current gives 0, and a longer one gives 0 with matchPartial or -1
	 * without. "ca" against "cat" gives 0 partial and -1 exact, and "cat" against "ca" gives 1.
	 */
	public static final int compareWords(String target, String current, boolean matchPartial) {
		int diff = 1;
		int tlen = target.length();
		int clen = current.length();
		for (int index = 0; index < tlen; ++index) {
			if (index >= current.length()) return diff;
			if (target.charAt(index) <  current.charAt(index)) return -1;
			if (target.charAt(index) >  current.charAt(index)) return 1;
		}
		if (clen > tlen && !matchPartial) diff = -1; else diff = 0;
		return diff;
	}

	/**
	 * Same rule over char arrays.
	 */
	public static final int compareChars(char[] target, char[] current, boolean matchPartial) {
		int diff = 1;
		int tlen = target.length;
		int clen = current.length;
		for (int index = 0; index < tlen; ++index) {
			if (index >= clen) return diff;
			if (target[index] < current[index]) return -1;
			if (target[index] > current[index]) return 1;
		}
		if (clen > tlen && !matchPartial) diff = -1; else diff = 0;
		return diff;
	}

	public static int indexOfWhitespace(CharSequence s) {
		for (int i = 0; i < s.length(); ++i)
			if (Character.isWhitespace(s.charAt(i))) return i;
		return -1;
	}

    public static final boolean isSentenceBreak(final int c) {
        return isSentenceTerminator(c) || isClauseSeparator(c) || c == ')' || c == '}' || c == ']';
    }

    /**
     * Same as isSentenceBreak plus the right-pointing double angle quotation mark.
     */
    public static final boolean isSentenceBoundary(final int c) {
        return isSentenceTerminator(c) || isClauseSeparator(c) || c == ')' || c == '}' || c == ']' || c == 0x00BB;
    }

    public static final boolean isClauseSeparator(final int c) {
        return c == ',' || c == ':' || c == ';';
    }

    public static final boolean isSentenceTerminator(final int c) {
        return c == '.' || c == '?' || c == '!' || c == '?' || c == '!';
    }

    public static final boolean isSpaceChar(final int c) {
        return c == ' ';
    }

    /**
     * A quote mark breaks only after a space, so the apostrophe in "don't" stays inside the word;
     * characters below 32, such as tab, are never breaks.
     */
    public static final boolean isWordBreak(int curr, int prev) {
		int type = Character.getType((char) curr);
		// types from 12 up are separators, controls, punctuation and symbols
		boolean isBreak = (type >= 12 && curr >= 32 &&
				curr != '@' && curr != '-' && curr != '_' && (curr != '\'' || prev == ' '));
    	return isBreak;
    }

	/**
	 * As isWordBreak, without the apostrophe rule.
	 */
	public static final boolean isBreakCharacter(int curr) {
		int type = Character.getType((char) curr);
		boolean isBreak = (type >= 12 && curr >= 32 &&
				curr != '@' && curr != '-' && curr != '_');
    	return isBreak;
    }

    /**
     * end is exclusive, so thresholdRange passes upperBox + 1; when the array ends before end, the
     * rest of the copy stays zero.
     */
    public static final byte[] copyByteRange(byte[] original, int start, int end) {
        if (end - start < 0){
        	throw new IllegalArgumentException(start + " > " + end); }
        byte[] copy = new byte[end-start];
        System.arraycopy(original, start, copy, 0, Math.min(original.length-start,end-start));
        return copy;
    }

    public static final char[] copyCharRange(char[] original, int start, int end) {
        if (end - start < 0){
        	throw new IllegalArgumentException(start + " > " + end); }
        char[] copy = new char[end-start];
        System.arraycopy(original, start, copy, 0, Math.min(original.length-start,end-start));
        return copy;
    }
}
