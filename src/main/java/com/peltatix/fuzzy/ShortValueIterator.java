/*
 * Walks a CharWeightMap's values array in slot order, boxing each weight as a Short. A slot is
 * judged by its value, not its key: a weight of 0, or of -1 (0xFFFF once masked), is skipped. The
 * constructor and each nextValue call leave the cursor on the next kept slot or past the end.
 */
package com.peltatix.fuzzy;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ShortValueIterator implements Iterator {
    final CharWeightMap map;
    private int index;

    @Override
    public Object next() {
        return nextValue();
    }

    ShortValueIterator(CharWeightMap map) {
        this.map = map;

        while (index < map.values.length && (map.values[index] == 0 || (map.values[index] & 0xFFFF) == 65535))
            index++;
    }

    @Override
    public boolean hasNext() {
        return index < map.values.length;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Collection is read-only");
    }
    public Short nextValue() {
        if (index >= map.values.length)
            throw new NoSuchElementException();

        Short currentValue = map.values[index++];
        while (index < map.values.length && (map.values[index] == 0 || (map.values[index] & 0xFFFF) == 65535))
            index++;

        return currentValue;
    }
}
