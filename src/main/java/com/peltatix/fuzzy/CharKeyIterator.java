/*
 * Walks a CharWeightMap's key array in slot order, returning each stored key as a Character and
 * skipping slots that hold 0 (empty) or 65535 (the removal marker). The constructor and each
 * nextKey call leave the cursor on a live slot or past the end, so hasNext is a plain bounds
 * check.
 */
package com.peltatix.fuzzy;

import java.util.Iterator;
import java.util.NoSuchElementException;

class CharKeyIterator implements Iterator {
    final CharWeightMap map;
    private int index;

    @Override
    public Object next() {
        return nextKey();
    }

    CharKeyIterator(CharWeightMap map) {
        this.map = map;

        while (index < map.keys.length && (map.keys[index] == 0 || map.keys[index] == 65535))
            index++;
    }

    @Override
    public boolean hasNext() {
        return index < map.keys.length;
    }
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Collection is read-only");
    }
    public Character nextKey() {
        if (index >= map.keys.length)
            throw new NoSuchElementException();

        Character currentKey = map.keys[index++];
        while (index < map.keys.length && (map.keys[index] == 0 || map.keys[index] == 65535))
            index++;
        return currentKey;
    }
}
