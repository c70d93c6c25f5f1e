/*
 * Turns per-letter neighbour lists into per-character weight maps. Subclasses fill the three
 * static lists in populate, and the constructor then runs buildTables, which reads them, so
 * populate must come first. candidatesFor returns one prebuilt map per input character, and
 * neighbors returns the raw lists joined together.
 */
package com.peltatix.fuzzy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NeighborTable implements NeighborSource {
    /**
     * These maps are static, so every instance and subclass shares and refills the same maps;
     * tables maps each Character key to its built CharWeightMap.
     */
    protected static Map adjacentKeys = new HashMap();
    protected static Map accentKeys = new HashMap();
    protected static Map nearKeys = new HashMap();
    protected static Map tables = new HashMap();
    
    public NeighborTable(){
        populate();
        buildTables();
    }
    
    // Weights: 2 near key, 3 adjacent key, 4 accented variant, 5 the letter itself (either case)
    public void buildTables(){  
      
        // Only keys of adjacentKeys get a table; near or accent lists for any other key are never
        // read here.
        Iterator it = adjacentKeys.keySet().iterator();
        Iterator it1 = null;
        Character currentKey;
        CharWeightMap currentValue;
        
        while (it.hasNext()){
            currentKey = (Character)it.next();
            currentValue = new CharWeightMap();
            it1 = ((List)adjacentKeys.get(currentKey)).iterator();
            
            Character mappedChar;
            
            while (it1.hasNext()){
                mappedChar = (Character)it1.next();
                // Each letter is written in both cases, and a later setWeight for the same
                // character replaces the earlier weight, so write order decides the result: near
                // (2) overrides row (3), accent (4) overrides both, and the letter itself (5) is
                // written last.
                currentValue.setWeight(mappedChar, (short) 3);
                currentValue.setWeight(Character.toUpperCase(mappedChar), (short) 3);
            }
            
            if (nearKeys.containsKey(currentKey)){
                it1 = ((List)nearKeys.get(currentKey)).iterator();
                
                while (it1.hasNext()){
                    mappedChar = (Character)it1.next();
                    currentValue.setWeight(mappedChar, (short) 2);
                    currentValue.setWeight(Character.toUpperCase(mappedChar), (short) 2);
                }
            } 
            
            if (accentKeys.containsKey(currentKey)){
                it1 = ((List)accentKeys.get(currentKey)).iterator();
                
                while (it1.hasNext()){
                    mappedChar = (Character)it1.next();
                    currentValue.setWeight(mappedChar, (short) 4);
                    currentValue.setWeight(Character.toUpperCase(mappedChar), (short) 4);
                }
            }
            
            // Both cases of the key get 5; for 'é' these are 'é' and 'É'.
            currentValue.setWeight(Character.toLowerCase(currentKey), (short) 5);
            currentValue.setWeight(Character.toUpperCase(currentKey), (short) 5);
            // A key that was seen before gets a freshly built map, which replaces the old one.
            tables.put(currentKey, currentValue);
        }        
    }
    
    @Override
    public CharWeightMap[] candidatesFor(char[] input){
        // Builds one map per input position: an unknown character gets a new empty map, while a
        // known one gets the single instance stored in tables, so changing a returned map changes
        // it for every later call.
        CharWeightMap[] output = new CharWeightMap[input.length];
        int counter = 0;
        
        for (char current : input){
            CharWeightMap currentMap = (CharWeightMap)tables.get(current);
            
            if (currentMap == null){            
                output[counter++] = new CharWeightMap();
            } else {
                output[counter++] = currentMap;
            }
        }        
        
        return output;
    }

    @Override
    public List neighbors(char ch){
        List output = new ArrayList();
        
        // ch is boxed for containsKey; the lists are appended in row, near, accent order without
        // removing duplicates, so 'a' yields 'â' twice.
        if(adjacentKeys.containsKey(ch)){
            output.addAll((List)adjacentKeys.get(new Character(ch)));
        } 
        
        if (nearKeys.containsKey(ch)){
            output.addAll((List)nearKeys.get(new Character(ch)));
        } 
        
        if (accentKeys.containsKey(ch)){
            output.addAll((List)accentKeys.get(new Character(ch)));
        } 
        
        return output;
    }
    
    public abstract void populate();
}
