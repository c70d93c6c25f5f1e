/*
 * Observable holder for a single text value that starts empty.
 */
package com.peltatix.magickeyboardfree.model;

import java.util.Observable;

public class CurrentWord extends Observable {

    String text = "";

    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
        setChanged();
        notifyObservers();
    }
    
    /**
     * Resets to empty without notifying observers, unlike setText.
     */
    public void clear() {
        text = "";
    }
}
