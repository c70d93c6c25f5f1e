package com.peltatix.fuzzy;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

/**
 * Open-addressing hash map from char to short weight. Key 0 marks an empty slot. entrySet() is
 * unsupported, so AbstractMap methods built on it, such as get, containsKey and toString, throw.
 * Use getWeight instead.
 */
public class CharWeightMap extends AbstractMap {

  @Override
  public Object put(Object key, Object value) {
    // The key must be a Character and the value a Short, or the casts throw ClassCastException.
    return setWeight((Character) key, (Short) value);
  }

  /** the hash table keys; 0 marks an empty slot */
  protected char[] keys;
  protected short[] values;

  /** the current number of entries in the map */
  protected int size;
  protected int free;

  /** the current modification count for the collection */
  protected int modCount = 0;

  /** marker for removed slots; also stored in place of a null key */
  protected static final Character REMOVED = new Character('\uffff');

  /** Creates a new map with the default capacity of 63 slots. */
  public CharWeightMap() {
      this(63);
  }

  /** Creates a new map with <tt>initialCapacity</tt> slots (at least one). */
  public CharWeightMap(int initialCapacity) {
    keys = new char[ initialCapacity == 0 ? 1 : initialCapacity ];
    this.values = new short[ initialCapacity != 0 ? initialCapacity : 1 ];
    this.size = 0;
    this.free = keys.length;
    modCount = 0;
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public boolean isEmpty() {
    return 0 == size;
  }

  /**
   * Removes all of the elements from this map.  The map will be
   * empty after this call returns.
   */
  @Override
  public void clear() {
    this.size = 0;
    for (int i = 0; i < this.keys.length; i++) {
      this.keys[i] = 0;
      this.values[i] = 0;
    }
    this.free = this.values.length;
    this.modCount++;
  }

  @Override
  public Set entrySet () {
    throw new UnsupportedOperationException();
  }

  /** Stores the weight for <tt>key</tt>, returning the previous weight or null if the key was new. */
  public Short setWeight(Character key, Short value) {
    if (key == null) {
      key = REMOVED;
    }

    char _key = key.charValue();
    // The home slot is the char code modulo capacity: 'e' (101) in 63 slots starts at 38.
    int index = ((_key & 0x7FFFFFFF) % this.keys.length);
    int length = this.keys.length,
        deltaIndex = 1;
    int firstRemoved = -1;

    while (// there is a value, then...
           (this.keys[index] != 0) &&
           // that value is not equal to the key that was passed in AND
           (this.keys[index] != _key || this.keys[index] != (key.charValue()))) {

      // if we skipped a REMOVED entry, then remember it, as we might insert the new
      // one here to replace it
      if (this.keys[index] == (REMOVED.charValue())) {
        firstRemoved = index;
      }

      // open addressing with a growing probe step
      index = ((index + deltaIndex) & 0x7FFFFFFF) % length;
      // The step grows 1, 3, 7, 15 and so on: from 38 in 63 slots the probe visits 39, 42, 49,
      // then 1. If doubling overflows to -1, the step restarts at 2.
      deltaIndex = deltaIndex * 2 + 1;
      if (deltaIndex == -1) {
        deltaIndex = 2;
      }
    }

    Short previous;

    if (this.keys[index] == 0) {
      // we didn't find the entry ANYWHERE in the map (we found a free
      // slot instead) so we are definitely adding.
      if (firstRemoved != -1) {
        // we processed a removed entry, so we will just reuse it
        index = firstRemoved;
      }
      else {
        // there weren't any removed entries in the middle, so we'll
        // use the currently free slot
        this.free--;
      }
      this.modCount++;
      this.size++;

      this.keys[index] = key.charValue();
      this.values[index] = value.shortValue();

      // if we need to grow, do it
      if (1 - ((double) this.free / keys.length) > 0.6) {
        rehash(this.keys.length * 2 + 1);
      }
      previous = null;
    } else {
      // key already present: replace its value and return the old one
      this.modCount++;
      previous = this.values[index];
      this.values[index] = value.shortValue();
    }

    return previous;
  }

  /** Rebuilds the table with <tt>newCapacity</tt> slots. */
  protected void rehash(int newCapacity) {
    int oldCapacity = keys.length;

    char[] oldKeys = keys;
    short[] oldVals = values;

    keys = new char[newCapacity];
    values = new short[newCapacity];

    for ( int i = 0 ; i < oldCapacity ; i++ ) {
      Character obj;
      if ( ( obj = oldKeys[i] ) != null &&
           obj.charValue() != REMOVED.charValue() ) {

        // Character.hashCode is the char value, so this home slot matches setWeight and probe. All
        // three must stay in step.
        int index = ((obj.hashCode() & 0x7FFFFFFF) % newCapacity);
        int deltaIndex = 1;

        while (keys[index] != 0) {
          index = ((index + deltaIndex) & 0x7FFFFFFF) % newCapacity;
          deltaIndex = deltaIndex * 2 + 1;
          if (deltaIndex == -1) {
            deltaIndex = 2;
          }
        }

        keys[index] = obj.charValue();
        values[index] = oldVals[i];
      }
    }

      // Removed slots are not copied, so they count as free again.
      free = keys.length - size; // reset the free entry count
  }

  /**
   * For an absent key, probe ends on an empty slot whose value is 0, so absent characters weigh 0.
   */
  public short getWeight(char key) {
    return this.values[this.probe(key, this.keys.length)];
  }

  @Override
  public Collection values() {
      // Live, read-only views over the slot arrays; nothing is copied.
      return new CharValueCollection(this);
  }

  @Override
  public Set keySet() {
      return new CharKeySet(this);
  }

  /**
   * Stops at the matching key or the first empty slot. length must be the current keys.length, as
   * getWeight passes.
   */
  public final int probe(char key, int length) {
    int index = ((key & 0x7FFFFFFF) % length);
    int deltaIndex = 1;

    while (this.keys[index] != key &&
           this.keys[index] != 0) {

      // open addressing with a growing probe step
      index = ((index + deltaIndex) & 0x7FFFFFFF) % length;
      deltaIndex = deltaIndex * 2 + 1;
      if (deltaIndex == -1) {
        deltaIndex = 2;
      }
    }

    return index;
  }
}
