/*
 * Orders UserWord objects by the natural String order of their word fields: compare casts both raw
 * arguments to UserWord and delegates to compareWords.
 */
package com.peltatix.magickeyboardfree;

import com.peltatix.fuzzy.UserWord;

import java.util.Comparator;

/**
 * Orders user words by their word string.
 */
class DataServiceComparator implements Comparator {

    final BackgroundDataService service;

	DataServiceComparator(BackgroundDataService s) {
        service = s;
    }	
	
	@Override
    public int compare(Object arg0, Object arg1) {
        return compareWords((UserWord)arg0, (UserWord)arg1);
    }	
	
	public int compareWords(UserWord um1, UserWord um2) {

			return um1.word.compareTo(um2.word);

	}
	

	
}
