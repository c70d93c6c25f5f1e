/*
 * Holds two mutable strings and orders pairs by the first string alone, using String's
 * lexicographic compareTo; the second string plays no part in comparison.
 */
package com.peltatix.fuzzy;

public class StringPair implements Comparable {
    public static short defaultRank = 100;
    private String first;
    private String second;
    
    @Override
    public int compareTo(Object o){
        // The cast throws ClassCastException for a non-StringPair argument, and a null first
        // string in either pair gives NullPointerException.
        return compareFirst((StringPair)o);
    }
    
    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }
    
    public void setFirst(String first){
        this.first = first;
    }
    public String getFirst(){
        return first;
    }
    public void setSecond(String second){
        this.second = second;
    }
    public String getSecond(){
        return second;
    }
    
    
    public int compareFirst(StringPair pair){
        return this.first.compareTo(pair.getFirst());
    }
}
