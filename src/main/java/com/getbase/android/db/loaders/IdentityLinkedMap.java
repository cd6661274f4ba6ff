/*
 * Stores key-value pairs in a linked list and finds keys by reference identity, so two equal but
 * distinct key objects are kept as separate entries. put, get and remove each lock on the map
 * instance and then scan the list through findIndexOf, so each call takes time linear in the
 * number of entries.
 */
package com.getbase.android.db.loaders;

import com.google.common.collect.Lists;

import java.util.List;

class IdentityLinkedMap<K, V> {
  private List<Entry<K, V>> entries = Lists.newLinkedList();

  public V put(K key, V value) {
    synchronized (this) {
      // findIndexOf walks the shared list without its own lock, so it is only called inside a
      // synchronized block.
      int keyIndex = findIndexOf(key);
      if (keyIndex == -1) {
        // A new key is appended at the end, so entries stay in insertion order.
        entries.add(new Entry<K, V>(key, value));
        // Null is also what a replaced null value returns, so callers cannot tell a new key from
        // one that held null.
        return null;
      } else {
        Entry<K, V> existingEntry = entries.get(keyIndex);
        V oldValue = existingEntry.value;
        existingEntry.value = value;
        return oldValue;
      }
    }
  }

  public V remove(K key) {
    synchronized (this) {
      int keyIndex = findIndexOf(key);
      if (keyIndex != -1) {
        return entries.remove(keyIndex).value;
      }

      return null;
    }
  }

  // Keys are compared by identity, not by equals().
  private int findIndexOf(K key) {
    int index = 0;
    for (Entry<K, V> entry : entries) {
      if (entry.key == key) {
        return index;
      }
      index++;
    }

    return -1;
  }

  public V get(K key) {
    synchronized (this) {
      int keyIndex = findIndexOf(key);
      if (keyIndex == -1) {
        return null;
      } else {
        return entries.get(keyIndex).value;
      }
    }
  }

  private static class Entry<Key, Value> {
    Key key;
    Value value;

    private Entry(Key key, Value value) {
      this.key = key;
      this.value = value;
    }
  }
}
