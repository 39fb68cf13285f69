/*
 * Adds a map extension that copies the entries into a list of key-value pairs in iteration order,
 * with shortcuts for empty and single-entry maps.
 */
package kotlin.collections

import mapparts.MapsBase

class MapsKt private constructor() : MapsBase() {

    companion object {
        /** Returns the entries of this map as a list of pairs. */
        @JvmStatic
        fun <K, V> Map<out K, V>.h1(): List<Pair<K, V>> {
            if (size == 0) return emptyList()
            val iterator = entries.iterator()
            if (!iterator.hasNext()) return emptyList()
            val entry = iterator.next()
            // A one-entry map yields a single-element list without allocating an ArrayList.
            if (!iterator.hasNext()) return listOf(Pair(entry.key, entry.value))
            val result = ArrayList<Pair<K, V>>(size)
            result.add(Pair(entry.key, entry.value))
            // do-while is used because hasNext has just returned true; for {a=1, b=2} the result
            // is [(a,1), (b,2)].
            do {
                val next = iterator.next()
                result.add(Pair(next.key, next.value))
            } while (iterator.hasNext())
            return result
        }
    }
}
