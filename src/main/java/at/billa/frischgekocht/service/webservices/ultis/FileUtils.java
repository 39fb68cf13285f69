/*
 * Closes Closeable resources quietly: a null array or null element is skipped, and an Exception
 * thrown by close() is logged at debug level instead of being rethrown.
 */
package at.billa.frischgekocht.service.webservices.ultis;

import java.io.Closeable;

import org.droidparts.util.L;

public class FileUtils {

    public static void closeRessources(Closeable... c) {
        if (c != null) {
            for (Closeable cc : c) {
                closeRessource(cc);
            }
        }
    }

    public static void closeRessource(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                L.d(e);
            }
        }
    }
}
