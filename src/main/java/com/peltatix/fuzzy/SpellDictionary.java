package com.peltatix.fuzzy;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  * Class representing a spell checker dictionary.
  */
public class SpellDictionary {

    // Shared buffer for the scored candidates of a lookup
    private static final Suggestion[] candidatePool = new Suggestion[7500];

    /**
     * Filled in load order. binarySearch and the first-character ranges assume the entries are
     * sorted, with all words of one first character next to each other.
     */
    private char[][] words;
	/**
	 * Each weight holds a rank shifted left by 6; getWeight reads back only the low 6 bits.
	 */
	private short[] weights;
	private String[] displayWords;
	/** Limit compared against a word's weight when scoring words of a weighted dictionary.
      * This class automatically sets the limit from the loaded dictionary's average weight.
      */
	public int scoreLimit = 5120;
	private int extendedScoreLimit = 6400;
	private Map firstCharIndex = new HashMap();
	private Map charFrequency = new HashMap();
	private Map bucketsByChar = new HashMap();
	private HashMap hashIndex = new HashMap();
	private int wordCount;
	private boolean hashed = false;
	private boolean loading;
	private boolean useFirstCharIndex;
	private String locale;
	private boolean listLoaded;
	private boolean collectionLoaded;

	/** Create a new, empty spell checker dictionary.
	  * @param locale the desired locale, e.g. "en_US"
	  * @param hashed <code>true</code> to use a HashMap for faster lookup,
	  *               <code>false</code>to use binary search
	  * @param useFirstCharIndex restrict lookup to words starting with the first character or its neighbors
	  * @param buildIndex pre-allocate memory.
	  */
	public SpellDictionary(String locale, boolean hashed, boolean useFirstCharIndex, boolean buildIndex) {
		super();
		this.locale = locale;
		this.hashed = hashed;
		this.useFirstCharIndex = useFirstCharIndex;
		if (buildIndex) {
			// loadDictionary writes into these arrays without allocating them, so a stream load
			// needs this preallocation. 65536 slots match the 16-bit index masks in the getters.
			this.words = new char[65536][];
			this.weights = new short[65536];
		}
	}

    /**
      * Loads a list of UserWord objects into memory.
      * @param list list of UserWord objects
      */
	public void loadList(List list) {
		int size = list.size();
		this.wordCount = 0;
		this.listLoaded = true;

		words = new char[size][];
		displayWords = new String[size];
		weights = new short[size];

		int i = 0;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			UserWord userWord = (UserWord) iter.next();
			words[i] = userWord.lowerWord.toCharArray();
			displayWords[i] = userWord.word;
			// The rank goes into the high bits, as in stream weights. The low 6 bits stay 0, so
			// getWeight returns 0 for list entries.
			weights[i] = (short) (userWord.frequency << 6);
			i++;
		}

		this.wordCount = size;
	}

	/**
	  * Loads a list of StringPair objects into memory, using all pairs' first string
	  * as the primary dictionary entry and the second string as the alternative display text.
	  * @param collection collection of StringPair objects
	  */
	public void loadCollection(Collection collection) {
		int size = collection.size();
		this.wordCount = 0;
		this.collectionLoaded = true;

		words = new char[size][];
		displayWords = new String[size];
		weights = new short[size];

		int i = 0;
		for (Iterator iter = collection.iterator(); iter.hasNext();) {
			StringPair stringPair = (StringPair) iter.next();
			words[i] = stringPair.getFirst().toCharArray();
			displayWords[i] = stringPair.getSecond();
			weights[i] = (short) (StringPair.defaultRank << 6);
			i++;
		}

		this.wordCount = size;
	}

	/**
	  * Loads a dictionary from an input stream, e.g. a <code>ByteArrayInputStream</code>
	  * @param inStream a buffered input stream
	  * @param neighborSource for character matching
	  */
	public final void loadDictionary(BufferedInputStream inStream, NeighborSource neighborSource) {
		this.bucketsByChar.clear();
		List buckets = new ArrayList(8);
		int characterCount = 0;
		this.wordCount = 0;
		this.loading = true;
		
		byte[] tmpbyte = new byte[100];
		byte[] marker = new byte[2];
		byte[] metaBuffer = new byte[8];
		byte[] countBuffer = new byte[2];
		try {
			boolean multiByteEncoding = false;
			// The first two bytes are either two zeros marking a UTF-8 header, or the
			// little-endian word count itself.
			inStream.read(marker);
			int separator;
			if (marker[0] == 0 && marker[1] == 0) {
				// The dictionary is multi-byte, read the header
				multiByteEncoding = true;
				// The multi-byte header is 8 meta bytes, the first being the word separator,
				// followed by the 2-byte count.
				inStream.read(metaBuffer);
				// Use the definable word separator instead of the assumed 0x99
				byte separatorByte = metaBuffer[0];
				separator = separatorByte != 0 ? separatorByte & 0xFF : 0x99;
				inStream.read(countBuffer);
			}
			else {
				countBuffer = marker;
				separator = 0x99;
			}

			int nextByte = inStream.read();
			// Word bytes are stored nibble-swapped. End of stream (-1) stays -1 through the swap,
			// which ends the outer loop.
			nextByte = Nibbles.swapNibbles(nextByte);
			String encoding = multiByteEncoding ? "UTF-8" : "ISO-8859-1";
			int totalWeight = 0;
			int wordIndex = 0;
			char previousFirstChar = 0;
			
			while (nextByte >= 0) {
				int index = 0;
				tmpbyte = new byte[100];

				// The separator is compared after swapping. An encoded word must fit in 100 bytes;
				// a longer one throws, and the catch ends the load with loading still true, so
				// later lookups return null.
				while (nextByte != separator) {
					tmpbyte[index] = (byte) nextByte;
					nextByte = inStream.read();
					nextByte = Nibbles.swapNibbles(nextByte);
					index++;
				}
				// Read the word
				String word = new String(tmpbyte, 0, index, encoding);
				words[wordIndex] = word.toCharArray();
				
				if (hashed) {
					String hashWord = new String(words[wordIndex]);
					// The key is the hashCode of the first character plus the word, not the string
					// itself. indexOfWord builds the same key, and colliding keys keep the later
					// index.
					hashIndex.put(new StringBuilder(String.valueOf(hashWord.charAt(0))).append(hashWord).toString().hashCode(), wordIndex);
				}
				
				// The two weight bytes follow the separator and are read without swapping.
				nextByte = inStream.read();
				int weightLowPart = inStream.read();

				// For example, bytes 80 and 10 give 80 << 6 | 10 = 5130. Only the high byte feeds
				// totalWeight and the buckets.
				int weight = (nextByte << 6) | weightLowPart;
				weights[wordIndex] = (short) weight;
				totalWeight += nextByte;
				
				// Single-character words record their frequency for the neighbor pass after the
				// loop.
				if (words[wordIndex].length == 1) charFrequency.put(word.charAt(0), nextByte);
				// A change of first character closes the previous bucket. The very first word
				// closes an empty bucket under char 0.
				if (previousFirstChar != words[wordIndex][0]) {
					// New first letter of the word, memorize it
					for (Iterator iter = buckets.iterator(); iter.hasNext();) {
						Suggestion suggestion = (Suggestion) iter.next();
						int floor = 512;
						// Rescales bucket priorities to the lookup range, so 200 becomes 50 + 512
						// = 562.
						suggestion.setPriority((suggestion.getPriority() >> 2) + floor);
					}
					bucketsByChar.put(previousFirstChar, buckets);
					
					buckets = new ArrayList(8);
					int firstChar;
					// Maps every character from the previous first character + 1 up to this one to
					// this word's index, so characters without words get an empty range where
					// start equals stop.
					if (previousFirstChar == 0) {
						firstChar = (char) (words[wordIndex][0] - 1);
						firstCharIndex.put((char) firstChar, 0);
					}
					else {
						firstChar = previousFirstChar;
					}
					for (char i = (char) (firstChar + 1); i <= words[wordIndex][0]; i++) {
						firstCharIndex.put(i, wordIndex);
					}
					
					previousFirstChar = words[wordIndex][0];
					characterCount = 0;
				}

				// characterCount is the entry bar: 0 until the bucket holds 8, then the priority
				// sorted last. Each bucket thus keeps the 8 highest-weighted words of its first
				// character.
				if (nextByte > characterCount) {
					// Add suggestion to bucket
					if (buckets.size() == 8) buckets.remove(7);
					buckets.add(new Suggestion(word, nextByte, 1));
					Collections.sort(buckets);
					if (buckets.size() == 8) characterCount = ((Suggestion) buckets
							.get(7)).getPriority();
				}
				wordIndex++;

				nextByte = inStream.read();
				nextByte = Nibbles.swapNibbles(nextByte);
			}
			// Closes the last range, so get(c + 1) yields the stop index for the last first
			// character.
			firstCharIndex.put((char) (previousFirstChar + 1), wordIndex); // Last one
			// The last bucket is rescaled like the ones closed in the loop.
			for (Iterator iter = buckets.iterator(); iter.hasNext();) {
				Suggestion suggestion = (Suggestion) iter.next();
				suggestion.setPriority((suggestion.getPriority() >> 2) + 512);
			}
			bucketsByChar.put(previousFirstChar, buckets);

			buckets = new ArrayList(8);
			// Each single-character word goes to the front of the bucket of every neighboring
			// first character that is not itself a single-character word, scaled like the bucket
			// entries.
			for (Iterator keyIter = charFrequency.keySet().iterator(); keyIter.hasNext();) {
				Character character = (Character) keyIter.next();
				for (Iterator ngIter = bucketsByChar.keySet().iterator(); ngIter.hasNext();) {
					Character key = (Character) ngIter.next();
					if (neighborSource.neighbors(key.charValue()).contains(character)) {
						if (!charFrequency.keySet().contains(key)) { // Don't add to single chars, only to beginning of longer words
							List derived = (List) bucketsByChar.get(key);
							derived.add(0, new Suggestion(character.toString(), (((Integer) charFrequency.get(character)).intValue() >> 2) + 512, 1));
						}
					}
				}
			}
			
			// The count comes from the header, not from the words read. It is little-endian: bytes
			// 0x10, 0x27 give 0x2710 = 10000.
			wordCount = (countBuffer[0] & 0xFF) + ((countBuffer[1] << 8) & 0xFFFF);
			// A count of 0 divides by zero here, ending the load in the catch with loading still
			// true.
			int averageWeight = totalWeight / this.wordCount;
			// totalWeight sums high bytes, so the average is shifted back into weight units; an
			// average of 87 gives (87 - 7) << 6 = 5120.
			scoreLimit = (averageWeight - 7) << 6;
			extendedScoreLimit = (int) ((averageWeight - 7) * 1.5f) << 6;
			loading = false;
		}
		catch (Exception ex) {
			try {
				System.err.println(new String(tmpbyte, "UTF-8"));
			}
			catch (UnsupportedEncodingException ex2) {
				ex2.printStackTrace();
			}
			ex.printStackTrace();
		}
	} // End loadDictionary

	/**
      * Returns an array with the words most similar to the specified word,
      * or null if there are no similar words or the dictionary is still loading.
      * @param neighborSource for character matching
      * @param word the word to search for
      * @param max the desired maximum number of similar words
      * @return an array with at most max similar words
      */
	public final Suggestion[] getSimilarWords(NeighborSource neighborSource, String word, int max) {
		int hits = 0;
		Suggestion[] allFound;
		
		if (loading) {
			return null;
		}
		else {
			short[] weightTable = weights; // Use table and word collections directly, which
			char[][] wordTable = words; // is faster than calling getters for each word,
			
			char[] wordChars = word.toCharArray();
			CharWeightMap[] candidates = neighborSource.candidatesFor(wordChars);

			int wordLength = wordChars.length;
			if (wordLength == 0) {
				return null;
			}
			int maxIndex = wordLength - 1;
			int oneThird = oneThird(wordLength);
			int tripleSizePlusOne = tripleSizePlusOne(wordLength);
			int fiveTimes  = fiveTimes(wordLength);

			// Search from here.
			int i;
			try {
				if (word == null || word.length() == 0) {
					return null;
				}
				int priority4 = 0;
				int priority2 = 0;
				int priority1 = 0;
				// A one-character query on a stream dictionary returns the first max entries of its
				// prebuilt bucket directly, without scoring.
				if (!collectionLoaded && !listLoaded && word.length() == 1) {
					List list = (List) bucketsByChar.get(word.charAt(0));
					if (list == null) {
						return null;
					}
					else {
						allFound = new Suggestion[Math.min(max, list.size())];
						list.subList(0, allFound.length).toArray(allFound);
						int length = allFound.length;
						for (i = 0; i < length; i++) {
							allFound[i].toLowerCase();
						}
						return allFound;
					}
				}
				int start = 0;
				int stop = wordCount;
				List indexStarts = new ArrayList();
				List indexStops = new ArrayList();
				char firstChar = word.charAt(0);
				boolean matchWeight;
				
				// loadList and loadCollection do not fill firstCharIndex, so unless a stream load
				// filled it, this path finds no range and the lookup returns null.
				if (useFirstCharIndex) {
					Integer startInt = (Integer) firstCharIndex.get(firstChar);
					if (startInt != null) {
						indexStarts.add(startInt);
						// A range runs from a character's first index to the next character's
						// first index. Neighbor ranges are added only when non-empty.
						indexStops.add(firstCharIndex.get((char) (firstChar + 1)));
						
						if (neighborSource != null) {
							List firstCharNeighbors = neighborSource.neighbors(firstChar);
							for (Iterator iter = firstCharNeighbors.iterator(); iter.hasNext(); ) {
								Character neighbor = (Character) iter.next();
								Integer neighborInt = (Integer) firstCharIndex.get(neighbor.charValue());
								if (neighborInt != null) {
									Integer stopInt = (Integer) firstCharIndex.get((char) (neighbor.charValue() + 1));
									if (stopInt != null && neighborInt.intValue() != stopInt.intValue()) {
										indexStarts.add(neighborInt);
										indexStops.add(stopInt);
									}
								}
							}
						}
					}										
				}
				else {
					indexStarts.add(0);
					indexStops.add(wordCount);
				}
				int iStop = indexStarts.size();
				
				int chunk = 0;
				while (chunk < iStop) {
					start = ((Integer) indexStarts.get(chunk)).intValue();
					stop = ((Integer) indexStops.get(chunk)).intValue();
					matchWeight = !collectionLoaded && !listLoaded;
					for (i = start; i < stop; i++) {
						// Skips candidates more than one character shorter than the query.
						if (maxIndex > wordTable[i].length) {
							continue;
						}
						
						int lengthDifference = wordLength - wordTable[i].length;
						// The next-character bonus rises from 1 to 2 when the candidate is one
						// longer, and the previous-character bonus when it is one shorter. Equal
						// length adds 2 at the end.
						int matches = scoreWord(neighborSource, wordLength, maxIndex, wordChars, candidates, wordTable[i],
								weightTable[i], true, matchWeight, oneThird, scoreLimit, lengthDifference == -1 ? 2 : 1, lengthDifference == 1 ? 2 : 1, lengthDifference == 0);
						
						// A hit needs 3 points per character plus one, e.g. 16 for a 5-letter
						// query. An exact equal-length 5-letter match scores 27, giving 27 * 512 /
						// 25 = 552, plus weight >> 8 (20 for 5120) = 572.
						if (matches >= tripleSizePlusOne) {
							matches = (((matches * 512) / fiveTimes)) + (weightTable[i] >> 8);

							// candidatePool is static and shared by all instances, so lookups must
							// not overlap. More than 7500 hits ends in the catch and returns null.
							candidatePool[hits++] = new Suggestion(this, i, matches, 1, true);
							if (matches > 552) {
								priority4++;
							}
							if (matches > 532) {
								priority2++;
							}
							if (matches > 412) {
								priority1++;
							}
						}
					}
					chunk++;
				}

				if (hits > 0) {
					// Must be able to fill at least the minimal list size, if not stop now
					Suggestion[] words1;
					// When enough hits clear a bar to fill max, only those are kept, trying the
					// strictest bar first.
					if (priority4 >= max) {
						// Test if there are enough highly probable words to use as result
						int j = 0;
						words1 = new Suggestion[priority4];
						for (i = 0; i < hits; i++) {
							if (candidatePool[i].getPriority() > 552) {
								words1[j++] = candidatePool[i];
							}
						}
					}
					else if (priority2 >= max) {
						// Test if there are enough acceptable words to use as result
						int j = 0;
						words1 = new Suggestion[priority2];
						for (i = 0; i < hits; i++) {
							if (candidatePool[i].getPriority() > 532) {
								words1[j++] = candidatePool[i];
							}
						}
					}
					else if (priority1 >= max) {
						// Accept words that are slight differences
						int j = 0;
						words1 = new Suggestion[priority1];
						for (i = 0; i < hits; i++) {
							if (candidatePool[i].getPriority() > 412) {
								words1[j++] = candidatePool[i];
							}
						}
					}
					else {
						// No, just return what we got so far
						words1 = new Suggestion[hits];
						System.arraycopy(candidatePool, 0, words1, 0, hits);
					}
					Arrays.sort(words1);
					max = max > hits ? hits : max;
					Suggestion[] result = new Suggestion[max];
					System.arraycopy(words1, 0, result, 0, max);

					// Text is resolved only for the suggestions actually returned.
					for (i = 0, max = result.length; i < max; i++) {
						result[i].resolveText(this); 
					}
					return result;
				}
				else {
					return null;
				}
			}
			catch (Exception ex) {
				System.out.println("getSimilarWords Exception " + word + " (" + hits + ") : " +
						ex.getClass().getCanonicalName() + ":" + ex.getMessage());
				ex.printStackTrace();
				return null;
			}
		}
	} // getSimilarWords

	/**
	  * Score a word in memory against a user-typed word
	  */
	public final static int scoreWord(NeighborSource neighborSource, int wordLength, int maxIndex, char[] wordChars, CharWeightMap[] charWeightMaps,
			char[] word, short weight, boolean matchLength, boolean weightedDictionary, int oneThird,
			int scoreLimit, int nextCharBonus, int previousCharBonus, boolean sameLength) {
		int matches = 0;
		int wordScore = 0;
		int shiftedRun = 0;
		int skipSeen = 0;
		
		// In a weighted dictionary, a candidate more than two characters longer than the query is
		// scored only if its weight reaches scoreLimit.
		if (!weightedDictionary || wordLength >= word.length - 2 || weight >= scoreLimit) {
			// j advances with i, so alignment never shifts; insertions and swaps are credited only
			// by comparing with the candidate's next or previous character.
			for (int i = 0, j = 0; i <= maxIndex; i++, j++) {
				if (word.length > j && wordChars[i] == word[j]) {
					// Characters match
					matches += 5;
					shiftedRun = 0;
				}
				else if (word.length > j + 1 && wordChars[i] == word[j + 1]) {
					// Same letter in other pos of word
					if (word[j] == '\'' || skipSeen != 0) {
						matches += 5; // Special bonus for word with apostrophes
						// After an apostrophe skip, every later next-character match scores the
						// full 5, and nextCharBonus rises by 2 once.
						if (skipSeen == 0) nextCharBonus += 2;
						skipSeen = 1;
					}
					else {
						// shiftedRun marks a run: a shifted match right after another scores 3
						// instead of 2.
						matches += shiftedRun == 0 ? 2 + nextCharBonus : 3 + nextCharBonus;
					}
					shiftedRun = 1;
				}
				else if (j > 0 && wordChars[i] == word[j - 1]) {
					matches += shiftedRun == 0 ? 2 + previousCharBonus : 3 + previousCharBonus;
					shiftedRun = 1;
				}
				else if (word.length > j) {
					// Try to find character in another position
					short weight2 = charWeightMaps[i].getWeight(word[j]);

					if (weight2 == 0) {
						// Character not found
						wordScore++;
						// More than a third of the query's characters unfound rejects the word,
						// e.g. the third miss for a 6-letter query.
						if (wordScore > oneThird) {
							return 0;
						}
					}
					else {
						// Character found in another position
						matches += weight2;
					}
					shiftedRun = 0;
				} // Else do nothing
			} // End for over all characters in word
			if (sameLength) matches += 2;
			// Extra bonus when a skip was seen and the candidate is exactly one character longer.
			if (skipSeen != 0 && wordChars.length == word.length - 1) {
				matches += 2;
			}
			return matches;
		}
		return 0;
	} // scoreWord

	/**
      * Returns the word at the specified index.
      * @param index the index of this word
      * @return the specified word's canonical spelling
      */
	public final String getWord(int index) {
		return new String(words[index]);
	}

	/**
	  * Get the word at the specified index as a String,
	  * possibly with alternative capitalization.
	  * @param index index
	  * @return the string at the specified index
	  */
	public final String getDisplayWord(int index) {
		return displayWords != null ? displayWords[index] : getWord(index);
	}

	/**
	  * Get the word's weight
	  * @param index index
	  * @return the specified word's relative weight
	  */
	public final int getWeight(int index) {
		// Masks a sign-extended short index back to 0..65535. Indexes past wordCount give 0.
		index &= 0xFFFF;
		return index >= wordCount ? 0 : weights[index] & 0x3F;
	}

	/** Returns the length of the word at the specified index.
	  */
	public final int getWordLength(short index) {
		// The mask lets indexes above 32767, passed as negative shorts, still address the array.
		return words[index & 0xFFFF].length;
	}

	/** Returns the specified word. This method is an optimization to avoid
	  * instantiating a String object just to get the word's length. For retrieval
	  * of the textual rendering, use method <code>getWord()</code>.
	  */
	public final char[] getWordChars(short index) {
		return words[index & 0xFFFF];
	}

	/**
	  * Get the index of the specified word in the dictionary list.
	  * @param word word to test
	  * @return index or -1 if the word is N/A
	  */
	public final int indexOfWord(String word) {
		int index = -1;
		if (hashed) {
			// Same key as built in loadDictionary. An empty word throws here.
			if (hashIndex.containsKey(new StringBuilder(String.valueOf(word.charAt(0))).append(word).toString().hashCode())) {
				index = (Integer) hashIndex.get(new StringBuilder(String.valueOf(word.charAt(0))).append(word).toString().hashCode());
			}		
		}
		else if (wordCount != 0) {
			// Requires words sorted by TextUtil.compareChars. end is inclusive.
			index = binarySearch(word.toCharArray(), 0, wordCount - 1);
		}
		return index;
	}

	/**
	  * Recursive binary search for a string in the dictionary.
	  * @param start start index
	  * @param end end index
	  * @return -1 if the word wasn't found, otherwise index of word
	  */
	private final int binarySearch(char[] chars, int start, int end) {
		int halfWay = (start + end) / 2;
		// Halves the range until at most two entries remain, then checks both ends.
		if (end - start <= 1) {
			if (TextUtil.compareChars(chars, words[start], false) != 0) {
				if (TextUtil.compareChars(chars, words[end], false) == 0) {
					start = end;
				}
				else {
					start = -1;
				}
			}
		}
		else if (TextUtil.compareChars(chars, words[halfWay], false) < 0) {
			start = binarySearch(chars, start, halfWay);
		}
		else {
			start = binarySearch(chars, halfWay, end);
		}
		return start;
	}

	/**
	  * Get the number of words in this dictionary
	  * @return the number of words
	  */
	public final int size() {
		return wordCount;
	}

	/**
	  * If the dictionary is English, capitalize the pronoun "i" and its contractions.
	  */
	public final String fixEnglishI(String word)	{
		if ((locale.startsWith("en")) && (word != null) && (word.length() > 0) && (word.charAt(0) == 'i')) {
			if (word.length() == 1)
				word = "I";
			else if (word.charAt(1) == '\'')
				word = "I" + word.substring(1);
		}
		return word;
	}
	
	/**
	  * Returns the number with its English ordinal suffix appended, like 22nd, or null.
	  */
	public String ordinalSuffix(String word, int pos) {
		String marker = null;
		if (locale.startsWith("en")) {
			// Any two-digit number starting with 1 takes "th", covering 10th to 19th.
			if (word.length() == 2 && word.charAt(0) == '1') { // 11th, 12th
				marker = new StringBuilder(String.valueOf(word)).append("th").toString();
			}
			else {
				// pos - 1 is the digit deciding the suffix, so "22" with pos 2 gives "22nd". A
				// lone "0" at pos 1 returns null.
				char ord = word.charAt(pos - 1);
				// A tens digit of 1 takes "th" whatever the last digit, as in 111th.
				if (pos > 1 && word.charAt(pos - 2) == '1') ord = '0';
				if (pos != 1 || ord != '0') {
					if (ord == '1') {
						marker = new StringBuilder(String.valueOf(word)).append("st").toString();
					}
					else if (ord == '2') {
						marker = new StringBuilder(String.valueOf(word)).append("nd").toString();
					}
					else if (ord == '3') {
						marker = new StringBuilder(String.valueOf(word)).append("rd").toString();
					}
					else {
						marker = new StringBuilder(String.valueOf(word)).append("th").toString();
					}
				}
			}	
		}
		return marker;
	}

	/**
	  * One third of the parameter, used to adjust threshold
	  */
	public final static int oneThird(int length) {
		return length / 3;
	}

	/**
	  * 3 times the parameter + 1, used to adjust threshold
	  */
	public final static int tripleSizePlusOne(int length) {
		return length * 3 + 1;
	}

	/**
	  * Five times the parameter, used to adjust threshold
	  */
	public final static int fiveTimes(int length) {
		// For a 5-letter word this is 25, the score of five exact matches.
		return length * 5;
	}

	/**
      * Test if this dictionary is backed by a list in memory
      * @return true if the dictionary is list backed
      */
	public boolean isListLoaded() {
		return listLoaded;
	}

	/**
      * Test if this dictionary is backed by a collection in memory
      * @return true if the dictionary is collection backed
      */
	public boolean isCollectionLoaded() {
		return collectionLoaded;
	}

} // Class SpellDictionary
