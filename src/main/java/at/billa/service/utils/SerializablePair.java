/*
 * An immutable pair of two Serializable values that can itself be serialized; create builds one
 * with the type arguments inferred.
 */
package at.billa.service.utils;

import java.io.Serializable;

public class SerializablePair<T extends Serializable, U extends Serializable> implements Serializable {

    public final T first;
    public final U second;

    public SerializablePair(T first, U second) {
        this.first = first;
        this.second = second;
    }

    public static <T extends Serializable, U extends Serializable> SerializablePair<T, U> create(T first, U second) {
        return new SerializablePair<>(first, second);
    }
}
