/*
 * Stand-in for a language pack: the separate app, one per language, whose package and provider
 * authority are com.peltatix.magickeyboard_<locale>. Its provider serves the keyboard's dictionary
 * files content://com.peltatix.magickeyboard_<locale>/DictionaryDataProvider/<locale>N.jpg, N = 1
 * to 4. This stand-in builds them at run time from the word list and sentences in <locale>.txt
 * beside it (en_GB and de_DE): level 1 is the spell dictionary that SpellDictionary.loadDictionary
 * reads, levels 2 to 4 the word-context indexes that FuzzyIndex.load reads. Runs and tests register
 * it as the host would; the app's manifest never names it.
 */
package com.peltatix.languagepack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.peltatix.fuzzy.Nibbles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public class LanguagePackProvider extends ContentProvider {

    /** Ends each word of the spell dictionary; no UTF-8 text holds this byte. */
    private static final int SEPARATOR = 0xFF;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The keyboard passes its storage path as the second argument, not a mode. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String storagePath) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        File dir = new File(getContext().getCacheDir(), "languagepack");
        try {
            writePack(name.substring(0, name.length() - "1.jpg".length()), dir);
        } catch (IOException | RuntimeException e) {
            throw new FileNotFoundException(name + ": " + e.getMessage());
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            throw new FileNotFoundException(name);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Writes <locale>1.jpg to <locale>4.jpg into dir. Returns false when the pack has no word
     * list for that locale.
     */
    public static boolean writePack(String locale, File dir) throws IOException {
        InputStream in = LanguagePackProvider.class.getResourceAsStream(locale + ".txt");
        if (in == null) {
            return false;
        }
        TreeMap<String, Integer> frequencies = new TreeMap<String, Integer>();
        List<String> sentences = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            line = line.trim();
            if (line.startsWith(">")) {
                sentences.add(line.substring(1).toLowerCase());
            } else if (line.length() > 0 && !line.startsWith("#")) {
                String[] parts = line.split("\\s+");
                frequencies.put(parts[0].toLowerCase(), Integer.valueOf(parts[1]));
            }
        }
        reader.close();

        // Sorted by char order, as the dictionary's binary search and first-letter ranges need.
        List<String> words = new ArrayList<String>(frequencies.keySet());
        dir.mkdirs();
        write(new File(dir, locale + "1.jpg"), spellDictionary(words, frequencies));
        for (int level = 2; level <= 4; level++) {
            write(new File(dir, locale + level + ".jpg"), contextIndex(level, words, sentences));
        }
        return true;
    }

    /**
     * Two zero bytes mark the UTF-8 form, then 8 bytes whose first is the separator, then the
     * little-endian word count. Each word is its nibble-swapped UTF-8 bytes, the separator, its
     * frequency byte and a low weight byte of 0.
     */
    private static byte[] spellDictionary(List<String> words, Map<String, Integer> frequencies) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(SEPARATOR);
        out.write(new byte[7], 0, 7);
        out.write(words.size() & 0xFF);
        out.write((words.size() >> 8) & 0xFF);
        for (String word : words) {
            for (byte b : word.getBytes(StandardCharsets.UTF_8)) {
                out.write(Nibbles.swapNibbles(b & 0xFF));
            }
            out.write(Nibbles.swapNibbles(SEPARATOR));
            out.write(frequencies.get(word));
            out.write(0);
        }
        return out.toByteArray();
    }

    /**
     * Four bytes of entry count, five frequency thresholds (one per memory tier, all 0 so every
     * entry is kept), then one record per run of keyLength consecutive words in a sentence part: a
     * frequency byte and each word's index in the spell dictionary as a big-endian 16-bit number.
     * Records are sorted by their words joined with spaces, as the index's searches need.
     */
    private static byte[] contextIndex(int keyLength, List<String> words, List<String> sentences) {
        TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
        for (String sentence : sentences) {
            // A run never crosses punctuation.
            for (String part : sentence.split("[.,;:!?]")) {
                String[] tokens = part.trim().split("\\s+");
                for (int start = 0; start + keyLength <= tokens.length; start++) {
                    StringBuilder key = new StringBuilder();
                    for (int k = start; k < start + keyLength; k++) {
                        key.append(k > start ? " " : "").append(tokens[k]);
                    }
                    Integer count = counts.get(key.toString());
                    counts.put(key.toString(), count == null ? 1 : count + 1);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = counts.size();
        out.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0, 0, 0}, 0, 9);
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            out.write(Math.min(255, 100 * entry.getValue()));
            for (String word : entry.getKey().split(" ")) {
                int id = words.indexOf(word);
                if (id < 0) {
                    throw new IllegalStateException("sentence word not in the word list: " + word);
                }
                out.write(id >> 8);
                out.write(id & 0xFF);
            }
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
        out.write(data);
        out.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
