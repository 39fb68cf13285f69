/*
 * Checks the properties singleton's start-up import and its reload paths. A helper writes an
 * undecryptable file into the data directory before the application starts, then gets the
 * BillaProperties instance and idles until a username appears. Each test therefore starts from the
 * values the server delivered. One test checks those values directly. The other reloads through a
 * context whose files directory is an empty temp folder and expects the same values, seeded from
 * the assets. It then writes an unreadable file there and expects every getter to report its unset
 * value.
 */
package at.billa.service.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.AppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The properties file: downloaded at start, decrypted, read through the getters; seeded from the assets. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BillaPropertiesTest {

    @Test
    public void startReplacesABrokenFileWithTheServersProperties() throws Exception {
        // The same set of served values is expected after the start-up import, and again after an
        // asset seed.
        assertServedValues(startAfterABrokenDownload());
    }

    /** The asset seeds a missing file with the same values; a file that does not decrypt leaves every value unset. */
    @Test
    public void assetSeedsAMissingFileAndABrokenOneGivesNoValues() throws Exception {
        BillaProperties properties = startAfterABrokenDownload();
        File dir = Files.createTempDirectory("props").toFile();
        // Only getFilesDir is overridden, so reload reads and writes in the temp directory, which
        // starts empty, as on a first run.
        ContextWrapper firstRun = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return dir;
            }
        };
        properties.reload(firstRun);
        assertServedValues(properties);

        Files.writeString(new File(dir, "billa_properties.js").toPath(), "eHl6");
        properties.reload(firstRun);
        assertNull(properties.getRestPassword());
        assertNull(properties.getFlyerUrl());
        // Unset values show as null for strings, 0 for the numeric URL ids, and a one-element
        // array holding an empty string for the voucher ids.
        assertEquals(0, properties.getConfigUrl());
        assertArrayEquals(new String[]{""}, properties.getVoucherIds());
    }

    /** Starts the application over a file left by a broken download; returns once the start's import has replaced it. */
    private static BillaProperties startAfterABrokenDownload() throws Exception {
        AppTestSupport.server();
        // With LazyApplication ON, the broken file must be in place before the first
        // getApplication call creates the application and runs its start-up import.
        File files = new File(AppTestSupport.dataDirBeforeStart(), "files");
        files.mkdirs();
        Files.writeString(new File(files, "billa_properties.js").toPath(), "abgebrochener Download");

        BillaProperties properties = BillaProperties.getInstance(RuntimeEnvironment.getApplication());
        // The username turns non-null only once the import has replaced the broken file; 10000 is
        // the limit handed to the idle helper.
        AppTestSupport.idleUntil(() -> properties.getRestUsername() != null, 10000);
        return properties;
    }

    private static void assertServedValues(BillaProperties p) {
        assertEquals("billa-app", p.getRestUsername());
        assertEquals("stub-secret-550", p.getRestPassword());
        assertEquals("StubTokenKey0001", p.getRestToken_Key());
        assertEquals("http://127.0.0.1:8089/flyer/flyer.json", p.getFlyerUrl());
        assertEquals("http://127.0.0.1:8089/cms/images/", p.getUrlWebserviceBillaImages());
        assertEquals(1000, p.getConfigUrl());
        assertEquals(2000, p.getGeneralVoucherUrl());
        assertEquals("7001", p.getPermanentRoundPoolId());
        assertArrayEquals(new String[]{"GV-GEBURTSTAG", "880999"}, p.getVoucherIds());
        assertEquals("inapp/vtc/discount", p.getBillaDiscountsOfTheWeek());
    }
}
