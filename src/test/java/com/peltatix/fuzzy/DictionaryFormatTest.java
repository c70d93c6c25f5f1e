package com.peltatix.fuzzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The language pack's file formats and the ranking and casing rules built on them. */
public class DictionaryFormatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The spell dictionary: nibble-swapped words, each followed by the separator and two weight bytes. */
    static byte[] spellFile(boolean utf8, int separator, String... wordsAndWeights) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = wordsAndWeights.length / 2;
        if (utf8) {
            out.write(0);
            out.write(0);
            out.write(separator);
            out.write(new byte[7], 0, 7);
        }
        out.write(count & 0xFF);
        out.write(count >> 8);
        for (int i = 0; i < wordsAndWeights.length; i += 2) {
            for (byte b : wordsAndWeights[i].getBytes(utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1)) {
                out.write(Nibbles.swapNibbles(b & 0xFF));
            }
            out.write(Nibbles.swapNibbles(separator));
            out.write(Integer.parseInt(wordsAndWeights[i + 1]));
            out.write(0);
        }
        return out.toByteArray();
    }

    static SpellDictionary load(byte[] data) {
        SpellDictionary dictionary = new SpellDictionary("en_GB", false, true, true);
        dictionary.loadDictionary(new BufferedInputStream(new ByteArrayInputStream(data)), new QwertyNeighbors());
        return dictionary;
    }

    static List<String> texts(Suggestion[] suggestions) {
        List<String> texts = new ArrayList<String>();
        for (Suggestion suggestion : suggestions) {
            texts.add(suggestion.getText());
        }
        return texts;
    }

    @Test
    public void readsBothSpellDictionaryForms() {
        SpellDictionary latin = load(spellFile(false, 0x99, "café", "100", "cat", "120", "dog", "110"));
        assertEquals(3, latin.size());
        assertEquals(1, latin.indexOfWord("cat"));
        assertEquals("café", latin.getWord(0));
        // The limit follows the average frequency: (110 - 7) << 6.
        assertEquals(103 << 6, latin.scoreLimit);

        SpellDictionary utf8 = load(spellFile(true, 0xFF, "schön", "100", "sehr", "120"));
        assertEquals(0, utf8.indexOfWord("schön"));
        assertEquals(1, utf8.indexOfWord("sehr"));
    }

    @Test
    public void aTruncatedSpellDictionaryOffersNothing() {
        byte[] whole = spellFile(true, 0xFF, "hello", "200", "help", "150");
        byte[] cut = new byte[whole.length - 5]; // ends inside the last word
        System.arraycopy(whole, 0, cut, 0, cut.length);
        assertNull(load(cut).getSimilarWords(new QwertyNeighbors(), "hel", 5));
    }

    @Test
    public void ranksByScoreThenFrequency() {
        SpellDictionary dictionary = load(spellFile(true, 0xFF, "gas", "100", "has", "90", "hat", "200", "hay", "120"));
        // An exact word beats a neighbouring key, and equal scores go by frequency.
        assertEquals("has", dictionary.getSimilarWords(new QwertyNeighbors(), "has", 4)[0].getText());
        assertEquals(new ArrayList<String>(List.of("hat", "hay", "has")),
                texts(dictionary.getSimilarWords(new QwertyNeighbors(), "ha", 3)));

        // Priorities from 512 up rank above lower ones when two sources are merged.
        Suggestion[] merged = Suggestion.merge(new Suggestion[] {new Suggestion("yo", 300, 1)}, 1,
                new Suggestion[] {new Suggestion("you", 900, 1)}, 1, 1);
        assertEquals("you", merged[0].getText());

        // The last first letter's words rank on the same scale as the others.
        SpellDictionary buckets = load(spellFile(true, 0xFF, "ant", "200", "bat", "200"));
        assertEquals(buckets.getSimilarWords(new QwertyNeighbors(), "a", 1)[0].getPriority(),
                buckets.getSimilarWords(new QwertyNeighbors(), "b", 1)[0].getPriority());

        // A typed base letter finds its grave-accented form.
        SpellDictionary accents = load(spellFile(true, 0xFF, "cosa", "200", "così", "100"));
        assertEquals("così", accents.getSimilarWords(new LatinNeighbors(), "cosi", 2)[0].getText());
    }

    @Test
    public void contextIndexKeepsRecordsAboveTheThresholdOfItsMemoryTier() throws Exception {
        SpellDictionary words = load(spellFile(true, 0xFF, "a", "100", "cup", "100", "of", "100", "tea", "100", "tin", "100"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0, 0, 0, 3}, 0, 4);
        // Thresholds for the five tiers; 64 MB and up reads the last.
        out.write(new byte[] {0, 0, 0, 0, 50}, 0, 5);
        out.write(new byte[] {(byte) 200, 0, 2, 0, 3}, 0, 5); // of tea
        out.write(new byte[] {(byte) 40, 0, 2, 0, 4}, 0, 5); // of tin, at or under the threshold
        out.write(new byte[] {(byte) 90, 0, 2, 0, 1}, 0, 5); // of cup
        FuzzyIndex index = new FuzzyIndex(64000000L, 2);
        index.load(new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) { });
        assertEquals(2, index.getEntryCount());

        // The words that follow "of", most frequent first.
        Suggestion[] next = index.findWords("of ", words, 5);
        assertEquals(new ArrayList<String>(List.of("tea", "cup")), texts(next));

        // A stream that hands over a few bytes at a time, splitting records, reads the same.
        FuzzyIndex trickled = new FuzzyIndex(64000000L, 2);
        trickled.load(new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 7));
            }
        });
        assertEquals(texts(next), texts(trickled.findWords("of ", words, 5)));
    }

    @Test
    public void aFullPhraseDictionaryDropsTheLeastUsedOldestPhrase() throws Exception {
        // The user file: "a b" seen twice on day 0, then 999 phrases seen once on day 100.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x11);
        for (int i = 0; i < 1000; i++) {
            for (String word : i == 0 ? new String[] {"a", "b"} : new String[] {String.format("w%04d", i), "x"}) {
                for (byte b : word.getBytes(StandardCharsets.UTF_8)) {
                    out.write(Nibbles.swapNibbles(b & 0xFF));
                }
                out.write(0x11);
            }
            out.write(new byte[] {0, (byte) (i == 0 ? 2 : 1), 0, (byte) (i == 0 ? 0 : 100)}, 0, 4);
        }
        File dir = folder.getRoot();
        Files.write(new File(dir, "usr_en_GB2.dic").toPath(), out.toByteArray());
        Dictionary phrases = new Dictionary(16000000L, 2); // room for 1000 phrases
        assertEquals(true, phrases.load(dir, "en_GB"));

        phrases.loadFromText("c d.");
        assertNotNull(phrases.findCompletions("c", 1));
        assertNull(phrases.findCompletions("a", 1));
        assertNotNull(phrases.findCompletions("w0999", 1));
    }

    @Test
    public void suggestionsTakeTheCaseOfTheTypedWord() {
        SpellDictionary dictionary = load(spellFile(true, 0xFF, "i", "200", "tea", "100"));
        Suggestion tea = new Suggestion("tea", 500, 1);
        tea.applyCase(dictionary, false, true);
        assertEquals("Tea", tea.getText());
        Suggestion locked = new Suggestion("tea", 500, 1);
        locked.applyCase(dictionary, true, false);
        assertEquals("TEA", locked.getText());
        Suggestion pronoun = new Suggestion("i", 500, 1);
        pronoun.applyCase(dictionary, false, false);
        assertEquals("I", pronoun.getText());
    }
}
