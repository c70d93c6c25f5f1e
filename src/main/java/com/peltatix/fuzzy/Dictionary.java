/*
 * Keeps a fixed-capacity table of word phrases in parallel arrays sorted by each phrase's
 * space-joined text. Each row holds one word per column, a usage count, a byte rank derived from
 * that count and a day number. Text read through loadFromText or readWordsFrom is cut into
 * phrases, which addWord either counts up or inserts in order, evicting the row with the lowest
 * count plus day when the table is full. load and save move the table to and from a binary file
 * named by language and column count. findCompletions and fuzzyLookup locate a prefix's rows with
 * lowerBound and upperBound and return the last word of matching rows as ranked Suggestion arrays.
 * Every search relies on the sort order, which insertEntry keeps and which readStream takes from
 * the file as written.
 */
package com.peltatix.fuzzy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link Dictionary} holds sorted word entries with usage counts, is saved to and loaded
 * from a user dictionary file, and finds completions and fuzzy matches for a prefix.
 */

public class Dictionary {

	/**
	 * Number of words per row; also the first index of words.
	 */
	private int columns;
	private int entryCount = 0;
	/**
	 * Added to every completion score and used as the full-scale value in fuzzyLookup; with 2
	 * columns it is 2×64 + 7×64 = 576.
	 */
	private int scoreScale;
	/**
	 * Most rows the arrays can hold; addWord evicts once entryCount reaches it.
	 */
	private int capacity;
	/**
	 * save writes nothing until a load or a text read has set this.
	 */
	private boolean loaded = false;
	private String language = "";

	/**
	 * words[column][row] holds one word as chars; column 0 is a phrase's first word and column
	 * columns-1 its last, which is the word suggestions show.
	 */
	private char[][][] words;
	/**
	 * Per-row score from scoreForRank, read unsigned as 0–255.
	 */
	private byte[] ranks;
	/**
	 * Per-row usage count, read unsigned so it runs up to 65535.
	 */
	private short[] counts;
	/**
	 * Per-row day number, as passed to addWord or read from the file.
	 */
	private short[] offsets;
	/**
	 * Scratch space for fuzzyLookup's matches, shared across calls; fuzzyLookup is synchronized,
	 * so two lookups cannot fill it at once.
	 */
	private final Suggestion[] resultBuffer = new Suggestion[10000];

	public Dictionary(long memoryLimit, int wordGrams) {
		columns = wordGrams;
		scoreScale = columns * 64 + 7 * 64;
		capacity = MemoryLimits.getThreshold(memoryLimit, wordGrams);
		words = new char[columns][capacity][];
		counts = new short[capacity];
		ranks = new byte[capacity];
		offsets = new short[capacity];
	}

	/**
	 * Returns true even when no file exists, leaving an empty table. It returns false when the
	 * directory is missing, the language is null or empty, or reading fails with anything other
	 * than FileNotFoundException. The user file is tried first, and only languages starting with
	 * "en" fall back to the default-named file.
	 */
	public boolean load(final File directory, String language) {
		loaded = false; entryCount = 0;
		this.language = language;
	if (!directory.exists() || this.language == null || this.language.length() == 0) 
		return loaded;
	else
	{	FileInputStream input = null;
		try {
            String nativePath = directory.getAbsolutePath();
			File loadFile = new File(nativePath + "/" + userFileName(this.language));
            if (loadFile.exists())
            	readStream(input = new FileInputStream(loadFile), this.language);
			else
			if (language.startsWith("en")) {
	            loadFile = new File(nativePath + "/" + defaultFileName(this.language));
	        	if (loadFile.exists())
	        		readStream(input = new FileInputStream(loadFile), this.language);
			}
            loaded = true;
		}
        catch (FileNotFoundException e) {
			entryCount = 0;
            loaded = true; }
        catch (Exception e) {
			System.err.println("Cannot read " + userFileName(this.language));
        	e.printStackTrace();
			try { if (input != null) input.close(); } catch (IOException e2) { }
		}
	}
	return loaded;
	}


	/**
	 * Reads a leading 0x11, then for each row every column's UTF-8 bytes passed through
	 * Nibbles.swapNibbles and ended by 0x11, then a two-byte big-endian count and a two-byte
	 * big-endian day, matching what save writes. A file without the leading 0x11 is read as the
	 * older layout, with 0x99 ending each word, and for he_IL is treated as empty. Rows are stored
	 * in file order with no sorting.
	 */
	private void readStream(final FileInputStream stream, String language) throws IOException {
		BufferedInputStream fin = new BufferedInputStream(stream, 8192);

		int eol = 0x11;
		boolean legacyFormat = false;
		boolean hebrew = language.equals("he_IL");
		// One column's word must fit in these 500 UTF-8 bytes.
		byte[] buffer = new byte[500];
		int leng = 0;
		int count;
		int rank;
		int offset;
		int item = fin.read();
		if (item == 0x11)
			item = fin.read();
		else {
			// the older format is not read for Hebrew
			if (hebrew) {
				entryCount = 0;
				fin.close();
				return;
			}
			eol = 0x99;
			legacyFormat = true;
		}
		// An empty file or a zero first byte leaves the table empty.
		if (item <= 0) { fin.close(); return; }  	else item = Nibbles.swapNibbles(item);
		
		// The older layout also ends at a swapped byte of 0xD7 or more.
		while (item >= 0 && !(legacyFormat && item >= 0xD7 && !hebrew)) {

			// Bytes gather in buffer until an eol value completes one column; the loop exits after
			// columns words, with item already holding the next byte passed through swapNibbles by
			// the update step.
			for (count = 0; count < columns && item >= 0; item = Nibbles.swapNibbles(fin.read())) {
				if (item == eol) {
					words[count][entryCount] =
						new String(buffer, 0, leng, "UTF-8").toCharArray();
					leng = 0;
					count++;
				}
				else {
					buffer[leng] = (byte) item;
					leng++; }
			}
			// Count bytes are written unswapped, so the high byte, already passed through
			// swapNibbles by the loop's update, is passed through it again; bytes 0x01 0x2C give
			// 256 + 44 = 300.
			rank = (Nibbles.swapNibbles(item) << 8);
			rank += fin.read();
			counts[entryCount] = (short) rank;
			ranks[entryCount] = Dictionary.scoreForRank(rank);

			offset = fin.read() << 8;
			// The day's two bytes are joined high byte first and kept to 16 bits.
			offset = (fin.read() | offset) & 0xFFFF;
			offsets[entryCount] = (short) offset;
			entryCount++;
			// A -1 at the end of the stream ends the outer loop.
			item = fin.read();
			if (item > 0) item = Nibbles.swapNibbles(item);
		}
		fin.close();
	}

	/**
	 * Counts days from a fixed reference instant and returns 0 before it. The shift divides
	 * milliseconds by 1,024, not 1,000, so one unit is 86,400 × 1,024 ms; 88,473,600 ms gives 1.
	 */
	protected static final int daysSinceEpoch() {
		int days = 0;
		long millis = System.currentTimeMillis() - 1325376000000L;
		if (millis > 0) days = (int)(millis >> 10) / (60 * 60 * 24);
		return days;
	}

	/**
	 * Counts 1 and 2 map to the fixed values 1 and 25, and other counts to 20 plus the whole part
	 * of log base 1.03 of the unsigned count, capped at 255. Count 3 gives 20 + 37 = 57, count 100
	 * gives 20 + 155 = 175, and counts from about 1,071 reach 255. A count of 0 makes the log
	 * negative infinity, which casts to Integer.MIN_VALUE, and the byte kept from that sum is 20.
	 */
	private final static byte scoreForRank(int rank) {
		int score = 20;
		switch (rank)
		{
		case 1:  return 1;
		case 2:  return 25;
		default: score += (int) Dictionary.logBase((rank & 0xFFFF), 1.03f);
				 return (score > 255) ? (byte) 255 : (byte) score;
		}
	}

	private final static double logBase(double number, float base) {
		return Math.log(number) / Math.log(base);
	}

	/**
	 * Save the {@link Dictionary} to the user dictionary file in the specified directory.
	 * 
	 * @param directory
	 */
	public synchronized void save(final File directory) {
	  BufferedOutputStream fout = null;
	  try {
		// Without loaded set by a load or a text read, nothing is written.
		if (!loaded || language == null || language.length() == 0 || directory == null) { }
		else
		{
			String nativePath = directory.getAbsolutePath();
			File saveFile = new File(nativePath + "/" + userFileName(language));
			FileOutputStream destination = new FileOutputStream(saveFile);
			fout = new BufferedOutputStream(destination, 8192);
			// The leading 0x11 marks the current layout for readStream.
			fout.write(0x11);	// eol

			for (int loc = 0; loc < entryCount; loc++) {

				for (int count = 0; count < columns; count++) {
					// Only word bytes go through swapNibbles; the 0x11 column ender and the count
					// and day bytes are written as they are.
					for (byte b : (new String(words[count][loc])).getBytes("UTF-8")) {
						fout.write(Nibbles.swapNibbles(b)); }
					fout.write(0x11);	// eol
				}
				byte[] temp = new byte[2];
				temp[1] = (byte) (counts[loc] & 0xFF);
				// Count and day go out high byte first, matching readStream's shifts.
				temp[0] = (byte) ((counts[loc] >> 8) & 0xFF);
				fout.write(temp);

				temp[1] = (byte) (offsets[loc] & 0xFF);
				temp[0] = (byte) ((offsets[loc] >> 8) & 0xFF);
				fout.write(temp);
			}
			fout.close();
		}
	  } catch (Exception e) { System.err.println("Cannot write " + userFileName(language));
		try { if (fout != null) fout.close(); } catch (IOException e2) { } }
	}

	/**
	 * 1. Add to the dictionary if necessary. 2. Make sure the words array is
	 * sorted.
	 */
	private void addWord(String[] editing, int offset) {
		// Eviction runs before the search, so the insertion point found next matches the shifted
		// arrays.
		if (entryCount >= capacity) evictLeastUsed();
		// editing[0] is the whole phrase; rangeOf lowercases it and returns {row, 1} on an exact
		// match or {insertion point, 0}.
		int[] bounds = rangeOf(editing[0]);
		int begin = bounds[0];
		if (bounds[1] == 1) {
			// Word is already there!
			if ((counts[begin] & 0xFFFF) < 65535) counts[begin]++;
			ranks[begin] = scoreForRank(counts[begin]);
			// A repeat use moves the row's day to the one passed in.
			offsets[begin] = (short) offset;
		}
		else insertEntry(editing, begin, offset);
	}


	/**
	 * Needs entryCount < capacity, which addWord ensures; every parallel array shifts by one from
	 * firstLoc so the rows stay aligned.
	 */
	private void insertEntry(String[] editing, int firstLoc, int offset) {
		// Insert the entry
		if (firstLoc < entryCount) {
			for (int count = 0; count < columns; count++) {
				System.arraycopy(words[count], firstLoc, words[count], firstLoc + 1, (entryCount - firstLoc)); }
			System.arraycopy(ranks, firstLoc, ranks, firstLoc + 1, (entryCount - firstLoc));
			System.arraycopy(counts, firstLoc, counts, firstLoc + 1, (entryCount - firstLoc));
			System.arraycopy(offsets, firstLoc, offsets, firstLoc + 1, (entryCount - firstLoc)); }

		for (int count = 0; count < columns; count++) {
			// editing counts words back from the phrase's end (editing[1] is the last word), so
			// column 0 takes editing[columns]; for "the cat" with 2 columns, column 0 gets "the"
			// and column 1 gets "cat".
			words[count][firstLoc] = editing[columns - count].toCharArray(); }

		counts[firstLoc] = 1;
		// A new row starts with count 1 and rank 1.
		ranks[firstLoc] = scoreForRank(1);
		offsets[firstLoc] = (short) offset;
		entryCount++;
	}


	private void removeEntry(int position) {
		// Move elements after the removed position one location down
		int distance = entryCount - 1 - position;
		if (distance > 0) {
			for (int count = 0; count < columns; count++) {
				System.arraycopy(words[count], position + 1, words[count], position, distance); }
			System.arraycopy(ranks, position + 1, ranks, position, distance);
			System.arraycopy(counts, position + 1, counts, position, distance);
			System.arraycopy(offsets, position + 1, offsets, position, distance);
		}
		entryCount--;
	}


	public synchronized void loadFromText(String wordText) {
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// converts back unchanged; the current language is kept.
		final ByteArrayInputStream in = new ByteArrayInputStream(wordText.getBytes());
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		readWordsFrom(reader, language);
	}


	/**
	 * lineSoFar holds the line read so far. At each break after a word character, its last nCols
	 * words are split off and added with today's day number. With 2 columns, "the cat sat." adds
	 * "the cat" and "cat sat". Phrases never cross lines or punctuation, and a line's final word
	 * counts only if a break follows it on that line.
	 */
	protected void readWordsFrom(final BufferedReader reader, String language) {
		this.language = language;
		int nCols = columns;
		boolean atBreak;
		int today = daysSinceEpoch();
		try {
			String line = reader.readLine();
			StringBuilder lineSoFar = new StringBuilder("");
			while (line != null) {
				int previous = 0;
				for (int at = 0, len = line.length(); at < len; at++) {
					char curr = line.charAt(at);
					atBreak = TextUtil.isWordBreak(curr, previous);
					// A phrase is taken only when a break follows a non-break character, so a run
					// such as ", " adds at most once. previous starts at 0, which is not a break,
					// so a break as a line's first character splits empty text and adds nothing.
					if (atBreak && !TextUtil.isBreakCharacter(previous)) {
						// The appended space lets the word just before the break land in
						// editing[1]; editing[nCols] stays empty until the line holds nCols words.
						String[] editing = TextUtil.splitAndTrimWords(lineSoFar + " ", nCols, true);
						if (editing[nCols].length() > 0) addWord(editing, today);
					}
					previous = curr;
					lineSoFar.append(line.charAt(at));
				}
				// Clearing here keeps phrases from spanning lines.
				lineSoFar.setLength(0);
				line = reader.readLine();
			}
			reader.close();
			loaded = true;
		}
		catch (IOException ex) { ex.printStackTrace(); }
		catch (Exception ex) { ex.printStackTrace(); }
	}


	private void evictLeastUsed() {
		int minValue = Integer.MAX_VALUE;
		int removeLocation = -1;
		for (int index = 0; index < entryCount; index++) {
			// A lower count and an older day both lower the sum: count 3 on day 100 (103) stays
			// while count 1 on day 101 (102) is removed. On ties the first such row goes.
			int factor = (counts[index] & 0xFFFF) + offsets[index];
			if (factor < minValue) {
				minValue = factor;
				removeLocation = index; }
		}
		if (removeLocation >= 0) removeEntry(removeLocation);
	}


    public final synchronized Suggestion[] findCompletions(String editing, int numCorrections) {
		Suggestion[] matches, limited;
        int scoreFactor;
        int matched = 0;
        try {
            // Both bounds match by prefix, so every row whose joined text starts with editing lies
            // in begin..end; editing is compared as given, not lowercased.
            int begin = findStart(editing);
            if (begin < 0) return null;
            else
            {
        	int end = upperBound(editing, begin, entryCount - 1);
			if (end < begin) return null;

			// Suggestions carry only each row's last word.
			char[][] words = this.words[columns - 1];
    		byte[] ranks = this.ranks;
			// threshold[0] is the lowest rank kept and threshold[1] the exact number of rows at or
			// above it, so matches is filled completely before sorting.
			int[] threshold  = thresholdRange(numCorrections, begin, end);
			int minFactor = threshold[0];
			matches = new Suggestion[threshold[1]];
			for (int index = begin; index <= end; ++index) {
    			if ((ranks[index] & 0xFF) >= minFactor) {
    				scoreFactor = ranks[index] & 0xFF;
					// With 2 columns, rank 175 scores 175 + 576 = 751.
					matches[matched++] = new Suggestion(new String(words[index]),
            					scoreFactor + scoreScale, columns);
    			} 
    		}
            Arrays.sort(matches);
            numCorrections = (matches.length > numCorrections)? numCorrections : matches.length;
            if (matches.length <= numCorrections) return matches;
            limited = new Suggestion[numCorrections];
			System.arraycopy(matches, 0, limited, 0, numCorrections);
            return limited;
            }
        }
        catch (NoSuchFieldError err) {
            System.out.println("Error fuzzy matching words: " + err.getClass().getCanonicalName() + ": " + err.getMessage());
            err.printStackTrace(); return null; }
        catch (Exception ex) {
            System.out.println("Error finding words.  Num entries: " + entryCount + " " + ex.getClass().getCanonicalName() + ": " + ex.getMessage());
            ex.printStackTrace(); return null; }
    }

	/**
	 * Sums a histogram of the range's ranks from 255 downward until at least numCorrections rows
	 * are counted, then returns that rank and the count. Ranks {200, 175, 175, 57} with
	 * numCorrections 2 give {175, 3}, since ties are all kept. A range of numCorrections rows or
	 * fewer gives {0, size}.
	 */
	protected final int[] thresholdRange(int numCorrections, int lowerBox, int upperBox) {
		int rangeLoc, matchCount;
		if ((upperBox - lowerBox) >= numCorrections) {
			byte[] localRankings = TextUtil.copyByteRange(ranks, lowerBox, upperBox+1);
			int[] distribution = new int[256];
			for (byte ranking : localRankings) distribution[ranking & 0xFF] += 1;
			matchCount = 0;
			// lower the rank threshold until enough entries reach it
			for (rangeLoc = 255;  rangeLoc >= 0;  rangeLoc -= 1)
			{
				matchCount = matchCount + distribution[rangeLoc];
				if (matchCount >= numCorrections) break;
			}
		} else
		{
			matchCount = upperBox - lowerBox + 1;
			rangeLoc = 0;
		}
		return new int[] { rangeLoc, matchCount };
	}

	/** Returns the range of indices that contain the target word or words, beginning with target **/

	protected final int[] rangeOf(String word) {
		int[] location = { 0, 0 };
		if (entryCount > 0)
			location = binarySearchRange(word.toLowerCase(), 0, entryCount-1);
		return location;
	}

    /**
     * Exact search: a target that is a prefix of a row sorts before it. It halves the range down
     * to two rows, then returns {row, 1} on a match or {insertion point, 0}. For rows "ant",
     * "bat", "cat" and target "bee", the middle row "bat" is smaller, rows 1..2 are checked and
     * {2, 0} comes back.
     */
    protected final int[] binarySearchRange(final String target, int leftBox, int rightBox) {
    	int[] location = null;
    	if ((rightBox - leftBox) <= 1) {
        	int matchResult = TextUtil.compareWords(target, entryText(leftBox), false);
        	if (matchResult == 0) return new int[] { leftBox, 1 };
        	else if (matchResult < 0) return new int[] { leftBox, 0 };
        	matchResult = TextUtil.compareWords(target, entryText(rightBox), false);
        	if (matchResult == 0) return new int[] { rightBox, 1 };
        	else if (matchResult < 0) return new int[] { leftBox + 1, 0 };
			else return new int[] { rightBox + 1, 0 };
        }
    	int middle = (leftBox + rightBox) / 2;
    	int matchResult = TextUtil.compareWords(target, entryText(middle), false);
    	if (matchResult == 0) location = new int[] { middle, 1 };
    	else if (matchResult < 1) location = binarySearchRange(target, leftBox, middle);
		else location = binarySearchRange(target, middle, rightBox);
		return location;
    }
	
	
	protected final int findStart(String target) {
		int location = -1;
		// -1 on an empty table or when no row starts with target.
		if (entryCount > 0) location = lowerBound(target, 0, entryCount-1);
		return location;
	}


    /**
     * Returns the first row whose joined text starts with target, or -1. It goes left whenever the
     * middle row is at or after target, which keeps the first match inside the range. For rows
     * "ant", "bat", "bee", "cat" and "b", the middle row "bat" matches, rows 0..1 are checked and
     * 1 is returned.
     */
    protected final int lowerBound(final String target, int leftBox, int rightBox) {
    	int middle = (leftBox + rightBox) / 2;
    	if ((rightBox - leftBox) <= 1) {
        	int matchResult = TextUtil.compareWords(target, entryText(leftBox), true);
        	if (matchResult < 0) return -1;
        	if (matchResult == 0) return leftBox;
        	if (TextUtil.compareWords(target, entryText(rightBox), true) == 0) return rightBox;
			else return -1;
        }
    	if (TextUtil.compareWords(target, entryText(middle), true) < 1)
    		return lowerBound(target, leftBox, middle);
		else return lowerBound(target, middle, rightBox);
    }
	
	
    /**
     * Mirror of lowerBound: it goes right unless the middle row sorts after target and checks the
     * right row first, returning the last row starting with target or -1; for the same rows and
     * "b" it returns 2.
     */
    protected final int upperBound(final String target, int leftBox, int rightBox) {
    	int middle = (leftBox + rightBox) / 2;
    	if ((rightBox - leftBox) <= 1) {
        	int matchResult = TextUtil.compareWords(target, entryText(rightBox), true);
        	if (matchResult > 0) return -1;
        	if (matchResult == 0) return rightBox;
        	if (TextUtil.compareWords(target, entryText(leftBox), true) == 0) return leftBox;
			else return -1;
        }
    	if (TextUtil.compareWords(target, entryText(middle), true) < 0)
    		return upperBound(target, leftBox, middle);
		else return upperBound(target, middle, rightBox);
    }
	
	
	/**
	 * This space-joined text defines the sort order every search uses.
	 */
	protected String entryText(final int index) {
		String line = new String();
		StringBuilder builder = new StringBuilder();
		for (int at = 0; at < columns; at++) {
			builder.append(words[at][index]);
			if (at < (columns - 1)) builder.append(" "); }
		line = builder.toString();
		return line;
	}


	private String userFileName(final String language) {
		return "usr.dic".replace(".dic", "_" + language + columns + ".dic");
	}

	private String defaultFileName(final String language) {
		return "user.dic".replace(".dic", "_" + language + columns + ".dic");
	}


	@Override
	public String toString() {
		// One line per row: the index, "* ", the phrase and the unsigned rank.
		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < entryCount; i++) {
			result.append(i);
			result.append("* ");
			result.append(entryText(i));
			result.append(" ");
			result.append(ranks[i] & 0xFF);
			result.append("\n"); }
		return result.toString();
	}
	
	
    /**
     * Scores rows starting with prefix against match using SpellDictionary.scoreWord, keeps those
     * scoring at least minValue and returns the best numCorrections. It returns null when no row
     * starts with prefix, none qualify or an exception is thrown.
     */
    public final synchronized Suggestion[] fuzzyLookup(final NeighborSource map, final String prefix, final String match, final int matchLength, final SpellDictionary speller, int numCorrections) {
    	Suggestion[] limited;
        try {
            int begin = findStart(prefix);
            if (begin < 0) return null;
	        int end = upperBound(prefix, begin, entryCount - 1);
            char[][] words = this.words[columns - 1];
            byte[] ranks = this.ranks;
        	char[] original = match.toCharArray();
			int scoreFactor;
			CharWeightMap[] candidates = map.candidatesFor(original);
			int cutoff = SpellDictionary.oneThird(matchLength) + 1;
			int fullScore = SpellDictionary.fiveTimes(matchLength);
			int minValue = SpellDictionary.tripleSizePlusOne(matchLength); 
			List<Integer> bunchStarts = new ArrayList<Integer>();
			List<Integer> bunchEnds = new ArrayList<Integer>();
			int bunches = 0;
			// If prefix is short and its range is too big
			if ((end - begin) > 100) { // search only where the prefix is followed by the match's first character or a neighbor of it
				List<Character> startChars = new ArrayList<Character>();
				startChars.add(match.charAt(0));		// start with the match's own first character
				if (map != null) {
					int balance = 0;	// take only the first few from the neighbor map
					for (Character character : (List<Character>) map.neighbors(match.charAt(0))) {
						startChars.add(character);
						if (++balance >= 6) break; } }
				for (char startChar : startChars) {
					String startString = prefix + startChar;
					// Each start string's own lowerBound..upperBound becomes one bunch; characters
					// with no rows add no bunch.
					int boundary = lowerBound(startString, begin, end);
					if (boundary >= 0) {
						bunchStarts.add(boundary);
						bunches++;
						bunchEnds.add(upperBound(startString, begin, end)); }
				}
            }
            else {
            	bunchStarts.add(begin);
	            bunchEnds.add(end);
				bunches = 1; }
			int nStart, nEnd;
			int scoreLimit;
			int number = 0, matched = 0;
			for (int bunch = 0; bunch < bunches; bunch++) {
				nStart = bunchStarts.get(bunch);
				nEnd = bunchEnds.get(bunch);

				scoreLimit = speller.scoreLimit;
	
				for (int index = nStart; index <= nEnd; ++index) {
					// Entries shorter than matchLength - 1 are skipped; a zero distance is
					// passed as the last flag.
					int score, distance = matchLength - words[index].length;
					if (distance > 1) { }
					else
					{
						if ((score = SpellDictionary.scoreWord(map, matchLength, matchLength - 1,
								original, candidates, words[index], ranks[index], false, false, cutoff, scoreLimit, 0, 0, distance == 0))
								>= minValue) {
							// Scales score so that fullScore maps to scoreScale, then adds a
							// quarter of the rank; with 2 columns, a full score and rank 200 give
							// 576 + 50 = 626.
							scoreFactor = (score * scoreScale / fullScore) + ((ranks[index] & 0xFF) >> 2);
							resultBuffer[number++] = new Suggestion(new String(words[index]), scoreFactor, columns);
							++matched;
						}
					}
				}
			}
			if (matched == 0) return null;
			Suggestion[] matches = new Suggestion[matched];
			System.arraycopy(resultBuffer, 0, matches, 0, matched);
            Arrays.sort(matches);
            // Returns at most numCorrections of the sorted matches.
            numCorrections = (matched > numCorrections)? numCorrections : matched;
            limited = new Suggestion[numCorrections];
			System.arraycopy(matches, 0, limited, 0, numCorrections);
            return limited; }
        catch (Exception ex) {
            System.out.println("Fuzzy match exception |" + prefix + "| " + ex.getClass().getCanonicalName() + ": " + ex.getMessage());
            ex.printStackTrace(); return null; }
    }
}
