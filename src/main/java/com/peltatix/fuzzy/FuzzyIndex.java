/*
 * Holds a table of word sequences, each entry made of keyLength 16-bit word ids plus a frequency
 * byte, stored column by column in stream order. load fills the table. findIndex, findLowerBound
 * and findUpperBound then binary-search it, rebuilding each probed entry's text through the
 * SpellDictionary and comparing it with a query, so the entries must already be sorted under
 * TextUtil.compareChars. fuzzyMatch scores the last word of each matching entry against a typed
 * word. findWords ranks the entries of a matching range by frequency alone. The result, histogram
 * and character buffers are static, so all instances and calls share them.
 */
package com.peltatix.fuzzy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FuzzyIndex implements Comparable {

    private final long memoryLimit;
    private int capacity;

    /**
     * codes[k][i] is the id of the k-th word of entry i; the last column is what both searches
     * report as suggestions.
     */
    private short codes[][];
    private byte[] freq;
    private int keyLength;
    private int shift;

    /**
     * Static, so setting it stops load in every instance at its next batch.
     */
    public static boolean cancelled;
    private int entryCount;
    /**
     * Set to keyLength*64+448, for example 576 when keyLength is 2. It adds a fixed per-key-length
     * offset to findWords scores and scales fuzzyMatch scores.
     */
    private int scaleFactor;

    /**
     * Shared by every fuzzyMatch call; scored matches go here before being copied out. A call that
     * produces more than 10000 matches ends in the caught exception path and returns null.
     */
    private final static Suggestion[] resultBuffer = new Suggestion[10000];
    private static int[] histogram = new int[256];
    private final static char[] charBuffer = new char[100];

    public int compareTo(Object c) {
        return compareByKeyLength((FuzzyIndex) c);
    }

    public FuzzyIndex(long memoryLimit, int keyLength) {
        this.keyLength = keyLength;
        scaleFactor = ((keyLength * 64) + 448);
        shift = ((keyLength > 3) ? 20 : 16);
        this.memoryLimit = memoryLimit;
        // The row count comes from MemoryLimits; every column of codes and freq has this length.
        capacity = MemoryLimits.getLimit(memoryLimit, keyLength);
        codes = new short[this.keyLength][capacity];
        freq = new byte[capacity];
    }

    public final void reset() {
        // Only the count is cleared, so later searches see an empty table, and loaded arrays are
        // kept for the next load.
        entryCount = 0;
    }

    /**
     * Skips 4 bytes, then reads 5 header bytes and takes the threshold from the one
     * MemoryLimits.getMemoryIndex(memoryLimit) selects. Each record is a frequency byte plus
     * keyLength big-endian 16-bit ids. Records above the threshold are kept in stream order, so the
     * stream must already be sorted for the bound searches.
     */
    public final void load(FilterInputStream input) throws IOException {
        byte[] countBytes = new byte[4];
        input.read(countBytes);
        byte[] thresholds = new byte[5];
        input.read(thresholds);
        int threshold = thresholds[MemoryLimits.getMemoryIndex(memoryLimit)] & 255;
        int i = 0;
        int chunk = 10000;
        // A batch holds 10000 whole records of 1+2*keyLength bytes, for example 5 bytes each when
        // keyLength is 2.
        byte[] batch = new byte[chunk * (keyLength * 2 + 1)];
        int n = 1;
        while (!cancelled && n > 0) {
            // A read may stop short of a record boundary, so each batch is filled before parsing.
            n = 0;
            int r;
            while (n < batch.length && (r = input.read(batch, n, batch.length - n)) > 0) n += r;
            int f;
            for (int b = 0; b < n; b++) {
                f = batch[b] & 255;
                // The comparison is strict, so records whose frequency equals the threshold are
                // dropped.
                if (f > threshold) {
                    freq[i] = (byte) f;
                    for (int k = 0; k < keyLength; k++) {
                        b++;
                        int c = batch[b] & 255;
                        b++;
                        c = (c << 8) | (batch[b] & 255);
                        codes[k][i] = (short) c;
                    }
                    i++;
                } else {
                    // A dropped record is skipped by its id bytes only; the loop's own b++
                    // consumes the frequency byte.
                    b += 2 * keyLength;
                }
            }
        }
        System.out.println("Final num entries is " + i + " (above " + threshold + ")");
        // If cancelled stopped the loop early, entryCount covers only the records parsed so far.
        entryCount = i;
    }

    /**
     * Scores entries that start with context against the typed word base. Returns at most
     * maxReported suggestions in Suggestion order, or null when nothing matches or an exception is
     * logged.
     */
    public final Suggestion[] fuzzyMatch(NeighborSource adjacency, String context, String base, int baseLength, SpellDictionary dictionary, int maxReported) {
        Suggestion[] packed = null;
        try {
            // -1 means no entry matches context, and in that case packed stays null.
            int index = findIndex(dictionary, context);
            if (index >= 0) {
                // index..indexLast is the contiguous run of entries that compare equal to context.
                int indexLast = findUpperBound(dictionary, context.toCharArray(), index, entryCount - 1);
                short[] ids = codes[keyLength - 1];
                byte[] freq = this.freq;
                char[] baseChars = base.toCharArray();
                CharWeightMap[] candidateBuckets = adjacency.candidatesFor(baseChars);
                int cutoff = 1 + SpellDictionary.oneThird(baseLength);
                int wtMax = SpellDictionary.fiveTimes(baseLength);
                int threshold = SpellDictionary.tripleSizePlusOne(baseLength);
                int rangeCount = 0;
                List<Integer> rangeStarts = new ArrayList<Integer>();
                List<Integer> rangeEnds = new ArrayList<Integer>();
                // Runs of more than 100 entries are split into sub-ranges of context plus one
                // likely first letter. Those letters are the base's first char and up to 6 of its
                // neighbours, giving at most 7 ranges; letters with no match are left out.
                if ((indexLast - index) > 100) {
                    List<Character> firsts = new ArrayList<Character>();
                    firsts.add(base.charAt(0));
                    if (adjacency != null) {
                        Iterator<Character> i = adjacency.neighbors(base.charAt(0)).iterator();
                        int c = 0;
                        while (i.hasNext()) {
                            firsts.add(i.next());
                            if (++c >= 6) {
                                break;
                            }
                        }
                    }
                    for (char f : firsts) {
                        char[] startChars = (context + f).toCharArray();
                        int lower = findLowerBound(dictionary, startChars, index, indexLast);
                        if (lower >= 0) {
                            rangeStarts.add(lower);
                            rangeCount++;
                            rangeEnds.add(findUpperBound(dictionary, startChars, index, indexLast));
                        }
                    }
                } else {
                    rangeStarts.add(index);
                    rangeEnds.add(indexLast);
                    rangeCount = 1;
                }
                int matchCount = 0;
                for (int r = 0; r < rangeCount; r++) {
                    int i0 = rangeStarts.get(r);
                    int i1 = rangeEnds.get(r);
                    // Read once per range, then passed to scoreWord as its lower score limit.
                    int minCutoff = dictionary.scoreLimit;
                    for (int i = i0; i <= i1; i++) {
                        // Candidates more than one char shorter than baseLength are skipped;
                        // longer ones are still scored.
                        int delta = baseLength - dictionary.getWordLength(ids[i]);
                        if (delta > 1) {
                            continue;
                        }
                        int score = SpellDictionary.scoreWord(adjacency, baseLength, baseLength - 1, baseChars, candidateBuckets, dictionary.getWordChars(ids[i]), ids[i], false, false, cutoff, minCutoff, 0, 0, delta == 0);
                        if (score >= threshold) {
                            // Scales the score by scaleFactor/wtMax, then adds a quarter of the
                            // frequency byte. For example, score 15 with wtMax 20 and scaleFactor
                            // 576 gives 432, and frequency 200 adds 50 to make 482.
                            score = (score * scaleFactor) / wtMax;
                            resultBuffer[matchCount++] = new Suggestion(dictionary, ids[i], score + ((freq[i] & 255) >> 2), keyLength, false);
                        }
                    }
                }
                if (matchCount == 0) {
                    return null;
                }
                Suggestion[] matches = new Suggestion[matchCount];
                System.arraycopy(resultBuffer, 0, matches, 0, matchCount);
                Arrays.sort(matches);
                // Keeps the first maxReported matches after sorting.
                packed = new Suggestion[(matches.length < maxReported) ? matches.length : maxReported];
                System.arraycopy(matches, 0, packed, 0, packed.length);
            }
        } catch (Exception e) {
            System.out.println("Fuzzy match exception |" + context + "| " + e.getClass().getCanonicalName() + ": " + e.getMessage());
            e.printStackTrace();
        }
        return packed;
    }

    public final Suggestion[] findWords(String word, SpellDictionary dictionary, int max) {
        Suggestion[] packed = null;
        try {
            int position = findIndex(dictionary, word);
            if (position >= 0) {
                // The upper-bound search is limited to 10000 entries past the first match, so
                // longer runs are cut there.
                int indexFin = Math.min(entryCount - 1, position + 10000);
                int end = findUpperBound(dictionary, word.toCharArray(), position, indexFin);
                short[] ids = codes[keyLength - 1];
                byte[] freq = this.freq;

                // Returns the lowest frequency to keep and how many entries reach it; every entry
                // at or above the cutoff is kept.
                int[] th = computeThreshold(max, position, end);
                int frequencyCutoff = th[0];
                int sliceLength = th[1];
                Suggestion[] matches = new Suggestion[sliceLength];
                int c = 0;
                for (int i = position; i <= end; i++) {
                    if ((freq[i] & 255) >= frequencyCutoff) {
                        // Ranks purely by frequency, offset by scaleFactor.
                        matches[c] = new Suggestion(dictionary, ids[i], (freq[i] & 255) + scaleFactor, keyLength, false);
                        c++;
                    }
                }
                Arrays.sort(matches);
                if (sliceLength > max) {
                    sliceLength = max;
                }
                if (matches.length <= max) {
                    packed = matches;
                } else {
                    packed = new Suggestion[sliceLength];
                    System.arraycopy(matches, 0, packed, 0, packed.length);
                }
            }
        } catch (NoSuchFieldError e) {
            System.out.println("Error finding next words: " + e.getClass().getCanonicalName() + ": " + e.getMessage());
            e.printStackTrace();
        }
        return packed;
    }

    public final int getEntryCount() {
        return entryCount;
    }

    public final int getKeyLength() {
        return keyLength;
    }

    public final int findIndex(SpellDictionary dictionary, String query) {
        // An empty table gives -1 without searching.
        return ((entryCount > 0) ? findLowerBound(dictionary, query.toCharArray(), 0, entryCount - 1) : -1);
    }

    /**
     * Narrows toward the first entry that compares equal to query by keeping probe on the left
     * side whenever query is not greater. When two entries remain, it returns lo if lo equals the
     * query, else hi if hi does, else -1.
     */
    public final int findLowerBound(SpellDictionary dictionary, char[] query, int lo, int hi) {
        int probe = (lo + hi) / 2;
        if (hi - lo <= 1) {
            int diff = TextUtil.compareChars(query, buildEntryChars(dictionary, lo), true);
            if (diff < 0) {
                probe = -1;
            } else if (diff == 0) {
                probe = lo;
            } else if (TextUtil.compareChars(query, buildEntryChars(dictionary, hi), true) == 0) {
                probe = hi;
            } else {
                probe = -1;
            }
        } else if (TextUtil.compareChars(query, buildEntryChars(dictionary, probe), true) < 1) {
            probe = findLowerBound(dictionary, query, lo, probe);
        } else {
            probe = findLowerBound(dictionary, query, probe, hi);
        }
        return probe;
    }

    /**
     * Mirror of findLowerBound: moves right while query is not less than the probe and returns the
     * last equal entry, preferring hi over lo, or -1.
     */
    public final int findUpperBound(SpellDictionary dictionary, char[] query, int lo, int hi) {
        int probe = (lo + hi) / 2;
        if (hi - lo <= 1) {
            int diff = TextUtil.compareChars(query, buildEntryChars(dictionary, hi), true);
            if (diff > 0) {
                probe = -1;
            } else if (diff == 0) {
                probe = hi;
            } else if (TextUtil.compareChars(query, buildEntryChars(dictionary, lo), true) == 0) {
                probe = lo;
            } else {
                probe = -1;
            }
        } else if (TextUtil.compareChars(query, buildEntryChars(dictionary, probe), true) < 0) {
            probe = findUpperBound(dictionary, query, lo, probe);
        } else {
            probe = findUpperBound(dictionary, query, probe, hi);
        }
        return probe;
    }

    private final int[] computeThreshold(int max, int indexInitial, int indexFin) {
        int frequencyCutoff = 0;
        int sliceLength = 0;
        // The test is on end minus start, so a range of exactly max entries takes the else branch
        // and keeps all of them with cutoff 0.
        if ((indexFin - indexInitial) >= max) {
            byte[] slice = TextUtil.copyByteRange(freq, indexInitial, indexFin + 1);
            histogram = new int[256];
            for (int s : slice) {
                histogram[s & 255]++;
            }
            int c = 0;
            // Walks frequencies from high to low until at least max entries are covered. For
            // example, with max 3 and frequencies 9,7,7,5 the count reaches 3 at 7, so the cutoff
            // is 7 and the slice length is 3; ties at the cutoff can push the count past max.
            for (int i = 255; i >= 0; i--) {
                c += histogram[i];
                if (c >= max) {
                    frequencyCutoff = i;
                    break;
                }
            }
            sliceLength = c;
        } else {
            sliceLength = indexFin - indexInitial + 1;
        }
        return new int[]{frequencyCutoff, sliceLength};
    }

    private final char[] buildEntryChars(SpellDictionary dictionary, int index) {
        int c = 0;
        // Joins the entry's words with single spaces into the shared 100-char buffer, so words
        // plus separators must fit in 100 chars.
        for (int i = 0; i < keyLength; i++) {
            char[] word = dictionary.getWordChars(codes[i][index]);
            System.arraycopy(word, 0, charBuffer, c, word.length);
            c += word.length;
            System.arraycopy(new char[]{' '}, 0, charBuffer, c, 1);
            c++;
        }
        // The length c-1 drops the trailing space; for example, "to" and "be" give "to be".
        return TextUtil.copyCharRange(charBuffer, 0, c - 1);
    }

    public final int compareByKeyLength(FuzzyIndex c) {
        // Orders indexes by ascending key length.
        return new Integer(keyLength).compareTo(new Integer(c.getKeyLength()));
    }
}
