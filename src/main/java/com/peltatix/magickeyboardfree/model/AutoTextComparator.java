/*
 * Supplies the ordering for the auto text set by casting both arguments to StringPair and
 * delegating to StringPair.compareFirst.
 */
package com.peltatix.magickeyboardfree.model;

import com.peltatix.fuzzy.StringPair;

import java.util.Comparator;

/**
 * Orders auto text entries by their code.
 */
class AutoTextComparator implements Comparator {


    final AutoTextStore store;
    /**
     * Constructor.
     */
    AutoTextComparator(AutoTextStore store) {
        this.store = store;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Any argument that is not a StringPair raises ClassCastException here.
        return compareEntries((StringPair) obj1, (StringPair) obj2);
    }

    public int compareEntries(StringPair first, StringPair second) {
        return first.compareFirst(second);
    }
}
