/*
 * Runs app startup in a fixed order: HTTP client factory, crash reporting, field injection,
 * event-bus registration, router setup, property import, database migration, and finally a wipe of
 * stored user data when no one is logged in. It also handles named bus events. After vouchers are
 * imported it prefetches their images. When the login state changes to logged out it deletes VTC
 * data, and on a logout message it calls LoginHelper.logout.
 */
package at.billa.service;

import android.app.ActivityManager;
import android.preference.PreferenceManager;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.database.Migration;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.RouterConfig;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;
import com.j256.ormlite.dao.Dao;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.List;

import org.droidparts.AbstractApplication;
import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.bus.EventBus;

import timber.log.Timber;

public class MainApplication extends AbstractApplication {

    @InjectDependency
    private BillaProperties properties;
    @InjectDependency
    private OrmLiteDatabaseHelper helper;
    @InjectDependency
    private CmsImageLoader voucherPreloader;

    @Override
    public void onCreate() {
        super.onCreate();

        OkHttpClientFactory.getInstance().init(this);

        // Crash reporting is started before injection and the later steps, so failures in those
        // steps can already be reported.
        setupCrashlytics();

        // dependency injection
        Injector.inject(this, this);

        // Receivers are registered only after injection, so the event handlers find properties,
        // helper and voucherPreloader already set.
        EventBus.registerAnnotatedReceiver(this);

        configureRouter();

        importProperties();

        new Migration(this).execute();
        cancelCooksAlarm();

        // Must stay after Injector.inject, because checkLogout reads the injected helper.
        checkLogout();

    }

    private void checkLogout() {
        //check if user still login
        LoginHelper loginHelper = LoginHelper.getInstance(this);
        // When logged out, it clears five tables, the stored account token, the client token and
        // all default preferences. An SQLException skips the remaining table deletes, but the
        // token and preference clearing still run.
        if (!loginHelper.isLogIn()) {
            try {
                Dao<User, Integer> userDao = helper.getUserDao();
                Dao<Topic, Integer> topicsDao = helper.getTopicsDao();
                Dao<CardData, Integer> cardDatasDao = helper.getCardDatasDao();
                Dao<Drive, Integer> drivesDao = helper.getDrivesDao();
                Dao<Savings, Integer> savingsDao = helper.getSavingsDao();

                // A deleteBuilder with no where clause removes every row of the table.
                userDao.deleteBuilder().delete();
                topicsDao.deleteBuilder().delete();
                cardDatasDao.deleteBuilder().delete();
                drivesDao.deleteBuilder().delete();
                savingsDao.deleteBuilder().delete();
            } catch (SQLException e) {
                Timber.e(new Exception("unable to clear tables", e));
            }

            AccountManagerWrapper wrapper = new AccountManagerWrapper(this);
            wrapper.removeToken();

            ClientTokenProvider.getInstance(this).clearToken();
            // Wipes every key in the default SharedPreferences. apply() writes the change
            // asynchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
        }
    }

    private void cancelCooksAlarm() {
    }

    private void setupCrashlytics() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Crashlytics crashlyticsKit = new Crashlytics.Builder().beta(new Beta()).answers(new Answers()).core(core).build();
        Fabric fabric = new Fabric.Builder(this).kits(crashlyticsKit).build();
        Fabric.with(fabric);

        setCrashlyticsState();
    }

    /**
     * Adds the login flag and the memory class values, such as "256 MB", as custom keys on crash
     * reports. Any exception is swallowed so this cannot stop startup.
     */
    private void setCrashlyticsState() {
        try {
            Crashlytics.setBool("login", LoginHelper.getInstance(this).isLogIn());
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            Crashlytics.setString("MemoryClass", am.getMemoryClass() + " MB");
            Crashlytics.setString("LargeMemoryClass", am.getLargeMemoryClass() + " MB");
        } catch (Exception ignored) {
        }
    }

    private void importProperties() {
        BillaProperties.importProperties(this, true);
    }

    /**
     * droidparts calls these private handlers by event name through the annotation.
     */
    @ReceiveEvents(name = "IMPORT_VOUCHER_DONE")
    private void cacheVoucherImages() {
        List<Voucher> allVoucher = new VtcDataEntityManager(this).getVouchers(2);
        // Skips the prefetch if injection left voucherPreloader null or if no vouchers came back.
        if (voucherPreloader != null && !CollectionUtils.isEmpty(allVoucher)) {
            for (Voucher v : allVoucher) {
                if (v.getImagePath() != null) {
                    // fetch() downloads the image into the cache without a target view, so it is
                    // ready when a voucher is shown later.
                    voucherPreloader.getRequest(v.getImagePath())
                            .fetch();
                }
            }
        }
    }

    private void configureRouter() {
        RouterConfig.getInstance().setup(this);
    }

    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_CHANGED")
    private void loginStateChanged() {
        // drop vtc data after logout
        LoginHelper loginHelper = LoginHelper.getInstance(this);
        // This event fires on every login change, but VTC data is dropped only when the new state
        // is logged out.
        if (!loginHelper.isLogIn()) {
            VtcDataEntityManager.deleteAllVtcData(this);
        }
    }

    @ReceiveEvents(name = "MESSAGE_LOGIN_STATE_LOGOUT")
    private void logOut() {
        LoginHelper loginHelper = LoginHelper.getInstance(this);
        loginHelper.logout();
    }
}
