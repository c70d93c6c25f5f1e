/*
 * Rounds a heap size down to one of five sizes and uses that size to pick a tier's table of values
 * keyed by key length 2, 3 or 4. getLimit and getThreshold both pass the size through roundMemory
 * and then look it up in limitsByMemory or thresholdsByMemory, while getMemoryIndex turns it into
 * a tier index from 0 to 4. Every table is filled once by static initializers and shared by all
 * callers.
 */
package com.peltatix.fuzzy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps heap sizes to per-tier limits and thresholds, after rounding each size down to one of five
 * supported values.
 */
public class MemoryLimits {

	public static final HashMap memoryToIndex = new HashMap();
	static {
		// The casts make these keys Long, so the boxed long that roundMemory returns finds them;
		// an int key would never match.
		memoryToIndex.put((long) 16000000, 0);
		memoryToIndex.put((long) 24000000, 1);
		memoryToIndex.put((long) 32000000, 2);
		memoryToIndex.put((long) 48000000, 3);
		memoryToIndex.put((long) 64000000, 4);
	}
	
	public static final List memorySizes = new ArrayList();
	static {
		// Position 0 holds the JVM's maximum heap size, so each size sits one position after
		// its memoryToIndex value.
		memorySizes.add(Runtime.getRuntime().maxMemory());
		memorySizes.add(16000000l);
		memorySizes.add(24000000l);
		memorySizes.add(32000000l);
		memorySizes.add(48000000l);
		memorySizes.add(64000000l);
	}

	public static final HashMap tierOneLimits = new HashMap();
	static {
		// Only key lengths 2, 3 and 4 have entries. Any other makes getLimit and getThreshold throw
		// a NullPointerException when unboxing.
		tierOneLimits.put(2, 500000);
		tierOneLimits.put(3, 500000);
		// At the two lowest tiers, key length 4 gets a limit of 0, so getLimit returns 0 there.
		tierOneLimits.put(4,  0);
	}
	
	public static final HashMap tierTwoLimits = new HashMap();
	static {
		tierTwoLimits.put(2, 750000);
		tierTwoLimits.put(3, 750000);
		tierTwoLimits.put(4,  0);
	}
	
	public static final HashMap tierThreeLimits = new HashMap();
	static {
		tierThreeLimits.put(2, 1200000);
		tierThreeLimits.put(3, 1200000);
		tierThreeLimits.put(4,  100000);
	}
	
	public static final HashMap tierFourLimits = new HashMap();
	static {
		tierFourLimits.put(2, 1500000);
		tierFourLimits.put(3, 1500000);
		tierFourLimits.put(4, 1000000);
	}
	
	public static final HashMap tierFiveLimits= new HashMap();
	static {
		tierFiveLimits.put(2, 1500000);
		tierFiveLimits.put(3, 1500000);
		tierFiveLimits.put(4, 1000000);
	}
	
	/**
	 * The keys are exactly the five values roundMemory can return, so the tier lookup in getLimit
	 * never yields null.
	 */
	public static final HashMap limitsByMemory = new HashMap();
	static {
		limitsByMemory.put(16000000l, tierOneLimits);
		limitsByMemory.put(24000000l, tierTwoLimits);
		limitsByMemory.put(32000000l, tierThreeLimits);
		limitsByMemory.put(48000000l, tierFourLimits);
		limitsByMemory.put(64000000l, tierFiveLimits);
	}
	
	public static final HashMap tierOneThresholds = new HashMap();
	static {
		tierOneThresholds.put(2, 1000);
		tierOneThresholds.put(3, 1000);
		tierOneThresholds.put(4, 1000);
	}
	
	public static final HashMap tierTwoThresholds = new HashMap();
	static {
		tierTwoThresholds.put(2, 2500);
		tierTwoThresholds.put(3, 2500);
		tierTwoThresholds.put(4, 2500);
	}
	
	public static final HashMap tierThreeThresholds = new HashMap();
	static {
		tierThreeThresholds.put(2, 5000);
		tierThreeThresholds.put(3, 5000);
		tierThreeThresholds.put(4, 5000);
	}
	
	public static final HashMap tierFourThresholds = new HashMap();
	static {
		tierFourThresholds.put(2, 10000);
		tierFourThresholds.put(3, 10000);
		tierFourThresholds.put(4, 10000);
	}
	
	public static final HashMap tierFiveThresholds = new HashMap();
	static {
		tierFiveThresholds.put(2, 20000);
		tierFiveThresholds.put(3, 20000);
		tierFiveThresholds.put(4, 20000);
	}
	
	public static final HashMap thresholdsByMemory = new HashMap();
	static {
		// The thresholds do not vary with key length; within a tier all three lengths get the same
		// value.
		thresholdsByMemory.put(16000000l, tierOneThresholds);
		thresholdsByMemory.put(24000000l, tierTwoThresholds);
		thresholdsByMemory.put(32000000l, tierThreeThresholds);
		thresholdsByMemory.put(48000000l, tierFourThresholds);
		thresholdsByMemory.put(64000000l, tierFiveThresholds);
	}
		
	/**
	 * For example, getLimit(40000000, 4) rounds to 32000000, selects tierThreeLimits and returns
	 * 100000.
	 */
	public static int getLimit(long memory, int keyLength) {
		long rounded = roundMemory(memory);
		HashMap map = (HashMap) limitsByMemory.get(rounded);
		return ((Integer)map.get(keyLength)).intValue();
	}
	
	
	public static int getThreshold(long memory, int keyLength) {
		long rounded = roundMemory(memory);
		HashMap map = (HashMap) thresholdsByMemory.get(rounded);
		return ((Integer)map.get(keyLength)).intValue();
	}
	
	/**
	 * Rounds a heap size to the next lower valid size
	 */
	private static long roundMemory(long memory) {
		// Sizes of 64000000 and above give 64000000, and anything under 24000000 gives 16000000,
		// including zero and negative values. For example, 30000000 falls through to the 24000000
		// check and returns 24000000.
		if (memory < 64000000) {
			if (memory >= 48000000) return 48000000;
			if (memory >= 32000000) return 32000000;
			if (memory >= 24000000) return 24000000;			
			return 16000000;
		}
		return 64000000;
	}

	/**
	 * Lookup index for a heap size
	 */
	public static int getMemoryIndex(long memory) {
		// For example, 50000000 rounds to 48000000 and gives index 3, and that size sits at
		// position 4 of memorySizes.
		return ((Integer)memoryToIndex.get(roundMemory(memory))).intValue();
	}
	
}
