/*
 * Read-only value view of a CharWeightMap: its size comes from the map's entry count, and
 * iteration uses ShortValueIterator over the values array.
 */
package com.peltatix.fuzzy;

import java.util.AbstractCollection;
import java.util.Iterator;

class CharValueCollection extends AbstractCollection {
    final CharWeightMap map;

    CharValueCollection(CharWeightMap map) {
        this.map = map;
    }
    
    @Override
    public int size() {
        return map.size;
    }

    @Override
    public Iterator iterator() {
        return new ShortValueIterator(map);
    }
}
