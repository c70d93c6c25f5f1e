/*
 * Read-only key view of a CharWeightMap: its size is the map's entry count, and iterating it walks
 * the live key slots.
 */
package com.peltatix.fuzzy;

import java.util.AbstractSet;
import java.util.Iterator;

class CharKeySet extends AbstractSet {
    final CharWeightMap map;

    CharKeySet(CharWeightMap map) {
        this.map = map;
    }
    @Override
    public int size() {
        return map.size;
    }

    @Override
    public Iterator iterator() {
        return new CharKeyIterator(map);
    }
}
