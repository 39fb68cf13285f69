/*
 * Checks the club data import and the permanent round-up switch against the local servers, after
 * logging a test customer in. The first test registers an event receiver, starts the club screen
 * and waits for IMPORT_VOUCHER_DONE. It then reads the stored drive, savings, card, rounder and
 * voucher data back through VtcDataEntityManager and the ORMLite helper. Finally it polls
 * Picasso's offline cache for each general voucher image. The second test switches round-up on and
 * confirms it through a fresh customer fetch. It switches the state back off in a finally block.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;

import at.billa.service.AppTestSupport;
import at.billa.service.activity.VtcActivity;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.importer.vtc.task.VtcImportTask;

import bolts.Task;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.droidparts.Injector;
import org.droidparts.bus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer and club data import (VtcImportTask through the biz API) as the club screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerImportTest {

    @Test
    public void clubScreenImportsDriveSavingsVouchersRounderAndCard() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        // The receiver is registered before the screen starts, so the completion event cannot be
        // missed. A CopyOnWriteArrayList lets the bus add names while the test thread reads them.
        EventBus.registerReceiver((name, data) -> events.add(name), "IMPORT_VOUCHER_DONE");

        Robolectric.buildActivity(VtcActivity.class).setup();
        AppTestSupport.idleUntil(() -> events.contains("IMPORT_VOUCHER_DONE"), 20000);

        VtcDataEntityManager club = new VtcDataEntityManager(app);
        Drive drive = club.getDriveData();
        assertEquals("185", drive.getRevenue());
        assertEquals("10", drive.getDiscount());
        assertEquals("15", drive.getDiscountPreMonth());
        assertTrue(drive.getVoucher());
        assertEquals("4599", club.getSavingsData().getSavings());
        CardData card = club.getCardData().get(0);
        assertEquals("9250000012348", card.getCode());
        assertEquals('P', card.getBinaryCard()[1]);
        RounderCommonData rounder = Injector.getDependency(app, OrmLiteDatabaseHelper.class).getRounderCommonDatasDao()
                .queryForAll().get(0);
        assertEquals(18343, rounder.getUserCount());
        assertEquals("52481.72", rounder.getSum());

        // Vouchers are compared for type 1 and type 0. An entry without a campaign id appears as
        // "null" because string concatenation renders a null id that way.
        assertEquals(Set.of("880101 -25% auf Kaffee", "880102 Doppelte Ö-Punkte", "null Rabatt-Sammler: 15% Rabatt auf Ihren Einkauf"),
                vouchers(club, 1));
        assertEquals(Set.of("GV-2001-KAFFEE -25% auf alle Kaffees", "GV-2001-WILLKOMMEN 5 € Willkommensbon",
                "GV-2101-GRILL -30% auf Grillfleisch"), vouchers(club, 0));
        // the application prefetched the general vouchers' images on IMPORT_VOUCHER_DONE: they show without network
        String images = BillaProperties.getInstance(app).getUrlWebserviceBillaImages();
        for (Voucher v : club.getVouchers(0)) {
            // Each image URL is the configured image base followed by the voucher's image path.
            // The loop waits up to 10000 per image for it to become available offline.
            AppTestSupport.idleUntil(() -> cached(images + v.getImagePath()), 10000);
        }
    }

    /** The round-up switch of the club screens: the state changes at the server and comes back with the customer. */
    @Test
    public void permanentRoundUpStateIsChangedAtTheServer() throws Exception {
        AppTestSupport.logIn("anna@example.at", "passwort1");
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(LoginHelper.getInstance(app).getUser().isUsePermanentRound());
        VtcImportTask club = new VtcImportTask(app);
        // The finally block turns round-up back off even if an assertion fails, so the account is
        // left unswitched for later tests.
        try {
            assertTrue(result(club.changePermanentRounderState(true)));
            assertTrue(new CustomerTask().updateCustomer(app).isUsePermanentRound());
        } finally {
            assertTrue(result(club.changePermanentRounderState(false)));
        }
    }

    private static <T> T result(Task<T> task) throws InterruptedException {
        // Blocks the caller until the bolts task has completed, so that getResult reads a finished
        // value.
        task.waitForCompletion();
        return task.getResult();
    }

    private static boolean cached(String url) throws InterruptedException {
        // Picasso's synchronous get must not run on the main thread, so the load runs on its own
        // thread. NetworkPolicy.OFFLINE makes it answer from the cache only.
        FutureTask<Bitmap> offline = new FutureTask<>(() -> Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).get());
        new Thread(offline).start();
        try {
            return offline.get() != null;
        } catch (ExecutionException notCached) {
            return false;
        }
    }

    private static Set<String> vouchers(VtcDataEntityManager club, int type) {
        // A TreeSet makes the comparison ignore order and duplicate entries.
        Set<String> out = new TreeSet<>();
        for (Voucher v : club.getVouchers(type)) {
            out.add(v.getCampaignId() + " " + v.getCampaignText());
        }
        return out;
    }
}
