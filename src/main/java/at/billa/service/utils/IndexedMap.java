/*
 * A Map whose entries and values can also be fetched by position.
 */
package at.billa.service.utils;

import java.util.Map;

public interface IndexedMap<K, V> extends Map<K, V> {
    Map.Entry<K, V> getEntry(int index);
    V getValue(int index);
}
