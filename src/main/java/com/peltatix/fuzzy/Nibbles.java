package com.peltatix.fuzzy;

/** Class with a nibble swapping method for
  * decoding dictionary bytes
  */
public class Nibbles {

    /** Returns an int value with the two nibbles of its lowest byte
      * swapped. The higher bytes are left unchanged.
      */
	public final static int swapNibbles(int i) {
		// For example, 0x4A becomes 0xA4, and -1 stays -1.
		return (i & 0xFFFFFF00) | ((i << 4) & 0xF0) | ((i & 0xF0) >> 4);
	}

}
