/*
 * Declares lookups of one character's neighbours and of candidate weight maps for a character
 * array.
 */
package com.peltatix.fuzzy;

import java.util.List;

public interface NeighborSource {

    public List neighbors(char c);

    public CharWeightMap[] candidatesFor(char[] chars);
}
