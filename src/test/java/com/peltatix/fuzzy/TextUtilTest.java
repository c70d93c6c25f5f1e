/*
 * Checks TextUtil on short inputs, each assertion pinning one rule: how the end of a line splits
 * into context phrases, when a line starts a sentence, and how numbers and prefixes compare.
 */
package com.peltatix.fuzzy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text rules that splitting the typed line into context words and casing rest on. */
public class TextUtilTest {

    @Test
    public void splitsTheLastWordsOfALineIntoGrowingPhrases() {
        // With two words wanted, index 0 holds the word in progress, which is empty after a
        // trailing space, and each higher index adds one earlier word, spaces kept.
        assertArrayEquals(new String[] {"", "bar ", "foo bar "},
                TextUtil.splitWords("foo bar ", 2, false));
        // The trimmed form comes in another order: the whole phrase first, then the last word,
        // then the one before.
        assertArrayEquals(new String[] {"foo bar", "bar", "foo"},
                TextUtil.splitAndTrimWords("foo bar ", 2, false));
        // A phrase never spans punctuation.
        assertArrayEquals(new String[] {"", "the ", ""}, TextUtil.splitWords("stop. the ", 2, false));
        // Lower-cased when only long words are wanted.
        assertEquals("hello", TextUtil.splitWords("Hello", 1, true)[0]);
    }

    @Test
    public void aHeadingLineIsOneAfterASentenceEnds() {
        assertTrue(TextUtil.isHeadingLine(""));
        assertTrue(TextUtil.isHeadingLine("Done. ("));
        assertFalse(TextUtil.isHeadingLine("Done. A"));
        assertFalse(TextUtil.isHeadingLine("done "));
    }

    @Test
    public void numbersAndPrefixComparison() {
        assertTrue(TextUtil.isNumeric("22", 2));
        assertFalse(TextUtil.isNumeric("07", 2));
        // With the third argument true, a prefix compares equal to the longer word, but only in
        // this order: the reverse call still gives 1.
        assertEquals(0, TextUtil.compareWords("ca", "cat", true));
        assertEquals(-1, TextUtil.compareWords("ca", "cat", false));
        assertEquals(1, TextUtil.compareWords("cat", "ca", true));
    }
}
