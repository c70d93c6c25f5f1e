/*
 * Holds one candidate word with its rank packed into one int: a 16-bit dictionary index, a six-bit
 * weight whose low bits flag profanity and a second marker, and a ten-bit priority. compareRank
 * orders by that value read as unsigned, highest first, so priority dominates, then weight, then
 * index. Text may stay null until resolveText fetches it.
 */
package com.peltatix.fuzzy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Suggestion implements Comparable {
	
	/**
	 * resolveText never looks this index up.
	 */
	private static int unsetIndex = 0xFFFF;
	private String text = null;
    private String alternateText = null;
	// Bits 0-15 index, 16-21 dictionary weight (bit 16 profane, bit 17 marked two), 22-31 priority
	private int packed;
	private int extra;
	private boolean firstUpper;
    private boolean exact;
	private boolean alternate;
	
	@Override
	public int compareTo(Object arg) {
        return compareRank((Suggestion)arg);
    }
	
	public Suggestion(SpellDictionary dictionary, int index, int weight, int extra, boolean forced) {
		this.extra = extra;
		// getWeight is not masked, so it must fit in six bits to stay out of the priority field;
		// priority bits beyond ten fall off the int.
		packed = ((dictionary.getWeight(index) << 16) | (index & 0xFFFF)) | (weight << 22);
		firstUpper = dictionary.isListLoaded();
		alternate = dictionary.isCollectionLoaded();
		// A forced suggestion without a loaded collection leaves text null for resolveText to
		// fill.
		if (alternate) {
		    text = dictionary.getWord(index & 0xFFFF);
            alternateText = dictionary.getDisplayWord(index & 0xFFFF);
		} else if (!forced) {
		    text = dictionary.getDisplayWord(index & 0xFFFF);
		}
	}

    public Suggestion(String suffix, int weight, int extra) {
        this.extra = extra;
        // Index and weight bits are zero, so it is neither profane nor marked two.
        packed = (weight << 22);
        firstUpper = false;
        alternate = false;
        text = suffix;
	}
    
    public Suggestion(String extra, boolean exact) {
        // All bits set: profane, marked two, priority 1023 and the unset index.
        packed = -1;
        text = extra;
        this.exact = exact;
    }
	
    protected final int getIndex() {
        return packed & 0xFFFF;
    }
    
	public final String getText() {
	    return text;
	}
	
	public final String getDisplayText() {		
	    return hasAlternate() ? alternateText : text;
	}
	
	public final String resolveText(SpellDictionary dictionary) {
	    if (text == null) {
	        int index = getIndex();
	        if (index != unsetIndex) {
	            text = dictionary.getDisplayWord(index);
	        }
	    }
	    return text;
	}
	
	public final int getPriority() {
	    // The unsigned shift keeps the result in 0..1023 even when bit 31 is set.
	    return ((packed & 0xFFC00000) >>> 22);
	}
	
    public void setPriority(int priority) {
        // The low 22 bits are kept and the rest cleared, so adding equals ORing; priority 3 gives
        // top bits 0x00C00000.
        packed = (packed & 0x003FFFFF)+(priority << 22);
    }
    
	public final int getExtra() {
	    return extra;
	}
	
    public boolean isExact() {
        return exact;
    }
    
    public boolean hasAlternate() {
        return alternate;
    }

    /**
     * resolveText runs first so forced suggestions have text before case changes.
     */
    public final void applyCase(SpellDictionary dictionary, boolean last, boolean capitalise) {
	    resolveText(dictionary);
	    if (last) { 
			text = text.toUpperCase();
			if (alternateText != null) alternateText = alternateText.toUpperCase();
		} else {
            text = dictionary.fixEnglishI(text);
            if (alternateText != null) alternateText = dictionary.fixEnglishI(alternateText);
            if (capitalise) {
                if (text.length() > 1) {
                    text = text.substring(0, 1).toUpperCase()+(text.substring(1));
                } else {
                    text = text.substring(0, 1).toUpperCase();
                }
                if (alternateText != null) {
                    if (alternateText.length() > 1) {
                        alternateText = alternateText.substring(0, 1).toUpperCase()+(alternateText.substring(1));
                    } else {
                        alternateText = alternateText.substring(0, 1).toUpperCase();
                    }
                }
            } 
		}
	}
	
    public final void toLowerCase() {
        text = text.toLowerCase();
    }
    
	public final boolean isProfane() {
	    return ((packed & 0x10000) != 0);
	}

	public final boolean isMarkedTwo() {
	    return  ((packed & 0x20000) != 0);
	}
	
	public void setAlternate(boolean alternate) {
	    this.alternate = alternate;
	}
	
	public final int compareRank(Suggestion suggestion) {
		// Arguments are swapped so larger values sort first; the long mask reads packed as
		// unsigned, since priority 512 or more sets bit 31.
		return Long.valueOf(suggestion.packed & 0xFFFFFFFFL).compareTo(Long.valueOf(packed & 0xFFFFFFFFL));
	}

	public static final List removeDuplicates(List suggestions) {
        Set known = new HashSet();
        List filtered = new ArrayList();
	    for (Iterator i = suggestions.iterator(); i.hasNext();) {
	        Suggestion suggestion = (Suggestion)i.next();
	        if (!known.contains(suggestion.getDisplayText())) {
	            filtered.add(suggestion);
	            known.add(suggestion.getDisplayText());
	        }
	    }
	    return filtered;
	}
	
	/**
	 * A key (display text plus extra) from array2 already in array1 lifts that entry to the higher
	 * priority instead of adding it. exist holds only array1 keys, so its positions match result,
	 * and repeats within array2 are kept.
	 */
	public static final Suggestion[] merge(Suggestion[] array1, int count1, Suggestion[] array2, int count2, int maxDisplay) {    
	    List exist = new ArrayList();
		List result = new ArrayList();		
		for (int i=0; i < count1; i++) {
			Suggestion suggestion = array1[i];
			result.add(suggestion);
			exist.add(suggestion.getDisplayText()+Integer.toString(suggestion.getExtra()));
	    }
		for (int i=0; i < count2; i++) {
		    Suggestion suggestion2 = array2[i];
			String text2 = suggestion2.getDisplayText()+Integer.toString(suggestion2.getExtra());						
			if (exist.contains(text2)) {
				Suggestion suggestion1 = (Suggestion)result.get(exist.indexOf(text2));
				if (suggestion2.getPriority() > suggestion1.getPriority()) { 
					suggestion1.setPriority(suggestion2.getPriority()); 
				}
			} else {
			    suggestion2.setPriority(suggestion2.getPriority());
			    result.add(suggestion2);
			}
	    }
	    Suggestion[] suggestions;
		// Under the cap, insertion order is kept with array1 first.
		if (result.size() > maxDisplay) {
		    if ((count1 > 0) && (count2 > 0)) { // Sort only when both sources contributed
		        Collections.sort(result);
		    }
			suggestions = (Suggestion[])result.subList(0, maxDisplay).toArray(new Suggestion[maxDisplay]);
		} else {
		    suggestions = (Suggestion[])result.toArray(new Suggestion[result.size()]);
		}
		return suggestions;
	}
		
}
