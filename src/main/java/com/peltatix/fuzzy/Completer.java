/*
 * Builds a ranked list of completion or correction suggestions for the last word of a query. When
 * the first split word is empty, the next word is completed as a prefix through collectSimple;
 * otherwise the first word is corrected through collectMatches plus similar words from the extra,
 * forced and main spell lists. Correction results are sorted by rank, and a best match and the
 * typed word can then be put at the front. Both collectors merge their two sources through
 * Suggestion.merge and return null when nothing matched.
 */
package com.peltatix.fuzzy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Completer {
	
	/**
	 * Returns a raw List of Suggestion objects, empty when the last word is empty. dictionary must
	 * be non-null for any non-empty word; the other lists and both arrays may be null. maxDisplay
	 * caps only the collected matches, so spell-list words can push the list past it.
	 */
	public static final List complete(NeighborSource neighborSource, String query, boolean autoCorrect, boolean aggressive, int maxDisplay, boolean prefixMode, boolean filterProfanity, SpellDictionary dictionary, SpellDictionary forcedList, SpellDictionary extraList, FuzzyIndex[] fuzzyIndexes, Dictionary[] dictionaries) {
		List result = new ArrayList();
		String[] queryWords = TextUtil.splitWords(query, 3, true);
		boolean prefix = queryWords[0].equals("");
		String lastWord;
		if ((prefix) && (queryWords.length > 1)) {
			lastWord = queryWords[1].trim();
		} else {
			lastWord = queryWords[0];
		}
		int lastWordLength = lastWord.length();
		if (lastWordLength > 0) {
			Suggestion[] simple;
			if (prefix) {
				// Completions are looked up only with prefixMode on and at least one index or
				// dictionary; otherwise simple stays null and the fallback below runs.
				if ((prefixMode) && ((fuzzyIndexes != null) && (fuzzyIndexes.length > 0) || (dictionaries != null) && (dictionaries.length > 0))) {
					simple = collectSimple(queryWords, maxDisplay, dictionary, fuzzyIndexes, dictionaries);
				} else {
					simple = null;
				}
				if (simple != null) {	
					for (int i=0; i < simple.length; i++) {
						Suggestion suggestion = simple[i];
						if ((!filterProfanity) || (!suggestion.isProfane())) {		
							result.add(suggestion);
						}
					}
				} else if ((dictionary.indexOfWord(lastWord) == -1) && ((forcedList == null) || (forcedList.indexOfWord(lastWord) == -1)) && ((extraList == null) || (extraList.indexOfWord(lastWord) == -1))) { // Check if word is known in display list
					// A word found in none of the three lists is offered as itself, marked exact;
					// its all-ones packed value ranks above everything.
					result.add(new Suggestion(lastWord, true));
				}
			} else {
				int inList = dictionary.indexOfWord(lastWord);
				int inForced = -1;
				if (forcedList != null) {
					inForced = forcedList.indexOfWord(lastWord);
				}
				if (((fuzzyIndexes != null) && (fuzzyIndexes.length > 0) || (dictionaries != null) && (dictionaries.length > 0))) {
					Suggestion[] simple1 = collectMatches(neighborSource, queryWords, maxDisplay - result.size(), dictionary, fuzzyIndexes, dictionaries);
					if (simple1 != null) {
						for (int i=0; i < simple1.length; i++) {
							Suggestion suggestion = simple1[i];
							if ((!filterProfanity) || (!suggestion.isProfane())) {		
								result.add(suggestion);
							}
						}
					}
				}
				if (extraList != null) {
					// In this branch queryWords[0] equals lastWord. Extra-list words are capped at
					// four and, like forced-list words, skip the profanity filter.
					Suggestion[] suggs = extraList.getSimilarWords(neighborSource, queryWords[0], 4);
					if (suggs != null) {
						for (int i=0; i < suggs.length; i++) {
							result.add(suggs[i]);
						}
					}
				}
				// For maxDisplay 10 with three fuzzy matches and two extra-list words, size is 10
				// - 5 + 4 = 9.
				int size = maxDisplay-result.size()+4;
				if (forcedList != null) {
					Suggestion[] suggs = forcedList.getSimilarWords(neighborSource, queryWords[0], size);
					if (suggs != null) {
						for (int i=0; i < suggs.length; i++) {
							result.add(suggs[i]);
						}
					}
				}
				Suggestion[] suggestions = dictionary.getSimilarWords(neighborSource, queryWords[0], size);
				if (suggestions != null) {
					for (int i=0; i < suggestions.length; i++) {
						Suggestion suggestion = suggestions[i];
						if ((!filterProfanity) || (!suggestion.isProfane())) {		
							result.add(suggestion);
						}
					}
				}
				// Highest packed value first, so findBestMatch scans from the best-ranked
				// candidate.
				Collections.sort(result);
				Suggestion reduced = null; // Find a full word match
				if (autoCorrect) {
					reduced = findBestMatch(dictionary, result, lastWordLength);
					// The typed word is inserted only when a forced list exists and neither list
					// knows it; the best match, inserted after, lands ahead of it.
					if ((inList == -1) && (forcedList != null) && (inForced == -1)) {
						result.add(0, new Suggestion(lastWord, false));
					}
					if (reduced != null) {
						result.add(0, reduced);
					}
				}
			}
			// The ending is pushed first and the number after it, leaving the number at position 0
			// and its ending at 1.
			if ((!prefix) && (TextUtil.isNumeric(lastWord, lastWordLength))) {
				String ending = dictionary.ordinalSuffix(lastWord, lastWordLength);
				if (ending != null) {
					result.add(0, new Suggestion(ending, false));
				}
				result.add(0, new Suggestion(lastWord, false)); 
			}
		} 
		return result;
	} 
    
    /**
     * Returns the first candidate in list order meeting a length rule, or null. The second pass
     * only adds matches for words of three or four letters, since longer words already accept a
     * difference of one in the first pass. For "helo", "hello" is taken in the first pass only if
     * marked two; otherwise the first candidate of three to five letters wins.
     */
    private final static Suggestion findBestMatch(SpellDictionary dictionary, List result, int lastWordLength) {
        // Find the closest full-length matches |
        for (Iterator i = result.iterator(); i.hasNext();) {
            Suggestion suggestion = (Suggestion)i.next();
            int difference = suggestion.getText().length()-lastWordLength; // Same length | Or one longer and full word match
            if ((difference == 0) || (difference == 1) && (suggestion.isMarkedTwo())) { // Found a match
                return suggestion;
            } else if ((lastWordLength > 4) && (difference >= -1) && (difference <= 1)) { // last word long enough: get difference -1,0,1 |
                return suggestion;
            } 
        } 
        if (lastWordLength > 2) { // last word long enough: get difference -1,0,1 |
            for (Iterator i = result.iterator(); i.hasNext();) {
                Suggestion suggestion = (Suggestion)i.next();
                int difference = suggestion.getText().length()-lastWordLength;
                if ((difference >= -1) && (difference <= 1)) { // Found a match
                    return suggestion;
                } 
            } 
        } 
        return null; // If not found
	}
    
    /**
     * Slot i of queryWords, counting down from the array length, pairs with source length - i, so
     * queryWords must be longer than either array. Each source is asked only for the room left,
     * which keeps the fixed maxDisplay arrays large enough while no call returns more than it was
     * asked for.
     */
    private final static Suggestion[] collectSimple(String[] queryWords, int maxDisplay, SpellDictionary dictionary, FuzzyIndex[] fuzzyIndexes, Dictionary[] dictionaries) {
        int count1 = 0; // Get matches
        Suggestion[] matches1 = new Suggestion[maxDisplay];
        Suggestion[] matches2 = new Suggestion[maxDisplay];
        int c1 = 0;
        if (fuzzyIndexes != null) {
            for (int i = fuzzyIndexes.length; (i > 0) ; i--) {
                if ((queryWords[i].length() > 0) && (count1 < maxDisplay) && (fuzzyIndexes[fuzzyIndexes.length-i] != null)) {
                    Suggestion[] array1 = fuzzyIndexes[fuzzyIndexes.length-i].findWords(queryWords[i], dictionary, maxDisplay-count1);
                    if (array1 != null) {
                        System.arraycopy(array1, 0, matches1, count1, array1.length);
                        count1 += array1.length;
                    }
                }
            }
            c1 = count1;
        } 
        int c2 = 0;
        if (dictionaries != null) {
            int count2 = 0;
            for (int i = dictionaries.length; (i > 0) ; i--) {
                if ((queryWords[i].length() > 0) && (count2 < maxDisplay) && (dictionaries[dictionaries.length-i] != null)) {
                    Suggestion[] array2 = dictionaries[dictionaries.length-i].findCompletions(queryWords[i], maxDisplay-count2);
                    if (array2 != null) {
                        System.arraycopy(array2, 0, matches2, count2, array2.length);
                        count2 += array2.length;
                    }
                }
            }
            c2 = count2;
        } 
        if (c1+c2 == 0) {
            return null; 
        } else {
            return Suggestion.merge(matches1, c1, matches2, c2, maxDisplay); 
        }
    }
    
    /**
     * Same pairing and budget as collectSimple, but each source also gets the typed word
     * queryWords[0], its length and the neighbour source, and does a fuzzy lookup.
     */
    private final static Suggestion[] collectMatches(NeighborSource neighborSource, String[] queryWords, int maxDisplay, SpellDictionary dictionary, FuzzyIndex[] fuzzyIndexes, Dictionary[] dictionaries) {
        int count1 = 0;
        Suggestion[] matches1 = new Suggestion[maxDisplay];
        Suggestion[] matches2 = new Suggestion[maxDisplay];
        int c1 = 0;        
        if (fuzzyIndexes != null) {
            for (int i = fuzzyIndexes.length; (i > 0) ; i--) {
                if ((queryWords[i].length() > 0) && (count1 < maxDisplay) && (fuzzyIndexes[fuzzyIndexes.length-i] != null)) {			  
                    Suggestion[] array1 = fuzzyIndexes[fuzzyIndexes.length-i].fuzzyMatch(neighborSource, queryWords[i], queryWords[0], queryWords[0].length(), dictionary, maxDisplay-count1);
                    if (array1 != null) { 
                        System.arraycopy(array1, 0, matches1, count1, array1.length);
                        count1 += array1.length;
                    }	  			         
                }			        
            }
            c1 = count1;
        }
        int c2 = 0;  
        if (dictionaries != null) {
            int count2 = 0;
            for (int i = dictionaries.length; (i > 0) ; i--) {			  
                if ((queryWords[i].length() > 0) && (count2 < maxDisplay) && (dictionaries[dictionaries.length-i] != null)) {             
                    Suggestion[] array2 = dictionaries[dictionaries.length-i].fuzzyLookup(neighborSource, queryWords[i], queryWords[0], queryWords[0].length(), dictionary, maxDisplay-count2);
                    if (array2 != null) {  
                        System.arraycopy(array2, 0, matches2, count2, array2.length);
                        count2 += array2.length;
                    }					        
                }
            }
            c2 = count2;
        }
        if (c1+c2 == 0) {
            return null; 
        } else {
            return Suggestion.merge(matches1, c1, matches2, c2, maxDisplay); 
        }
    }
    
}
