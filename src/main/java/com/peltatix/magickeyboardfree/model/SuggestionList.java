/*
 * Observable holder for the current suggestion items and a flag saying whether they came from
 * recent words.
 */
package com.peltatix.magickeyboardfree.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SuggestionList extends Observable {

    private List items;

    private boolean fromRecent;

    public SuggestionList() {
        items = new ArrayList();
        fromRecent = false;
    }

    /**
     * A list longer than ten is cut to its first ten through subList, which is a view backed by
     * the caller's list; for example, 15 items leave items 0 to 9. A null list resets to an empty
     * list without notifying observers and leaves fromRecent unchanged.
     */
    public void setItems(List items, boolean fromRecent) {
        if (items != null) {
            if (items.size() > 10) {
                items = items.subList(0, 10);
            }
            this.items = items;
            this.fromRecent = fromRecent;
            setChanged();
            notifyObservers(this.items);
        } else {
            this.items = new ArrayList();
        }
    }

    public List getItems() {
        return items;
    }

    public boolean isFromRecent() {
        return fromRecent;
    }
}
