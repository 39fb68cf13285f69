/*
 * Downloads the remote properties file in a background task when Utils.shouldImport reports that
 * the twelve-hour interval has passed, or when forced. A static flag stops two imports from
 * downloading at once across all instances. A call that finds the flag taken skips the download
 * and still completes successfully. The download is written to a temporary file first and then
 * renamed over the real one, so a partly written download never sits under the real name.
 */
package at.billa.frischgekocht.service.properties.billa;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.general.Utils;
import at.billa.frischgekocht.service.webservices.ultis.FileUtils;

import bolts.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.droidparts.net.http.RESTClient;
import org.droidparts.net.http.worker.HTTPInputStream;
import org.droidparts.util.IOUtils;

public class PropertiesImportTask {
    private Context context;
    private static final long IMPORT_INTERVAL = TimeUnit.HOURS.toMillis(12);
    /**
     * Static so that every instance shares one running flag.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean(false);

    public PropertiesImportTask(Context context) {
        this.context = context;
    }

    public Task<Void> importProperties(final boolean forceImport) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // shouldImport is evaluated before forceImport, so the interval check always runs.
                // compareAndSet comes last, so only the caller that flips the flag from false to
                // true downloads.
                if ((Utils.shouldImport(context, "LAST_IMPORT_PROPERTIES", IMPORT_INTERVAL) || forceImport) && isRunning.compareAndSet(false, true)) {
                    HTTPInputStream httpIS = null;
                    FileOutputStream fos = null;
                    try {
                        isRunning.set(true);

                        RESTClient client = new RESTClient(context);
                        // Uses the static address, which importProperties in BillaProperties sets
                        // before creating this task.
                        httpIS = client.getInputStream(BillaProperties.PROPERTIES_URL).inputStream;

                        File file = new File(context.getFilesDir(), "billa_properties.js");
                        File tmpFile = new File(context.getFilesDir(), "billa_properties.js.tmp");
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        fos = new FileOutputStream(tmpFile, false);
                        IOUtils.copy(httpIS, fos);
                        // Closed before the rename so that every byte is written to the temporary
                        // file before it takes the real name.
                        fos.close();
                        // A failed rename throws, which skips saveImportTime so a later call tries
                        // again, and faults the task so the reload callback does not run.
                        if (!tmpFile.renameTo(file)) {
                            throw new IOException("Could not replace " + file.getName());
                        }
                        // Stamped only after the new file is in place.
                        Utils.saveImportTime(context, "LAST_IMPORT_PROPERTIES");

                    } finally {
                        FileUtils.closeRessources(httpIS, fos);
                        // Cleared in finally so that a failed download does not block later
                        // imports.
                        isRunning.set(false);
                    }
                }

                return null;
            }
        });
    }
}
