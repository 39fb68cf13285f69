package at.billa.service.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap whose entries can be read by insertion position. Positional reads walk the map,
 * so they cost O(index).
 */
public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> implements IndexedMap<K, V> {

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size()-1.
     */
    @Override
    public Map.Entry<K, V> getEntry(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        Iterator<Map.Entry<K, V>> it = entrySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }

    @Override
    public V getValue(int index) {
        return getEntry(index).getValue();
    }
}
