/*
 * Provides a null-tolerant forEach that passes each element to a consumer together with its
 * position, starting at 0.
 */
package at.billa.service.utils.list;

import java.util.List;

public class FunctionUtils {
    public static <T> void forEach(List<T> collection, Consumer<T> consumer) {
        if (inputNull(collection, consumer)) return;

        int index = 0;
        for (T t : collection) {
            consumer.accept(index++, t);
        }
    }

    private static <T> boolean inputNull(List<T> collection, FunctionalInterface fi) {
        // An empty list is treated the same as a null list or a null consumer, so the consumer is
        // never called.
        return collection == null || collection.size() == 0 || fi == null;
    }

    private interface FunctionalInterface {

    }

    public interface Consumer<T> extends FunctionalInterface {
        void accept(int index, T t);
    }
}
