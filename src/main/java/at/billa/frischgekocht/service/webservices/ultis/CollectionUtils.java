/*
 * Emptiness checks for collections, arrays and cursors that accept null and treat it as empty,
 * plus a factory for a new mutable ArrayList.
 */
package at.billa.frischgekocht.service.webservices.ultis;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmptyArray(T[] array) {
        return !isEmptyArray(array);
    }

    public static <T> ArrayList<T> emptyArrayList() {
        return new ArrayList<>();
    }

    /**
     * True for an open cursor with at least one row.
     */
    public static boolean checkCursor(Cursor cursor) {
        // The checks short-circuit in order, so a null cursor is never dereferenced and a closed
        // one is never asked for its count.
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }
}
